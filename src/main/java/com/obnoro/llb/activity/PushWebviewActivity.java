/*
 * Opens a web page at a fixed address in a WebView and keeps every link the page follows inside
 * that same WebView.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnoro.llb.R;

public class PushWebviewActivity extends BaseActivity {
    private static final String TAG = PushWebviewActivity.class.getSimpleName();
    private Context mContext;
    private WebView webView;
    private String url = "http://www.baidu.com";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        setContentView(R.layout.activity_push_webview);
        mContext = this;
        initView();
    }

    public void initView() {
        webView = (WebView) findViewById(R.id.push_webview);
        // Returning true after loadUrl means links load here instead of being handed to an
        // external browser.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webView.loadUrl(url);

    }
    public void initData(){

    }

}
