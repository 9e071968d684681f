/*
 * Shows the launch screen and decides where to go next by joining two separate events: a fixed 1 s
 * splash timer and a background account check that may start a server login. The account check
 * runs on a worker thread and posts its verdict to a main-looper Handler. The login result comes
 * back through the session manager as UI event 1067. Whichever of the timer and the account result
 * arrives second does the navigation; the earlier one only stores its target in gotoActivityType
 * or sets splashTimeUp. When the guide has not run for the current version code, the timer opens
 * the guide instead, and launch analytics and log uploads run alongside without affecting
 * navigation.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Window;

import com.squareup.wire2.Wire;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.constant.IntentExtras;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.SysApi;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

/**
 * @Description 启动屏界面，显示 1s 后本界面会自动跳转至其他页面（如登录或主页）
 */
public class SplashActivity extends Activity implements UIEventListener {

    private static final String TAG = SplashActivity.class.getSimpleName();
    /**
     * 自动登录
     */
    private static final int MSG_AUTO_LOGIN = 1;
    /**
     * 跳转至登录界面
     */
    private static final int MSG_GO_LOGIN = 0;
    /**
     * 显示消息超时
     */
    private static final int MSG_SPLASH_TIMEOUT = 2;
    /**
     * Upper bound in seconds on waiting for the server login answer before the fallback runs;
     * initData may override it from the online config key splash_max_time.
     */
    private static final int DEFAULT_SPLASH_MAX_TIME = 2;
    private int splashMaxTime = DEFAULT_SPLASH_MAX_TIME;

    /**
     * Minimum time the splash stays up; when it elapses, MSG_SPLASH_TIMEOUT sets splashTimeUp.
     */
    private final int splashDelayMs = 1000;

    public final static int GOTO_NO_LOGIN_MAIN = 0; // 跳转非登录的主页面
    public final static int GOTO_LOCAL_BROWSE = 1; // 本地浏览
    public final static int GOTO_USER = 2; // 用户的信息页面
    public static final int GOTO_GUIDE = 3; // 跳转到引导页
    public final static int GOTO_NONE = -1; // 没有跳转动作

    private boolean appSelfLaunch = false; // 是否为客户端自身启动

    private boolean needGuidance = false;

    /**
     * Pending destination, recorded when the account result arrives before the splash timer.
     * GOTO_NONE means no result yet, and toLoginBrowse then does not navigate.
     */
    private int gotoActivityType = GOTO_NONE;

    /**
     * Set on the main thread by MSG_SPLASH_TIMEOUT; the goto methods navigate at once only after
     * this is true.
     */
    private boolean splashTimeUp = false;

    private String cachedUin;

    /**
     * Chosen by checkAccount on the worker thread, then read by the handler for checkLogin and the
     * offline fallback; stays null when no positive uin is cached.
     */
    private LoginAccount autoLoginAccount;

    private Context mContext = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        mContext = this;
        readIntentExtras();
        // init starts the account-check thread here, but its messages are handled on this main
        // thread only after onCreate returns. So needGuidance (set in initData) and the 1067
        // listener below are both in place before any verdict or login result is processed.
        init();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1067, this);
        initData();
        MobclickAgent.onEvent(mContext, "20001");
        LogUtils.v("pao_stat", TAG + " report 20001");
        notifyLaunch();

    }

    private void notifyLaunch() {
        new Thread() {
            @Override
            public void run() {

                // Form-encoded launch report with user 0, event 20001 and the terminal's IMEI. It
                // runs on its own thread because Android rejects network I/O on the main thread,
                // and the reply is only logged.
                String postData = "u=0&i=20001&t=1&d=" + AccountManager.getTerminalIfNoPid().getImei();
                String result = HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", postData);
                LogUtils.d(TAG, "----" + result);

            }
        }.start();

    }

    private void readIntentExtras() {
        Intent thisIntent = getIntent();
        Bundle bundle = thisIntent.getExtras();
        if (bundle != null) {
            try {
                // Reads the flag only when the key is present, so a missing key keeps the false
                // default.
                if (bundle.containsKey(IntentExtras.APP_SELF_LAUNCH)) {
                    appSelfLaunch = bundle.getBoolean(IntentExtras.APP_SELF_LAUNCH, false);
                    LogUtils.i(TAG, "parseIntent, mAppIsSelfLaunch=" + appSelfLaunch);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void initData() {
        final String maxSplashTimeStr = MobclickAgent.getConfigParams(mContext, "splash_max_time");

        // Empty config keeps the default; otherwise DEFAULT_SPLASH_MAX_TIME is given to
        // parseIntValue as the fallback. For example, "5" makes the auto-login wait 5 × 1000 =
        // 5000 ms.
        if (!TextUtils.isEmpty(maxSplashTimeStr)) {
            splashMaxTime = StringUtils.parseIntValue(maxSplashTimeStr, DEFAULT_SPLASH_MAX_TIME);
        }

        needGuidance = checkStartGuidance();
        // The timer starts only after needGuidance is known, because the timeout branch depends on
        // it.
        handler.sendEmptyMessageDelayed(MSG_SPLASH_TIMEOUT, splashDelayMs);
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1067, this);
        // Drops queued navigation messages so none starts an activity after this one is destroyed.
        handler.removeMessages(MSG_SPLASH_TIMEOUT);
        handler.removeMessages(MSG_AUTO_LOGIN);
        handler.removeMessages(MSG_GO_LOGIN);
        super.onDestroy();
    }

    /**
     * 初始化
     */
    private void init() {
        // Analytics setup errors are printed and ignored so the splash flow continues.
        try {
            MobclickAgent.updateOnlineConfig(mContext);
            AnalyticsConfig.setChannel(AccountManager.getChannelId());
            AnalyticsConfig.enableEncrypt(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // checkAccount reads the user cache off the main thread and reports back only through
        // handler messages.
        new Thread() {
            @Override
            public void run() {
                checkAccount();

            }

        }.start();

        // Log line is the formatted server time, a pipe and a fixed tag. The same string is sent
        // and also handed to the callback for error logging.
        StringBuilder logStrBuilder = new StringBuilder(TimeUtils.formatDateTime(TimeUtils.getServerTime()));
        logStrBuilder.append("|");
        logStrBuilder.append("duzuiba run");
        SysApi.sendInitLog(mContext, createSendLogCallback(logStrBuilder.toString()), logStrBuilder.toString());

    }

    private void checkAccount() {

        final long uin;
        // Uses cachedUin when set, otherwise the cache's current uin. A uin of 0 or less skips the
        // lookup and leaves autoLoginAccount null.
        if (TextUtils.isEmpty(cachedUin)) {
            uin = UserInfoCache.getInstance().getCurrentUin();
        } else {
            uin = StringUtils.parseLongValue(cachedUin);
        }

        LogUtils.d(TAG, "checkAccount uin = " + uin);

        if (uin > 0) {
            autoLoginAccount = UserInfoCache.getInstance().getAccount(uin);
        }

        // An account qualifies for auto-login only with a positive uin, a session id, a non-zero
        // gender and a name; any missing piece leads to the login path.
        if (autoLoginAccount == null || autoLoginAccount.getUin() <= 0 || TextUtils.isEmpty(autoLoginAccount.getSid()) || autoLoginAccount.getGender() == 0 || TextUtils.isEmpty (autoLoginAccount.getName())) {
            LogUtils.d(TAG, "checkAccount fail, forward to login!");
            // A delay of 0 still queues the message, which moves the decision from this worker
            // thread onto the main thread.
            handler.sendEmptyMessageDelayed(MSG_GO_LOGIN, 0);
        } else {
            LogUtils.d(TAG, "checkAccount sucess, forward to main, uin=" + autoLoginAccount.uin);
            handler.sendEmptyMessageDelayed(MSG_AUTO_LOGIN, 0);
        }


    }

    /**
     * 处理 UI 界面进度
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main looper, so every branch below changes state and navigates on the UI
        // thread, whichever thread sent the message.
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_GO_LOGIN:
                    gotoLogin();
                    break;
                case MSG_AUTO_LOGIN:
                    try {
                        // checkLogin starts the server login whose result arrives as UI event
                        // 1067; the delayed runnable is the fallback when that event has not
                        // finished this activity in time.
                        UserManager.getInstance().checkLogin(autoLoginAccount);
                        // After splashMaxTime seconds (2000 ms by default) this calls
                        // handleAutoLoginResult with isSucceed false. A valid cached account then
                        // still reaches local browsing and an invalid one goes to login;
                        // isFinishing skips the call once a navigation has finished the activity.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (!isFinishing()) {
                                        LogUtils.w(TAG, "autoLogin has timeout...");
                                        handleAutoLoginResult(ErrMsgUser.EM_USER_SUC.getValue(), false);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, splashMaxTime * 1000L);
                    } catch (Throwable e) {
                        e.printStackTrace();
                        gotoLogin();
                    }

                    break;
                case MSG_SPLASH_TIMEOUT:
                    // Guidance takes priority over any stored account result. Otherwise
                    // toLoginBrowse performs the pending navigation if one was recorded.
                    splashTimeUp = true;
                    if (!needGuidance) {
                        toLoginBrowse();
                    } else {
                        gotoGuide();
                    }
                    break;
            }

        }
    };

    private void gotoLogin() {
        // Navigates only when the splash is over and no guide is due; otherwise it records the
        // target for toLoginBrowse to use when the timer fires.
        if (!needGuidance && splashTimeUp) {
            startActivity(new Intent(SplashActivity.this, NoLoginMainActivity.class));
            finish();
        } else {
            gotoActivityType = GOTO_NO_LOGIN_MAIN;
        }
    }

    private void gotoLocalBrowse() {
        // Same deferral rule as gotoLogin, here for the logged-in local browsing tab.
        if (!needGuidance && splashTimeUp) {
            LinkRouter.openMainTab(mContext, LinkTarget.LinkTargetType.LOCAL, null);
            finish();
        } else {
            gotoActivityType = GOTO_LOCAL_BROWSE;
        }
    }

    private void gotoGuide() {
        // Stores the current version code before opening the guide, so checkStartGuidance returns
        // false on the next launch.
        if (needGuidance && splashTimeUp) {

            if (needGuidance) {
                DialogPrefs.setGuidanceRunVersion(AccountManager.getVersionCode());
                startActivity(new Intent(SplashActivity.this, GuideActivity.class));
                finish();

            }

        } else {
            gotoActivityType = GOTO_GUIDE;
        }
    }

    private Boolean checkStartGuidance() {
        // For example, stored version 5 with current version code 6 gives true; once the guide
        // stores 6, it gives false until the next update.
        int lastGuidanceVersion = DialogPrefs.getGuidanceRunVersion();

        LogUtils.d("test", "checkStartGuidance： lastGuidanceVersion = " + lastGuidanceVersion);
        if (lastGuidanceVersion < AccountManager.getVersionCode())
            return true;
        return false;
    }

    /**
     * @Description 跳转页面
     */
    private void toLoginBrowse() {
        LogUtils.d(TAG, "toLoginBrowse --- mGotoActivityType = " + gotoActivityType);
        // Runs the deferred navigation only if the account result already arrived. If not, the
        // later goto call navigates directly, since splashTimeUp is now true.
        if(splashTimeUp && gotoActivityType != GOTO_NONE) {
            if (needGuidance) {
                DialogPrefs.setGuidanceRunVersion(AccountManager.getVersionCode());
            }
            switch(gotoActivityType) {
                case GOTO_NO_LOGIN_MAIN:
                    startActivity(new Intent(SplashActivity.this, NoLoginMainActivity.class));
                    break;
                case GOTO_LOCAL_BROWSE:
                    LinkRouter.openMainTab(SplashActivity.this, LinkTarget.LinkTargetType.LOCAL, null);
                    break;
                case GOTO_USER:
                    // GOTO_USER chooses by profile completeness. A full profile opens
                    // SearchPoiActivity; otherwise an account with no mobile number goes to the
                    // non-login main page, and one with a number goes to LoginUserInfoActivity.
                    if(AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().gender != 0 && !TextUtils.isEmpty(AccountManager.getLoginAccount().getHeadImageUrl()) && !TextUtils.isEmpty(AccountManager.getLoginAccount().getName())) {
                        startActivity(new Intent(SplashActivity.this, SearchPoiActivity.class));
                    }else {
                        if (TextUtils.isEmpty(AccountManager.getLoginAccount().getMobileNo())) {
                            startActivity(new Intent(mContext, NoLoginMainActivity.class));
                        } else {
                            startActivity(new Intent(mContext, LoginUserInfoActivity.class));
                        }
                    }
                    break;
                case GOTO_GUIDE:
                    startActivity(new Intent(SplashActivity.this,GuideActivity.class));
                    break;
                default:
                    startActivity(new Intent(SplashActivity.this,NoLoginMainActivity.class));
                    break;
            }
            // Each handled case finishes the splash, so Back does not return to it.
            finish();
        } else if (needGuidance) {
            // Reached when guidance is due but no destination is pending yet.
            ToastUtils.showShortToast(R.string.splash_info);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        Boolean isSucceed = false;
        switch (msg.what) {
            case 1067:
                // Event 1067 carries the login outcome as a Boolean in obj and the error code in
                // arg1.
                isSucceed = (Boolean) msg.obj;
                LogUtils.d(TAG, "handleUIEvent --- msg.arg1 = " + msg.arg1 + " --- isSucceed = " + isSucceed);
                handleAutoLoginResult(msg.arg1, isSucceed);
                break;

            default:
                break;
        }

    }

    private void handleAutoLoginResult(int errType, boolean isSucceed) {
        LogUtils.d(TAG, "getAutoLoginCallBackDispose --- errType = " + errType + " --- isSucceed = " + isSucceed);
        // A reported success still counts as failed when no login account is set or the code is
        // the password, not-logged-in, session-expired, session-error or invalid-user error. In
        // that case the cached session is logged out and the login path follows.
        if (isSucceed) {
            if (AccountManager.getLoginAccount() != null
                    && errType != ErrMsgUser.EM_USER_PSWINVALID.getValue() && errType != ErrMsgUser.EM_USER_NOTLOGIN.getValue()
                    && errType != ErrMsgUser.EM_USER_SESEXPIRE.getValue() && errType != ErrMsgUser.EM_USER_SESERR.getValue() && errType != ErrMsgUser.EM_USER_INVALID
                    .getValue()) {
                gotoLocalBrowse();
            }else {
                UserInfoCache.getInstance().logout();

                handler.sendEmptyMessageDelayed(MSG_GO_LOGIN, 0);
            }
        } else {
            LogUtils.d(TAG, "getAutoLoginCallBackDispose --- autoLoginAccount is  null = " + (autoLoginAccount == null));
            // On a failed or timed-out login, the cached account is used offline if
            // isValidLoginAccount accepts it.
            if (autoLoginAccount != null && autoLoginAccount.isValidLoginAccount()) {

                gotoLocalBrowse();

            } else {
                handler.sendEmptyMessageDelayed(MSG_GO_LOGIN, 0);
            }
        }
    }

    /**
     * Callback for the init log upload; it only logs, so upload failures never block the splash.
     */
    private LoginStateChecker.DataCallback createSendLogCallback(final String logMsg) {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "sendLogCallBack : onError, str=" + str + ", strLogMsg = " + logMsg);
            }

            @Override
            public void onDataReceived(byte[] buf) {
                boolean isSucess = false;

                try {
                    Wire wire = new Wire();
                    // Decodes the reply as a protobuf Response. Success needs a head whose ret
                    // equals the system success code, and any parse error counts as failure.
                    Response responseMsg = wire.parseFrom(buf, Response.class);
                    Response.ResponseHead responseHead = responseMsg.head;
                    LogUtils.d(TAG, "sendLogCallBack : responseHead = " + responseHead);
                    if (responseHead != null && responseHead.ret.intValue() == ErrMsgSys.EM_SYS_SUC.getValue()) {
                        isSucess = true;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (!isSucess) {
                    LogUtils.e(TAG, "sendLogCallBack : onError, isSucess=" + isSucess + ", strLogMsg = " + logMsg);
                }

            }
        };

    }
}
