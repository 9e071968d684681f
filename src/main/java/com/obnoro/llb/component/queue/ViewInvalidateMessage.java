package com.obnoro.llb.component.queue;

/**
 * Plain message holder. what identifies the message, and callback, if set, replaces the sink's
 * handle().
 */
public class ViewInvalidateMessage {

    /**
     * user defined message type
     */
    public int what;
    /**
     * arg1 is an integer value typically used to receive data
     */
    public int arg1;
    /**
     * arg2 is an integer value typically used to receive data
     */
    public int arg2;
    /**
     * typically used to send data with a message...
     */
    public Object params;
    /**
     * When null, the sink's handle() processes the message. The one-argument constructor leaves
     * params and callback null.
     */
    public MessageCallback callback;

    public ViewInvalidateMessage(int what) {
        this.what = what;
    }

    public ViewInvalidateMessage(int what, Object params, MessageCallback callback) {
        this.what = what;
        this.params = params;
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "ViewInvalidateMessage{" + "what=" + what + ", arg1=" + arg1 + ", arg2=" + arg2
                + ", params=" + params + '}';
    }
}
