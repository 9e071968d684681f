/* Stand-in for Fresco's DataSource: the pending or finished result of one pipeline request (the pipeline makes a
 * SimpleDataSource). */
package com.facebook.datasource;

import java.util.concurrent.Executor;

/**
 * Lacks Fresco's isFinished, hasResult, hasFailed and getProgress.
 */
public interface DataSource<T> {

    boolean isClosed();

    /** The result, or null while not yet there (or after a failure). */
    T getResult();

    Throwable getFailureCause();

    /** Ends the request; a request not yet finished is cancelled. Returns false if it was already closed. */
    boolean close();

    void subscribe(DataSubscriber<T> subscriber, Executor executor);
}
