/* Stand-in for the Tencent X5 browser SDK (not served by any registry): progress and title events of a WebView. The
   stand-in WebView calls it from an android.webkit.WebChromeClient. */
package com.tencent.smtt.sdk;

public class WebChromeClient {
    public void onProgressChanged(WebView view, int newProgress) {
    }

    public void onReceivedTitle(WebView view, String title) {
    }
}
