/*
 * Collects feedback text and submits it after a bind step, showing a loading view until the result
 * comes back. The toolbar's right button checks the text length, then asks BindMEntryManager to
 * run the SEND_FEEDBACK bind. On success the callback checks the text again and hands it to
 * DataManager.sendFeedback. The outcome returns as UI event 1072, registered in initManager and
 * removed in onDestroy, which hides the loading view and either closes the screen or shows an
 * error toast.
 */
package com.obnoro.llb.activity;

import android.text.TextUtils;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UpdateResponse;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.bind.entry.BindItemCategory;
import com.obnoro.llb.bind.entry.BindMEntryManager;
import com.obnoro.llb.bind.entry.BindMEntryManager.ApplyCallback;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.manager.DataManager;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity implements UIEventListener {
	static final String TAG = FeedbackActivity.class.getSimpleName();
	
    Context                 context;
    private static final int    MAX_CONTENT_LENGTH      = 220;
    /**
     * Feedback shorter than this is refused with a toast: "ok" has 2 characters and is rejected,
     * "ok!" passes.
     */
    private static final int    MIN_CONTENT_LENGTH      = 3;
    /**
     * Integer division of MAX_CONTENT_LENGTH: 220 / 10 = 22.
     */
    private static final int    COUNTER_LIMIT           = MAX_CONTENT_LENGTH / 10;
    EditText            contentInput;
    LoadingView         loadingView;
    private SecondNavigationTitleView  navigationView;
    DataManager         feedbackManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        context = this;
        // Runs before initViews so feedbackManager is set before the submit button can be tapped.
        initManager();

        initViews();
        // Reports analytics event 20032 on each creation of the screen and logs the same id under
        // the pao_stat tag.
        MobclickAgent.onEvent(context, "20032");
        LogUtils.i("pao_stat", TAG+" report "+"20032");
    }

    private void initManager() {
    	feedbackManager = DataManager.getInstance();
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1072, this);
    }

    private void initViews() {
    	
        loadingView = (LoadingView) findViewById(R.id.loading);
        // Hidden at start; it appears only after the text passes the length check.
        loadingView.setVisibility(View.GONE);
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(
                R.string.title_feedback));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);
        navigationView.invalidate();
        
        navigationView.setRightButtonText(context.getString(R.string.btn_submit_feedback));
        navigationView.showRightButton();
        // The layout is shared with FaceBackActivity: its button (clickOnButtonPublish) and fields are not this screen's.
        findViewById(R.id.bt_submit).setVisibility(View.GONE);
        findViewById(R.id.posts_content).setVisibility(View.GONE);
        findViewById(R.id.et_phone).setVisibility(View.GONE);
        navigationView.setRightButtonClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        // With a null manager the tap does nothing at all, not even a toast.
		        if (feedbackManager != null) {
		        	String content = contentInput.getText().toString();
		            LogUtils.d(TAG, "sendFeedback.content=" + content);
		            // Checked here first so a too-short text never starts the bind step.
		            if (TextUtils.isEmpty(content) || content.length() < MIN_CONTENT_LENGTH) {
		                ToastUtils.showShortToast(context.getString(
		                        R.string.tips_fb_content_too_short, MIN_CONTENT_LENGTH));
		                return;
		            }
		            
		            showLoading();
		            BindMEntryManager.getInstance(context)
		                    .applyMEntriesWithBind(
		                            context instanceof Activity ? ((Activity) context) : null,
		                            BindItemCategory.SEND_FEEDBACK, new ApplyCallback() {

		                                @Override
		                                public void onResultApply(boolean isSuccess, UpdateResponse urlResp) {
		                                    // Text is read again because it may have been edited
		                                    // while the bind step ran; the same minimum-length
		                                    // rule applies.
		                                    if (isSuccess && feedbackManager != null) {
		                		                // 发送反馈意见
		                                		String content = contentInput.getText().toString();
		                                		LogUtils.d(TAG, "sendFeedback.content=" + content);
		                                		if (TextUtils.isEmpty(content) || content.length() < MIN_CONTENT_LENGTH) {
		                                			ToastUtils.showShortToast(context.getString(
		                                					R.string.tips_fb_content_too_short, MIN_CONTENT_LENGTH));
		                                			return;
		                                		}
		                                		// Shown again before sending; handleUIEvent hides it
		                                		// when event 1072 reports the outcome.
		                                		FeedbackActivity.this.loadingView.setVisibility(View.VISIBLE);
		                                		feedbackManager.sendFeedback(content);     	
		                                    } else {
	                                            // A failed bind, or a manager that is null by now,
	                                            // only hides the loading view, with no message.
	                                            if (loadingView.getVisibility() != View.GONE)
	                                            	loadingView.setVisibility(View.GONE);
		                                    }
		                                }
		                            }, null);
		        }
			}
		});
        
        // Assigned after the click listener is set, which works because the listener reads it only
        // on a tap, after onCreate has finished.
        contentInput = (EditText) findViewById(R.id.fb_send_content);
        contentInput.addTextChangedListener(textWatcher);
    }

    /**
     * Initialized with the instance, before onCreate, so it is non-null when initViews registers
     * it; all three callbacks are empty.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    @Override
    public void onDestroy() {
    	// Undoes the initManager registration for event 1072 before the base teardown runs.
    	PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1072, this);
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
        switch (msg.what) {
            case 1072: {
                // msg.obj must be a Boolean; the cast and unboxing throw on null or any other
                // type.
                boolean succeed = (Boolean) msg.obj;
                // On failure arg1 carries an error code that picks the toast below.
                int dataLength = msg.arg1;
                // Hidden first so it goes away on success and failure alike.
                if (loadingView.getVisibility() != View.GONE) 
                	loadingView.setVisibility(View.GONE);
                if (succeed) {
                    // Closes the screen 50 ms later on the main thread instead of inside this
                    // handler.
                    ThreadUtils.getMainHandler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            finish();
                        }
                    }, 50);
                } else {
                    // Code 106 and the EM_POSTS_MSGERR value both show the network-disconnected
                    // message; any other failure code shows the generic submit failure.
                    if(dataLength==106)
                    {
                        ToastUtils.showShortToast(context.getString(
                            R.string.network_disconnected));
                    }
                    else if(dataLength == ErrMsgPosts.EM_POSTS_MSGERR.getValue())
                    {
                        ToastUtils.showShortToast(context.getString(
                                    R.string.network_disconnected));
                    }
                    else
                    {
                        ToastUtils.showShortToast(context.getString(
                            R.string.submit_feedback_fail));
                    }
                }
                break;
            }
        }
    }

    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) loadingView.setVisibility(View.GONE);
    }
}
