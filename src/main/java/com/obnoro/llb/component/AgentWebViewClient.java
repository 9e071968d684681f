package com.obnoro.llb.component;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.http.NetworkSnapshot;
import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.js.JsAuthorizer;
import com.obnoro.llb.js.JsBridge;
import com.obnoro.llb.link.LinkRouter;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.DeviceUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

public class AgentWebViewClient extends WebViewClient {
    private static final String TAG = AgentWebViewClient.class.getSimpleName();

    private JsBridge jsBridge;
    private Context mContext;
    /**
     * config is read on every page start, so it must not be null; jsBridge and pageListener may be
     * null, and their calls are then skipped.
     */
    private X5WebView.X5WebViewConfig config;

    private X5WebView.FullScreenCallback pageListener;

    public AgentWebViewClient(Context context, JsBridge jsBridge,
            X5WebView.FullScreenCallback listener, X5WebView.X5WebViewConfig config) {
        mContext = context;
        this.jsBridge = jsBridge;
        this.pageListener = listener;
        this.config = config;
    }

    @Override
    public void onPageStarted(final WebView view, String url, Bitmap favicon) {
        if (pageListener != null) {
            pageListener.onExitFullScreen();
        }
        // the device's identifiers go only to a page that may read them through the bridge's getPrivateMobileInfo
        if (!config.allowFullScreenVideo && JsAuthorizer.getInstance().isApiAllowed(url, "getPrivateMobileInfo")) {
            // Injection reads a file and device values, so it runs off the UI thread;
            // injectAgentData posts the finished script back to the main thread itself.
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    injectAgentData(view);
                }
            });
        }
        // Bridge authorization is loaded per URL, and only for URLs starting with http, which
        // includes https.
        if (url.startsWith("http") || url.startsWith("https")) {
            if (jsBridge != null) {
                jsBridge.loadAuthorization(url);
            }
        }
    }

    /**
     * A load error calls the listener's onEnterFullScreen before the default error handling runs.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        if (pageListener != null) {
            pageListener.onEnterFullScreen();
        }
        super.onReceivedError(view, errorCode, description, failingUrl);
    }

    /**
     * The listener's toggle runs before the bridge is told that the page has finished loading.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (pageListener != null) {
            pageListener.onFullScreenToggle();
        }
        if (jsBridge != null) {
            jsBridge.doPageLoadFinished();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        LogUtils.i(TAG, "shouldOverrideUrlLoading ---url = " + url);
        // An empty or null URL is left to the WebView.
        if (TextUtils.isEmpty(url)) {
            LogUtils.i(TAG, "Interface url is empty");
            return false;
        }
        if (url.startsWith("http") || url.startsWith("https")) {
            return super.shouldOverrideUrlLoading(view, url);
        } else if (url.startsWith("jsllb://")) {
            LogUtils.i(TAG, "Interface request:" + url);
            if (jsBridge != null) {
                jsBridge.invoke(url);
            }
            return true;
        } else if (url.equals("about:blank;") || url.equals("about:blank")) {
            // about:blank is loaded by the WebView itself on API 11 and later, and swallowed on
            // older releases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                return false;
            }
            return true;
        }
        
        // Any other scheme is offered to LinkRouter as an ACTION_VIEW intent. When dispatchIntent
        // reports false, the method returns false and the WebView tries to load the URL itself.
        Uri uri = Uri.parse(url);
        // 交给系统处理的
        Intent forwardIntent = new Intent(Intent.ACTION_VIEW, uri);
        boolean forwardStatus = LinkRouter.dispatchIntent(view.getContext(), forwardIntent);
        if (forwardStatus) {
            String scheme = forwardIntent.getScheme();
            // llbmast links reopen as a new web page through LinkRouter.openWebUrl, with the full
            // original URL and an empty Bundle. Every other accepted scheme starts the intent's
            // activity from the stored context.
            if (scheme != null && scheme.equals("llbmast")) {
                //打开新的webview
                StringUtils.parseIntValue(uri.getQueryParameter("scene"), 0);
                Bundle b = new Bundle();
                LinkRouter.openWebUrl(mContext, url, b);
            } else {
                mContext.startActivity(forwardIntent);
            }
        } else {
            return false;
        }
        
        return true;
    }

    /**
     * 向页面注入设备与网络信息（window.agentData）。
     * 
     * @param webView
     */
    private void injectAgentData(final WebView webView) {
        // The device part of the script is built once and cached as agentdata.js in internal
        // files, and later calls read it back, so those values stay as first written. The network
        // and account part below is rebuilt on every call.
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            String jsFilePath = FileUtils.getInternalFilesDirectory() + File.separator
                    + "agentdata.js";
            String jsStr = "";
            LogUtils.d(TAG, "agentData jsfilepath = " + jsFilePath);
            // Either branch leaves jsStr starting with javascript:, which the whole string needs
            // because the fields appended later carry no prefix and everything is handed to
            // loadUrl.
            if (FileUtils.readFileToStream(jsFilePath, baos)) {
                LogUtils.d(TAG, "js File exist.. read it!");
                jsStr = baos.toString();
                baos.close();
            } else {
                // Each field is written as a string literal assignment, e.g. a width of 1080
                // becomes agentData.width='1080';.
                StringBuffer mStrBufferData = new StringBuffer();
                mStrBufferData
                        .append("javascript:window.agentData = {};agentData.width='")
                        .append(DeviceUtils.screenWidth).append("';");
                mStrBufferData.append("agentData.height='").append(DeviceUtils.screenHeight)
                        .append("';");
                mStrBufferData.append("agentData.androidId='").append(DeviceUtils.getAndroidId())
                        .append("';");
                mStrBufferData.append("agentData.androidIdSdCard='")
                        .append(DeviceUtils.getAid()).append("';");
                mStrBufferData.append("agentData.imei='").append(DeviceUtils.getImei()).append("';");
                mStrBufferData.append("agentData.imsi='").append(DeviceUtils.getImsi())
                        .append("';");
                mStrBufferData.append("agentData.macAdress='").append(DeviceUtils.getMacAddress())
                        .append("';");
                jsStr = mStrBufferData.toString();
                // Saving the script makes the next call take the read branch above.
                FileUtils.writePrivateFile("agentdata.js", jsStr, Context.MODE_PRIVATE);
            }
            // The snapshot is read before any refresh. When it is UN_DETECT, the refresh only
            // affects later injections, and this script still carries the values read here.
            NetworkSnapshot mNetworkSnapshot = NetworkUtils.getNetworkStatus();
            StringBuffer reviewInfoJs = new StringBuffer();
            if (NetworkType.UN_DETECT == mNetworkSnapshot.networkType) {
                NetworkUtils.refreshNetworkStatus();
            }
            // imsi is assigned again here, so its current value overrides the one in a cached
            // device script.
            reviewInfoJs.append("agentData.imsi='").append(DeviceUtils.getImsi()).append("';");
            reviewInfoJs.append("agentData.apn='").append(mNetworkSnapshot.networkType)
                    .append("';");
            reviewInfoJs.append("agentData.isWap='").append(mNetworkSnapshot.connected)
                    .append("';");
            reviewInfoJs.append("agentData.networkOperator='").append(mNetworkSnapshot.networkName)
                    .append("';");
            reviewInfoJs.append("agentData.networkType='").append(mNetworkSnapshot.signalStrength)
                    .append("';");
            reviewInfoJs.append("agentData.channelId='").append(mNetworkSnapshot.signalStrength)
                    .append("';");
            reviewInfoJs.append("agentData.qua='").append(AccountManager.getCachedKey())
                    .append("';");
            reviewInfoJs.append("agentData.versionName='").append(AccountManager.getVersionName())
                    .append("';");
            reviewInfoJs.append("agentData.versionCode='").append(AccountManager.getVersionCode())
                    .append("';");
            reviewInfoJs.append("agentData.phoneGuid='").append(AccountManager.getPid())
                    .append("';");
            // The trailing void(0) makes the javascript: URL evaluate to undefined, so loading it
            // runs the assignments without replacing the page.
            final String init = jsStr + reviewInfoJs.toString() + "void(0);";
            LogUtils.d(TAG, "js code = " + init);
            // WebView calls must happen on the UI thread, so the load is posted to the main
            // handler; an exception from loadUrl is swallowed.
            ThreadUtils.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(init) && null != webView) {
                        try {
                            webView.loadUrl(init);
                        } catch (Exception e) {
                            // Ignore
                        }
                    }
                }
            });
            if (baos != null) {
                baos.close();
            }
        } catch (Exception e) {
            // A failure before the post means no script is loaded for this page start; the stream
            // is still closed.
            LogUtils.d(TAG, "initLocalStorage exception.." + e.getMessage());
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            e.printStackTrace();
        }
    }

    /**
     * Sets whether the given view's settings support zoom; webView must be non-null.
     */
    private void setZoomEnabled(WebView webView, boolean isSupport) {
        if (this == null) {
            return;
        }
        webView.getSettings().setSupportZoom(isSupport);
    }

}
