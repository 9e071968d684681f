/*
 * Shows a poster's detail page in a WebView, loading a URL built from a shared base address and
 * the poster id from the launching intent. The page sits under a titled navigation bar whose back
 * button is hidden.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.obnoro.settings.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.model.PosterInfo;
import com.velraria.utils.AppConfig;

public class PosterBoardDetailActivity extends BaseActivity {
    private static final String TAG = PosterBoardDetailActivity.class.getSimpleName();
    private Context mContext;
    private PosterInfo posterInfo;
    private WebView webView;
    private SecondNavigationTitleView titleNavigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster_board_detail);
        this.mContext = this;
        initView();
        posterInfo = (PosterInfo) getIntent().getSerializableExtra("intent_extra_posts_data");
        webView = (WebView) findViewById(R.id.webviewcontainer);
        new X5WebView.X5WebViewConfig();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        WebSettings webSettings = webView.getSettings();
        // Wide viewport plus overview mode lays the page out at its own width and zooms out to fit
        // the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        // The poster extra must be present, since its pid is read without a null check.
        webView.loadUrl(AppConfig.SHAREURL + "pushMsg/p/" + posterInfo.getPid());

    }

    public void initView() {
        titleNavigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleNavigationView.setTitle(getResources().getString(R.string.poster_detail_title));
        titleNavigationView.setBackButtonVisible(false);
        titleNavigationView.setActivityContext(this);
        titleNavigationView.setVisibility(View.VISIBLE);
    }
}
