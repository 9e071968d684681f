/*
 * Keeps a process-wide map from uin to other users' nickname, avatar URL and gender, filled from a
 * local database and from the server. Building the singleton starts a background load of the
 * stored entries for the logged-in account. requestNick and requestNicks ask the server in batches
 * of at most 40. Each reply's callback stores the entries, posts message 1090 to the main handler
 * and writes the whole map back to the database on a background executor. getUserInfo answers the
 * logged-in user's own uin from the account and every other uin from the map.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.FriendsUserInfo;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetNicksResp;
import com.obnoro.llb.protomodle.UserNicks;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ChatManager {
    private static final String TAG = ChatManager.class.getSimpleName();
    /**
     * Application context taken in the constructor and passed to each request.
     */
    private static Context mContext = null;
    private static ChatManager instance = null;

    /**
     * Static and concurrent because network callbacks and background tasks write to it while
     * callers read it.
     */
    private static ConcurrentHashMap<Integer,FriendsUserInfo> userInfoMap = new ConcurrentHashMap<Integer,FriendsUserInfo>();

    /**
     * Synchronized so only one instance exists; the first call also starts the database load.
     */
    public static synchronized ChatManager getInstance(){
        if (instance == null) {
            instance = new ChatManager();
        }
        return instance;
    }

    private ChatManager() {
        mContext = PaoMoApplication.getInstance().getApplicationContext();
        loadUserInfo();
    }

    /**
     * 请求单个用户的昵称和头像资料(一次异步)。
     */
    public void requestNick(int uin) {
        // Non-positive uins are ignored.
        if (uin > 0) {
            List<Integer> nicknameRequestList = new ArrayList<Integer>();
            nicknameRequestList.add(uin);
            requestNicks(nicknameRequestList);
        }
    }

    /**
     * 请求一批用户的昵称和头像资料(一次异步)，超过40个时分批提交。
     */
    public void requestNicks(List<Integer> uinList) {
        if ( uinList == null || uinList.size() == 0) {
            return;
        }

        // Worked example: 95 uins become batches [0,40), [40,80) and [80,95), each sent as a
        // separate async request; lists of 40 or fewer go in one request.
        if (uinList.size() > 40) {
            List<Integer> needRequest = new ArrayList<Integer>();
            for (int i = 0; i < uinList.size(); i+=40) {
                needRequest.clear();
                int toIdx = 0;
                // The last batch stops at the list size, so subList never runs past the end.
                if (i + 40 > uinList.size()) {
                    toIdx = uinList.size();
                }
                else {
                    toIdx = i+40;
                }
                LogUtils.d(TAG, "本次分批提交数量："+needRequest.size()+", fromIndex="+i+", toIndex="+toIdx);
                needRequest.addAll(uinList.subList(i, toIdx));
                UserRequests.getNicks(mContext, createNicksCallback(), needRequest);
            }
        }
        else {
            UserRequests.getNicks(mContext, createNicksCallback(), uinList);
        }
    }

    /**
     * Each request gets its own callback; errors are ignored.
     */
    private LoginStateChecker.DataCallback createNicksCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String err) {
            }
            @Override
            public void onDataReceived(byte[] data) {
                try {
                    final Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    // The login state is checked on every reply, before its result code.
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "getUserNicksCallBack : responseHead=" + responseHead);

                    if (responseHead != null) {
                        // The body is parsed only on the success code; any other code leaves the
                        // map unchanged.
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserGetNicksResp userGetNicksResp = wire.parseFrom(response.body.toByteArray(), UserGetNicksResp.class);
                            LogUtils.d("pao_protocal", "getUserNicksCallBack : responseBody=" + userGetNicksResp);

                            if (userGetNicksResp.nicks != null && userGetNicksResp.nicks.size() > 0) {
                                for (final UserNicks userNick : userGetNicksResp.nicks) {
                                    // Entries without a nickname are skipped, so a uin's earlier
                                    // cached value stays.
                                    if (userNick != null && !TextUtils.isEmpty(userNick.nick)) {
                                        LogUtils.d(TAG, userNick.uid + ":" + userNick.toString());
                                        FriendsUserInfo userInfo = new FriendsUserInfo(userNick.uid, userNick.nick, userNick.faceurl, userNick.gender);
                                        userInfoMap.put(userNick.uid, userInfo);
                                    }
                                }

                                // Posted once per reply whose list had any entries, even if every
                                // entry was skipped.
                                Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1090);
                                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);

                                // The whole map is written from the executor rather than from the
                                // callback.
                                BackgroundExecutor.getInstance().execute(new Runnable() {
                                    @Override
                                    public void run() {
                                        saveUserInfo();
                                    }
                                });//end run.
                            }
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }


    public FriendsUserInfo getUserInfo(int uin) {

        LoginAccount loginAccount = AccountManager.getLoginAccount();

        // The user's own uin is built from the account on each call and is never read from the
        // map.
        if (loginAccount != null && uin == loginAccount.getUin()) {
            FriendsUserInfo userInfo = new FriendsUserInfo();
            userInfo.gender = com.squareup.wire2.Message.enumFromInt(GENDER.class, loginAccount.getGender());
            userInfo.headPortrait = loginAccount.getHeadImageUrl();
            userInfo.nick = loginAccount.name;
            return userInfo;
        }
        
        if (userInfoMap == null) {
            return null;
        }
        // Returns null for an unknown uin; nothing is requested from here.
        if (userInfoMap.containsKey(uin)) {
            Object obj = userInfoMap.get(uin);
            if (obj instanceof FriendsUserInfo) {
                return (FriendsUserInfo) obj;
            }
        }
        return null;
    }

    private void saveUserInfo() {
        LoginAccount loginAccount = AccountManager.getLoginAccount();
        // Nothing is saved without a logged-in account; rows are stored under that account's uin.
        if (loginAccount == null) {
            return;
        }
        PosterDbHelper.getInstance().saveFriendsNicknames(loginAccount.getUin(), userInfoMap);
    }

    private void loadUserInfo() {
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override public void run() {
                // Runs off the calling thread, so getUserInfo can find the map empty until this
                // finishes.
                ConcurrentHashMap<Integer,FriendsUserInfo> friendsUserInfoMap = PosterDbHelper.getInstance().getFriendsNicknames(AccountManager.getLoginAccount().getUin());
                if (friendsUserInfoMap == null && userInfoMap == null) {
                    userInfoMap = new ConcurrentHashMap<Integer, FriendsUserInfo>();
                }else if (friendsUserInfoMap != null) {
                    // putAll merges the stored entries in; for a uin in both, the stored value
                    // replaces the in-memory one.
                    userInfoMap.putAll(friendsUserInfoMap);
                }
            }
        });
    }
}
