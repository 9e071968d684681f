/* Stand-in for the Tencent X5 browser SDK (not served by any registry): download requests of a WebView. */
package com.tencent.smtt.sdk;

public interface DownloadListener {
    void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength);
}
