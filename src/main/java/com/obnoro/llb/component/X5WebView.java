/*
 * A com.tencent.smtt WebView that, once configure is called, applies JavaScript, storage, cache,
 * zoom and layer settings, installs its chrome, page and download clients, and builds a user agent
 * tagged with the current network type. The constructor only strips three named JavaScript
 * interfaces and sets a white background, so configure must run before pages load; it stores the
 * bridge and callbacks that setClients hands to the clients. As a ConnectivityListener it rebuilds
 * the user agent on connect and on network change. pauseWebView, resumeWebView and destroyView
 * drive the view's lifecycle, partly through reflection whose failures are swallowed or only
 * printed.
 */
package com.obnoro.llb.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ZoomButtonsController;

import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.obnoro.llb.component.X5ChromeClient;
import com.obnoro.llb.http.NetworkSnapshot;
import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.js.JsBridge;
import com.obnoro.llb.posts.NetworkChangeNotifier;
import com.velraria.utils.DeviceUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.PerfHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class X5WebView extends WebView implements NetworkChangeNotifier.ConnectivityListener {

    private Context mContext;

    private static final String TAG = X5WebView.class.getSimpleName();
    /**
     * Read once at class load and reused by every instance for the version checks in configure and
     * setClients.
     */
    private static final int sdkVersion = KeyboardUtils.getAndroidSDKVersion();
    /**
     * Exact model names for which isSupportedDevice returns false, skipping the reflective
     * overview and zoom tweaks in configure.
     */
    private static ArrayList<String> blockedModels = new ArrayList<>();
    /**
     * Exact model names for which supportsFullScreenVideo returns false.
     */
    private static ArrayList<String> fullScreenBlockedModels;

    static {
        blockedModels.add("MT870");
        blockedModels.add("XT910");
        blockedModels.add("XT928");
        blockedModels.add("MT917");
        blockedModels.add("Lenovo A60");

        fullScreenBlockedModels = new ArrayList<>();
        fullScreenBlockedModels.add("GT-N7100");
        fullScreenBlockedModels.add("GT-N7102");
        fullScreenBlockedModels.add("GT-N7105");
        fullScreenBlockedModels.add("GT-N7108");
        fullScreenBlockedModels.add("GT-N7108D");
        fullScreenBlockedModels.add("GT-N7109");
    }

    private WebChromeClient chromeClient;
    private WebSettings webSettings = null;

    private WebViewCallback chromeCallback;
    private FullScreenCallback pageCallback;
    private JsBridge jsBridge;
    private X5WebViewConfig extraSettings;

    /**
     * Looks up removeJavascriptInterface on the runtime class by reflection and removes three
     * named interfaces. Any failure, including the method not existing, is swallowed so
     * construction always continues.
     */
    private void removeJsInterfaces() {
        try {
            Method pm = this.getClass().getMethod("removeJavascriptInterface", new Class[]{String.class});
            if (pm != null) {
                pm.invoke(this, new Object[]{"searchBoxJavaBridge_"});
                pm.invoke(this, new Object[]{"accessibility"});
                pm.invoke(this, new Object[]{"accessibilityTraversal"});
            }
        } catch (Throwable e) {
            ;
        }
    }

    public static final String PRE_ACTIVITY_TAG_KEY = "preActivityTagName";

    public X5WebView(Context context) {
        this(context, (AttributeSet) null);
    }

    public X5WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        removeJsInterfaces();

        setBackgroundColor(context.getResources().getColor(android.R.color.white));
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void configure(JsBridge jsBridge, WebViewCallback chromeCallback, FullScreenCallback pageCallback, X5WebViewConfig extraSettings) {
        this.jsBridge = jsBridge;
        this.chromeCallback = chromeCallback;
        this.pageCallback = pageCallback;

        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);
        setScrollbarFadingEnabled(true);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Fetched before updateUserAgent, which returns early while webSettings is null.
        webSettings = getSettings();

        // Stored before updateUserAgent so that its userAgent suffix is included in the first user
        // agent built.
        this.extraSettings = extraSettings;
        updateUserAgent();

        // With a null config, zoom controls and cache mode keep their WebSettings defaults.
        if (extraSettings != null) {
            webSettings.setBuiltInZoomControls(extraSettings.builtInZoomControls);
        }

        webSettings.setJavaScriptEnabled(true);

        if (extraSettings != null) {
            webSettings.setCacheMode(extraSettings.cacheMode);
        }

        webSettings.setSavePassword(false);

        // Plugins are turned on only from API 8 through API 17.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

        webSettings.setAppCacheEnabled(true);
        // web 页面缓存路径
        webSettings.setAppCachePath(FileUtils.getWebViewCacheDirectory());
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(FileUtils.getWebViewCacheDirectory());
        webSettings.setGeolocationEnabled(true);
        // web 页面定位缓存路径
        webSettings.setGeolocationDatabasePath(FileUtils.getWebViewCacheDirectory());

        // Zero is also the config default, and applyHardwareMode does nothing for it.
        int mode = 0;
        if (extraSettings != null) {
            mode = extraSettings.hardwareMode;
        }
        applyHardwareMode(mode);

        // Each reflective call below has its own try, so a missing method skips only that one
        // step.
        if (isSupportedDevice()) {
            if (sdkVersion >= Build.VERSION_CODES.ECLAIR_MR1) {
                try {
                    Method loadWithOverviewMode = webSettings.getClass().getMethod("setLoadWithOverviewMode", new Class[] {
                            Boolean.TYPE
                    });
                    loadWithOverviewMode.invoke(webSettings, new Object[] {
                            Boolean.valueOf(true)
                    });
                } catch (Exception e) {
                    ;
                }
            }

            if (DeviceUtils.multiTouchSupported) {
                // Below API 11, the private mZoomButtonsController field of the imported WebView
                // class is swapped for a controller whose controls are hidden; from API 11 on,
                // setDisplayZoomControls(false) is called instead.
                if (sdkVersion < Build.VERSION_CODES.HONEYCOMB) {
                    try {
                        Field zoomControllerField = WebView.class.getDeclaredField("mZoomButtonsController");
                        zoomControllerField.setAccessible(true);
                        ZoomButtonsController controller = new ZoomButtonsController(this);
                        controller.getZoomControls().setVisibility(View.GONE);
                        zoomControllerField.set(this, controller);
                    } catch (Exception e) {
                        ;
                    }
                } else {
                    try {
                        Method displayZoomControls = webSettings.getClass().getMethod("setDisplayZoomControls", new Class[]{Boolean.TYPE});
                        displayZoomControls.invoke(webSettings, new Object[]{Boolean.valueOf(false)});
                    } catch (Exception e) {
                        ;
                    }
                }
            }
        }

        // Runs last because it passes jsBridge, pageCallback and chromeCallback, all stored above,
        // to the clients.
        setClients(extraSettings);

        PerfHelper.onWebViewInit();
    }

    /**
     * Starts each time from the default user agent of a fresh platform android.webkit.WebView, so
     * repeated calls never stack suffixes. The config suffix is appended with no separator, then "
     * NetType/" and the network type's value; with userAgent " App/1" the result is "<default>
     * App/1 NetType/<value>".
     */
    private void updateUserAgent() {
        if (webSettings == null) {
            return;
        }
        String ua = new android.webkit.WebView(mContext).getSettings().getUserAgentString();

        NetworkSnapshot snapshot = NetworkUtils.getNetworkStatus();
        // A refresh is requested when the type is undetected, but this call still appends the
        // snapshot it already read.
        if (snapshot.networkType == NetworkType.UN_DETECT) {
            NetworkUtils.refreshNetworkStatus();
        }
        if (extraSettings != null) {
            LogUtils.i(TAG, "extraSetting.userAgent=" + extraSettings.userAgent);
            if (!TextUtils.isEmpty(extraSettings.userAgent)) {
                ua += extraSettings.userAgent;
            }
        }
        ua += " NetType/" + snapshot.networkType.getValue();
        webSettings.setUserAgentString(ua);
        LogUtils.i(TAG, "UA=" + ua);
    }

    /**
     * Resets cache mode to LOAD_DEFAULT, overriding any cacheMode from the config, then rebuilds
     * the user agent.
     */
    @Override
    public void onConnected(NetworkType networkType) {
        if (webSettings != null) {
            webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        updateUserAgent();
    }

    @Override
    public void onDisconnected(NetworkType previousNetworkType) {

    }

    @Override
    public void onChanged(NetworkType previousNetworkType, NetworkType networkType) {
        updateUserAgent();
    }

    /**
     * The download listener and child views are cleared outside the try; the remaining steps share
     * one try, so a failure in one skips those after it.
     */
    public void destroyView() {
        this.setDownloadListener(null);
        removeAllViews();
        try {
            this.setVisibility(GONE);
            stopLoading();
            clearHistory();
            destroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Invokes the static disablePlatformNotifications reflectively with a null receiver, printing
     * any failure, then calls onPause the same way.
     */
    public void pauseWebView() {
        Method method;
        try {
            method = WebView.class.getMethod("disablePlatformNotifications");
            if (method != null) {
                method.invoke(null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        invokeWebViewMethod("onPause");
    }

    /**
     * Mirror of pauseWebView: enablePlatformNotifications, then onResume.
     */
    public void resumeWebView() {
        Method method;
        try {
            method = WebView.class.getMethod("enablePlatformNotifications");
            if (method != null) {
                method.invoke(null);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        invokeWebViewMethod("onResume");
    }

    /**
     * Looks up a public no-argument method on the imported WebView class and invokes it on this
     * view. The three checked reflection exceptions are swallowed; other exceptions are not caught
     * here.
     */
    private void invokeWebViewMethod(String methodName) {
        try {
            Method method = WebView.class.getMethod(methodName);
            method.invoke(this);
        } catch (NoSuchMethodException e) {
            ;
        } catch (IllegalAccessException e) {
            ;
        } catch (InvocationTargetException e) {
            ;
        }
    }

    private void setClients(final X5WebViewConfig extraSettings) {
        if (sdkVersion >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && (extraSettings == null || !extraSettings.allowFullScreenVideo || this.supportsFullScreenVideo())) {
            chromeClient = new X5ChromeClient(chromeCallback);
        } else {
            chromeClient = new X5ChromeClient(chromeCallback);
        }

        setWebChromeClient(chromeClient);
        setWebViewClient(new AgentWebViewClient(mContext, jsBridge, pageCallback, extraSettings));
        // Hands a download URL to whatever activity handles ACTION_VIEW for it. A context that is
        // not an Activity needs FLAG_ACTIVITY_NEW_TASK to start an activity. Any failure, such as
        // no matching activity, is swallowed, so the download silently does nothing.
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String downloadUrl, String userAgent, String contentDisposition, String mimeType, long contentLength) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
                    if (!(mContext instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    ;
                }
            }
        });
    }

    /**
     * chromeClient is assigned only in setClients, so this requires configure to have run.
     */
    public ValueCallback<Uri> getUploadMessage() {
        return chromeClient instanceof X5ChromeClient ? ((X5ChromeClient) chromeClient).getUploadMessage() : ((X5ChromeClient) chromeClient).getUploadMessage();
    }

    public void resetUploadMessage() {
        if (chromeClient instanceof X5ChromeClient) {
            ((X5ChromeClient) chromeClient).clearUploadMessage();
        } else {
            ((X5ChromeClient) chromeClient).clearUploadMessage();
        }
    }

    /**
     * Applies only above API 10, calling setLayerType reflectively with a null Paint; failures are
     * printed and the layer type stays unchanged.
     */
    public void setLayerType(View view, int layerType) {
        if (view != null && android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            try {
                Class<?> viewClass = view.getClass();
                Method setLayerTypeMethod = viewClass.getMethod("setLayerType", new Class[]{Integer.TYPE, Paint.class});
                setLayerTypeMethod.invoke(view, new Object[]{Integer.valueOf(layerType), null});
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void openHardware() {
        LogUtils.i(TAG, "openHardware");
    }

    public void closeHardware() {
        LogUtils.i(TAG, "closeHardWare");
        // Forces this view onto a software layer.
        setLayerType(this, View.LAYER_TYPE_SOFTWARE);
    }

    /**
     * Options read by configure, updateUserAgent and the page client that setClients creates.
     */
    public static class X5WebViewConfig {
        /**
         * 是否支持双指缩放
         */
        public boolean builtInZoomControls = false;

        public int cacheMode = WebSettings.LOAD_DEFAULT;

        public String userAgent;

        /**
         * 是否支持全屏视频
         */
        public boolean allowFullScreenVideo;

        /**
         * 1 calls openHardware, 2 calls closeHardware, and any other value leaves the layer type
         * unchanged.
         */
        public int hardwareMode = 0;

        /** The app's version code, for pages that ask for it. */
        public int versionCode;
    }

    /**
     * False when the model contains a fixed substring or exactly matches an entry in
     * blockedModels; true otherwise.
     */
    private boolean isSupportedDevice() {
        String model = Build.MODEL;

        if (model.contains("vivo") || blockedModels.contains(model)) {
            return false;
        }

        return true;
    }

    /**
     * Only an exact model match in fullScreenBlockedModels returns false.
     */
    private boolean supportsFullScreenVideo() {
        String model = Build.MODEL;
        LogUtils.i(TAG, "[isSupportTencentVideoFullScreenPlay] : " + model);
        return !fullScreenBlockedModels.contains(model);
    }

    private void applyHardwareMode(int mode) {

        String deviceString = Build.MANUFACTURER + "_" + Build.MODEL;

        if (mode > 0) {

            if (mode == 1) {
                openHardware();
            } else if (mode == 2) {
                closeHardware();
            }
        }
    }

    /**
     * 判断以 | 分隔的字符串中是否包含指定的token
     */
    private boolean containsToken(String target, String token) {
        boolean result = false;
        if (!TextUtils.isEmpty(target)) {
            // The pipe is escaped because split takes a regex, where a bare | means alternation.
            // For "a||c" and token "c", the parts are "a", "" and "c"; the empty part is skipped
            // and "c" matches, giving true. An empty target or an empty token gives false.
            String[] s = target.split("\\|");
            if (s != null) {
                for (String item : s) {
                    if (!TextUtils.isEmpty(item) && item.equals(token)) {
                        return true;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Passed to X5ChromeClient to report page progress and title and to supply the host Activity.
     */
    public static interface WebViewCallback {

        public void onProgressChanged(WebView view, int newProgress);

        public void onReceivedTitle(WebView webView, String title);

        public Activity getActivity();
    }

    /**
     * Passed to the page client built in setClients.
     */
    public static interface FullScreenCallback {

        public void onEnterFullScreen();

        public void onExitFullScreen();

        public void onFullScreenToggle();
    }
}
