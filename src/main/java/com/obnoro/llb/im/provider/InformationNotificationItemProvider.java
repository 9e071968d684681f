/*
 * Shows an information notice as text: its message is passed through the library's HTMLDecoder
 * before display.
 */
package com.obnoro.llb.im.provider;

import io.rong.imkit.utils.HTMLDecoder;
import io.rong.message.InformationNotificationMessage;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 灰色提示消息（如被拉黑提示）
 */
public class InformationNotificationItemProvider extends BaseItemProvider {

    public InformationNotificationItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        return HTMLDecoder.decode(((InformationNotificationMessage) message.getContent()).getMessage());
    }
}
