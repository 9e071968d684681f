/*
 * Shows a notice screen in the title bar with the back button hidden, and fills its body text from
 * the "message" extra of the launching Intent. The views must be bound by initView before
 * showMessage writes into them. toFackBack opens FaceBackActivity.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;

/**
 * 被拉黑提示
 */
public class SetBlackNoticeActivity extends BaseActivity {

    /**
     * Key under which the launching Intent carries the text to show; the caller must put a String
     * here.
     */
    public final static String EXTRA_MESSAGE = "message";

    private LinearLayout contentLayout;

    private TextView contentText;

    private LoadingView loadingView;

    private String content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setblack_notice);
        // initView must run first, because showMessage writes into contentText, which is only
        // bound there; reversing the order would throw a NullPointerException.
        initView();
        showMessage();
    }

    /**
     * With no Intent or no extra, tv_content keeps whatever text the layout gives it.
     */
    private void showMessage() {
        Intent intent = getIntent();
        if (intent != null) {
            if (intent.hasExtra(EXTRA_MESSAGE)) {
                String msg = intent.getStringExtra(EXTRA_MESSAGE);
                contentText.setText(msg);
            }
        }
    }

    private void initView() {
        SecondNavigationTitleView navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setActivityContext(this);
        navigationView.setBackButtonVisible(false);
        navigationView.setTitle(getResources().getString(R.string.message_setblack_notice));
        contentLayout = (LinearLayout) findViewById(R.id.ll_content);

        contentText = (TextView) findViewById(R.id.tv_content);

        loadingView = (LoadingView) findViewById(R.id.loading);
    }

    /**
     * The signature fits a layout onClick handler; the View argument is not used.
     */
    public void toFackBack(View v){
        final Intent intent = new Intent(SetBlackNoticeActivity.this, FaceBackActivity.class);
        startActivity(intent);
    }

}
