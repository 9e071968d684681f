/* Stand-in for Fresco's DataSource (com.facebook.c.d; the real-name interface DataSource is implemented here):
 * a request's result once it is set. tK() = getFailureCause, a(subscriber, executor) = subscribe. */
package com.facebook.c;

import com.facebook.datasource.DataSource;
import com.facebook.datasource.DataSubscriber;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class d<T> implements DataSource<T> {

    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;
    private final List<Object[]> subscribers = new ArrayList<Object[]>();

    @Override
    public synchronized T getResult() {
        return result;
    }

    public synchronized Throwable tK() {
        return failure;
    }

    public synchronized boolean isClosed() {
        return closed;
    }

    /**
     * Subscribing after close still gets a callback here; Fresco's AbstractDataSource ignores a
     * subscriber once closed.
     */
    public void a(DataSubscriber<T> subscriber, Executor executor) {
        boolean now;
        synchronized (this) {
            now = finished || closed;
            if (!now) {
                subscribers.add(new Object[] {subscriber, executor});
            }
        }
        if (now) {
            deliver(subscriber, executor);
        }
    }

    /** Sets the result (the pipeline calls this once). */
    public void setResult(T value) {
        synchronized (this) {
            if (finished || closed) {
                return;
            }
            result = value;
            finished = true;
        }
        deliverAll();
    }

    /** Sets the failure (the pipeline calls this once). */
    public void setFailure(Throwable t) {
        synchronized (this) {
            if (finished || closed) {
                return;
            }
            failure = t;
            finished = true;
        }
        deliverAll();
    }

    @Override
    public boolean close() {
        synchronized (this) {
            if (closed) {
                return false;
            }
            // The result is kept after close here; Fresco's AbstractDataSource releases it.
            closed = true;
        }
        deliverAll();
        return true;
    }

    private void deliverAll() {
        List<Object[]> list;
        synchronized (this) {
            list = new ArrayList<Object[]>(subscribers);
            subscribers.clear();
        }
        for (Object[] s : list) {
            deliver((DataSubscriber<T>) s[0], (Executor) s[1]);
        }
    }

    private void deliver(final DataSubscriber<T> subscriber, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                boolean cancelled;
                boolean failed;
                synchronized (d.this) {
                    cancelled = closed && !finished;
                    failed = failure != null;
                }
                if (cancelled) {
                    subscriber.onCancellation(d.this);
                } else if (failed) {
                    subscriber.onFailure(d.this);
                } else {
                    subscriber.onNewResult(d.this);
                }
            }
        });
    }
}
