/*
 * Runs a screen where a logged-in user binds a mobile number by entering the number, a password
 * and a 6-digit SMS code. Tapping the code button calls UserRequests.sendMobileCode. A successful
 * reply stores the server's code in serverVerifyCode and starts a two-minute countdown on the
 * button. Tapping the bind button passes the inputs, serverVerifyCode and the encoded password to
 * UserManager.mobileBindApply. The bind result comes back later as UI event 1070 through the
 * session manager listener, which is registered in onCreate and removed in onDestroy, and
 * handleBindResult then either finishes the screen or shows a dialog.
 */
package com.obnoro.llb.activity;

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
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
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
import com.obnoro.llb.protomodle.AccountType;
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
 * Implements UIEventListener so the session manager can deliver events 1005 and 1070 to
 * handleUIEvent.
 */
public class MobileBindCommonActivity extends BaseActivity implements UIEventListener {

	private SecondNavigationTitleView titleView;
	private InputBox mobileInput;
	private InputBox passwordInput;
	private InputBox verifyCodeInput;
	private Button bindButton;
	private LoadingView loadingView;
	private Context mContext;
	private Button verifyCodeButton;
	private VerifyCodeTimer verifyCodeTimer;
	private LoginAccount loginAccount;
	/**
	 * Stays null until a send-code reply succeeds, and is then handed unchanged to
	 * mobileBindApply, so a bind made before any code reply passes null.
	 */
	private String serverVerifyCode; // 服务器用来检验的验证码
	private UserManager mobileBindManager;
	private static final String TAG = MobileBindCommonActivity.class.getSimpleName();
	/**
	 * Stays 0 when the launching intent has no EXTRA_BIND_FROM; it is only ever compared with
	 * BIND_FROM_1001.
	 */
	private int bindFrom = 0;
	public static final String EXTRA_BIND_FROM = "bind_from";
	public static final int BIND_FROM_1001 = 1001;
	public static final int BIND_FROM_1002 = 1002;
	public static final int BIND_FROM_1003 = 1003;

	// 验证码获取时间
	private static final int VERIFY_CODE_TIMEOUT = 2 * 60 * 1000; // 验证码获取时间：2分钟

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_bind_common);
		mContext = this;

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra(EXTRA_BIND_FROM)) {
			bindFrom = intent.getIntExtra(EXTRA_BIND_FROM, 0);
		}

		// initViews must run before setupInputWatchers because the watchers use the InputBox
		// fields it assigns; initData supplies the loginAccount that handleBindResult reads.
		initViews();
		initData();
		setupInputWatchers();

		// Both ids must be removed again in onDestroy with the same listener, or the session
		// manager keeps calling a destroyed activity.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1005, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1070, this);
	}

	/**
	 * All three watchers test the same condition: 11 characters after whitespace removal that
	 * isMobileNumber accepts, a trimmed code of exactly 6 digits, and a password of 6 to 16
	 * non-whitespace characters. Only the mobile watcher greys the button first; the code and
	 * password watchers can only enable it.
	 */
	private void setupInputWatchers() {
		mobileInput.getInputBox().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
					// Resetting before the test means any mobile edit that breaks the condition
					// turns the button grey and disabled again.
					bindButton.setEnabled(false);
					bindButton.setClickable(false);
					bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
					// Example: mobile 11 digits accepted by isMobileNumber, code "123456" and
					// password "abc123" give length 6 and enable the button; the password "abc12"
					// has length 5 and leaves it grey.
					if (StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11
							&& StringUtils.isMobileNumber(mobileInput.getInputText())&&verifyCodeInput.getInputText().trim().length()==6
							&&TextUtils.isDigitsOnly(verifyCodeInput.getInputText())&& 
							StringUtils.removeWhitespace(passwordInput.getInputText()).length() >= 6 &&StringUtils.removeWhitespace(passwordInput.getInputText()).length() <= 16) {
						bindButton.setEnabled(true);
						bindButton.setClickable(true);
						bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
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

				if (StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11
						&& StringUtils.isMobileNumber(mobileInput.getInputText())&&verifyCodeInput.getInputText().trim().length()==6
						&&TextUtils.isDigitsOnly(verifyCodeInput.getInputText())&& 
						StringUtils.removeWhitespace(passwordInput.getInputText()).length() >= 6&&StringUtils.removeWhitespace(passwordInput.getInputText()).length() <= 16) {
					bindButton.setEnabled(true);
					bindButton.setClickable(true);
					bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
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

				if (StringUtils.removeWhitespace(mobileInput.getInputText()).length() == 11
						&& StringUtils.isMobileNumber(mobileInput.getInputText())&&verifyCodeInput.getInputText().trim().length()==6
						&&TextUtils.isDigitsOnly(verifyCodeInput.getInputText())&&
						StringUtils.removeWhitespace(passwordInput.getInputText()).length() >= 6&&StringUtils.removeWhitespace(passwordInput.getInputText()).length() <= 16) {
					bindButton.setEnabled(true);
					bindButton.setClickable(true);
					bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
				}
			}
		});
	}

	/**
	 * super is not called, so nothing is added to outState here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initData() {
		mobileBindManager = UserManager.getInstance();
		// Read once; handleBindResult later takes the uin from this object when updating the
		// cache.
		loginAccount = AccountManager.getLoginAccount();
	}

	private void initViews() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.title_mobile_bind_common));
		titleView.setBackButtonVisible(false);
		titleView.setActivityContext(this);

		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(false);
		// Hidden at start; the bind failure paths set it to GONE again.
		loadingView.setVisibility(View.GONE);
		// 手机号
		mobileInput = (InputBox) findViewById(R.id.txt_mobile_no);
		mobileInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Capping input at 11 characters means the watchers' length == 11 check is met only by a
		// complete entry.
		mobileInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(11) });
		mobileInput.setInputHint(mContext.getString(R.string.register_input_hint_mobile));
		mobileInput.setParentLayoutBackground(R.color.white);
		mobileInput.setPWViewVisibility(View.GONE);

		// 密码
		passwordInput = (InputBox) findViewById(R.id.txt_psw);
		passwordInput.setInputHint(mContext.getString(R.string.register_label_psw));
		passwordInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(16) });
		passwordInput.setParentLayoutBackground(R.color.transparent);
		// Restricts typed characters to those in the input_password_only string resource, while
		// the returned input type keeps the text masked as a password.
		DigitsKeyListener inputPasswordKeyListener = new DigitsKeyListener() {

			@Override
			public int getInputType() {
				return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
			}

			@Override
			protected char[] getAcceptedChars() {
				return getResources().getString(R.string.input_password_only).toCharArray();
			}
		};
		passwordInput.getInputBox().setKeyListener(inputPasswordKeyListener);
		// Turning off long-press on the field stops the selection and paste menu, so only accepted
		// keys reach the password.
		passwordInput.getInputBox().setLongClickable(false);
		
		//验证码
		verifyCodeInput=(InputBox)findViewById(R.id.txt_verify_code);
		verifyCodeInput.setInputHint(mContext.getString(R.string.register_label_verify_code));
		verifyCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(6) });//验证码为6位
		verifyCodeInput.setParentLayoutBackground(R.color.transparent);
		verifyCodeInput.getInputBox().setLongClickable(false);
		verifyCodeInput.setPWViewVisibility(View.GONE);

		bindButton = (Button) findViewById(R.id.btn_bind);
		bindButton.setEnabled(false);
		bindButton.setClickable(false);
		bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
		// Checks run in order and only the first failure shows its dialog. Example: password "ab
		// cdef" differs from its whitespace-free form "abcdef", so the blank-character message
		// appears before any length check.
		bindButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// True only when all three fields hold something other than whitespace; otherwise
				// the incomplete-input message is shown.
				boolean judgment = (!TextUtils.isEmpty(mobileInput.getInputText()) && mobileInput.getInputText().toString().trim().length() > 0)
						&& (!TextUtils.isEmpty(passwordInput.getInputText()) && passwordInput.getInputText().toString().trim().length() > 0)
						&& (!TextUtils.isEmpty(verifyCodeInput.getInputText()) && verifyCodeInput.getInputText().toString().trim().length() > 0);
				if (judgment) {
					if (!StringUtils.isMobileNumber(mobileInput.getInputText().toString().trim())) {
						showErrorMessage(mContext.getString(R.string.mobile_no_invalid_prompt));
					} else if (!passwordInput.getInputText().equals(StringUtils.removeWhitespace(passwordInput.getInputText()))) {
						showErrorMessage(mContext.getString(R.string.password_has_blank_invalid_prompt));
					} else if (passwordInput.getInputText().toString().trim().length() < 6) {
						showErrorMessage(mContext.getString(R.string.password_length_less_prompt));
					}else if(verifyCodeInput.getInputText().toString().trim().length()<6){
						showErrorMessage("手机验证码不能少于6位");
					} else {
						KeyboardUtils.hideSoftInput(mContext, mobileInput);
						KeyboardUtils.hideSoftInput(mContext, passwordInput);
						KeyboardUtils.hideSoftInput(mContext, verifyCodeInput);
						// Disabled before the request so a second tap cannot send a duplicate
						// bind; handleBindResult or the catch below re-enables it.
						bindButton.setEnabled(false);
						bindButton.setClickable(false);
						bindButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
						try {
							// AT_MOBILE, the trimmed number and code, an empty fourth argument,
							// the stored server code and the password after trim and
							// shortenAndEncode are passed in that order.
							mobileBindManager.mobileBindApply(AccountType.AT_MOBILE, mobileInput.getInputText().trim(), verifyCodeInput.getInputText().toString().trim(), "", serverVerifyCode,
									UserInfoCache.getInstance().shortenAndEncode(passwordInput.getInputText().trim()));
						} catch (Exception e) {
							// Runs only when the call throws at once; a normal outcome arrives
							// later as event 1070.
							bindButton.setEnabled(true);
							bindButton.setClickable(true);
							bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
							loadingView.setVisibility(View.GONE);
						}
					}
				} else {
					showErrorMessage(mContext.getString(R.string.mobile_bind_apply_input_incomplete));
				}
			}
		});
		
		//获取验证码
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the mobile field must be non-blank and valid before a code can be
				// requested.
				boolean judgment = !TextUtils.isEmpty(mobileInput.getInputText()) && mobileInput.getInputText().toString().trim().length() > 0;
				if (judgment) {
					if (!StringUtils.isMobileNumber(mobileInput.getInputText().toString().trim())) {
						showErrorMessage(mContext.getString(R.string.mobile_no_invalid_prompt));
					} else {
						// Shows the sending state and locks the button until the callback or the
						// countdown releases it.
						verifyCodeButton.setText(getResources().getString(R.string.rigister_sending));
						verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
						verifyCodeButton.setTextColor(getResources().getColor(R.color.white));
						verifyCodeButton.setEnabled(false);
						verifyCodeButton.setClickable(false);
						// The trimmed number is passed both to the callback factory and as the
						// request target, with VR_BIND as the reason.
						try {
							// 发送验证码
							UserRequests.sendMobileCode(mContext, createSendCodeCallback(mobileInput.getInputText().toString().trim()), mobileInput.getInputText()
									.toString().trim(), VerifyReason.VR_BIND);
						} catch (Exception e) {
							e.printStackTrace();
							verifyCodeButton.setEnabled(true);
							verifyCodeButton.setClickable(true);
							verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_reget);
							verifyCodeButton.setTextColor(getResources().getColor(R.color.common_gray_color333333));
							verifyCodeButton.setText(getResources().getString(R.string.rigister_reget));
							// resetVerifyCodeButton runs after the lines above and replaces their
							// text with register_verify_reget.
							resetVerifyCodeButton();
						}
					}
				} else {
					showErrorMessage(mContext.getString(R.string.mobile_bind_apply_verify_code_mobile_empty));
				}
			}
		});

	}

	/**
	 * 发送短信验证码-回调
	 * 
	 * @param mobileNo
	 *            手机号
	 */
	private LoginStateChecker.DataCallback createSendCodeCallback(final String mobileNo) {
		// onError restores the button and toasts the error text. onDataReceived decodes the Wire
		// Response and branches on head.ret; every path except success makes the button tappable
		// again.
		return new LoginStateChecker.DataCallback() {

			@Override
			public void onError(String errorInfo) {
				verifyCodeButton.setEnabled(true);
				verifyCodeButton.setClickable(true);
				verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_reget);
				verifyCodeButton.setTextColor(getResources().getColor(R.color.common_gray_color333333));
				verifyCodeButton.setText(getResources().getString(R.string.rigister_reget));
				ToastUtils.showToast(errorInfo, Toast.LENGTH_LONG);
				resetVerifyCodeButton();
			}

			@Override
			public void onDataReceived(byte[] data) {
				try {
					Wire wire = new Wire();
					// The outer Response is parsed first, and its body bytes are parsed again as
					// UserGetMobileCodeResp only on success.
					Response msgAccount = wire.parseFrom(data, Response.class);
					Response.ResponseHead responseHead = msgAccount.head;
					LogUtils.d("pao_protocal", "resetPasswordApplyVerifyCodeCallBack : responseHead=" + responseHead);
					if (null != responseHead) {
						if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
							UserGetMobileCodeResp mobileCodeResp = wire.parseFrom(msgAccount.body.toByteArray(), UserGetMobileCodeResp.class);
							if (null != mobileCodeResp) {
								serverVerifyCode = mobileCodeResp.code;
							}
							// Created once and reused; calling start again restarts the two-minute
							// countdown from the beginning.
							if (verifyCodeTimer == null) {
								verifyCodeTimer = new VerifyCodeTimer(VERIFY_CODE_TIMEOUT, 1000);
							}
							verifyCodeTimer.start();
							ToastUtils.showShortToast(mContext.getString(R.string.veryfi_code_send_success_prompt));
						} else if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_MBERR.getValue()) { // 手机号非法
							resetVerifyCodeButton();
							showErrorMessage(mContext.getString(R.string.mobile_bind_apply_fail_mobileno_error));
						} else if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SENDFAIL.getValue() && responseHead.retmsg.equals("FREQUENCE_ERROR")) {
							resetVerifyCodeButton();
							showErrorMessage(mContext.getString(R.string.register_apply_fail_frequently));
						}

						else { // 获取验证码失败
							resetVerifyCodeButton();
							// The server-derived message is preferred, and an empty one falls back
							// to the generic code-failure text.
							String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
							if (TextUtils.isEmpty(errorMessage)) {
								showErrorMessage(mContext.getString(R.string.mobile_bind_apply_verify_code_fail));
							} else {
								showErrorMessage(errorMessage);
							}
						}
					} else {
						resetVerifyCodeButton();
						ToastUtils.showShortToast(R.string.mobile_bind_apply_verify_code_fail);
					}
				} catch (Exception e) {
					// Malformed bytes or a missing body end here with the generic failure toast
					// and a reset button.
					resetVerifyCodeButton();
					ToastUtils.showShortToast(R.string.mobile_bind_apply_verify_code_fail);
					e.printStackTrace();
				}
			}

		};
	}

	@Override
	public void onResume() {
		super.onResume();
		try {
			// Analytics calls are wrapped so a failure there cannot crash the screen's lifecycle.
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
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1005, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1070, this);
		super.onDestroy();
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
			case 1005: {
				// The instanceof check also rejects a null obj, so only a String payload is
				// written into the code field.
				if (verifyCodeInput != null && msg.obj instanceof String) {
					verifyCodeInput.setInputText((String) msg.obj);
				}
			}
				break;
			case 1070:
				// Missing keys fall back to false and 0, and the head may be absent (null);
				// handleBindResult copes with a null head.
				Bundle resultBundle = msg.getData();
				boolean isSucceed = resultBundle.getBoolean("handler_key_success", false);
				LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);
				int errType = resultBundle.getInt("handler_key_err_type", 0);
				Response.ResponseHead head = (Response.ResponseHead) resultBundle.getSerializable("handler_key_response_head");
				handleBindResult(errType, head, isSucceed);
				break;
		}
	}

	/**
	 * Both branches re-enable the bind button and hide the loading view. isSucceed false always
	 * shows the generic failure; otherwise errType selects success, a specific message, or the
	 * server message from head.
	 */
	private void handleBindResult(int errType, Response.ResponseHead head, boolean isSucceed) {
		LogUtils.d(TAG, "mobileBindApplyCallBackDispose --- errType = " + errType + " --- isSucceed = " + isSucceed);
		if (!isSucceed) {
			bindButton.setEnabled(true);
			bindButton.setClickable(true);
			bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
			loadingView.setVisibility(View.GONE);
			showErrorMessage(mContext.getString(R.string.mobile_bind_apply_fail));
		} else {
			bindButton.setEnabled(true);
			bindButton.setClickable(true);
			bindButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
			loadingView.setVisibility(View.GONE);
			if (errType == ErrMsgUser.EM_USER_SUC.getValue()) {
				// The uin is cast to int, and the number is read again from the input box, which
				// still holds the value that was submitted.
				UserInfoCache.getInstance().updateMobileNo((int) loginAccount.getUin(), mobileInput.getInputText().trim());
				ToastUtils.showShortToast(R.string.mobile_bind_apply_success);
				// Message 1085 is posted to the application's main handler before finish, so other
				// screens receive it after this one closes.
				Message msgEvent = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
				PaoMoApplication.getInstance().getMainHandler().sendMessage(msgEvent);
				if (bindFrom == BIND_FROM_1001) {
				}
				finish();
			} else if (errType == ErrMsgUser.EM_USER_MBCODE.getValue()) {
				showErrorMessage(mContext.getString(R.string.mobile_bind_apply_fail_verify_code_err));
			} else if (errType == ErrMsgUser.EM_USER_DUP.getValue()) {
				showErrorMessage(mContext.getString(R.string.mobile_bind_apply_fail_dup));
			} else if (errType == ErrMsgUser.EM_USER_MBERR.getValue()) {
				showErrorMessage(mContext.getString(R.string.mobile_bind_apply_fail_mobileno_error));
			} else {
				// With a null head the message stays null and the generic bind-failure text is
				// used.
				String errorMessage = null;
				if (head != null) {
					errorMessage = UserRequests.getErrorMessage(mContext, head);
				}
				if (TextUtils.isEmpty(errorMessage)) {
					showErrorMessage(mContext.getString(R.string.mobile_bind_apply_fail));
				} else {
					showErrorMessage(errorMessage);
				}
			}
		}
	}

	/**
	 * 对话框显示错误信息
	 * 
	 * @param errorMessage
	 *            错误信息
	 */
	private void showErrorMessage(String errorMessage) {
		// Null or empty text shows no dialog; the cast holds because mContext is always this
		// activity.
		if (!TextUtils.isEmpty(errorMessage)) {
			DialogUtils.showMessageDialog((Activity) mContext, DialogUtils.createSimpleMessage(errorMessage));
		}
	}

	/** 重置验证码按钮 */
	private void resetVerifyCodeButton() {
		verifyCodeButton.setText(mContext.getResources().getString(R.string.register_verify_reget));
		verifyCodeButton.setClickable(true);
		verifyCodeButton.setEnabled(true);
		verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_reget);
		verifyCodeButton.setTextColor(mContext.getResources().getColor(R.color.common_gray_color333333));
	}

	/**
	 * Non-static so the ticks can update this activity's verifyCodeButton directly.
	 */
	private class VerifyCodeTimer extends CountDownTimer {

		public VerifyCodeTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the button is unlocked for another request.
			resetVerifyCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Each tick locks the button again and writes the whole seconds left; 45300 ms gives
			// "45" followed by the second string.
			verifyCodeButton.setEnabled(false);
			verifyCodeButton.setClickable(false);
			verifyCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
			verifyCodeButton.setTextColor(getResources().getColor(R.color.white));
			verifyCodeButton.setText(millisUntilFinished / 1000 + mContext.getResources().getString(R.string.second));
		}
	}
}
