/*
 * Hosts a WebView created in code, a progress bar and an error page, and offers navigation,
 * loading and lifecycle methods that keep the page and the error page in opposite visibility.
 * Pages talk back through two bridges: JsBridge, which is passed to configure, and JsBridge2,
 * which is registered under the name liuliuba. JsCallbackHandler turns JsBridge2 calls into
 * activity launches, share dialogs, logout and javascript: replies built in handleJsAction. The
 * container listens for session-manager events 1109 and 1118 from construction until release.
 * setWebViewListener must run to hand the callbacks to the WebView, and after onDetached the
 * navigation methods must not be called.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.tencent.smtt.sdk.WebView;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.BrowserActivity;
import com.obnoro.llb.activity.CommonWebViewShowActivity;
import com.obnoro.llb.activity.CreditTaskActivity;
import com.obnoro.llb.activity.PersonalHomePageActivity;
import com.obnoro.llb.activity.PostsDetailActivity;
import com.obnoro.llb.activity.PrivateSetHometownActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.js.JsBridge;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.UserInfoCache;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.JsBridge2;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.ToastUtils;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class X5WebViewContainer extends RelativeLayout implements UIEventListener {

    private static final String TAG = X5WebViewContainer.class.getSimpleName();

    private Activity mActivity;

    private X5WebView webView;
    private JsBridge2 jsInterface;
    private RefreshView refreshView, secondRefreshView;
    private ProgressBar loadingView;
    private NormalErrorPage errorPage;
    private SecondNavigationTitleView navigationTitleView;
    private JsBridge jsBridge;
    private X5WebView.X5WebViewConfig webViewListener;
    private ShareHelper shareHelper;

    private boolean pendingFlag = false;
    private FrameLayout webViewContainer;
    /**
     * Set from the state field of openwebview calls. In onFullScreenToggle, 1 or 3 hides the
     * BrowserActivity title view and 2 or 4 shows it; 3 or 4 also makes openwebview treat the URL
     * as relative to AppConfig.SHAREURL.
     */
    private int pageType = 0;

    /**
     * Results of handleJsAction state 2; the posted Runnable reads these fields when it runs, so a
     * later state 2 call made before then replaces what is sent.
     */
    private String encryptedToken="";
    private String encryptedApi="";

    /**
     * Optional; every use is null-checked, so page events are not forwarded while it is unset.
     */
    private WebViewContainerListener containerListener;

    public X5WebViewContainer(Context context) {
        this(context, null);
    }

    public X5WebViewContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The cast requires an Activity context; any other Context fails here with
        // ClassCastException.
        mActivity = (Activity) context;
        init();
    }

    private void init() {
        LogUtils.i(TAG, ">>init>>");
        LayoutInflater.from(mActivity).inflate(R.layout.x5webview_layout, this);
        // Both registrations are undone in release; only 1118 is acted on in handleUIEvent.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1109, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1118,this);
        initView();
    }

    private void initView() {
        webViewContainer = (FrameLayout) findViewById(R.id.webview_container);
        // The WebView is created here and added to the webview_container frame, and JsBridge is
        // bound to this same instance.
        webView = new X5WebView(mActivity);
        webViewContainer.addView(webView);
        loadingView = (ProgressBar) findViewById(R.id.loading_view);
        jsBridge = new JsBridge(mActivity, webView, this);
        jsInterface=new JsBridge2();
        // Page scripts reach JsBridge2 under the name liuliuba, and its calls are routed to
        // JsCallbackHandler.
        webView.addJavascriptInterface(jsInterface, "liuliuba");
        jsInterface.setListener(new JsCallbackHandler());
        initErrorPage();

    }

    @Override
    public void handleUIEvent(Message msg) {
        // Only message 1118 whose obj is the string refrush reloads the page; 1109 and other
        // payloads fall through with no effect, and a non-String obj fails the cast.
        switch (msg.what) {
            case 1118:
                String url = (String) msg.obj;
                if ("refrush".equals(url)) {
                    webView.reload();
                }
                break;
            default:
                break;
        }

    }

    public void gotoPrivateHomepage(String url) {
        String strUid = "";
        String strNick = "";
        try {
            // Expects JSON with uid and nickname. If parsing stops early, fields already read are
            // kept and the rest stay empty, and the activity still starts; for example,
            // {"uid":"9"} opens the page with uid 9 and an empty nick.
            JSONObject jsonObject = new JSONObject(url);
            strUid = jsonObject.getString("uid");
            strNick = jsonObject.getString("nickname");
        } catch (Exception e) {
        }
        LogUtils.d(TAG,"--gotoPrivateHomepage---"+strUid+"  "+strNick);
        Intent intent = new Intent(mActivity, PersonalHomePageActivity.class);
        intent.putExtra("intent_extra_user_id", strUid);
        intent.putExtra("intent_extra_user_nick",strNick);
        mActivity.startActivity(intent);

    }

    private void initErrorPage() {
        errorPage = (NormalErrorPage) findViewById(R.id.error_page_view);
        errorPage.setButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry shows the page and hides the error page before reloading, as
                // setContentVisible(true) would.
                webView.setVisibility(View.VISIBLE);
                errorPage.setVisibility(View.INVISIBLE);
                webView.reload();
            }
        });
    }

    public void setWebViewListener(X5WebView.X5WebViewConfig webViewListener) {
        this.webViewListener = webViewListener;
        // Progress goes to both the loading bar and containerListener, and each received title
        // becomes the activity title.
        X5WebView.WebViewCallback chromeCallback = new X5WebView.WebViewCallback() {
            @Override
            public Activity getActivity() {
                return mActivity;
            }

            @Override
            public void onProgressChanged(WebView view, int progress) {
                loadingView.setProgress(progress);
                if (containerListener != null) {
                    containerListener.onProgressChanged(view, progress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                LogUtils.d(TAG, "onReceivedTitle--title = " + title);
                if (mActivity != null) {
                    mActivity.setTitle(title);
                }
            }
        };

        X5WebView.FullScreenCallback callback = new X5WebView.FullScreenCallback() {

            @Override
            public void onEnterFullScreen() {
                if (!NetworkUtils.isConnected()) {
                }
            }

            @Override
            public void onExitFullScreen() {
                // Shows the loading bar unless the config allows full-screen video, then reports
                // onPageStarted to containerListener.
                if (X5WebViewContainer.this.webViewListener != null
                        && !X5WebViewContainer.this.webViewListener.allowFullScreenVideo) {
                    loadingView.setVisibility(View.VISIBLE);
                    LogUtils.d(TAG, "mLoadingView.setVisibility(View.VISIBLE)", new Throwable(
                            "onPageStarted"));
                }
                if (containerListener != null) {
                    containerListener.onPageStarted();
                }
            }

            @Override
            public void onFullScreenToggle() {
                // Hides the loading bar, applies pageType to the BrowserActivity title view and
                // reports onPageFinished; pageType 0, the default, leaves the title view as it is.
                loadingView.setVisibility(View.INVISIBLE);
                LogUtils.d(TAG, "mLoadingView.setVisibility(View.INVISIBLE)", new Throwable(
                        "onPageFinished"));
                if (pageType == 1 || pageType == 3) {
                    if (mActivity != null && mActivity instanceof BrowserActivity) {
                        ((BrowserActivity) mActivity).getTitleView().setVisibility(View.GONE);
                    }

                } else if (pageType == 2 || pageType == 4) {
                    if (mActivity != null && mActivity instanceof BrowserActivity) {
                        ((BrowserActivity) mActivity).getTitleView().setVisibility(View.VISIBLE);
                    }
                }

                if (containerListener != null) {
                    containerListener.onPageFinished();
                }

            }

        };
        // With full-screen video allowed, the bar is hidden at once, and onExitFullScreen also
        // skips showing it in that case.
        if (webViewListener != null && webViewListener.allowFullScreenVideo) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        // configure receives jsBridge and both callback objects only here, so without a call to
        // setWebViewListener none of them reaches the WebView.
        webView.configure(jsBridge, chromeCallback, callback, webViewListener);
    }

    /**
     * Resumes the WebView, then jsBridge; both are null-checked, so the WebView step is skipped
     * after onDetached.
     */
    public void onResume() {
        if (webView != null) {
            webView.resumeWebView();
        }
        if (jsBridge != null) {
            jsBridge.onResume();
        }
    }

    public void onPause() {
        if (webView != null) {
            webView.pauseWebView();
        }
        if (jsBridge != null) {
            jsBridge.onPause();
        }
    }

    /**
     * Tears down in order: bridge, error page, WebView, then the two session-manager listeners
     * added in init. jsBridge is nulled, so onResume, onPause and a second release skip it.
     */
    public void release() {
        if (jsBridge != null) {
            jsBridge.recycle();
            jsBridge = null;
        }
        if (errorPage != null) {
            errorPage.destory();
        }
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
        }
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1109,this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1118,this);
    }

    /**
     * 用来释放webview资源
     */
    public void onDetached() {

        try {

            // Removes the WebView from its frame before stopping and destroying it, then nulls the
            // field; any exception is only printed. Afterwards only methods that null-check
            // webView remain usable.
            if (webView != null) {
                webViewContainer.removeAllViews();
                webView.stopLoading();
                webView.destroyView();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean canGoBack() {
        return webView.canGoBack();
    }

    public boolean canGoForward() {
        return webView.canGoForward();
    }

    /**
     * The navigation methods first show the page and hide the error page, so the new content is
     * visible.
     */
    public void goBack() {
        setContentVisible(true);
        webView.goBack();
    }

    public void goForward() {
        setContentVisible(true);
        webView.goForward();
    }

    public void reload() {
        setContentVisible(true);
        webView.reload();
    }

    public void loadUrl(String url) {
        setContentVisible(true);
        try {
            if (!TextUtils.isEmpty(url) && url.trim().toLowerCase().startsWith("file:")) {
                return;
            }
            webView.loadUrl(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Every URL that gets past the check, including one whose load threw, is appended as a
        // line to webview.txt.
        LogUtils.writeToFile(url + "\n", "webview.txt", true);
    }

    public ValueCallback<Uri> getUploadMessage() {
        return webView.getUploadMessage();
    }

    public void clearWebViewData() {
        webView.resetUploadMessage();
    }

    public void setProgress(int progress) {
        loadingView.setProgress(progress);
    }

    public void clickCallback() {
        jsBridge.clickCallback();
    }

    /**
     * When error is true, error type 3 is chosen if there is no connection and type 2 if
     * connected; false shows the page again.
     */
    public void showNetworkError(boolean error) {
        if (error) {
            if (!NetworkUtils.isConnected()) {
                showErrorPage(3);
            } else {
                showErrorPage(2);
            }
        } else {
            setContentVisible(true);
        }
    }

    private void showErrorPage(int type) {
        setContentVisible(false);
        errorPage.setErrorType(type);
        errorPage.setVisibility(View.VISIBLE);
    }

    /**
     * The two views always get opposite states, and INVISIBLE keeps their layout space while
     * hidden.
     */
    public void setContentVisible(boolean visible) {
        if (errorPage != null) {
            errorPage.setVisibility(visible ? View.INVISIBLE : View.VISIBLE);
        }
        if (webView != null) {
            webView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @SuppressWarnings({
            "unchecked",
            "rawtypes"
    })
    public void disableOverScroll() {
        try {
            // Looks up setOverScrollMode on the runtime class by reflection and applies
            // OVER_SCROLL_NEVER; lookup or invoke failures are only printed.
            Class clazz = webView.getClass();
            Method method = clazz.getMethod("setOverScrollMode", int.class);
            method.invoke(webView, View.OVER_SCROLL_NEVER);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置X5播放器的参数
     */
    public void setVideoPlayerParams() {
        if (webView != null) {
            // 播放参数
            Bundle data = new Bundle();
            // The bundle goes to the extension's setVideoParams misc method, and nothing is sent
            // when no extension is available.
            data.putInt("DefaultVideoScreen", 2);
            data.putBoolean("supportLiteWnd", false);
            if (webView.getX5WebViewExtension() != null) {
                webView.getX5WebViewExtension().invokeMiscMethod("setVideoParams", data);
            }
        }
    }

    public X5WebView getWebView() {
        return webView;
    }

    public void setWebViewContainerListener(WebViewContainerListener listener) {
        containerListener = listener;
    }

    /**
     * 强制登出
     */
    public void forceLogout() {
        // Clears the cached user, returns to the login screen, then shows the
        // login_exit_login_another message.
        UserInfoCache.getInstance().logout();
        UserInfoCache.getInstance().restartToLogin();
        ToastUtils.showShortToast(R.string.login_exit_login_another);
    }
    /**
     * Receives page start, finish and progress events relayed by the callbacks built in
     * setWebViewListener.
     */
    public interface WebViewContainerListener {
        void onPageStarted();

        void onPageFinished();

        void onProgressChanged(WebView view, int progress);
    }

    /**
     * Handles JsBridge2 calls. Handlers that parse JSON or start activities from it post their
     * work with runOnUiThread, while the back, task and logout handlers act directly.
     */
    class JsCallbackHandler implements JsBridge2.JsBridgeListener {

        /**
         * 返回到客户端
         */
        @Override
        public void onNativeBack() {
            mActivity.finish();
        }

        /**
         * 返回html上一页
         */
        @Override
        public void onHtmlBack() {
            webView.goBack();
        }

        @Override
        public void onShare(String json) {
            if(mActivity!=null){
                final String url=json;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int state=0;
                        String aid="";
                        String mUrl="";
                        String mImgUrl="";
                        String mtitle="";
                        String mContent="";
                        try {
                            // state is read first, so JSON without it leaves state 0 and every
                            // field empty; the optional keys are read only when present.
                            JSONObject jsonObject=new JSONObject(url);
                            state=jsonObject.getInt("state");
                            if(jsonObject.has("url")){
                                mUrl=jsonObject.getString("url");
                            }
                            if(jsonObject.has("aid")){
                                aid=jsonObject.getString("aid");
                            }
                            if(jsonObject.has("imgurl")){
                                mImgUrl=jsonObject.getString("imgurl");
                            }
                            if(jsonObject.has("title")){
                                mtitle=jsonObject.getString("title");
                            }
                            if(jsonObject.has("content")){
                                mContent=jsonObject.getString("content");
                            }
                            LogUtils.i("test","state="+state+"mUrl="+mUrl+"aid="+aid+"mImgUrl="+mImgUrl+"mtitle="+mtitle+"mContent="+mContent);
                        }catch(Exception e){

                        }

                        // State 1 replaces all four values with invite strings, an invite logo
                        // under AppConfig.SHAREURL and a link SHAREURL + s/ + the encrypted
                        // "7|<uin>". State 2 keeps the JSON texts but links to s/ + the encrypted
                        // "4|<aid>", so aid 55 encrypts "4|55". Other states share the JSON values
                        // as given.
                        if (state == 1) {
                            mtitle = mActivity.getResources().getString(R.string.give_integral_title);
                            mContent = mActivity.getResources().getString(R.string.give_integral_content);
                            mImgUrl = AppConfig.SHAREURL + "images/invite_logo.png";
                            mUrl = AppConfig.SHAREURL + "s/" + CryptoUtils.encrypt("7|"+AccountManager.getLoginAccount().getUin(), "YOUR_ENCRYPTION_KEY");
                        } else if (state == 2) {
                            mUrl = AppConfig.SHAREURL + "s/" + CryptoUtils.encrypt("4|"+aid, "YOUR_ENCRYPTION_KEY");
                        }
                        // Created on the first share and reused after that.
                        if (shareHelper == null) {
                            shareHelper = new ShareHelper(mActivity);
                        }
                        shareHelper.setX5WebViewContent(mtitle, mContent, mUrl, mImgUrl, webView).showShareDialog();
                    }
                });
            }
        }

        @Override
        public void onShareBack() {

        }

        @Override
        public void onShopPay(String url) {

        }

        /**
         * 点击跳转至做任务页面
         */
        @Override
        public void onPointTask() {
            if (mActivity != null) {
                Intent intent = new Intent(mActivity,CreditTaskActivity.class);
                mActivity.startActivity(intent);
            }
        }

        @Override
        public void jumpuserpage(String url) {
            if(mActivity!=null){
                final String json=url;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gotoPrivateHomepage(json);
                    }
                });
            }
        }

        @Override
        public void openwebview(String url) {
            if(mActivity!=null){
                final String json = url;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // pageType is updated from state before anything else, so it changes
                            // how onFullScreenToggle treats the title view even when the URL is
                            // not opened.
                            String url="";
                            JSONObject jsonObject = new JSONObject(json);
                            if (jsonObject.has("state")) {
                                pageType=jsonObject.getInt("state");
                            }

                            if (jsonObject.has("url")) {
                                url=jsonObject.getString("url");
                            }

                            // For pageType 3 or 4 the URL is prefixed with AppConfig.SHAREURL. A
                            // token from uid@sid is appended only when the joined URL contains
                            // type=1; for example, state 3 with url x?type=1 gives SHAREURL +
                            // x?type=1&tk=<token>.
                            if (pageType==3||pageType==4){
                                long uid = AccountManager.getLoginAccount().getUin();
                                String stk = AccountManager.getLoginAccount().getSid();
                                String tk = CryptoUtils.encrypt(uid + "@" + stk, "YOUR_ENCRYPTION_KEY");
                                LogUtils.d(TAG,"---uid----"+uid);
                                if((AppConfig.SHAREURL+url).contains("type=1")){
                                    url = AppConfig.SHAREURL + url+"&tk="+tk;
                                }else{
                                    url = AppConfig.SHAREURL + url;
                                }
                            }
                            // Only URLs beginning with http: open CommonWebViewShowActivity; an
                            // empty URL or any other scheme is dropped without notice.
                            if (!TextUtils.isEmpty(url) && url.startsWith("http:")&&mActivity!=null) {
                                Intent intent = new Intent(mActivity,CommonWebViewShowActivity.class);
                                intent.putExtra("web_type",url);
                                mActivity.startActivity(intent);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });

            }
        }

        @Override
        public void onAppInteract(String json) {
            if (mActivity != null) {
                final String url = json;
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handleJsAction(url);
                    }
                });
            }
        }

        @Override
        public void onAppLogout(String json) {
            forceLogout();
        }

    }
    /**
     * Dispatches on the JSON state field: states 1 to 6 start activities or answer the page, and
     * any other value reports the app version. A missing key or bad JSON throws JSONException,
     * which is printed, and nothing else happens.
     */
    public void handleJsAction(String json) {
        int state;
        try {
            JSONObject jsonObject = new JSONObject(json);
            state = jsonObject.getInt("state");
            if (state == 1) {
                // State 1 opens the post editor for video, with topic source 1 and the post id
                // taken from cannelid.
                int id = jsonObject.getInt("cannelid");
                String api = jsonObject.getString("api");
                Intent intent = new Intent(mActivity, PublishPostsActivity.class);
                TopicPosts topicPosts = new TopicPosts();
                topicPosts.setTopicSource(1);
                topicPosts.setPostid(id);
                intent.putExtra("intent_extra_topic_data", topicPosts);
                intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
                mActivity.startActivity(intent);
            } else if (state == 2) {
                String api = jsonObject.getString("api");
                long time = System.currentTimeMillis();
                // State 2 builds a token from uin@sid@android and an api string of the form
                // api@android@<current millis>, then calls appinteractback in the page with both.
                // Coming from onAppInteract this already runs on the UI thread, so runOnUiThread
                // runs the Runnable at once.
                encryptedToken = CryptoUtils.encrypt(AccountManager.getLoginAccount().getUin()
                        + "@" + AccountManager.getLoginAccount().getSid()+"@android","YOUR_ENCRYPTION_KEY");
                encryptedApi = CryptoUtils.encrypt(api+"@android"+"@"+time, "YOUR_ENCRYPTION_KEY");
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:appinteractback('tk=" + encryptedToken+"&api="+encryptedApi + "')");
                    }
                });
            } else if (state == 3) {
                String  networkstate= "";
                int networkType = NetworkUtils.getNetworkType();
                // notReachable is set first and the type switch runs after it, so a known type
                // overrides it; an unknown type keeps notReachable when disconnected, or leaves
                // the string empty when connected.
                if (!NetworkUtils.isNetworkConnecting()) {
                    networkstate="notReachable";
                }
                switch (networkType) {
                    case NetworkUtils.NET_3G:
                        networkstate="3G";
                        break;
                    case NetworkUtils.NET_2G:
                        networkstate="2G";
                        break;
                    case NetworkUtils.NET_4G:
                        networkstate="4G";
                        break;
                    case NetworkUtils.NET_WIFI:
                        networkstate="wifi";
                        break;
                    default:
                        break;
                }
                webView.loadUrl("javascript:checknetworkstateback('type="+networkstate+"')");
            } else if (state == 4) {
                int pid = jsonObject.getInt("pid");
                // Only a positive pid opens PostsDetailActivity, which gets a null posts object
                // plus the id; zero or a negative pid shows an error toast.
                if (pid > 0) {
                    Intent postDetail = new Intent(mActivity, PostsDetailActivity.class);
                    postDetail.putExtra("intent_extra_posts_data", (Serializable)null);
                    postDetail.putExtra("intent_extra_posts_id", pid);
                    mActivity.startActivity(postDetail);
                } else {
                    ToastUtils.showShortToast(R.string.err_msg_posts_piderr_value);
                }
            } else if (state == 5) {
                // States 5 and 6 open the hometown and POI search screens, each given the value 4
                // under its target extra key.
                Intent intent = new Intent(mActivity, PrivateSetHometownActivity.class);
                intent.putExtra(PrivateSetHometownActivity.forwardTargetExtra,4);
                mActivity.startActivity(intent);
            } else if (state == 6) {
                Intent intent=new Intent(mActivity, SearchPoiActivity.class);
                intent.putExtra("com.obnoro.llb.searchpoiactivity.update", false);
                intent.putExtra(SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY, 4);
                mActivity.startActivity(intent);
            } else {
                // Any other state is sent back to the page with the installed versionCode; a
                // getPackageInfo failure lands in the catch below.
                PackageManager packageManager = PaoMoApplication.getInstance().getPackageManager();
                String packageName = PaoMoApplication.getInstance().getPackageName();
                PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
                int versionCode = packageInfo.versionCode;
                webView.loadUrl("javascript:appinteractdefaultback('state=" +
                        state + "&version=" +
                        versionCode + "&dev=" +
                        "android')");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
