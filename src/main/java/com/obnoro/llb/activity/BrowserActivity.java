/*
 * Hosts a web page inside an activity, driven by the launching intent. handleIntent reads the
 * intent extras into fields through initData, binds the title bar and footer views, passes the
 * user agent and hardware mode to the web view container, and then posts the URL load to the main
 * thread. goBackMode is static, so it is shared by every instance and is rewritten on each intent;
 * the title bar's left button and the hardware back key both read it to choose between history
 * navigation, a page-side JavaScript hook and closing the activity. File-upload results return
 * through onActivityResult to the callback held by the web view.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.WebViewFooter;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.component.X5WebViewContainer;
import com.velraria.utils.IntentUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.PerfHelper;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;

/**
 * 内容容器，用于执行其他应用或webview打开的 相关url
 */
public class BrowserActivity extends BaseActivity {
	public static final String EXTRA_BROWSER_URL = "com.obnoro.llb.BROWSER_URL";
	public static final String EXTRA_BROWSER_TYPE = "com.obnoro.llb.activity.BROWSER_TYPE";
	/**
	 * 是否开启硬件加速.
	 */
	public static final String EXTRA_BROWSER_ACCELERATE = "com.obnoro.llb.activity.BROWSER_ACCELERATE";
	/**
	 * 是否可以双指缩放.
	 */
	public static final String EXTRA_SUPPORT_ZOOM = "suport.zoom";
	public static final String EXTRA_PKGNAME_APPBAR = "com.obnoro.llb.activity.PKGNAME_APPBAR";
	/**
	 * String values that the browser-type, acceleration and zoom extras are compared against.
	 */
	public static final String FLAG_ON = "1";
	public static final String FLAG_OFF = "0";
	public static final String EXTRA_GOBACK = "goback";

	/**
	 * Static, so every instance reads the same mode, and the most recent intent wins. "1" steps
	 * back through page history, "2" hands back handling to the page script, and any other value
	 * closes the activity.
	 */
	private static String goBackMode = "1"; // 默认为1, 0表示直接返回Activity

	public static final int REQUEST_UPLOAD_FILE = 100;
	public static final int REQUEST_CHOOSE_FILE = 101;
	public static final int FLAG_HARDWARE_ACCELERATED = 16777216;
	
	/**
	 * Contract for receiving load progress and page titles, with access to the hosting activity.
	 */
	public interface ChromeCallback
	{
	    void onProgressChanged(WebView webView, int progress);

	    void onReceivedTitle(WebView webView, String title);
	    
	    Activity getActivity();
	}
	
	private static final String TAG = BrowserActivity.class.getSimpleName();

	private X5WebViewContainer webView;
	private RelativeLayout footerLayout;
	private SecondNavigationTitleView titleView;
	public WebViewFooter webViewFooter;
	private boolean hideFooter = true;
	private boolean hideTitleBar = true;
	private Context mContext;
	private String pkgName = "";
	private boolean isSwf = false;
	private static final String USER_AGENT_SUFFIX = " llb/";
	private String userAgent = USER_AGENT_SUFFIX + "1";
	private ValueCallback<Uri> uploadMessage;
	private String url;
	/**
	 * Hardware mode passed to the web view config: 0 when the extra is absent, 1 for "1", 2 for
	 * "0".
	 */
	private boolean loadPending = false;
	/**
	 * 是否使用硬件加速,1为硬件加速.
	 */
	private int acceleratorType = 0;
	/**
	 * 双指缩放支持.
	 */
	@SuppressWarnings("unused")
	private boolean supportZoom = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PerfHelper.init();
		mContext = this;
		setContentView(R.layout.activity_browser_layout);
		handleIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent) {
		handleIntent(intent);
	}

	private void handleIntent(Intent intent) {
		// An adType of 2 forces the title bar visible. Neither this check nor the showTitleBar
		// extra ever sets hideTitleBar back to true, so a later intent cannot hide a title bar
		// that an earlier one showed.
		int adType = intent.getIntExtra("adType", 0);
		LogUtils.d(TAG,"--- handleIntent --adType=-"+adType);
		if (adType == 2) {
			hideTitleBar = false;
		}
		if (intent.getExtras() != null && intent.getExtras().containsKey("showTitleBar")) {
			if(intent.getExtras().getBoolean("showTitleBar", false)){
				hideTitleBar = false;
			}
		}
    	if (intent.hasExtra(EXTRA_BROWSER_URL)) {
            String tempUrl = IntentUtils.getStringExtra(intent, EXTRA_BROWSER_URL);
            LogUtils.i(TAG, "handleIntent --- tempUrl = " + tempUrl);
            // A repeat intent carrying the URL already held in url is ignored, so the current page
            // and its history are kept.
            if (!TextUtils.isEmpty(tempUrl) && tempUrl.equals(url)) {
                return;
            }
        }
    	pkgName = "";
        try {
            // Any failure while parsing extras is swallowed. Fields set before the failure keep
            // their new values, and the view setup and load below still run.
            initData(intent);
        } catch (Throwable tr) {
            // 忽略解析参数时的异常
        }
        initView();
        X5WebView.X5WebViewConfig config = new X5WebView.X5WebViewConfig();
        config.userAgent = userAgent;
        config.hardwareMode = acceleratorType;
        webView.setWebViewListener(config);
        // Must follow setWebViewListener so the config is applied before the load that
        // loadPendingUrl posts.
        loadPendingUrl();
    }	

	private void initData(Intent intent) {
        if (intent.hasExtra(EXTRA_BROWSER_URL)) {
            url = IntentUtils.getStringExtra(intent, EXTRA_BROWSER_URL);
            LogUtils.d(TAG, "initData --- url = " + url);
            if (!TextUtils.isEmpty(url)) {
                // Any URL containing ".swf" is treated as a Flash page. Both the title bar and the
                // footer are then hidden, whatever the other extras say.
                isSwf = url.contains(".swf");
            	if(isSwf){
            		hideFooter = true;
            	}
            }
        }

		//上报统计事件 20013
		MobclickAgent.onEvent(mContext, "20013");
		LogUtils.v("pao_stat", TAG + " report 20013");

        Bundle bundle = IntentUtils.getExtras(intent);
        if (bundle != null && bundle.containsKey(EXTRA_BROWSER_TYPE)) {
            String type = bundle.getString(EXTRA_BROWSER_TYPE);
            LogUtils.d(TAG, "initData --- type = " + type);
            if (FLAG_OFF.equals(type)) {
                hideFooter = true;
            }
        }
        if (bundle != null && bundle.containsKey(EXTRA_BROWSER_ACCELERATE)) {
            String accType = bundle.getString(EXTRA_BROWSER_ACCELERATE);
            LogUtils.d(TAG, "initData --- accType = " + accType);
            // Values other than "0" or "1" leave acceleratorType unchanged from its previous
            // value.
            if (FLAG_OFF.equals(accType)) {
                acceleratorType = 2;
            }
            if (FLAG_ON.equals(accType)) {
                acceleratorType = 1;
            }
        }
        if (bundle != null && bundle.containsKey(EXTRA_SUPPORT_ZOOM)) {
            String zoom = bundle.getString(EXTRA_SUPPORT_ZOOM);
            LogUtils.d(TAG, "initData --- supportZoom = " + zoom);
            if (FLAG_OFF.equals(zoom)) {
                supportZoom = false;
            }
            if (FLAG_ON.equals(zoom)) {
                supportZoom = true;
            }
        }
        
        if (bundle != null && bundle.containsKey(EXTRA_PKGNAME_APPBAR)) {
            pkgName = bundle.getString(EXTRA_PKGNAME_APPBAR);
        }
        
        // Reset first so that an intent without the goback extra does not inherit the mode of the
        // previous intent.
        goBackMode = "1";
        if (bundle != null && bundle.containsKey(EXTRA_GOBACK)) {
        	goBackMode = bundle.getString(EXTRA_GOBACK);
        }
        

        LogUtils.d(TAG, "initData --- strPkgName = " + pkgName);
        LogUtils.d(TAG, "initData --- shouldGoBack = " + goBackMode);
        
    }
	
	@SuppressLint("NewApi")
	private void initView() {
        webView = (X5WebViewContainer) findViewById(R.id.webviewcontainer);
        footerLayout = (RelativeLayout) findViewById(R.id.browser_footer_layout);
        initTitleView();
        initFooter();
    }
	
	private void initTitleView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.browser_header_view);
        titleView.setActivityContext(this);
        // The " " title below is a placeholder so the bar has text until the page reports its real
        // title.
        if(isSwf || hideTitleBar){
        	titleView.setVisibility(View.GONE);
        }
        titleView.setLeftButtonClickListener(leftButtonListener);
        titleView.setTitle(" ");
    }
	
	public SecondNavigationTitleView getTitleView() {
		return titleView != null ? titleView : null;
	}
	
	@Override
	public void setTitle(CharSequence title) {
		// Null or empty titles are ignored, so the bar keeps whatever title it last showed.
		if (titleView != null && !TextUtils.isEmpty(title)) {
			String mTitle = title.toString();
			titleView.setTitle(mTitle);
		}
	}
	
	public void initFooter() {
        webViewFooter = (WebViewFooter) findViewById(R.id.browser_footer_view);
        webViewFooter.setWebViewFooterListener(footerListener);
        // Run before any page loads, so both footer buttons start from the container's current
        // history state.
        updateNavigationState();
        updateFooterVisibility(hideFooter);
    }

    /*
     * 设置页脚的显示与隐藏.
     */
    public void updateFooterVisibility(boolean hide) {
    	//or swf page,hide footer
        if (hide || isSwf) {
        	webViewFooter.setVisibility(View.GONE);
        	RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams();
        	// A null result means the container had no layout params yet, so full-size params are
        	// created before the margin is set.
        	if(params == null){
        		params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        	}
        	params.bottomMargin = 0;
        	webView.setLayoutParams(params);
        }
        
        if (!hide && !isSwf) {
        	webViewFooter.setVisibility(View.VISIBLE);
        	RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) webView.getLayoutParams();
        	if(params == null){
        		params = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        	}
        	params.bottomMargin = ScreenUtils.dip2px(getApplicationContext(), 50.0f);
        	webView.setLayoutParams(params);
        }
    }

    /*
     * 更新页脚前进、后退按钮的状态.
     */
    private void updateNavigationState() {
        // Does nothing if the web view has not been bound yet.
        if (webView != null) {
            if (webView.canGoBack()) {
                webViewFooter.setBackEnable(true);
            } else {
                webViewFooter.setBackEnable(false);
            }
            if (webView.canGoForward()) {
                webViewFooter.setForwardEnable(true);
            } else {
                webViewFooter.setForwardEnable(false);
            }
        }
    }

    public View.OnClickListener leftButtonListener = new View.OnClickListener() {
    	
        @Override
        public void onClick(View v) {
        	// Mode "2" with a live web view only runs the page's backClick function, if the page
        	// defines one, and never closes the activity from here. The page itself must decide
        	// when to leave.
        	if ("1".equals(goBackMode)) {
	            if (webView != null && webView.canGoBack()) {
	                webView.goBack();
	            } else {
	                finish();
	            }
        	} else if ("2".equals(goBackMode)) {
	        	if (webView != null) {
	        		webView.loadUrl("javascript:if(!!window.backClick){backClick()};void(0);");
	        	} else {
	        		finish();
	        	}
	        } else {
	            finish();
	        }
        }
    };

    private WebViewFooter.FooterActionListener footerListener = new WebViewFooter.FooterActionListener() {

        @Override
        public void onRefresh() {
            webView.reload();
        }

        @Override
        public void onForward() {
            webView.goForward();
        }

        @Override
        public void onBack() {
            webView.goBack();
        }
    };
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
        	// The hardware back key differs from the left button. Any mode other than "2" still
        	// walks page history first. Mode "2" without a web view falls through to the default
        	// handling.
        	if ("2".equals(goBackMode)) {
	        	if (webView != null) {
	        		webView.loadUrl("javascript:if(!!window.backClick){backClick()};void(0);");
	        		return true;
	        	}
        	} else {
        		if (webView != null && webView.canGoBack()) {
	                webView.goBack();
	                return true;
	            }
        	}
        }
        // Reached when there is no history to pop or no web view; the base class then applies its
        // default back behaviour.
        return super.onKeyDown(keyCode, event);
    }
    

    private void loadPendingUrl() {
        // Resets the progress indicator before the deferred load begins.
        webView.setProgress(0);
        // Posting defers the load until after handleIntent returns. It also re-checks url and
        // webView when the task runs.
        ThreadUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                if (!TextUtils.isEmpty(url) && webView != null) {
                	//有pkgName时拼接到url上
                    if (pkgName != null && !TextUtils.isEmpty(pkgName)) {
                        // The package name is added as an extra query parameter; for example,
                        // "page?a=1" with pkgName "p.q" becomes "page?a=1&pkgName=p.q". The
                        // separator is always "&", which assumes the URL already has a query part.
                        url = url + "&pkgName=" + pkgName;
                    }
                    LogUtils.i(TAG, "[doRefresh] ---> url : " + url);
                    webView.loadUrl(url);
                    // Cleared so that a later run of this task does not append the parameter a
                    // second time. url now holds the appended address.
                    pkgName = ""; //此pkgName已经拼接到url上, 赋空
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (webView != null) {
            webView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }
    
    @Override
    protected void onStop() {
    	super.onStop();
    }

    @Override
    protected void onDestroy() {
    	// The web view's resources are released before the base class tears the activity down.
    	if (webView != null) {
    		webView.release();
        }
        super.onDestroy();
        
    }
    
    @Override
    public void onDetachedFromWindow() {
        if (webView != null) {
            webView.onDetached();
        }
        super.onDetachedFromWindow();
    }


	public void setTitleBarVisible(boolean visible){
		if(titleView != null){
			if(visible){
				titleView.setVisibility(View.VISIBLE);
			}else{
				titleView.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only REQUEST_UPLOAD_FILE results are routed to the page. The upload callback is taken
		// from the web view container, not from the uploadMessage field.
		if (requestCode == REQUEST_UPLOAD_FILE) {
			if (webView != null) {
				ValueCallback<Uri> uploadMessage = webView.getUploadMessage();
				if (uploadMessage == null) {
					return;
				}
				// A cancelled pick, or one with no returned intent, yields null. The callback is
				// still invoked with null, so the page's pending upload request always completes.
				Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
				uploadMessage.onReceiveValue(result);
				// Runs after the callback has received its value.
				webView.clearWebViewData();
			}
		}
	}
	
    public void openFileChooser() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.setType("*/*");
		i.addCategory(Intent.CATEGORY_OPENABLE);
		try {
			// Any type of openable content may be picked. If no activity can handle the chooser, a
			// toast asks the user to install a file manager.
			startActivityForResult(Intent.createChooser(i, "请选择一个文件"), REQUEST_CHOOSE_FILE);
		} catch (ActivityNotFoundException ex) {
			ToastUtils.showShortToast("请安装文件管理器");
		}
	}
    
    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
		this.uploadMessage = uploadMessage;
	}
}
