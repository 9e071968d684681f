/*
 * Base activity for the app's screens, sharing app-wide behaviour across them. It registers for
 * the exit-app broadcast in onCreate and unregisters it in onDestroy, and marks the application as
 * foreground on each resume. On pause it queues a delayed foreground check on a static handler,
 * and the next resume cancels it. Static flags shared by all instances let the server version
 * check and the update dialog run once until the exit broadcast resets them. It also reads push
 * and notification launch extras, which finish uses to decide whether to reopen the app.
 */
package com.obnoro.llb.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.Window;
import android.view.WindowManager;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.constant.IntentExtras;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.net.SysApi;
import com.obnoro.llb.posts.PostsManager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.obnoro.llb.posts.UpdateHelper;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.SysGetVersionResp;
import com.velraria.utils.IntentUtils;
import com.velraria.utils.StatusBarUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.KeyboardUtils;

import io.rong.imkit.RongIM;

import java.util.List;

/**
 * 应用程序的Activity基类
 */
@SuppressLint("NewApi")
public class BaseActivity extends FragmentActivity implements UIEventListener {
    
    // ////////////////////////////////////////////////////////////////////////////////////////
    // 常量定义
    public final static int ACTIVITY_TYPE_OTHER = 0;
    public final static int ACTIVITY_TYPE_MAIN = 1;
    
    /**
     * Sent with a 100 ms delay from onPause and removed in onResume, so moving between two of
     * these activities cancels it and only leaving the app lets the foreground check run.
     */
    public static final int MSG_FOREGROUND_CHECK = 10086;
    
    public static final String EXTRA_ACTIVITY_TITLE_NAME = "activityTitleName";
    
    public static final String EXTRA_PRE_ACTIVITY_TAG_NAME = "preActivityTagName";
    public static final String EXTRA_PRE_ACTIVITY_SLOT_TAG_NAME = "preActivitySlotTagName";
    public static final String EXTRA_PRE_ACTIVITY_PUSH_INFO = "preActivityPushInfo";
    public static final String EXTRA_PRE_ACTIVITY_TAG_INFO = "preActivityTagInfo";
    
    public static final String EXTRA_PAGE_FROM= "com.obnoro.llb.key.PAGE_FROM";
    public static final String EXTRA_CATEGORY_ID = "com.obnoro.llb.CATATORY_ID";
    
    // 变量定义
    // ////////////////////////////////////////////////////////////////////////////////////////
    private static final String TAG = BaseActivity.class.getSimpleName();
    
    /**
     * Static, so shared by every instance; versionChecked becomes true only after a successful
     * server reply, so a failed check is retried on the next resume, and both flags go back to
     * false when the exit-app broadcast arrives.
     */
    private static boolean versionChecked = false;
    private static boolean updateDialogShown = false;
    
    /**
     * Created without an explicit Looper, so it binds to the looper of the thread that loads the
     * class; being static, it outlives any single activity and can run the check after the paused
     * activity is gone.
     */
    static Handler handler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_FOREGROUND_CHECK:
                checkAppInForeground();
                break;
            default:
                break;
            }
        }
    };
    
    private Context mContext;
    
    private Dialog mDialog;
    
    /**
     * Runs in each live instance when the exit-app action is broadcast: it clears the shared flags
     * and RongIM token state, logs out of RongIM (errors are only printed), clears post data, and
     * finishes with noAppRelaunch set.
     */
    private BroadcastReceiver exitAppReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.d(TAG, "mExitAppReceiver onReceive begin...");
            versionChecked = false;
            updateDialogShown = false;
            PaoMoApplication.getInstance().rongUserPair = null;
            PaoMoApplication.getInstance().rongTokenRetryCount = 0;
            
            try {
                if (RongIM.getInstance() != null) {
                    RongIM.getInstance().logout();
                    LogUtils.d(TAG, "mExitAppReceiver onReceive rongIm.disconnect()...");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            clearLoginState();
            // Must be set before finishOnExitApp, because finish reads it to decide whether to
            // relaunch the app.
            noAppRelaunch = true;
            finishOnExitApp(intent);
        }
    };
    
    /**
     * Subclasses can override this to react differently to the exit broadcast and receive its
     * intent; the base finishes only if not already finishing.
     */
    protected void finishOnExitApp(Intent extra) {
        if (!isFinishing()) {
            finish();
        }
    }
    
    protected void clearLoginState() {
        if (PostsManager.getInstance() != null) {
            PostsManager.getInstance().clearAllData();
        }
    }
    
    protected boolean noAppRelaunch = false;
    protected boolean fromPushTask = false;
    protected boolean fromNotification = false;
    
    /**
     * Any Throwable from the launch, such as an ActivityNotFoundException, is caught and dropped,
     * so callers get no error and nothing opens; startActivityForResult below behaves the same
     * way.
     */
    @Override
    public void startActivity(Intent intent) {
        try {
            super.startActivity(intent);
        } catch (Throwable e) {
        }
    }
    
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Throwable e) {
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        
        // 设置进入此页面时的动画 从右往左进入
        this.overridePendingTransition(R.anim.activity_right_in, R.anim.activity_left_out);
        
        // Registered on every created activity and matched by unregisterReceiver in onDestroy; the
        // default category is added so broadcasts carrying that category still match the filter.
        IntentFilter filter = new IntentFilter("com.obnoro.llb.action.exit.app");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        registerReceiver(exitAppReceiver, filter);
        
        // Must run before anything reads fromPushTask, fromNotification or noAppRelaunch, which
        // are taken from the launch intent.
        readLaunchExtras();
        
        PushAgent.getInstance(this).onAppStart();
        // Registers for UI event 1087, the same id handled in handleUIEvent and removed in
        // onDestroy.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1087, this);
        
        // API 19 is the first level with FLAG_TRANSLUCENT_STATUS, so older devices keep the
        // default status bar.
        if (Build.VERSION.SDK_INT >= 19) {
            StatusBarUtils.initStatusBar(this);
            setStatusBarTranslucent(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);// 激活状态栏
            tintManager.setTintColor(getResources().getColor(R.color.transparent));
        }
    }
    
    @TargetApi(19)
    private void setStatusBarTranslucent(boolean makeTranslucent) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (makeTranslucent) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }
    
    /**
     * Example: IS_FROM_PUSH_CLICK "true" sets fromPushTask, with false as the fallback passed to
     * the parser; SELF_LINK "1" sets noAppRelaunch, any other non-empty value clears it, and an
     * absent or empty key leaves the field at false.
     */
    private void readLaunchExtras() {
        Bundle extras = IntentUtils.getExtras(getIntent());
        if (extras != null) {
            String strSource = extras.getString(IntentExtras.IS_FROM_PUSH_CLICK);
            if (!TextUtils.isEmpty(strSource)) {
                this.fromPushTask = StringUtils.parseBooleanValue(strSource, false);
            }
            if (extras.containsKey(IntentExtras.FROM_ACTION)) {
                this.fromNotification = extras.getBoolean(IntentExtras.FROM_ACTION);
            }
            if (extras.containsKey(IntentExtras.SELF_LINK)
                    && !TextUtils.isEmpty(extras.getString(IntentExtras.SELF_LINK))) {
                this.noAppRelaunch = extras.getString(IntentExtras.SELF_LINK).equals("1");
            }
        }
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        // Delayed rather than run at once so the next activity's onResume, which removes this
        // message, can cancel it first.
        handler.sendEmptyMessageDelayed(MSG_FOREGROUND_CHECK, 100);
        // Dismisses a dialog stored through setCurrentDialog so it does not stay up after the
        // activity leaves the front.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        handler.removeMessages(MSG_FOREGROUND_CHECK);
        this.notifyAppForeground();
        PaoMoApplication.setCurrentBaseActivity(this);
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        if (!versionChecked) {
            this.checkVersionUpdate();
        }
        
        // With no RongIM user pair, for example after the exit broadcast cleared it, the retry
        // counter is reset before the application requests a new token.
        if (PaoMoApplication.getInstance().rongUserPair == null) {
            PaoMoApplication.getInstance().rongTokenRetryCount = 0;
            PaoMoApplication.getInstance().requestRongToken();
        }
    }
    
    private void checkVersionUpdate() {
        requestVersionCheck();
    }
    
    private void requestVersionCheck() {
        SysApi.checkUpdate(mContext, createVersionCallback(), "", "");
    }
    
    /**
     * Parses the reply in two steps: an outer Response whose head carries the return code, then,
     * only when that code equals EM_SYS_SUC, the body bytes as a SysGetVersionResp. An error code,
     * or an exception thrown before the flag is set, leaves versionChecked false so the check
     * repeats on the next resume.
     */
    private DataCallback createVersionCallback() {
        
        return new DataCallback() {
            
            @Override
            public void onError(final String error) {
                LogUtils.d("pao_protocal", "checkAppNewVersionCallBack : onError=" + error);
            }
            
            @Override
            public void onDataReceived(final byte[] result) {
                try {
                    Wire wire = new Wire();
                    Response responseBody = wire.parseFrom(result, Response.class);
                    Response.ResponseHead responseHead = responseBody.head;
                    LogUtils.d("pao_protocal", "checkAppNewVersionCallBack : responseHead=" + responseHead);
                    if (responseHead != null && responseHead.ret == ErrMsgSys.EM_SYS_SUC.getValue()) {
                        SysGetVersionResp response = wire.parseFrom(responseBody.body.toByteArray(),
                                SysGetVersionResp.class);
                        LogUtils.d("pao_protocal", "checkAppNewVersionCallBack : responseBody=" + response);
                        // Set as soon as the body parses, even when no newer version is reported,
                        // so no further checks run until the exit broadcast resets it.
                        versionChecked = true;
                        // A reply counts as an update only with non-empty version, name and url
                        // and a version number above the local code; for example "120" against
                        // local code 119 passes, while a non-numeric version parses to the default
                        // 0 and never passes.
                        if (response != null && !TextUtils.isEmpty(response.version)
                                && !TextUtils.isEmpty(response.versionname) && !TextUtils.isEmpty(response.url)
                                && StringUtils.parseIntValue(response.version, 0) > AccountManager.getVersionCode()) {
                            AccountManager.setSysVersion(response);
                            PaoMoApplication.getInstance().getMainHandler()
                                    .sendEmptyMessage(1004);
                            boolean isNotify = response.isnotify;
                            boolean forceUpdate = response.forceupdate;
                            // Opens the dialog at most once until reset, only when the server asks
                            // to notify, and then either for a forced update or when
                            // UpdateHelper.isSameVersion returns false for this reply.
                            if (!updateDialogShown
                                    && isNotify
                                    && (forceUpdate || (!UpdateHelper.isSameVersion(response)))) {
                                Intent intent = new Intent(mContext, UpdateDialogActivity.class);
                                intent.putExtra("response", response);
                                // The force extra is added only when true, so for optional updates
                                // the dialog finds it absent rather than false.
                                if (forceUpdate) {
                                    intent.putExtra("force", true);
                                }
                                mContext.startActivity(intent);
                                updateDialogShown = true;
                            }
                            
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        
    }
    
    /**
     * Marks the application as connected and posts message 1001 to its main handler; onResume
     * calls it each time.
     */
    protected void notifyAppForeground() {
        PaoMoApplication.getInstance().setConnectedState(true, 0);
        PaoMoApplication.getInstance().getMainHandler().sendEmptyMessage(1001);
    }
    
    @Override
    protected void onDestroy() {
        unregisterReceiver(exitAppReceiver);
        // Compared with this instance so that destroying an older activity after a newer one
        // resumed does not clear the newer registration.
        if (PaoMoApplication.getCurrentBaseActivity() == this) {
            PaoMoApplication.setCurrentBaseActivity(null);
        }
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1087, this);
        super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 判断按键是否用户按下BACK键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Screens of type OTHER return false without calling the superclass, so this method
            // does not handle their back key.
            if (getActivityType() == ACTIVITY_TYPE_OTHER) {
                return false;
            }
            // 如果是由于fromNotification 启动的, 直接结束, 由finish检查是否需要启动App
            if (fromNotification || fromPushTask) {
                finish();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    public void finish() {
        // 如果是由于fromNotification 启动的, 进行检查, 是否需要启动App
        if (!noAppRelaunch && (fromNotification || fromPushTask)) {
            // Reopens the app by package name when no MainActivity instance exists or the
            // application reports it is not connected; for example, a push that opened this screen
            // on a cold start leaves no MainActivity, so closing the screen opens the app.
            if (MainActivity.getInstance() == null
                    || (MainActivity.getInstance() != null && !PaoMoApplication.getInstance().isConnected())) {
                // 启动App页面
                KeyboardUtils.openAppByPackageName(PaoMoApplication.getInstance().getPackageName(), null);
            }
        }
        // The exit transition is set after super.finish so it applies to this closing activity.
        super.finish();
        if (isExitAnimationEnabled()) {
            overridePendingTransition(R.anim.activity_left_in, R.anim.activity_right_out);
        }
    }
    
    /**
     * 当字类要退出界面时是否启用退出动画
     */
    public boolean isExitAnimationEnabled() {
        return true;
    }
    
    /**
     * 子类可以重写该方法
     */
    public int getActivityType() {
        return ACTIVITY_TYPE_MAIN;
    }
    
    protected boolean isBackEnabled() {
        return true;
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // One placeholder item makes the menu exist, while onMenuOpened below returning false
        // keeps it from being shown.
        menu.add("menu");
        return true;
    }
    
    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        return false;
    }
    
    /**
     * Compares the package of the top activity in the first running task with the app's own
     * package and sets the connected state to false or true from that.
     */
    protected static void checkAppInForeground() {
        // Without GET_TASKS, or with an empty task list, the connected state stays unchanged.
        if (PaoMoApplication.getInstance().checkCallingOrSelfPermission(Manifest.permission.GET_TASKS) == PackageManager.PERMISSION_GRANTED) {
            ActivityManager activityManager = (ActivityManager) PaoMoApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningTaskInfo> appTask = activityManager.getRunningTasks(1);
            if (appTask != null && !appTask.isEmpty()) {
                if (!appTask.get(0).topActivity.getPackageName().equals(PaoMoApplication.getInstance().getPackageName())) {
                    PaoMoApplication.getInstance().setConnectedState(false, 0);
                } else {
                    PaoMoApplication.getInstance().setConnectedState(true, 0);
                }
            }
        }
    }
    
    /**
     * A null argument is ignored, so the previously stored dialog is kept and still dismissed on
     * the next pause.
     */
    public void setCurrentDialog(Dialog dialog) {
        if (dialog != null) {
            this.mDialog = dialog;
        }
    }
    
    protected boolean isTitleBarEnabled() {
        return true;
    }
    
    @Override
    public void handleUIEvent(Message msg) {
        // Message 1087 resets the retry counter and requests a new RongIM token, the same step
        // onResume takes when no user pair exists.
        switch (msg.what) {
        
        case 1087:
            PaoMoApplication.getInstance().rongTokenRetryCount = 0;
            PaoMoApplication.getInstance().requestRongToken();
            break;
        
        default:
            break;
        }
    }
    
    @Override
    public Resources getResources() {
        final Resources res = super.getResources();
        Configuration configuration = new Configuration();
        configuration.setToDefaults();
        res.updateConfiguration(configuration, res.getDisplayMetrics());
        return res;
    }
}
