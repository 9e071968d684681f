/*
 * Builds a help screen whose four tappable rows each open a web page or this app's store listing.
 * onCreate inflates the layout, keeps the activity as the context every click handler uses, wires
 * the rows in initView and reports an analytics event on entry. Three rows pass a URL to
 * LinkRouter together with a bundle whose showTitleBar flag is true. Two of those URLs come from
 * remote config params with a fixed fallback, and the agreement URL is fixed. The fourth row
 * reports an event and starts a store view intent through a chooser.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.link.LinkRouter;
import com.velraria.utils.LogUtils;

public class UserHelpActivity extends BaseActivity {
    
    private static final String TAG = AppAboutActivity.class.getSimpleName();
    private Context mContext;
    private SecondNavigationTitleView titleView;

    private View customerProblemLayout;
    private View userAgreementLayout;
    private View communityAgreeLayout;
    private View gotoScoreLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help);
        // Set before the entry event below and before any tap, because MobclickAgent and
        // LinkRouter receive mContext in both places.
        mContext = this;
        initView();
        MobclickAgent.onEvent(mContext, "20047");
		LogUtils.v("pao_stat", TAG + " report 20047");
    }
    
    private void initView() {

    	titleView = (SecondNavigationTitleView) UserHelpActivity.this
                .findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.private_setting_title_help));
        titleView.hideRightButton();
        titleView.setActivityContext(this);

        
        customerProblemLayout = UserHelpActivity.this.findViewById(R.id.customer_problem_layout);
        customerProblemLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// The config param is looked up on every tap rather than once at startup, and
            	// TextUtils.isEmpty treats both null and an empty string as missing, so either one
            	// selects the fixed address.
            	String configUrl = MobclickAgent.getConfigParams(mContext,"customer_menu_customer_problem_url");
                if(TextUtils.isEmpty(configUrl)){
                	configUrl = "http://oss.appsite.example/client/help.html";
                }
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitleBar", true);
                LinkRouter.openUrl(mContext, configUrl, bundle);
            }
        });

        userAgreementLayout = UserHelpActivity.this.findViewById(R.id.user_agreement_layout);
        userAgreementLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Unlike the other two pages, this address has no remote config lookup and never
                // changes at runtime.
                String url = "http://oss.appsite.example/client/license.html";
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitleBar", true);
                LinkRouter.openUrl(mContext, url, bundle);
            }
        });
        
        communityAgreeLayout = UserHelpActivity.this.findViewById(R.id.community_agee_layout);
        communityAgreeLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	// Same lookup-then-fallback rule as the customer problem row, under its own config
            	// key.
            	String configUrl = MobclickAgent.getConfigParams(mContext,"customer_menu_community_agree_url");
                if(TextUtils.isEmpty(configUrl)){
                	configUrl = "http://oss.appsite.example/client/convention.html";
                }
                
                Bundle bundle = new Bundle();
                bundle.putBoolean("showTitleBar", true);
                LinkRouter.openUrl(mContext, configUrl, bundle);
            }
        });

        gotoScoreLayout = UserHelpActivity.this.findViewById(R.id.goto_score_layout);
        gotoScoreLayout.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // The event is reported before the store is launched, so it is counted even if the
                // user then dismisses the chooser.
                MobclickAgent.onEvent(mContext, "20044004");
        		LogUtils.v("pao_stat", TAG + " report 20044004");
                // The market URI is built from this app's own package name, so the store opens the
                // listing of whichever package is running.
                Uri uri = Uri.parse("market://details?id=" + UserHelpActivity.this.getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent,
                        UserHelpActivity.this.getString(R.string.private_please_select_market)));
            }
        });
    }
    
}
