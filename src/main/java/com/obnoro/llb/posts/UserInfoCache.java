/*
 * Handles the signed-in account: hashing passwords, saving and updating the default LoginAccount,
 * logging out, and moving the user to a login or logged-out screen. Account changes go both to
 * LoginAccountTable and to AccountManager's cached copy. Screen changes are posted to a
 * main-looper Handler, so they run on the UI thread whatever thread calls them. Most updates write
 * the database first and then the cached account, and need AccountManager to already hold an
 * account. logout keeps the last mobile number, clears the account and push alias, logs out of
 * YouzanSDK and posts a message to the application's main handler.
 */
package com.obnoro.llb.posts;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.youzan.sdk.YouzanSDK;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.activity.LoginBrowseActivity;
import com.obnoro.llb.activity.NoLoginMainActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.dao.LoginAccountTable;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.HashUtil;
import com.velraria.utils.LogUtils;

/**
 * 用户账号登录信息
 */
public class UserInfoCache {

    private static final String TAG = UserInfoCache.class.getSimpleName();

    private static final int STATE_NEW = 1;
    private static final int STATE_LOGGED_IN = 2;
    private static final int STATE_PENDING = 3;
    private static final int STATE_DONE = 4;

    /**
     * 登出类型：仅限本地登出
     */
    public static int FLAG_LOGOUT_LOCAL = 1;

    /**
     * 登出类型：需通知服务器登出
     */
    public static int FLAG_LOGOUT_REMOTE = 2;

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static UserInfoCache instance = null;

    /**
     * Bound to the main looper, so posted runnables start activities on the UI thread.
     */
    private Handler handler = null;

    private UserInfoCache() {
        handler = new Handler(Looper.getMainLooper());
    }

    public static synchronized UserInfoCache getInstance() {
        if (instance == null) {
            instance = new UserInfoCache();
        }
        return instance;
    }

    /**
     * 将密码进行16位处理再加密
     *
     * @param password 加密密码
     */
    public String shortenAndEncode(String password) {
        // Only the first 16 characters are hashed, so a 20-character password and its 16-character
        // prefix give the same result. Null, empty or short input is passed to HashUtil.encode
        // unchanged.
        if (!TextUtils.isEmpty(password) && password.length() > 16) {
            password = password.substring(0, 16);
        }
        return HashUtil.hash(password);
    }

    /**
     * Posts the switch to the login page and returns before it happens.
     */
    public void restartToLogin() {
        launchLoginPage();
    }

    /**
     * 发送广播关闭所有Activity，并清除通知
     */
    public void kill() {
        // 发送广播，关闭所有Activity
        Intent intent = new Intent("com.obnoro.llb.action.exit.app");
        // The default category is added to the exit broadcast, so a receiving filter must include
        // that category to match.
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        PaoMoApplication.getInstance().sendBroadcast(intent);

        // sendBroadcast delivers asynchronously, so notifications may be cleared while activities
        // are still closing.
        cancelNotifications();
    }

    /**
     * 启动登录页面
     */
    private void launchLoginPage() {
        // Starts the login activity first and then broadcasts exit, the reverse of
        // launchNoLoginMain's order. FLAG_ACTIVITY_NEW_TASK is needed because the application
        // context, not an activity, starts it.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 跳转登录页面
                Intent intent = new Intent(PaoMoApplication.getInstance(), LoginBrowseActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.obnoro.llb.param.no.login", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PaoMoApplication.getInstance().startActivity(intent);

                // 关闭已经打开的Activity
                // 发送广播，关闭所有Activity
                Intent intent2 = new Intent("com.obnoro.llb.action.exit.app");
                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                PaoMoApplication.getInstance().sendBroadcast(intent2);

                cancelNotifications();
            }
        });
    }

    /**
     * 启动未登录主界面
     */
    public void launchNoLoginMain() {
        // Broadcasts exit and clears notifications before starting NoLoginMainActivity, with the
        // same no-login extra and flags as the login page.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 关闭已经打开的Activity
                // 发送广播，关闭所有Activity
                Intent intent2 = new Intent("com.obnoro.llb.action.exit.app");
                intent2.addCategory(Intent.CATEGORY_DEFAULT);
                PaoMoApplication.getInstance().sendBroadcast(intent2);

                cancelNotifications();

                Intent intent = new Intent(PaoMoApplication.getInstance(), NoLoginMainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("com.obnoro.llb.param.no.login", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                PaoMoApplication.getInstance().startActivity(intent);
            }
        });
    }

    /**
     * Any failure, including a missing service, is swallowed, so callers never see it.
     */
    private void cancelNotifications() {
        try {
            NotificationManager nm = (NotificationManager) PaoMoApplication.getInstance().
                    getSystemService(Context.NOTIFICATION_SERVICE);
            nm.cancelAll();
        } catch (Exception e) {
        }
    }

    /**
     * Returns null for a uin of 0 or less, when no row is stored, or when the lookup throws.
     */
    public LoginAccount getAccount(long accountUin) {
        LoginAccount account = null;
        if (accountUin > 0) {
            try {
                account = new LoginAccountTable().getAccountByUin(accountUin);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return account;
    }

    /**
     * Returns 0 when there is no default account or the lookup throws; clearAccount then treats 0
     * as nothing to clear.
     */
    public long getCurrentUin() {
        long uin = 0;
        try {
            LoginAccount account = new LoginAccountTable().getDefaultAccount();
            if (account != null) {
                uin = account.uin;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uin;
    }

    /**
     * 保存用户账号
     *
     * @param accountUin   帐号
     * @param accountSid   会话标识
     * @param mobileNo     登录用户手机号
     * @param name         登录用户名称
     * @param gender       性别
     * @param headImageUrl 头像地址
     */
    public int saveAccount(long accountUin, String accountSid, String mobileNo, String name,
                           int gender, String headImageUrl) {
        // Ignored for a uin of 0 or less. The cached account is reused only when it has the same
        // uin, so fields not passed here, such as factory or location, carry over; a different uin
        // starts a fresh LoginAccount. Always returns -1.
        if (accountUin > 0) {
            LoginAccount account = AccountManager.getLoginAccount();
            if (account == null || account.getUin() != accountUin) {
                account = new LoginAccount();
            }
            account.setUin(accountUin);
            account.setMobileNo(mobileNo);
            account.setName(name);
            account.setSid(accountSid);
            account.setIsdefaultaccount(true);
            account.setGender(gender);
            account.setHeadImageUrl(headImageUrl);

            // Database first, then the cache, so both hold the same object afterwards.
            new LoginAccountTable().saveAsDefaultAccount(account);
            AccountManager.setLoginAccount(account);
        }

        return -1;
    }

    public void updateMobileNo(int accountUin, String mobileNo) {
        // accountUin is only checked to be positive; the whole cached account is saved as the
        // default row, and a null cached account throws.
        if (accountUin > 0) {
            LoginAccount account = AccountManager.getLoginAccount();
            account.setMobileNo(mobileNo);

            new LoginAccountTable().saveAsDefaultAccount(account);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateFactory(int accountUin, int factoryId, String factoryName, String factoryLogoUrl) {
        if (accountUin > 0) {
            // Only the id and name go to the database here; the logo URL is updated in the cached
            // account alone.
            new LoginAccountTable().updateFactory(accountUin, factoryId, factoryName);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setFactoryId(factoryId);
            account.setFactoryName(factoryName);
            account.setLogoUrl(factoryLogoUrl);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateLocation(int accountUin, double longitude, double latitude) {
        if (accountUin > 0) {
            // Updates the database row by uin, then the cached copy; the update methods below
            // follow the same pattern and also need a cached account.
            new LoginAccountTable().updateLocation(accountUin, longitude, latitude);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setLongtitude(longitude);
            account.setLatitude(latitude);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateGender(int accountUin, int gender) {
        if (accountUin > 0) {
            new LoginAccountTable().updateGender(accountUin, gender);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setGender(gender);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateHeadImage(int accountUin, String headImageUrl) {
        if (accountUin > 0) {
            new LoginAccountTable().updateHeadImageUrl(accountUin, headImageUrl);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setHeadImageUrl(headImageUrl);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateAge(int accountUin, int age) {
        if (accountUin > 0) {
            new LoginAccountTable().updateAge(accountUin, age);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setAge(age);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateBirthday(int accountUin, String birthday) {
        if (accountUin > 0) {
            new LoginAccountTable().updateBirthday(accountUin, birthday);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setBirthday(birthday);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateHometown(int accountUin, int year, int month, int day, String provice, String city, String area) {
        // Example: 1990, 5, 3 gives the code 1990-5-3, and any date part of 0 or less leaves the
        // code empty. The name is joined the same way only when all three places are non-empty.
        // Empty strings are still passed to the database and the cache.
        if (accountUin > 0) {
            String hometownCode = "";
            if (year > 0 && month > 0 && day > 0) {
                hometownCode = year + "-" + month + "-" + day;
            }
            String hometownName = "";
            if (!TextUtils.isEmpty(provice) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(area)) {
                hometownName = provice + "-" + city + "-" + area;
            }
            new LoginAccountTable().updateHometown(accountUin, hometownCode, hometownName);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setHometownCode(hometownCode);
            account.setHometownName(hometownName);
            AccountManager.setLoginAccount(account);
        }
    }

    public void updateRemark(int accountUin, String remark) {
        if (accountUin > 0) {
            new LoginAccountTable().updateRemark(accountUin, remark);

            LoginAccount account = AccountManager.getLoginAccount();
            account.setRemark(remark);
            AccountManager.setLoginAccount(account);
        }
    }

    /**
     * Always returns -1.
     */
    public int logout() {
        LogUtils.d(TAG, " --- logout --- ");

        // Cleared first, so a missing account or an empty mobile number leaves no earlier value
        // stored; otherwise the current number is kept.
        DialogPrefs.setPreMobileNo("");
        if (AccountManager.getLoginAccount() != null) {
            String mobileNo = AccountManager.getLoginAccount().getMobileNo();
            if (!TextUtils.isEmpty(mobileNo)) {
                DialogPrefs.setPreMobileNo(mobileNo);
            }
        }

        // Uses the uin of the stored default account, not the cached one; a uin of 0 makes
        // clearAccount do nothing.
        clearAccount(getCurrentUin());
        YouzanSDK.userLogout(PaoMoApplication.getInstance());

        // 发送界面清除消息
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1084);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        return -1;
    }

    /**
     * 清除用户帐号相关
     */
    public int clearAccount(final long accountUin) {
        // The alias removal runs on a background thread, while the row deletion and cache reset
        // below run at once on the caller's thread, so they may finish before the alias is
        // removed. Always returns -1.
        if (accountUin > 0) {
            // 退出之后，解除umeng Alias与uid的关联
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Falls back to the application context when no base activity is current.
                        Context context = PaoMoApplication.getCurrentBaseActivity();
                        PushAgent pushAgent = PushAgent.getInstance(context == null ? PaoMoApplication.getInstance().getApplicationContext() : context);
                        String encryptString = CryptoUtils.encrypt("" + accountUin, "ALIAS_KEY_PLACEHOLDER");
                        // The callback body is empty, so the result of the removal is not
                        // observed.
                        pushAgent.removeAlias(encryptString, "alias-uid", new UTrack.ICallBack() {
                            @Override
                            public void onMessage(boolean b, String s) {

                            }
                        });
                        LogUtils.d(TAG, "umeng push agent remove alias(" + encryptString + ") result=" );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            new LoginAccountTable().deleteByUin(accountUin);
            AccountManager.setLoginAccount(null);
        }

        return -1;
    }
}
