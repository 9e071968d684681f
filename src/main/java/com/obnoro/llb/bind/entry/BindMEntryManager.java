package com.obnoro.llb.bind.entry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obnoro.llb.activity.MobileBindCommonActivity;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.settings.AccountManager;
import com.umeng.update.UpdateResponse;

/**
 * 绑定手机入口管理: an entry (sign-in task page, feedback) is applied only for a user who has bound a
 * mobile number; otherwise the bind screen is opened and the entry answers false.
 */
public class BindMEntryManager {

    public interface ApplyCallback {
        /**
         * @param isSuccess true when the entry may be used
         * @param urlResp   for a URL entry, its path holds the page to open
         */
        void onResultApply(boolean isSuccess, UpdateResponse urlResp);
    }

    private static BindMEntryManager instance;

    /**
     * Always the application context, so the singleton holds no activity.
     */
    private final Context context;

    private BindMEntryManager(Context context) {
        this.context = context;
    }

    /**
     * synchronized, so two first calls from different threads cannot create two instances.
     */
    public static synchronized BindMEntryManager getInstance(Context context) {
        if (instance == null) {
            instance = new BindMEntryManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Applies a page entry: with a bound mobile the callback gets the url as the response path.
     * When the mobile is not bound and showBind is true, the bind screen is opened (bindFrom is
     * passed on to it as its EXTRA_BIND_FROM).
     */
    public void applyUrlWithBind(BindItemCategory category, ApplyCallback callback, int bindFrom,
            String url, String extraText, boolean showBind) {
        // Checked on every call against the current login account; no result is cached.
        if (isMobileBound()) {
            UpdateResponse response = new UpdateResponse();
            response.path = url;
            // The callback runs synchronously, before this method returns.
            callback.onResultApply(true, response);
        } else {
            if (showBind) {
                openBind(null, bindFrom);
            }
            // false is answered right after the bind screen is started, not after the user binds.
            callback.onResultApply(false, null);
        }
    }

    /**
     * Applies a plain entry (no page): answers true with a bound mobile, else opens the bind
     * screen from the given activity and answers false.
     */
    public void applyMEntriesWithBind(Activity activity, BindItemCategory category,
            ApplyCallback callback, String extraText) {
        if (isMobileBound()) {
            callback.onResultApply(true, null);
        } else {
            // With bindFrom 0, no EXTRA_BIND_FROM is put.
            openBind(activity, 0);
            callback.onResultApply(false, null);
        }
    }

    private boolean isMobileBound() {
        LoginAccount account = AccountManager.getLoginAccount();
        // No logged-in account, or an empty mobile number, counts as not bound.
        return account != null && !TextUtils.isEmpty(account.getMobileNo());
    }

    private void openBind(Activity activity, int bindFrom) {
        Context from = activity != null ? activity : context;
        Intent intent = new Intent(from, MobileBindCommonActivity.class);
        if (bindFrom != 0) {
            intent.putExtra(MobileBindCommonActivity.EXTRA_BIND_FROM, bindFrom);
        }
        if (activity == null) {
            // Starting an activity from a non-activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }
}
