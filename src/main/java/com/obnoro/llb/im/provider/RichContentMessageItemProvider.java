/*
 * Shows a rich content message as its title and its content on two lines.
 */
package com.obnoro.llb.im.provider;

import io.rong.message.RichContentMessage;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 图文消息：标题和摘要
 */
public class RichContentMessageItemProvider extends BaseItemProvider {

    public RichContentMessageItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        RichContentMessage rich = (RichContentMessage) message.getContent();
        // Through string concatenation, a null title or content is shown as the word null.
        return rich.getTitle() + "\n" + rich.getContent();
    }
}
