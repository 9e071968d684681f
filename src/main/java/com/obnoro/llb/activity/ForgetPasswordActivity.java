/*
 * Lets a user reset a password by mobile number. A verification code is requested for the number,
 * then the number, the code and the new password are sent to the server, and on success the login
 * screen opens with those credentials. Three text watchers apply one shared rule after every edit,
 * so the update button is enabled only for an 11-character valid number, a six-digit code and a 6
 * to 16 character password. Server replies arrive as bytes in DataCallback objects, are parsed
 * into a Response and branch on the head's ret code. The verify-code button cycles between a
 * sending state, a countdown run by VerifyCodeTimer, and a re-get state restored by
 * resetVerifyCodeButton.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.VerifyReason;
import com.obnoro.llb.constant.IntentExtras;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.DialogUtils;

public class ForgetPasswordActivity extends BaseActivity implements UIEventListener {

    /**
     * 2 * 60 * 1000 = 120000 ms, so with the one-second tick used below the button counts down for
     * about 120 seconds before it can be pressed again.
     */
    private final static int VERIFY_CODE_COUNTDOWN_MS = 2 * 60 * 1000;

    /**
     * Assigned in onCreate before initViews, which reads hint strings through it; showMessage
     * casts it back to Activity, which holds because it is this activity.
     */
    private Context mContext;

    private SecondNavigationTitleView titleView;

    private InputBox mobileInput;
    private InputBox verifyCodeInput;
    private InputBox passwordInput;
    private TextView messageView;
    private Button verifyCodeButton;
    private Button updateButton;
    private LoadingView loadingView;
    /**
     * Created lazily on the first successful code request and then reused, so a later successful
     * request calls start() on the same timer and restarts the full countdown.
     */
    private VerifyCodeTimer countDownTimer;


    /**
     * Order matters: initViews must assign the input fields before initData writes into the mobile
     * box and before bindInputWatchers attaches to them. Because initData runs before the watchers
     * exist, a prefilled number does not run the enable check, and the update button stays
     * disabled. The listener registered under key 1005 is removed in onDestroy with the same key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        mContext = this;
        initViews();
        initData();
        bindInputWatchers();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1005, this);
        MobclickAgent.onEvent(mContext, "20005");
        LogUtils.v("pao_stat", ForgetPasswordActivity.class.getSimpleName() + " report " + "20005");
    }

    /**
     * Writes nothing into outState and does not call the superclass method.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    /**
     * Prefills the mobile box from the MOBILE_NO extra and moves the cursor after the last
     * character. With no extras, or an empty or missing value, the box is left as it is.
     */
    private void initData() {
        if (getIntent().getExtras() != null &&
                !TextUtils.isEmpty(getIntent().getExtras().getString(IntentExtras.MOBILE_NO))) {
            String receivedMobileNo = getIntent().getExtras().getString(IntentExtras.MOBILE_NO);
            if (!TextUtils.isEmpty(receivedMobileNo)) {
                mobileInput.getInputBox().setText(receivedMobileNo);
                mobileInput.getInputBox().setSelection(receivedMobileNo.length());
            }
        }
    }

    /**
     * Returning false means no options menu is shown for this screen.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return false;
    }

    /**
     * Returns false, so a selected item is not consumed here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return false;
    }


    /**
     * Configures the three inputs and the two buttons; the update button starts disabled and
     * clickable only through the watchers.
     */
    @SuppressLint("RtlHardcoded")
    private void initViews() {
        SecondNavigationTitleView titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.title_forget_password));
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);
        titleView.setBgColor(R.color.new_topic_color);
        titleView.hideItemLine();

        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setLoadingInfoVisibile(false);
        loadingView.setVisibility(View.GONE);
        messageView = (TextView) findViewById(R.id.tv_msg);
        messageView.setVisibility(View.INVISIBLE);
        mobileInput = (InputBox) findViewById(R.id.txt_mobile_no);
        mobileInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
        mobileInput.setPWViewVisibility(View.GONE);
        // The cap of 11 matches the 11-character length the watchers require before enabling the
        // update button.
        mobileInput.getInputBox().setFilters(new InputFilter[]{ new LengthFilter(11)});
        mobileInput.setInputHint(mContext.getString(R.string.forget_password_input_hint_mobile));
        mobileInput.setParentLayoutBackground(R.color.transparent);

        verifyCodeInput = (InputBox) findViewById(R.id.txt_verify_code);
        verifyCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
        // The cap of 6 matches the six-digit code length the watchers check.
        verifyCodeInput.getInputBox().setFilters(new InputFilter[]{ new LengthFilter(6)});
        verifyCodeInput.setInputHint(mContext.getString(R.string.forget_password_label_verify_code));
        verifyCodeInput.setParentLayoutBackground(R.color.transparent);
        verifyCodeInput.setPWViewVisibility(View.GONE);

        passwordInput = (InputBox) findViewById(R.id.txt_psw);
        passwordInput.setInputHint(mContext.getString(R.string.forget_password_label_psw));
        passwordInput.getInputBox().setFilters(new InputFilter[]{ new LengthFilter(16)});
        passwordInput.setParentLayoutBackground(R.color.transparent);
        // Typed characters are limited to those listed in the input_password_only string resource.
        // The reported text-password input type is what the field takes on when this key listener
        // is set.
        passwordInput.getInputBox().setKeyListener(new DigitsKeyListener() {

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
            }

            @Override
            protected char[] getAcceptedChars()
            {
                return getResources().getString(R.string.input_password_only).toCharArray();
            }
        });
        // Turns off long-press, which on an editable field opens the selection and paste actions.
        passwordInput.getInputBox().setLongClickable(false);

        verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
        updateButton = (Button) findViewById(R.id.btn_update);
        // Stays disabled until a watcher in bindInputWatchers finds all three fields valid.
        updateButton.setEnabled(false);
        updateButton.setClickable(false);
        verifyCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number must be non-empty after trimming; "   " fails and shows the
                // empty-number prompt instead of sending anything.
                boolean canRequest = !TextUtils.isEmpty(mobileInput.getInputText()) &&
                        mobileInput.getInputText().toString().trim().length() > 0;
                if (canRequest) {
                	if(!StringUtils.isMobileNumber(mobileInput.getInputText().toString().trim())){
                		showMessage(mContext.getString(R.string.mobile_no_invalid_prompt));
                	}else{
                		// The button is put into a disabled "sending" state before the request, so
                		// repeated taps cannot send again. It is restored by the callback on error
                		// or a failed reply, or later by the timer.
                		verifyCodeButton.setText(getResources().getString(R.string.rigister_sending));
                		verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
                		verifyCodeButton.setEnabled(false);
                		verifyCodeButton.setClickable(false);
                		try {
                			UserRequests.sendMobileCode(mContext, createVerifyCodeCallback(mobileInput.getInputText().toString().trim()), 
                					mobileInput.getInputText().toString().trim(), VerifyReason.VR_FIND);
                		} catch (Exception e) {
                			// Runs only if sendMobileCode throws before returning. The button is
                			// made clickable again, and resetVerifyCodeButton runs last, so its
                			// text and background are what finally remain.
                			e.printStackTrace();
                			verifyCodeButton.setEnabled(true);
                			verifyCodeButton.setClickable(true);
                			verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
                			verifyCodeButton.setText(getResources().getString(R.string.rigister_reget));
                			resetVerifyCodeButton();
                		}
                	}
                }else{
                	showMessage(mContext.getString(R.string.forget_password_verify_code_mobile_empty));
                }
            }
        });

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-blank after trimming. The checks then run in order:
                // a valid number, no whitespace anywhere in the password, and a trimmed length of
                // at least 6. The first failure shows a dialog and stops the request.
                boolean canRequest = !TextUtils.isEmpty(mobileInput.getInputText()) &&
                        mobileInput.getInputText().toString().trim().length() > 0 &&
                        !TextUtils.isEmpty(verifyCodeInput.getInputText()) &&
                        verifyCodeInput.getInputText().toString().trim().length() > 0 &&
                        !TextUtils.isEmpty(passwordInput.getInputText()) &&
                        passwordInput.getInputText().toString().trim().length() > 0;
                if (canRequest) {
                	if(!StringUtils.isMobileNumber(mobileInput.getInputText().toString().trim())){
                		showMessage(mContext.getString(R.string.mobile_no_invalid_prompt));
                	}else if(!passwordInput.getInputText().equals(StringUtils.removeWhitespace(passwordInput.getInputText()))){
                		showMessage(mContext.getString(R.string.password_has_blank_invalid_prompt));
                	}
                	else if(passwordInput.getInputText().toString().trim().length()<6)
                	{
                		showMessage(mContext.getString(R.string.password_length_less_prompt));
                	}else{
                		// Hides the keyboard for all three inputs before showing the loading
                		// overlay. The overlay stays until the reset callback hides it, or until
                		// the catch below does if the call throws.
                		KeyboardUtils.hideSoftInput(mContext, mobileInput);
                		KeyboardUtils.hideSoftInput(mContext, verifyCodeInput);
                		KeyboardUtils.hideSoftInput(mContext, passwordInput);
                		loadingView.setVisibility(View.VISIBLE);
                		try {
                			// The trimmed password goes through UserInfoCache.shortenAndEncode
                			// before it is sent. The plain text stays in the field and is what
                			// LoginActivity receives on success.
                			UserRequests.resetPassword(mContext, createResetPasswordCallback(), mobileInput.getInputText().toString().trim(),
                					verifyCodeInput.getInputText().toString().trim(), UserInfoCache.getInstance().shortenAndEncode(passwordInput.getInputText().toString().trim()));
                		} catch (Exception e) {
                			loadingView.setVisibility(View.GONE);
                		}
                	}
                }else{
                	showMessage(mContext.getString(R.string.forget_password_input_incomplete));
                }
            }
        });
    }

    /**
     * Attaches one identical watcher to each of the three fields. Every edit re-checks all three
     * fields, so the button reflects their combined state after the latest change. Example: with a
     * valid 11-digit number and code "12345", the code length 5 fails and the button stays off.
     * Typing a sixth digit turns it on if the password has 6 to 16 non-whitespace characters.
     */
    private void bindInputWatchers() {

        mobileInput.getInputBox().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The button is disabled and given its idle background first, so any failed
                // condition below leaves it off.
                updateButton.setEnabled(false);
                updateButton.setClickable(false);
                updateButton.setBackgroundResource(R.drawable.common_bg_green);
                // Number and password lengths are counted after removing whitespace, while the
                // code is trimmed and must be digits only. The password bounds of 6 and 16 match
                // the 16-character input filter.
                if( StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11 &&
                    StringUtils.isMobileNumber(mobileInput.getInputText()) &&
                    verifyCodeInput.getInputText().trim().length()== 6&&TextUtils.isDigitsOnly(verifyCodeInput.getInputText())
                    && StringUtils.removeWhitespace(passwordInput.getInputText()).length() >= 6 && StringUtils.removeWhitespace(passwordInput.getInputText()).length() <= 16) {
                    updateButton.setEnabled(true);
                    updateButton.setClickable(true);
                    updateButton.setBackgroundResource(R.drawable.bg_green_pressed);
                }
            }
        });

        verifyCodeInput.getInputBox().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset-then-check rule as the mobile watcher, so that editing the code also
                // re-checks the number and the password.
                updateButton.setEnabled(false);
                updateButton.setClickable(false);
                updateButton.setBackgroundResource(R.drawable.common_bg_green);
                if( StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11 &&
                    StringUtils.isMobileNumber(mobileInput.getInputText()) &&
                    verifyCodeInput.getInputText().trim().length()== 6 && TextUtils.isDigitsOnly(verifyCodeInput.getInputText())
                    && StringUtils.removeWhitespace(passwordInput.getInputText()).length() >= 6 && StringUtils.removeWhitespace(passwordInput.getInputText()).length() <= 16) {
                    updateButton.setEnabled(true);
                    updateButton.setClickable(true);
                    updateButton.setBackgroundResource(R.drawable.bg_green_pressed);
                }
            }
        });

        passwordInput.getInputBox().addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same reset-then-check rule again, run after password edits.
                updateButton.setEnabled(false);
                updateButton.setClickable(false);
                updateButton.setBackgroundResource(R.drawable.common_bg_green);
                if( StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11 &&
                    StringUtils.isMobileNumber(mobileInput.getInputText()) &&
                    verifyCodeInput.getInputText().trim().length()==6 && TextUtils.isDigitsOnly(verifyCodeInput.getInputText())
                    && StringUtils.removeWhitespace(passwordInput.getInputText()).length() >= 6 && StringUtils.removeWhitespace(passwordInput.getInputText()).length() <= 16) {
                    updateButton.setEnabled(true);
                    updateButton.setClickable(true);
                    updateButton.setBackgroundResource(R.drawable.bg_green_pressed);
                }
            }
        });
    }

    /**
     * Builds the callback for the code request. A transport error restores the button and shows
     * the error text as a long toast. A reply is parsed with Wire into a Response, and its head's
     * ret code picks between starting the countdown, a dialog for EM_USER_INVALID, or the server's
     * error message with a default fallback.
     */
    private DataCallback createVerifyCodeCallback(final String mobileNo) {
        return new DataCallback() {

            @Override
            public void onError(String error) {
            	// The button is restored to a pressable state, and resetVerifyCodeButton then sets
            	// its final text and background.
            	verifyCodeButton.setEnabled(true);
            	verifyCodeButton.setClickable(true);
            	verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
            	verifyCodeButton.setText(getResources().getString(R.string.rigister_reget));
            	ToastUtils.showToast(error,Toast.LENGTH_LONG);
            	resetVerifyCodeButton();
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    Response.ResponseHead responseHead = resp.head;
                    LogUtils.d("pao_protocal", "resetPasswordApplyVerifyCodeCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // On success the countdown keeps the button disabled, so a new code cannot
                        // be requested for the full interval.
                        if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {  
                            if (countDownTimer == null) {
                                countDownTimer = new VerifyCodeTimer(VERIFY_CODE_COUNTDOWN_MS, 1 * 1000);
                            }
                            countDownTimer.start();
                            ToastUtils.showShortToast(mContext.getString(R.string.veryfi_code_send_success_prompt));
                        }else if(responseHead.ret == ErrMsgUser.EM_USER_INVALID.getValue()){
                            resetVerifyCodeButton();
                            showMessage(mContext.getString(R.string.forget_password_update_invalid));
                        }
                        else {
                            // Any other code re-enables the button. It shows the message
                            // UserRequests.getErrorMessage derives from the head, or the generic
                            // failure text if that is empty.
                            resetVerifyCodeButton();
                            String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
                            if(TextUtils.isEmpty(errorMessage)){
                                showMessage(mContext.getString(R.string.forget_password_verify_code_fail));
                            }else{
                                showMessage(errorMessage);
                            }
                        }
                    } else {
                        // A missing head and a parse exception are handled alike: the button is
                        // reset and the generic failure toast is shown.
                        resetVerifyCodeButton();
                        ToastUtils.showShortToast(R.string.forget_password_verify_code_fail);
                    }
                } catch (Exception e) {
                    resetVerifyCodeButton();
                    ToastUtils.showShortToast(R.string.forget_password_verify_code_fail);
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Builds the callback for the reset request. On success it toasts and opens LoginActivity with
     * the "password" and "telphone" extras, taken from the trimmed plain field text.
     * EM_USER_INVALID, EM_USER_MBCODE, EM_USER_DUP and EM_USER_MBERR each map to their own dialog.
     * Any other code uses the server's error message, or the generic update-failure text if that
     * is empty.
     */
    private DataCallback createResetPasswordCallback() {
        return new DataCallback() {

            @Override
            public void onError(String error) {                
            	loadingView.setVisibility(View.GONE);
            	ToastUtils.showShortToast(error);
            }

            @Override
            public void onDataReceived(byte[] data) {
                try {
            	// The overlay is hidden before parsing, so a parse exception in the catch below
            	// still leaves it hidden.
            	loadingView.setVisibility(View.GONE);
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    Response.ResponseHead responseHead = resp.head;
                    LogUtils.d("pao_protocal", "resetPasswordApplyCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                        	ToastUtils.showShortToast(R.string.forget_password_update_success);

                            Intent intent = new Intent(ForgetPasswordActivity.this, LoginActivity.class);
                            intent.putExtra("password", passwordInput.getInputText().trim());
                            intent.putExtra("telphone",mobileInput.getInputText().trim());
                            startActivity(intent);
                        }else if(responseHead.ret == ErrMsgUser.EM_USER_INVALID.getValue()){
                            showMessage(mContext.getString(R.string.forget_password_update_invalid));
                        }
                        else if(responseHead.ret == ErrMsgUser.EM_USER_MBCODE.getValue()){                            
                            showMessage(mContext.getString(R.string.register_apply_fail_verify_code_err));
                        }
                        else if(responseHead.ret == ErrMsgUser.EM_USER_DUP.getValue()){
                            showMessage(mContext.getString(R.string.register_apply_fail_dup));
                        }else if(responseHead.ret == ErrMsgUser.EM_USER_MBERR.getValue()){
                            showMessage(mContext.getString(R.string.register_apply_fail_mobileno_error));
                        }
                        else {
                            String message = UserRequests.getErrorMessage(mContext, responseHead);

                            if(TextUtils.isEmpty(message)){
                                showMessage(mContext.getString(R.string.forget_password_update_fail));
                            }else{
                                showMessage(message);
                            }
                        }
                    } else {
                        showMessage(mContext.getString(R.string.forget_password_update_fail));
                    }
                } catch (Exception e) {
                    showMessage(mContext.getString(R.string.forget_password_update_fail));
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Passes resume to the analytics agent; any exception is caught and printed so that resuming
     * the screen goes on.
     */
    public void onResume() {
        super.onResume();
        try {
            MobclickAgent.onResume(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Passes pause to the analytics agent with the same catch-and-print handling as onResume.
     */
    public void onPause() {
        super.onPause();
        try {
            MobclickAgent.onPause(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    
    /**
     * An inner class, so it can update the activity's button directly. It counts down from the
     * interval given at construction and calls onTick each countDownInterval milliseconds until
     * onFinish.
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
            // Re-applies the disabled state on every tick and shows whole seconds left. For
            // example, 119500 ms left gives 119500 / 1000 = 119, followed by the unit string.
            verifyCodeButton.setEnabled(false);
            verifyCodeButton.setClickable(false);
            verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
            verifyCodeButton.setText((millisUntilFinished / 1000) + mContext.getResources().getString(R.string.second));
        }

    }

    /**
     * Puts the verify-code button back into its pressable "re-get" state. It is called when the
     * timer finishes, after a failed or unparsable code reply, and after transport errors.
     */
    private void resetVerifyCodeButton() {
        verifyCodeButton.setText(mContext.getResources().getString(R.string.register_verify_reget));
        verifyCodeButton.setClickable(true);
        verifyCodeButton.setEnabled(true);
        verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
    }

    @Override
    public void onDestroy() {
        // Removes the listener added in onCreate under the same key 1005, before the superclass
        // teardown runs.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1005, this);
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch(msg.what) {
            // event 1005 delivers a received verification code as a String
            case 1005:
                // The code field is filled only when the payload really is a String; any other
                // object is ignored, but focus still moves on.
                if (verifyCodeInput != null && msg.obj instanceof String) {
                    verifyCodeInput.setInputText((String) msg.obj);
                }
                // Moves focus to the password field, since the number and code are already in
                // place.
                if (passwordInput != null) {
                    passwordInput.setFocusable(true);
                    passwordInput.setFocusableInTouchMode(true);
                    passwordInput.requestFocus();
                    passwordInput.requestFocusFromTouch();
                }
                break;
            default:
                break;
        }
    }
    /**
     * A null or empty message shows nothing; otherwise it is shown in a simple dialog on this
     * activity.
     */
    private void showMessage(String msg){
        if(!TextUtils.isEmpty(msg)){
            DialogUtils.showMessageDialog((Activity)mContext, DialogUtils.createSimpleMessage(msg));
        }
    }

}
