/*
 * Shows a location message as a location tag followed by its point-of-interest name.
 */
package com.obnoro.llb.im.provider;

import io.rong.message.LocationMessage;

import com.obnoro.llb.model.rongim.UIMessage;

import io.rong.imkit.common.MessageContext;

/**
 * 位置消息：地点名称
 */
public class LocationMessageItemProvider extends BaseItemProvider {

    public LocationMessageItemProvider(MessageContext messageContext) {
        super(messageContext);
    }

    @Override
    protected CharSequence getText(UIMessage message) {
        // Through string concatenation, a null name is shown as the word null.
        return "[位置] " + ((LocationMessage) message.getContent()).getPoi();
    }
}
