/*
 * Gates delivery of ViewInvalidateMessage objects on the subclass's isReady(). While it is false,
 * each incoming message is appended to a synchronized pending list. Once it is true, a message is
 * delivered and the backlog is then drained in arrival order. send and dispatch deliver on the
 * caller's thread, while postWhat and post deliver on the main thread. A message with a callback
 * goes to that callback; otherwise handle() receives it.
 */
package com.obnoro.llb.component.queue;

import com.velraria.utils.ThreadUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public abstract class AbstractMessageQueue implements MessageSink {
    public static volatile boolean enabled = true;
    private List<ViewInvalidateMessage> pendingQueue = Collections
            .synchronizedList(new LinkedList<ViewInvalidateMessage>());

    /* (non-Javadoc)
     * @see com.obnoro.llb.component.queue.MessageSink#send(int)
     */
    @Override
    public synchronized void send(int what) {
        // A message arriving while ready goes ahead of older pending ones: if A and B are queued
        // while not ready and C is sent once ready, the order is C, A, B.
        ViewInvalidateMessage msg = new ViewInvalidateMessage(what, null, null);
        if (isReady()) {
            handle(msg);
            flushPending();
        } else {
            pendingQueue.add(msg);
        }
    }

    /* (non-Javadoc)
     * @see com.obnoro.llb.component.queue.MessageSink#postWhat(int)
     */
    @Override
    public synchronized void postWhat(final int what) {
        // Readiness is checked inside the runnable, so it is judged on the main thread at delivery
        // time.
        ThreadUtils.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                ViewInvalidateMessage msg = new ViewInvalidateMessage(what, null, null);
                if (isReady()) {
                    handle(msg);
                    flushPending();
                } else {
                    pendingQueue.add(msg);
                }
            }
        });
    }

    /**
     * Polled before each delivery and again between drained messages.
     */
    protected abstract boolean isReady();

    /* (non-Javadoc)
     * @see com.obnoro.llb.component.queue.MessageSink#handle(com.obnoro.llb.component.queue.ViewInvalidateMessage)
     */
    @Override
    public void handle(ViewInvalidateMessage msg) {
    }

    /* (non-Javadoc)
     * @see com.obnoro.llb.component.queue.MessageSink#dispatch(com.obnoro.llb.component.queue.ViewInvalidateMessage)
     */
    @Override
    public synchronized void dispatch(ViewInvalidateMessage msg) {
        // A null message is ignored.
        if (msg != null) {
            if (isReady()) {
                if (msg.callback != null) {
                    msg.callback.onMessage(msg);
                } else {
                    handle(msg);
                }
                flushPending();
            } else {

                pendingQueue.add(msg);
            }
        }
    }

    /* (non-Javadoc)
     * @see com.obnoro.llb.component.queue.MessageSink#post(com.obnoro.llb.component.queue.ViewInvalidateMessage)
     */
    @Override
    public synchronized void post(final ViewInvalidateMessage msg) {
        if (msg != null) {
            // Readiness is checked here at post time; the runnable then delivers without checking
            // again.
            if (isReady()) {
                ThreadUtils.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        if (msg.callback != null) {
                            msg.callback.onMessage(msg);
                        } else {
                            handle(msg);
                        }
                        flushPending();
                    }
                });
            } else {
                pendingQueue.add(msg);
            }
        }
    }

    protected void flushPending() {
        // The list size and isReady() are rechecked after every message, so a handler that makes
        // the subclass not ready stops the drain and leaves the rest queued.
        if (pendingQueue.size() == 0 || !isReady()) {
            return;
        }
        ViewInvalidateMessage msg = pendingQueue.remove(0);
        do {
            if (msg.callback != null) {
                msg.callback.onMessage(msg);
            } else {
                handle(msg);
            }
            if (pendingQueue.size() > 0 && isReady()) {
                msg = pendingQueue.remove(0);
            } else {
                msg = null;
            }
        } while (msg != null);
    }

    /**
     * Drops every queued message without delivering it.
     */
    public void clearPending() {
        pendingQueue.clear();
    }
}
