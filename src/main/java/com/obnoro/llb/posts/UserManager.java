/*
 * Runs the client side of user-account requests: login, auto-login checks, registration, mobile
 * binding, location, push and privacy settings, profile lookups, blacklist, follow, IM permission
 * and user lists. Each request goes out through UserRequests with a freshly built DataCallback.
 * Each callback parses the protobuf Response with Wire and compares head.ret with EM_USER_SUC. It
 * then writes results into UserInfoCache, DialogPrefs, AppPrefs, UserLinkDao or the Rong IM cache.
 * Results reach callers only as Messages with fixed what codes posted to the application's main
 * handler, so a caller sends a request and then waits for the matching event. Push and privacy
 * flags live in fields tagged with the uid they belong to and are persisted per uid in
 * DialogPrefs; the isCurrent…Valid methods reload them when that tag does not match the logged-in
 * account.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.dao.UserLinkDao;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.model.UserLevelInfo;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.AccountType;
import com.obnoro.llb.protomodle.AdminUserInfo;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.Response.ResponseHead;
import com.obnoro.llb.protomodle.UserCheckBlackResp;
import com.obnoro.llb.protomodle.UserCheckLoginResp;
import com.obnoro.llb.protomodle.UserCheckMsgRightResp;
import com.obnoro.llb.protomodle.UserFollowUserResp;
import com.obnoro.llb.protomodle.UserGetAreaResp;
import com.obnoro.llb.protomodle.UserGetPrivacyResP;
import com.obnoro.llb.protomodle.UserGetPushResp;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.protomodle.UserGetUserInfoResp;
import com.obnoro.llb.protomodle.UserGetUserListResp;
import com.obnoro.llb.protomodle.UserInfo;
import com.obnoro.llb.protomodle.UserLoginResp;
import com.obnoro.llb.protomodle.UserRegResp;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.userInfoCache.RongUserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class UserManager {
    private static final String TAG = UserManager.class.getSimpleName();
    /**
     * Created eagerly when the class is first loaded, so every field initializer below, including
     * mContext, runs at that moment; PaoMoApplication must already have its instance by then.
     */
    private static UserManager instance = new UserManager();
    /**
     * Holds the uid most recently passed to getUserInfo. It is set before the request goes out, so
     * it reflects the latest query even while that response is pending or after it failed.
     */
    private int lastQueriedUid = 0;
    /**
     * Tags which account the push fields belong to, with 0 meaning no tag. loadPushState or the
     * get-push callback sets it, and savePushState refuses to write while it is 0 or negative.
     */
    private int pushStateUid = 0;
    /**
     * One tag shared by all five view-privacy flags. loadPrivacyState and the get-privacy callback
     * for a type 2 response set it; savePrivacyState writes nothing while it is 0 or negative.
     */
    private int privacyStateUid = 0;
    /**
     * Same role as privacyStateUid but for the five chat flags; loadChatPrivacyState and the
     * get-privacy callback for a type 1 response set it.
     */
    private int privacyChatStateUid = 0;
    /**
     * Defaults used until prefs or the server supply values: push on and do-not-disturb off.
     */
    private boolean pushAllowed = true;
    private boolean notDisturb = false;
    /**
     * View-privacy flags, stored in prefs as types 1 to 5 in this order: view, fans, follow,
     * colleague, home. All start as allowed.
     */
    private boolean privacyViewAllowed = true;
    private boolean privacyFansAllowed = true;
    private boolean privacyFollowAllowed = true;
    private boolean privacyColleagueAllowed = true;
    private boolean privacyHomeAllowed = true;
    /**
     * Chat flags, stored under the same type numbers 1 to 5 as the view flags but through a
     * separate prefs setter and getter.
     */
    private boolean chatAllowed = true;
    private boolean chatFansAllowed = true;
    private boolean chatFollowAllowed = true;
    private boolean chatColleagueAllowed = true;
    private boolean chatHomeAllowed = true;
    /**
     * Application context captured once at construction; the request helpers and LoginStateChecker
     * all receive this one context rather than an Activity.
     */
    private Context mContext = PaoMoApplication.getInstance().getApplicationContext();
    private UserInformation currentUserInfo;

    private UserManager() {
    }

    /**
     * Always returns the same eagerly built instance, with no lazy creation or locking.
     */
    public static UserManager getInstance() {
        return instance;
    }

    /**
     * Starts a login request. The outcome is never returned here; loginCallback posts it later as
     * main-handler message 1066.
     */
    public void loginWithAccount(AccountType accountType, String account, String password, String imgcode, String imgsess, String openid, String token) {
        LogUtils.d(TAG, "loginCallBack : accountType = " + accountType + " account = " + account + " imgcode = " + imgcode + " imgsess = " + imgsess);
        UserRequests.login(this.mContext, loginCallback(accountType), accountType, account, password, imgcode, imgsess, openid, token);
    }

    /**
     * Re-validates a stored session. A null account, or one whose isValidLoginAccount is false,
     * fails fast with an Exception before any request is made. Otherwise the result arrives as
     * message 1067, and the uid and session id written to the cache come from autoLoginAccount
     * rather than from the response.
     */
    public void checkLogin(LoginAccount autoLoginAccount) throws Exception {
        LogUtils.d(TAG, "checkLogin , autoLoginAccount=" + autoLoginAccount);
        if (autoLoginAccount == null || !autoLoginAccount.isValidLoginAccount()) {
            throw new Exception("user invalid");
        }
        UserRequests.checkLogin(this.mContext, checkLoginCallback(autoLoginAccount));
    }

    /**
     * Requests the user's area; getAreaCallback stores it and posts message 1068.
     */
    public void getArea() {
        UserRequests.getArea(this.mContext, getAreaCallback());
    }

    /**
     * Registration request whose result arrives as message 1069. On success the callback saves the
     * caller's mobileNo into the cached account, not a number taken from the response.
     */
    public void registApply(AccountType accountType, String account, String mobileNo, String veriFyCode, String password, String imgCode, String inviteCode, String token) {
        LogUtils.d(TAG, "registApply : accountType = " + accountType + " account = " + account + " mobileNo = " + mobileNo + " verifyCode = " + veriFyCode + " imgCode = " + imgCode + " inviteCode = " + inviteCode);
        UserRequests.register(this.mContext, registApplyCallback(accountType, mobileNo), accountType, account, mobileNo, veriFyCode, password, imgCode, inviteCode, token);
    }

    /**
     * Binds an account with a verification code; the result arrives as message 1070.
     */
    public void mobileBindApply(AccountType accountType, String account, String veriFyCode, String imgCode, String inviteCode, String password) {
        LogUtils.d(TAG, "mobileBindApply : accountType = " + accountType + " account = " + account + " verifyCode = " + veriFyCode + " imgCode = " + imgCode + " inviteCode = " + inviteCode);
        UserRequests.bindAccount(this.mContext, mobileBindCallback(accountType), accountType, account, veriFyCode, imgCode, inviteCode, password);
    }

    /**
     * Replaces the bound mobile number. Bind and rebind post separate events, 1070 and 1106, so a
     * listener for one does not see the other.
     */
    public void rebindMobileApply(String newMobileNo, String oldMobileNo, String verifyCode) {
        LogUtils.d(TAG, "rebindmobileApply :newphone" + newMobileNo + "oldphone" + oldMobileNo + "verifCode" + verifyCode);
        UserRequests.verifyMobile(this.mContext, rebindMobileCallback(), newMobileNo, oldMobileNo, verifyCode);
    }

    /**
     * Unlike mobileBindCallback, succeed here turns true only when ret equals EM_USER_SUC, so a
     * head carrying an error code still reports failure.
     */
    private DataCallback rebindMobileCallback() {
        return new DataCallback() {

            // These are fields of the callback object, so each request gets its own copies;
            // errType stays -1 because only locals carry the server code.
            boolean succeed = false;
            int errType = -1;

            @Override
            public void onError(String error) {
                // A network error reports code -1 with no head before the error text is shown as a
                // toast.
                UserManager.this.sendRebindMobileComplete(this.errType, null, this.succeed);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // The locals keep -1 and null if parsing throws, so the catch branch still has
                // defined values to report.
                int errMsgUserType = -1;
                ResponseHead responseHead = null;
                try {
                    Wire wire = new Wire();
                    responseHead = wire.parseFrom(data, Response.class).head;
                    LogUtils.d(UserManager.TAG, "getMobileBindApplyCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // The raw ret is forwarded in every branch. A success ret flips succeed,
                        // and any other ret goes out with succeed false plus the head for the
                        // receiver.
                        errMsgUserType = responseHead.ret.intValue();
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                            UserManager.this.sendRebindMobileComplete(errMsgUserType, responseHead, this.succeed);
                        } else {
                            UserManager.this.sendRebindMobileComplete(errMsgUserType, responseHead, this.succeed);
                        }
                        LogUtils.d(UserManager.TAG, "getMobileBindApplyCallBack : errMsgUserType = " + errMsgUserType);
                    } else {
                        // A response without a head reports -1, null and false.
                        UserManager.this.sendRebindMobileComplete(errMsgUserType, responseHead, this.succeed);
                    }
                } catch (Exception e) {
                    // A parse failure reports whatever was gathered before the exception.
                    UserManager.this.sendRebindMobileComplete(errMsgUserType, responseHead, this.succeed);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends coordinates only when both are non-zero and a logged-in account with a positive uin
     * exists; otherwise it only logs. A point lying exactly on latitude 0.0 or longitude 0.0 is
     * dropped by the same check.
     */
    public void updateUserLocation(double longitude, double latitude) {
        LogUtils.d(TAG, "updateUserLocationDate : longtitude = " + longitude + " latitude = " + latitude);
        if (longitude == 0.0d || latitude == 0.0d) {
            LogUtils.e(TAG, "updateUserLocationDate : longtitude or latitude err !");
        } else if (AccountManager.getLoginAccount() == null || AccountManager.getLoginAccount().getUin() <= 0) {
            LogUtils.e(TAG, "updateUserLocationDate : getUin err !");
        } else {
            // The callback only logs, so location updates post no event and callers get no
            // completion signal.
            UserRequests.updateLocation(this.mContext, updateLocationCallback(), longitude, latitude);
        }
    }

    /**
     * Same guards as updateUserLocation, but it uses the setLocation request, which also carries
     * the address, city and district strings. It shares the log-only updateLocationCallback.
     */
    public void updateUserLocationWithAddress(double longitude, double latitude, String address, String city, String district) {
        LogUtils.d(TAG, "updateUserLocationDate : longtitude = " + longitude + " latitude = " + latitude);
        if (longitude == 0.0d || latitude == 0.0d) {
            LogUtils.e(TAG, "updateUserLocationDate : longtitude or latitude err !");
        } else if (AccountManager.getLoginAccount() == null || AccountManager.getLoginAccount().getUin() <= 0) {
            LogUtils.e(TAG, "updateUserLocationDate : getUin err !");
        } else {
            UserRequests.setLocation(this.mContext, updateLocationCallback(), longitude, latitude, address, city, district);
        }
    }

    /**
     * Returns true when the cached push flags are known to belong to the logged-in account. It
     * first compares pushStateUid with the current uin cast to int. On a mismatch or a missing tag
     * it falls back to loadPushState, which reads DialogPrefs and retags on success. False means
     * neither source had data, and the fields keep their previous values.
     */
    public boolean isCurrentPushStateValid() {
        boolean isValid = false;
        // The uin is cast to int before comparing, matching the int key that loadPushState and
        // savePushState use.
        if (this.pushStateUid > 0 && AccountManager.getLoginAccount() != null && this.pushStateUid == ((int) AccountManager.getLoginAccount().getUin())) {
            isValid = true;
        }
        if (!isValid) {
            isValid = loadPushState();
        }
        LogUtils.d(TAG, "isCurrentStateValid --- isValid = " + isValid);
        return isValid;
    }

    /**
     * Same pattern for the view-privacy flags. Because privacyStateUid is one tag for all five
     * types, once any type is loaded or fetched for this uid the method returns true for every
     * type without reading that type's stored value.
     */
    public boolean isCurrentPrivacyStateValid(int type) {
        boolean isValid = false;
        if (this.privacyStateUid > 0 && AccountManager.getLoginAccount() != null && this.privacyStateUid == ((int) AccountManager.getLoginAccount().getUin())) {
            isValid = true;
        }
        if (!isValid) {
            isValid = loadPrivacyState(type);
        }
        LogUtils.d(TAG, "isCurrentPrivacyStateValid --- isValid = " + isValid);
        return isValid;
    }

    /**
     * Chat counterpart of isCurrentPrivacyStateValid, checked against privacyChatStateUid and
     * loaded through loadChatPrivacyState.
     */
    public boolean isCurrentPrivacyChatStateValid(int type) {
        boolean isValid = false;
        if (this.privacyChatStateUid > 0 && AccountManager.getLoginAccount() != null && this.privacyChatStateUid == ((int) AccountManager.getLoginAccount().getUin())) {
            isValid = true;
        }
        if (!isValid) {
            isValid = loadChatPrivacyState(type);
        }
        LogUtils.d(TAG, "isCurrentPrivacyStateValid --- isValid = " + isValid);
        return isValid;
    }

    /**
     * Fetches push settings from the server; the callback overwrites the fields, persists them and
     * posts message 1071.
     */
    public void getUserPushState() {
        LogUtils.d(TAG, "--- getUserPushState ---");
        UserRequests.getPush(this.mContext, getUserPushStateCallback());
    }

    /**
     * The booleans are sent as 1 or 0. The fields change only after the server answers with
     * success, so until then the getters still return the old values.
     */
    public void setUserPushState(boolean isAllowPush, boolean isNotDisturb) {
        LogUtils.d(TAG, "setUserPushState : isAllowPush = " + isAllowPush + " isNotDisturb = " + isNotDisturb);
        // For example, allowing push with do-not-disturb off sends 1 and 0.
        UserRequests.setPush(this.mContext, setUserPushStateCallback(isAllowPush, isNotDisturb), isAllowPush ? 1 : 0, isNotDisturb ? 1 : 0);
    }

    /**
     * type selects what the server answers with. The callback applies a response of type 1 to the
     * chat flags and type 2 to the view flags, and both get and set report through message 1072.
     */
    public void getUserPrivacyState(int type) {
        LogUtils.d(TAG, "getUserPrivacyState : type = " + type);
        UserRequests.getPrivacy(this.mContext, getUserPrivacyStateCallback(), type);
    }

    /**
     * Arguments are ints where 1 means allowed. On success the callback compares each with 1, so
     * any other value, such as 2, becomes false. For type 1 the isAllowView argument sets
     * chatAllowed.
     */
    public void setUserPrivacyState(int isAllowView, int isAllowFans, int isAllowFollow, int isAllowColleague, int isAllowHome, int type) {
        UserRequests.setPrivacy(this.mContext, setUserPrivacyStateCallback(isAllowView, isAllowFans, isAllowFollow, isAllowColleague, isAllowHome, type), type, isAllowView, isAllowFans, isAllowFollow, isAllowColleague, isAllowHome);
    }

    /**
     * The result comes back as message 1074 with the converted UserInformation in obj.
     */
    public void getUserInfo(int uId) {
        LogUtils.d(TAG, "getUserInfo : uId = " + uId);
        this.lastQueriedUid = uId;
        UserRequests.getUserInfo(this.mContext, getUserInfoCallback(), uId);
    }

    /**
     * These getters return the cached fields and never trigger a load; when the account may have
     * changed, call the matching isCurrent…Valid method first.
     */
    public boolean isPushAllowed() {
        return this.pushAllowed;
    }

    public boolean isNotDisturb() {
        return this.notDisturb;
    }

    public boolean isPrivacyViewAllowed() {
        return this.privacyViewAllowed;
    }

    public boolean isPrivacyFansAllowed() {
        return this.privacyFansAllowed;
    }

    public boolean isPrivacyFollowAllowed() {
        return this.privacyFollowAllowed;
    }

    public boolean isPrivacyColleagueAllowed() {
        return this.privacyColleagueAllowed;
    }

    public boolean isPrivacyHomeAllowed() {
        return this.privacyHomeAllowed;
    }

    public boolean isChatAllowed() {
        return this.chatAllowed;
    }

    public boolean isChatFansAllowed() {
        return this.chatFansAllowed;
    }

    public boolean isChatFollowAllowed() {
        return this.chatFollowAllowed;
    }

    public boolean isChatColleagueAllowed() {
        return this.chatColleagueAllowed;
    }

    public boolean isChatHomeAllowed() {
        return this.chatHomeAllowed;
    }

    public int getLastQueriedUid() {
        return this.lastQueriedUid;
    }

    /**
     * Packs the two push flags into one int per uid. Push allowed with do-not-disturb gives 1 + 10
     * = 11, push blocked with do-not-disturb gives 10, push allowed alone gives 1, and both off
     * give 0.
     */
    private void savePushState() {
        LogUtils.d(TAG, "saveUserPushState : mCurrentPushStateUid = " + this.pushStateUid);
        // With no tag the write is skipped, so flags set before any uid was tagged stay in memory
        // only.
        if (this.pushStateUid > 0) {
            // ones digit: push allowed, tens digit: do-not-disturb
            int pushstate = 0 + (this.pushAllowed ? 1 : 0);
            if (this.notDisturb) {
                pushstate += 10;
            }
            LogUtils.d(TAG, "saveUserPushState --- pushState = " + pushstate);
            DialogPrefs.setUserPushState(this.pushStateUid, pushstate);
            return;
        }
        LogUtils.e(TAG, "saveUserPushState : uid err！");
    }

    /**
     * Reads the packed value for the logged-in uid, and treats a negative value as no record.
     * Decoding mirrors savePushState: 11 % 10 = 1 means push allowed, and 11 / 10 = 1 means
     * do-not-disturb on. Any ones digit other than 1 means push off, and do-not-disturb is on only
     * for stored values 10 to 19.
     */
    private boolean loadPushState() {
        int pushstate;
        LogUtils.d(TAG, "--- loadUserPushState ---");
        if (AccountManager.getLoginAccount() != null) {
            int uid = (int) AccountManager.getLoginAccount().getUin();
            pushstate = DialogPrefs.getUserPushState(uid);
            LogUtils.d(TAG, "loadUserPushState --- pushState = " + pushstate);
            if (pushstate >= 0) {
                // The tag is set before decoding so that later isCurrentPushStateValid calls for
                // this uid succeed from memory.
                this.pushStateUid = uid;
                // A stored value such as 21 gives 1 from % 10 and 2 from / 10, so push is allowed
                // while do-not-disturb is off.
                if (pushstate % 10 == 1) {
                    this.pushAllowed = true;
                } else {
                    this.pushAllowed = false;
                }
                if (pushstate / 10 == 1) {
                    this.notDisturb = true;
                    return true;
                }
                this.notDisturb = false;
                return true;
            }
            LogUtils.d(TAG, "loadUserPushState --- getUserPushState is no record!");
        } else {
            LogUtils.e(TAG, "loadUserPushState --- getLoginAccount is null!");
        }
        return false;
    }

    /**
     * Writes one flag per call, keyed by uid and type 1 to 5, as 1 for allowed and 0 for not
     * allowed; any other type writes nothing. Callers loop over types 1 to 5 to persist the whole
     * set.
     */
    private void savePrivacyState(int type) {
        LogUtils.d(TAG, "saveUserPrivacyState : mCurrentPrivacyStateUid = " + this.privacyStateUid);
        if (this.privacyStateUid <= 0) {
            LogUtils.e(TAG, "saveUserPrivacyState : uid err！");
            return;
        }
        // Case 1 starts from 0 and raises it to 1, while the other cases start from 1 and lower it
        // to 0; both yield the same 1 or 0 for the flag.
        int privacystate;
        switch (type) {
            case 1:
                privacystate = 0;
                if (this.privacyViewAllowed) {
                    privacystate = 1;
                }
                LogUtils.d(TAG, "saveUserPrivacyState --- privacyState1 = " + privacystate);
                DialogPrefs.setUserPrivacyState(this.privacyStateUid, privacystate, 1);
                return;
            case 2:
                privacystate = 1;
                if (!this.privacyFansAllowed) {
                    privacystate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyState --- privacyState2 = " + privacystate);
                DialogPrefs.setUserPrivacyState(this.privacyStateUid, privacystate, 2);
                return;
            case 3:
                privacystate = 1;
                if (!this.privacyFollowAllowed) {
                    privacystate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyState --- privacyState3 = " + privacystate);
                DialogPrefs.setUserPrivacyState(this.privacyStateUid, privacystate, 3);
                return;
            case 4:
                privacystate = 1;
                if (!this.privacyColleagueAllowed) {
                    privacystate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyState --- privacyState4 = " + privacystate);
                DialogPrefs.setUserPrivacyState(this.privacyStateUid, privacystate, 4);
                return;
            case 5:
                privacystate = 1;
                if (!this.privacyHomeAllowed) {
                    privacystate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyState --- privacyState5 = " + privacystate);
                DialogPrefs.setUserPrivacyState(this.privacyStateUid, privacystate, 5);
                return;
            default:
                return;
        }
    }

    /**
     * Chat counterpart of savePrivacyState, using the chat flags, privacyChatStateUid and
     * setUserPrivacyChatState with the same type numbers.
     */
    private void saveChatPrivacyState(int type) {
        LogUtils.d(TAG, "saveUserPrivacyState : mCurrentPrivacyChatStateUid = " + this.privacyChatStateUid);
        if (this.privacyChatStateUid <= 0) {
            LogUtils.e(TAG, "saveUserPrivacyChatState : uid err！");
            return;
        }
        int chatstate;
        switch (type) {
            case 1:
                chatstate = 0;
                if (this.chatAllowed) {
                    chatstate = 1;
                }
                LogUtils.d(TAG, "saveUserPrivacyChatState --- privacyState = " + chatstate);
                DialogPrefs.setUserPrivacyChatState(this.privacyChatStateUid, chatstate, 1);
                return;
            case 2:
                chatstate = 1;
                if (!this.chatFansAllowed) {
                    chatstate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyChatState --- privacyState = " + chatstate);
                DialogPrefs.setUserPrivacyChatState(this.privacyChatStateUid, chatstate, 2);
                return;
            case 3:
                chatstate = 1;
                if (!this.chatFollowAllowed) {
                    chatstate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyChatState --- privacyState = " + chatstate);
                DialogPrefs.setUserPrivacyChatState(this.privacyChatStateUid, chatstate, 3);
                return;
            case 4:
                chatstate = 1;
                if (!this.chatColleagueAllowed) {
                    chatstate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyChatState --- privacyState = " + chatstate);
                DialogPrefs.setUserPrivacyChatState(this.privacyChatStateUid, chatstate, 4);
                return;
            case 5:
                chatstate = 1;
                if (!this.chatHomeAllowed) {
                    chatstate = 0;
                }
                LogUtils.d(TAG, "saveUserPrivacyChatState --- privacyState = " + chatstate);
                DialogPrefs.setUserPrivacyChatState(this.privacyChatStateUid, chatstate, 5);
                return;
            default:
                return;
        }
    }

    /**
     * Loads the one view-privacy flag selected by type. A negative stored value means no record
     * and leaves both the flag and the tag untouched. The tag is set before the switch, so a type
     * outside 1 to 5 returns false yet still marks privacyStateUid with this uid.
     */
    private boolean loadPrivacyState(int type) {
        int privacystate;
        LogUtils.d(TAG, "--- loadUserPrivacyState ---");
        if (AccountManager.getLoginAccount() != null) {
            int uid = (int) AccountManager.getLoginAccount().getUin();
            privacystate = DialogPrefs.getUserPrivacyState(uid, type);
            LogUtils.d(TAG, "loadUserPrivacyState --- privacyState = " + privacystate);
            // Zero is a valid record meaning not allowed, distinct from the negative no-record
            // value.
            if (privacystate >= 0) {
                this.privacyStateUid = uid;
                switch (type) {
                    case 1:
                        // A stored 1 sets the flag to true here, and any other non-negative value
                        // sets it to false.
                        if (privacystate % 10 != 1) {
                            this.privacyViewAllowed = false;
                            return true;
                        }
                        this.privacyViewAllowed = true;
                        return true;
                    case 2:
                        if (privacystate % 10 != 1) {
                            this.privacyFansAllowed = false;
                            return true;
                        }
                        this.privacyFansAllowed = true;
                        return true;
                    case 3:
                        if (privacystate % 10 != 1) {
                            this.privacyFollowAllowed = false;
                            return true;
                        }
                        this.privacyFollowAllowed = true;
                        return true;
                    case 4:
                        if (privacystate % 10 != 1) {
                            this.privacyColleagueAllowed = false;
                            return true;
                        }
                        this.privacyColleagueAllowed = true;
                        return true;
                    case 5:
                        if (privacystate % 10 != 1) {
                            this.privacyHomeAllowed = false;
                            return true;
                        }
                        this.privacyHomeAllowed = true;
                        return true;
                    default:
                        return false;
                }
            }
            LogUtils.d(TAG, "loadUserPrivacyState --- getUserPrivacyState is no record!");
        } else {
            LogUtils.e(TAG, "loadUserPrivacyState --- getLoginAccount is null!");
        }
        return false;
    }

    /**
     * Chat counterpart of loadPrivacyState with the same rules: negative means no record, the tag
     * is set before the switch, and a stored value whose last digit is 1 means allowed.
     */
    private boolean loadChatPrivacyState(int type) {
        int chatstate;
        LogUtils.d(TAG, "--- loadUserPrivacyState ---");
        if (AccountManager.getLoginAccount() != null) {
            int uid = (int) AccountManager.getLoginAccount().getUin();
            chatstate = DialogPrefs.getUserPrivacyChatState(uid, type);
            LogUtils.d(TAG, "loadUserPrivacyState --- privacyState = " + chatstate);
            if (chatstate >= 0) {
                this.privacyChatStateUid = uid;
                switch (type) {
                    case 1:
                        if (chatstate % 10 != 1) {
                            this.chatAllowed = false;
                            return true;
                        }
                        this.chatAllowed = true;
                        return true;
                    case 2:
                        if (chatstate % 10 != 1) {
                            this.chatFansAllowed = false;
                            return true;
                        }
                        this.chatFansAllowed = true;
                        return true;
                    case 3:
                        if (chatstate % 10 != 1) {
                            this.chatFollowAllowed = false;
                            return true;
                        }
                        this.chatFollowAllowed = true;
                        return true;
                    case 4:
                        if (chatstate % 10 != 1) {
                            this.chatColleagueAllowed = false;
                            return true;
                        }
                        this.chatColleagueAllowed = true;
                        return true;
                    case 5:
                        if (chatstate % 10 != 1) {
                            this.chatHomeAllowed = false;
                            return true;
                        }
                        this.chatHomeAllowed = true;
                        return true;
                    default:
                        return false;
                }
            }
            LogUtils.d(TAG, "loadUserPrivacyState --- getUserPrivacyState is no record!");
        } else {
            LogUtils.e(TAG, "loadUserPrivacyState --- getLoginAccount is null!");
        }
        return false;
    }

    /**
     * Builds the per-request login callback. Here succeed means a response head arrived, not that
     * login worked: it is set before ret is checked, so receivers must also compare the error type
     * with the success code. On success it fills UserInfoCache with the account, hometown,
     * signature and birthday.
     */
    private DataCallback loginCallback(final AccountType accountType) {
        return new DataCallback() {
            boolean succeed = false;
            int errType = -1;
            int uid = 0;
            int loginState = 0;

            @Override
            public void onError(String error) {
                // onError reports uid 0, error -1, no head and login state 0, because these fields
                // change only inside onDataReceived.
                UserManager.this.sendLoginComplete(this.uid, this.errType, null, this.succeed, this.loginState);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                int errMsgUserType = -1;
                ResponseHead responseHead = null;
                try {
                    Wire wire = new Wire();
                    // The outer Response carries a head with the ret code and a body of inner
                    // message bytes. The body is parsed a second time into the type this request
                    // expects.
                    Response wrapper = wire.parseFrom(data, Response.class);
                    responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "loginCallBack : responseHead = " + responseHead);
                    // A missing head reports errMsgUserType -1 with succeed false.
                    if (responseHead != null) {
                        this.succeed = true;
                        errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "loginCallBack : errMsgUserType = " + errMsgUserType);
                        // The body is parsed only for a success ret; for an error ret it is left
                        // unread.
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserLoginResp loginResp = wire.parseFrom(wrapper.body.toByteArray(), UserLoginResp.class);
                            LogUtils.d(UserManager.TAG, "loginCallBack : responseBody = " + loginResp);
                            this.uid = loginResp.uid;
                            this.loginState = loginResp.state;
                            // saveAccount runs first so the later update calls work on this uid's
                            // account; gender is passed as its numeric enum value.
                            UserInfoCache.getInstance().saveAccount(this.uid, loginResp.sessionid, loginResp.mobileno, loginResp.nickname, loginResp.gender.getValue(), loginResp.imgurl);
                            HomeTown home;
                            if (loginResp.home != null) {
                                home = loginResp.home;
                                // The hometown is stored only when the province, city and region
                                // codes are all present. A partial HomeTown leads to no
                                // updateHometown call at all.
                                if (!(home.province == null || home.city == null || home.region == null)) {
                                    UserInfoCache.getInstance().updateHometown(this.uid, home.province.intValue(), home.city.intValue(), home.region.intValue(), home.provincename, home.cityname, home.regionname);
                                }
                            }
                            // The signature is written even when empty or null, whereas the
                            // birthday below is written only when non-empty.
                            UserInfoCache.getInstance().updateRemark(this.uid, loginResp.usersign);
                            if (!TextUtils.isEmpty(loginResp.birthday)) {
                                UserInfoCache.getInstance().updateBirthday(this.uid, loginResp.birthday);
                            }
                        }
                    }
                    // Posted on every path that does not throw, including a missing head;
                    // loginState holds a value from the response only on success.
                    UserManager.this.sendLoginComplete(this.uid, errMsgUserType, responseHead, this.succeed, this.loginState);
                } catch (Exception e) {
                    // If something throws after the head was read, the head and ret already
                    // gathered still go out, with succeed possibly already true.
                    UserManager.this.sendLoginComplete(this.uid, errMsgUserType, responseHead, this.succeed, this.loginState);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Auto-login counterpart of loginCallback, posting message 1067. It passes the wrapper to
     * LoginStateChecker.isLoginStateValid before reading the head. Beyond the account and
     * hometown, a success also stores the user's factory from checkLoginResp.area.
     */
    private DataCallback checkLoginCallback(final LoginAccount autoLoginAccount) {
        return new DataCallback() {
            boolean succeed = false;
            int errType = -1;
            int uid = 0;

            @Override
            public void onError(String error) {
                UserManager.this.sendAutoLoginComplete(this.uid, this.errType, this.succeed);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "checkUserLoginCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        this.succeed = true;
                        this.errType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "checkUserLoginCallBack : errMsgUserType = " + this.errType);
                        if (this.errType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserCheckLoginResp checkLoginResp = wire.parseFrom(wrapper.body.toByteArray(), UserCheckLoginResp.class);
                            LogUtils.d(UserManager.TAG, "checkUserLoginCallBack : responseBody = " + checkLoginResp);
                            // The uid comes from the stored account, cast from its uin, not from
                            // the response body.
                            this.uid = (int) autoLoginAccount.uin;
                            UserInfoCache.getInstance().saveAccount((int) autoLoginAccount.uin, autoLoginAccount.sid, checkLoginResp.mobileno, checkLoginResp.nickname, checkLoginResp.gender.getValue(), checkLoginResp.imgurl);
                            UserInfoCache.getInstance().updateFactory((int) autoLoginAccount.uin, checkLoginResp.area.fid.intValue(), checkLoginResp.area.areaname, checkLoginResp.area.logo);
                            HomeTown home;
                            if (checkLoginResp.home != null) {
                                home = checkLoginResp.home;
                                if (!(home.province == null || home.city == null || home.region == null)) {
                                    UserInfoCache.getInstance().updateHometown((int) autoLoginAccount.uin, home.province.intValue(), home.city.intValue(), home.region.intValue(), home.provincename, home.cityname, home.regionname);
                                }
                            }
                            UserInfoCache.getInstance().updateRemark((int) autoLoginAccount.uin, checkLoginResp.usersign);
                        }
                    }
                    // sendAutoLoginComplete logs the uid, but the message itself carries only
                    // succeed in obj and the ret code in arg1.
                    UserManager.this.sendAutoLoginComplete(this.uid, this.errType, this.succeed);
                } catch (Exception e) {
                    UserManager.this.sendAutoLoginComplete(this.uid, this.errType, this.succeed);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Message 1067: obj is a boxed Boolean for head received, and arg1 is the ret code or -1.
     */
    private void sendAutoLoginComplete(int uId, int errMsgUserType, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageAutoLoginnComplete : uId = " + uId + " errMsgUserType = " + errMsgUserType + " isSucceed = " + isSucceed);
        // obtainMessage takes a pooled Message with what set to 1067, and sendMessage queues it
        // for the main thread's handler.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1067);
        msg.obj = isSucceed;
        msg.arg1 = errMsgUserType;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Message 1066 carries its data in a Bundle: success flag, uid, ret code, the ResponseHead as
     * a Serializable (null on network error) and the login state.
     */
    private void sendLoginComplete(int uId, int errMsgUserType, ResponseHead responseHead, boolean isSucceed, int loginState) {
        LogUtils.d(TAG, "sendMessageLoginComplete : uId = " + uId + " errMsgUserType = " + errMsgUserType + " isSucceed = " + isSucceed + " loginState = " + loginState);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1066);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_user", uId);
        bundle.putInt("handler_key_err_type", errMsgUserType);
        bundle.putSerializable("handler_key_response_head", responseHead);
        bundle.putInt("handler_key_login_state", loginState);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Reports two flags: succeed for head received, and areaSucceed only when a usable area was
     * stored. For example, a success ret with an area whose fid is 0 gives succeed true but
     * areaSucceed false, so arg2 of message 1068 is 0.
     */
    private DataCallback getAreaCallback() {
        return new DataCallback() {
            boolean succeed = false;
            boolean areaSucceed = false;
            int errType = -1;

            @Override
            public void onError(String error) {
                UserManager.this.sendGetAreaComplete(this.errType, this.succeed, this.areaSucceed);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "getAreaCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        this.succeed = true;
                        this.errType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "getAreaCallBack : errMsgUserType = " + this.errType);
                        if (this.errType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserGetAreaResp getAreaResp = wire.parseFrom(wrapper.body.toByteArray(), UserGetAreaResp.class);
                            LogUtils.d(UserManager.TAG, "getAreaCallBack : responseBody = " + getAreaResp);
                            // The area counts as usable only when it is present, has a fid above 0
                            // and a non-empty name, and a logged-in account exists to store it
                            // under.
                            if (!(getAreaResp.area == null || getAreaResp.area.fid.intValue() <= 0 || TextUtils.isEmpty(getAreaResp.area.areaname) || AccountManager.getLoginAccount() == null)) {
                                UserInfoCache.getInstance().updateFactory((int) AccountManager.getLoginAccount().getUin(), getAreaResp.area.fid.intValue(), getAreaResp.area.areaname, getAreaResp.area.logo);
                                // areaSucceed is set before updateLocation runs, so if reading the
                                // coordinates throws, the catch still reports the area as stored.
                                this.areaSucceed = true;
                                UserInfoCache.getInstance().updateLocation((int) AccountManager.getLoginAccount().getUin(), getAreaResp.area.longtitude.doubleValue(), getAreaResp.area.latitude.doubleValue());
                            }
                        }
                    }
                    UserManager.this.sendGetAreaComplete(this.errType, this.succeed, this.areaSucceed);
                } catch (Exception e) {
                    UserManager.this.sendGetAreaComplete(this.errType, this.succeed, this.areaSucceed);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Message 1068: obj is succeed, arg1 is the ret code or -1, and arg2 is 1 when an area was
     * stored.
     */
    private void sendGetAreaComplete(int errMsgUserType, boolean isSucceed, boolean isAreaSucceed) {
        LogUtils.d(TAG, "sendMessageGetAreaComplete : errMsgUserType = " + errMsgUserType + " isSucceed = " + isSucceed + " isAreaSucceed = " + isAreaSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1068);
        msg.obj = isSucceed;
        msg.arg1 = errMsgUserType;
        msg.arg2 = isAreaSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Registration callback posting message 1069. As with login, succeed means a head arrived; uid
     * stays 0 unless ret is success and the body parses.
     */
    private DataCallback registApplyCallback(AccountType accountType, final String mobileNo) {
        return new DataCallback() {
            boolean succeed = false;
            int errType = -1;
            int uid = 0;

            @Override
            public void onError(String error) {
                UserManager.this.sendRegistComplete(this.uid, this.errType, null, this.succeed);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                int errMsgUserType = -1;
                ResponseHead responseHead = null;
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "registApplyCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        this.succeed = true;
                        errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "loginCallBack : errMsgUserType = " + errMsgUserType);
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            UserRegResp registResp = wire.parseFrom(wrapper.body.toByteArray(), UserRegResp.class);
                            LogUtils.d(UserManager.TAG, "loginCallBack : responseBody = " + registResp);
                            if (registResp != null) {
                                this.uid = registResp.uid;
                                LogUtils.d("pao_protocal", "registApplyCallBack : responseBody=" + registResp);
                                // The new account is cached with the caller's mobileNo, gender 0
                                // and an empty image URL; no gender or picture is taken from
                                // registResp.
                                UserInfoCache.getInstance().saveAccount(this.uid, registResp.sessionid, mobileNo, registResp.nickname, 0, "");
                            }
                        }
                    } else {
                        // A missing head reports -1 and a null head, with uid still 0.
                        errMsgUserType = -1;
                    }
                    UserManager.this.sendRegistComplete(this.uid, errMsgUserType, responseHead, this.succeed);
                } catch (Exception e) {
                    UserManager.this.sendRegistComplete(this.uid, errMsgUserType, responseHead, this.succeed);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Message 1069 uses the same Bundle keys as login, without the login state.
     */
    private void sendRegistComplete(int uId, int errMsgUserType, ResponseHead responseHead, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageRegistComplete : uId = " + uId + " errMsgUserType = " + errMsgUserType + " isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1069);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_user", uId);
        bundle.putInt("handler_key_err_type", errMsgUserType);
        bundle.putSerializable("handler_key_response_head", responseHead);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Bind callback: succeed is true whenever a head parses, whatever ret is. Receivers of message
     * 1070 decide success from the error type.
     */
    private DataCallback mobileBindCallback(AccountType accountType) {
        return new DataCallback() {
            boolean succeed = false;
            int errType = -1;

            @Override
            public void onError(String error) {
                UserManager.this.sendMobileBindComplete(this.errType, null, this.succeed);
                ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                int errMsgUserType = -1;
                ResponseHead responseHead = null;
                try {
                    // Only the head is parsed; the body is never read for binding.
                    responseHead = new Wire().parseFrom(data, Response.class).head;
                    LogUtils.d(UserManager.TAG, "getMobileBindApplyCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        this.succeed = true;
                        errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "getMobileBindApplyCallBack : errMsgUserType = " + errMsgUserType);
                    }
                    UserManager.this.sendMobileBindComplete(errMsgUserType, responseHead, this.succeed);
                } catch (Exception e) {
                    UserManager.this.sendMobileBindComplete(errMsgUserType, responseHead, this.succeed);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Message 1070 Bundle holds the success flag, ret code and head, and no uid.
     */
    private void sendMobileBindComplete(int errMsgUserType, ResponseHead responseHead, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageMobileBindComplete : errMsgUserType = " + errMsgUserType + " isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1070);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_err_type", errMsgUserType);
        bundle.putSerializable("handler_key_response_head", responseHead);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Same Bundle layout as 1070, but posted as 1106 for the rebind request.
     */
    private void sendRebindMobileComplete(int errMsgUserType, ResponseHead responseHead, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageMobileBindComplete : errMsgUserType = " + errMsgUserType + " isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1106);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_err_type", errMsgUserType);
        bundle.putSerializable("handler_key_response_head", responseHead);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Shared by both location updates. It only logs: succeed is set on the callback object but
     * never posted, and errors are not shown to the user.
     */
    private DataCallback updateLocationCallback() {
        return new DataCallback() {
            boolean succeed = false;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "getUpdateUserLocationDateCallBack : onError str = " + error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    ResponseHead responseHead = new Wire().parseFrom(data, Response.class).head;
                    LogUtils.d(UserManager.TAG, "getUpdateUserLocationDateCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        this.succeed = true;
                        LogUtils.d(UserManager.TAG, "getUpdateUserLocationDateCallBack : isSucceed = " + this.succeed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * On success both push fields are overwritten from the response, each compared with 1, then
     * tagged with the logged-in uid and persisted. If no account is logged in, the fields change
     * in memory but are neither tagged nor saved.
     */
    private DataCallback getUserPushStateCallback() {
        return new DataCallback() {
            boolean succeed = false;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "getUserPushStateCallBack : onError str = " + error);
                UserManager.this.sendUserPushStateComplete(this.succeed);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "getUserPushStateCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        int errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "getUserPushStateCallBack : errMsgUserType = " + errMsgUserType);
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                            UserGetPushResp pushResp = wire.parseFrom(wrapper.body.toByteArray(), UserGetPushResp.class);
                            LogUtils.d(UserManager.TAG, "getUserPushStateCallBack : responseBody = " + pushResp);
                            if (pushResp != null) {
                                // NumberUtils.toInt turns each boxed protobuf field into an int
                                // before the comparison with 1.
                                UserManager.this.pushAllowed = NumberUtils.toInt(pushResp.isallowpush) == 1;
                                UserManager.this.notDisturb = NumberUtils.toInt(pushResp.isnotdisturb) == 1;
                                if (AccountManager.getLoginAccount() != null) {
                                    UserManager.this.pushStateUid = (int) AccountManager.getLoginAccount().getUin();
                                    UserManager.this.savePushState();
                                }
                            }
                        }
                        LogUtils.d(UserManager.TAG, "getUserPushStateCallBack : isSucceed = " + this.succeed);
                    }
                    // Message 1071 is posted after a success ret, after an error ret and after a
                    // missing head alike.
                    UserManager.this.sendUserPushStateComplete(this.succeed);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserManager.this.sendUserPushStateComplete(this.succeed);
                }
            }
        };
    }

    /**
     * The requested values are captured and applied only on a success ret. savePushState uses the
     * existing pushStateUid tag, so if no load or fetch has tagged the fields yet, the new values
     * stay in memory only.
     */
    private DataCallback setUserPushStateCallback(final boolean isAllowPush, final boolean isNotDisturb) {
        return new DataCallback() {
            boolean succeed = false;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "setUserPushStateCallBack : onError str = " + error);
                UserManager.this.sendUserPushStateComplete(this.succeed);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    ResponseHead responseHead = new Wire().parseFrom(data, Response.class).head;
                    LogUtils.d(UserManager.TAG, "setUserPushStateCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        int errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "setUserPushStateCallBack : errMsgUserType = " + errMsgUserType);
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                            UserManager.this.pushAllowed = isAllowPush;
                            UserManager.this.notDisturb = isNotDisturb;
                            UserManager.this.savePushState();
                        }
                        LogUtils.d(UserManager.TAG, "setUserPushStateCallBack : isSucceed = " + this.succeed);
                    }
                    UserManager.this.sendUserPushStateComplete(this.succeed);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserManager.this.sendUserPushStateComplete(this.succeed);
                }
            }
        };
    }

    /**
     * Message 1071 carries only a boxed Boolean; receivers read the values through the getters.
     */
    private void sendUserPushStateComplete(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUserPushStateComplete : isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1071);
        msg.obj = isSucceed;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Applies the response to one of two flag sets, chosen by the type in the response rather than
     * the type requested. Type 1 fills the chat flags from isallowchat, fans, follow, colleague
     * and home. Type 2 fills the view flags from isallowview and the same four fields. Any other
     * type still reports success without changing anything.
     */
    private DataCallback getUserPrivacyStateCallback() {
        return new DataCallback() {
            boolean succeed = false;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "getUserPrivacyStateCallBack : onError str = " + error);
                UserManager.this.sendUserPrivacyStateComplete(this.succeed);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "getUserPrivacyStateCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        int errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "getUserPrivacyStateCallBack : errMsgUserType = " + errMsgUserType);
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                            UserGetPrivacyResP getPrivacyResP = wire.parseFrom(wrapper.body.toByteArray(), UserGetPrivacyResP.class);
                            LogUtils.d(UserManager.TAG, "getUserPrivacyStateCallBack : responseBody = " + getPrivacyResP);
                            if (getPrivacyResP != null) {
                                int i;
                                if (getPrivacyResP.type.intValue() == 1) {
                                    UserManager.this.chatAllowed = NumberUtils.toInt(getPrivacyResP.isallowchat) == 1;
                                    UserManager.this.chatFansAllowed = NumberUtils.toInt(getPrivacyResP.fans) == 1;
                                    UserManager.this.chatFollowAllowed = NumberUtils.toInt(getPrivacyResP.follow) == 1;
                                    UserManager.this.chatColleagueAllowed = NumberUtils.toInt(getPrivacyResP.colleague) == 1;
                                    UserManager.this.chatHomeAllowed = NumberUtils.toInt(getPrivacyResP.home) == 1;
                                    if (AccountManager.getLoginAccount() != null) {
                                        UserManager.this.privacyChatStateUid = (int) AccountManager.getLoginAccount().getUin();
                                        // i + 1 runs through types 1 to 5, so every chat flag is
                                        // persisted after the tag is set.
                                        for (i = 0; i < 5; i++) {
                                            UserManager.this.saveChatPrivacyState(i + 1);
                                        }
                                    }
                                } else if (getPrivacyResP.type.intValue() == 2) {
                                    UserManager.this.privacyViewAllowed = NumberUtils.toInt(getPrivacyResP.isallowview) == 1;
                                    UserManager.this.privacyFansAllowed = NumberUtils.toInt(getPrivacyResP.fans) == 1;
                                    UserManager.this.privacyFollowAllowed = NumberUtils.toInt(getPrivacyResP.follow) == 1;
                                    UserManager.this.privacyColleagueAllowed = NumberUtils.toInt(getPrivacyResP.colleague) == 1;
                                    UserManager.this.privacyHomeAllowed = NumberUtils.toInt(getPrivacyResP.home) == 1;
                                    if (AccountManager.getLoginAccount() != null) {
                                        UserManager.this.privacyStateUid = (int) AccountManager.getLoginAccount().getUin();
                                        // Same loop for the five view flags, after privacyStateUid
                                        // has been set.
                                        for (i = 0; i < 5; i++) {
                                            UserManager.this.savePrivacyState(i + 1);
                                        }
                                    }
                                }
                            }
                            LogUtils.d(UserManager.TAG, "getUserPrivacyStateCallBack : isSucceed = " + this.succeed);
                        }
                    }
                    UserManager.this.sendUserPrivacyStateComplete(this.succeed);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserManager.this.sendUserPrivacyStateComplete(this.succeed);
                }
            }
        };
    }

    /**
     * Set-privacy callback. On success the five int arguments replace the chat flags for type 1 or
     * the view flags for type 2, and all five are saved. Unlike the get callback it does not retag
     * either uid, so the saves are skipped while the relevant tag is still 0.
     */
    private DataCallback setUserPrivacyStateCallback(final int isAllowView, final int isAllowFans, final int isAllowFollow, final int isAllowColleague, final int isAllowHome, final int type) {
        return new DataCallback() {
            boolean succeed = false;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "setUserPrivacyStateCallBack : onError str = " + error);
                UserManager.this.sendUserPrivacyStateComplete(this.succeed);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    ResponseHead responseHead = wire.parseFrom(data, Response.class).head;
                    LogUtils.d(UserManager.TAG, "setUserPrivacyStateCallBack : responseHead = " + responseHead);
                    int i;
                    if (responseHead != null) {
                        int errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "setUserPrivacyStateCallBack : errMsgUserType = " + errMsgUserType);
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                            if (type == 1) {
                                UserManager.this.chatAllowed = isAllowView == 1;
                                UserManager.this.chatFansAllowed = isAllowFans == 1;
                                UserManager.this.chatFollowAllowed = isAllowFollow == 1;
                                UserManager.this.chatColleagueAllowed = isAllowColleague == 1;
                                UserManager.this.chatHomeAllowed = isAllowHome == 1;
                                for (i = 0; i < 5; i++) {
                                    UserManager.this.saveChatPrivacyState(i + 1);
                                }
                            } else if (type == 2) {
                                UserManager.this.privacyViewAllowed = isAllowView == 1;
                                UserManager.this.privacyFansAllowed = isAllowFans == 1;
                                UserManager.this.privacyFollowAllowed = isAllowFollow == 1;
                                UserManager.this.privacyColleagueAllowed = isAllowColleague == 1;
                                UserManager.this.privacyHomeAllowed = isAllowHome == 1;
                                for (i = 0; i < 5; i++) {
                                    UserManager.this.savePrivacyState(i + 1);
                                }
                            }
                        }
                        LogUtils.d(UserManager.TAG, "setUserPrivacyStateCallBack : isSucceed = " + this.succeed);
                    }
                    UserManager.this.sendUserPrivacyStateComplete(this.succeed);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserManager.this.sendUserPrivacyStateComplete(this.succeed);
                }
            }
        };
    }

    /**
     * Message 1072 is shared by get and set privacy and carries only a Boolean, so the message
     * alone does not say which request finished.
     */
    private void sendUserPrivacyStateComplete(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUserPrivacyStateComplete : isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1072);
        msg.obj = isSucceed;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Feedback callback posting message 1073 with a result code. The code is 106 on network error,
     * the ret code when a head arrives, and the EM_USER_BASE value when parsing fails or there is
     * no head.
     */
    private DataCallback feedbackCallback() {
        return new DataCallback() {
            boolean succeed = false;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "getFeedbackCallBack : onError str = " + error);
                UserManager.this.sendFeedbackComplete(this.succeed, 106);
            }

            @Override
            public void onDataReceived(byte[] data) {
                int resultCode = ErrMsgUser.EM_USER_BASE.getValue();
                try {
                    ResponseHead responseHead = new Wire().parseFrom(data, Response.class).head;
                    LogUtils.d(UserManager.TAG, "getFeedbackCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        resultCode = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "getFeedbackCallBack : errMsgUserType = " + resultCode);
                        if (resultCode == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                        }
                        LogUtils.d(UserManager.TAG, "getFeedbackCallBack : isSucceed = " + this.succeed);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block posts exactly once, whether parsing succeeded, returned an
                    // error ret or threw.
                    UserManager.this.sendFeedbackComplete(this.succeed, resultCode);
                }
            }
        };
    }

    /**
     * Message 1073: obj is a boxed Boolean, and arg1 is the result code.
     */
    private void sendFeedbackComplete(boolean isSucceed, int errMsgUserType) {
        LogUtils.d(TAG, "sendMessageFeedbackComplete : isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1073);
        msg.obj = isSucceed;
        msg.arg1 = errMsgUserType;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * User-info callback. A success ret converts the body's info and adds it to the Rong IM cache.
     * EM_USER_NOTALLOWVISIT also counts as succeeded, but with forbidden set and no user info. Any
     * other ret posts succeed false.
     */
    private DataCallback getUserInfoCallback() {
        return new DataCallback() {
            boolean succeed = false;
            boolean forbidden = false;
            UserInformation userInfo = null;

            @Override
            public void onError(String error) {
                LogUtils.d(UserManager.TAG, "getUserInfoCallBack : onError str = " + error);
                UserManager.this.sendGetUserInfoComplete(this.userInfo, this.succeed, this.forbidden);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d(UserManager.TAG, "getUserInfoCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        int errMsgUserType = responseHead.ret.intValue();
                        LogUtils.d(UserManager.TAG, "getUserInfoCallBack : errMsgUserType = " + errMsgUserType);
                        if (errMsgUserType == ErrMsgUser.EM_USER_SUC.getValue()) {
                            this.succeed = true;
                            UserGetUserInfoResp getUserInfoResp = wire.parseFrom(wrapper.body.toByteArray(), UserGetUserInfoResp.class);
                            LogUtils.d(UserManager.TAG, "getUserInfoCallBack : responseBody = " + getUserInfoResp);
                            if (getUserInfoResp != null) {
                                this.userInfo = UserManager.this.convertUserInfo(getUserInfoResp.info);
                                UserManager.this.updateRongUserInfo(this.userInfo);
                            }
                        } else if (errMsgUserType == ErrMsgUser.EM_USER_NOTALLOWVISIT.getValue()) {
                            LogUtils.d(UserManager.TAG, "getUserInfoCallBack : USER_NOTALLOWVISIT isForbidden is true.");
                            this.succeed = true;
                            this.forbidden = true;
                        }
                        LogUtils.d(UserManager.TAG, "getUserInfoCallBack : isSucceed = " + this.succeed);
                    }
                    // Posted after every parse outcome; after an exception, userInfo may already
                    // hold a value if conversion finished before the failure.
                    UserManager.this.sendGetUserInfoComplete(this.userInfo, this.succeed, this.forbidden);
                } catch (Exception e) {
                    e.printStackTrace();
                    UserManager.this.sendGetUserInfoComplete(this.userInfo, this.succeed, this.forbidden);
                }
            }
        };
    }

    /**
     * Copies the fields of the protobuf UserInfo into a new UserInformation, converting boxed
     * numbers through NumberUtils. home is passed on as the protobuf HomeTown object, and admins
     * becomes a level list that can be null.
     */
    private UserInformation convertUserInfo(UserInfo info) {
        UserInformation userInfo = new UserInformation();
        userInfo.setUid(NumberUtils.toInt(info.uid));
        userInfo.setNick(info.nick);
        userInfo.setHeadUrl(info.faceurl);
        userInfo.setGender(info.gender.getValue());
        userInfo.setFactoryId(NumberUtils.toInt(info.fid));
        userInfo.setFactoryName(info.fname);
        // distance is the only field converted to a double.
        userInfo.setDistance(NumberUtils.toDouble(info.distance));
        userInfo.setVisitNum(NumberUtils.toInt(info.visitcount));
        userInfo.setReplyNum(NumberUtils.toInt(info.getreplynum));
        userInfo.setUpNum(NumberUtils.toInt(info.getupnum));
        userInfo.setLevel(NumberUtils.toInt(info.level));
        userInfo.setHomeTown(info.home);
        userInfo.setCurrentFocusState(NumberUtils.toInt(info.followstate));
        userInfo.setFocusUserNum(NumberUtils.toInt(info.follownum));
        userInfo.setFansUserNum(NumberUtils.toInt(info.fansnum));
        userInfo.setNewFansUserNum(NumberUtils.toInt(info.newfansnum));
        userInfo.setPostsNum(NumberUtils.toInt(info.postnum));
        userInfo.setCoinNum(NumberUtils.toInt(info.point));
        userInfo.setUserLevel(NumberUtils.toInt(info.userlevel));
        userInfo.setRid(NumberUtils.toInt(info.rid));
        userInfo.setRecomReason(info.recomreason);
        userInfo.setRemark(info.usersign);
        userInfo.setIsHomeTown(NumberUtils.toInt(info.ishometown));
        userInfo.setUserLevelList(getUserLevelList(info.admins));
        userInfo.setBirthday(info.birthday);
        userInfo.setUppostnum(NumberUtils.toInt(info.uppostnum));
        userInfo.setNewvisitnum(NumberUtils.toInt(info.newvisitnum));
        userInfo.setHomeNum(NumberUtils.toInt(info.homenum));
        userInfo.setEmpNum(NumberUtils.toInt(info.empnum));
        userInfo.setSetHomeNum(NumberUtils.toInt(info.sethomenum));
        userInfo.setIsNew(NumberUtils.toInt(info.isnew));
        userInfo.setUuid(NumberUtils.toInt(info.uuid));
        return userInfo;
    }

    /**
     * Returns null, not an empty list, when adminUserList is null or empty, so readers of a
     * UserInformation's level list must handle null. Otherwise it builds one UserLevelInfo per
     * entry in order, copying type and level; two entries give a list of size 2.
     */
    public static List<UserLevelInfo> getUserLevelList(List<AdminUserInfo> adminUserList) {
        List<UserLevelInfo> userLevelInfo = null;
        if (adminUserList == null || adminUserList.size() == 0) {
            LogUtils.d(TAG, "getUserLevelInfoListFromProto： adminUserList is empty.");
        } else {
            userLevelInfo = new ArrayList<>();
            for (int i = 0; i < adminUserList.size(); i++) {
                UserLevelInfo info = new UserLevelInfo();
                info.setType(NumberUtils.toInt(adminUserList.get(i).type));
                info.setLevel(NumberUtils.toInt(adminUserList.get(i).level));
                userLevelInfo.add(info);
            }
            if (userLevelInfo != null) {
                LogUtils.d(TAG, "getUserLevelInfoListFromProto --- userLevelInfo.size() = " + userLevelInfo.size());
            }
        }
        return userLevelInfo;
    }

    /**
     * Message 1074: obj is the UserInformation or null, arg1 is 1 for succeeded, and arg2 is 1 for
     * forbidden.
     */
    private void sendGetUserInfoComplete(UserInformation userInformation, boolean isSucceed, boolean isForbidden) {
        LogUtils.d(TAG, "sendMessageGetUserInfoComplete : userInformation = " + userInformation + " isSucceed = " + isSucceed + " isForbidden = " + isForbidden);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1074);
        msg.obj = userInformation;
        msg.arg1 = isSucceed ? 1 : 0;
        msg.arg2 = isForbidden ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Asks whether a message may be sent to toUin. The state is stored in AppPrefs and posted as
     * message 1080. This request passes the application object instead of mContext.
     */
    public void checkImSendStatus(int toUin) {
        UserRequests.checkMsgRight(PaoMoApplication.getInstance(), checkImSendStatusCallback(toUin), toUin);
    }

    private DataCallback checkImSendStatusCallback(final int toUin) {
        return new DataCallback() {
            @Override
            public void onError(String error) {
                LogUtils.e("pao_protocal", "checkImSendStatusCallBack.onError : str=" + error + ", toUin=" + toUin);
                UserManager.this.sendCheckImSendStatusComplete(false, toUin, 0);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Locals rather than callback fields, so each response starts from false and 0.
                boolean succeed = false;
                int state = 0;
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "checkImSendStatusCallBack : responseHead=" + responseHead);
                    // The body is parsed before ret is checked, so an error response whose body
                    // cannot be parsed lands in the catch and reports false.
                    UserCheckMsgRightResp rightResp = wire.parseFrom(wrapper.body.toByteArray(), UserCheckMsgRightResp.class);
                    LogUtils.d("pao_protocal", "checkImSendStatusCallBack : responseBody=" + rightResp);
                    if (responseHead != null && responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                        succeed = true;
                        state = NumberUtils.toInt(rightResp.state);
                        // AppPrefs receives the state as it came in the response, while arg1 of
                        // the message gets the int converted by NumberUtils.
                        AppPrefs.getInstance().setUserSendImStatus(rightResp.state);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally posts once for every outcome; without success, state stays 0.
                    UserManager.this.sendCheckImSendStatusComplete(succeed, toUin, state);
                }
            }
        };
    }

    /**
     * Message 1080: obj is a boxed Boolean, arg1 the state, and arg2 the target uin so receivers
     * can match the reply to the conversation.
     */
    private void sendCheckImSendStatusComplete(boolean isSucceed, int toUin, int state) {
        LogUtils.d(TAG, "sendMessageCheckUserImSendStatusComplete : isSucceed = " + isSucceed + ", toUin = " + toUin + ", state = " + state);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1080);
        msg.obj = isSucceed;
        msg.arg1 = state;
        msg.arg2 = toUin;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * The timestamp is the current time divided by 1000 and cast to int; for example 5,000 becomes
     * 5.
     */
    public void postImSendContent(int toUin, String content, String rid) {
        UserRequests.sendMessage(PaoMoApplication.getInstance(), postImSendContentCallback(), toUin, content, rid, (int) (TimeUtils.getCurrentTime() / 1000L));
    }

    /**
     * Fire-and-forget: network errors are ignored, and a received reply is only passed to
     * LoginStateChecker and logged. No event is posted.
     */
    private DataCallback postImSendContentCallback() {
        return new DataCallback() {
            @Override
            public void onError(String error) {
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "postImSendContentCallBack : responseHead=" + responseHead);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Sends a fixed first argument of 1 together with optuid; the reply is posted as message 1110.
     */
    public void checkUserIsBlack(int uid, int optuid) {
        UserRequests.checkBlack(this.mContext, checkUserIsBlackCallback(), 1, optuid);
    }

    /**
     * isAdd goes to the request and also to the callback, which echoes it back in arg2 of message
     * 1111.
     */
    public void addRemoveUserToBlack(int uid, int isAdd) {
        UserRequests.setBlack(this.mContext, addRemoveUserToBlackCallback(isAdd), isAdd, uid);
    }

    /**
     * Reports through message 1110, with arg2 -1 when the answer is unknown. A non-success ret
     * passes the head to UserRequests.getErrorMessage and then posts failure.
     */
    private DataCallback checkUserIsBlackCallback() {
        return new DataCallback() {
            @Override
            public void onError(String error) {
                UserManager.this.sendBlackCheckComplete(false, -1);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean succeed = false;
                int isblack = -1;
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "checkUserIsBlackCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // The raw ret is mapped to its ErrMsgUser constant and compared by
                        // ordinal.
                        if (com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, responseHead.ret.intValue()).ordinal() == ErrMsgUser.EM_USER_SUC.ordinal()) {
                            UserCheckBlackResp rightResp = wire.parseFrom(wrapper.body.toByteArray(), UserCheckBlackResp.class);
                            if (rightResp != null) {
                                isblack = rightResp.isblack;
                                succeed = true;
                            }
                        } else {
                            UserRequests.getErrorMessage(UserManager.this.mContext, responseHead);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An Exception posts failure and returns, so the final post below is skipped.
                    // Any other Throwable also posts failure and is rethrown, so one 1110 message
                    // goes out per response either way.
                    UserManager.this.sendBlackCheckComplete(false, -1);
                    return;
                } catch (Throwable th) {
                    UserManager.this.sendBlackCheckComplete(false, -1);
                    throw th;
                }
                // Reached only when nothing threw; a missing head or an error ret still posts
                // false with -1.
                UserManager.this.sendBlackCheckComplete(succeed, isblack);
            }
        };
    }

    /**
     * Message 1110: arg1 is 1 or 0 for success, and arg2 is the isblack value from the server or
     * -1.
     */
    private void sendBlackCheckComplete(boolean isSucceed, int isblack) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1110);
        msg.arg1 = isSucceed ? 1 : 0;
        msg.arg2 = isblack;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * arg2 of message 1111 echoes the operation (1 add, 2 remove), which the receivers read back.
     */
    private DataCallback addRemoveUserToBlackCallback(final int optuid) {
        return new DataCallback() {
            @Override
            public void onError(String error) {
                UserManager.this.sendAddRemoveBlackComplete(false, optuid);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean succeed = false;
                try {
                    // Only the head matters here; the body is not parsed.
                    Response wrapper = new Wire().parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "addRemoveUserToBlackCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // Here the enum constant is compared by identity, whereas the check
                        // callback compares ordinals; both accept only EM_USER_SUC.
                        if (com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, responseHead.ret) == ErrMsgUser.EM_USER_SUC) {
                            succeed = true;
                        } else {
                            UserRequests.getErrorMessage(UserManager.this.mContext, responseHead);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    UserManager.this.sendAddRemoveBlackComplete(false, optuid);
                    return;
                } catch (Throwable th) {
                    UserManager.this.sendAddRemoveBlackComplete(false, optuid);
                    throw th;
                }
                UserManager.this.sendAddRemoveBlackComplete(succeed, optuid);
            }
        };
    }

    /**
     * Message 1111: arg1 is 1 or 0, and arg2 is the value handed in as optuid.
     */
    private void sendAddRemoveBlackComplete(boolean isSucceed, int optuid) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1111);
        msg.arg1 = isSucceed ? 1 : 0;
        msg.arg2 = optuid;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Follows or unfollows blackUid depending on isAdd. The resulting state is stored in
     * UserLinkDao and posted as message 1078.
     */
    public void addRemoveUserToFocus(int isAdd, int blackUid) {
        UserRequests.followUser(PaoMoApplication.getInstance(), addRemoveUserToFocusCallback(isAdd, blackUid), isAdd, blackUid);
    }

    private DataCallback addRemoveUserToFocusCallback(final int isAdd, final int blackUid) {
        return new DataCallback() {
            @Override
            public void onError(String error) {
                // A network error shows the text and posts failure with result code 0 and focus
                // state 0; UserLinkDao is not touched.
                LogUtils.e("pao_protocal", "addRemoveUserToFocusCallBack.onError : str=" + error + ", opType=" + isAdd + ", focusUid=" + blackUid);
                ToastUtils.showShortToast(error);
                UserManager.this.sendAddRemoveFocusComplete(false, 0, isAdd, blackUid, 0);
            }

            @Override
            public void onDataReceived(byte[] data) {
                int resultCode = 0;
                int focusState = 0;
                boolean succeed = false;
                try {
                    LogUtils.d("pao_protocal", "addRemoveUserToFocusCallBack : opType=" + isAdd + ", blackUid=" + blackUid);
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "addRemoveUserToFocusCallBack : responseHead=" + responseHead);
                    // As in the IM check, the body is parsed before ret is checked; a parse
                    // failure skips to finally with succeed false.
                    UserFollowUserResp followUserResp = wire.parseFrom(wrapper.body.toByteArray(), UserFollowUserResp.class);
                    LogUtils.d("pao_protocal", "addRemoveUserToFocusCallBack : responseBody=" + followUserResp);
                    if (responseHead != null) {
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                            succeed = true;
                            focusState = followUserResp.followstate;
                        }
                        // resultCode holds the raw ret whether or not it was success, and stays 0
                        // when no head arrived.
                        resultCode = responseHead.ret.intValue();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path; the focus state for this uid is written into UserLinkDao
                    // only when the request succeeded.
                    if (succeed) {
                        new UserLinkDao().updateFocusState(blackUid, focusState);
                    }
                    UserManager.this.sendAddRemoveFocusComplete(succeed, resultCode, isAdd, blackUid, focusState);
                }
            }
        };
    }

    /**
     * obj encodes the operation and uid as a string, for example "1|42" for isAdd 1 and uid 42.
     * arg1 is 1 on success but the server ret code on failure, so receivers should not read arg1
     * as a plain boolean.
     */
    private void sendAddRemoveFocusComplete(boolean isSucceed, int resultCode, int isAdd, int blackUid, int currentFocusState) {
        LogUtils.d(TAG, "sendMessageAddRemoveUserToBlackComplete : isSucceed = " + isSucceed + ", opType = " + isAdd + ", focusUid = " + blackUid + ", currentFocusState = " + currentFocusState);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1078);
        msg.obj = isAdd + "|" + blackUid;
        msg.arg1 = isSucceed ? 1 : resultCode;
        msg.arg2 = currentFocusState;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * The user's factory changed: the first page of colleagues is requested again (answered with
     * event 1079 like any colleague page), from the last stored position.
     */
    public void notifyFactoryChanged(int uin) {
        // The request goes out with page 0, rid 0, no search content, no hometown and focusuin 0,
        // so the reply arrives keyed "0-<type value>-0".
        LogUtils.d(TAG, "notifyFactoryChanged --- uin = " + uin);
        getUserList(0, UserGetType.UGT_COLLEAGUE, 0, null, 0,
                com.velraria.utils.AppConfig.getLatitude(mContext),
                com.velraria.utils.AppConfig.getLongitude(mContext), null, 0);
    }

    /**
     * Requests one page of users. The callback captures pageIndex, userGetType and rid and uses
     * them to build the key of message 1079, so pages from concurrent requests can be told apart.
     */
    public void getUserList(int pageIndex, UserGetType userGetType, int rid, String content, int location, double longtitude, double latitude, HomeTown hometown, double focusuin) {
        UserRequests.getUserList(PaoMoApplication.getInstance(), getUserListCallback(pageIndex, userGetType, rid), pageIndex, userGetType, rid, content, location, longtitude, latitude, hometown, focusuin);
    }

    private DataCallback getUserListCallback(final int pageIndex, final UserGetType userGetType, final int rid) {
        return new DataCallback() {
            @Override
            public void onError(String error) {
                LogUtils.e("pao_protocal", "getUserListCallBack.onError : str=" + error + ", uid=" + pageIndex + ", userGetType=" + userGetType + ", rid=" + rid);
                UserManager.this.sendGetUserListComplete(false, pageIndex, userGetType, rid, null, false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean succeed = false;
                List<UserInfo> userInfoList = null;
                boolean islast = false;
                try {
                    LogUtils.d("pao_protocal", "getUserListCallBack : uid=" + pageIndex + ", userGetType=" + userGetType + ", rid=" + rid);
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "getUserListCallBack : responseHead=" + responseHead);
                    UserGetUserListResp userListResp = wire.parseFrom(wrapper.body.toByteArray(), UserGetUserListResp.class);
                    LogUtils.d("pao_protocal", "getUserListCallBack : responseBody=" + userListResp);
                    if (responseHead != null && responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                        succeed = true;
                        // succeed is set before the list and islast are read, so if a later step
                        // throws, finally still posts succeed true with whatever had been
                        // assigned.
                        userInfoList = userListResp.info;
                        islast = userListResp.islast;
                        LogUtils.d("pao_protocal", "getUserListCallBack size====" + userInfoList.size());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // finally posts once for every outcome, including a failed parse, where the
                    // list is null and islast false.
                    UserManager.this.sendGetUserListComplete(succeed, pageIndex, userGetType, rid, userInfoList, islast);
                }
            }
        };
    }

    /**
     * Converts each UserInfo and refreshes the Rong cache for it before posting. The uid parameter
     * carries the page index from getUserListCallback. For example, page 2, a type whose value is
     * 3 and rid 0 give the key "2-3-0"; obj pairs that key with the converted list, or with null
     * when no list was received.
     */
    private void sendGetUserListComplete(boolean isSucceed, int uid, UserGetType userGetType, int rid, List<UserInfo> userInfoList, boolean isLast) {
        List<UserInformation> userList = null;
        LogUtils.d(TAG, "sendMessageGetUserListComplete : uid=" + uid + ", userGetType=" + userGetType + ", rid=" + rid + ", userInfoList = " + userInfoList + ", isSucceed = " + isSucceed + ", islast = " + isLast);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1079);
        if (userInfoList != null) {
            userList = new ArrayList<>();
            for (UserInfo info : userInfoList) {
                UserInformation userInformation = convertUserInfo(info);
                userList.add(userInformation);
                updateRongUserInfo(userInformation);
            }
        }
        msg.obj = Pair.create(uid + "-" + userGetType.getValue() + "-" + rid, userList);
        msg.arg1 = isSucceed ? 1 : 0;
        msg.arg2 = isLast ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Nearby users reuse the UserGetUserListResp body but post message 1122 instead of 1079, and
     * report only the list, not islast.
     */
    public void getNearbyUserList(UserGetType userGetType, int uid, double longtitude, double latitude, HomeTown hometown) {
        UserRequests.getNearUserList(PaoMoApplication.getInstance(), getNearbyUserListCallback(), userGetType, uid, longtitude, latitude, hometown);
    }

    private DataCallback getNearbyUserListCallback() {
        return new DataCallback() {
            @Override
            public void onError(String error) {
                UserManager.this.sendNearbyUserListComplete(false, null);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean succeed = false;
                List<UserInfo> userInfoList = null;
                try {
                    Wire wire = new Wire();
                    Response wrapper = wire.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(UserManager.this.mContext, wrapper);
                    ResponseHead responseHead = wrapper.head;
                    LogUtils.d("pao_protocal", "getUserListCallBack : responseHead=" + responseHead);
                    UserGetUserListResp userListResp = wire.parseFrom(wrapper.body.toByteArray(), UserGetUserListResp.class);
                    LogUtils.d("pao_protocal", "getUserListCallBack : responseBody=" + userListResp);
                    if (responseHead != null && responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                        succeed = true;
                        userInfoList = userListResp.info;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Exception paths post a null list; a normal return posts the list only when
                    // ret was success.
                    UserManager.this.sendNearbyUserListComplete(succeed, null);
                    return;
                } catch (Throwable th) {
                    UserManager.this.sendNearbyUserListComplete(succeed, null);
                    throw th;
                }
                UserManager.this.sendNearbyUserListComplete(succeed, userInfoList);
            }
        };
    }

    /**
     * Message 1122 is keyed by the current login uin as a string, for example "42". When no
     * account is logged in, the list is still converted and added to the Rong cache, but no
     * message is posted.
     */
    private void sendNearbyUserListComplete(boolean isSucceed, List<UserInfo> userInfoList) {
        List<UserInformation> userList = null;
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1122);
        if (userInfoList != null) {
            userList = new ArrayList<>();
            for (UserInfo info : userInfoList) {
                UserInformation userInfo = convertUserInfo(info);
                userList.add(userInfo);
                updateRongUserInfo(userInfo);
            }
        }
        if (AccountManager.getLoginAccount() != null) {
            // Prepending the empty string turns the long uin into text for the Pair key.
            msg.obj = Pair.create("" + AccountManager.getLoginAccount().getUin(), userList);
            msg.arg1 = isSucceed ? 1 : 0;
            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        }
    }

    /**
     * Adds a user to the Rong IM cache only when the cache has no entry for the encrypted id yet
     * and the head URL is non-empty. Existing entries are never replaced here, so a changed
     * nickname or picture does not reach the cache through this method.
     */
    public void updateRongUserInfo(UserInformation userInfo) {
        RongUserInfoManager rongCacheManager = RongUserInfoManager.getInstance();
        // the Rong IM cache is keyed by the encrypted uid
        String encryptUid = CryptoUtils.encrypt("" + userInfo.uid, "ENCRYPT_KEY_PLACEHOLDER");
        if (rongCacheManager != null && rongCacheManager.getUserInfo(encryptUid) == null && !TextUtils.isEmpty(userInfo.headUrl)) {
            // The Rong UserInfo is built from the encrypted id, the nickname and the head URL
            // parsed into a Uri.
            rongCacheManager.setUserInfo(new io.rong.imlib.model.UserInfo(encryptUid, userInfo.nick, Uri.parse(userInfo.headUrl)));
        }
    }
}
