/* Stand-in for the Youzan shop SDK (not served by any registry): the shop browser is a plain android.webkit.WebView.
   It has no shop page bridge: share events are stored but never fired, and it never asks for a file. */
package com.youzan.sdk.web.plugin;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.youzan.sdk.web.event.ShareDataEvent;

public class YouzanBrowser extends WebView {
    private ShareDataEvent shareEvent;
    private OnChooseFile chooseFileCallback;

    public interface OnChooseFile {
        void onWebViewChooseFile(Intent intent, int requestCode) throws ActivityNotFoundException;
    }

    public YouzanBrowser(Context context) {
        super(context);
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YouzanBrowser(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void subscribe(ShareDataEvent event) {
        this.shareEvent = event;
    }

    public void setOnChooseFileCallback(OnChooseFile callback) {
        this.chooseFileCallback = callback;
    }

    /** Hands a chosen file to the page: false, the browser never asked for one. */
    public boolean isReceiveFileForWebView(int requestCode, Intent data) {
        return false;
    }

    /** Goes back one page; false when there is none. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }
}
