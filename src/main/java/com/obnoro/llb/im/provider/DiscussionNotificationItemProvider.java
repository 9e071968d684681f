/*
 * Turns a discussion-group notice into one line, built from its operator and, for some types, its
 * extension. The notice type chooses the sentence.
 */
package com.obnoro.llb.im.provider;

import io.rong.imlib.RongIMClient;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 讨论组通知：1 加人，2 退出，3 改名，4 移除成员
 */
public class DiscussionNotificationItemProvider extends BaseItemProvider {

    public DiscussionNotificationItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        // The cast expects this notice as the message content; any other content throws
        // ClassCastException.
        RongIMClient.DiscussionNotificationMessage n = (RongIMClient.DiscussionNotificationMessage) message.getContent();
        switch (n.getType()) {
            case 1:
                return n.getOperator() + " 邀请 " + n.getExtension() + " 加入了讨论组";
            case 2:
                return n.getOperator() + " 退出了讨论组";
            case 3:
                return n.getOperator() + " 修改讨论组名称为 " + n.getExtension();
            case 4:
                return n.getOperator() + " 将 " + n.getExtension() + " 移出了讨论组";
            // Any type other than 1 to 4 shows an empty line.
            default:
                return "";
        }
    }
}
