/*
 * Keeps the app's key-value settings in one shared instance: a string map in memory, which the
 * storage table is asked to load at construction, with every write sent to both the map and the
 * table. Each value is addressed by a tag and a key joined as tag_key. Typed getters parse the
 * cached string back into a boolean, float, int, byte, long or String, and fall back to the
 * caller's default when the joined key is absent. Reads consult only the map, never the table, so
 * a value becomes visible once init loads it or putValue writes it. The named accessors fix a key
 * and a default. The per-account ones use the logged-in account's uin as the tag, or an empty tag
 * when nobody is logged in.
 */
package com.obnoro.settings;

import android.text.TextUtils;

import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.dao.UserWordTable;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class AppPrefs {

    /**
     * These strings are the names values are persisted under, as the key half of tag_key. Changing
     * one, spelling included, leaves anything already stored under the old string unreachable
     * through the accessors.
     */
    public static final String CURRENT_VERSION_CODE_KEY = "current_version_code";
    public static final String CURRENT_QUA_KEY = "current_qua";
    public static final String UPDATE_NEWEST_VERSION_CODE_KEY = "update_newest_version_code";

    /**
     * Private, so by name it is reached only through getServerAddress and setServerAddress.
     */
    private static final String SERVER_ADDRESS_KEY = "server_address";

    /**
     * Stored as a long; getServerTimeOffset reads it back with a default of 0 when no offset has
     * been saved.
     */
    public static final String SERVER_TIME_OFFSET_KEY = "key_server_time_offset";

    public static final String UPLOAD_CONTACT_CURRENT_SUCCESS_SIZE_KEY = "key_upload_contact_current_success_size";
    public static final String UPLOAD_CONTACT_SUCCESS_TIME_KEY = "key_upload_contact_success_time";

    //定位频道未读消息数
    public static final String POSTS_NEW_MESSAGE_COUNT_KEY = "key_posts_new_message_count";
    //定位频道用户被赞未读消息数
    public static final String POSTS_NEW_MESSAGE_PRAISE_COUNT_KEY = "key_posts_new_message_praise_count";
    //定位频道关注用户未读消息数
    public static final String POSTS_NEW_MESSAGE_FOLLOW_COUNT_KEY = "key_posts_new_message_fllow_count";
    //定位频道用户被评论未读消息数
    public static final String POSTS_NEW_MESSAGE_COMMENT_COUNT_KEY = "key_posts_new_message_comment_count";
    // 定位频道用户被@的未读消息数
    public static final String POSTS_NEW_MESSAGE_PCUT_COUNT_KEY = "key_posts_new_message_pcut_count";
    // 活动被取消时的未读消息数
    public static final String POSTS_NEW_MESSAGE_ACTCANCEL_COUNT_KEY = "key_posts_new_message_actcancel_count";
    // 普通邀请时的未读消息数
    public static final String POSTS_NEW_MESSAGE_INVITED_COUNT_KEY = "key_posts_new_message_invited_count";
    // 邀请进政企圈时的未读消息数
    public static final String POSTS_NEW_MESSAGE_PCHANGE_COUNT_KEY = "key_posts_new_message_pchange_count";
    // 被政企圈加入黑名单时的未读消息数
    public static final String POSTS_NEW_MESSAGE_SETBLACK_COUNT_KEY = "key_posts_new_message_setblack_count";
    // 拉取后台最新消息的时间
    public static final String PULL_NEW_MESSAGE_TIME_KEY = "key_pull_new_message_time";
    //系统消息未读数
    public static final String POST_NEW_SYSTEM_MESSAGE_COUNT_KEY = "key_post_new_system_message_count";

    //根据地址搜索PoiSearch的半径
    public static final String SEARCH_POI_BY_NEAR_INIT_DISTANCE_KEY = "key_search_poi_by_near_init_distance";

    public static final String SEARCH_POI_BY_NEAR_MAX_DISTANCE_KEY = "key_search_poi_by_near_max_distance";

    public static final String SEARCH_POI_BY_NEAR_MAX_TIMES_KEY = "key_search_poi_by_near_max_times";

    //登陆过成功用户列表
    public static final String LOGIN_SUCESS_USER_LIST_KEY = "key_login_sucess_user_list";

    //用户是66ba号码
    public static final String USER_66BA_NUMBER_KEY = "key_USER_66ba_number";

    // 用户是否可以发私信
    public static final String USER_SEND_IM_STATUS_KEY = "key_user_send_im_status";
    // 用户我的帖子数量
    public static final String USER_MY_POSTS_NUM_KEY = "key_user_my_posts_num";
    // 用户我的关注数量
    public static final String USER_MY_FOCUS_NUM_KEY = "key_user_my_focus_num";
    // 用户我的粉丝数量
    public static final String USER_MY_FANS_NUM_KEY = "key_user_my_fans_num";
    // 用户我新的粉丝数量
    public static final String USER_MY_NEW_FANS_NUM_KEY = "key_user_my_new_fans_num";
    // 用户我的访客数量
    public static final String USER_MY_VISIT_NUM_KEY = "key_user_my_visit_num";
    // 用户我新的访客数量
    public static final String USER_MY_NEW_VISIT_NUM_KEY = "key_user_my_new_visit_num";
    // 用户我得赞数量
    public static final String USER_MY_UP_POST_NUM_KEY = "key_user_my_up_post_num";
    // 用户的同事数量
    public static final String USER_COLLEAGUE_NUM_KEY = "key_user_colleague_num";
    // 用户的家乡设置个数
    public static final String USER_HOME_NUM_KEY = "key_user_home_num";
    // 用户的我的积分
    public static final String USER_POINT_NUM_KEY = "key_user_point_num";
    // 用户是否可以设置家乡
    public static final String USER_SETHOMENUM_NUM_KEY = "key_user_sethomenum_num";
    // 用户是否可以发私密匿名
    public static final String USER_GETPOSTSECRET_NUM_KEY = "key_user_getpostsecret_num";
    //忽略检测新版本
    public static final String IGNORE_NEW_VERSION_KEY = "key_ignore_new_version";

    /**
     * volatile makes the reference written inside the synchronized getInstance visible to other
     * threads. Only getInstance assigns it, once, while it is still null.
     */
    private static volatile AppPrefs instance;

    /**
     * In-memory copy keyed by the joined tag_key string, with every value held as text; all
     * getters read from here only. ConcurrentHashMap rejects null keys and values. putValue never
     * passes null, because String.valueOf turns a null value into the text "null".
     */
    private ConcurrentHashMap<String, String> cache;
    /**
     * Persistent table. putValue gives it the tag and key separately rather than the joined
     * string, while init hands it the whole cache.
     */
    private UserWordTable storage;

    /**
     * The map must exist before init runs, because init passes it to the table to be loaded.
     */
    private AppPrefs() {
        cache = new ConcurrentHashMap<String, String>();
        storage = new UserWordTable(PaoMoApplication.getInstance());
        init();
    }

    /**
     * The whole method is synchronized, so concurrent first callers build only one instance, at
     * the cost of taking the lock on every call. The first call also loads stored values through
     * the constructor's init.
     */
    public static synchronized AppPrefs getInstance() {
        if (null == instance) {
            instance = new AppPrefs();
        }
        return instance;
    }

    /**
     * Public, so it can run again after construction. This method does not clear the map before
     * handing it to the table.
     */
    public void init() {
        storage.loadInto(cache);
    }

    /**
     * Boolean.parseBoolean yields true only for the text "true" in any letter case, so any other
     * stored string, malformed ones included, reads as false. A boolean default survives the round
     * trip because String.valueOf(true) is "true".
     */
    public boolean getBoolean(String tag, String key, boolean defaultValue) {
        return Boolean.parseBoolean(getCachedOrDefault(tag + "_" + key, defaultValue));
    }

    /**
     * Overloads without a tag pass an empty tag, so the looked-up key is an underscore plus the
     * key; for example, "channel_id" is cached as "_channel_id". The same holds for the other
     * short getters and for putValue.
     */
    public boolean getBoolean(String key, boolean defaultValue) {
        return getBoolean("", key, defaultValue);
    }

    /**
     * Float.valueOf throws NumberFormatException when the stored string is not a float. The boxed
     * result is unboxed to the primitive return type.
     */
    public float getFloat(String tag, String key, float defaultValue) {
        return Float.valueOf(getCachedOrDefault(tag + "_" + key, defaultValue));
    }

    public float getFloat(String key, float defaultValue) {
        return getFloat("", key, defaultValue);
    }

    /**
     * Integer.valueOf throws NumberFormatException if the cached string is not a whole number in
     * int range. An example is a long such as 5000000000 written through putValue under the same
     * key.
     */
    public int getInt(String tag, String key, int defaultValue) {
        return Integer.valueOf(getCachedOrDefault(tag + "_" + key, defaultValue));
    }

    public int getInt(String key, int defaultValue) {
        return getInt("", key, defaultValue);
    }
    
    /**
     * Byte.valueOf accepts only -128 to 127; a stored "200" throws NumberFormatException rather
     * than wrapping.
     */
    public byte getByte(String tag,String key,byte defaultValue){
    	return Byte.valueOf(getCachedOrDefault(tag+"_"+key, defaultValue));
    }
    
    public byte getByte(String key,byte defaultValue){
    	return getByte("",key, defaultValue);
    }

    /**
     * Long.valueOf accepts any integer text in long range, so an int written with putValue reads
     * back here unchanged.
     */
    public long getLong(String tag, String key, long defaultValue) {
        return Long.valueOf(getCachedOrDefault(tag + "_" + key, defaultValue));
    }

    public long getLong(String key, long defaultValue) {
        return getLong("", key, defaultValue);
    }

    /**
     * Returns the cached text as is. When the key is absent, a null default comes back as the
     * string "null", since getCachedOrDefault passes it through String.valueOf.
     */
    public String getString(String tag, String key, String defaultValue) {
        return getCachedOrDefault(tag + "_" + key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return getString("", key, defaultValue);
    }

    /**
     * containsKey is checked first, so a present key returns its stored text and only an absent
     * key falls back. The default goes through String.valueOf so the typed getters parse it the
     * same way as stored text; for example, getInt(..., 0) sees "0" and returns 0.
     */
    public String getCachedOrDefault(String key, Object defaultValue) {
        return cache.containsKey(key) ? cache.get(key) : String.valueOf(defaultValue);
    }

    // Updates the stored row, inserting it if the update did not succeed
    public boolean putValue(String tag, String key, Object value) {
        // The cache is written before the table, so getters see the new value even when both table
        // calls fail.
        cache.put(tag + "_" + key, String.valueOf(value));
        // Returns the insert result when update reports false, and false when update reports true;
        // the setters in this class discard it.
        return !storage.update(tag, key, String.valueOf(value)) ? storage.insert(tag, key, String.valueOf(value))
                : false;
    }

    /**
     * Stores under the empty tag, the same joined key the single-argument getters read.
     */
    public boolean putValue(String key, Object value) {
        return putValue("", key, value);
    }

    /**
     * Defaults to "NA" while no channel id has been put.
     */
    public String getChannelId() {
        return getString("channel_id", "NA");
    }

    /**
     * A null channel id is stored as the text "null", which getChannelId then returns instead of
     * "NA".
     */
    public void setChannelId(String channelId) {
        putValue("channel_id", channelId);
    }
    /**
     * Kept as an int under the private key, defaulting to 0.
     */
    public int getServerAddress() {
        return getInt(SERVER_ADDRESS_KEY, 0);
    }

    public void setServerAddress(int serverUrl) {
        putValue(SERVER_ADDRESS_KEY, serverUrl);
    }

    public void setServerTimeOffset(long timeOffset) {
        putValue(SERVER_TIME_OFFSET_KEY, timeOffset);
    }

    public long getServerTimeOffset() {
        return getLong(SERVER_TIME_OFFSET_KEY, 0);
    }

    /**
     * Global, not per-account: both the contact size and the success time sit under the empty tag.
     */
    public int getUploadContactCurrentSuccessSize() {
        return getInt(UPLOAD_CONTACT_CURRENT_SUCCESS_SIZE_KEY, 0);
    }

    public void setUploadContactCurrentSuccessSize(int currentSize) {
        putValue(UPLOAD_CONTACT_CURRENT_SUCCESS_SIZE_KEY, currentSize);
    }

    public long getUploadContactSuccessTime() {
        return getLong(UPLOAD_CONTACT_SUCCESS_TIME_KEY, 0);
    }

    public void setUploadContactSuccessTime(long successTime) {
        putValue(UPLOAD_CONTACT_SUCCESS_TIME_KEY, successTime);
    }

    /**
     * Per-account counter: the tag is the logged-in account's uin. For example, uin 1024 reads
     * "1024_key_posts_new_message_count". With no login the tag is empty and the key becomes
     * "_key_posts_new_message_count", shared by every logged-out read and write.
     */
    public int getPostsNewMessageCount() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",POSTS_NEW_MESSAGE_COUNT_KEY,0);
    }

    public void setPostsNewMessageCount(int postsNewMsgCount) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",POSTS_NEW_MESSAGE_COUNT_KEY,postsNewMsgCount);
    }

    public int getPostsNewMessagePraiseCount(){
        // Same tag rule as the other per-account accessors, computed once into a local.
        String userId = "";
        if(AccountManager.getLoginAccount() != null){
            userId = String.valueOf(AccountManager.getLoginAccount().getUin());
        }
        // Logs the count, then reads it a second time for the return; both reads hit only the
        // cache.
        LogUtils.i("test","shumu"+getInt(userId, POSTS_NEW_MESSAGE_PRAISE_COUNT_KEY, 0));
        return getInt(userId, POSTS_NEW_MESSAGE_PRAISE_COUNT_KEY, 0);
    }

    public void setPostsNewMessagePraiseCount(int postsNewMsgPraiseCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",POSTS_NEW_MESSAGE_PRAISE_COUNT_KEY,postsNewMsgPraiseCount);
    }

    /**
     * The follow, comment, pcut, actcancel, invited, pchange and setblack counters below repeat
     * one pattern: a fixed key each, the per-account tag and a default of 0.
     */
    public int   getPostsNewMessageFollowCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",POSTS_NEW_MESSAGE_FOLLOW_COUNT_KEY,0);
    }
    public void setPostsNewMessageFollowCount(int postsNewMsgFollowCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",POSTS_NEW_MESSAGE_FOLLOW_COUNT_KEY,postsNewMsgFollowCount);
    }

    public int getPostsNewMessageCommentCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_COMMENT_COUNT_KEY,0);
    }

    public void setPostsNewMessageCommentCount(int postsNewMsgCommentCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_COMMENT_COUNT_KEY,postsNewMsgCommentCount);
    }

    public int getPostsNewMessagePcutCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_PCUT_COUNT_KEY,0);
    }

    public void setPostsNewMessagePcutCount(int postsNewMsgPcutCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_PCUT_COUNT_KEY,postsNewMsgPcutCount);
    }

    public int getPostsNewMessageActcancelCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_ACTCANCEL_COUNT_KEY,0);
    }

    public void setPostsNewMessageActcancelCount(int postsNewMsgActcancelCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_ACTCANCEL_COUNT_KEY,postsNewMsgActcancelCount);
    }

    public void setPostsNewMessageInvitedCount(int postsNewMsgInvitedCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_INVITED_COUNT_KEY,postsNewMsgInvitedCount);
    }

    public int getPostsNewMessageInvitedCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_INVITED_COUNT_KEY,0);
    }

    public void setPostsNewMessagePchangeCount(int postsNewMsgPchangeCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_PCHANGE_COUNT_KEY,postsNewMsgPchangeCount);
    }

    public int getPostsNewMessagePchangeCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_PCHANGE_COUNT_KEY,0);
    }

    public void setPostsNewMessageSetblackCount(int postsNewMsgSetblackCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_SETBLACK_COUNT_KEY,postsNewMsgSetblackCount);
    }

    public int getPostsNewMessageSetblackCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",POSTS_NEW_MESSAGE_SETBLACK_COUNT_KEY,0);
    }

    /**
     * The pull time is stored and read as an int under the account's tag, defaulting to 0.
     */
    public void setPullNewMessageTime(int pullNewMessageTime){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"", PULL_NEW_MESSAGE_TIME_KEY,pullNewMessageTime);
    }

    public int getPullNewMessageTime(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"", PULL_NEW_MESSAGE_TIME_KEY,0);
    }

    /**
     * The system-message count follows the same per-account tag rule, default 0.
     */
    public void setPostNewSystemMessageCount(int postNewSystemMessageCount){
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"", POST_NEW_SYSTEM_MESSAGE_COUNT_KEY,postNewSystemMessageCount);
    }

    public int getPostNewSystemMessageCount(){
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"", POST_NEW_SYSTEM_MESSAGE_COUNT_KEY,0);
    }

    /**
     * The default 1000 applies until a value is put under this key. All three search settings use
     * the empty tag, so every account shares them.
     */
    public int getSearchPoiByNearInitDistance() {
        return getInt(SEARCH_POI_BY_NEAR_INIT_DISTANCE_KEY, 1000);
    }

    /**
     * 5000*1000 evaluates to 5,000,000, which fits in an int.
     */
    public int getSearchPoiByNearMaxDistance() {
        return getInt(SEARCH_POI_BY_NEAR_MAX_DISTANCE_KEY, 5000*1000);
    }

    /**
     * Falls back to 5 when nothing is stored.
     */
    public int getSearchPoiByNearMaxTimes() {
        return getInt(SEARCH_POI_BY_NEAR_MAX_TIMES_KEY, 5);
    }

    /**
     * Returns the semicolon-terminated list built by addLoginSuccessUser, or an empty string
     * before any uin was added. It is global, under the empty tag.
     */
    public String getLoginSuccessUserList(){
        return getString(LOGIN_SUCESS_USER_LIST_KEY,"");
    }

    public void addLoginSuccessUser(int uin){
        // Zero and negative uins are ignored and leave the stored list unchanged.
        if(uin > 0){
            String userList = getLoginSuccessUserList();
            // The new uin is appended at the end before deduplication, so an already listed uin
            // keeps its earlier place.
            userList += (uin+";");
            final List<String> tmp = new ArrayList<String>();
            String userstring = "";
            // Any empty pieces the split yields are skipped by the isEmpty check below.
            final String[] arr = TextUtils.split(userList, ";");
            if (arr != null && arr.length > 0) {
                for (final String s : arr){
                    // tmp remembers pieces already written, so each uin appears once, in
                    // first-seen order. For example, stored "12;34;" plus uin 12 gives
                    // "12;34;12;", which rebuilds to "12;34;".
                    if (!TextUtils.isEmpty(s) && !tmp.contains(s)) {
                        userstring += (s+";");
                        tmp.add(s);
                    }
                }
            }

            // Rewrites the whole list through putValue, even when the uin was already present.
            putValue(LOGIN_SUCESS_USER_LIST_KEY,userstring);
        }
    }

    /**
     * This flag and the profile counts below share the per-account tag rule, with a default of 0
     * unless noted.
     */
    public int getUserSendImStatus() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_SEND_IM_STATUS_KEY,0);
    }

    public void setUserSendImStatus(int userSendImStatus) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_SEND_IM_STATUS_KEY,userSendImStatus);
    }

    public int getUserMyPostsNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_POSTS_NUM_KEY,0);
    }

    public void setUserMyPostsNum(int userMyPostsNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_POSTS_NUM_KEY,userMyPostsNum);
    }

    public int getUserMyFocusNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_FOCUS_NUM_KEY,0);
    }

    public void setUserMyFocusNum(int userMyFocusNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_FOCUS_NUM_KEY,userMyFocusNum);
    }

    public int getUserMyFansNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_FANS_NUM_KEY,0);
    }

    public void setUserMyFansNum(int userMyFansNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_FANS_NUM_KEY,userMyFansNum);
    }

    public int getUserMyNewFansNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_NEW_FANS_NUM_KEY,0);
    }

    public void setUserMyNewFansNum(int userMyNewFansNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_NEW_FANS_NUM_KEY,userMyNewFansNum);
    }

    public void setUserMyVisitNum(int userMyVisitNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_VISIT_NUM_KEY,userMyVisitNum);
    }

    public int getUserMyVisitNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_VISIT_NUM_KEY,0);
    }

    public void setUserMyNewVisitNum(int userMyNewVisitNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_NEW_VISIT_NUM_KEY,userMyNewVisitNum);
    }

    public int getUserMyNewVisitNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_NEW_VISIT_NUM_KEY,0);
    }

    public void setUserMyUpPostNum(int userMyUpPostNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_UP_POST_NUM_KEY,userMyUpPostNum);
    }

    public int getUserMyUpPostNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_MY_UP_POST_NUM_KEY,0);
    }

    public void setUserColleagueNum(int userColleagueNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_COLLEAGUE_NUM_KEY,userColleagueNum);
    }

    public int getUserColleagueNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_COLLEAGUE_NUM_KEY,0);
    }

    public void setUserHomeNum(int userHomeNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_HOME_NUM_KEY,userHomeNum);
    }

    public int getUserHomeNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_HOME_NUM_KEY,0);
    }

    public void setUserPointNum(int userPointNum) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_POINT_NUM_KEY,userPointNum);
    }

    public int getUserPointNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_POINT_NUM_KEY,0);
    }

    public void setSetHomeNum(int isPostAble) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_SETHOMENUM_NUM_KEY,isPostAble);
    }

    public int getSetHomeNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_SETHOMENUM_NUM_KEY,0);
    }

    public void setUserGetPostSecretNum(int isPostAble) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_GETPOSTSECRET_NUM_KEY,isPostAble);
    }

    /**
     * Defaults to -1 rather than 0, so a caller can tell a never-stored value from a stored 0.
     */
    public int getUserGetPostSecretNum() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_GETPOSTSECRET_NUM_KEY,-1);
    }

    public void setUser66baNumber(int user66baNumber) {
        putValue(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_66BA_NUMBER_KEY,user66baNumber);
    }

    /**
     * Also defaults to -1 when nothing is stored for the current account.
     */
    public int getUser66baNumber() {
        return getInt(AccountManager.getLoginAccount() != null ? String.valueOf(AccountManager.getLoginAccount().getUin()) : "",USER_66BA_NUMBER_KEY,-1);
    }

    /**
     * Per-account string, empty until set; the tag is the uin, or empty, as for the counters.
     */
    public String getIgnoreNewVersion(){
        return getString(AccountManager.getLoginAccount()!= null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"",IGNORE_NEW_VERSION_KEY,"");
    }

    /**
     * The value is stored as text via String.valueOf, so a null argument is saved and later
     * returned as "null".
     */
    public void setIgnoreNewVersion(String ignoreNewVersion){
        putValue(AccountManager.getLoginAccount()!= null ? String.valueOf(AccountManager.getLoginAccount().getUin()):"", IGNORE_NEW_VERSION_KEY, ignoreNewVersion);
    }


}
