/*
 * Sends diagnostics and fetches server options for the logged-in account. sendErrorLog and
 * loadOptionsValue go through SysApi with callbacks that decode a Wire Response and check its head
 * for EM_SYS_SUC. reportErrorToServer instead gathers device and account details, serialises them
 * to JSON with Gson, and fires an async HttpClient2 request whose outcome is ignored. The options
 * path always ends by posting message 1096 to the application's main handler, carrying a success
 * flag and a (requestKey, options) pair. The value behind getUserHash is read once, when the
 * singleton is first built.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Message;
import android.util.Pair;

import com.google.gson.Gson;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.net.SysApi;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.protomodle.ErrMsgSys;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.SysGetOptionsResp;
import com.obnoro.llb.protomodle.SysOptions;
import com.velraria.utils.CpuUtils;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ErrorReporter {
	private static final String TAG = ErrorReporter.class.getSimpleName();

	/**
	 * Lazily created on the first getInstance call and reused afterwards.
	 */
	private static ErrorReporter instance = null;

	private int userHash = 0;
	
	private ErrorReporter() {
		// Reads DialogPrefs for the login account's uin, or 0L when nobody is logged in. It runs
		// only in the constructor, so a later login does not change the stored value.
		userHash = DialogPrefs.getSysLocalPostsLoadType(AccountManager
				.getLoginAccount() != null ? AccountManager
				.getLoginAccount().getUin() : 0L);
	}

	public static ErrorReporter getInstance() {
		if (instance == null)
			instance = new ErrorReporter();
		return instance;
	}
	
	public int getUserHash(){
		return userHash;
	}
	
	public void sendErrorLog(Context con, final String log){
		SysApi.sendLog(con, createLogCallback(log), log);
	}
	
	public void reportErrorToServer(String method, String request, String reposen,int state){
		Map<String,String> elems = new HashMap<String,String>();
		elems.put("method", method);
		// The same 0L fallback as the constructor applies, so reports sent while logged out carry
		// userId "0".
		elems.put("userId", String.valueOf(AccountManager.getLoginAccount() != null ? AccountManager
				.getLoginAccount().getUin() : 0L));
		// Seconds rather than milliseconds, because integer division drops the remainder: 5500 ms
		// becomes "5".
		elems.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L));
		// The brand and the "telphone model:" label are joined with no separator.
		elems.put("phonetype", "telphone Brand:" + CpuUtils.getPhoneBrand() + "telphone model:" + CpuUtils.getPhoneModel());
		elems.put("version", CpuUtils.getSystemVersion());
		elems.put("appversion", AccountManager.getVersionName());
		elems.put("resolution", ScreenUtils.getScreenWidth() + "X" + ScreenUtils.getScreenHeight());
		elems.put("request", request);
		elems.put("reposen", reposen);
		elems.put("state", String.valueOf(state));
		// The whole map is serialised before clear(), so every field above is inside this JSON
		// string.
		String encode = new Gson().toJson(elems);
		elems.clear();
		// After the clear the map is reused, and the request carries a single "data" parameter
		// holding that JSON.
		elems.put("data", encode);
		HttpClient2.getAsyncWithMap("http://errors.example:8014/error/add.cgi",elems,new HttpClient2.HttpCallback(){
			// Both callbacks are empty, so a failed report is dropped without a log or a retry.
			@Override
			public void onError(okhttp3.Request request, IOException e) {
			}
			@Override
			public void onSuccess(String Body) {
			}
		});
	}
	
	public void loadOptionsValue(Context con, String optionsKey, final String requestKey){
		LogUtils.d(TAG, "getOptionsValue --- optionsKey = " + optionsKey);
		SysApi.getOptions(con, createOptionsCallback(optionsKey, requestKey), optionsKey);
	}
	
	/**
	 * The captured message text is only echoed in error logs; nothing is resent.
	 */
	private DataCallback createLogCallback(final String strLogMsg){
		return new DataCallback() {

			@Override
			public void onError(String str) {
				LogUtils.e(TAG, "sendLogCallBack : onError, str=" + str + ", strLogMsg = " + strLogMsg);
			}

			@Override
			public void onDataReceived(byte[] bytes) {
				boolean isSucess = false;
				// A parse failure, a missing head or a non-success ret all leave isSucess false,
				// and each of these reaches the error log below.
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(bytes,Response.class);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d(TAG, "sendLogCallBack : responseHead = " + responseHead);
					
					if (null != responseHead && responseHead.ret.intValue() == ErrMsgSys.EM_SYS_SUC.getValue()) {
						isSucess = true;
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				if(!isSucess){
					LogUtils.e(TAG, "sendLogCallBack : onError, isSucess=" + isSucess +", strLogMsg = " + strLogMsg);
				}
			}
		};
	}
	
	/**
	 * Both onError and onDataReceived end in sendMessageUpdateLocalPostsLoadType, so the caller
	 * always receives a 1096 message for its requestKey.
	 */
	private DataCallback createOptionsCallback(final String optionsKey, final String requestKey){
		return new DataCallback() {
			
			@Override
			public void onError(String str) {
				LogUtils.e(TAG, "getSubmitPostsCallBack : onError, str = " + str 
						+ ", optionsKey = " + optionsKey);
				sendMessageUpdateLocalPostsLoadType(false, null, requestKey);
			}
			
			@Override
			public void onDataReceived(byte[] bytes) {
				boolean isSucess = false;
				List<SysOptions> optionsList = null;
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(bytes,Response.class);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d(TAG, "getOptionsValueCallBack : responseHead = " + responseHead);
					
					if (null != responseHead && responseHead.ret.intValue() == ErrMsgSys.EM_SYS_SUC.getValue()) {
						// The body is a second Wire message, decoded only after the head reports
						// success.
						SysGetOptionsResp sysGetOptionsResp = wire.parseFrom(response.body.toByteArray(),SysGetOptionsResp.class);
						LogUtils.d(TAG, "getOptionsValueCallBack : responseBody = " + sysGetOptionsResp);
						// An empty or missing opt list counts as failure, and optionsList stays
						// null in the message.
						if(null != sysGetOptionsResp && null != sysGetOptionsResp.opt && sysGetOptionsResp.opt.size() > 0){
							isSucess = true;
							optionsList = sysGetOptionsResp.opt;
						}
					}
				} catch(NumberFormatException numberException){
					numberException.printStackTrace();
				}catch (Exception e) {
					e.printStackTrace();
				}finally{
					// Sending from finally means an exception in decoding still produces a failure
					// message instead of no reply.
					sendMessageUpdateLocalPostsLoadType(isSucess, optionsList, requestKey);
				}
			}
		};
	}
	
	private void sendMessageUpdateLocalPostsLoadType(boolean isSucceed, List<SysOptions> optionsList, String requestKey){
		LogUtils.d(TAG, "sendMessageUpdateLocalPostsLoadType: isSucceed = " + isSucceed);
		// arg2 holds 1 for success and 0 otherwise; obj pairs the caller's requestKey with the
		// options list, or null.
		Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1096);
		msg.arg2 = isSucceed ? 1 : 0;
		msg.obj = Pair.create(requestKey, optionsList);
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
}
