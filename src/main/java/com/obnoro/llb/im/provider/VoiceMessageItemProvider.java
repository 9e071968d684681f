/*
 * Shows a voice message as its duration with a seconds mark, plus a dot when it has not been
 * heard.
 */
package com.obnoro.llb.im.provider;

import io.rong.imlib.RongIMClient;
import io.rong.message.VoiceMessage;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 语音消息：时长，未听过的加红点
 */
public class VoiceMessageItemProvider extends BaseItemProvider {

    public VoiceMessageItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        VoiceMessage voice = (VoiceMessage) message.getContent();
        // The dot needs all three conditions: a known received status, not yet listened, and an
        // incoming message. For example, an unheard received 5-second clip ends in 5", a space and
        // the dot.
        boolean unread = message.getReceivedStatus() != null && !message.getReceivedStatus().isListened()
                && message.getMessageDirection() == RongIMClient.MessageDirection.RECEIVE;
        return "[语音] " + voice.getDuration() + "\"" + (unread ? " ●" : "");
    }
}
