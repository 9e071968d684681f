/*
 * Lets JavaScript in a WebView page call into the app. Each @JavascriptInterface method passes its
 * argument unchanged to a JsBridgeListener and does nothing while no listener is set. Page-side
 * names are lowercase and some differ from the callback names; for example, liuliubaback calls
 * onNativeBack. WebView runs these calls on its own background thread, not the main thread, so
 * listeners that touch views must post to it.
 */
package com.velraria.utils;

import android.webkit.JavascriptInterface;

public class JsBridge2 {

    /**
     * One callback per bridge method; String arguments arrive as the page passed them and may be
     * null.
     */
    public interface JsBridgeListener {
        public void onNativeBack();
        public void onHtmlBack();
        public void onShare(String callbackName);
        public void onShareBack();
        public void onPointTask();
        public void jumpuserpage(String type);
        public void openwebview(String url);
        public void onAppInteract(String type);
        public void onAppLogout(String type);
        public void onShopPay(String orderNo);
    }

    /**
     * Passing null to setListener makes every bridge call a no-op.
     */
    private JsBridgeListener listener = null;

    public void setListener(JsBridgeListener listener) {
        this.listener = listener;
    }

    @JavascriptInterface
    public void liuliubaback() {
        if(listener != null) {
            listener.onNativeBack();
        }
    }

    @JavascriptInterface
    public void htmlback() {
        if(listener != null) {
            listener.onHtmlBack();
        }
    }

    @JavascriptInterface
    public void share(String callbackName) {
        if(listener != null) {
            listener.onShare(callbackName);
        }
    }

    @JavascriptInterface
    public void shareback() {
        if(listener != null) {
            listener.onShareBack();
        }
    }

    @JavascriptInterface
    public void pointtask() {
        if(listener != null) {
            listener.onPointTask();
        }
    }

    @JavascriptInterface
    public void jumpuserpage(String type) {
        if(listener != null) {
            listener.jumpuserpage(type);
        }
    }

    @JavascriptInterface
    public void openwebview(String url) {
        if(listener != null) {
            listener.openwebview(url);
        }
    }

    @JavascriptInterface
    public void appinteract(String type) {
        if(listener != null) {
            listener.onAppInteract(type);
        }
    }

    @JavascriptInterface
    public void applogout(String type) {
        if(listener != null) {
            listener.onAppLogout(type);
        }
    }

    @JavascriptInterface
    public void shoppay(String orderNo) {
        if(listener != null) {
            listener.onShopPay(orderNo);
        }
    }
}
