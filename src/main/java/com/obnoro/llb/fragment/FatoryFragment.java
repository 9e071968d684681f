/*
 * Shows one factory's web page in a WebView inside a scrollable fragment. setFactoryId adds the id
 * to the base share URL. onCreateView then configures the WebView and loads that URL, so the id
 * must be set first. getScrollableView gives the WebView to the scrolling parent.
 */
package com.obnoro.llb.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obnoro.llb.R;
import com.obnoro.llb.component.X5WebView;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;

/**
 * 工厂信息
 */
public class FatoryFragment extends ScrollAbleFragment{

    private static final String TAG = FatoryFragment.class.getSimpleName();
    /**
     * 拼接在 UA 后面的字符串
     */
    private static final String USER_AGENT_SUFFIX = " llb/";

    private WebView webView;
    /**
     * Until setFactoryId runs, the URL ends in "factory/" with no id.
     */
    private String mUrl = AppConfig.SHAREURL + "factory/";
    private String userAgent = USER_AGENT_SUFFIX + "1";
    private int cacheMode = 0;
    private int factoryId = 0;

    public FatoryFragment(){

    }

    public void setFactoryId(int id){
        factoryId = id;

        // The id is added to the current mUrl. For example, base plus "factory/" with id 25 gives
        // "factory/25" at the end.
        mUrl = mUrl + factoryId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_hometown_webview, container, false);

        webView = (WebView) view.findViewById(R.id.wvHometown);

        // Only the user agent suffix of wvConfig is applied to the WebView; its cache mode is not,
        // so the WebView's default cache mode is used.
        X5WebView.X5WebViewConfig wvConfig = new X5WebView.X5WebViewConfig();
        wvConfig.userAgent = userAgent;
        wvConfig.cacheMode = cacheMode;

        WebSettings webSettings = webView.getSettings();
        // A wide viewport together with overview mode lays the page out to fit the screen width.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSupportZoom(true);
        webSettings.setUserAgentString(webSettings.getUserAgentString() + wvConfig.userAgent);

        LogUtils.d(TAG, "--- mUrl --- " + mUrl);
        webView.loadUrl(mUrl);

        // Every link is loaded in this same WebView. Returning true tells the WebView that the app
        // has handled the URL, so no other app is asked to open it.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View getScrollableView() {
        return webView;
    }

}
