/* Stand-in for the Tencent X5 browser SDK (not served by any registry): the extension interface of the X5 core.
   The stand-in WebView has no X5 core, so it never hands one out. */
package com.tencent.smtt.export.external.extension.interfaces;

import android.os.Bundle;

public interface IX5WebViewExtension {
    Object invokeMiscMethod(String method, Bundle data);
}
