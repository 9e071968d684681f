/*
 * Menu click handler that reads the help-page address from the analytics online parameter and
 * opens it through LinkRouter with showTitleBar set; a missing or empty parameter falls back to
 * DEFAULT_URL.
 */
package com.obnoro.llb.activity.rongim;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obnoro.llb.link.LinkRouter;
import com.umeng.analytics.MobclickAgent;

/**
 * 客服菜单“常见问题”：打开在线配置的帮助页（与帮助界面同一地址）
 */
final class CustomerProblemClickListener implements View.OnClickListener {
    private static final String DEFAULT_URL = "http://oss.appsite.example/client/help.html";

    private final ConversationFragment fragment;

    CustomerProblemClickListener(ConversationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // A live activity is needed both to read the parameter and to open the page, so a detached
        // fragment ignores the click.
        if (fragment.getActivity() == null) {
            return;
        }
        String url = MobclickAgent.getConfigParams(fragment.getActivity(), "customer_menu_customer_problem_url");
        if (TextUtils.isEmpty(url)) {
            url = DEFAULT_URL;
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("showTitleBar", true);
        LinkRouter.openUrl(fragment.getActivity(), url, bundle);
    }
}
