/*
 * Shows a text message by returning the message's getHighlightedText unchanged, so any spans in
 * that CharSequence reach the TextView.
 */
package com.obnoro.llb.im.provider;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 文字消息：带链接高亮的正文
 */
public class TextMessageItemProvider extends BaseItemProvider {

    public TextMessageItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        return message.getHighlightedText();
    }
}
