/*
 * A password login screen for a phone number that arrives in the launching intent. A text watcher
 * enables the sign-in button only while the whitespace-stripped password is 6 to 16 characters
 * long. On submit the activity builds a parameter map and hands it to HttpClient2 with login type
 * 2. The result comes back later through handleUIEvent, because initData registers the activity
 * with the session manager for event codes 1066 and 1068, and onDestroy removes both.
 * handleLoginResult then opens either the main tab or the profile-completion page. initViews must
 * run before initData, because initData writes to phoneView and focuses passwordInput.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.constant.IntentExtras;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.DialogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 验证密码登录界面
 */
public class LoginActivity extends BaseActivity implements UIEventListener {

    private static final String TAG = LoginActivity.class.getSimpleName();
    private Context mContext;
    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;
    private TextView phoneView;
    private TextView messageView;
    private ImageView passwordIconView;
    private InputBox passwordInput;
    private TextView forgetPasswordView;
    private Button loginButton;

    /**
     * Set in initData; after a successful login its getArea is called before leaving the screen.
     */
    private UserManager loginHelper;

    /**
     * Holds the last "handler_key_login_state" value from a login event; only "0" leads to a page
     * change.
     */
    private String loginState = "";

    private static final int MSG_CLEAR_INPUT = 1;

    /**
     * Built with the no-argument constructor, so it uses the looper of the thread that creates the
     * activity, and messages are handled on that thread.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            switch (msg.what) {
                case MSG_CLEAR_INPUT:
                    // Clears the typed password; this is queued from the forgot-password click.
                    passwordInput.getInputBox().setText("");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Must be assigned before initViews, which calls mContext.getString for the password hint.
        mContext = this;

        initViews();

        initData();

        // The analytics event is reported once per creation, after the views and data are set up.
        MobclickAgent.onEvent(mContext, "20004");
        LogUtils.v("pao_stat", TAG + " report 20004");
    }

    private void initData() {
        loginHelper = UserManager.getInstance();

        // Each addUiListener here is matched by a removeUiListener in onDestroy; handleUIEvent
        // acts only on 1066.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(
                1066, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(
                1068, this);

        // If the "telphone" extra is absent, getStringExtra returns null and the TextView shows
        // empty text.
        phoneView.setText(getIntent().getStringExtra("telphone"));

        // The keyboard is requested 200 ms later, from the Timer's own thread rather than the UI
        // thread.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                KeyboardUtils.showSoftInput(mContext,
                        passwordInput.getInputBox());
            }
        }, 200);
    }

    private void initViews() {
        SecondNavigationTitleView titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.btn_signin));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);
        titleView.setBgColor(R.color.new_topic_color);
        titleView.hideItemLine();

        loadingView = (LoadingView) findViewById(R.id.loading);
        // Starts hidden with no info text; submitLogin shows it, and a failed dispatch or any 1066
        // event hides it again.
        loadingView.setLoadingInfoVisibile(false);
        loadingView.setVisibility(View.GONE);
        phoneView = (TextView) findViewById(R.id.tv_telphone_no);
        messageView = (TextView) findViewById(R.id.tv_msg);
        // INVISIBLE rather than GONE, so the view keeps its layout space.
        messageView.setVisibility(View.INVISIBLE);
        passwordIconView = (ImageView) findViewById(R.id.txt_password_icon);
        passwordInput = (InputBox) findViewById(R.id.txt_password_no);
        passwordInput.setParentLayoutBackground(R.color.transparent);
        passwordInput.setInputHint(mContext.getString(R.string.please_input_loginpassword));
        EditText editText = passwordInput.getInputBox();
        // Caps input at 16 characters, the same upper bound the text watcher checks.
        editText.setFilters(new InputFilter[]{new LengthFilter(16)});
        // Only characters in the input_password_only string resource can be typed. The overridden
        // input type asks the keyboard for masked text input instead of the numeric type that
        // DigitsKeyListener would report.
        editText.setKeyListener(new DigitsKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT
                        | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars() {
                return getResources().getString(R.string.input_password_only)
                        .toCharArray();
            }
        });
        // Turning off long-press removes the field's copy/paste context menu.
        editText.setLongClickable(false);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_psw);
        loginButton = (Button) findViewById(R.id.btn_signin);
        // Stays disabled until afterTextChanged sees a valid length.
        loginButton.setEnabled(false);
        loginButton.setClickable(false);
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this,
                        ForgetPasswordActivity.class);
                // Passes the number with its whitespace removed; for example, "12 34 5" becomes
                // "12345".
                intent.putExtra(IntentExtras.MOBILE_NO,
                        StringUtils.removeWhitespace(phoneView.getText().toString()
                                .trim()));
                startActivity(intent);
                // One second after the forgot-password screen starts, MSG_CLEAR_INPUT empties the
                // password field.
                handler.sendEmptyMessageDelayed(MSG_CLEAR_INPUT, 1000);
            }
        });

        editText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Length is measured after removing whitespace: "abc def" counts as 6 and enables
                // the button, but submitLogin still rejects it for containing a space. The
                // drawables switch along with the enabled state.
                if (StringUtils.removeWhitespace(s.toString()).length() >= 6 && StringUtils.removeWhitespace(s.toString()).length() <= 16) {
                    loginButton.setEnabled(true);
                    loginButton.setClickable(true);
                    loginButton.setBackgroundResource(R.drawable.bg_green_pressed);

                    passwordIconView.setBackgroundResource(R.drawable.pw_hover);
                } else {
                    loginButton.setEnabled(false);
                    loginButton.setClickable(false);
                    loginButton.setBackgroundResource(R.drawable.common_bg_green);

                    passwordIconView.setBackgroundResource(R.drawable.pw_);
                }
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitLogin();
            }
        });
    }

    private void submitLogin() {
        // Any whitespace anywhere in the input makes the two strings differ, so an error dialog is
        // shown and no request is sent.
        if (!passwordInput.getInputText().equals(StringUtils.removeWhitespace(passwordInput.getInputText()))) {
            String error = mContext.getString(R.string.password_has_blank_invalid_prompt);
            showErrorDialog(error);
        } else {

            // The button is disabled while loading to block repeat submits; it is turned back on
            // by the catch block or by a failed result.
            KeyboardUtils.hideSoftInput(mContext, passwordInput);

            loginButton.setEnabled(false);
            loginButton.setClickable(false);
            loadingView.setVisibility(View.VISIBLE);

            try {
                Map<String, String> pairs = new HashMap<String, String>();
                pairs.put("account", StringUtils.removeWhitespace(
                        phoneView.getText().toString().trim()));
                // The trimmed password goes through shortenAndEncode, and only that result is put
                // into the map.
                pairs.put("passwd", UserInfoCache.getInstance().shortenAndEncode(passwordInput.getInputText().toString().trim()));
                pairs.put("accountType", "1");
                pairs.put("umengtoken", PaoMoApplication.getInstance().getDeviceToken());
                pairs.put("unionid", "");
                // The last argument, 2, must match the "login_sigin_type" check in handleUIEvent,
                // or the result event is ignored.
                HttpClient2.getInstance().requestLogin("https://login.example:8014/login.do", pairs, 2);
                LogUtils.i("test1", StringUtils.removeWhitespace(
                        phoneView.getText().toString()));
            } catch (Exception e) {
                loginButton.setEnabled(true);
                loginButton.setClickable(true);
                loadingView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The first parameter receives the "handler_key_user" value from handleUIEvent and is used
     * only in the log line.
     */
    private void handleLoginResult(int mLoginSigninType, String mLoginErrType,
                                   boolean loginSuccess, String mLoginState) {
        LogUtils.d(TAG, "loginCallBackDispose --- uId = " + mLoginSigninType +
                " --- errType = " + mLoginErrType + " --- isSucceed = " + loginSuccess +
                " --- loginState = " + mLoginState);
        // The loading view was already hidden by handleUIEvent; this also makes the button usable
        // again for a retry.
        if (!loginSuccess) {
            loginButton.setEnabled(true);
            loginButton.setClickable(true);
            loadingView.setVisibility(View.GONE);
        } else {

            // A state of "0" means logged in. Any other state, or an empty one, shows
            // mLoginErrType as a toast when that text is present.
            if (!TextUtils.isEmpty(mLoginState)) {

                if (mLoginState.equals("0")) {
                    //登陆成功
                    LoginAccount account = AccountManager.getLoginAccount();
                    // A profile counts as complete only with gender above 0 and a non-empty name,
                    // hometown and head image URL. If any one is missing, the user goes to the
                    // profile-completion page. Both branches call getArea first.
                    if (account.getGender() > 0 &&
                            !TextUtils.isEmpty(account.getName()) &&
                            !TextUtils.isEmpty(account.getHometownName()) &&
                            !TextUtils.isEmpty(account.getHeadImageUrl())) {
                        //如果登录账户已完善个人信息，进入首页
                        loginHelper.getArea();
                        goToMainPage();

                    } else {
                        //如果登录账户没有完善个人信息，先跳转到完善个人信息页面
                        loginHelper.getArea();
                        goToPerfectInfo();

                    }

                } else if (!TextUtils.isEmpty(mLoginErrType)) {
                    ToastUtils.showShortToast(mLoginErrType);
                }
            } else if (!TextUtils.isEmpty(mLoginErrType)) {
                ToastUtils.showShortToast(mLoginErrType);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Analytics session tracking is paired with onPause; any exception is printed and not
            // rethrown.
            MobclickAgent.onResume(this);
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
    public void onDestroy() {
        // Both listener codes are removed before super.onDestroy, undoing the registrations in
        // initData.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(
                1066, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(
                1068,
                this);
        super.onDestroy();
    }

    /**
     * Posts message 1114 to the application's main handler, opens the main tab, then finishes so
     * Back does not return to login.
     */
    private void goToMainPage() {
        //通知有登陆事件发生
        Message loginMessage = PaoMoApplication.getInstance().getMainHandler().obtainMessage(
                1114);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(loginMessage);

        LinkRouter.openMainTab(mContext, LinkTarget.LinkTargetType.LOCAL, null);

        finish();
    }

    /**
     * Opens the profile-completion page and finishes this screen.
     */
    private void goToPerfectInfo() {
        LinkRouter.openLoginUserInfo(mContext, null);

        finish();
    }

    /**
     * Does nothing for null or empty text. The cast works because mContext is set to this activity
     * in onCreate.
     */
    private void showErrorDialog(String errorMessage) {
        if (!TextUtils.isEmpty(errorMessage)) {
            Activity activity = (Activity) mContext;
            DialogUtils.showMessageDialog(activity,
                    DialogUtils.createSimpleMessage(errorMessage));
        }
    }

    @Override
    public void handleUIEvent(final Message msg) {
        // A boxed Boolean that is unboxed when passed to handleLoginResult; it defaults to false
        // if the bundle lacks the key.
        Boolean isSucceed = false;

        switch (msg.what) {
            case 1066:
                // Hidden for every 1066 event, even those whose login type is not 2.
                loadingView.setVisibility(View.GONE);
                Bundle bundleLogin = msg.getData();
                // Missing keys fall back to 0, so an event without this key is skipped.
                int mLoginSigninType = bundleLogin.getInt("login_sigin_type", 0);// 登录类型

                if (mLoginSigninType == 2) {
                    isSucceed = bundleLogin
                            .getBoolean("handler_key_success",
                                    false);
                    LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);

                    int mLoginSucceedType = bundleLogin
                            .getInt("handler_key_user", 0);
                    String mLoginErrType = bundleLogin
                            .getString("handler_key_err_type");
                    // Written to the field before the call, so loginState holds the most recent
                    // event's state.
                    loginState = bundleLogin.getString("handler_key_login_state");
                    handleLoginResult(mLoginSucceedType, mLoginErrType, isSucceed,
                            loginState);
                }
                break;

        }

    }
}
