/* Stand-in for Fresco's DataSubscriber (not named by the app): what a data source tells when it finishes. */
package com.facebook.datasource;

/**
 * Lacks Fresco's onProgressUpdate.
 */
public interface DataSubscriber<T> {

    void onNewResult(DataSource<T> dataSource);

    void onFailure(DataSource<T> dataSource);

    void onCancellation(DataSource<T> dataSource);
}
