/*
 * Shows one fixed placeholder line for every message, whatever the message's content is.
 */
package com.obnoro.llb.im.provider;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 不认识的消息类型
 */
public class DefaultMessageItemProvider extends BaseItemProvider {

    public DefaultMessageItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        return "[暂不支持的消息]";
    }
}
