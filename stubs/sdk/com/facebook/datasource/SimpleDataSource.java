/* Stand-in for Fresco's SimpleDataSource, the DataSource that the pipeline hands out: a request's result once it
 * is set. */
package com.facebook.datasource;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

/**
 * Made with a public no-argument constructor here; Fresco's SimpleDataSource is made by its static
 * create().
 */
public class SimpleDataSource<T> implements DataSource<T> {

    private T result;
    private Throwable failure;
    private boolean finished;
    private boolean closed;
    private final List<Object[]> subscribers = new ArrayList<Object[]>();

    @Override
    public synchronized T getResult() {
        return result;
    }

    @Override
    public synchronized Throwable getFailureCause() {
        return failure;
    }

    @Override
    public synchronized boolean isClosed() {
        return closed;
    }

    @Override
    public void subscribe(DataSubscriber<T> subscriber, Executor executor) {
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
        // Like setResult, returns nothing here; Fresco's setFailure returns whether the failure
        // was taken.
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
                synchronized (SimpleDataSource.this) {
                    cancelled = closed && !finished;
                    failed = failure != null;
                }
                if (cancelled) {
                    subscriber.onCancellation(SimpleDataSource.this);
                } else if (failed) {
                    subscriber.onFailure(SimpleDataSource.this);
                } else {
                    subscriber.onNewResult(SimpleDataSource.this);
                }
            }
        });
    }
}
