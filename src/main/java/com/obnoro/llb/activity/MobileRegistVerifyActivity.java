/*
 * Collects the SMS verification code and an optional invite code so a user can finish registering
 * with the phone number and password passed in the launching intent. onCreate sets up the two
 * inputs and the buttons, reads the intent extras and closes the screen when the number or
 * password is empty. It then subscribes to session events 1005 (a code to drop into the
 * verification input) and 1068 (the outcome of the registration request), and unsubscribes in
 * onDestroy. On a 1068 success it saves the account, posts message 1082 to the application's main
 * handler and opens the main tab; on any error it shows a message dialog. CodeCountDownTimer locks
 * the verification-code button for 120 seconds and resetVerifyButton unlocks it.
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
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.adapter.LinkTarget.LinkTargetType;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.manager.DataManager;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.net.UserRequests;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;

/**
 * 输入验证码和邀请码页面
 */
public class MobileRegistVerifyActivity extends Activity implements UIEventListener {
	private static final String TAG = MobileRegistVerifyActivity.class.getSimpleName();

    private SecondNavigationTitleView titleView;
	/**
	 * What-code queued from onCreate with the invite code from the intent as its obj.
	 */
	private final static int MSG_FILL_INVITE_CODE = 100001;

	//倒数120秒
    private static final int COUNTDOWN_MILLIS = 120000;
    
    
    /**
     * Always this activity; showToast casts it back to Activity, so it must not be replaced by
     * another kind of Context.
     */
    Context context;
    
    //手机号码标签
    TextView mobileNoView;
    //消息通知标签
    TextView messageView;
  
    /**
     * Built at field initialisation, so it exists before onCreate queues MSG_FILL_INVITE_CODE on
     * it.
     */
    Handler handler = new RegistHandler(this);
  
    //获取验证码按钮
    Button verifyCodeButton;
 
    
    //注册按钮
    Button signupButton;
 
    
    //显示下方的等待
    LoadingView loadingView;
    
    //验证码输入
    InputBox verifyCodeInput;
    
  //邀请码输入
    InputBox inviteCodeInput;
    
    //输入的手机号
    String mobileNo;
    
    //输入的密码
    String password;

    //管理用户的数据
    DataManager userManager;
    
    //邀请码
    private String inviteCode;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView adds content, so this has to
		// stay above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Forces the status bar to stay visible even though the title bar is removed.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);  
		
		setContentView(R.layout.activity_mobile_regist_verify);
		
		// Must be assigned before the input setup below, which calls context.getString and
		// ScreenUtils.dip2px(context, ...).
		context=this;
        
		titleView=(SecondNavigationTitleView)findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.title_register_verify));
		titleView.hideRightButton();
		titleView.setActivityContext(this);
		
		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(false);
		loadingView.setVisibility(View.GONE);
		messageView = (TextView) findViewById(R.id.tv_msg);
		mobileNoView=(TextView)findViewById(R.id.tv_msg_mobile_no);
		
		verifyCodeInput = (InputBox) findViewById(R.id.txt_verify_code);
		verifyCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
		// Digits only, at most 8 characters, for the verification code.
		verifyCodeInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(8) });
		verifyCodeInput.setInputHint(context.getString(R.string.register_label_verify_code));
		verifyCodeInput.setParentLayoutBackground(R.color.transparent);
		// 15dp of horizontal padding converted to pixels for the current screen density.
		verifyCodeInput.getInputBox().setPadding(ScreenUtils.dip2px(context, 15.0F), 0, ScreenUtils.dip2px(context, 15.0F), 0);
		
		inviteCodeInput=(InputBox)findViewById(R.id.txt_invite_code);
	    inviteCodeInput.setInputHint(context.getString(R.string.register_label_invite_code));
		inviteCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_TEXT);
		// The invite code accepts free text of up to 16 characters.
		inviteCodeInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(16) });
		inviteCodeInput.getInputBox().setPadding(ScreenUtils.dip2px(context, 15.0F), 0, ScreenUtils.dip2px(context, 15.0F), 0);
	
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
		
		signupButton = (Button) findViewById(R.id.btn_signup);
        signupButton.setOnClickListener(new SignupClickListener2(this));
		
		Intent intent = getIntent();
        if (intent != null) {
        	// The extra may be absent, so inviteCode and the prefilled input may be null.
        	inviteCode=intent.getStringExtra("INTENT_PARAM_REG_INVITE_CODE");
        	inviteCodeInput.setInputText(inviteCode);
        	mobileNo = intent.getStringExtra("INTENT_PARAM_REG_MOBILE_NO");
            password = intent.getStringExtra("INTENT_PARAM_REG_PWD");

            LogUtils.d(TAG, "onCreate, mMobileNo=" + mobileNo + ", mInviteCodeContent=" + inviteCode);
        }
        
        // finish() only schedules the close; the rest of onCreate still runs, so both listeners
        // are still added and onDestroy still removes them.
        if (TextUtils.isEmpty(mobileNo) || TextUtils.isEmpty(password))
        {
            finish();
        }
        
        initManager();
        // 1005: 剪贴板邀请码事件，1068: 注册提交回调事件
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1005, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1068, this);

        // The invite code is queued on the handler rather than applied here, so it is processed
        // after onCreate returns; obj may be null.
        Message msg = new Message();
		msg.what = MSG_FILL_INVITE_CODE;
		msg.obj = inviteCode;
		handler.sendMessage(msg);

	}

	/**
	 * Does not call super, so nothing, not even view state, goes into the bundle; a recreated
	 * screen starts again from the intent extras.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	/**
     * 初始化用户管理器
     */
    private void initManager() {
    	// Shared singleton instance, not owned by this screen.
    	userManager = DataManager.getInstance();
    }

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
	}

	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false leaves menu selections to default handling.
		return false;
    }

	/**
	 * Repeats the view wiring from onCreate; it reads context, so context must already be set when
	 * it runs.
	 */
	private void initViews() {
	
		titleView=(SecondNavigationTitleView)findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.title_register_verify));
		titleView.hideRightButton();
		titleView.setActivityContext(this);
		
		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(false);
		loadingView.setVisibility(View.GONE);
		messageView = (TextView) findViewById(R.id.tv_msg);
		mobileNoView=(TextView)findViewById(R.id.tv_msg_mobile_no);
		
		verifyCodeInput = (InputBox) findViewById(R.id.txt_verify_code);
		verifyCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_NUMBER);
		verifyCodeInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(8) });
		verifyCodeInput.setInputHint(context.getString(R.string.register_label_verify_code));
		verifyCodeInput.setParentLayoutBackground(R.color.transparent);
		verifyCodeInput.getInputBox().setPadding(ScreenUtils.dip2px(context, 15.0F), 0, ScreenUtils.dip2px(context, 15.0F), 0);
		
		inviteCodeInput=(InputBox)findViewById(R.id.txt_invite_code);
	    inviteCodeInput.setInputHint(context.getString(R.string.register_label_invite_code));
		inviteCodeInput.getInputBox().setInputType(InputType.TYPE_CLASS_TEXT);
		inviteCodeInput.getInputBox().setFilters(new InputFilter[] { new LengthFilter(16) });
		inviteCodeInput.getInputBox().setPadding(ScreenUtils.dip2px(context, 15.0F), 0, ScreenUtils.dip2px(context, 15.0F), 0);
	
		verifyCodeButton = (Button) findViewById(R.id.btn_verify_code);
		verifyCodeButton.setOnClickListener(new VerifyCodeClickListener(this));
		
		signupButton = (Button) findViewById(R.id.btn_signup);
        signupButton.setOnClickListener(new SignupClickListener2(this));
	}

	 /** 创建用户注册回调对象 */
    private LoginStateChecker.DataCallback createRegistCallback() {
    	// Each call returns a new callback object bound to this activity.
    	return new RegistApplyCallback(this);
    }
  
    
    /** 注册提交返回的数据处理 */
    private void onRegistApplyResult(int uid, int errtype, Response.ResponseHead rsphead, boolean isSuccess) {
    	
    	// Both the failure and the success branches first re-enable the signup button and hide the
    	// loading view, so the user can retry whatever the outcome.
    	LogUtils.d(TAG, "registApplyCallBackDispose --- uId = " + uid + " --- errType = " + errtype + " --- isSucceed = " + isSuccess);
    	if (!isSuccess) {
    		signupButton.setEnabled(true);
            signupButton.setClickable(true);
            loadingView.setVisibility(View.GONE);
            
            showToast(context.getString(R.string.register_apply_fail));
        } 
    	else {
    		/* 提交结束取消登录中动画 */
    		signupButton.setEnabled(true);
            signupButton.setClickable(true);
            loadingView.setVisibility(View.GONE);
            
    		// With a successful submit, errtype picks the outcome: success, a wrong verification
    		// code, a duplicate account, a bad phone number, or any other code that falls to the
    		// server message.
    		if(errtype==ErrMsgUser.EM_USER_SUC.getValue()) {
    			/* 注册成功，保存账号 */
                UserInfoCache.getInstance();
                // Only the uid and the trimmed phone number are saved; every other account field
                // is blank or 0.
                UserInfoCache.getInstance().saveAccount(uid, "", mobileNo.trim(), "", 0, "");
                
                // The 1082 notice goes to the application-wide handler before this screen
                // navigates away and closes.
                Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1082);
                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                //跳转到链接界面
                navigateToLinkAndFinish();
    		}
    		else if (errtype == ErrMsgUser.EM_USER_MBCODE.getValue()) {
    			//验证码有误
                showToast(context.getString(R.string.register_apply_fail_verify_code_err));
            } 
    		else if (errtype == ErrMsgUser.EM_USER_DUP.getValue()) {
    			//用户名已存在
                showToast(context.getString(R.string.register_apply_fail_dup));
            } 
    		else if (errtype == ErrMsgUser.EM_USER_MBERR.getValue()) {
    			//手机号码错误
                showToast(context.getString(R.string.register_apply_fail_mobileno_error));
    		}
    		else {
	            /* 提交失败 */
	            String strMsg = null;
	            // For unlisted error types the response head may supply a server message; if it is
	            // null or yields an empty text, the generic failure string is shown instead.
	            if (rsphead != null) {
	                strMsg = UserRequests.getErrorMessage(context, rsphead);
	            }
	
	            if (TextUtils.isEmpty(strMsg)) {
	                showToast(context.getString(R.string.register_apply_fail));
	            } else {
	            	showToast(strMsg);
	            }
	        }
    	}
    }
    
    
    /**
     * Opens the main tab with a LOCAL target and no extra data, then finishes so Back does not
     * return to this verification step.
     */
    private void navigateToLinkAndFinish() {
    	LinkRouter.openMainTab(context, LinkTargetType.LOCAL, null);
    	finish();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// Analytics session start; any exception is caught and printed so it cannot break the
		// lifecycle callback.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the analytics call in onResume.
		try {
			MobclickAgent.onPause(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onDestroy() {
		// Unsubscribes both events before super.onDestroy, so no later 1005 or 1068 reaches a
		// destroyed screen.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1005, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1068, this);
		super.onDestroy();
	}
	
	CodeCountDownTimer countDownTimer;
	
    final class CodeCountDownTimer extends CountDownTimer {
        public CodeCountDownTimer() {
            // 120000 ms total with a tick every 1000 ms, so the label counts down about once per
            // second for two minutes.
            super(COUNTDOWN_MILLIS, 1000);
        }
    
        @Override
        public final void onFinish() {
             // When the countdown ends, the button is put back to its clickable state.
             resetVerifyButton();
        }
    
        @Override
        public final void onTick(final long millisUntilFinished) {
            // Every tick disables the button again, so it cannot be pressed during the countdown.
            verifyCodeInput.setClickable(false);
            
            verifyCodeButton.setEnabled(false);
            verifyCodeButton.setClickable(false);
            // Integer division drops the fraction: 95400 ms left shows "95" followed by the
            // localized seconds unit.
            verifyCodeButton.setText(millisUntilFinished / 1000 + context.getResources().getString(R.string.second));

        }
    }

    /** 恢复验证码按钮 */
    private void resetVerifyButton() {
    	
    	// Restores the original label, the enabled state, the green background and the text
    	// colour; the code input stays non-clickable, as it is while the timer ticks.
    	verifyCodeButton.setText(context.getResources().getString(R.string.register_verify_code));
    	verifyCodeButton.setClickable(true);
    	verifyCodeButton.setEnabled(true);
    	verifyCodeButton.setBackgroundResource(R.drawable.btn_green_selector);
    	verifyCodeButton.setTextColor(context.getResources().getColor(R.color.btn_green_text_color));
    	verifyCodeInput.setClickable(false);
    }
    
    /**
     * 处理UI事件
     */
    @Override
    public void handleUIEvent(Message msg) {
        // Called for the session events this screen subscribed to in onCreate; any other code is
        // ignored.
        switch (msg.what) {
        
        case 1005: 
    		// Fills the verification input only when it exists and obj is a String; any other
    		// payload is dropped.
    		if(verifyCodeInput!=null)
    		  if (msg.obj instanceof String) {
			      verifyCodeInput.setInputText((String) msg.obj);
			  }
    		break;
            
        case 1068: {
            // Reads the result from the message bundle; a missing success flag defaults to false
            // and is treated as a failed submit, and missing ints default to 0.
            final Bundle data = msg.getData();
            final boolean isSucceed = data.getBoolean("handler_key_success", false);
            LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);
                
                final int uId = data.getInt("handler_key_user", 0);
                final int errType = data.getInt("handler_key_err_type", 0);
                // Can be null; the generic-error branch below checks for that.
                final Response.ResponseHead rspHead = (Response.ResponseHead) data.
                		getSerializable("handler_key_response_head");
                LogUtils.d(TAG, "registApplyCallBackDispose --- uId = " + uId + " --- errType = " + errType + " --- isSucceed = " + isSucceed);


                /* 提交失败 */
                if (!isSucceed) {
                	signupButton.setEnabled(true);
                    signupButton.setClickable(true);
                    loadingView.setVisibility(View.GONE);
                    
                    showToast(context.getString(R.string.register_apply_fail));
                } 
                else {
                    /* 提交结束取消登录中动画 */
                	signupButton.setEnabled(true);
                    signupButton.setClickable(true);
                    loadingView.setVisibility(View.GONE);
                    
                    // Same outcome mapping as onRegistApplyResult: success saves the account and
                    // navigates, and each known error code shows its own message.
                    if(errType==ErrMsgUser.EM_USER_SUC.getValue()) {
            			/* 注册成功，保存账号 */
                        UserInfoCache.getInstance();
                        UserInfoCache.getInstance().saveAccount(uId, "", mobileNo.trim(), "", 0, "");
                        
                        // Named msg2 because msg is already the method parameter.
                        Message msg2 = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1082);
                        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg2);
                        //跳转到链接界面
                        navigateToLinkAndFinish();
            		}
            		else if (errType == ErrMsgUser.EM_USER_MBCODE.getValue()) {
            			//验证码有误
                        showToast(context.getString(R.string.register_apply_fail_verify_code_err));
                    } 
            		else if (errType == ErrMsgUser.EM_USER_DUP.getValue()) {
            			//用户名已存在
                        showToast(context.getString(R.string.register_apply_fail_dup));
                    } 
            		else if (errType == ErrMsgUser.EM_USER_MBERR.getValue()) {
            			//手机号码错误
                        showToast(context.getString(R.string.register_apply_fail_mobileno_error));
            		}
            		else {
            			/* 提交失败 */
        	            String strMsg = null;
        	            if (rspHead != null) {
        	                // Server-supplied text is used only when non-empty; otherwise the
        	                // generic failure message is shown.
        	                strMsg = UserRequests.getErrorMessage(context, rspHead);
        	            }
        	
        	            if (TextUtils.isEmpty(strMsg)) {
        	                showToast(context.getString(R.string.register_apply_fail));
        	            } else {
        	            	showToast(strMsg);
        	            }
        	        }
                   
                }
        }
            break ;
        default:
            break;
        }
    }
    
    /**
     * Shows a message dialog rather than a toast; null or empty text is ignored, so callers need
     * no check.
     */
    final void showToast(String msg) {
    	if(!TextUtils.isEmpty(msg)) {
    		DialogUtils.showMessageDialog((Activity)context, DialogUtils.createSimpleMessage(msg));
    	}
    }

}
