/*
 * About screen. onCreate fills the title bar and reports an analytics event. Each View-argument
 * method does one action on a click: it copies fixed text to the clipboard, opens one of two web
 * pages from string resources, opens the dialer with the number from a resource, or opens the
 * license page through LinkRouter.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.link.LinkRouter;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

/**
 * 关于页面
 */
public class AppAboutActivity extends BaseActivity {

    private static final String TAG = AppAboutActivity.class.getSimpleName();

    private Context mContext;
    private SecondNavigationTitleView navigationView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_about);
        mContext = this;
        initView();
        // Reports the fixed event id to the analytics SDK; the log line below mirrors it for
        // debugging.
        MobclickAgent.onEvent(mContext, "20047");
        LogUtils.v("pao_stat", TAG + " report 20047");
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView)findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.private_setting_title_about));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);
    }

    /**
     * 点击复制
     */
    @SuppressLint("NewApi")
    public void onClickCopy(View v) {
        ClipboardManager copy = (ClipboardManager)getSystemService(Context.CLIPBOARD_SERVICE);
        // Replaces whatever is on the clipboard with this fixed text, then confirms it with a
        // toast.
        copy.setText("示例应用");
        ToastUtils.showShortToast("内容已成功复制到剪贴板上了");
    }

    /**
     * 点击公司网页
     */
    public void onClickWebLook(View v) {
        Intent intent = new Intent();
        // A generic VIEW intent, so the system picks which app opens the resource URL.
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(getString(R.string.ba_web));
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 点击公司微博
     */
    public void onClickWebboLook(View v) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        Uri content_url = Uri.parse(getString(R.string.ba_weibo));
        intent.setData(content_url);
        startActivity(intent);
    }

    /**
     * 点击公司电话
     */
    public void onClickTelphoneBoda(View v) {
        Intent intent = new Intent();
        // DIAL only opens the dialer with the number filled in and does not place the call.
        intent.setAction("android.intent.action.DIAL");
        LogUtils.i("test", "tel:"+ getString(R.string.ba_telphone));
        Uri data = Uri.parse("tel:"+ getString(R.string.ba_telphone));
        intent.setData(data);
        startActivity(intent);
    }

    /**
     * 点击用户协议
     */
    public void onClickTiaoYue(View v) {
        Bundle bundle = new Bundle();
        // The flag goes to LinkRouter along with the URL; how it is used is up to LinkRouter.
        bundle.putBoolean("showTitleBar", true);
        LinkRouter.openUrl(mContext, "http://license.example/client/license.html", bundle);
    }

    @Override
    public void onDestroy() {
        // No cleanup beyond the base class.
        super.onDestroy();
    }
}
