/*
 * Contract for sinks that take messages by code or as objects, delivered now or posted.
 */
package com.obnoro.llb.component.queue;

public interface MessageSink {

    void send(int what);

    void postWhat(int what);

    void dispatch(ViewInvalidateMessage msg);

    void post(ViewInvalidateMessage msg);

    void handle(ViewInvalidateMessage msg);
}
