/*
 * Runs native actions that a web page requests through URLs and answers by calling a JavaScript
 * function back in the same page. invoke takes the URL host as the action name, the first path
 * segment as a sequence id and the second as the page's callback name, and expands a callBatch
 * request into one URL per item. callAMethod checks the action against currentUrl, which
 * loadAuthorization sets, so that call must come first; it then finds a handler with parameters
 * (Uri, int, String, String) by reflection. Handlers read query parameters and reply through
 * response or responseFail, which build a JSON object that callback injects as a javascript: URL
 * into whichever WebView this bridge holds.
 */
package com.obnoro.llb.js;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.X5WebViewContainer;
import com.obnoro.llb.http.NetworkSnapshot;
import com.obnoro.llb.http.NetworkType;
import com.obnoro.llb.event.UIEventListener;
import com.velraria.utils.DeviceUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.StringUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridge implements UIEventListener {

	/**
	 * Action name that invoke treats as a batch: its "param" query parameter holds a JSON array of
	 * items, each with method, seqid, args and an optional callback.
	 */
	private static final String CALL_BATCH_NAME = "callBatch";
	private static final String TAG = JsBridge.class.getSimpleName();
	/**
	 * Prefix used when invoke rebuilds each batch item into its own URL; invoke itself reads only
	 * the host, path and query of what it is given.
	 */
	public static final String JS_BRIDGE_SCHEME = "jsllb://";
	public static final String WB_REPORT = "wb_report";
	/**
	 * Application context, not the activity, so toasts, clipboard access and preferences keep
	 * working after the activity goes away.
	 */
	private Context mContext;
	/**
	 * Held weakly so that this bridge does not by itself keep the container or the activity alive.
	 */
	private WeakReference<X5WebViewContainer> mwebViewContainRef;
	private WeakReference<Activity> mActivityRef;
	/**
	 * System WebView target; callback writes to it as well as to mWebView whenever it is set.
	 */
	private WebView sysWebView = null;

	/**
	 * Constructor for a platform WebView; it leaves mWebView null, so scrollToTop does nothing for
	 * this bridge. The three named interfaces are removed by reflection, and any failure,
	 * including a missing method, is swallowed so construction always completes.
	 */
	public JsBridge(Activity activity, android.webkit.WebView webView) {
		mActivityRef = new WeakReference<Activity>(activity);
		mContext = PaoMoApplication.getInstance();
		registerAuthEvent();
		sysWebView = webView;
		if (sysWebView != null) {
			Method m;
			try {
				m = sysWebView.getClass().getMethod("removeJavascriptInterface",
						String.class);
				if (m != null) {
					m.invoke(sysWebView, "searchBoxJavaBridge_");
					m.invoke(sysWebView, "accessibility");
					m.invoke(sysWebView, "accessibilityTraversal");
				}
			} catch (Throwable th) {
			}
		}
	}

	/**
	 * Chains to the two-argument constructor, so the interface removal runs before the container
	 * is stored.
	 */
	public JsBridge(Activity activity, WebView webView, X5WebViewContainer webViewContainer) {
		this(activity, webView);
		this.mwebViewContainRef = new WeakReference<X5WebViewContainer>(webViewContainer);
	}

	/**
	 * Same steps as the platform constructor, but for the X5 WebView: it sets mWebView and leaves
	 * sysWebView null.
	 */
	public JsBridge(Activity activity, com.tencent.smtt.sdk.WebView webView) {
		mActivityRef = new WeakReference<Activity>(activity);
		mContext = PaoMoApplication.getInstance();

		registerAuthEvent();
		mWebView = webView;
		if (mWebView != null) {
			Method m;
			try {
				m = mWebView.getClass().getMethod("removeJavascriptInterface",
						String.class);
				if (m != null) {
					m.invoke(mWebView, "searchBoxJavaBridge_");
					m.invoke(mWebView, "accessibility");
					m.invoke(mWebView, "accessibilityTraversal");
				}
			} catch (Throwable th) {
			}
		}
	}

	public JsBridge(Activity activity, com.tencent.smtt.sdk.WebView webView, X5WebViewContainer webViewContainer) {
		this(activity, webView);
		mwebViewContainRef = new WeakReference<X5WebViewContainer>(webViewContainer);
	}
	/**
	 * Tells the page the activity resumed, e.g.
	 * {"result":0,"data":"onResume","seqid":0,"state":"<JsPageState value>"}; the state key comes
	 * from the extra map, which response adds after the fixed fields.
	 */
	public void onResume(){
		HashMap<String, String> data = new HashMap<>();
		data.put("state", String.valueOf(JsPageState.getState()));
		response(ACTIVITY_STATE_CALLBACK_FUNCTION_NAME, 0, null,
				"onResume", data);

	}
	/**
	 * Same callback as onResume with data "onPause" and no extra state; no method field is written
	 * because the method is null.
	 */
	public void onPause() {
		response(ACTIVITY_STATE_CALLBACK_FUNCTION_NAME, 0, null,
				"onPause");
	}

	private void registerAuthEvent() {
	}

	private void unRegisterAuthEvent() {
	}

	/**
	 * Drops the in-memory store, so getStoreByKey and getAllStore answer "" until store builds a
	 * new map.
	 */
	public void recycle() {
		unRegisterAuthEvent();
		if (mStoreData != null) {
			mStoreData.clear();
			mStoreData = null;
		}
	}

	/**
	 * Launches another app or activity. A packageName takes precedence over activityClassName;
	 * with neither, success stays false and the page gets code -2, and an exception during the
	 * launch gives -3.
	 */
	public void startOpenApp(Uri uri, int seqid, String method,
			String callback) {
		String packageName = uri.getQueryParameter("packageName");
		String activityClassName = uri.getQueryParameter("activityClassName");
		String bundle = uri.getQueryParameter("extra");
		int scene = StringUtils.parseIntValue(uri.getQueryParameter("scene"));
		int sourceScene = StringUtils.parseIntValue(uri
				.getQueryParameter("sourceScene"));
		Bundle extra = new Bundle();
		try {
			JSONObject jsonObject = null;
			// Copies the "extra" JSON into a Bundle by runtime type. The JSON parser yields
			// Integer for small whole numbers, Long for larger ones and Double for decimals, so
			// {"id":5,"big":10000000000,"r":1.5} becomes putInt, putLong and putDouble. Booleans,
			// arrays and nested objects match no branch and are skipped.
			if (!TextUtils.isEmpty(bundle)) {
				jsonObject = new JSONObject(bundle);
				Iterator<String> iterator = jsonObject.keys();
				String key = null;
				Object value = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = jsonObject.opt(key);
					if (value instanceof Integer) {
						extra.putInt(key,
								Integer.valueOf(String.valueOf(value)));
					} else if (value instanceof String) {
						extra.putString(key, String.valueOf(value));
					} else if (value instanceof Long) {
						extra.putLong(key,
								Long.valueOf(String.valueOf(value)));
					} else if (value instanceof Byte) {
						extra.putByte(key, Byte.valueOf(String.valueOf(value)));
					} else if (value instanceof Short) {
						extra.putShort(key,
								Short.valueOf(String.valueOf(value)));
					} else if (value instanceof Double) {
						extra.putDouble(key,
								Double.valueOf(String.valueOf(value)));
					} else if (value instanceof Float) {
						extra.putFloat(key,
								Float.valueOf(String.valueOf(value)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			boolean success = false;
			if (!TextUtils.isEmpty(packageName)) {
				success = KeyboardUtils.openAppByPackageName(packageName,
						extra);
			} else if (!TextUtils.isEmpty(activityClassName)) {
				success = KeyboardUtils.openActivityByClassName(
						activityClassName, extra);
			}

			if (success) {
				response(callback, seqid, method, "");
			} else {
				responseFail(callback, seqid, method, -2);
			}
		} catch (Exception e) {
			responseFail(callback, seqid, method, -3);
		}
	}

	/**
	 * Replies with the current network snapshot as JSON. When the type is UN_DETECT a refresh is
	 * started, but the fields written come from the snapshot read before it.
	 */
	public void getNetInfo(Uri uri, int seqid, String method, String callback) {
		JSONObject obj = new JSONObject();
		try {
			NetworkSnapshot configuration = NetworkUtils.getNetworkStatus();
			if (configuration.networkType == NetworkType.UN_DETECT) {
				NetworkUtils.refreshNetworkStatus();
			}
			// Field names differ from the snapshot's: "apn" carries networkType, "isWap" carries
			// the connected flag as 1 or 0, and "networkType" carries signalStrength.
			obj.put("apn", configuration.networkType);
			obj.put("isWap", configuration.connected ? 1 : 0);
			obj.put("networkOperator", configuration.networkName);
			obj.put("networkType", configuration.signalStrength);
			response(callback, seqid, method, obj.toString());

		} catch (Exception e) {
			responseFail(callback, seqid, method, -3);
		}
	}

	/**
	 * Replies with OS level, screen size, the same network fields as getNetInfo and storage sizes
	 * in bytes; any exception while building it sends -3.
	 */
	public void getMobileInfo(Uri uri, int seqid, String method,
			String callback) {
		JSONObject obj = new JSONObject();
		try {
			obj.put("osVer", Build.VERSION.SDK_INT);
			// 获取分辩率
			JSONObject resolution = new JSONObject();
			resolution.put("width", DeviceUtils.screenWidth);
			resolution.put("height", DeviceUtils.screenHeight);
			obj.put("resolution", resolution);
			// 获取网络状态
			JSONObject netinfo = new JSONObject();
			NetworkSnapshot configuration = NetworkUtils.getNetworkStatus();
			if (configuration.networkType == NetworkType.UN_DETECT) {
				NetworkUtils.refreshNetworkStatus();
			}
			netinfo.put("apn", configuration.networkType);
			netinfo.put("isWap", configuration.connected ? 1 : 0);
			netinfo.put("networkOperator", configuration.networkName);
			netinfo.put("networkType", configuration.signalStrength);
			obj.put("network", netinfo);
			// 获取空间状况
			JSONObject space = new JSONObject();
			long imn = DeviceUtils.getDataAvailableSize();
			long imt = DeviceUtils.getDataTotalSize();
			// && binds tighter than ||, so external storage counts when (SD card available and not
			// emulated) or when its total exceeds internal total.
			boolean hasip = FileUtils.isSdCardAvailable()
					&& !DeviceUtils.isExternalStorageEmulated()
					|| DeviceUtils.getExternalTotalSize() > imt;
			boolean hassd = FileUtils.getSdCardPaths().size() > 0;
			// Logs bytes as GB by dividing by 1073741824, e.g. 2147483648 bytes logs 2.0 GB; the
			// int product does not overflow.
			LogUtils.i(TAG, "手机可用 : " + (double) imn / (1024 * 1024 * 1024)
					+ " GB");
			LogUtils.i(TAG, "手机总共 : " + (double) imt / (1024 * 1024 * 1024)
					+ " GB");
			space.put("availableInternalStorage", imn);
			space.put("totalInternalStorage", imt);
			// With no external source both sizes are 0; otherwise the sizes of every present
			// source are summed.
			if (!hasip && !hassd) {
				space.put("availableExternalStorage", 0);
				space.put("totalExternalStorage", 0);
			} else {
				long emn = 0, emt = 0;
				if (hasip) {
					emn += DeviceUtils.getExternalAvailableSize();
					emt += DeviceUtils.getExternalTotalSize();
				}
				if (hassd) {
					emn += FileUtils.getSdCardAvailableSize();
					emt += FileUtils.getSdCardTotalSize();
				}
				LogUtils.i(TAG, "SDCard 可用 : " + (double) emn
						/ (1024 * 1024 * 1024) + " GB");
				LogUtils.i(TAG, "SDCard 总共: " + (double) emt
						/ (1024 * 1024 * 1024) + " GB");
				space.put("availableExternalStorage", emn);
				space.put("totalExternalStorage", emt);
			}
			obj.put("storage", space);
			obj.put("extSDAvailable", FileUtils.isSdCardAvailable() ? 1
					: 0);
			response(callback, seqid, method, obj.toString());
		} catch (Exception e) {
			responseFail(callback, seqid, method, -3);
		}
	}

	/**
	 * Replies with device identifiers, channel and version data from AccountManager, and "mark" as
	 * manufacturer_model; any exception sends -3.
	 */
	public void getPrivateMobileInfo(Uri uri, int seqid, String method,
			String callback) {
		JSONObject obj = new JSONObject();
		try {
			JSONObject terminal = new JSONObject();
			terminal.put("androidId", DeviceUtils.getAndroidId());
			terminal.put("androidIdSdCard", DeviceUtils.getAid());
			terminal.put("imei", DeviceUtils.getImei());
			terminal.put("imsi", DeviceUtils.getImsi());
			terminal.put("macAdress", DeviceUtils.getMacAddress());
			obj.put("terminal", terminal);
			obj.put("channelId", AccountManager.getChannelId());
			obj.put("realChannelId", AccountManager.getChannelIdFallback());
			obj.put("qua", AccountManager.getQuaInfo());
			obj.put("versionName", AccountManager.getVersionName());
			obj.put("versionCode", AccountManager.getVersionCode());
			obj.put("phoneGuid", AccountManager.getPid());
			obj.put("mark", Build.MANUFACTURER + "_" + Build.MODEL);
			response(callback, seqid, method, obj.toString());
		} catch (Exception e) {
			responseFail(callback, seqid, method, -3);
		}
	}

	/**
	 * Per-bridge key/value store that store creates lazily and recycle discards; it is not
	 * persisted, unlike saveData.
	 */
	private HashMap<String, String> mStoreData;
	/**
	 * Limit in bytes of the value's default-charset encoding, not in characters.
	 */
	private static final long STORE_DATA_MAX_LENGTH = 1024;

	/**
	 * Saves a value under a key in memory; an existing key is overwritten. With UTF-8, 400
	 * three-byte characters are 1200 bytes and get code -4. A missing value throws inside
	 * getBytes, and callAMethod turns that into -3.
	 */
	public void store(Uri uri, int seqid, String method, String callback) {
		int type = StringUtils.parseIntValue(uri.getQueryParameter("type"));
		String key = uri.getQueryParameter("key");
		String value = uri.getQueryParameter("value");
		if (value.getBytes().length > STORE_DATA_MAX_LENGTH) {
			responseFail(callback, seqid, method, -4);
			return;
		}
		if (mStoreData == null) {
			mStoreData = new HashMap<String, String>();
		}
		mStoreData.put(key, value);
		response(callback, seqid, method, "");
	}

	/**
	 * Answers "" both when nothing has been stored yet and when the key is absent, so the page
	 * cannot tell those cases apart from an empty stored value.
	 */
	public void getStoreByKey(Uri uri, int seqid, String method, String callback) {
		String key = uri.getQueryParameter("key");
		if (mStoreData == null) {
			response(callback, seqid, method, "");
		} else {
			String value = mStoreData.get(key);
			if (value != null) {
				response(callback, seqid, method, value);
			} else {
				response(callback, seqid, method, "");
			}
		}
	}

	/**
	 * Returns every entry as one JSON object string. A map that was never created gives "", while
	 * an existing empty map gives "{}"; an entry JSONObject rejects, such as a null key, is
	 * skipped.
	 */
	public void getAllStore(Uri uri, int seqid, String method, String callback) {
		if (mStoreData == null) {
			response(callback, seqid, method, "");
		} else {
			JSONObject obj = new JSONObject();
			Iterator<Map.Entry<String, String>> it = mStoreData.entrySet()
					.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				try {
					obj.put(entry.getKey(), entry.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			response(callback, seqid, method, obj.toString());
		}
	}

	private String getValidString(String variable, String defaultValue) {
		String result = null;
		result = (TextUtils.isEmpty(variable)) ? defaultValue : variable;
		return result;
	}

	private long getValidLong(long variable, long defaultValue) {
		long result = 0;
		result = (variable == 0) ? defaultValue : variable;
		return result;
	}

	/**
	 * Reports JSBRIDGE_VERSION as a string, "1".
	 */
	public void getVersion(Uri uri, int seqid, String method, String callback) {
		response(callback, seqid, method, String.valueOf(getVersion()));
	}

	/**
	 * Answers the strings "true" or "false" depending on whether currentUrl passes JsAuthorizer.
	 */
	public void isInterfaceReady(Uri uri, int seqid, String method,
			String callback) {
		if (JsAuthorizer.getInstance().isUrlAllowed(currentUrl)) {
			response(callback, seqid, method, "true");
		} else {
			response(callback, seqid, method, "false");
		}
	}

	/**
	 * Acts only on the X5 WebView and sends no reply to the page.
	 */
	public void scrollToTop(Uri uri, int seqid, String method, String callback) {
		if (mWebView != null) {
			mWebView.scrollTo(0, 0);
		}
	}

	/**
	 * Passes duration straight to Toast.makeText, where 0 is LENGTH_SHORT and 1 is LENGTH_LONG; no
	 * reply is sent.
	 */
	public void toast(Uri uri, int seqid, String method, String callback) {
		int duration = StringUtils.parseIntValue(uri
				.getQueryParameter("duration"));
		String text = uri.getQueryParameter("text");
		Toast toast = Toast.makeText(mContext, text, duration);
		toast.show();
	}

	@SuppressLint("NewApi")
	public void setClipboard(Uri uri, int seqid, String method, String callback) {
		String content = uri.getQueryParameter("content");
		// Above API 10 the content ClipboardManager is used, otherwise the older text one; in both
		// branches an empty or missing content clears the clipboard to "", and a null service
		// gives -2.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				if (TextUtils.isEmpty(content)) {
					cm.setPrimaryClip(ClipData.newPlainText(null, ""));
				} else {
					cm.setPrimaryClip(ClipData.newPlainText(null, content));
				}
				response(callback, seqid, method, "");
			} else {
				responseFail(callback, seqid, method, -2);
			}
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				if (TextUtils.isEmpty(content)) {
					cm.setText("");
				} else {
					cm.setText(content);
				}
				response(callback, seqid, method, "");
			} else {
				responseFail(callback, seqid, method, -2);
			}
		}
	}

	/**
	 * Replies with {"content":"..."} built from the first clip item, or "" when the clipboard is
	 * empty. An item without text makes getText return null, and the resulting exception reaches
	 * callAMethod as -3.
	 */
	@SuppressLint("NewApi")
	public void getClipboard(Uri uri, int seqid, String method, String callback) {
		String content = "";
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			android.content.ClipboardManager cm = (android.content.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				if (cm.hasPrimaryClip()) {
					ClipData clip = cm.getPrimaryClip();
					content = clip.getItemAt(0).getText().toString();
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("content", content);
				} catch (Exception e) {
					e.printStackTrace();
					responseFail(callback, seqid, method, -3);
				}
				response(callback, seqid, method, obj.toString());
			} else {
				responseFail(callback, seqid, method, -2);
			}
		} else {
			android.text.ClipboardManager cm = (android.text.ClipboardManager) mContext
					.getSystemService(Context.CLIPBOARD_SERVICE);
			if (cm != null) {
				if (cm.hasText()) {
					content = cm.getText().toString();
				}
				JSONObject obj = new JSONObject();
				try {
					obj.put("content", content);
				} catch (Exception e) {
					e.printStackTrace();
					responseFail(callback, seqid, method, -3);
				}
				response(callback, seqid, method, obj.toString());
			} else {
				responseFail(callback, seqid, method, -2);
			}
		}
	}

	/**
	 * Name of the preferences file that saveData and getData share across all bridges.
	 */
	private static final String JS_CONFIG = "js_config";

	public static SharedPreferences getPreferences() {
		return PaoMoApplication.getInstance().getSharedPreferences(JS_CONFIG, Context.MODE_PRIVATE);
	}

	/**
	 * Persists a string to the shared preferences; an empty key or value is ignored without
	 * notice. commit writes synchronously, and no reply is ever sent.
	 */
	public void saveData(Uri uri, int seqid, String method, String callback) {

		String key = uri.getQueryParameter("key");
		String value = uri.getQueryParameter("value");
		LogUtils.i(TAG, "[saveData] ---> key=" + key + " , value=" + value);
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			final SharedPreferences.Editor editor = getPreferences().edit();
			editor.putString(key, value);
			editor.commit();
		}
	}

	/**
	 * Needs both a key and a callback, otherwise it returns silently. The reply maps the key to
	 * its value, e.g. {"token":"abc"}, with "" for a key never saved.
	 */
	public void getData(Uri uri, int seqid, String method, String callback) {
		String key = uri.getQueryParameter("key");
		LogUtils.i(TAG, "[getData] ---> key=" + key);
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(callback)) {
			return;
		}
		JSONObject obj = new JSONObject();
		String value = getPreferences().getString(key, "");
		try {
			obj.put(key, value);
		} catch (Exception e) {
			e.printStackTrace();
			responseFail(callback, seqid, method, -3);
		}
		LogUtils.i(TAG, "[getData] ---> result=" + obj.toString());
		response(callback, seqid, method, obj.toString());
	}

	/**
	 * Starts video playback through an activity class or a view intent. The extra is converted
	 * exactly as in startOpenApp. activityClassName takes precedence, and videoSrc is only logged.
	 */
	public void playVideoByApp(Uri uri, int seqid, String method, String callback) {
		String className = uri.getQueryParameter("activityClassName");
		String bundle = uri.getQueryParameter("extra");
		String vid = uri.getQueryParameter("videoSrc");
		String intentUri = uri.getQueryParameter("intentUri");
		LogUtils.i(TAG, "[playVideoByApp] ---> activityClassName:" + className);
		LogUtils.i(TAG, "[playVideoByApp] ---> extra:" + bundle);
		LogUtils.i(TAG, "[playVideoByApp] ---> videoSrc:" + vid);
		LogUtils.i(TAG, "[playVideoByApp] ---> intentUri:" + intentUri);

		Bundle extra = new Bundle();
		try {
			JSONObject jsonObject = null;
			if (!TextUtils.isEmpty(bundle)) {
				jsonObject = new JSONObject(bundle);
				Iterator<String> iterator = jsonObject.keys();
				String key = null;
				Object value = null;
				while (iterator.hasNext()) {
					key = iterator.next();
					value = jsonObject.opt(key);
					if (value instanceof Integer) {
						extra.putInt(key, Integer.valueOf(String.valueOf(value)));
					} else if (value instanceof String) {
						extra.putString(key, String.valueOf(value));
					} else if (value instanceof Long) {
						extra.putLong(key, Long.valueOf(String.valueOf(value)));
					} else if (value instanceof Byte) {
						extra.putByte(key, Byte.valueOf(String.valueOf(value)));
					} else if (value instanceof Short) {
						extra.putShort(key, Short.valueOf(String.valueOf(value)));
					} else if (value instanceof Double) {
						extra.putDouble(key, Double.valueOf(String.valueOf(value)));
					} else if (value instanceof Float) {
						extra.putFloat(key, Float.valueOf(String.valueOf(value)));
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (!TextUtils.isEmpty(className)) {
				boolean success = KeyboardUtils.openActivityByClassName(className, extra);
				if (success) {
					response(callback, seqid, method, "");
				} else {
					responseFail(callback, seqid, method, -2);
				}
			} else if (!TextUtils.isEmpty(intentUri)) {
				// FLAG_ACTIVITY_NEW_TASK is required because the intent is started from the
				// application context, not from an activity. With neither className nor intentUri
				// no reply is sent.
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(intentUri));
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				PaoMoApplication.getInstance().startActivity(intent);
				response(callback, seqid, method, "");
			}
		} catch (Exception e) {
			e.printStackTrace();
			responseFail(callback, seqid, method, -3);
		}

	}

	/**
	 * Calls the page's clickCallback with empty data and sequence id 0.
	 */
	public void clickCallback() {
		response(BUTTON_CLICK_CALLBACK_FUNCTION_NAME, 0, null, "");
	}

	/**
	 * Wraps the call in a guard so a page lacking the function does nothing instead of throwing;
	 * for "cb" and {"result":0} the URL is javascript:if(!!window.cb){cb({"result":0})}. paramStr
	 * is inserted as code, so it must be a valid JavaScript expression, which JSON text is.
	 */
	private void callback(String functionName, String paramStr) {
		if (mWebView != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append("if(!!").append("window." + functionName).append("){");
			sb.append(functionName);
			sb.append("(");
			sb.append(paramStr);
			sb.append(")");
			sb.append("}");
			// The full script is logged only in development builds.
			if (AccountManager.devBuild) {
				LogUtils.i(TAG,
						"Interface response:" + sb.toString());
			}
			mWebView.loadUrl(sb.toString());
		}
		// Both views receive the call when both are set; with neither, the reply is dropped.
		if (sysWebView != null) {
			StringBuffer sb = new StringBuffer();
			sb.append("javascript:");
			sb.append("if(!!").append("window." + functionName).append("){");
			sb.append(functionName);
			sb.append("(");
			sb.append(paramStr);
			sb.append(")");
			sb.append("}");
			if (AccountManager.devBuild) {
				LogUtils.i(TAG,
						"Interface response:" + sb.toString());
			}
			sysWebView.loadUrl(sb.toString());
		}

	}

	private void response(String functionName, int seqid, String method,
			String data) {
		response(functionName, seqid, method, data, null);
	}

	/**
	 * Success replies carry result 0, data, seqid and the method when given. An empty function
	 * name sends nothing. extraData is written last, so a key such as "data" there replaces the
	 * fixed field.
	 */
	private void response(String functionName, int seqid, String method,
			String data, Map<String, String> extraData) {
		if (!TextUtils.isEmpty(functionName)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("result", 0);
				obj.put("data", data);
				if (!TextUtils.isEmpty(method)) {
					obj.put("method", method);
				}
				obj.put("seqid", seqid);
				// 往JS页面回写额外数据
				if (extraData != null) {
					Set<String> ketSet = extraData.keySet();
					for (String key : ketSet) {
						obj.put(key, extraData.get(key));
					}
				}
				callback(functionName, obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Failure replies carry result -1 and a code: this class uses -2 when the action is
	 * unavailable, -3 for an exception, -4 for an oversized store value and -5 for a failed
	 * authorization or batch. A null method removes the "method" key rather than writing null.
	 */
	private void responseFail(String functionName, int seqid, String method,
			int code) {
		if (!TextUtils.isEmpty(functionName)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("result", -1);
				obj.put("code", code);

				obj.put("method", method);

				obj.put("seqid", seqid);
				callback(functionName, obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 注入JS方法返回错误码时附带原因
	 * 
	 * @param functionName
	 *            返回JS方法名
	 * @param code
	 *            错误码
	 * @param extraData
	 *            附加数据
	 */
	private void responseFail(String functionName, int seqid, String method,
			int code, Map<String, String> extraData) {
		if (!TextUtils.isEmpty(functionName)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("result", -1);
				obj.put("code", code);

				obj.put("method", method);

				obj.put("seqid", seqid);

				// 往JS页面回写额外数据
				if (extraData != null) {
					Set<String> ketSet = extraData.keySet();
					for (String key : ketSet) {
						obj.put(key, extraData.get(key));
					}
				}

				callback(functionName, obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void responseFailWithData(String functionName, int seqid,
			int errCode, String data) {
		if (!TextUtils.isEmpty(functionName)) {
			JSONObject obj = new JSONObject();
			try {
				obj.put("result", -1);
				obj.put("code", errCode);
				obj.put("seqid", seqid);
				obj.put("data", data);
				callback(functionName, obj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void handleUIEvent(android.os.Message msg) {

	}

	/**
	 * Names of page-level functions the native side calls without a request; the page defines them
	 * on window, and callback skips any it lacks.
	 */
	public static final String ACTIVITY_STATE_CALLBACK_FUNCTION_NAME = "activityStateCallback";
	public static final String BUTTON_CLICK_CALLBACK_FUNCTION_NAME = "clickCallback";
	public static final String LOGIN_CALLBACK_FUNCTION_NAME = "loginCallback";
	public static final String READY_CALLBACK_FUNCTION_NAME = "readyCallback";
	public static final String IS_INTERFACE_READY_NAME = "isInterfaceReady";

	/**
	 * Records the page URL that every later authorization check uses; an empty URL is ignored, so
	 * the previous URL stays in force.
	 */
	public void loadAuthorization(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		currentUrl = url;
		if (JsAuthorizer.getInstance().isUrlAllowed(currentUrl)) {
		}
	}

	/**
	 * Null until loadAuthorization runs, so checks made before then are against null.
	 */
	private String currentUrl;
	/**
	 * X5 target, set only by the X5 constructors; scrollToTop uses only this view.
	 */
	private com.tencent.smtt.sdk.WebView mWebView;
	public static final int JSBRIDGE_VERSION = 1;

	public void invoke(final String targetUrl) {
		Uri uri = Uri.parse(targetUrl);
		String method = uri.getHost();
		if (TextUtils.isEmpty(method)) {
			return;
		}

		String callback = null;
		int seqid = 0;
		List<String> params = uri.getPathSegments();
		if (params != null && params.size() > 0) {
			seqid = StringUtils.parseIntValue(params.get(0));
			if (params.size() > 1) {
				callback = params.get(1);
			}
		}
		// Each batch item is rebuilt into its own URL and passes through callAMethod, so it is
		// authorized on its own and replies to its own callback.
		if (method.equals(CALL_BATCH_NAME)) {
			// 批量调用
			try {
				String batch = uri.getQueryParameter("param");
				JSONArray batchArray = new JSONArray(batch);
				int count = batchArray.length();
				for (int i = 0; i < count; i++) {
					JSONObject batchObj = batchArray.getJSONObject(i);
					String itemMethod = batchObj.getString("method");
					int itemSeqid = batchObj.getInt("seqid");
					String itemCallback = batchObj.optString("callback");

					StringBuilder sb = new StringBuilder();
					JSONObject args = batchObj.getJSONObject("args");
					sb.append(JS_BRIDGE_SCHEME)
							.append(itemMethod)
							.append("/")
							.append(itemSeqid)
							.append("/")
							.append(!TextUtils.isEmpty(itemCallback) ? itemCallback
									: "")
							.append("?");
					if (args != null) {
						Iterator<String> iterator = args.keys();
						while (iterator.hasNext()) {
							String key = iterator.next();
							// Values are decoded and then encoded, so both raw and already-escaped
							// values end up escaped exactly once; the trailing "&" leaves the
							// parsed query unchanged.
							String value = args.getString(key);
							value = Uri.decode(value);
							sb.append(key).append("=").append(Uri.encode(value))
									.append("&");
						}
					}

					callAMethod(Uri.parse(sb.toString()), itemMethod, itemSeqid,
							itemCallback);
				}
			} catch (Exception e) {
				if (!TextUtils.isEmpty(callback)) {
					responseFail(callback, seqid, method, -5);
				}
			}
		} else {
			callAMethod(uri, method, seqid, callback);
		}
	}

	/**
	 * Authorizes first, then looks up a handler of this class by name with parameters (Uri, int,
	 * String, String). An unknown name or an exception thrown by the handler gives -3, and a
	 * refused authorization gives -5; both replies are sent only when there is a callback.
	 */
	private void callAMethod(Uri uri, String method, int seqid, String callback) {
		if (authorize(method)) {
			try {
				Class[] c = { Uri.class, int.class, String.class, String.class };
				JsBridge.class.getDeclaredMethod(method, c).invoke(this, uri,
						seqid, method, callback);
			} catch (Exception e) {
				e.printStackTrace();
				if (!TextUtils.isEmpty(callback)) {
					responseFail(callback, seqid, method, -3);
				}
			}
		} else {
			LogUtils.i(TAG, "authorize failed");
			if (!TextUtils.isEmpty(callback)) {
				responseFail(callback, seqid, method, -5);
			}
		}

	}

	public int getVersion() {
		return JSBRIDGE_VERSION;
	}

	
	/**
	 * 检查权限
	 */
	private boolean authorize(String method) {
		// Asks JsAuthorizer whether the page at currentUrl may call this method name.
		boolean authRet = JsAuthorizer.getInstance().isApiAllowed(
				currentUrl, method);
		return authRet;
	}

	/**
	 * Calls the page's readyCallback with sequence id 1 and data "true", and only when currentUrl
	 * is allowed.
	 */
	public void doPageLoadFinished() {
		if (JsAuthorizer.getInstance().isUrlAllowed(
				currentUrl)) {
			response(READY_CALLBACK_FUNCTION_NAME, 1, null, "true");
		}
	}

	public static class DomainEntry {
		public DomainEntry() {
		}

		public DomainEntry(long timestamp, String domain) {
			this.timestamp = timestamp;
			this.domain = domain;
		}

		long timestamp;
		String domain;
	}

}
