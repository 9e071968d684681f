/* Stand-in for Fresco's DataSource under its real name: the pending or finished result of one pipeline request. */
package com.facebook.datasource;

public interface DataSource<T> {

    /** The result, or null while not yet there (or after a failure). */
    T getResult();

    /** Ends the request; a request not yet finished is cancelled. Returns false if it was already closed. */
    boolean close();
}
