package com.obnoro.llb.activity.duiba;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.settings.AccountManager;
import com.velraria.utils.DialogPrefs;

/**
 * The coin mall: the shop page address that the server options gave for the signed-in user,
 * opened in the app's web screen. Nothing opens when no address is known.
 */
public class DuibaHelper {

    /**
     * Nothing opens without a signed-in account or without a shop address stored for its uin.
     */
    public static void openMall(Context context) {
        if (AccountManager.getLoginAccount() == null) {
            return;
        }
        String url = DialogPrefs.getSysOptionShopWebUrl(AccountManager.getLoginAccount().getUin());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, CommonWebViewShowActivity.class);
        intent.putExtra(CommonWebViewShowActivity.WEB_TYPE_KEY, url);
        // Android refuses to start an activity from a non-Activity context unless
        // FLAG_ACTIVITY_NEW_TASK is set.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
