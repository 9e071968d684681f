/*
 * Shows a hometown web page inside the app. setHomeTown appends the city to a base URL under
 * AppConfig.SHAREURL. onCreateView then configures the WebView, adds an app suffix to its user
 * agent, loads that URL and keeps followed links inside the view. getScrollableView hands the
 * WebView to the ScrollAbleFragment parent.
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

import com.obnoro.settings.R;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.protomodle.HomeTown;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;

public class HometownFragment extends ScrollAbleFragment {

    private static final String TAG = HometownFragment.class.getSimpleName();

    private WebView webView;
    private static final String USER_AGENT_SUFFIX = " llb/";
    /**
     * The city is appended by setHomeTown; called once, before onCreateView, the loaded URL is the
     * base plus the city.
     */
    private String mUrl = AppConfig.SHAREURL + "area/";
    private String userAgent = USER_AGENT_SUFFIX + "1";
    private int webViewMode = 0;
    private HomeTown homeTown;
    private int factoryId = 0;

    public void setHomeTown(HomeTown homeTown) {
        // Each call appends again, so a second call produces base + city + city.
        this.homeTown = homeTown;
        mUrl += homeTown.city;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_hometown_webview, container, false);

        webView = (WebView) view.findViewById(R.id.wvHometown);
        // Of this config object, only userAgent is read below.
        X5WebView.X5WebViewConfig configuration = new X5WebView.X5WebViewConfig();
        configuration.userAgent = userAgent;
        configuration.hardwareMode = webViewMode;

        WebSettings webSetting = webView.getSettings();
        webSetting.setUseWideViewPort(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setSupportZoom(true);
        // The config's suffix marks the page as shown in the app; hardware mode 0 leaves the layer
        // type as it is.
        webSetting.setUserAgentString(webSetting.getUserAgentString() + configuration.userAgent);

        LogUtils.d(TAG, "--- mUrl --- " + mUrl);

        webView.loadUrl(mUrl);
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
        // Null until onCreateView has run.
        return webView;
    }
}
