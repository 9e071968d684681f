/*
 * Runs the second step of phone registration: the phone number arrives as the "telphone" intent
 * extra, the user requests an SMS code, types it and a password, accepts the license, and submits.
 * The code request goes through HttpClient2.getAsyncWithMap and, on a "0" reply, is handed to
 * mHandler, which starts CodeCountDownTimer to lock the code button for two minutes. Submission
 * calls requestRegist on the posts HttpClient2 and does not wait for it. The outcome comes back
 * later as UI event 1069 to handleUIEvent, which the activity subscribes to in onCreate and drops
 * in onDestroy. Event 1005 fills the code box with a received code string.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import okhttp3.Request;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.http2.HttpClient2.HttpCallback;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class MobileRegistActivity extends BaseActivity implements UIEventListener {
	private final static String TAG = MobileRegistActivity.class.getSimpleName();
	/**
	 * 2 × 60 × 1000 = 120000 ms, so with a 1000 ms interval the code button counts down from about
	 * 120 seconds before onFinish re-enables it.
	 */
	private static final int COUNTDOWN_MILLIS = 2 * 60 * 1000;//总时长
	/**
	 * The only message type mHandler acts on; it is sent from the send-code success branch.
	 */
	private static final int MSG_SEND_CODE_SUCCESS = 100001;

	private Context mContext;
	private InputBox passwordInput;
	private TextView phoneText;
	private EditText verifyCodeInput;
	private Button getCodeButton;
	private TextView messageText;
	private Button nextButton;
	private CheckBox agreeCheckBox;
	private TextView licenseLink;
	private LoadingView loadingView;
	private UserManager sessionManager;
	private SecondNavigationTitleView navigationView;

	/**
	 * Holds the "code" field of the send-code reply, which in the accepted branch is "0"; it is
	 * not what the user types.
	 */
	private String verifyCode;
	private CodeCountDownTimer verifyTimer;
	/**
	 * Bound to the looper of the thread that builds the activity, so starting the timer and
	 * editing messageText happen there even though the send-code reply arrives through an
	 * HttpClient2 callback.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_SEND_CODE_SUCCESS:
					// The timer is created once and reused, so a later successful request restarts
					// the same two-minute countdown.
					if (verifyTimer == null) {
						verifyTimer = new CodeCountDownTimer(COUNTDOWN_MILLIS, 1000);
					}
					verifyTimer.start();//开始计时
					messageText.setText(mContext.getString(R.string.veryfi_code_send_success_prompt));
					if (!TextUtils.isEmpty((String) msg.obj)) {
					}
					break;
				default:
					break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mobile_regist);
		mContext = this;
		String phone = getIntent().getStringExtra("telphone");
		// Closes the screen when the extra is missing or, after whitespace removal, is not a
		// mobile number according to StringUtils.isMobileNumber.
		if (TextUtils.isEmpty(phone) || !StringUtils.isMobileNumber(StringUtils.removeWhitespace(phone))) {
			finish();
		}
		initViews();
		initData();
		// Id 1069 carries the registration result and 1005 a received verification code; both are
		// handled in handleUIEvent and must be removed in onDestroy with the same ids.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1069, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1005, this);
		// Reports analytics event "20003" when this screen is created.
		MobclickAgent.onEvent(mContext, "20003");
		LogUtils.v("pao_stat", TAG + " report 20003");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initData() {
		// Shows the raw extra; both submission and the cached number strip whitespace from this
		// text later.
		phoneText.setText(getIntent().getStringExtra("telphone"));
		sessionManager = UserManager.getInstance();
	}

	private void initViews() {
		navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationView.setTitle(
				getResources().getString(R.string.register_setting_password));
		navigationView.setBackButtonVisible(false);
		navigationView.setActivityContext(this);
		navigationView.setBgColor(R.color.new_topic_color);
		navigationView.hideItemLine();

		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(false);
		loadingView.setVisibility(View.GONE);

		messageText = (TextView) findViewById(R.id.tv_msg);
		messageText.setVisibility(View.GONE);

		phoneText = (TextView) findViewById(R.id.tv_telphone_no);
		verifyCodeInput = (EditText) findViewById(R.id.et_verifycode);
		verifyCodeInput.setFilters(new InputFilter[]{new LengthFilter(6)});
		getCodeButton = (Button) findViewById(R.id.btn_verify_code);
		getCodeButton.setText(getResources().getString(R.string.rigister_getcode));
		getCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
		getCodeButton.setEnabled(true);
		getCodeButton.setClickable(true);

		passwordInput = (InputBox) findViewById(R.id.ib_register_password);
		passwordInput.setInputHint(mContext.getString(R.string.register_label_psw));
		passwordInput.getInputBox().setFilters(new InputFilter[]{new LengthFilter(16)});
		passwordInput.setParentLayoutBackground(R.color.transparent);
		// Replaces the key listener so the password field accepts only characters in the
		// input_password_only string, while still reporting a text-password input type, which
		// masks what is typed.
		passwordInput.getInputBox().setKeyListener(new DigitsKeyListener() {

			@Override
			public int getInputType() {
			    return (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}

			@Override
			protected char[] getAcceptedChars() {
				String acceptedStr =
						getResources().getString(R.string.input_password_only);
			    return acceptedStr.toCharArray();
			}
        });
		passwordInput.getInputBox().setLongClickable(false);
		nextButton = (Button) findViewById(R.id.bt_next);
		// Stays disabled until the two TextWatchers below see a six-character code and a password
		// of at least six characters.
		nextButton.setEnabled(false);
		nextButton.setClickable(false);
		getCodeButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				KeyboardUtils.hideSoftInput(mContext, verifyCodeInput);
				KeyboardUtils.hideSoftInput(mContext, passwordInput);

				// Locks the button in a "sending" state so a second tap cannot fire another
				// request before the reply; each failure path below calls resetGetCodeButton to
				// unlock it.
				getCodeButton.setText(
						getResources().getString(R.string.rigister_sending));
				getCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
				getCodeButton.setEnabled(false);
				getCodeButton.setClickable(false);

				try {
					Map<String, String> paramsMap = new HashMap<String, String>();
					String phoneNo = getIntent().getStringExtra("telphone");
					// The server gets the number without spaces, e.g. "123 456" is sent as
					// "123456".
					paramsMap.put("phoneMob", StringUtils.removeWhitespace(phoneNo));
					paramsMap.put("sendType", "1");
					HttpClient2.getAsyncWithMap("http://conn.service.example:8014/sendMessage.do", paramsMap, new HttpCallback() {

						@Override
						public void onError(Request request, IOException e) {
							getCodeButton.setEnabled(true);
							getCodeButton.setClickable(true);
							getCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
							getCodeButton.setText(
									getResources().getString(R.string.rigister_reget));
							ToastUtils.showShortToast(
									getResources().getString(R.string.network_disconnected));
							// Runs after the lines above, so the button ends with the
							// register_verify_reget text rather than rigister_reget.
							resetGetCodeButton();
						}

						@Override
						public void onSuccess(String result) {
							// An empty body leaves the button in its locked "sending" state,
							// because no branch below runs.
							if (!TextUtils.isEmpty(result)) {
								try {
									// Parses with HTML escaping off; a parse error or a null model
									// falls through to resetGetCodeButton.
									BaseModel baseMode = new com.google.gson.GsonBuilder().disableHtmlEscaping().create().fromJson(result, BaseModel.class);
									if (baseMode != null) {
										// "0" is the success code; any other code shows the
										// server's message in a dialog and unlocks the button.
										if (baseMode.getCode().equals("0")) {
											verifyCode = baseMode.getCode();
											Message message = new Message();
											message.what = MSG_SEND_CODE_SUCCESS;
											message.obj = verifyCode;
											// Hands off to mHandler so the countdown and the
											// prompt run on the handler's looper.
											mHandler.sendMessage(message);
										} else {
											resetGetCodeButton();
											showMessage(baseMode.getMessage());
										}
									} else {
										resetGetCodeButton();
									}
								} catch (Exception e) {
									resetGetCodeButton();
									e.printStackTrace();
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					getCodeButton.setEnabled(true);
					getCodeButton.setClickable(true);
					getCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
					getCodeButton.setText(
							getResources().getString(R.string.rigister_reget));
					// Covers exceptions thrown while building or issuing the request; as in
					// onError, the final button text comes from resetGetCodeButton.
					resetGetCodeButton();
				}
			}
		});
		agreeCheckBox = (CheckBox) findViewById(R.id.register_first_checkbox);
		licenseLink = (TextView) findViewById(R.id.register_first_linktxt);
		String contentStr = mContext.getString(R.string.register_first_link);
		StringBuilder strBuilder = new StringBuilder();
		strBuilder.append("<u>");
		strBuilder.append(contentStr);
		strBuilder.append("</u>");
		// Wraps the license label in <u> tags so that Html.fromHtml renders it underlined.
		licenseLink.setText(Html.fromHtml(strBuilder.toString()));
		licenseLink.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Bundle bundle = new Bundle();
				// Asks the opened license page to show a title bar.
				bundle.putBoolean("showTitleBar", true);
				LinkRouter.openActionUrlWithBundle(mContext, bundle,
												   "http://oss.service.example/client/license.html");
			}
		});

		nextButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				String phoneNo = phoneText.getText().toString();
				String psw = passwordInput.getInputText().toString();
				String verifyCode = verifyCodeInput.getText().toString();
				// Each field must be non-empty after trimming, so a password made only of spaces
				// counts as missing.
				boolean isAllCompleted = (!TextUtils.isEmpty(phoneNo) && phoneNo.trim().length() > 0)
										&& (!TextUtils.isEmpty(verifyCode) && verifyCode.trim().length() > 0)
										&& (!TextUtils.isEmpty(psw) && psw.trim().length() > 0);
				if (isAllCompleted) {
					// The checks run in this order and only the first failure is shown, e.g. a
					// five-letter password with the box unchecked reports the length prompt, not
					// the agreement prompt.
					if (!StringUtils.isMobileNumber(StringUtils.removeWhitespace(phoneNo))) {
						showMessage(mContext.getString(R.string.mobile_no_invalid_prompt));
					} else if (!psw.equals(StringUtils.removeWhitespace(psw))) {
						showMessage(mContext.getString(R.string.password_has_blank_invalid_prompt));
					} else if (StringUtils.removeWhitespace(psw).length() < 6) {
						showMessage(mContext.getString(R.string.password_length_less_prompt));
					} else if (!agreeCheckBox.isChecked()) {
						showMessage(mContext.getString(R.string.register_apply_input_disagree));
					} else {
						KeyboardUtils.hideSoftInput(mContext, verifyCodeInput);
						KeyboardUtils.hideSoftInput(mContext, passwordInput);
						// Stays disabled with the loading view shown until handleRegistResult
						// re-enables it on event 1069; the catch below undoes this if the call
						// throws.
						nextButton.setEnabled(false);
						nextButton.setClickable(false);
						loadingView.setVisibility(View.VISIBLE);
						try {
							Map<String, String> paramsMap = new HashMap<String, String>();
							paramsMap.put("accountType", "1");
							paramsMap.put("account", StringUtils.removeWhitespace(phoneNo));//注册帐号
							// The password is trimmed, then passed through
							// UserInfoCache.shortenAndEncode before it is sent.
							paramsMap.put("passwd", UserInfoCache.getInstance().shortenAndEncode(psw.trim()));//用户登录密码
							paramsMap.put("phoneCode", StringUtils.removeWhitespace(verifyCode));//验证码
							paramsMap.put("umengtoken", PaoMoApplication.getInstance().getDeviceToken());//友盟token
							paramsMap.put("unionid", "");
							com.obnoro.llb.posts.HttpClient2.getInstance().requestRegist(
									"https://conn.service.example:8014/regist.do", paramsMap);
						} catch (Exception e) {
							nextButton.setEnabled(true);
							nextButton.setClickable(true);
							loadingView.setVisibility(View.GONE);
						}
					}
				} else if (!TextUtils.isEmpty(verifyCode) && verifyCode.trim().length() != 0) {
					showMessage(mContext.getString(R.string.register_apply_input_incomplete));
				} else {
					showMessage(mContext.getString(R.string.verify_code_empty_tips));
				}
			}
		});
		verifyCodeInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Resets to disabled first, so every edit re-evaluates from scratch. The button is
				// enabled only when the code is exactly 6 characters and the password, with
				// whitespace removed, has at least 6.
				nextButton.setEnabled(false);
				nextButton.setClickable(false);
				nextButton.setBackgroundResource(R.drawable.common_bg_green);
				if (passwordInput != null) {
					boolean canEnabled = false;
					String pswStr = passwordInput.getInputBox().getText().toString();
					canEnabled =  !TextUtils.isEmpty(pswStr)
								&& StringUtils.removeWhitespace(pswStr).length() >= 6
								&& s.toString().length() == 6;
					if (canEnabled) {
						nextButton.setEnabled(true);
						nextButton.setClickable(true);
						nextButton.setBackgroundResource(R.drawable.bg_green_pressed);
					}
				}
			}
		});
		passwordInput.getInputBox().addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Mirrors the code watcher, but here the code is whitespace-stripped and must be 6
				// long, while the raw password must have at least 6 characters.
				nextButton.setEnabled(false);
				nextButton.setClickable(false);
				nextButton.setBackgroundResource(R.drawable.common_bg_green);
				if (verifyCodeInput != null) {
					boolean canEnabled = false;
					String verifyCodeStr = verifyCodeInput.getText().toString();
					canEnabled =  !TextUtils.isEmpty(verifyCodeStr)
								&& StringUtils.removeWhitespace(verifyCodeStr).length() == 6
								&& s.toString().length() >= 6;
					if (canEnabled) {
						nextButton.setEnabled(true);
						nextButton.setClickable(true);
						nextButton.setBackgroundResource(R.drawable.bg_green_pressed);
					}
				}
			}
		});
	}
    @Override
    public void onResume() {
        super.onResume();
        try {
        	// Analytics session tracking; exceptions are printed and ignored so they do not stop
        	// the resume.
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
		// Unregisters both ids added in onCreate so the session manager stops delivering events to
		// this destroyed activity.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1069, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1005, this);
		super.onDestroy();
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
			// Reads the result fields from the message bundle; success defaults to false and the
			// user id to 0 when absent.
			case 1069:
				Bundle bundle = msg.getData();
				boolean isSucceed = bundle.getBoolean("handler_key_success", false);
				LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);
				handleRegistResult(
						bundle.getInt("handler_key_user", 0),
						bundle.getString("handler_key_err_type"),
						bundle.getString("handler_key_code"),
						isSucceed);
				break;
			case 1005:
				// Only a String payload is accepted; setting the text fires the code TextWatcher,
				// which may enable the next button.
				if (verifyCodeInput != null && msg.obj instanceof String) {
					LogUtils.i("test", "verify code received");
					verifyCodeInput.setText((String) msg.obj);
				}
			default:
				break;
		}
	}

	/**
	 * Both outcomes restore the next button and hide the loading view. A failed request shows
	 * register_apply_fail. A completed one with resultCode "0" stores the stripped phone number
	 * for uId, posts message 1083 on the application's main handler and moves on; any other code
	 * shows errType when it is non-empty.
	 */
	private void handleRegistResult(int uId, String errType, String resultCode, boolean isSucceed) {
		LogUtils.d(TAG, "registApplyCallBackDispose --- uId = " + uId
				+ " --- errType = " + errType
				+ " --- isSucceed = " + isSucceed);
		if (!isSucceed) {
			nextButton.setEnabled(true);
			nextButton.setClickable(true);
			loadingView.setVisibility(View.GONE);
			showMessage(mContext.getString(R.string.register_apply_fail));
		} else {
			nextButton.setEnabled(true);
			nextButton.setClickable(true);
			loadingView.setVisibility(View.GONE);
			if (resultCode.equals("0")) {
				UserInfoCache.getInstance().updateMobileNo(uId,
						StringUtils.removeWhitespace(phoneText.getText().toString()));
				Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1083);
				PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
				navigateAfterRegist();
			} else {
				if (!TextUtils.isEmpty(errType)) {
					showMessage(errType);
				}
			}
		}
	}

	private void navigateAfterRegist() {
		// Opens the login user-info screen with no extras, then finishes so that back does not
		// return here.
		Bundle bundle = null;
		LinkRouter.openLoginUserInfo(this, bundle);
		finish();
	}

	private void resetGetCodeButton() {
		// The single place that restores the code button to its clickable "get again" state; used
		// by the failure paths and by the countdown's end.
		getCodeButton.setText(mContext.getResources().getString(R.string.register_verify_reget));
		getCodeButton.setClickable(true);
		getCodeButton.setEnabled(true);
		getCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode);
	}

	private void showMessage(String message) {
		// Empty or null messages are dropped silently; mContext is this activity, so the cast
		// holds.
		if (!TextUtils.isEmpty(message))
			DialogUtils.showMessageDialog((Activity) mContext,
					DialogUtils.createSimpleMessage(message));
	}

    /**
     * Drives the code button's lockout: each tick keeps it disabled and labels it with the whole
     * seconds left, e.g. 45300 ms left shows 45 plus the "second" string, and onFinish unlocks it.
     */
    private class CodeCountDownTimer extends CountDownTimer {

		public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			resetGetCodeButton();
		}

		@Override
		public void onTick(long millisUntilFinished) {
			getCodeButton.setEnabled(false);
			getCodeButton.setClickable(false);
			getCodeButton.setBackgroundResource(R.drawable.btn_rigister_getcode_pressed);
			getCodeButton.setText(millisUntilFinished / 1000
					+ mContext.getResources().getString(R.string.second));
		}

    }
}
