/*
 * Privacy settings menu. onCreate sets the title and reports analytics event "20046" through
 * MobclickAgent. Two click handlers open PrivateWhoCanActivity with a type taken from its TYPES
 * array (index 0 for who can chat, index 1 for who can see the home page). The third handler opens
 * the blacklist screen.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.velraria.utils.LogUtils;

/***
 *  隐私设置
 *
 */
public class PrivacyActivity extends BaseActivity {
	private static final String TAG = PrivacyActivity.class.getSimpleName();

    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);
        
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.private_title_privacy));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);
        
        //事件参数上报
        MobclickAgent.onEvent(this, "20046");
        LogUtils.v("pao_stat", TAG +" report 20046");
    }
    
    /**
     * 点击，谁可以和我私聊
     */
    public void onClickCanChat(View view) {
    	Intent intent = new Intent(this, PrivateWhoCanActivity.class);
    	// The same screen serves both settings; the "type" extra tells it which one to show.
    	intent.putExtra("type", PrivateWhoCanActivity.TYPES[0]);
    	startActivity(intent);
    }
    
    /**
     * 点击，谁可以看我的个人主页
     */
    public void onClickCanSeeHome(View view) {
    	Intent intent = new Intent(this, PrivateWhoCanActivity.class);
    	// Index 1 of TYPES selects the home-page visibility setting in the same screen.
    	intent.putExtra("type", PrivateWhoCanActivity.TYPES[1]);
    	startActivity(intent);
    }
    
    /**
     * 点击，黑名单
     */
    public void onClickBlack(View view) {
    	startActivity(new Intent(this, PrivateSettingBlackActivity.class));
    }
}
