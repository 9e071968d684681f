package com.obnoro.llb.posts;

import com.obnoro.llb.protomodle.GENDER;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.velraria.utils.LogUtils;

import org.json.JSONObject;

/**
 * State of one QQ or WeChat sign-in on the login screen: the profile the QQ user query returns
 * (nickname, gender, avatar), the screen that waits for the WeChat answer, and whether the
 * sign-in was saved.
 */
public class LoginHelper {

    private static final String TAG = LoginHelper.class.getSimpleName();

    private static LoginHelper instance;

    private String nickName;
    private int gender = GENDER.GND_UNKNOW.getValue();
    private String headImageUrl;
    private boolean loggedIn;
    private LoginHelperCallback callback;

    /** Told the WeChat open id and token once WeChat answers. */
    public interface LoginHelperCallback {
        void notifyWeiXinOpenId(String openId, String accessToken, String unionId);
    }

    public static synchronized LoginHelper getInstance() {
        if (instance == null) {
            instance = new LoginHelper();
        }
        return instance;
    }

    /** Forgets the last attempt. */
    public void resetState() {
        // The callback is cleared too. A screen that registered earlier no longer hears the WeChat
        // answer until it calls setCallback again.
        nickName = null;
        gender = GENDER.GND_UNKNOW.getValue();
        headImageUrl = null;
        loggedIn = false;
        callback = null;
    }

    public void setCallback(LoginHelperCallback callback) {
        this.callback = callback;
    }

    /**
     * Listener for the QQ user query; its JSON answer fills nickname, gender ("男"/"女") and the
     * avatar URL.
     */
    public IUiListener getUserInfoListener() {
        return new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    // The SDK answer is taken either as a JSONObject or as any object whose text
                    // is JSON.
                    JSONObject json = response instanceof JSONObject
                            ? (JSONObject) response : new JSONObject(String.valueOf(response));
                    // optString gives "" for a missing key, so after a parsed answer nickName is
                    // never null.
                    nickName = json.optString("nickname");
                    String sex = json.optString("gender");
                    // Any gender text other than 男 or 女, including a missing one, maps to unknown.
                    gender = "男".equals(sex) ? GENDER.GND_MALE.getValue()
                            : "女".equals(sex) ? GENDER.GND_FEMALE.getValue() : GENDER.GND_UNKNOW.getValue();
                    // figureurl_qq_2 is used first, falling back to figureurl_qq_1. When both are
                    // absent the result is "", not null.
                    headImageUrl = json.optString("figureurl_qq_2", json.optString("figureurl_qq_1"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(UiError error) {
                LogUtils.d(TAG, "QQ user info error: " + error);
            }

            @Override
            public void onCancel() {
                LogUtils.d(TAG, "QQ user info cancelled");
            }
        };
    }

    public String getNickName() {
        return nickName;
    }

    public int getGender() {
        return gender;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    /** Marks the sign-in as saved, so it is not saved twice. */
    public void saveLogin() {
        loggedIn = true;
    }
}
