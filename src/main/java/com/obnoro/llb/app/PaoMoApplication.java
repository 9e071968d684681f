/*
 * Sets up the app process at launch, choosing what to start from the running process's name, and
 * holds app-wide state: the current activities, a connection flag, weakly held low-memory
 * listeners and the last location fix. In the main process onCreate calls init(), which creates
 * mainHandler; the IM and connection callbacks post to that handler, so they depend on init()
 * having run first. The IM flow runs requestRongToken, then the token callback parses the response
 * and stores rongUserPair, then connectRongIm, whose success installs the user info provider and
 * message listener. Location is one-shot: LocationReceiver takes the first fix, saves it into
 * AppConfig and stops the client.
 */
package com.obnoro.llb.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.SDKInitializer;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.squareup.wire2.Wire;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.youzan.sdk.YouzanSDK;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.activity.BaseActivity;
import com.obnoro.llb.events.DispatchHandler;
import com.obnoro.llb.events.MessageRouter;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.FriendsUserInfo;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetIMTokenResp;
import com.obnoro.llb.push.PushClickHandler;
import com.obnoro.llb.push.PushNotificationHandler;
import com.obnoro.llb.task.TaskManager;
import com.obnoro.llb.task.init.InitTask;
import com.velraria.utils.AppInitializer;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ProcessUtils;
import com.obnoro.llb.view.TextInputProvider;

import dalvik.system.DexClassLoader;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.widget.provider.ImageInputProvider;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.push.RongPushClient;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.ArrayList;

public class PaoMoApplication extends MultiDexApplication {

    /**
     * Value that init() gives initState; isInitialized() compares against it, so the -1 start
     * value means init() has not run.
     */
    static final int DEFAULT_STATE = 0;
    public static final String ACTION_UPDATE_STATUS = "com.umeng.message.example.action.UPDATE_STATUS";

    private static final String TAG = PaoMoApplication.class.getSimpleName();

    /**
     * Assigned in onCreate, so it is null before the Application is created; getInstance() and
     * initDoneRunnable rely on it being set.
     */
    private static PaoMoApplication instance = null;
    /**
     * Static references set from outside this class; they keep the given activity reachable until
     * replaced with another one or with null.
     */
    private static  BaseActivity currentBaseActivity = null;
    private static Activity currentActivity = null;
    /**
     * volatile so the unsynchronized first check in initDoneRunnable and isInitDone() on other
     * threads see the write made inside the synchronized block.
     */
    private static volatile boolean initDone = false;

    private DispatchHandler mainHandler;
    private MessageRouter sessionManager;
    /**
     * Stays -1 in every process where init() is not called, which is every process other than the
     * main one.
     */
    private int initState = -1;
    private boolean connected = false;
    /**
     * Epoch milliseconds of the last updateLastActiveTime() call; 0 until it is first called.
     */
    long lastActiveTime = 0L;
    /**
     * Weak references so a registered listener is not kept alive by the Application; entries whose
     * referent was collected are pruned lazily by removeListener and onLowMemory.
     */
    private ArrayList<WeakReference<LowMemoryListener>> activeListeners;
    private boolean initialLaunch = true;
    private boolean freshInstall = false;
    private boolean versionUpgraded = false;

    /**
     * Upper bound on token requests per process; requestRongToken checks it before sending.
     */
    private static final int MAX_RONG_TOKEN_RETRIES = 5;

    /**
     * Counts requests sent, not failures, and nothing in this class resets it, so after five
     * requests a successful token does not allow further calls.
     */
    public static int rongTokenRetryCount = 0;
    /**
     * Written by the token callback with the user id and token from the server; stays null until a
     * successful response is parsed.
     */
    public static Pair<String/*userId*/, String/*token*/> rongUserPair = null;


    /**
     * Handed out by getInitDoneRunnable so other code can mark startup finished; the double check
     * means the lock is taken only until the flag is first set.
     */
    private static Runnable initDoneRunnable = new Runnable() {
        @Override
        public void run() {
            // 双重检查，只置位一次
            if (isInitDone()) {
                return;
            }
            // Locks on instance, so it must run after onCreate has assigned instance; on a null
            // instance the synchronized statement throws NullPointerException.
            synchronized (instance) {
                if (isInitDone()) {
                    return;
                }
                initDone = true;
            }
        }
    };

    /**
     * Order matters: instance is assigned first because the push setup below and the runnables
     * read it; SDKs used by every process are set up before the process-name check, and the Bugly
     * setup and AppInitializer run last in every process.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;

        YouzanSDK.init(this, "demo");

        // Downsampling lets Fresco decode large images at a reduced size instead of full
        // resolution.
        Fresco.initialize(this, ImagePipelineConfig.newBuilder(this).setDownsampleEnabled(true).build());

        // 注册推送服务，每次调用register方法都会回调该接口
        PushAgent mPushAgent = PushAgent.getInstance(instance);
        mPushAgent.setNotificationPlaySound(1); // sdk开启通知声音
        mPushAgent.setNotificationPlayLights(2);
        //sdk关闭呼吸灯
        mPushAgent.setNotificationPlayVibrate(2); // sdk关闭震动
        mPushAgent.setMessageHandler(new PushNotificationHandler());
        /**
         * 该Handler是在IntentService中被调用，故如果需启动Activity，需添加Intent.FLAG_ACTIVITY_NEW_TASK
         * */
        mPushAgent.setNotificationClickHandler(new PushClickHandler());
        // The registration id is not kept from this callback; getDeviceToken reads it back from
        // the PushAgent when asked.
        mPushAgent
                .register(new IUmengRegisterCallback() {

                    @Override
                    public void onSuccess(String deviceToken) {
                    }

                    @Override
                    public void onFailure(String s, String s1) {
                    }
                });
        mPushAgent.setDebugMode(false);


        // Created in every process before any addListener or onLowMemory call can reach it.
        activeListeners = new ArrayList<WeakReference<LowMemoryListener>>();


// 在主进程设置信息
        String packageName = this.getPackageName();
        // If the pid lookup yields null or a name outside this package, the ActivityManager scan
        // is used instead; for example a process named io.rong.push does not start with the
        // package name, so its name comes from getCurProcessName.
        String currentProcessName = ProcessUtils.getProcessNameByPid(android.os.Process.myPid());
        if (currentProcessName == null || !currentProcessName.startsWith(packageName)) {
            currentProcessName = getCurProcessName(this);
        }

        LogUtils.d(TAG, "currentProcessName = " + currentProcessName);

        // Only the main process (name equal to the package) and the io.rong.push process
        // initialise the IM SDK; a process named package plus a suffix passes the startsWith test
        // above but fails both equals tests here, so it skips this whole block.
        if (currentProcessName != null &&
                ((packageName != null && currentProcessName.equals(packageName))
                        || currentProcessName.equals("io.rong.push"))) {


            // Main-process-only work: the task pipeline, the version check and location; each
            // risky step is wrapped so a failure does not stop the rest of onCreate.
            if (packageName != null && currentProcessName.equals(packageName)) {
                // 主界面，主线程
                init();

                try {
                    checkVersionUpgrade();
                }catch (Throwable e){
                    e.printStackTrace();
                }

                try {
                    //init baidu sdk
                    LogUtils.d(TAG, "Init BaiDu Location Sdk ...");

                    SDKInitializer.initialize(getApplicationContext());

                    // The listener is registered before the location request starts so the first
                    // fix is not missed, and it is removed again when LocationHelper reports that
                    // starting failed.
                    locationClient = new LocationClient(getApplicationContext());
                    if (locationClient == null) {
                        LogUtils.i("test", "定位mLocationClient为空");
                    } else{
                        locationClient.registerLocationListener(locationReceiver); //注册监听函数
                        if (!LocationHelper.startLocation(this, locationClient)) {
                            locationClient.unRegisterLocationListener(locationReceiver);
                        }
                    }
                }catch (Throwable e){
                    e.printStackTrace();
                }


            }

            LogUtils.d(TAG, "Init RongIm Sdk ...");

            // Mi push is registered with Rong before RongIM.init, in both the main and push
            // processes.
            RongPushClient.registerMiPush(this, "YOUR_MIPUSH_APP_ID", "YOUR_MIPUSH_APP_KEY");
            RongIM.init(this);
            RongIM.setPrimaryInputProvider(new TextInputProvider(RongContext.getInstance()));
            // Private conversations get only the image extension provider; other conversation
            // types are left as the SDK sets them.
            InputProvider.ExtendProvider[] providers = {new ImageInputProvider(RongContext.getInstance()),};
            RongIM.resetInputExtensionProvider(Conversation.ConversationType.PRIVATE, providers);
        }

        // MobclickAgent is told not to catch uncaught exceptions; crash reporting is set up
        // through CrashReport in initBugly right after.
        MobclickAgent.setCatchUncaughtExceptions(false);

        initBugly();
        AppInitializer.getInstance().init(getApplicationContext());
    }

    /**
     * 获取DeviceToken
     */
    public String getDeviceToken(){
        // Queried from the PushAgent on each call and logged; nothing is cached in this class.
        String DeviceToken = PushAgent.getInstance(this).getRegistrationId();
        LogUtils.i("test1","设备号"+DeviceToken);
        return DeviceToken;
    }

    /**
     * Compares the stored version code with the running one; a stored 0 means nothing was saved
     * yet, so it counts as a fresh install. Example: stored 0, current 12 sets both freshInstall
     * and versionUpgraded; stored 12, current 12 sets versionUpgraded to false. The flags are set
     * at once, but the new code is saved only on the background thread after runUpgradeSteps, so
     * if that throws or the process dies first, the next launch sees an upgrade again.
     */
    private void checkVersionUpgrade() {
        int cachedVersionCode = AppPrefs.getInstance().getInt("current_version_code", 0);
        final int currentVersionCode = AccountManager.getVersionCode();
        if (currentVersionCode != cachedVersionCode) {
            if (cachedVersionCode == 0) {
                this.freshInstall = true;
            }

            versionUpgraded = true;

            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        runUpgradeSteps();

                        AppPrefs.getInstance().putValue("current_version_code",
                                currentVersionCode);
                        // AccountManager must be initialised before getCachedKey is read for the
                        // stored value.
                        if (!AccountManager.isInitialized()) {
                            AccountManager.init();
                        }
                        AppPrefs.getInstance().putValue("current_qua",
                                AccountManager.getCachedKey());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } else {
            versionUpgraded = false;
        }
    }

    /**
     * Meaningful only in the main process after onCreate; elsewhere checkVersionUpgrade never runs
     * and both flags stay false.
     */
    public boolean isFreshInstall() {
        return freshInstall;
    }

    public boolean isVersionUpgraded() {
        return versionUpgraded;
    }

    private void runUpgradeSteps() throws IOException {
    }

    public void updateLastActiveTime() {
        lastActiveTime = System.currentTimeMillis();
    }

    /**
     * Broadcasts the exit action so listening components can close, then kills the process half a
     * second later.
     */
    public void exit() {
        final Intent intent = new Intent("com.obnoro.llb.action.exit.app");
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        sendBroadcast(intent);
        killProcessDelayed();
    }

    private void killProcessDelayed() {
        // new Handler() binds to the calling thread's Looper, so exit() must be called from a
        // thread that has one, such as the main thread, or the Handler constructor throws.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The current activity is preferred as the context for
                // MobclickAgent.onKillProcess, with the application context used when none is set.
                Context ctx = PaoMoApplication.getCurrentBaseActivity();
                if (ctx == null) {
                    ctx = PaoMoApplication.getInstance().getApplicationContext();
                }
                if (ctx != null) {
                    MobclickAgent.onKillProcess(ctx);
                }
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        }, 500);
    }

    /**
     * Must run before anything uses getMainHandler(): it creates the handler, routes its messages
     * to the MessageRouter singleton and starts the TaskManager with an InitTask queued.
     */
    public void init() {
        initState = DEFAULT_STATE;
        mainHandler = DispatchHandler.obtain(null);
        sessionManager = MessageRouter.getInstance();
        mainHandler.setReceiver(sessionManager);
        InitTask initTask = new InitTask();
        TaskManager.getInstance().addTask(initTask);
        TaskManager.getInstance().start();
    }

    /**
     * 从assets解出libs.apk，并把它的类加载器插入为当前类加载器的父加载器
     */
    @SuppressLint("NewApi")
    private void loadDexLibs() {
        // Copies assets/libs.apk into files/dlibs, skipping the copy when the file length already
        // equals the stream's available() count, then builds a DexClassLoader on it whose parent
        // is the app loader's old parent. Setting that loader as the app loader's parent by
        // reflection makes lookups check libs.apk before the app's own classes. Any I/O or
        // reflection failure is rethrown as RuntimeException.
        File files = new File(getFilesDir(), "dlibs");
        files.mkdir();
        File apk = new File(files, "libs.apk");
        File dex = new File(files, "opt");
        dex.mkdir();
        try {
            InputStream is = getAssets().open("libs.apk");
            if (apk.length() != is.available()) {
                FileOutputStream os = new FileOutputStream(apk);
                byte[] buffer = new byte[4096];
                int n;
                while ((n = is.read(buffer)) != -1) {
                    os.write(buffer, 0, n);
                }
                os.close();
            }
            is.close();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        ClassLoader cl = getClassLoader();
        ApplicationInfo info = getApplicationInfo();
        // Above Froyo the platform's nativeLibraryDir is used; otherwise the lib path is built
        // under /data/data from the package name.
        String lib = Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO ? info.nativeLibraryDir : "/data/data/"
                + info.packageName + "/lib/";
        DexClassLoader dexCl = new DexClassLoader(apk.getAbsolutePath(),
                dex.getAbsolutePath(), lib, cl.getParent());
        try {
            Field field = ClassLoader.class.getDeclaredField("parent");
            field.setAccessible(true);
            field.set(cl, dexCl);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static PaoMoApplication getInstance() {
        return instance;
    }

    /**
     * Null in any process where init() has not run.
     */
    public DispatchHandler getMainHandler() {
        return mainHandler;
    }

    public MessageRouter getSessionManager() {
        return sessionManager;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Only a real change of state posts a message: true to false posts 1002 and false to true
     * posts 1003, each after delayInMillis; calling with the current value does nothing. Example:
     * connected true, setConnectedState(false, 3000) clears the flag at once and delivers 1002
     * three seconds later. A change needs mainHandler, so init() must have run.
     */
    public void setConnectedState(boolean connected, int delayInMillis) {
        if (this.connected && !connected) {
            this.connected = connected;
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1002), delayInMillis);
        } else if (!this.connected && connected) {
            this.connected = connected;
            mainHandler.sendMessageDelayed(mainHandler.obtainMessage(1003), delayInMillis);
        }
    }

    public static BaseActivity getCurrentBaseActivity() {
        return currentBaseActivity;
    }

    public static void setCurrentBaseActivity(BaseActivity currentBaseActivity) {
        PaoMoApplication.currentBaseActivity = currentBaseActivity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static void setCurrentActivity(Activity currentActivity) {
        PaoMoApplication.currentActivity = currentActivity;
    }

    public static Runnable getInitDoneRunnable() {
        return initDoneRunnable;
    }

    public static boolean isInitDone() {
        return initDone;
    }

    /**
     * True only after init() has set initState.
     */
    public boolean isInitialized() {
        return initState == DEFAULT_STATE;
    }

    private LocationClient locationClient;

    public LocationClient getLocationClient() {
        return locationClient;
    }

    public Class<?> getPushTargetClass() {
        return null;
    }

    public Intent getPushTargetIntent() {
        return null;
    }

    /**
     * Duplicates are not checked, so a listener added twice is notified twice per low-memory call.
     */
    public void addListener(LowMemoryListener l) {
        if (l != null) {
            activeListeners.add(new WeakReference<PaoMoApplication.LowMemoryListener>(l));
        }
    }

    /**
     * Single pass that removes every entry for l and every cleared reference; the index advances
     * only when nothing was removed, so the element shifted into slot i is still checked.
     */
    public void removeListener(LowMemoryListener l) {
        if (l != null) {
            int i = 0;
            while (i < activeListeners.size()) {
                LowMemoryListener listener = activeListeners.get(i).get();
                if (listener == null || listener == l) {
                    activeListeners.remove(i);
                } else {
                    i++;
                }
            }
        }
    }

    /**
     * Notifies live listeners in registration order and drops cleared references on the way, using
     * the same index-advance rule as removeListener.
     */
    @Override
    public void onLowMemory() {
        super.onLowMemory();
        int i = 0;
        while (i < activeListeners.size()) {
            LowMemoryListener l = activeListeners.get(i).get();
            if (l == null) {
                activeListeners.remove(i);
            } else {
                l.onLowMemory();
                i++;
            }
        }
    }

    public interface LowMemoryListener {
        public void onLowMemory();
    }

    /**
     * Runs on the background executor: reads the BUGLY_APPID integer from the manifest meta-data,
     * where 0 means absent, and only a non-zero id starts CrashReport with the channel and version
     * from AccountManager. Any failure is logged and startup goes on without crash reporting.
     */
    private void initBugly() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                ApplicationInfo appInfo = null;
                try {
                    appInfo = instance.getPackageManager().getApplicationInfo(PaoMoApplication.this.getPackageName(), PackageManager.GET_META_DATA);
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                if (appInfo == null) {
                    LogUtils.e(TAG, "initBugly --- init fail! appInfo is null.");
                    return;
                }
                long buglyAppID = appInfo.metaData.getInt("BUGLY_APPID", 0);
                LogUtils.d(TAG, "initBugly --- buglyAppID = " + buglyAppID);
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(PaoMoApplication.this.getApplicationContext());
                strategy.setAppChannel(AccountManager.getChannelId());
                strategy.setAppVersion(AccountManager.getVersionName());
                if (buglyAppID != 0) {
                    try {
                        CrashReport.initCrashReport(instance, String.valueOf(buglyAppID), true, strategy);
                        LogUtils.i(TAG, "initBugly --- initCrashReport sucess.");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.e(TAG, "initBugly --- init fail! buglyAppID is null.");
                }
            }
        });
    }

    /**
     * 请求融云token，最多请求MAX_RONG_TOKEN_RETRIES次
     */
    public void requestRongToken() {
        // The count goes up when a request is sent, not when it fails, so at most five requests go
        // out per process. Example: the fifth call sends and sets the count to 5; the sixth only
        // logs the warning.
        if (rongTokenRetryCount >= MAX_RONG_TOKEN_RETRIES) {
            LogUtils.w(TAG, "get_rong_token_current_times=" + rongTokenRetryCount + ", exceed max time " + MAX_RONG_TOKEN_RETRIES);
        } else {
            UserRequests.getImToken(this, createRongTokenCallback());
            rongTokenRetryCount++;
        }
    }


    /**
     * On success, ret equal to EM_USER_SUC, the body is parsed into UserGetIMTokenResp and the
     * user id and token are stored in rongUserPair. If a logged-in account with uin above 0
     * exists, that uin is recorded and the IM current user info is set from it. connectRongIm is
     * then called whether or not an account is present. Parse errors are printed and swallowed,
     * and onError only logs, so a failure leads to no retry from here.
     */
    private LoginStateChecker.DataCallback createRongTokenCallback() {
        return new LoginStateChecker.DataCallback() {
            // This TAG hides the outer class TAG inside the callback, so its logs use a separate
            // tag.
            private final String TAG = "pao_protocal";

            @Override
            public void onError(String errorPrompt) {
                LogUtils.d(TAG, "getRongImTokenCallBack : onError=" + errorPrompt);
            }

            @Override
            public void onDataReceived(final byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d(TAG, "getRongImTokenCallBack : responseHead=" + responseHead);
                    if (responseHead != null && responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue())  //success
                    {
                        UserGetIMTokenResp responseBody = wire.parseFrom(response.body.toByteArray(), UserGetIMTokenResp.class);
                        LogUtils.d(TAG, "getRongImTokenCallBack : responseBody.userid=" + (responseBody != null ? responseBody.userid : null));
                        if (responseBody != null) {
                            rongUserPair = Pair.create(responseBody.userid, responseBody.token);
                            if (AccountManager.getLoginAccount() != null && AccountManager.getLoginAccount().getUin() > 0) {
                                AppPrefs.getInstance().addLoginSuccessUser((int) AccountManager.getLoginAccount().getUin());
                                final LoginAccount loginAccount = AccountManager.getLoginAccount();
                                final UserInfo userInfo = new UserInfo(responseBody.userid, loginAccount.getName(), Uri.parse(loginAccount.getHeadImageUrl()));
                                if (RongContext.getInstance() != null) {
                                    RongContext.getInstance().setCurrentUserInfo(userInfo);
                                }
                            }

                            connectRongIm(rongUserPair.second);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        };
    }

    /**
     * Scans running processes for this pid and returns its name, or null when no entry matches.
     */
    public static String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager
                .getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;

    }

    /**
     * 链接融云服务器
     **/
    private void connectRongIm(String token) {
        // Connects only from the main process, comparing the package name with the scanned process
        // name.
        if (getApplicationInfo().packageName.equals(getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {
                @Override
                public void onTokenIncorrect() {
                    Log.d("LoginActivity", "--onTokenIncorrect");
                }

                @Override
                public void onSuccess(String s) {
                    LogUtils.d(TAG, "Rong Im Login successfully:" + s);
                    // On a successful connect, posts message codes 1018 and 1088 to the main
                    // handler, then installs the user info provider with caching enabled and the
                    // receive listener, so these are set only once a connect succeeds.
                    android.os.Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1018);
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(message);

                    android.os.Message message2 = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1088);
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(message2);

                    RongIM.setUserInfoProvider(userInfoProvider, true);
                    RongIM.setOnReceiveMessageListener(messageListener);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    Log.d("LoginActivity", "--onError" + errorCode);
                }
            });
        }
    }

    /**
     * One-shot receiver: it unregisters itself before handling the fix, so later callbacks from
     * the client are not handled, and it stops the client at the end.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            locationClient.unRegisterLocationListener(locationReceiver); //注销监听函数
            if (location != null) {
                StringBuffer sb = new StringBuffer(256);
                sb.append("手机定位结果 ");
                sb.append("\ntime : ");
                sb.append(location.getTime());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\nprovince : ");
                sb.append(location.getProvince());
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndistinct : ");
                sb.append(location.getDistrict());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                String addStr = "";

                // Only GPS, network, cache and offline results replace lastLocation; any other
                // location type is only logged, so lastLocation keeps its earlier value, which may
                // still be null.
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    lastLocation = location;
                    addStr = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());

                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    lastLocation = location;
                    String operatorsStr = "";
                    switch (location.getOperators()) {
                        case 0:
                            operatorsStr = "[未知运营商]";
                            break;
                        case 1:
                            operatorsStr = "[中国移动]";
                            break;
                        case 2:
                            operatorsStr = "[中国联通]";
                            break;
                        case 3:
                            operatorsStr = "[中国电信]";
                            break;
                        default:
                            operatorsStr = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append(operatorsStr);
                    addStr = "[通过无线网络定位]";
                } else if (location.getLocType() == BDLocation.TypeCacheLocation) {
                    lastLocation = location;
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                    lastLocation = location;
                }
                sb.append("\nLocType : ");
                sb.append(location.getLocType());
                sb.append(addStr);

                LogUtils.i(TAG, sb.toString());
            }

            // The stored fix, new or earlier, is copied into AppConfig as city, latitude and
            // longitude.
            if (lastLocation != null) {
                double latitude = lastLocation.getLatitude();
                double longitude = lastLocation.getLongitude();
                AppConfig.setLocationCity(PaoMoApplication.this, lastLocation.getCity());
                AppConfig.setLatitude(PaoMoApplication.this, latitude);
                AppConfig.setLongitude(PaoMoApplication.this, longitude);
            }

            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }

        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }

    /**
     * Created when the Application object is constructed, so it already exists when onCreate
     * registers it.
     */
    private LocationReceiver locationReceiver = new LocationReceiver();

    /**
     * Public and written by LocationReceiver; null until a fix of an accepted type arrives.
     */
    public BDLocation lastLocation = null;

    final RongIMClient.OnReceiveMessageListener messageListener = new RongIMClient.OnReceiveMessageListener() {

        /**
         * 收到消息的处理。
         * @param message 收到的消息实体。
         * @param left 剩余未拉取消息数目。
         * @return 收到消息是否处理完成，true 表示自己处理铃声和后台通知，
         * false 走融云默认处理方式。
         */
        @Override
        public boolean onReceived(Message message, int left) {
            // Each incoming message posts code 1018, the same code a successful connect posts.
            android.os.Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1018);
            getInstance().getMainHandler().sendMessage(msg);

            return false;
        }
    };
    final RongIM.UserInfoProvider userInfoProvider = new RongIM.UserInfoProvider() {

        /**
         * 获取用户信息。
         *
         * @param userId 用户 Id。
         * @return 用户信息。
         */
        @Override
        public UserInfo getUserInfo(String userId) {
            // Decrypts the IM user id to an integer uin; a decrypt or parse failure leaves 0. A
            // positive uin is looked up in ChatManager; otherwise the fixed customer-service id is
            // looked up as user 2. A lookup that finds nothing, or any other id, returns null. An
            // empty portrait gives a null Uri rather than a parsed empty one.
            int user = 0;
            String userName = null;
            String userPortraitUri = null;
            try {
                // parseIntValue falls back to 0 when the decrypted text is not a number, which
                // sends the id to the customer-service check below.
                user = StringUtils.parseIntValue(CryptoUtils.decrypt(userId, "YOUR_DECRYPT_KEY"), 0);
            } catch (Throwable t) {
                LogUtils.e(TAG, "getUserInfo(" + userId + ") error", t);
            }
            if (user > 0) {
                FriendsUserInfo userInfo = ChatManager.getInstance().getUserInfo(user);
                if (userInfo != null) {
                    userName = userInfo.nick;
                    userPortraitUri = userInfo.headPortrait;
                    if (TextUtils.isEmpty(userPortraitUri)) {
                        return new UserInfo(userId, userName, null);
                    } else {
                        return new UserInfo(userId, userName, Uri.parse(userPortraitUri));
                    }
                }
            } else if (userId.equals("KEFU1429494545627")) {//客服
                FriendsUserInfo userInfo = ChatManager.getInstance().getUserInfo(2);
                if (userInfo != null) {
                    userName = userInfo.nick;
                    userPortraitUri = userInfo.headPortrait;
                    if (TextUtils.isEmpty(userPortraitUri)) {
                        return new UserInfo(userId, userName, null);
                    } else {
                        return new UserInfo(userId, userName, Uri.parse(userPortraitUri));
                    }
                }
            }
            return null;
        }
    };
}
