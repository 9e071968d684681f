/*
 * Screen where the logged-in user edits their remark text and saves it with
 * UserRequests.setSignature. The text watcher holds the input to 30 characters and 5 displayed
 * lines, and it keeps the counter and the save button up to date. The save click trims and checks
 * the text, stores it in pendingRemark and shows the loading view. The callback parses the Wire
 * Response and then either updates UserInfoCache, notifies the main handler and finishes, or shows
 * a tip. pendingRemark links the click to the callback, so the callback expects the click to have
 * set it.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.squareup.wire2.Wire;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.KeyboardUtils;

public class PrivateUpdateRemarkActivity extends BaseActivity {

    private static final String TAG = PrivateUpdateRemarkActivity.class.getSimpleName();
    /**
     * 备注最大输入长度
     */
    private static final int MAX_REMARK_LENGTH = 30;
    private static final int MAX_LINE_COUNT = 5;
    /**
     * 行数超出上限多于此值时，按比例截断文本
     */
    private static final int SPARE_FLAG = 2;

    private Context mContext;
    /**
     * 用户身份信息
     */
    private LoginAccount loginAccount;
    /**
     * 提示语
     */
    private TextView tipTextView;
    /**
     * 备注输入框
     */
    private EditText remarkEditText;
    /**
     * 剩余长度显示
     */
    private TextView remainingSizeTextView;

    /**
     * 保存按钮
     */
    private Button saveButton;
    /**
     * 加载页面
     */
    private LoadingView loadingView;
    private SecondNavigationTitleView navigationTitleView;

    private String pendingRemark;

    /**
     * Holds the input to the limits. currentText is recorded in onTextChanged, which Android calls
     * before afterTextChanged. Each setText below fires this watcher again, so trimming repeats
     * until the text fits.
     */
    TextWatcher mTextWatcher = new TextWatcher() {

	private CharSequence currentText;
	private int editStart;
	private int editEnd;

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	    currentText = s;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
				      int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	    editStart = remarkEditText.getSelectionStart();
	    editEnd = remarkEditText.getSelectionEnd();
	    LogUtils.d(TAG, "afterTextChanged --- editStart = "+editStart+" editEnd = "+editEnd);
	    // Over the length limit. For example, 32 characters with the cursor at 32 gives editStart
	    // == editEnd == 32, so characters 30..32 are deleted and 30 remain.
	    if (currentText.length() > MAX_REMARK_LENGTH) {
		ToastUtils.showShortToast(R.string.update_remark_tip_over_limit);
		if (editStart == 0 || editStart == editEnd) {
		    if (editEnd > MAX_REMARK_LENGTH) {
			s.delete(MAX_REMARK_LENGTH, editEnd);
		    } else if (editEnd > 0) {
			s.delete(MAX_REMARK_LENGTH, currentText.length());
		    }
		} else {
		    // A selection that does not start at 0 removes the character before it through its
		    // end.
		    s.delete(editStart -1, editEnd);
		}
		// The nested watcher call fired by setText overwrites the editStart field, so the cursor
		// position is copied here first.
		int tempStart = editStart;
		remarkEditText.setText(s);
		remarkEditText.setSelection(tempStart);
	    } else {

		// getLineCount counts wrapped display lines, so the line limit depends on the view's width
		// as well as on newline characters.
		int lines = remarkEditText.getLineCount();
		LogUtils.d(TAG, "afterTextChanged --- lines = "+lines);

		if (lines > MAX_LINE_COUNT) {
		    ToastUtils.showShortToast(R.string.update_remark_tip_over_limit);
		    String str = s.toString();
		    String cutStr;
		    //行数超出较多时按比例截断，否则删除光标前的一个字符
		    int cursorStart = remarkEditText.getSelectionStart();
		    int cursorEnd = remarkEditText.getSelectionEnd();
		    if (lines > (MAX_LINE_COUNT + SPARE_FLAG)) {
			// Keeps roughly the share of text that fits in MAX_LINE_COUNT lines. For example,
			// length 90 over 9 lines gives 90 - 90*4/9 = 50 characters kept.
			int index = s.length() - (s.length() * (lines - MAX_LINE_COUNT)) / lines;
			cutStr = str.substring(0, index);
			LogUtils.d(TAG, "afterTextChanged --- endIndex = "+ index);
		    } else  if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
			int cutIndex1 = cursorStart -1;
			String temp1 = str.substring(0, cutIndex1);
			int cutIndex2 = cursorStart ;
			String temp2 = str.substring(cutIndex2);
			cutStr = temp1 + temp2;
		    } else {
			// Otherwise the last character is dropped.
			cutStr = str.substring(0, s.length() - 1);
		    }
		    LogUtils.d(TAG, "afterTextChanged --- str = "+cutStr);
		    remarkEditText.setText(cutStr);
		    // The cursor goes to the end, because the cut may have moved text under the old
		    // position.
		    remarkEditText.setSelection(remarkEditText.getText().length());
		}

		// This runs only in the within-length branch. After an over-length trim, the nested call
		// from setText updates the button. Whitespace-only text still enables it, and the click
		// handler rejects it.
		if (saveButton != null) {
		    if (TextUtils.isEmpty(currentText)) {
			saveButton.setEnabled(false);
			saveButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
		    } else {
			saveButton.setEnabled(true);
			saveButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
		    }
		}
	    }
	    // Counts the characters left after any deletions above, so it never shows more than 30 on
	    // the left side.
	    remainingSizeTextView.setText(s.length() + "/" + MAX_REMARK_LENGTH);
	}
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
	  WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
	setContentView(R.layout.activity_private_update_remark);

	mContext = this;
	// May be null. initViews and the callback check for null before using it.
	loginAccount = AccountManager.getLoginAccount();
	initViews();
	initData();
    }


    /**
     * Because super is not called, the framework does not save view state such as the edit text
     * contents here.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void initData() {
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	// Returning false keeps the options menu from showing.
	return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	// No item is handled, so false is returned.
	return false;
    }

    /** 初始化控件 **/
    private void initViews() {

	navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
	navigationTitleView.setTitle(getResources().getString(R.string.title_update_remark));
	navigationTitleView.hideRightButton();

	navigationTitleView.setActivityContext(this);

	loadingView = (LoadingView) findViewById(R.id.loading);
	loadingView.setLoadingInfoVisibile(false);
	loadingView.setVisibility(View.GONE);

	tipTextView = (TextView) findViewById(R.id.tv_msg);

	// An empty string hides the tip view.
	showTip("");
	remainingSizeTextView = (TextView) findViewById(R.id.tv_remark_content_left_size);
	// Matches MAX_REMARK_LENGTH. The watcher overwrites it once the stored remark is set below.
	remainingSizeTextView.setText("0/30");

	// Must be assigned before the watcher is attached, so the watcher's first run can set the
	// button state.
	saveButton = (Button) findViewById(R.id.btn_save);
	saveButton.setOnClickListener(new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
		// Trimmed here, while the watcher works on untrimmed text, so a blank remark is caught
		// only at this point.
		String remark = remarkEditText.getText().toString().trim();
		if (TextUtils.isEmpty(remark)) {
		    showTip(mContext.getString(R.string.update_remark_tip_cantnull));
		} else if (StringUtils.containsBannedWord(remark)) {
		    showTip(mContext.getString(R.string.input_content_is_dirty));
		} else {
		    KeyboardUtils.hideSoftInput(mContext, remarkEditText);
		    showTip("");
		    // Kept so the success callback can write the same value into UserInfoCache.
		    pendingRemark = remark;
		    loadingView.setVisibility(View.VISIBLE);
		    // If the request throws before any callback, only the loading view is hidden and no
		    // tip is shown.
		    try {
			UserRequests.setSignature(mContext, createUpdateCallback(), pendingRemark);
		    } catch (Exception e) {
			e.printStackTrace();
			loadingView.setVisibility(View.GONE);
		    }
		}
	    }
	});

	remarkEditText = (EditText) findViewById(R.id.remark_content);
	remarkEditText.addTextChangedListener(mTextWatcher);
	// setText fires the watcher, which trims an over-long stored remark and fills in the counter
	// and the button state.
	remarkEditText.setText(loginAccount != null ? loginAccount.getRemark() : "");
	if (loginAccount != null && !TextUtils.isEmpty(loginAccount.getRemark())) {
	    // Puts the cursor after the stored remark. It is skipped when there is no account or the
	    // remark is empty.
	    remarkEditText.setSelection(loginAccount.getRemark().length());
	}
    }

    private void showTip(String tip) {
	if (TextUtils.isEmpty(tip)) {
	    tipTextView.setVisibility(View.GONE);
	    tipTextView.setText("");
	} else {
	    tipTextView.setVisibility(View.VISIBLE);
	    tipTextView.setText(tip);
	}
    }

    /**
     * Both callbacks may arrive off the main thread, so every view change is posted through
     * runOnUiThread.
     */
    private LoginStateChecker.DataCallback createUpdateCallback() {
	return new LoginStateChecker.DataCallback() {
	    @Override
	    public void onError(final String message) {
		runOnUiThread(new Runnable() {
		    @Override
		    public void run() {
			loadingView.setVisibility(View.GONE);
			showTip(message);
		    }
		});
	    }

	    @Override
	    public void onDataReceived(final byte[] data) {
		// Stays null on success, so the finally block then only hides the loading view.
		String tip = null;
		try {
		    Response response = new Wire().parseFrom(data, Response.class);
		    // Its return value is not used here.
		    LoginStateChecker.isLoginStateValid(mContext, response);
		    Response.ResponseHead responseHead = response.head;
		    LogUtils.d("pao_protocal", "updateRemarkApplyCallBack : responseHead=" + responseHead);
		    if (responseHead != null) {
			if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
			    // A success response without an account shows no toast and does not finish, and
			    // tip stays null.
			    if (loginAccount != null) {
				ToastUtils.showShortToast(R.string.update_remark_update_success);

				UserInfoCache.getInstance().updateRemark((int) loginAccount.getUin(), pendingRemark);

				// 通知重新加载用户信息
				Message msg = PaoMoApplication.getInstance().getMainHandler()
				  .obtainMessage(1085);
				PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);

				finish();
			    }
			} else if (responseHead.ret == ErrMsgUser.EM_USER_NICK_SENS.getValue()) {
			    tip = mContext.getString(R.string.input_content_is_dirty);
			} else if (responseHead.ret == ErrMsgUser.EM_USER_NICK_INVALID.getValue()) {
			    tip = mContext.getString(R.string.update_remark_update_fail_invalid);
			} else {
			    // Falls back to the generic failure text when the server gives no message.
			    tip = UserRequests.getErrorMessage(mContext, responseHead);
			    if (TextUtils.isEmpty(tip)) {
				tip = mContext.getString(R.string.update_remark_update_fail1);
			    }
			}
		    } else {
			tip = mContext.getString(R.string.update_remark_update_fail1);
		    }
		} catch (Exception e) {
		    // A parse failure or any other exception shows the generic failure text.
		    tip = mContext.getString(R.string.update_remark_update_fail1);
		    e.printStackTrace();
		} finally {
		    // Runs on every path, including after finish(), so the loading view is always hidden.
		    final String tipText = tip;
		    runOnUiThread(new Runnable() {
			@Override
			public void run() {
			    loadingView.setVisibility(View.GONE);
			    if (!TextUtils.isEmpty(tipText)) {
				showTip(tipText);
			    }
			}
		    });
		}
	    }
	};
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void onDestroy() {
	super.onDestroy();
    }

}
