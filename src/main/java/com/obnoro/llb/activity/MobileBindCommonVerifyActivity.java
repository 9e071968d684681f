/*
 * Screen for finishing a mobile-number bind. It reads the mobile number, password, invite code and
 * a bind-origin code from the launching intent, and lets the user type a verification code.
 * initData registers this activity for session UI events 1005 and 1069, and onDestroy removes
 * both. Event 1005 fills the verification box. Event 1069 carries the bind-apply result to
 * handleApplyResult, which on success updates the cached mobile number, posts 1084 to the app's
 * main handler and closes the screen, or otherwise shows an error dialog. VerifyCountDownTimer
 * drives the countdown label on the verify button.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.activity.duiba.DuibaHelper;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.manager.DataManager;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

public class MobileBindCommonVerifyActivity extends Activity implements UIEventListener {

    private static final String TAG = MobileBindCommonVerifyActivity.class.getSimpleName();

    /**
     * initData posts this message to handler, with the invite code from the intent as its obj.
     */
    private static final int MSG_SET_INVITE_CODE = 100001;

    private SecondNavigationTitleView navigationView = null;
    private TextView messageView = null;
    LoadingView loadingView = null;

    InputBox verifyCodeBox = null;
    InputBox inviteCodeBox = null;
    Button verifyCodeButton = null;
    Button signupButton = null;

    Context context = null;

    /**
     * Comes from the "bind_from" extra and defaults to 0. The value 1001 relabels the signup
     * button and opens the mall after a successful bind. The value 1002 only relabels the button.
     */
    private int bindFrom = 0;

    /**
     * Both mobileNo and password are required: initData finishes the activity when either one is
     * null or empty.
     */
    String mobileNo = null;
    String password = null;
    private String inviteCode = null;

    VerifyCountDownTimer verifyTimer = null;
    /**
     * 120000 ms with a 1000 ms tick interval gives a countdown of roughly 120 one-second steps.
     */
    private static final int VERIFY_COUNTDOWN_MILLIS = 120000;

    DataManager dataManager = null;

    Handler handler = new MessageHandlerImpl(this);

    /**
     * Set from AccountManager in initData; its uin is the key when the cached mobile number is
     * updated after a successful bind.
     */
    private LoginAccount userInfo = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, because Android throws once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);

        setContentView(R.layout.activity_mobile_bind_common_verify);
        // context must be set before initViews, because initViews calls context.getString and
        // dip2px on it.
        context = this;

        // The views must exist before initData runs, because initData writes into inviteCodeBox
        // and signupButton.
        initViews();
        initData();
    }

    /**
     * Skips super, so no view state is written to the bundle; a recreated instance rebuilds its
     * fields from the intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // do nothing.
    }

    private void initDataManager() {
        dataManager = DataManager.getInstance();
    }

    private void initViews() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.title_mobile_bind_common_verify));
        navigationView.hideRightButton();
        navigationView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setLoadingInfoVisibile(false);
        loadingView.setVisibility(View.GONE);

        messageView = (TextView) findViewById(R.id.tv_msg);
        messageView.setVisibility(View.INVISIBLE);

        verifyCodeBox = (InputBox) findViewById(R.id.txt_verify_code);
        verifyCodeBox.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
        InputFilter[] verifyFilters = {new LengthFilter(8)};
        verifyCodeBox.getInputBox().setFilters(verifyFilters);
        verifyCodeBox.setInputHint(context.getString(R.string.register_label_verify_code));
        verifyCodeBox.setParentLayoutBackground(R.color.transparent);
        // Converts 15 dp to pixels for the left and right padding; top and bottom padding stay 0.
        verifyCodeBox.getInputBox().setPadding(ScreenUtils.dip2px(context, 15.0F), 0,
                ScreenUtils.dip2px(context, 15.0F), 0);

        inviteCodeBox = (InputBox) findViewById(R.id.txt_invite_code);
        inviteCodeBox.setInputHint(context.getString(R.string.register_label_invite_code));
        inviteCodeBox.getInputBox().setInputType(InputType.TYPE_CLASS_TEXT);
        InputFilter[] inviteCodeFilters = {new LengthFilter(16)};
        inviteCodeBox.getInputBox().setFilters(inviteCodeFilters);
        inviteCodeBox.getInputBox().setPadding(ScreenUtils.dip2px(context, 15.0F), 0,
                ScreenUtils.dip2px(context, 15.0F), 0);

        verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
        verifyCodeButton.setOnClickListener(new VerifyClickListener(this));

        signupButton = (Button) findViewById(R.id.btn_signup);
        signupButton.setOnClickListener(new SignupClickListener(this));
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            bindFrom = intent.getIntExtra("bind_from", 0);

            inviteCode = intent.getStringExtra("INTENT_PARAM_REG_INVITE_CODE");
            inviteCodeBox.setInputText(inviteCode);

            mobileNo = intent.getStringExtra("INTENT_PARAM_REG_MOBILE_NO");
            password = intent.getStringExtra("INTENT_PARAM_REG_PWD");

            // Any bindFrom other than 1001 or 1002 keeps the button text set in the layout.
            if (bindFrom == 1001) {
                signupButton.setText(context.getString(R.string.mobile_bind_common_coin_mall_btn_text));
            } else if (bindFrom == 1002) {
                signupButton.setText(context.getString(R.string.mobile_bind_common_draw_btn_text));
            }

            LogUtils.d(TAG, "onCreate, bindFrom=" + bindFrom + ", mMobileNo=" + mobileNo
                    + ", mInviteCodeContent=" + inviteCode);
        }

        // Also fires when the intent is null, since both fields then stay null. finish() does not
        // return early, so the rest of initData still runs and registers the listeners; onDestroy
        // later removes them.
        if (TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(password)) {
            finish();
        }

        userInfo = AccountManager.getLoginAccount();

        initDataManager();

        // 1005 fills in the verification code, 1069 delivers the bind apply result
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1005, this);

        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1069, this);

        // The message is queued rather than handled right away, so it is processed only after
        // onCreate has returned.
        Message m = new Message();
        m.what = MSG_SET_INVITE_CODE;
        m.obj = inviteCode;
        handler.sendMessage(m);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Any exception from the analytics call is caught here, so the lifecycle continues even if
        // analytics fails.
        try {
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
        // Removes the same two event codes that initData registered, so this finished instance
        // gets no further session events.
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1005, this);

        PaoMoApplication
                .getInstance()
                .getSessionManager()
                .removeUiListener(1069, this);

        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message m) {
        switch (m.what) {
            case 1005: {
                if (verifyCodeBox != null) {
                    // Only a String payload fills the box; any other obj type is ignored.
                    if (m.obj instanceof String)
                        verifyCodeBox.setInputText((String) m.obj);
                }
                break;
            }
            case 1069: {
                Bundle data = m.getData();
                // Missing keys fall back to defaults: success becomes false and errType becomes 0.
                // head may be null, and handleApplyResult allows for that.
                boolean isSucceed = data.getBoolean("handler_key_success", false);
                LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);
                int errType = data.getInt("handler_key_err_type", 0);
                Response.ResponseHead head = (Response.ResponseHead) data
                        .getSerializable("handler_key_response_head");

                handleApplyResult(errType, head, isSucceed);
                break;
            }
            default: {
            }
        }
    }

    private LoginStateChecker.DataCallback createApplyCallback() {
        return new ApplyCallbackImpl(this);
    }

    private void handleApplyResult(int errType, Response.ResponseHead head, boolean isSucceed) {
        LogUtils.d(TAG, "mobileBindApplyCallBackDispose --- errType = " + errType
                + " --- isSucceed = " + isSucceed);
        // Both branches re-enable the signup button and hide the loading view. A failed request
        // shows the generic failure text whatever errType says.
        if (!isSucceed) {
            signupButton.setEnabled(true);
            signupButton.setClickable(true);
            loadingView.setVisibility(View.GONE);
            showToast(context.getString(R.string.mobile_bind_apply_fail));
            return;
        } else {
            signupButton.setEnabled(true);
            signupButton.setClickable(true);
            loadingView.setVisibility(View.GONE);
            // A successful request can still carry a business error. Only EM_USER_SUC counts as a
            // bind; the other known codes each map to a specific message.
            if (errType == ErrMsgUser.EM_USER_SUC.getValue()) {
                UserInfoCache.getInstance();
                // Updates the user cache with the newly bound number, keyed by the uin of the
                // account read in initData.
                UserInfoCache.getInstance().updateMobileNo((int) userInfo.getUin(), mobileNo);
                ToastUtils.showShortToast(R.string.mobile_bind_apply_success);
                Message m = PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1084);
                PaoMoApplication.getInstance().getMainHandler().sendMessage(m);

                // Only origin 1001 opens the mall before the screen closes; every origin closes
                // the screen on success.
                if (bindFrom == 1001) {
                    DuibaHelper.openMall(context);
                }
                finish();
            } else if (errType == ErrMsgUser.EM_USER_MBCODE.getValue()) {
                showToast(context.getString(R.string.mobile_bind_apply_fail_verify_code_err));
            } else if (errType == ErrMsgUser.EM_USER_DUP.getValue()) {
                showToast(context.getString(R.string.mobile_bind_apply_fail_dup));
            } else if (errType == ErrMsgUser.EM_USER_MBERR.getValue()) {
                showToast(context.getString(R.string.mobile_bind_apply_fail_mobileno_error));
            } else {
                // Unlisted error codes use the server's message from the response head when one
                // exists. If head is null or the message is empty, for example, the generic
                // failure text is shown instead.
                String err = null;
                if (head != null) {
                    err = UserRequests.getErrorMessage(context, head);
                }
                if (TextUtils.isEmpty(err)) {
                    showToast(context.getString(R.string.mobile_bind_apply_fail));
                } else {
                    showToast(err);
                }
            }
        }
    }

    /**
     * Counts down from VERIFY_COUNTDOWN_MILLIS in one-second ticks and restores the verify button
     * when it finishes.
     */
    final class VerifyCountDownTimer extends CountDownTimer {

        public VerifyCountDownTimer() {
            super(VERIFY_COUNTDOWN_MILLIS, 1000);
        }

        @Override
        public final void onFinish() {
            resetVerifyButton();
        }

        @Override
        public final void onTick(long millisUntilFinished) {
            // Every tick disables the verify button again, so a new code cannot be requested while
            // the countdown runs.
            verifyCodeBox.setClickable(false);
            verifyCodeButton.setEnabled(false);
            verifyCodeButton.setClickable(false);
            // Integer division drops the fraction: a millisUntilFinished of 65500 shows "65"
            // followed by the seconds string.
            verifyCodeButton.setText(millisUntilFinished / 1000
                    + context.getResources().getString(R.string.second));
        }
    }

    /**
     * Restores the button's original label, green background and text colour, and makes it
     * clickable again. verifyCodeBox stays non-clickable, as the ticks left it.
     */
    private void resetVerifyButton() {
        verifyCodeButton.setText(context.getResources().getString(R.string.register_verify_code));
        verifyCodeButton.setClickable(true);
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setBackgroundResource(R.drawable.btn_green_selector);
        verifyCodeButton.setTextColor(context.getResources().getColor(R.color.btn_green_text_color));

        verifyCodeBox.setClickable(false);
    }

    /**
     * Shows a message dialog rather than a toast; a null or empty message shows nothing.
     */
    final void showToast(String errMsg) {
        if (!TextUtils.isEmpty(errMsg)) {
            // The cast holds because onCreate sets context to this activity.
            DialogUtils.showMessageDialog((Activity) context, DialogUtils.createSimpleMessage(errMsg));
        }
    }

}
