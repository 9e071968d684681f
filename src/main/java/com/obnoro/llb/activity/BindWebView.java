package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Opens a coin-task or coin-detail page in the app's web screen. The title goes along as the
 * standard title extra; the screen itself shows the page's own title.
 */
final class BindWebView {

    private BindWebView() {
    }

    static void startBindMobileWebView(Context context, String url, String title) {
        // A null or empty url opens nothing.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommonWebViewShowActivity.class);
        intent.putExtra(CommonWebViewShowActivity.WEB_TYPE_KEY, url);
        intent.putExtra(Intent.EXTRA_TITLE, title);
        // A context that is not an Activity has no task to start into, so Android requires
        // FLAG_ACTIVITY_NEW_TASK there.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
