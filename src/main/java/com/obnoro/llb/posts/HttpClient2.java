/*
 * Sends the app's server calls for registration, login, profile updates, ad, activity and market
 * lists, post replies, likes and generic post actions, and reports their outcomes. Most public
 * request methods hand a URL and either a parameter map or a JSON body to
 * com.obnoro.llb.http2.HttpClient2, whose anonymous HttpCallback parses the reply with Gson or
 * org.json and then calls a private send method. Each send method packs the outcome into a Message
 * obtained from the application's main handler, with a fixed what code, Bundle keys and often a
 * list in obj, so callers learn request outcomes by handling those messages. Registration, login
 * and profile update also write user data into UserInfoCache before their message goes out. The
 * reply list is the one piece of state kept across calls: requestReplyList pages it forward,
 * upReply flips like state inside it, and resetReplyList starts it over before another post's
 * replies are loaded.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http2.HttpClient2.HttpCallback;
import com.obnoro.llb.model.ActivityListModel;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.ParentActivityListModel;
import com.obnoro.llb.model.ParentPostsReplyModel;
import com.obnoro.llb.model.ParentSecondaryTraMarketModel;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.model.PostsReplyModel;
import com.obnoro.llb.model.RigisterAndLoginModel;
import com.obnoro.llb.model.RigisterInfo;
import com.obnoro.llb.model.SecondaryTraMarketModel;
import com.obnoro.llb.model.UpModel;
import com.obnoro.llb.model.UserInfo;
import com.obnoro.llb.model.UserInfoModel;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds requests through com.obnoro.llb.http2.HttpClient2 and reports every outcome as a message
 * on the application's main handler instead of returning it. That class has the same simple name
 * as this one, so it is always called by its full name here.
 */
public class HttpClient2 {
    /**
     * Endpoint paths kept as public constants; the request methods that take a url argument leave
     * the choice of path to their caller.
     */
    public static final String checkPhoneUrl="checkPhoneMob.do";  //检查手机号
    public static final String sendMessageUrl="sendMessage.do";
    public static final String registUrl="regist.do";   //注册接口
    public static final String loginUrl="login.do";     //登录接口
    public static final String logoutUrl="logout.do";   //退出接口
    public static final String channelListUrl="index/getIndexChannel.do"; //获取首页频道列表
    public static final String adListUrl="ad/list.do"; //获取广告列表

    public final static String noReadMessageUrl="message/getNoReadMessage.do";// 获取未读消息
    public final static String updateUserInfoUrl="user/updateUserInfo.do";    // 更新用户信息

    public final static String activityInsertUrl="/activity/insert.do";
    public final static String activityListUrl="/activity/list.do";            // 活动列表

    public final static String marketListUrl="/market/list.do";               //二级市场列表
    public final static String activitySelectListUrl="/activity/selectList.do";    //活动选择列表

    public final static String marketInsertUrl="/market/insert.do";
    public final static String addPostsUrl="/posts/addPosts.do";                // 发帖
    public final static String marketInfoUrl="/market/info.do";
    public final static String marketInfoUpUrl="/market/infoUp.do";
    public final static String marketReplyListUrl="/market/getReplyList.do";   // 回复列表
    public final static String marketInsertReplyUrl="/market/insertReply.do";  // 添加回复
    public final static String marketReplyUpUrl="/market/replyUp.do";
    public final static String marketInfoStoreUrl="/market/infoStore.do";      //收藏
    public final static String insertReportUrl="/postsReport/insertReport.do"; //举报

    public final static String specialListUrl="portal/specialList.do";
    public final static String trainListUrl="portal/trainList.do";

    public final static String jobTypeUrl="job/jobType.do";
    public final static String jobListUrl="job/list.do";

    public final static String topicPostsListUrl="/posts/topicPostsList.do";

    public final static String marketInfoDeleteUrl="/market/infoDelete.do";  // 删除帖子
    public final static String marketUpUserListUrl="/market/getUpUserList.do";//获取点赞列表
    public final static String addCancelFollowUrl="/user/addCancelFollow.do";//加关注、取消关注

    /**
     * Shared instance, created during class initialization, so the constructor runs the first time
     * this class is touched; the reply paging fields belong to whichever instance is used, and
     * getInstance hands out this one.
     */
    public static HttpClient2 INSTANCE = new HttpClient2();

    /**
     * Returns whatever INSTANCE currently holds; the field is public and not final, so that is the
     * last value assigned to it.
     */
    public static HttpClient2 getInstance(){
        return INSTANCE;
    }

    /**
     * Application context, used only to look up string resources for the network-error toasts.
     */
    private Context mContext;
    private final String TAG=HttpClient2.class.getSimpleName();

    /**
     * Page number that requestReplyList sends as pageNo; starts at 1, grows by one for each reply
     * page whose code is "0", and returns to 1 in resetReplyList.
     */
    private int  page=1;
    /**
     * Last isLast value read from a reply-list response; isLast() treats only 1 as the final page.
     */
    private int  isLast=0;
    /**
     * Replies gathered across all loaded pages. The same list object is put in every reply-list
     * message, so a handler holding an earlier message also sees later appends and like toggles.
     */
    private List<PostsReply> replyList=new ArrayList<PostsReply>();

    /**
     * PaoMoApplication must already be set up, since INSTANCE is built when this class is first
     * loaded and the context comes from it.
     */
    public HttpClient2() {
         mContext= PaoMoApplication.getInstance().getApplicationContext();
    }

    /**
     * 注册
     */
    public void requestRegist(String url, Map<String,String> maps){
        // The account name from the request map, not a value from the server, is what gets cached
        // for the new user.
        final String userAccount = maps.get("account");
        com.obnoro.llb.http2.HttpClient2.getAsyncWithMap(url, maps, new HttpCallback() {
            // Defaults reported if the call fails or the body is empty: success false, user id 0,
            // empty message and code.
            boolean success = false;
            String message = "";
            int userId = 0;
            String code = "";

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // On a network error the result message goes out first with the defaults, then the
                // disconnected toast is shown.
                sendRegistResult(userId, message, code, success);
                ToastUtils.showShortToast(mContext.getResources().getString(R.string.network_disconnected));
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // success only means a non-empty body arrived; whether the server accepted
                        // the registration is carried by code, which the handler has to check
                        // itself.
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        RigisterAndLoginModel model = gson.fromJson(response,RigisterAndLoginModel.class);
                        if(model!=null){
                            message=model.getMessage();
                          code=model.getCode();

                            RigisterInfo rInfo=model.getData();
                            if(rInfo!=null){
                                UserInfo userInfo=rInfo.getUserPO();
                                if(userInfo!=null){
                                    userId=(int) userInfo.getUid();
                                    // Caches uid, session id, account and nickname with gender 0
                                    // and an empty head image, because the registration reply is
                                    // not read for those.
                                    UserInfoCache.getInstance().saveAccount(userId, rInfo.getSessionId(), userAccount, userInfo.getNickname(),  0, "");
                                }
                            }
                        }
                    }

                    // The try path and the catch path both report, so a parse failure still sends
                    // message 1069 with whatever fields were read before it.
                    sendRegistResult(userId, message, code, success);
                } catch (Exception e) {
                    sendRegistResult(userId, message, code, success);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送注册的结果
    private void sendRegistResult(int uId, String errMsgsUserType, String errCode, boolean isSucceed) {
        // Packs the registration outcome under the shared handler_key_* names; receivers tell it
        // apart from other results only by what 1069.
        LogUtils.d(TAG, "sendMessageRegistComplete : uId = " + uId + " errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed);
        // The message is obtained from the main handler and sent back to that same handler.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1069);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_user", uId);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("handler_key_code", errCode);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 登录
     */
    public void requestLogin(String url,Map<String,String> maps,final int loginType){
        // loginType is not sent to the server; it is passed unchanged into the result message
        // under login_sigin_type.
        com.obnoro.llb.http2.HttpClient2.getAsyncWithMap(url, maps, new HttpCallback() {
            boolean success = false;
            String message = "";
            int userId = 0;
            String code = "";


            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // Here the toast comes before the result message, the reverse order of the
                // registration error path.
                ToastUtils.showShortToast(mContext.getString(R.string.network_disconnected));
                sendLoginResult(userId, message, success, code, loginType);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // As with registration, success true only means the body was non-empty;
                        // the server's verdict is in code.
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        RigisterAndLoginModel model = gson.fromJson(response,RigisterAndLoginModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();

                            RigisterInfo rInfo=model.getData();
                            if(rInfo!=null){
                                UserInfo userInfo=rInfo.getUserPO();
                                if(userInfo!=null){
                                    userId=(int) userInfo.getUid();

                                    int gender=0;
                                    // Gender arrives as a string: "1" becomes 1, an empty or null
                                    // value leaves 0, and a non-numeric value throws into the
                                    // catch, so none of the cache writes below happen for that
                                    // response.
                                    if(!TextUtils.isEmpty(userInfo.getGender()))
                                        gender=Integer.parseInt(userInfo.getGender());
                                    // Unlike registration, login caches the server's mobile number
                                    // as the account, together with the parsed gender and the head
                                    // image URL.
                                    UserInfoCache.getInstance().saveAccount(userId, rInfo.getSessionId(), userInfo.getMobileNo(), userInfo.getNickname(),gender, userInfo.getImgurl());
                                    // Province, city and region ids are narrowed to int by casts
                                    // and cached along with their names.
                                    UserInfoCache.getInstance().updateHometown(userId, (int)userInfo.getProvince(), (int)userInfo.getCity(),(int)userInfo.getRegion(), userInfo.getProvinceName(), userInfo.getCityName(), userInfo.getRegionName());//保存家乡
                                    // Signature and birthday are written only when non-empty, so
                                    // an empty server value keeps whatever the cache already held.
                                    if(!TextUtils.isEmpty(userInfo.getUsersign()))
                                        UserInfoCache.getInstance().updateRemark(userId,userInfo.getUsersign());

                                    if(!TextUtils.isEmpty(userInfo.getBirthday()))
                                        UserInfoCache.getInstance().updateBirthday(userId,userInfo.getBirthday());
                                }
                            }
                        }
                    }

                    // Sent after all cache writes, so a handler of 1066 can read the stored
                    // account straight away.
                    sendLoginResult(userId, message, success, code, loginType);
                } catch (Exception e) {
                    sendLoginResult(userId, message, success, code, loginType);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送login的结果
    private void sendLoginResult(int uId, String errMsgsUserType, boolean isSucceed, String loginState, int loginType) {
        LogUtils.d(TAG, "sendMessageLoginComplete : uId = " + uId + " errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1066; the server code travels under handler_key_login_state and the caller's
        // loginType under login_sigin_type.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1066);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_user", uId);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putInt("login_sigin_type", loginType);
        bundle.putString("handler_key_login_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Sends profile changes and, when the reply carries a user and someone is logged in, merges
     * that user into the cached account before reporting what 1135.
     */
    public void requestUpdateUserInfo(String url,Map<String,String> maps){

        // Nickname and birthday are read from the request before it goes out: nickname gates the
        // gender update below, and birthday is cached from the request rather than from the reply.
        final String nickName=maps.get("nickname");
        final String birthday=maps.get("birthday");

        com.obnoro.llb.http2.HttpClient2.getAsyncWithMap(url, maps, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";


            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // No toast on this path; a network error only reports the defaults.
                sendUpdateUserInfoResult(message, success, code);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        UserInfoModel model = gson.fromJson(response,UserInfoModel.class);
                        if(model!=null){
                            code=model.getCode();
                            message=model.getMessage();
                            UserInfo userInfo=model.getUserPO();
                            // Profile data is written under the logged-in account's uid and
                            // session; with nobody logged in or no user in the reply nothing is
                            // cached, but the result is still sent.
                            LoginAccount loginAccount= AccountManager.getLoginAccount();
                            if(userInfo!=null&&loginAccount!=null){
                                String profile=userInfo.getImgurl();
                                int setHomeNum=userInfo.getSethomenum();
                                // The sethomenum value from the reply goes into app preferences
                                // rather than into the user cache.
                                AppPrefs.getInstance().setSetHomeNum(setHomeNum);

                                // Rewrites the account with the new nickname while keeping the
                                // stored mobile number, gender and head image; the calls after it
                                // then replace gender, head image, birthday and hometown one at a
                                // time.
                                UserInfoCache.getInstance().saveAccount(loginAccount.getUin(),
                                        loginAccount.getSid(), loginAccount.getMobileNo(),
                                        userInfo.getNickname(),
                                        loginAccount.getGender(),
                                        loginAccount.getHeadImageUrl());

                                // Gender falls back to the stored value and is taken from the
                                // reply only when the request had a nickname and the reply has a
                                // gender; a non-numeric reply value is caught here so the other
                                // updates still run. Example: stored 2, nickname sent, reply "1"
                                // gives 1; no nickname sent keeps 2.
                                int gender=loginAccount.getGender();
                                if(!TextUtils.isEmpty(nickName)&&!TextUtils.isEmpty(userInfo.getGender())){
                                    try {
                                        gender=Integer.parseInt(userInfo.getGender());
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                UserInfoCache.getInstance().updateGender((int)loginAccount.getUin(), gender);
                                UserInfoCache.getInstance().updateHeadImage((int)loginAccount.getUin(),profile);
                                // birthday is the request's value, null when the request map had
                                // no birthday key, and is passed on as is.
                                UserInfoCache.getInstance().updateBirthday((int)loginAccount.getUin(),birthday);
                                UserInfoCache.getInstance().updateHometown((int)loginAccount.getUin(), (int)userInfo.getProvince(), (int)userInfo.getCity(),
                                        (int)userInfo.getRegion(), userInfo.getProvinceName(), userInfo.getCityName(), userInfo.getRegionName());//保存家乡
                            }
                        }
                    }

                    sendUpdateUserInfoResult(message, success, code);
                } catch (Exception e) {
                    sendUpdateUserInfoResult(message, success, code);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送更新用户的结果
    private void sendUpdateUserInfoResult( String errMsgsUserType, boolean isSucceed, String loginState) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1135, with the server code under handler_key_login_state.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1135);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("handler_key_login_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 获取广告列表
     */
    public void requestAdList(String url,String jsonString,final int adSource){
        // Posts a JSON body and parses the reply by hand with org.json instead of Gson; adSource
        // is not read here, only echoed into the result message so the receiver can tell which ad
        // request it answers.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";
            String jsonState="";
            // A fresh list per request, so two ad requests in flight never fill the same list.
            List<AdPosts> adList=new ArrayList<AdPosts>();

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // On network failure an empty list is sent with success false.
                sendAdListResult(message, success, adList,adSource);
            }

            @Override
            public void onSuccess(String response) {
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        // Inner try: a JSON or item error ends the loop but keeps the items
                        // already added, and the send below still reports them with success true.
                        try{
                            JSONObject jsonObject=new JSONObject(response);
                            // An empty object {} skips all parsing and sends an empty list with
                            // success true.
                            if(jsonObject!=null&&jsonObject.length()>0){
                                code=jsonObject.optString("code");
                                message=jsonObject.optString("message");
                                jsonState=jsonObject.optString("state");
                                // Items are built only when code is "0"; any other code sends an
                                // empty list, still with success true because the body was
                                // non-empty.
                                if("0".equals(code)){
                                    JSONArray jsonArray=jsonObject.optJSONArray("data");
                                    if(jsonArray!=null&&jsonArray.length()>0){
                                        for (int i=0;i<jsonArray.length();i++){
                                            // optString and optInt give "" and 0 for missing keys,
                                            // so a sparse entry still yields an AdPosts with
                                            // defaults; an element that is not an object makes
                                            // temp null and ends the loop through the inner catch.
                                            JSONObject temp=jsonArray.optJSONObject(i);
                                            AdPosts adPosts=new AdPosts();
                                            adPosts.setImageUrl(temp.optString("imgurl"));
                                            adPosts.setJumpType(temp.optInt("jumpType"));
                                            adPosts.setJumpUrl(temp.optString("jumpUrl"));
                                            adPosts.setAdPosition(temp.optInt("adtype"));
                                            adPosts.setAid(temp.optInt("aid"));
                                            adPosts.setShowSource(temp.optInt("source"));
                                            adPosts.setShowMode(temp.optInt("mode"));
                                            adPosts.setAdName(temp.optString("adName"));
                                            adPosts.setAddesc(temp.optString("addesc"));
                                            adPosts.setPostid(temp.optInt("pid"));
                                            adList.add(adPosts);
                                        }
                                    }
                                }
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                    sendAdListResult(message, success, adList,adSource);
                } catch (Exception e) {
                    sendAdListResult(message, success, adList,adSource);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 获取活动列表
     */
    public void requestActivityList(String url,String jsonString,final boolean isRefresh){
        // isRefresh is not sent to the server; it is echoed unchanged into the result message.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";
            // This callback's own isLast, separate from the class field used for reply paging; it
            // stays 0 unless a model is parsed.
            int isLast=0;
            List<ActivityListModel> activityList=new ArrayList<ActivityListModel>();

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                sendActivityListResult(message, success, isLast, code,activityList,isRefresh);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        ParentActivityListModel model = gson.fromJson(response,ParentActivityListModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                            isLast=model.getIsLast();
                            // Replaces the empty default with the model's own list object rather
                            // than copying items into it.
                            activityList=model.getData();
                        }
                    }
                    sendActivityListResult(message, success, isLast, code,activityList,isRefresh);
                } catch (Exception e) {
                    sendActivityListResult(message, success, isLast, code,activityList,isRefresh);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送活动列表的结果
    private void sendActivityListResult( String errMsgsUserType, boolean isSucceed, int isLast, String loginState,List<ActivityListModel> activityList, boolean isRefresh) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1137; isLast goes under handler_key_is_last, the server code under
        // json_response_state and the list in obj.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1137);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putInt("handler_key_is_last", isLast);
        bundle.putBoolean("handler_key_refresh", isRefresh);
        bundle.putString("json_response_state", loginState);
        msg.setData(bundle);
        // obj is the list itself, not a copy.
        msg.obj=activityList;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 二级市场列表
     */
    public void requestMarketList(String url,String jsonString,final boolean isRefresh,final int msgType){
        // msgType and isRefresh are not sent; both are passed untouched into the result message.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";
            List<SecondaryTraMarketModel> marketList=new ArrayList<SecondaryTraMarketModel>();

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                sendMarketListResult(message, success, code,marketList,isRefresh,msgType);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        ParentSecondaryTraMarketModel model = gson.fromJson(response,ParentSecondaryTraMarketModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                            // Unlike the activity list, the data is copied into the callback's own
                            // list, which is never reassigned, so obj always holds a list here.
                            marketList.clear();
                            // A null data field leaves the list empty.
                            if(model.getData()!=null){
                                marketList.addAll(model.getData());
                            }
                        }
                    }
                    sendMarketListResult(message, success, code,marketList,isRefresh,msgType);
                } catch (Exception e) {
                    sendMarketListResult(message, success, code,marketList,isRefresh,msgType);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送二级市场列表的结果
    private void sendMarketListResult( String errMsgsUserType, boolean isSucceed, String loginState,List<SecondaryTraMarketModel> marketList, boolean isRefresh,int msgType) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1138; msgType goes under handler_key_msg_type so several market screens can share
        // this call.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1138);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("json_response_state", loginState);
        bundle.putInt("handler_key_msg_type", msgType);
        bundle.putBoolean("handler_key_refresh", isRefresh);
        msg.setData(bundle);
        msg.obj=marketList;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 获取回复列表
     */
    public void requestReplyList(int aid,int uid){
        // The body is the caller's ids plus the current page field, so the page requested depends
        // on how many pages have loaded since the last resetReplyList.
        Map<String,Object> map=new HashMap<String,Object>();
        map.put("aid",aid);
        map.put("uid", uid);
        map.put("pageNo", page);

        Gson gson=new GsonBuilder().disableHtmlEscaping().create();
        // The endpoint is fixed here instead of being taken as a parameter.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync("http://api.server.example:8014//market/getReplyList.do", gson.toJson(map), new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                LogUtils.i("lx", "error");
                // On error the accumulated list is resent unchanged with success false.
                sendReplyListResult(message, success, code,replyList);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        ParentPostsReplyModel model = gson.fromJson(response,ParentPostsReplyModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                            // Writes the class field, so isLast() reflects the most recent reply
                            // page whatever its code.
                            isLast=model.getIsLast();
                            // Only code "0" advances the page and appends; any other code toasts
                            // the server message and leaves page and list as they were. Example:
                            // page 1, code "0", 20 replies gives page 2 and 20 items; the next
                            // call asks for pageNo 2 and appends after them.
                            if(model.getCode().equals("0")){
                                page=page+1;
                                List<PostsReplyModel> temp=model.getData();
                                // Null or empty data with code "0" still advances the page, since
                                // the increment comes first.
                                if(temp!=null&&temp.size()>0){
                                    for (int i=0;i<temp.size();i++){
                                        // Converted replies are appended without any check for
                                        // ones already present.
                                        PostsReply reply=convertReply(temp.get(i));
                                        if(reply!=null){
                                            replyList.add(reply);
                                        }
                                    }
                                }
                            }else {
                                if(!TextUtils.isEmpty(model.getMessage())){
                                    ToastUtils.showShortToast(model.getMessage());
                                }
                            }

                        }
                    }
                    // Always sends the whole list loaded so far, not just the new page.
                    sendReplyListResult(message, success, code,replyList);
                } catch (Exception e) {
                    sendReplyListResult(message, success, code,replyList);
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * True only when the stored isLast is 1; any other value, including 0 after a reset, gives
     * false.
     */
    public boolean isLast(){
        return isLast==1?true:false;
    }

    /**
     * Starts reply paging over with page 1, isLast 0 and an empty list; clearing the same list
     * object also empties it for any handler still holding an earlier message's obj.
     */
    public void resetReplyList(){
        page=1;
        isLast=0;
        replyList.clear();
    }

    //发送回复列表的结果
    private void sendReplyListResult(String errMsgsUserType, boolean isSucceed, String loginState,List<PostsReply> replyList) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1140; also sent by toggleReplyUp, so receivers get it both for loaded pages and for
        // local like changes.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1140);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("json_response_state", loginState);
        msg.setData(bundle);
        msg.obj=replyList;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Copies the server reply model field by field into a PostsReply and returns null only for a
     * null model; isUp 1 becomes true and any other value false, and uid is narrowed to int by a
     * cast.
     */
    private PostsReply convertReply(PostsReplyModel replyModel){
        PostsReply reply=null;
        if(replyModel!=null){
            reply=new PostsReply();
            reply.setReplyId(replyModel.getRaid());
            reply.setUid((int) replyModel.getUid());
            reply.setNick(replyModel.getNickName());
            reply.setPid(replyModel.getAid());
            reply.setReplypid(replyModel.getRid());
            reply.setReplyuid(replyModel.getRuid());
            reply.setMessage(replyModel.getReplyMessage());
            reply.setUpNum(replyModel.getUpnum());
            reply.setReplyTime(replyModel.getCreateTimes());
            reply.setFloor(replyModel.getLevel());
            reply.setReplyFloor(replyModel.getRlevel());
            reply.setUp(replyModel.getIsUp()==1?true:false);
            reply.setGender(replyModel.getSexType());
            reply.setHeadImageUrl(replyModel.getFaceUrl());
            reply.setReplyMessage(replyModel.getLastMessage());
            reply.setReplyMsgTime(replyModel.getRcreateTimes());
            reply.setReplyNick(replyModel.getRnickName());
        }
        return reply;
    }


    /**
     * 通用请求，只解析 code 和 message
     */
    public void requestBaseResult(String url,String jsonString){
        // Reads only message and code from the reply and reports them as what 1144.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // On a network error only the empty defaults are reported, with no toast.
                sendBaseResult(message, success, code);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        // success again means only a non-empty body; callers read the code to
                        // learn the server's answer.
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        BaseModel model = gson.fromJson(response,BaseModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                        }
                    }
                    sendBaseResult(message, success, code);
                } catch (Exception e) {
                    sendBaseResult(message, success, code);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送通用请求的结果
    private void sendBaseResult(String errMsgsUserType, boolean isSucceed, String loginState) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1144, with the server code under json_response_state.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1144);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("json_response_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 给回复点赞
     */
    public void upReply(PostsReply postsReply){
        // A null reply is only logged: no request is made and no message sent.
        if(postsReply!=null){
            // The local toggle and its 1140 message happen before the request goes out, and
            // postUpRequest does not act on the reply, so the list keeps the toggled state whether
            // or not the server accepts it.
            toggleReplyUp(postsReply.getReplyId());
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("aid", postsReply.getPid());
            // uid 0 is sent when nobody is logged in.
            long uid = AccountManager.getLoginAccount() != null ? AccountManager.getLoginAccount().getUin() : 0L;
            params.put("uid", uid);
            params.put("raid", postsReply.getReplyId());
            String jsonString=new GsonBuilder().disableHtmlEscaping().create().toJson(params);
            postUpRequest("http://api.server.example:8014//market/replyUp.do",jsonString);
        }else {
            LogUtils.e(TAG, "UpPosts --- postsReply is null! ");
        }
    }

    /**
     * 点赞请求
     */
    public void postUpRequest(String url,String jsonString){
        // Errors are dropped and a success body is only logged; no handler message is sent for
        // this request.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            @Override
            public void onError(okhttp3.Request request, IOException exception) {
            }

            @Override
            public void onSuccess(String response) {
                LogUtils.i("lx", response);
            }
        });
    }

    // 本地切换回复的点赞状态并刷新回复列表
    private void toggleReplyUp(int replyId) {
        // Example: a reply with isUp true and upNum 5 becomes false and 4; one with false and 0
        // becomes true and 1.
        int normalPosition = findReplyPosition(replyList, replyId);
        LogUtils.d(TAG, "deleteClientReplyById: normalPosition = " + normalPosition);
        // The bounds check covers the -1 returned when no reply matches, in which case nothing
        // changes.
        if (normalPosition >= 0 && normalPosition < replyList.size()) {
            PostsReply normalItem = replyList.get(normalPosition);
            if (normalItem.isUp() == true) {
                normalItem.setUp(false);
                normalItem.setUpNum(normalItem.getUpNum() - 1);
            } else {
                normalItem.setUpNum(normalItem.getUpNum() + 1);
                normalItem.setUp(true);
            }
        }
        // Sent even when replyId is not in the list, reporting success with code "0" and the list
        // unchanged.
        sendReplyListResult("SUCCESS", true, "0", replyList);
    }

    /**
     * Linear scan returning the first index whose reply id matches, or -1 when none does or the
     * list is empty.
     */
    private int findReplyPosition( List<PostsReply> list, int replyId) {
        int position = -1;
        for (int i = 0; i < list.size();i++) {
            if (list.get(i).getReplyId() == replyId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 帖子操作请求
     */
    public void requestPostAction(String url,String jsonString){
        // Same parsing as requestBaseResult, but the result goes out as what 1142.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // Network errors report the defaults with success false and no toast.
                sendPostActionResult(message, success, code);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        BaseModel model = gson.fromJson(response,BaseModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                        }
                    }
                    sendPostActionResult(message, success, code);
                } catch (Exception e) {
                    sendPostActionResult(message, success, code);
                    e.printStackTrace();
                }
            }
        });
    }

    //发送帖子操作结果
    private void sendPostActionResult(String errMsgsUserType, boolean isSucceed, String loginState) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1142, with the server code under json_response_state.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1142);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("json_response_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }


    /**
     * 删除请求
     */
    public void requestDeleteAction(String url,String jsonString){
        // Same parsing as requestBaseResult, but the result goes out as what 1143.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // Network errors report the defaults with success false and no toast.
                sendDeleteActionResult(message, success, code);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        BaseModel model = gson.fromJson(response,BaseModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                        }
                    }
                    sendDeleteActionResult(message, success, code);
                } catch (Exception e) {
                    sendDeleteActionResult(message, success, code);
                    e.printStackTrace();
                }
            }
        });
    }

    //删除结果
    private void sendDeleteActionResult(String errMsgsUserType, boolean isSucceed, String loginState) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1143, with the server code under json_response_state.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1143);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("json_response_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }
    /**
     * 关注请求
     */
    public void requestFollowAction(String url,String jsonString){
        // Same parsing as requestBaseResult, but the result goes out as what 1145.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            String code = "";

            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                // Network errors report the defaults with success false and no toast.
                sendFollowActionResult(message, success, code);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    if (!TextUtils.isEmpty(response)) {
                        success = true;
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        BaseModel model = gson.fromJson(response,BaseModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            code=model.getCode();
                        }
                    }
                    sendFollowActionResult(message, success, code);
                } catch (Exception e) {
                    sendFollowActionResult(message, success, code);
                    e.printStackTrace();
                }
            }
        });
    }

    //关注返回结果
    private void sendFollowActionResult(String errMsgsUserType, boolean isSucceed, String loginState) {
        LogUtils.d(TAG, "sendMessageLoginComplete : errMsgUserType = " + errMsgsUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        // what 1145, with the server code under json_response_state.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1145);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putString("json_response_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }


    //发送广告列表的结果
    private void sendAdListResult( String errMsgsUserType, boolean isSucceed, List<AdPosts> adList,final int adSource) {
        // what 1148; carries no server code, only success, message and adSource, with the ad list
        // in obj.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1148);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putString("handler_key_err_type", errMsgsUserType);
        bundle.putInt("ad_key_source", adSource);
        msg.obj=adList;
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * 获取点赞数
     */
    public void requestUpCount(String url,String jsonString,final int requestTag){
        // requestTag is not sent; it is echoed back in obj so the caller can match the count to
        // its request.
        com.obnoro.llb.http2.HttpClient2.postJsonAsync(url, jsonString, new HttpCallback() {
            boolean success = false;
            String message = "";
            // -1 means no count; it stays so unless the reply's code is "0".
            int  count=-1;
            @Override
            public void onError(okhttp3.Request request, IOException exception) {
                sendUpCountResult(message,success,count,requestTag);
            }

            @Override
            public void onSuccess(String response) {
                Gson gson =null;
                try {
                    // Unlike the other callbacks, success here needs code "0", not just a
                    // non-empty body.
                    if (!TextUtils.isEmpty(response)) {
                        gson = new GsonBuilder().disableHtmlEscaping().create();
                        UpModel model = gson.fromJson(response,UpModel.class);
                        if(model!=null){
                            message=model.getMessage();
                            if(model.getCode().equals("0")){
                                success=true;
                                count=model.getData();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }finally {
                    // The finally block is the only place the result is sent, so every response,
                    // parsed or not, produces one 1150 message.
                    sendUpCountResult(message,success,count,requestTag);
                }
            }
        });
    }

    //发送点赞数结果
    private void sendUpCountResult(String errMsgsUserType, boolean isSucceed,int count,int requestTag) {
        // Uses no Bundle: arg1 is 1 or 0 for success, arg2 is the count (-1 when unknown), obj is
        // the boxed requestTag, and the message text is not passed on.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1150);
        msg.arg1=isSucceed?1:0;
        msg.arg2=count;
        msg.obj=requestTag;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }
}
