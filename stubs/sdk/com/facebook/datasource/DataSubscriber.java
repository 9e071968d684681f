/* Stand-in for Fresco's DataSubscriber (not named by the app): what a data source tells when it finishes. */
package com.facebook.datasource;

import com.facebook.c.d;

public interface DataSubscriber<T> {

    void onNewResult(d<T> dataSource);

    void onFailure(d<T> dataSource);

    void onCancellation(d<T> dataSource);
}
