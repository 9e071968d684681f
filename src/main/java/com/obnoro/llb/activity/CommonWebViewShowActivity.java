/*
 * Hosts one web page in a WebView and links it to native screens, sharing and payments.
 * parseIntent reads the URL and source from the intent, initView sets up the view and its clients,
 * and page scripts call in through JsBridge2, whose listener JsCallbackHandler sends each call to
 * navigation, sharing, token encryption or payment code. Replies go back to the page by loading
 * javascript: URLs that call named page functions. The fields loadError, canGoBackToJs, pageState
 * and orderNo carry state between the WebViewClient callbacks, the bridge handlers and the payment
 * result paths. initData adds session UI listeners, and onDestroy must remove the same codes.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.obnoro.settings.R;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.X5WebView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.velraria.utils.JsBridge2;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.AlipayResult;
import com.velraria.utils.AppConfig;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.X5Support;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class CommonWebViewShowActivity extends BaseActivity implements
		UIEventListener {
	/**
	 * Title modes the page sends as the openwebview state. onPageFinished also accepts each value
	 * plus 2 (3 and 4). openwebview uses those two values to build a share URL before loading it.
	 */
	private static final int PAGE_MODE_HIDE_TITLE = 1;
	private static final int PAGE_MODE_SHOW_TITLE = 2;
	/**
	 * Extra holding the URL to load. When it is missing, parseIntent calls finish().
	 */
	public static final String WEB_TYPE_KEY = "web_type";
	public static final String WEB_SOURCE_KEY = "web_source"; // 判断界面来源
	private static final String TAG = CommonWebViewShowActivity.class
			.getSimpleName();
	private static final int FILE_CHOOSER_REQUEST_CODE = 1;
	/**
	 * userAgent is built from this suffix, so it becomes " llb/1". It is then copied into the X5
	 * config in initView.
	 */
	private static final String USER_AGENT_SUFFIX = " llb/";

	private WebView webView;
	private RefreshView loadingView;
	private RefreshView failView;
	private SecondNavigationTitleView navigationTitleView;
	private String userAgent = USER_AGENT_SUFFIX + "1";
	private boolean useX5Core;
	private int renderMode = 0;
	private String url = null;
	private String webSource = null; // 判断界面来源
	private ShareHelper shareDialog;
	private JsBridge2 jsBridge = new JsBridge2();
	private boolean loadError = false; // 网页加载是否有错
	private boolean canGoBackToJs = false; // 是否可回退至JS
	private int pageState = 0;// 跳转到下一个页面时，webview的状态
	private Context mContext;

	/**
	 * Single-Uri callback stored by the openFileChooser variants. onActivityResult answers it once
	 * and then nulls it.
	 */
	private ValueCallback<Uri> fileUploadCallback;
	/**
	 * Array callback stored by onShowFileChooser. handleChooserResult answers it once and then
	 * nulls it.
	 */
	private ValueCallback<Uri[]> fileUploadCallbackLollipop;
	/**
	 * File URI that camera apps are told to write into. It is delivered when the chooser returns
	 * no picked URI.
	 */
	private Uri cameraImageUri;

	// 微信APPID
	private static final String APPID = "YOUR_WECHAT_APP_ID";
	/**
	 * Created when the activity object is constructed, using the activity as context. It is reused
	 * by both payWithWeixin and isWeixinReady.
	 */
	private final IWXAPI wxApi = WXAPIFactory.createWXAPI(this, null);

	// 全屏
	private View customView;
	/**
	 * Frame added to the window's decor view while a page's fullscreen custom view is shown. It is
	 * null otherwise.
	 */
	private FrameLayout fullscreenContainer;
	private WebChromeClient.CustomViewCallback customViewCallback;

	// 加密后的token和api
	private String encryptedToken = "";
	/**
	 * Kept as fields so the UI-thread Runnable in handleJsAction can read the values computed on
	 * the calling thread.
	 */
	private String encryptedApi = "";
	// 订单号
	private String orderNo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		overridePendingTransition(-1, -1);
		setContentView(R.layout.activity_common_webview_show);
		this.mContext = this;
		// Must run before initView, because initView reads webSource and loads url.
		parseIntent(getIntent());
		initData();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so later getIntent calls return this one. Only url and
		// webSource are updated; initView is not rerun, so the current page stays until something
		// else loads a URL.
		setIntent(intent);
		parseIntent(intent);
	}

	private void parseIntent(Intent intent) {
		if (intent != null) {
			if (intent.hasExtra(WEB_TYPE_KEY)) {
				url = intent.getStringExtra(WEB_TYPE_KEY);
			} else {
				finish();
			}
			if (intent.hasExtra(WEB_SOURCE_KEY)) {
				webSource = intent.getStringExtra(WEB_SOURCE_KEY);
				Log.e(TAG, "-----web_source--=" + webSource);
			}
		} else {
			finish();
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		useX5Core = X5Support.isX5Enabled();

		navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationTitleView.setBackButtonVisible(false);
		// The title bar is made visible for any non-empty source except "starSound". Otherwise it
		// keeps its layout visibility until pageState changes it in onPageFinished.
		if (!TextUtils.isEmpty(webSource) && !"starSound".equals(webSource)) {
			navigationTitleView.setVisibility(View.VISIBLE);
		}
		navigationTitleView.setActivityContext(this);

		if ("Factory".equals(webSource)) {
			navigationTitleView.setTitle(AccountManager.getLoginAccount()
					.getFactoryName());
		} else if ("HomeTown".equals(webSource)) {
			// The hometown name is split on "-" and its first two parts are joined without the
			// dash. For example, "A-B-C" becomes the title "AB".
			if (!TextUtils.isEmpty(AccountManager.getLoginAccount()
					.getHometownName())) {
				navigationTitleView.setTitle(AccountManager.getLoginAccount()
						.getHometownName().split("-")[0]
						+ AccountManager.getLoginAccount().getHometownName()
								.split("-")[1]);
			}
		}
		webView = (WebView) findViewById(R.id.webviewcontainer);
		loadingView = (RefreshView) findViewById(R.id.web_loading);
		loadingView.showLoading();
		failView = (RefreshView) findViewById(R.id.web_fail);
		// With no source, the fail view's title view is given a single space.
		if (TextUtils.isEmpty(webSource)) {
			failView.setTitleViewVisiable(" ");
		}
		// Carries the user agent and renderMode, which is 0 unless changed elsewhere.
		X5WebView.X5WebViewConfig config = new X5WebView.X5WebViewConfig();
		config.userAgent = userAgent;
		config.hardwareMode = renderMode;
		WebSettings mSettings = webView.getSettings();
		mSettings.setJavaScriptEnabled(true);
		mSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		WebSettings webSettings = webView.getSettings();
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportZoom(true);
		webSettings.setAppCachePath(FileUtils.getWebViewCacheDirectory());
		webSettings.setDatabaseEnabled(true);
		webSettings.setDatabasePath(FileUtils.getWebViewCacheDirectory());
		webSettings.setAppCacheEnabled(true);
		// The cache mode is chosen only once, at setup. When connected, normal loading is used;
		// when offline, cached copies are preferred even if stale, and the network is used only
		// when there is no cached copy.
		if (NetworkUtils.isNetworkConnecting()) {
			webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		} else {
			webSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		}
		webSettings.setDomStorageEnabled(true);

		webView.loadUrl(url);

		// Makes jsBridge visible to page scripts as the global object "liuliuba". The listener set
		// next is where every bridge call ends up.
		webView.addJavascriptInterface(jsBridge, "liuliuba");
		jsBridge.setListener(new JsCallbackHandler());

		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView webview, String url, Bitmap favicon) {
				LogUtils.i("test", "onPageStarted");
				loadingView.showLoading();
				webView.setEnabled(false);
				failView.setVisibility(View.GONE);
				failView.hideAll();
				super.onPageStarted(webview, url, favicon);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// URLs that are not site URLs go to whatever app handles ACTION_VIEW. If no app
				// can take them, the exception is logged. Returning true stops the WebView from
				// loading them itself.
				if (!StringUtils.isSiteUrl(url)) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Site URLs are loaded in this same WebView, so they join its back history.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageFinished(final WebView webview, final String url) {
				LogUtils.i("test", "onPageFinished");
				// loadError is set by onReceivedError and cleared by onLoadResource only while a
				// network is connected. The outcome therefore depends on which of those ran last
				// before this callback.
				if (!loadError) {
					canGoBackToJs = true;
					// pageState comes from the last openwebview call. 2 or 4 shows the title bar,
					// 1 or 3 hides it, and 0 (never set) leaves it as it is.
					if (pageState == PAGE_MODE_SHOW_TITLE
							|| pageState == PAGE_MODE_SHOW_TITLE + 2) {
						navigationTitleView.setVisibility(View.VISIBLE);
					} else if (pageState == PAGE_MODE_HIDE_TITLE
							|| pageState == PAGE_MODE_HIDE_TITLE + 2) {
						navigationTitleView.setVisibility(View.GONE);
					}
					webView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					loadingView.hideAll();
					failView.setVisibility(View.GONE);
					failView.hideAll();
					webView.setEnabled(true);
				} else {// 网页加载有错误
					// Back presses now finish the activity instead of calling into the page,
					// because canGoBackToJs is false.
					canGoBackToJs = false;
					loadingView.setVisibility(View.GONE);
					loadingView.hideAll();
					webView.setEnabled(false);
					failView.showNetworkDisconnect();
					webView.setVisibility(View.GONE);
					// The retry tap reloads the URL that failed. Its own onPageFinished decides
					// again from loadError.
					failView.getNetWorkView_Disconnect().setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									failView.setVisibility(View.GONE);
									failView.hideAll();
									loadingView.showLoading();
									webView.setVisibility(View.GONE);
									webview.loadUrl(url);
								}
							});
				}
			}

			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				LogUtils.i("test", "onLoadResource" + url);
				// A loaded resource clears an earlier error only while a connection exists.
				// Offline loads keep loadError true.
				if (NetworkUtils.isNetworkConnecting()) {
					loadError = false;
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.i("test", "onReceivedError");
				loadError = true;
			}
		});
		// The two chrome clients share the title and file-chooser handling. Only the non-X5 one
		// handles fullscreen custom views and the video loading view; the X5 one logs progress
		// instead.
		if (!useX5Core) {
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView webView, String title) {
					super.onReceivedTitle(webView, title);
					// Page titles replace the bar title only for these two sources. Other sources
					// keep the title set in initView.
					if ("saoyisao".equals(webSource)
							|| "InviteFriends".equals(webSource)) {
						navigationTitleView.setTitle(title);
					}
				}
				
				@Override
				public boolean onShowFileChooser(WebView webView,
						ValueCallback<Uri[]> filePathCallback,
						FileChooserParams fileChooserParams) {
					// Returning true commits to calling filePathCallback later.
					// handleChooserResult does that when the chooser activity returns.
					fileUploadCallbackLollipop = filePathCallback;
					openImageChooser();
					return true;
				}

				// 旧版WebView的文件选择回调
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					// These openFileChooser variants carry no @Override. Older WebViews find and
					// call them by name, and each stores the single-Uri callback before opening
					// the same chooser.
					fileUploadCallback = uploadMsg;
					openImageChooser();
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					fileUploadCallback = uploadMsg;
					openImageChooser();
				}

				public void openFileChooser(ValueCallback<Uri> valueCallback,
						String acceptType, String capture) {
					fileUploadCallback = valueCallback;
					openImageChooser();
				}

				@Override
				public View getVideoLoadingProgressView() {
					// An empty full-size frame is returned as the placeholder shown while video
					// loads.
					FrameLayout frameLayout = new FrameLayout(
							CommonWebViewShowActivity.this);
					frameLayout.setLayoutParams(new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));
					return frameLayout;
				}

				@Override
				public void onShowCustomView(View view, CustomViewCallback callback) {
					// Called when page video goes fullscreen. The callback is kept so
					// exitFullscreen can report the view as hidden.
					enterFullscreen(view, callback);
				}

				@Override
				public void onHideCustomView() {
					exitFullscreen();

				}

			});
		} else {
			webView.setWebChromeClient(new WebChromeClient() {

				@Override
				public void onReceivedTitle(WebView webView, String title) {
					super.onReceivedTitle(webView, title);
					Log.e(TAG, "---websource=" + webSource + "  title=" + title);
					if ("saoyisao".equals(webSource)
							|| "InviteFriends".equals(webSource)) {
						navigationTitleView.setTitle(title);
					}
				}

				@Override
				public void onProgressChanged(WebView view, int progress) {
					super.onProgressChanged(view, progress);
					LogUtils.i("test", "progress" + progress);
				}

				@Override
				public boolean onShowFileChooser(WebView webView,
						ValueCallback<Uri[]> filePathCallback,
						FileChooserParams fileChooserParams) {
					fileUploadCallbackLollipop = filePathCallback;
					openImageChooser();
					return true;
				}

				// 旧版WebView的文件选择回调
				public void openFileChooser(ValueCallback<Uri> uploadMsg) {
					fileUploadCallback = uploadMsg;
					openImageChooser();
				}

				public void openFileChooser(ValueCallback<Uri> uploadMsg,
						String acceptType) {
					fileUploadCallback = uploadMsg;
					openImageChooser();
				}

				public void openFileChooser(ValueCallback<Uri> valueCallback,
						String acceptType, String capture) {
					fileUploadCallback = valueCallback;
					openImageChooser();
				}
			});
		}
	}

	private void openImageChooser() {
		// Creates the public Pictures/MyApp folder if needed. The camera file name uses the
		// current time in milliseconds, e.g. IMG_<millis>.jpg, so each call gets a new path and
		// cameraImageUri is replaced.
		File imageStorageDir = new File(
				Environment
						.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				"MyApp");
		if (!imageStorageDir.exists()) {
			imageStorageDir.mkdirs();
		}

		File file = new File(imageStorageDir + File.separator + "IMG_"
				+ String.valueOf(System.currentTimeMillis()) + ".jpg");
		cameraImageUri = Uri.fromFile(file);

		final List<Intent> cameraIntents = new ArrayList<>();
		final Intent captureIntent = new Intent(
				android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		final PackageManager packageManager = getPackageManager();
		final List<ResolveInfo> listCam = packageManager
				.queryIntentActivities(captureIntent, 0);
		// Adds one explicit capture intent per camera app found, each told to write to
		// cameraImageUri.
		for (ResolveInfo res : listCam) {
			final String packageName = res.activityInfo.packageName;
			final Intent intent = new Intent(captureIntent);
			intent.setComponent(new ComponentName(res.activityInfo.packageName,
					res.activityInfo.name));
			intent.setPackage(packageName);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
			cameraIntents.add(intent);
		}

		final Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
		galleryIntent.addCategory(Intent.CATEGORY_OPENABLE);
		galleryIntent.setType("image/*");

		// The chooser offers the image picker, with every camera intent added as an extra entry.
		final Intent chooserIntent = Intent.createChooser(galleryIntent,
				"Image Chooser");
		chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS,
				cameraIntents.toArray(new Parcelable[] {}));
		startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
	}

	private void initData() {
		// These codes are matched in handleUIEvent, and the same three are removed in onDestroy.
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1109, this);
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1118, this);
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1124, this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = false;
		LogUtils.i("test", "keyCode" + keyCode + "isCanGetJSBack"
				+ canGoBackToJs);
		// Once a page has finished loading without error, a site URL lets the page function
		// appbackbtnclick handle back; any other URL finishes the activity. ret stays false on
		// both back paths.
		if (keyCode == KeyEvent.KEYCODE_BACK && canGoBackToJs) {
			if (StringUtils.isSiteUrl(webView.getUrl())) {
				webView.loadUrl("javascript:appbackbtnclick()");
			} else {
				finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_BACK && !canGoBackToJs) {
			finish();
		} else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
			// A result with no pending callback is ignored.
			if (fileUploadCallback == null && fileUploadCallbackLollipop == null) {
				return;
			}
			// result is null on cancel, when no intent came back, or when the intent has no data
			// URI.
			Uri result = (intent == null || resultCode != RESULT_OK) ? null
					: intent.getData();

			// A pending array callback takes precedence over the single-Uri one.
			if (fileUploadCallbackLollipop != null) {
				handleChooserResult(requestCode, resultCode, intent);
			} else if (fileUploadCallback != null) {
				Log.e("result", "" + result);
				// When no picked URI came back, the camera output URI is delivered instead.
				if (result == null) {
					fileUploadCallback.onReceiveValue(cameraImageUri);
					fileUploadCallback = null;
					Log.e("imageUri", "" + cameraImageUri);
				} else {
					fileUploadCallback.onReceiveValue(result);
					fileUploadCallback = null;
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void handleChooserResult(int requestCode, int resultCode,
			Intent intent) {

		if (requestCode == FILE_CHOOSER_REQUEST_CODE
				&& fileUploadCallbackLollipop != null) {
			// When the result is OK: a missing intent gives the camera URI, clip items give one
			// URI each, and a non-null data string replaces them with a single URI. For example,
			// two clip items plus a data string yield just the data-string URI.
			Uri[] results = null;
			if (resultCode == RESULT_OK) {
				if (intent == null) {
					results = new Uri[] { cameraImageUri };
				} else {
					String dataString = intent.getDataString();
					ClipData clipData = intent.getClipData();
					if (clipData != null) {
						results = new Uri[clipData.getItemCount()];
						for (int i = 0; i < clipData.getItemCount(); i++) {
							ClipData.Item item = clipData.getItemAt(i);
							results[i] = item.getUri();
						}
					}
					if (dataString != null) {
						results = new Uri[] { Uri.parse(dataString) };
					}
				}
			}

			// When OK but nothing was found, the camera URI is sent. Any other result code sends
			// null. Both paths null the callback, so it is answered only once.
			if (results != null) {
				fileUploadCallbackLollipop.onReceiveValue(results);
				fileUploadCallbackLollipop = null;
			} else {
				results = resultCode == RESULT_OK ? new Uri[] { cameraImageUri } : null;
				fileUploadCallbackLollipop.onReceiveValue(results);
				fileUploadCallbackLollipop = null;
			}
		}
	}

	/**
	 * Clears the cached user, restarts at login and shows a toast. onAppLogout calls this.
	 */
	public void onLoginExpired() {
		UserInfoCache.getInstance().logout();
		UserInfoCache.getInstance().restartToLogin();
		ToastUtils.showShortToast(R.string.login_exit_login_another);
	}

	/**
	 * 处理js发过来的消息
	 */
	public void handleJsAction(String jsonstr) {
		try {
			JSONObject jsonObject = new JSONObject(jsonstr);
			// Dispatch on state: 1 opens the post publisher for the channel, 2 returns an
			// encrypted token and api, 3 reports the network type, 4 opens a post, 5 opens
			// hometown settings, 6 opens area search, and any other value replies with version
			// info. A missing key or bad JSON is caught and only logged.
			int state = jsonObject.getInt("state");
			if (state == 1) {
				int channelId = jsonObject.getInt("cannelid");
				jsonObject.getString("api");
				Intent videointent = new Intent(mContext,
						PublishPostsActivity.class);
				TopicPosts topicPost = new TopicPosts();
				topicPost.setTopicSource(1);
				topicPost.setPostid(channelId);
				videointent.putExtra("intent_extra_topic_data", topicPost);
				videointent.putExtra("pictureType",
						ImagePickerHelper.PictureType.PostVideo);
				mContext.startActivity(videointent);

			} else if (state == 2) {
				// Token and api are returned only while a site URL is shown. Otherwise the call
				// does nothing.
				if (!StringUtils.isSiteUrl(webView.getUrl())) {
					return;
				}
				String api = jsonObject.getString("api");
				long usertimestamp = System.currentTimeMillis();
				// Plaintexts are "uin@sid@android" and "api@android@timestamp". For example, api
				// "list" at time t encrypts "list@android@t".
				encryptedToken = CryptoUtils
						.encrypt(
								AccountManager.getLoginAccount().getUin()
										+ "@"
										+ AccountManager.getLoginAccount()
												.getSid() + "@android",
								"YOUR_16_BYTE_KEY");
				encryptedApi = CryptoUtils.encrypt(
						api + "@android@" + usertimestamp,
						"YOUR_16_BYTE_KEY");
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// The reply calls the page function appinteractback with both values in
						// one query-style string.
						webView.loadUrl("javascript:appinteractback('tk="
								+ encryptedToken + "&api=" + encryptedApi
								+ "')");

					}
				});

			} else if (state == 3) {
				int type = NetworkUtils.getNetworkType();
				String networkType = "";
				// Offline sets "notReachable". A later matching switch case overwrites it, and an
				// unmatched type keeps it.
				if (!NetworkUtils.isNetworkConnecting())
					networkType = "notReachable";
				switch (type) {
				case NetworkUtils.NET_2G:
					networkType = "2G";
					break;
				case NetworkUtils.NET_3G:
					networkType = "3G";
					break;
				case NetworkUtils.NET_4G:
					networkType = "4G";
					break;
				case NetworkUtils.NET_WIFI:
					networkType = "wifi";
					break;
				default:
					break;
				}
				webView.loadUrl("javascript:checknetworkstateback('type="
						+ networkType + "')");

			} else if (state == 4) {// 跳转 到吐槽 话题详情页
				int pid = jsonObject.getInt("pid");
				// Zero or negative pids get an error toast and open nothing.
				if (pid <= 0) {
					ToastUtils.showShortToast(R.string.err_msg_posts_piderr_value);
					return;
				}
				Intent intentJump = new Intent(mContext,
						PostsDetailActivity.class);
				intentJump.putExtra("intent_extra_posts_data",
						(Serializable) null);
				intentJump.putExtra("intent_extra_posts_id", pid);
				mContext.startActivity(intentJump);

			} else if (state == 5) {// 跳转到我的户籍地
				Intent intentJump = new Intent(mContext,
						PrivateSetHometownActivity.class);
				intentJump.putExtra(
						PrivateSetHometownActivity.forwardTargetExtra, 4);
				mContext.startActivity(intentJump);

			} else if (state == 6) {
				Intent intentJump = new Intent(mContext,
						SearchPoiActivity.class);
				intentJump.putExtra("com.obnoro.llb.searchpoiactivity.update",
						false);
				intentJump.putExtra(
						SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY, 4);
				startActivity(intentJump);
			} else {
				String packName = PaoMoApplication.getInstance()
						.getPackageName();
				// A failed package lookup throws into the outer catch, so no reply is sent.
				int versionCode = PaoMoApplication.getInstance()
						.getPackageManager().getPackageInfo(packName, 0).versionCode;
				webView.loadUrl("javascript:appinteractdefaultback('state="
						+ state + "&version=" + versionCode + "&dev=android')");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 跳转到别人的主页
	 */
	public void gotoHomepage(String jsonstr) {
		String uid = "";
		String nick = "";
		try {
			// Missing fields leave empty strings; the homepage activity is still started with
			// them.
			JSONObject jsonObject = new JSONObject(jsonstr);
			uid = jsonObject.getString("uid");
			nick = jsonObject.getString("nickname");

		} catch (Exception e) {

		}
		LogUtils.d(TAG, "--gotoPrivateHomepage---" + uid + "  " + nick);
		Intent homepageIntent = new Intent(mContext,
				PersonalHomePageActivity.class);
		homepageIntent.putExtra("intent_extra_user_id", uid);
		homepageIntent.putExtra("intent_extra_user_nick", nick);

		mContext.startActivity(homepageIntent);
	}

	@Override
	public void handleUIEvent(Message uiMessage) {
		switch (uiMessage.what) {
		case 1118:
			// Reloads only when obj is exactly "refrush". A non-String obj would fail the cast.
			if ("refrush".equals((String) uiMessage.obj)) {
				webView.reload();
			}
			break;
		case 1124:
			if (uiMessage.obj != null && uiMessage.obj instanceof String) {
				String result = (String) uiMessage.obj;
				// Only "success" calls shoppayback. It uses the orderNo saved by the last
				// onShopPay.
				if ("success".equals(result)) {
					webView.loadUrl("javascript:shoppayback('orderno="
							+ orderNo + "')");
				}
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (webView != null) {
			// Child views are removed before destroy, and destroy runs before the listeners are
			// dropped.
			webView.removeAllViews();
			webView.destroy();
		}
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1109, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1118, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1124, this);
		super.onDestroy();
	}

	protected static final FrameLayout.LayoutParams FULLSCREEN_PARAMS = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT,
			FrameLayout.LayoutParams.MATCH_PARENT);

	private void enterFullscreen(View view,
			WebChromeClient.CustomViewCallback callback) {
		// While a view is already shown, a second one is refused by reporting it hidden at once.
		if (customView != null) {
			callback.onCustomViewHidden();
			return;
		}
		FrameLayout decor = (FrameLayout) getWindow().getDecorView();
		// The container goes on top of the whole window content, and setFullscreenFlag(false) sets
		// FLAG_FULLSCREEN.
		fullscreenContainer = new FullscreenContainer(this);
		fullscreenContainer.addView(view, FULLSCREEN_PARAMS);
		decor.addView(fullscreenContainer, FULLSCREEN_PARAMS);
		customView = view;
		setFullscreenFlag(false);
		customViewCallback = callback;
	}

	static class FullscreenContainer extends FrameLayout {
		public FullscreenContainer(Context context) {
			super(context);
			this.setBackgroundColor(context.getResources().getColor(
					android.R.color.black));  
		}

		@Override
		public boolean onTouchEvent(MotionEvent evt) {
			// Consumes every touch so nothing below the fullscreen video receives it.
			return true;
		}
	}

	private void exitFullscreen() {
		// Does nothing when no view is shown, so repeated hide calls are harmless.
		if (customView != null) {
			setFullscreenFlag(true);
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			decor.removeView(fullscreenContainer);
			fullscreenContainer = null;
			customView = null;
			customViewCallback.onCustomViewHidden();
			webView.setVisibility(View.VISIBLE);
		}
	}

	private void setFullscreenFlag(boolean isExitFullscreen) {
		// Only the FLAG_FULLSCREEN bit is changed, through the mask. Passing false sets it and
		// passing true clears it.
		int value = isExitFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(value, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Forwards the lifecycle so the WebView resumes timers and media with the activity.
		// onPause does the reverse.
		webView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		webView.onPause();
		overridePendingTransition(-1, -1);
	}

	class JsCallbackHandler implements JsBridge2.JsBridgeListener {

		@Override
		public void onPointTask() {
			Intent creditIntent = new Intent(CommonWebViewShowActivity.this,
					CreditTaskActivity.class);
			startActivity(creditIntent);
		}

		@Override
		public void jumpuserpage(final String decodeResult) {
			// Each of these handlers that touches views or starts screens from page data posts its
			// work with runOnUiThread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					gotoHomepage(decodeResult);

				}
			});
		}

		@Override
		public void openwebview(final String decodeResult) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					try {
						String url = "";
						JSONObject jsonObject = new JSONObject(decodeResult);
						if (jsonObject.has("state")) {
							// The value persists until the next openwebview call and decides title
							// visibility in onPageFinished.
							pageState = jsonObject.getInt("state");
						}
						if (jsonObject.has("url")) {
							url = jsonObject.getString("url");
						}
						// States 3 and 4 prefix url with AppConfig.SHAREURL. If the joined string
						// contains "type=1", "&tk=" plus the encrypted "uid@token" is appended;
						// e.g. "a?type=1" becomes SHAREURL+"a?type=1&tk=<cipher>".
						if (pageState == PAGE_MODE_HIDE_TITLE + 2
								|| pageState == PAGE_MODE_SHOW_TITLE + 2) {
							// 拼接分享地址并附带token
							long uid = AccountManager.getLoginAccount()
									.getUin();
							String token = AccountManager.getLoginAccount()
									.getSid();
							String passwd = CryptoUtils
									.encrypt(uid + "@" + token,
											"YOUR_16_BYTE_KEY");
							LogUtils.d(TAG, "---uid----" + uid);
							if ((AppConfig.SHAREURL + url).contains("type=1")) {
								url = AppConfig.SHAREURL + url + "&tk="
										+ passwd;
							} else {
								url = AppConfig.SHAREURL + url;
							}
						}
						// Only URLs starting with "http:" are loaded. Any other value, including
						// an empty one, leaves the current page unchanged.
						if (!TextUtils.isEmpty(url) && url.startsWith("http:")) {
							webView.loadUrl(url);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});
		}

		@Override
		public void onNativeBack() {
			finish();
		}

		@Override
		public void onHtmlBack() {
			// Navigates the WebView's own history. The activity stays open even with no history.
			webView.goBack();
		}

		@Override
		public void onShareBack() {
		}

		@Override
		public void onShare(final String decode) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					int state = 0;
					String mUrl = "", mImgUrl = "", mtitle = "", mContent = "", aid = "";
					try {
						JSONObject jsonObject = new JSONObject(decode);
						// A missing state or bad JSON skips the remaining fields. The dialog still
						// opens with whatever was read before the failure.
						state = jsonObject.getInt("state");
						if (jsonObject.has("url")) {
							mUrl = jsonObject.getString("url");
						}
						if (jsonObject.has("aid")) {
							aid = jsonObject.getString("aid");
						}
						if (jsonObject.has("imgurl")) {
							mImgUrl = jsonObject.getString("imgurl");
						}
						if (jsonObject.has("title")) {
							mtitle = jsonObject.getString("title");
						}
						if (jsonObject.has("content")) {
							mContent = jsonObject.getString("content");
						}
						LogUtils.i("test", "state=" + state + "mUrl=" + mUrl
								+ "aid=" + aid + "mImgUrl=" + mImgUrl
								+ "mtitle=" + mtitle + "mContent=" + mContent);
					} catch (Exception e) {

					}

					// Invite sharing replaces every field with local strings and a link built from
					// SHAREURL + "s/" + encrypt("7|" + uin).
					if (state == 1) {// 邀请分享
						mtitle = mContext.getResources().getString(
								R.string.give_integral_title);
						mContent = mContext.getResources().getString(
								R.string.give_integral_content);
						mImgUrl = AppConfig.SHAREURL + "images/invite_logo.png";
						mUrl = AppConfig.SHAREURL
								+ "s/"
								+ CryptoUtils.encrypt(
										"7|"
												+ AccountManager.getLoginAccount()
														.getUin(),
										"YOUR_16_BYTE_KEY");
					} else if (state == 2) {// 按aid生成分享地址
						// aid sharing builds the link from "4|" + aid and keeps the page's title,
						// content and image.
						mUrl = AppConfig.SHAREURL
								+ "s/"
								+ CryptoUtils.encrypt(
										"4|" + aid, "YOUR_16_BYTE_KEY");
					}
					// Created once and reused, so later shares use the same helper with new
					// content.
					if (shareDialog == null) {
						shareDialog = new ShareHelper(mContext);
					}
					shareDialog.setWebViewContent(mtitle, mContent, mUrl,
							mImgUrl, webView).showShareDialog();
				}
			});
		}

		@Override
		public void onAppInteract(final String decodeResult) {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					handleJsAction(decodeResult);
				}
			});
		}

		@Override
		public void onAppLogout(String decodeResult) {
			onLoginExpired();
		}

		@Override
		public void onShopPay(String decodeResult) {
			// Type 1 goes to payWithAlipay, type 2 to payWithWeixin, and other types do nothing.
			// orderNo is stored first because both the handler below and event 1124 report it back
			// to the page.
			String info = null;
			int state = 0;
			try {
				JSONObject jsonObject = new JSONObject(decodeResult);
				if (jsonObject.has("type")) {
					state = jsonObject.getInt("type");
				}
				if (jsonObject.has("orderInfo")) {
					info = jsonObject.getString("orderInfo");
				}
				if (jsonObject.has("orderno")) {
					orderNo = jsonObject.getString("orderno");
				}
				if (state == 1) {// 支付宝支付
					payWithAlipay(info);
				} else if (state == 2) {// 微信支付
					payWithWeixin(info);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * 支付宝支付结果处理
	 *
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		// Created on the activity's thread when the object is constructed, so it runs there and
		// may touch webView. what 1 carries the result map posted by payWithAlipay's worker
		// thread.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1: {
				@SuppressWarnings("unchecked")
				AlipayResult payResult = new AlipayResult((Map<String, String>) msg.obj);
				payResult.getResult();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
					ToastUtils.showShortToast("支付成功");
					webView.loadUrl("javascript:shoppayback('orderno="+ orderNo +"')");
				} else {
					ToastUtils.showShortToast("支付失败");
				}
				break;
			}
			default:
				break;
			}
		};
	};

	/**
	 * call alipay sdk pay. 调用SDK支付
	 * 
	 */
	public void payWithAlipay(final String orderInfo) {
		// The calls inside run on a new thread. Their returned map is posted to mHandler with what
		// 1, and the page is told only from there.
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造支付任务对象
				com.alipay.sdk.app.c_2 alipay = new com.alipay.sdk.app.c_2(CommonWebViewShowActivity.this);
				// 调用支付接口，获取支付结果
				Map<String, String> result = alipay.g(orderInfo, true);
				Message msg = new Message();
				msg.what = 1;
				msg.obj = result;
				mHandler.sendMessage(msg);
			}
		};

		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * 调用微信SDK支付
	 * 
	 */
	public void payWithWeixin(String orderInfo) {
		try {
			JSONObject json = new JSONObject(orderInfo);
			if (null != json) {
				// The payment request is sent only when the readiness check passes; otherwise a
				// toast asks for the client.
				if (!isWeixinReady()) {
					ToastUtils.showShortToast("请先安装微信客户端");
					return;
				}

				PayReq req = new PayReq();
				// optString turns missing keys into empty strings, so the request is sent even
				// with absent fields.
				req.appId = json.optString("appid");
				req.partnerId = json.optString("partnerid");
				req.prepayId = json.optString("prepayid");
				req.packageValue = json.optString("package");
				req.nonceStr = json.optString("noncestr");
				req.timeStamp = json.optString("timestamp");
				req.sign = json.optString("sign");
				// Registers with the appid from the order data, not APPID, immediately before
				// sending.
				wxApi.registerApp(req.appId);
				wxApi.sendReq(req);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测微信是否已安装并支持API
	 */
	private boolean isWeixinReady() {
		// Registers APPID first, then requires both that the app is installed and that its API is
		// supported.
		wxApi.registerApp(APPID);
		return wxApi.isWXAppInstalled() && wxApi.isWXAppSupportAPI();
	}
}
