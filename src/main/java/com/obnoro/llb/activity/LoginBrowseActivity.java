/*
 * Runs the login entry screen, where a phone number is checked with the server before moving to
 * password login or registration, or where QQ or WeChat authorization starts instead. In the QQ
 * path, startQqLogin opens the SDK and QqLoginListener stores the openid and token in fields.
 * getQqUserInfo then fetches the profile, and when event 1134 arrives those fields go to the
 * server login request. In the WeChat path, startWeiXinLogin sends an auth request and registers
 * this activity with LoginHelper, whose notifyWeiXinOpenId call triggers the same login request.
 * The server outcome arrives as event 1066, and handleLoginResult sends the user to the main tab
 * or to profile completion. The event listeners added in onCreate are removed again in onDestroy.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import okhttp3.Request;

import com.google.gson.GsonBuilder;
import com.tencent.connect.UserInfo;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.LoginHelper;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.posts.ErrorReporter;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login entry: checks the phone number, and offers QQ and WeChat login.
 */

public class LoginBrowseActivity extends BaseActivity implements TextWatcher, UIEventListener,
        LoginHelper.LoginHelperCallback {


    /**
     * Used as the log tag and as the prefix of the statistics log lines.
     */
    private static final String TAG = LoginBrowseActivity.class.getSimpleName();

    /**
     * Overwritten by each type-1 event 1066; in handleLoginResult only the value "0" leads on to
     * the main or profile screens.
     */
    private String loginState = "";


    /**
     * Both SDK handles are created lazily on the first login attempt and reused by later attempts.
     */
    private IWXAPI wxApi;
    private Tencent tencent;

    /**
     * The two provider buttons swap between normal and hover drawables to mark which provider the
     * user picked last.
     */
    private Button qqButton;
    private Button weiChatButton;
    private Button nextButton;
    private TextView qqText;
    private TextView weiChatText;
    private ImageView userIcon;

    private InputBox phoneInput;


    /**
     * Shown while an SDK or server step is pending, and hidden by every result path and by onStop.
     */
    private LoadingView loadingView;
    private LoginHelper loginHelper;
    private UserManager userManager;

    /**
     * Always this activity, set in initData; used for toasts, statistics and routing.
     */
    private Context mContext;

    /**
     * Filled in by QqLoginListener.onComplete; openId and access token are later sent as account
     * and passwd when event 1134 arrives, while pf and expiresIn are only checked for null.
     */
    private String qqOpenId;
    private String qqAccessToken;
    private String qqPf;
    private String qqExpiresIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_browse);


        // initData runs first so the helper singletons and mContext exist before any view or
        // callback can use them.
        initData();
        initViews();


        // Every code added here is removed in onDestroy with the same list; a code added without a
        // matching removal would leave this activity registered after it is destroyed. Code 1068
        // has no case in handleUIEvent, so it falls through to the default branch.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1083, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1066, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1068, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1093, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1134, this);

        // Statistics event sent once per creation of the screen.
        MobclickAgent.onEvent(mContext, "20002");
        LogUtils.v("pao_stat", TAG + " report 20002");
    }

    /**
     * Does not call the base implementation, so no view state is written into outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }


    private void initData() {
        this.mContext = this;
        userManager = UserManager.getInstance();
        loginHelper = LoginHelper.getInstance();
    }

    /**
     * Wires up the views, limits the phone field to 11 numeric characters, hides the password
     * toggle of InputBox, and prefills the last stored mobile number.
     */
    @SuppressLint("ResourceAsColor")
    private void initViews() {

        userIcon = (ImageView) findViewById(R.id.iv_user_icon);
        nextButton = (Button) findViewById(R.id.bt_next);
        // Next starts disabled; only the prefill check below or afterTextChanged can enable it.
        nextButton.setClickable(false);

        phoneInput = (InputBox) findViewById(R.id.et_telphone);
        // The 11-character cap matches the length test used to enable Next.
        phoneInput.getInputBox().setFilters(
                new InputFilter[] {
                    new InputFilter.LengthFilter(11)
                });
        phoneInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
        phoneInput.setInputHint(getResources().getString(R.string.plese_edit_phone));
        phoneInput.setPWViewVisibility(View.GONE);

        qqButton = (Button) findViewById(R.id.bt_qq);
        qqText = (TextView) findViewById(R.id.tv_qq);
        weiChatButton = (Button) findViewById(R.id.bt_weichat);
        weiChatText = (TextView) findViewById(R.id.tv_weichat);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setLoadingInfoColor(R.color.white);

        // A stored number that is empty, or that is the literal text "null", is not prefilled.
        if (!TextUtils.isEmpty(DialogPrefs.getPreMobileNo()) && !DialogPrefs.getPreMobileNo().equals("null")) {
            phoneInput.getInputBox().setText(DialogPrefs.getPreMobileNo());
            phoneInput.getInputBox().setSelection(DialogPrefs.getPreMobileNo().length());
            
            // Same rule as afterTextChanged: for example, a stored "13812345678" has 11 characters
            // after whitespace removal and enables Next if StringUtils.isMobileNumber accepts it;
            // "20000000000" enables it without that check.
            if ((StringUtils.removeWhitespace(DialogPrefs.getPreMobileNo()).length() == 11 && StringUtils
                    .isMobileNumber(DialogPrefs.getPreMobileNo())) || DialogPrefs.getPreMobileNo().equals("20000000000")) {
    
                userIcon.setBackgroundResource(R.drawable.user_);
                nextButton.setBackgroundResource(R.drawable.bg_green_pressed);
                nextButton.setClickable(true);
    
            }
        }

        // The watcher is attached after the prefill, so the setText above does not fire
        // afterTextChanged; that is why the check is repeated here.
        phoneInput.getInputBox().addTextChangedListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // Only the first back press event finishes the screen; repeated key events with a repeat
        // count above 0 go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
            return true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Paired with onPause for session-length statistics; exceptions are printed so a
            // statistics failure cannot break the lifecycle.
            MobclickAgent.onResume(this);// 统计时长
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Keeps a spinner from showing when the user returns here, for example after backing out
        // of LoginActivity.
        hideLoadingView();
    }

    @Override
    public void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1083, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1066, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1068, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1093, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1134, this);
        super.onDestroy();

    }

    /**
     * Receives the session manager events registered in onCreate and dispatches on msg.what.
     */
    @Override
    public void handleUIEvent(Message msg) {
        Boolean isSucceed = false;
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
        LogUtils.d(TAG, "handleUIEvent --- msg.arg1 = " + msg.arg1 + " --- msg.arg2 = " + msg.arg2);
        switch (msg.what) {
            case 1083:
                finish();
                break;
            case 1066:
                Bundle bundle = msg.getData();
                // Only bundles with type 1 are handled; a missing type reads as 0, and that event
                // is then ignored.
                int isLoginType = bundle.getInt("login_sigin_type", 0);
                if (isLoginType == 1) {
                    isSucceed = bundle.getBoolean("handler_key_success", false);
                    LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);
                    int uId = bundle.getInt("handler_key_user", 0);
                    String errType = bundle.getString("handler_key_err_type");
                    loginState = bundle.getString("handler_key_login_state");
                    handleLoginResult(uId, errType, isSucceed, loginState);
                }
                break;
            case 1093:
                // msg.obj is unboxed directly, so this case expects a non-null Boolean. True shows
                // the logging-in text, and false resets the WeChat button and clears the loader.
                boolean isLoginWinxin = (Boolean) msg.obj;
                if (isLoginWinxin) {
                    showLoadingView(getResources().getText(R.string.logining_to_liuliuba)
                            .toString());
                } else {
                    weiChatButton.setBackgroundResource(R.drawable.weichat);
                    weiChatText.setTextColor(getResources().getColor(R.color.topic_color));
                    hideLoadingView();
                }
                break;
            case 1134:
                // arg1 of 1 starts the server login with the stored QQ credentials, using
                // accountType "2" and an empty unionid (WeChat uses "3"). The loader stays up
                // until event 1066 reports the result. Any other arg1 value ends the attempt with
                // a toast.
                if (msg.arg1 == 1) {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("account", qqOpenId);
                    params.put("passwd", qqAccessToken);
                    params.put("accountType", "2");
                    params.put("umengtoken", PaoMoApplication.getInstance().getDeviceToken());
                    params.put("unionid", "");
                    HttpClient2.getInstance().requestLogin("https://api.example:8014/login.do", params, 1);
                } else {
                    hideLoadingView();
                    ToastUtils.showShortToast(mContext.getString(R.string.get_userinformation_fail));
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * Sends the trimmed number to the phone check endpoint; the code in the reply decides between
     * the password login screen, the registration screen, or a toast with the server message.
     */
    public void onClickNext(View v) {
        
        showLoadingView(getResources().getString(R.string.loading));
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("mobileNo", phoneInput.getInputBox().getText().toString().trim());

        com.obnoro.llb.http2.HttpClient2.getAsyncWithMap("https://api.example:8014/checkPhoneMob.do", params, new com.obnoro.llb.http2.HttpClient2.HttpCallback() {

            @Override
            public void onError(Request request, IOException e) {
                hideLoadingView();
                ToastUtils.showShortToast(mContext.getResources().getString(R.string.network_disconnected));
            }

            @Override
            public void onSuccess(String result) {
                // Hidden before parsing, so every reply, including one that fails to parse, clears
                // the loader.
                hideLoadingView();

                if (result != null && result.length() > 0) {
                    try {

                        BaseModel model = new GsonBuilder().disableHtmlEscaping().create().fromJson(result, BaseModel.class);

                        if (model != null) {

                            // A reply without a code makes getCode() return null, which throws
                            // inside the try block; the exception is only printed and no screen
                            // opens.
                            if (model.getCode().equals("20202007")) {
                                Intent i = new Intent(LoginBrowseActivity.this, LoginActivity.class);
                                // Both target screens receive the number passed through
                                // StringUtils.formatPhoneNumber under the "telphone" key.
                                i.putExtra("telphone", StringUtils.formatPhoneNumber(phoneInput.getInputBox().getText().toString().trim()));
                                startActivity(i);

                            } else if (model.getCode().equals("0")) {

                                Intent i = new Intent(LoginBrowseActivity.this, MobileRegistActivity.class);
                                i.putExtra("telphone", StringUtils.formatPhoneNumber(phoneInput.getInputBox().getText().toString().trim()));
                                startActivity(i);

                            } else {

                                if (!TextUtils.isEmpty(model.getMessage())) ToastUtils.showShortToast(model.getMessage());
                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        });
        
    }


    @SuppressLint("ResourceAsColor")
    public void clickOnQQLogin(View v) {
        LogUtils.d(TAG, "--- clickOnQQLogin ---");
        MobclickAgent.onEvent(mContext, "20002003");
        LogUtils.v("pao_stat", TAG + " report 20002003");
        loginHelper.resetState();
        weiChatButton.setBackgroundResource(R.drawable.weichat);
        weiChatText.setTextColor(getResources().getColor(R.color.topic_color));
        qqButton.setBackgroundResource(R.drawable.qq_hover);
        qqText.setTextColor(getResources().getColor(R.color.topic_color));
        startQqLogin();
    }

    /**
     * Mirrors clickOnQQLogin with the provider roles swapped.
     */
    public void clickOnWeiXinLogin(View v) {
        LogUtils.d(TAG, "--- clickOnWeiXinLogin ---");
        MobclickAgent.onEvent(mContext, "20002004");
        LogUtils.v("pao_stat", TAG + " report 20002004");
        loginHelper.resetState();
        qqButton.setBackgroundResource(R.drawable.qq);
        qqText.setTextColor(getResources().getColor(R.color.topic_color));
        weiChatButton.setBackgroundResource(R.drawable.weichat_hover);
        weiChatText.setTextColor(getResources().getColor(R.color.topic_color));
        startWeiXinLogin();
    }

    /**
     * QQ登陆 主要是请求 QQ 服务器，获取openId等信息
     */
    public void startQqLogin() {
        LogUtils.d(TAG, "--- StartQQLogin ---");

        // The SDK instance is created once; logout then clears any earlier session before login
        // opens QQ authorization, and the result comes back through onActivityResult.
        if (null == tencent) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
        }
        // 注销退出
        tencent.logout(mContext);
        if (!tencent.isSessionValid()) {
            tencent.login(this, "all", new QqLoginListener(1));
            showLoadingView(getResources().getText(R.string.logining_to_qq).toString());
        } else {
            LogUtils.d(TAG, "StartQQLogin --- isSessionValid is ture！");
        }
    }

    /**
     * 微信登录，需要请求微信服务器，获取到OpenId等，
     */
    public void startWeiXinLogin() {
        LogUtils.d(TAG, "--- StartWinXinLogin ---");

        // 通过WXAPIFactory工厂，获取IWXAPI的实例
        if (null == wxApi) {
            // The API handle is created once; if WeChat is not installed, only a toast is shown
            // and no loader appears.
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", false);
        }
        if (wxApi.isWXAppInstalled()) {
            // 将应用注册到微信
            wxApi.registerApp("YOUR_WEIXIN_APP_ID");

            // The auth request asks for the snsapi_userinfo scope, and WeChat echoes the state
            // string back in its reply.
            final SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "weixin_state_send_auth";
            wxApi.sendReq(req);
            showLoadingView(getResources().getText(R.string.logining_to_winxin).toString());
            // Registers this activity so that LoginHelper can later call notifyWeiXinOpenId with
            // the WeChat credentials.
            loginHelper.setCallback(this);
        } else {
            LogUtils.d(TAG, "StartWinXinLogin --- weixin is not install!");
            ToastUtils.showShortToast(R.string.weixin_uninstall);
        }
    }

    /**
     * QQ登陆，获取用户标识信息符，昵称头像等
     */
    private void getQqUserInfo() {
        LogUtils.d(TAG, "--- getQQUserInfo ---");
        // 获取qq用户信息
        final UserInfo info = new UserInfo(this, tencent.getQQToken());
        info.getUserInfo(loginHelper.getUserInfoListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.d(TAG, "onActivityResult --- requestCode = " + requestCode + " resultCode = "
                + resultCode);
        // Only request code 10100 is handled here. Result 10101 hands the data to the SDK with a
        // fresh listener, and any other result just resets the QQ button without hiding the
        // loader.
        if (requestCode == 10100) {
            if (resultCode == 10101) {
                if (tencent != null) {
                    tencent.handleLoginData(data, new QqLoginListener(
                            1));
                }
            } else {
                qqButton.setBackgroundResource(R.drawable.qq);
                qqText.setTextColor(getResources().getColor(R.color.topic_color));
            }

        }
        // Always forwarded to the base class, whatever the codes were.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 用于处理登陆返回结果
     */
    private void handleLoginResult(int uId, String errType, boolean isSucceed,
            String loginState) {
        LogUtils.d(TAG, "loginCallBackDispose --- uId = " + uId + " --- errType = "
                + errType + " --- isSucceed = " + isSucceed + " --- loginState = " + loginState);
        hideLoadingView();
        if (isSucceed) {
            try {
                if (!TextUtils.isEmpty(loginState)) {
                    if (loginState.equals("0")) {

                        // If no login account is stored, nothing further happens and this screen
                        // stays open.
                        if (AccountManager.getLoginAccount() != null) {

                            LoginAccount account = AccountManager.getLoginAccount();
                            
                            // An account counts as complete only with gender above 0 and non-empty
                            // name, hometown and head image; such a user goes straight to the main
                            // tab.
                            if (account.getGender() > 0 && !TextUtils.isEmpty(account.getName()) && !TextUtils.isEmpty(account.getHometownName()) && !TextUtils.isEmpty(account.getHeadImageUrl())) {

                                userManager.getArea();
                                onLoginComplete();


                            } else {

                                String nickname = loginHelper.getNickName();
                                int gender = loginHelper.getGender();

                                // The cache first gets the account's head image URL, and the
                                // update two lines down replaces it with LoginHelper's URL. The
                                // (int) casts keep only the low 32 bits of a uin that does not fit
                                // in an int.
                                UserInfoCache.getInstance().saveAccount(account.getUin(), account.getSid(), account.getMobileNo(), nickname, gender, account.getHeadImageUrl());

                                UserInfoCache.getInstance().updateGender((int) AccountManager.getLoginAccount().getUin(), gender);
                                UserInfoCache.getInstance().updateHeadImage((int) AccountManager.getLoginAccount().getUin(), loginHelper.getHeadImageUrl());

                                onBindComplete();

                            }

                        }


                    } else if (!TextUtils.isEmpty(errType)) {
                        ToastUtils.showShortToast(errType);
                    }
                } else if (!TextUtils.isEmpty(errType)) {
                    ToastUtils.showShortToast(errType);
                }

            } catch (Exception e) {
                e.printStackTrace();
                // Any failure during routing is reported with category "login" and level 9, using
                // a fallback text when the exception has no message.
                ErrorReporter.getInstance()
                        .reportErrorToServer("login",
                                "QQ or weiChat_type_LoginBroweActivity",
                                e.getMessage() != null ? e.getMessage() : "have a exception", 9);
                ToastUtils.showShortToast(mContext.getString(R.string.login_fail));
            }
        }
    }

    /**
     * 登录完成后进入主界面，必要时保存登录状态
     */
    private void onLoginComplete() {

        // Opens the main tab first, then posts 1114 to the main handler, stores the login if
        // LoginHelper has not already done so, and finishes this screen last.
        LinkRouter.openMainTab(mContext,LinkTarget.LinkTargetType.LOCAL,null);
        Message msg = PaoMoApplication.getInstance().getMainHandler()
                .obtainMessage(1114);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        if (!loginHelper.isLoggedIn()) {
            loginHelper.saveLogin();
        }
        finish();
    }


    /**
     * Sends a user with an incomplete profile to the user info screen and closes this one.
     */
    private void onBindComplete() {

        LinkRouter.openLoginUserInfo(mContext,null);
        finish();
    }

    /**
     * 显示loading界面
     */
    private void showLoadingView(String infoText) {
        LogUtils.d(TAG, "showLoadingView --- infoText = " + infoText);
        loadingView.setLoadingInfo(infoText);
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoadingView() {
        LogUtils.d(TAG, "--- hideLoadingView ---");
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void notifyWeiXinOpenId(final String openId, final String accessToken, final String unionId) {
        LogUtils.d(TAG, "notifyWeiXinOpenId ---   openId = " + openId);

        if (accessToken != null && openId != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("account", openId);
                    params.put("passwd", accessToken);
                    params.put("accountType", "3");
                    params.put("umengtoken", PaoMoApplication.getInstance().getDeviceToken());
                    params.put("unionid", unionId);
                    HttpClient2.getInstance().requestLogin("https://api.example:8014/login.do", params, 1);
                }
            });
        }

    }

    /**
     * QQ认证登陆后的回调类
     * 
     */
    private class QqLoginListener implements IUiListener {
        private int mType;

        public QqLoginListener(int type) {
            mType = type;
        }

        @Override
        public void onError(UiError e) {
            // Resets the QQ button, clears the loader and shows the QQ failure toast.
            LogUtils.d(TAG, "onError --- code:" + e.errorCode + ", msg:" + e.errorMessage + ", detail:" + e.errorDetail);
            qqButton.setBackgroundResource(R.drawable.qq);
            qqText.setTextColor(getResources().getColor(R.color.topic_color));
            hideLoadingView();
            ToastUtils.showShortToast(R.string.login_to_qq_fail);
        }

        @Override
        public void onCancel() {
            // Same reset as onError, but without a toast, because the user backed out.
            LogUtils.d(TAG, "--- onCancel ---");
            qqButton.setBackgroundResource(R.drawable.qq);
            qqText.setTextColor(getResources().getColor(R.color.topic_color));
            hideLoadingView();

        }

        @Override
        public void onComplete(Object arg0) {
            LogUtils.d(TAG, "onComplete ---");
            if (arg0 != null) {
                JSONObject obj;
                try {
                    // The result must be a JSONObject containing these four keys, with expires_in
                    // as an Integer. A missing key throws JSONException and a wrong type throws
                    // ClassCastException; both are only printed and the loader stays up.
                    obj = (JSONObject) arg0;
                    qqOpenId = (String) obj.get("openid");
                    qqAccessToken = (String) obj.get("access_token");
                    qqPf = (String) obj.get("pf");
                    qqExpiresIn = String.valueOf((Integer) obj.get("expires_in"));
                    if (qqOpenId != null && qqAccessToken != null && qqPf != null
                            && qqExpiresIn != null) {

                        // The loader text switches from QQ to the server login while the profile
                        // is fetched.
                        showLoadingView(getResources().getText(R.string.logining_to_liuliuba)
                                .toString());
                        getQqUserInfo();
                    } else {
                        ToastUtils.showShortToast(R.string.login_to_qq_fail);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }
    }

    /**
     * Required by TextWatcher; only afterTextChanged does any work.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before,
                              int count) {

    }

    /**
     * Enables Next only for 11 characters after whitespace removal that StringUtils.isMobileNumber
     * accepts, or for exactly "20000000000"; for example, a 10-digit "1381234567" gives the plain
     * background and an unclickable button.
     */
    @Override
    public void afterTextChanged(Editable s) {


        if ((StringUtils.removeWhitespace(s.toString())
                .length() == 11 && StringUtils
                .isMobileNumber(s.toString())) || s.toString().equals("20000000000")) {

            userIcon.setBackgroundResource(R.drawable.user_);
            nextButton.setBackgroundResource(R.drawable.bg_green_pressed);
            nextButton.setClickable(true);

        } else {

            userIcon.setBackgroundResource(R.drawable.user_);
            nextButton.setBackgroundResource(R.drawable.common_bg_green);
            nextButton.setClickable(false);
        }

    }


}
