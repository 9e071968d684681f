/* Stand-in for the Tencent X5 browser SDK (not served by any registry): the callback that takes a picked file's
   value. */
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
