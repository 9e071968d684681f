/*
 * Holds fixed server constants and typed getters and setters over one private SharedPreferences
 * file, reached through the application instance. Most per-user values append the user id to a key
 * prefix, and some append two ids, so one file holds entries for many users and pairs.
 * setServerEnvironment writes a whole set of server values at once, and getTestConfig reads them
 * back into a Test object. When nothing was written, getTestConfig falls back to the online
 * values. Every setter commits synchronously.
 */
package com.velraria.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.model.Test;

public class DialogPrefs {
	public static boolean hasNewerVersion() {
		// The newest version code is read from AppPrefs under "update_newest_version_code". With
		// no entry it is 0, so the result is false for any positive installed code; a stored 42
		// against an installed 40 gives true.
		int currentCode = DeviceUtils.getVersionCode();
		int newCode = AppPrefs.getInstance().getInt("update_newest_version_code",
				0);
		return newCode > currentCode;
	}


	public static boolean isUpdateAvailable(){
		// Gives the same answer as hasNewerVersion, which it calls directly.
		return hasNewerVersion();
	}
	/**
	 * Equals the APP_STATUS that setServerEnvironment writes for the online case and that
	 * getTestConfig uses as its default.
	 */
	public final static int APP_STATUS = 3;

	public static final String SHAREURL = "http://m.appsite.example/";  //正式发布
	
	/**
	 * Group 1 captures the scheme, group 2 the subdomain label before the domain, and group 3 an
	 * optional colon followed by port digits.
	 */
	public final static String WEB_PATTERN = "(\\w+):\\/\\/([^\\:.]+)\\.appsite\\.example(:?\\d*)";
	public static final String HTTP_SERVER_URL = "http://conn.appsite.example:81/cgibin/httpconn.cgi";


	public static final String SHOP_66BA_YOUZAN = "https://kdt.im/AbCdEf";  //正式环境

	public final static String ossBucke = "app-bucket";

	public static final String SLAVE_IMAGE_URL_DOMAIN = "image.appsite.example";  //大图二次域名

	private static final String SESSION_ID_KEY = "us_s_id";
	
	public static String getSessionId() {
		// Returns an empty string when no session id has been stored.
		return getPreferences().getString(SESSION_ID_KEY, "");
	}
	public static void setSessionId(String sessionId) {
		Editor editor = getPreferences().edit();
        editor.putString(SESSION_ID_KEY, sessionId);
        editor.commit();
	}
	
	private final static String SETTINGS_NAME = "paomo_settings";
	/**
	 * Opens the file through the application context, so PaoMoApplication.getInstance() must
	 * already be set whenever any accessor runs. Every call looks the file up again instead of
	 * holding it in a field.
	 */
	private static SharedPreferences getPreferences() {
		return PaoMoApplication.getInstance().getApplicationContext()
				.getSharedPreferences(SETTINGS_NAME, Context.MODE_PRIVATE);
	}
	private final static String SESSION_ID_KEY_2 = "us_s_id";
	private final static String SESSION_ID_KEY_3 = "us_s_id";
	private final static String PRE_MOBILE_NO_KEY = "pre_mobile_no";
	public static void setPreMobileNo(String mobileNo) {
		Editor editor = getPreferences().edit();
        editor.putString(PRE_MOBILE_NO_KEY, mobileNo);
        editor.commit();
	}

	public static String getPreMobileNo() {
		return getPreferences().getString(PRE_MOBILE_NO_KEY, "");
	}

	private final static String WELCOME_KEY = "is_welcome";
	/**
	 * Whether the new version asks for the welcome pages.
	 */
	public static void setWelcome(boolean welcome) {
		// Writes a plain flag under a single key, not one per user.
		Editor editor = getPreferences().edit();
        editor.putBoolean(WELCOME_KEY, welcome);
        editor.commit();
	}

	private final static String GUIDANCE_RUN_VERSION_KEY = "guidance_run_version";
	public static void setGuidanceRunVersion(int version){
		Editor editor = getPreferences().edit();
        editor.putInt(GUIDANCE_RUN_VERSION_KEY, version);
        editor.commit();
	}
	public static int getGuidanceRunVersion(){
		// -1 marks that no guidance version was ever stored, which keeps it distinct from a real
		// version 0.
		return getPreferences().getInt(GUIDANCE_RUN_VERSION_KEY, -1);
	}


    private final static String GUIDANCE_IS_KEY = "key_server_guidance_is";
    public static void setServerGuidanceShown(boolean isShown) {
        Editor editor = getPreferences().edit();
        editor.putBoolean(GUIDANCE_IS_KEY, isShown);
        editor.commit();
    }
    public static boolean isServerGuidanceShown() {
        // Stays false until setServerGuidanceShown(true) is called.
        return getPreferences().getBoolean(GUIDANCE_IS_KEY, false);
    }

	private final static String MASK_GUIDANCE_RUN_VERSION_KEY = "mask_guidance_run_version";
	public static void setMaskGuidanceRunVersion(int maskVersionId, int version){
		Editor editor = getPreferences().edit();
        // The mask id is appended to the key, so each mask keeps its own version; id 7 uses
        // "mask_guidance_run_version7".
        editor.putInt(MASK_GUIDANCE_RUN_VERSION_KEY + maskVersionId, version);
        editor.commit();
	}
	
	public static int getMaxLimit(int mLimit) {
		return Integer.MAX_VALUE;
	}

	private final static String RECOMMEND_LAST_REFRESH_TIME_KEY = "recommend_last_refresh_time";
	public static void setRecommendLastRefreshTime(long myUserId, long hisUserId, long time){
		Editor editor = getPreferences().edit();
        // Both ids are appended as decimal text in order, so my id 12 and his id 345 give the key
        // "recommend_last_refresh_time12345". Reads must pass the ids in the same order.
        editor.putLong(RECOMMEND_LAST_REFRESH_TIME_KEY + myUserId + hisUserId, time);
        editor.commit();
	}
	
	public static long getRecommendLastRefreshTime(long myUserId, long hisUserId){
		// Returns 0 when no refresh has been recorded for this pair.
		return getPreferences().getLong(RECOMMEND_LAST_REFRESH_TIME_KEY + myUserId + hisUserId, 0);
	}

	private final static String CROP_IMAGE_FILL_CLOSE_STATUS_KEY = "crop_image_fill_close_status";
	public static void setCropImageFillClosed(long myUserId){
		Editor editor = getPreferences().edit();
        // Only true is ever written here, and no method in this class clears the flag, so once
        // closed it stays closed for that user.
        editor.putBoolean(CROP_IMAGE_FILL_CLOSE_STATUS_KEY + myUserId, true);
        editor.commit();
	}
	public static boolean isCropImageFillClosed(long myUserId){
		return getPreferences().getBoolean(CROP_IMAGE_FILL_CLOSE_STATUS_KEY + myUserId, false);
	}

	private final static String PUSH_STATE_KEY = "user_push_state";
	public static void setUserPushState(long userId, int state){
		Editor editor = getPreferences().edit();
        editor.putInt(PUSH_STATE_KEY + userId, state);
        editor.commit();
	}
	public static int getUserPushState(long userId) {
		// -1 means no push state was saved for this user.
		return getPreferences().getInt(PUSH_STATE_KEY + userId, -1);
	}

	private final static String PRIVACY_STATE_KEY_1 = "user_privacy_state";
	private final static String PRIVACY_STATE_KEY_2 = "user_privacy_state_2_";
	private final static String PRIVACY_STATE_KEY_3 = "user_privacy_state_3_";
	private final static String PRIVACY_STATE_KEY_4 = "user_privacy_state_4_";
	private final static String PRIVACY_STATE_KEY_5 = "user_privacy_state_5_";
	public static void setUserPrivacyState(long userId, int state, int fragmentTag){
		Editor editor = getPreferences().edit();
		// fragmentTag picks one of five key prefixes. Tags outside 1 to 5 write nothing, yet
		// commit still runs.
		switch (fragmentTag) {
			case 1:
				editor.putInt(PRIVACY_STATE_KEY_1 + userId, state);
				break;
			case 2:
				editor.putInt(PRIVACY_STATE_KEY_2 + userId, state);
				break;
			case 3:
				editor.putInt(PRIVACY_STATE_KEY_3 + userId, state);
				break;
			case 4:
				editor.putInt(PRIVACY_STATE_KEY_4 + userId, state);
				break;
			case 5:
				editor.putInt(PRIVACY_STATE_KEY_5 + userId, state);
				break;
			default:
				break;
		}
        editor.commit();
	}
	public static int getUserPrivacyState(long userId, int fragmentTag){
		// Starts at -1, so an unknown fragmentTag and a missing entry both return -1.
		int privacyState = -1;
		switch (fragmentTag) {
			case 1:
				privacyState = getPreferences().getInt(PRIVACY_STATE_KEY_1 + userId, -1);
				break;
			case 2:
				privacyState = getPreferences().getInt(PRIVACY_STATE_KEY_2 + userId, -1);
				break;
			case 3:
				privacyState = getPreferences().getInt(PRIVACY_STATE_KEY_3 + userId, -1);
				break;
			case 4:
				privacyState = getPreferences().getInt(PRIVACY_STATE_KEY_4 + userId, -1);
				break;
			case 5:
				privacyState = getPreferences().getInt(PRIVACY_STATE_KEY_5 + userId, -1);
				break;
			default:
				break;
		}
		return privacyState;
	}

	private final static String PRIVACY_CHAT_STATE_KEY_1 = "user_privacy_chat_state";
	private final static String PRIVACY_CHAT_STATE_KEY_2 = "user_privacy_chat_state_2_";
	private final static String PRIVACY_CHAT_STATE_KEY_3 = "user_privacy_chat_state_3_";
	private final static String PRIVACY_CHAT_STATE_KEY_4 = "user_privacy_chat_state_4_";
	private final static String PRIVACY_CHAT_STATE_KEY_5 = "user_privacy_chat_state_5_";
	public static void setUserPrivacyChatState(long userId, int chatState, int fragmentTag){
		Editor editor = getPreferences().edit();
		// Uses the same tag-to-prefix mapping as the general privacy state but with separate chat
		// keys, so the two states for one user and tag never share an entry.
		switch (fragmentTag) {
			case 1:
				editor.putInt(PRIVACY_CHAT_STATE_KEY_1 + userId, chatState);
				break;
			case 2:
				editor.putInt(PRIVACY_CHAT_STATE_KEY_2 + userId, chatState);
				break;
			case 3:
				editor.putInt(PRIVACY_CHAT_STATE_KEY_3 + userId, chatState);
				break;
			case 4:
				editor.putInt(PRIVACY_CHAT_STATE_KEY_4 + userId, chatState);
				break;
			case 5:
				editor.putInt(PRIVACY_CHAT_STATE_KEY_5 + userId, chatState);
				break;
			default:
				break;
		}
		editor.commit();
	}
	public static int getUserPrivacyChatState(long userId, int fragmentTag){
		// -1 covers both an unknown tag and a value that was never stored.
		int privacyChatState = -1;
		switch (fragmentTag) {
			case 1:
				privacyChatState = getPreferences().getInt(PRIVACY_CHAT_STATE_KEY_1 + userId, -1);
				break;
			case 2:
				privacyChatState = getPreferences().getInt(PRIVACY_CHAT_STATE_KEY_2 + userId, -1);
				break;
			case 3:
				privacyChatState = getPreferences().getInt(PRIVACY_CHAT_STATE_KEY_3 + userId, -1);
				break;
			case 4:
				privacyChatState = getPreferences().getInt(PRIVACY_CHAT_STATE_KEY_4 + userId, -1);
				break;
			case 5:
				privacyChatState = getPreferences().getInt(PRIVACY_CHAT_STATE_KEY_5 + userId, -1);
				break;
			default:
				break;
		}
		return privacyChatState;
	}

	private final static String HOME_PRIVATE_POINT_STATE_KEY = "home_private_point_state";
	public static void setHomePrivatePointState(long userId, int pointState){
		Editor editor = getPreferences().edit();
		editor.putInt(HOME_PRIVATE_POINT_STATE_KEY + userId, pointState);
		editor.commit();
	}
	public static int getHomePrivatePointState(long userId) {
		// Defaults to 0, unlike the -1 defaults of the push and privacy states.
		return getPreferences().getInt(HOME_PRIVATE_POINT_STATE_KEY + userId, 0);
	}

	private final static String HEAD_PORTRAIT_LABEL_KEY = "head_portrait_label";
	public static void setHeadPortraitLabel(long userId){
		Editor editor = getPreferences().edit();
		// Sets a one-way flag per user; hasHeadPortraitLabel reads false until this runs.
		editor.putBoolean(HEAD_PORTRAIT_LABEL_KEY + userId, true);
		editor.commit();
	}
	public static boolean hasHeadPortraitLabel(long userId) {
		return getPreferences().getBoolean(HEAD_PORTRAIT_LABEL_KEY + userId, false);
	}

	public static void setSysLocalPostsLoadType(long userId, int loadType){
		Editor editor = getPreferences().edit();
		// The key literal here must match the getter's literal exactly, because it is not held in
		// a constant.
		editor.putInt("sys_local_posts_load_type" + userId, loadType);
		editor.commit();
	}
	public static int getSysLocalPostsLoadType(long userId) {
		return getPreferences().getInt("sys_local_posts_load_type" + userId, 0);
	}

	public static void setSysOptionShopWebUrl(long userId, String url){
		Editor editor = getPreferences().edit();
		// The literal key is repeated in getSysOptionShopWebUrl in the same way, and an empty
		// string comes back when no URL was saved.
		editor.putString("sys_option_shop_web_url" + userId, url);
		editor.commit();
	}
	public static String getSysOptionShopWebUrl(long userId) {
		return getPreferences().getString("sys_option_shop_web_url" + userId, "");
	}

	private final static String LOGIN_RECORD_BEGIN_TIME_KEY = "login_record_begin_time";
	public static void setLoginRecordBeginTime(long userId, long time){
		Editor editor = getPreferences().edit();
		// Begin and last login times are kept per user under separate prefixes, and both default
		// to 0.
		editor.putLong(LOGIN_RECORD_BEGIN_TIME_KEY + userId, time);
		editor.commit();
	}
	public static long getLoginRecordBeginTime(long userId) {
		return getPreferences().getLong(LOGIN_RECORD_BEGIN_TIME_KEY + userId, 0);
	}

	private final static String LOGIN_RECORD_LAST_TIME_KEY = "login_record_last_time";
	public static void setLoginRecordLastTime(long userId, long time){
		Editor editor = getPreferences().edit();
		editor.putLong(LOGIN_RECORD_LAST_TIME_KEY + userId, time);
		editor.commit();
	}
	public static long getLoginRecordLastTime(long userId) {
		return getPreferences().getLong(LOGIN_RECORD_LAST_TIME_KEY + userId, 0);
	}

	private final static String PRAISE_DIALOG_SHOW_KEY = "praise_dialog_show";
	public static void setPraiseDialogShown(long userId) {
		Editor editor = getPreferences().edit();
		// Like the other dialog flags that follow, this is only ever set to true, giving a
		// per-user show-once marker.
		editor.putBoolean(PRAISE_DIALOG_SHOW_KEY + userId, true);
		editor.commit();
	}
	public static boolean isPraiseDialogShown(long userId){
		return getPreferences().getBoolean(PRAISE_DIALOG_SHOW_KEY + userId, false);
	}

	private final static String COMMON_FACTORY_DIALOG_SHOW_KEY = "common_factory_dialog_show";
	public static void setCommonFactoryDialogShown(long userId) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(COMMON_FACTORY_DIALOG_SHOW_KEY + userId, true);
		editor.commit();
	}
	public static boolean isCommonFactoryDialogShown(long userId){
		return getPreferences().getBoolean(COMMON_FACTORY_DIALOG_SHOW_KEY + userId, false);
	}

	private final static String FACTORY_DIALOG_DISABLE_KEY = "factory_dialog_disable";
	public static void setFactoryDialogDisabled(long userId) {
		Editor editor = getPreferences().edit();
		editor.putBoolean(FACTORY_DIALOG_DISABLE_KEY + userId, true);
		editor.commit();
	}
	public static boolean isFactoryDialogDisabled(long userId){
		return getPreferences().getBoolean(FACTORY_DIALOG_DISABLE_KEY + userId, false);
	}

	private final static String TOTAL_POSTER_LAST_REFRESH_TIME_KEY = "total_poster_last_refresh_time";
	public static void setTotalPosterLastRefreshTime(long myUserId, long hisUserId, int lastRefreshTime) {
		Editor editor = getPreferences().edit();
		// Written with putInt and read with getInt, so the value must fit in an int. The key
		// appends both ids, as the recommend refresh time does.
		editor.putInt(TOTAL_POSTER_LAST_REFRESH_TIME_KEY + myUserId + hisUserId, lastRefreshTime);
		editor.commit();
	}
	public static int getTotalPosterLastRefreshTime(long myUserId, long hisUserId) {
		return getPreferences().getInt(TOTAL_POSTER_LAST_REFRESH_TIME_KEY + myUserId + hisUserId, 0);
	}

	private final static String TOTAL_POSTER_LAST_REFRESH_PAGE_KEY = "total_poster_last_refresh_page";
	public static void setTotalPosterLastRefreshPage(long myUserId, long hisUserId, int page){
		Editor editor = getPreferences().edit();
		// The page defaults to 0 when the pair has no entry.
		editor.putInt(TOTAL_POSTER_LAST_REFRESH_PAGE_KEY + myUserId + hisUserId, page);
		editor.commit();
	}
	public static int getTotalPosterLastRefreshPage(long myUserId, long hisUserId){
		return getPreferences().getInt(TOTAL_POSTER_LAST_REFRESH_PAGE_KEY + myUserId + hisUserId, 0);
	}

	private final static String FOLLOW_LAST_REFRESH_TIME_KEY = "follow_last_refresh_time";
	public static void setFollowLastRefreshTime(long myUserId, long hisUserId, long lastRefreshTime) {
		Editor editor = getPreferences().edit();
		editor.putLong(FOLLOW_LAST_REFRESH_TIME_KEY + myUserId + hisUserId, lastRefreshTime);
		editor.commit();
	}
	public static Long getFollowLastRefreshTime(long myUserId, long hisUserId) {
		// The primitive long from getLong is boxed into the Long return type, so the result is
		// never null; it is 0 when unset.
		return getPreferences().getLong(FOLLOW_LAST_REFRESH_TIME_KEY + myUserId + hisUserId, 0);
	}

	private final static String FOLLOW_POSTS_LIST_NEED_CLEAR_KEY = "follow_posts_list_need_clear";
	public static void setFollowPostsListNeedClear(long userId, boolean clear){
		Editor editor = getPreferences().edit();
		// Unlike the one-way flags above, this flag can be set back to false.
		editor.putBoolean(FOLLOW_POSTS_LIST_NEED_CLEAR_KEY + userId, clear);
		editor.commit();
	}
	public static boolean isFollowPostsListNeedClear(long userId) {
		return getPreferences().getBoolean(FOLLOW_POSTS_LIST_NEED_CLEAR_KEY + userId, false);
	}


	public static void setServerEnvironment(boolean isOnline) {
		Editor editor = getPreferences().edit();
		// Both branches write the same seven keys, so switching environment replaces the full set
		// and never leaves values from both mixed together.
		if (isOnline) {
			editor.putString("HTTP_SERVER_URL", "http://conn.appsite.example:81/cgibin/httpconn.cgi");
			editor.putString("SHAREURL", "http://m.appsite.example/");
			editor.putString("WEB_PATTERN", "(\\w+):\\/\\/([^\\:.]+)\\.appsite\\.example(:?\\d*)");
			editor.putString("ossBucke", "app-bucket");
			editor.putString("SLAVE_IMAGE_URL_DOMAIN", "image.appsite.example");
			editor.putString("SHOP_66BA_YOUZAN", "https://kdt.im/AbCdEf");
			// This is 3 here and 0 in the other branch; getTestConfig reports it as the app
			// status.
			editor.putInt("APP_STATUS", 3);
		} else {
			editor.putString("HTTP_SERVER_URL", "http://t.appsite.example:66/cgibin/httpconn.cgi");
			editor.putString("SHAREURL", "http://192.168.10.15:668/");
			editor.putString("WEB_PATTERN", "(\\w+):\\/\\/192\\.168\\.10\\.15(:?\\d*)");
			editor.putString("ossBucke", "app-bucket-test");
			editor.putString("SLAVE_IMAGE_URL_DOMAIN", "test.appsite.example");
			editor.putString("SHOP_66BA_YOUZAN", "https://kdt.im/AbCdEf");
			editor.putInt("APP_STATUS", 0);
		}
		editor.commit();
	}

	public static Test getTestConfig() {
		// Each field falls back to its online value when unset, so before any setServerEnvironment
		// call the result matches the class constants.
		Test test = new Test();
		SharedPreferences preferences = getPreferences();
		test.setHTTP_SERVER_URL(preferences.getString("HTTP_SERVER_URL",
				"http://conn.appsite.example:81/cgibin/httpconn.cgi"));
		test.setSHAREURL(preferences.getString("SHAREURL","http://m.appsite.example/"));
		test.setWEB_PATTERN(preferences.getString("WEB_PATTERN", "(\\w+):\\/\\/([^\\:.]+)\\.appsite\\.example(:?\\d*)"));
		test.setOssBucke(preferences.getString("ossBucke", "app-bucket"));
		test.setSLAVE_IMAGE_URL_DOMAIN(preferences.getString("SLAVE_IMAGE_URL_DOMAIN", "image.appsite.example"));
		test.setSHOP_66BA_YOUZAN(preferences.getString("SHOP_66BA_YOUZAN", "https://kdt.im/AbCdEf"));
		// The default of 3 matches APP_STATUS.
		test.setAPP_STATUS(preferences.getInt("APP_STATUS", 3));
		return test;
	}

}
