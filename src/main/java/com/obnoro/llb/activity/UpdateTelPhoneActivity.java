/*
 * Lets the logged-in user move their account to a new mobile number, in two steps: first request
 * an SMS code for the new number, then submit that number with the code. The code request goes
 * through UserRequests.sendMobileCode with the VR_REBIND reason. Its callback parses a Wire
 * protobuf Response and, on success, starts a two-minute countdown on the code button. The bind
 * button is enabled only while the number has 11 characters and the code is 6 digits. Submitting
 * calls rebindMobileApply, and the result arrives later as UI event 1106 on the listener
 * registered in onCreate. On success the new number is written to UserInfoCache, message 1085 is
 * posted and the screen closes.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetMobileCodeResp;
import com.obnoro.llb.protomodle.VerifyReason;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

/**
 * Implements UIEventListener so the session manager can hand the asynchronous rebind result to
 * handleUIEvent.
 */
public class UpdateTelPhoneActivity extends BaseActivity implements UIEventListener {
    
    private static final String TAG = UpdateTelPhoneActivity.class.getSimpleName();
    /**
     * 2 * 60 * 1000 = 120000 ms. With the 1000 ms tick used below, the code button counts down for
     * two minutes before it can be pressed again.
     */
    private static final int VERIFY_TIMEOUT_MS = 2 * 60 * 1000;

    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;
    private InputBox mobileInput;
    private InputBox verifyCodeInput;
    private Button bindButton;
    private Button getVerifyCodeButton;
    
    /**
     * Holds this activity itself, and showToast casts it back to Activity for the dialog.
     */
    private Context mContext;
    private UserManager bindManager;
    /**
     * Set from the code field of a successful send-code response.
     */
    private String verifyCode;
    /**
     * Created lazily on the first successful send and reused afterwards, so start() restarts the
     * same two-minute countdown.
     */
    private VerifyCodeTimer verifyCodeTimer;
    /**
     * Read once in initData. It supplies the current mobile number for the rebind request and the
     * other fields that are saved back on success.
     */
    private LoginAccount loginAccount;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_rebind_telphone);
        mContext = this;
        // Registered before the views exist so no result for event 1106 is missed. The onDestroy
        // removal is its required pair.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1106, this);
        // initViews must run before bindTextWatchers, because the watchers are attached to the
        // InputBox fields that initViews looks up.
        initViews();
        // bindManager and loginAccount must be set before the bind button's click handler can run,
        // since that handler uses both.
        initData();
        bindTextWatchers();
    }
    
    private void initData() {
        bindManager = UserManager.getInstance();
        loginAccount = AccountManager.getLoginAccount();
    }
    
    /**
     * Both fields get the same watcher logic, so an edit in either one re-checks the whole enable
     * rule for the bind button.
     */
    private void bindTextWatchers() {
        mobileInput.getInputBox().addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // The button is forced gray and disabled on every edit, then turned back on only
                // if all four checks pass. For example, a 10-digit number, or the code "12345",
                // leaves it disabled.
                bindButton.setEnabled(false);
                bindButton.setClickable(false);
                bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                // Whitespace is stripped only for the 11-character length test. isMobileNumber
                // receives the raw text, and the code must be exactly 6 characters after trimming
                // and contain digits only.
                if (StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11
                        && StringUtils.isMobileNumber(mobileInput.getInputText())
                        && verifyCodeInput.getInputText().trim().length() == 6
                        && TextUtils.isDigitsOnly(verifyCodeInput.getInputText())) {
                    bindButton.setEnabled(true);
                    bindButton.setClickable(true);
                    bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                }
            }
        });
        
        // Mirrors the mobile field's watcher, so typing the last code digit after the number is
        // already valid enables the button.
        verifyCodeInput.getInputBox().addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                bindButton.setEnabled(false);
                bindButton.setClickable(false);
                bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                if (StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11
                        && StringUtils.isMobileNumber(mobileInput.getInputText())
                        && verifyCodeInput.getInputText().trim().length() == 6
                        && TextUtils.isDigitsOnly(verifyCodeInput.getInputText())) {
                    bindButton.setEnabled(true);
                    bindButton.setClickable(true);
                    bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                }
            }
        });
    }
    
    private void initViews() {
        titleView = (SecondNavigationTitleView) this.findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.title_mobile_bind_new_telphone));
        titleView.hideRightButton();
        titleView.setActivityContext(this);
        
        loadingView = (LoadingView) findViewById(R.id.loading);
        // Stays hidden until a submit is in flight. The submit path shows it, and the failure
        // paths hide it again.
        loadingView.setLoadingInfoVisibile(false);
        loadingView.setVisibility(View.GONE);
        
        mobileInput = (InputBox) findViewById(R.id.txt_mobile_no);
        // Number-only input, paired with the watcher's 11-character check on the mobile field.
        mobileInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.getInputBox().setFilters(new InputFilter[] {new LengthFilter(11)});
        mobileInput.setInputHint(mContext.getString(R.string.register_input_hint_mobile));
        mobileInput.setParentLayoutBackground(R.color.white);
        mobileInput.setPWViewVisibility(View.GONE);
        
        verifyCodeInput = (InputBox) findViewById(R.id.txt_verify_code);
        verifyCodeInput.setInputHint(mContext.getString(R.string.register_label_verify_code));
        verifyCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
        // Together with the watcher's exact-6 check, limits the verification code field to a short
        // numeric entry.
        verifyCodeInput.getInputBox().setFilters(new InputFilter[] {new LengthFilter(6)});
        verifyCodeInput.setParentLayoutBackground(R.color.transparent);
        verifyCodeInput.getInputBox().setLongClickable(false); // 防止粘贴内容
        verifyCodeInput.setPWViewVisibility(View.GONE);
        
        bindButton = (Button) findViewById(R.id.btn_bind);
        // Starts disabled because both fields are empty at first and the watchers only run after
        // an edit.
        bindButton.setEnabled(false);
        bindButton.setClickable(false);
        bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
        bindButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Both fields must be non-empty after trimming. If not, one generic "incomplete"
                // message is shown before the more specific number and length checks below run.
                boolean isAvailable = !TextUtils.isEmpty(mobileInput.getInputText())
                        && mobileInput.getInputText().toString().trim().length() > 0
                        && !TextUtils.isEmpty(verifyCodeInput.getInputText())
                        && verifyCodeInput.getInputText().toString().trim().length() > 0;
                if (!isAvailable) {
                    showToast(mContext.getString(R.string.mobile_bind_apply_input_incomplete));
                } else {
                    if (!StringUtils.isMobileNumber(mobileInput.getInputText().toString().trim())) {
                        showToast(mContext.getString(R.string.mobile_no_invalid_prompt));
                        return;
                    }
                    // A second guard on code length for the click path. A code shorter than 6
                    // after trimming stops the request here.
                    if (verifyCodeInput.getInputText().toString().trim().length() < 6) {
                        showToast("手机验证码不能少于6位");
                        return;
                    }
                    // hide keyboard
                    KeyboardUtils.hideSoftInput(mContext, mobileInput);
                    KeyboardUtils.hideSoftInput(mContext, verifyCodeInput);
                    // disable rebind Button
                    bindButton.setEnabled(false);
                    bindButton.setClickable(false);
                    bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
                    loadingView.setVisibility(View.VISIBLE);
                    
                    // apply rebind mobileNo
                    try {
                        // Argument order is new number (whitespace removed), current number from
                        // loginAccount, then the code. Nothing comes back here: the outcome
                        // arrives later as event 1106 in handleUIEvent.
                        bindManager.rebindMobileApply(StringUtils.removeWhitespace(mobileInput.getInputText()),
                                loginAccount.getMobileNo(), StringUtils.removeWhitespace(verifyCodeInput.getInputText()));
                    } catch (Exception e) {
                        // Only a synchronous throw from the call lands here. The button and
                        // loading view are restored so the user can try again.
                        bindButton.setEnabled(true);
                        bindButton.setClickable(true);
                        bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                        loadingView.setVisibility(View.GONE);
                    }
                    
                }
            }
        });
        
        getVerifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
        getVerifyCodeButton.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Requesting a code needs only a non-empty, valid mobile number. The code field is
                // not checked.
                boolean isAvailable = !TextUtils.isEmpty(mobileInput.getInputText())
                        && mobileInput.getInputText().toString().trim().length() > 0;
                if (!isAvailable) {
                    showToast(mContext.getString(R.string.mobile_bind_apply_verify_code_mobile_empty));
                } else {
                    if (!StringUtils.isMobileNumber(mobileInput.getInputText().toString().trim())) {
                        showToast(mContext.getString(R.string.mobile_no_invalid_prompt));
                        return;
                    }
                    // get verify-code
                    getVerifyCodeButton.setText(getResources().getString(R.string.rigister_sending));
                    getVerifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
                    getVerifyCodeButton.setTextColor(getResources().getColor(R.color.white));
                    getVerifyCodeButton.setEnabled(false);
                    getVerifyCodeButton.setClickable(false);
                    try {
                        // The trimmed number is passed twice. Once it is captured by the callback
                        // for the success prompt, and once it is sent as the target number.
                        UserRequests.sendMobileCode(mContext,
                                createSendCodeCallback(mobileInput.getInputText().toString().trim()), mobileInput
                                        .getInputText().toString().trim(), VerifyReason.VR_REBIND);
                    } catch (Exception e) {
                        e.printStackTrace();
                        getVerifyCodeButton.setEnabled(true);
                        getVerifyCodeButton.setClickable(true);
                        getVerifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
                        getVerifyCodeButton.setTextColor(getResources().getColor(R.color.white));
                        getVerifyCodeButton.setText(getResources().getString(R.string.rigister_reget));
                        // Runs after the lines above, so its reset text replaces the one just set.
                        resetVerifyCodeButton();
                    }
                }
            }
        });
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false means the options menu is not shown for this screen.
        return false;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to other code.
        return false;
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate with the same event code and instance.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1106, this);
    }
    
    /**
     * Builds the send-code callback. It captures mobileNo only so the success prompt can name the
     * number the code was sent to.
     */
    private LoginStateChecker.DataCallback createSendCodeCallback(final String mobileNo) {
        return new LoginStateChecker.DataCallback() {
            
            @Override
            public void onError(String errMsg) {
                // set state of verfyCodeButton
                getVerifyCodeButton.setEnabled(true);
                getVerifyCodeButton.setClickable(true);
                getVerifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
                getVerifyCodeButton.setTextColor(getResources().getColor(R.color.white));
                getVerifyCodeButton.setText(getResources().getString(R.string.rigister_reget));
                
                // show errMsg
                ToastUtils.showToast(errMsg, Toast.LENGTH_LONG);
                
                resetVerifyCodeButton();
            }
            
            @Override
            public void onDataReceived(byte[] data) {
                try {
                    // The outer Response is parsed first, and its head.ret decides the branch. The
                    // body is parsed a second time as UserGetMobileCodeResp only on success.
                    Wire wire = new Wire();
                    
                    Response response = wire.parseFrom(data, Response.class);
                    Response.ResponseHead responseHead = response.head;
                    
                    LogUtils.d("pao_protocal", "resetPasswordApplyVerifyCodeCallBack : responseHead="
                            + responseHead);
                    if (responseHead != null) {
                        
                        // On success the returned code is stored and the countdown starts, which
                        // keeps the button disabled through every tick.
                        if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                            
                            UserGetMobileCodeResp resp = wire.parseFrom(response.body.toByteArray(),
                                    UserGetMobileCodeResp.class);
                            if (resp != null) {
                                verifyCode = resp.code;
                            }
                            // start CountDownTimer
                            if (verifyCodeTimer == null) {
                                verifyCodeTimer = new VerifyCodeTimer(VERIFY_TIMEOUT_MS, 1000);
                            }
                            verifyCodeTimer.start();
                            // Substitutes mobileNo into the format string to confirm which number
                            // received the code.
                            ToastUtils.showShortToast(String.format(
                                    mContext.getString(R.string.veryfi_code_send_success_prompt), mobileNo));
                        } else if (responseHead.ret == ErrMsgUser.EM_USER_MBERR.getValue()) {
                            // MOBILE_ERROR_MSG
                            resetVerifyCodeButton();
                            showToast(mContext.getString(R.string.mobile_bind_apply_fail_mobileno_error));
                        } else if (responseHead.ret == ErrMsgUser.EM_USER_SENDFAIL.getValue()
                                && responseHead.retmsg.equals("FREQUENCE_ERROR")) {
                            resetVerifyCodeButton();
                            showToast(mContext.getString(R.string.register_apply_fail_frequently));
                        } else {
                            resetVerifyCodeButton();
                            // For any other return code the message comes from
                            // UserRequests.getErrorMessage. If that is empty, the generic
                            // send-failure text is used instead.
                            String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errorMessage)) {
                                showToast(mContext.getString(R.string.mobile_bind_apply_verify_code_fail));
                            } else {
                                showToast(errorMessage);
                            }
                        }
                    } else {
                        // A response with no head is treated as a plain send failure.
                        resetVerifyCodeButton();
                        ToastUtils.showShortToast(R.string.mobile_bind_apply_verify_code_fail);
                    }
                } catch (Exception e) {
                    // Any parse or runtime error during handling re-arms the button and shows the
                    // generic failure.
                    resetVerifyCodeButton();
                    ToastUtils.showShortToast(R.string.mobile_bind_apply_verify_code_fail);
                    e.printStackTrace();
                }
            }
        };
    }
    
    /**
     * A countdown that keeps the code button disabled and shows the remaining seconds on each
     * one-second tick. It re-arms the button when time runs out.
     */
    private class VerifyCodeTimer extends CountDownTimer {
        
        public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }
        
        @Override
        public void onFinish() {
            resetVerifyCodeButton();
        }
        
        @Override
        public void onTick(long millisUntilFinished) {
            // Re-applied on every tick, so the disabled look holds for the whole countdown.
            getVerifyCodeButton.setEnabled(false);
            getVerifyCodeButton.setClickable(false);
            getVerifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
            getVerifyCodeButton.setTextColor(getResources().getColor(R.color.white));
            // Integer division drops the milliseconds. For example, 119500 ms shows "119" followed
            // by the seconds label.
            getVerifyCodeButton.setText(millisUntilFinished / 1000 + mContext.getResources().getString(R.string.second));
        }
    }
    
    /**
     * Despite its name, this shows a message dialog rather than a toast. Null or empty text shows
     * nothing.
     */
    private void showToast(String toastErrorMsg) {
        if (!TextUtils.isEmpty(toastErrorMsg)) {
            DialogUtils.showMessageDialog((Activity) mContext, DialogUtils.createSimpleMessage(toastErrorMsg));
        }
    }
    
    @Override
    public void handleUIEvent(Message msg) {
        // Only event 1106 is acted on. Any other code is ignored.
        switch (msg.what) {
            case 1106:
                Bundle bundle = msg.getData();
                if (bundle != null) {
                    // A missing success key defaults to false, so it is treated as a failed
                    // rebind.
                    boolean ret = bundle.getBoolean("handler_key_success", false);
                    if (ret) {
                        // 修改成功，记录入本地
                        UserInfoCache.getInstance().saveAccount(
                                loginAccount.getUin(),
                                loginAccount.getSid(),
                                mobileInput.getInputText().trim(),
                                loginAccount.getName(),
                                loginAccount.getGender(),
                                loginAccount.getHeadImageUrl());
                        // 发送最新AccountManager状态给指定需要的Callback
                        Message callbackMsg = PaoMoApplication.getInstance().getMainHandler()
                                .obtainMessage(1085);
                        // The message is obtained from the same main handler it is sent to and
                        // carries no payload.
                        PaoMoApplication.getInstance().getMainHandler().sendMessage(callbackMsg);
                        // The screen closes only on success. Failure keeps it open so the user can
                        // edit and resubmit.
                        finish();
                    } else {
                        // enable rebind Button
                        bindButton.setEnabled(true);
                        bindButton.setClickable(true);
                        bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                        loadingView.setVisibility(View.GONE);
                        ToastUtils.showShortToast("更换手机失败");
                    }
                } else {
                    // enable rebind Button
                    bindButton.setEnabled(true);
                    bindButton.setClickable(true);
                    bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
                    loadingView.setVisibility(View.GONE);
                    ToastUtils.showShortToast("更换手机失败");
                }
                break;
            default:
                break;
        }
    }
    
    /**
     * reset send mobile verify code button
     */
    private void resetVerifyCodeButton() {
        // Used by the countdown finishing and by every send-code failure path. It puts the button
        // back to its clickable "get again" look.
        getVerifyCodeButton.setText(mContext.getResources().getString(R.string.register_verify_reget));
        getVerifyCodeButton.setClickable(true);
        getVerifyCodeButton.setEnabled(true);
        getVerifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
        getVerifyCodeButton.setTextColor(mContext.getResources().getColor(R.color.white));
    }
    
}
