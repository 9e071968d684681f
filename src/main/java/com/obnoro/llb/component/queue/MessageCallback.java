package com.obnoro.llb.component.queue;

/**
 * Per-message handler. When set on a message, it runs instead of the sink's handle().
 */
public class MessageCallback {
    public void onMessage(ViewInvalidateMessage msg) {
        // to be override in subclass
    }

}
