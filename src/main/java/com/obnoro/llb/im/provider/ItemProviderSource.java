/*
 * Lets a message supply its own ItemProvider for a given message context.
 */
package com.obnoro.llb.im.provider;

import io.rong.imkit.common.MessageContext;

/**
 * 能给出自身显示方式的消息
 */
public interface ItemProviderSource {
    ItemProvider getItemProvider(MessageContext messageContext);
}
