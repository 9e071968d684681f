/*
 * Runs the screen where the logged-in user edits their nickname. Setup prefills the input from the
 * login account, cut to 14 characters. A text watcher then keeps the save button state and the
 * same limit in step with every edit. Saving checks the text locally, HTML-encodes it into
 * newNickname and sends it through UserRequests.setNick. The callback reads that same field to
 * update UserInfoCache, posts message 1085 to the main handler and closes. The random-nickname
 * request writes its result into the input, so it passes through the watcher too. The loading view
 * is shown before each request and hidden by the callback.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.InputBox;
import com.obnoro.llb.component.LengthFilter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetRandomNickResp;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

public class PrivateUpdateNicknameActivity extends BaseActivity {
	/**
	 * Holds the HTML-encoded nickname last sent to the server; the update callback reads it later
	 * to store it in UserInfoCache, so it must be set before setNick is called.
	 */
	private String newNickname;
	private LoginAccount loginAccount;
	private InputBox nicknameInput;
	private TextView saveButton;
	private LoadingView loadingView;
	private TextView msgView;
	private Context mContext;
	// 原始的用户昵称
	private String originalNickname=null;
	private TextView title;

	/**
	 * initViews must run after loginAccount is read, because it prefills the input and the
	 * original nickname from that account.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modifiy_channel_name);
		mContext = this;
		loginAccount = AccountManager.getLoginAccount();
		initViews();
		initData();
		MobclickAgent.onEvent(mContext, "20034");
		LogUtils.v("pao_stat", PrivateUpdateNicknameActivity.class.getSimpleName() + " report 20034");
	}

	/**
	 * Writes nothing to outState and does not invoke the base implementation, so no view state is
	 * stored in the bundle here.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
	}

	private void initData() {
		nicknameInput.getInputBox().addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void afterTextChanged(Editable editable) {
				// The button is enabled only when the text, with whitespace removed, has a display
				// length of at least 1; for example, a text of only spaces leaves it grey and
				// disabled.
				if (editable != null && !TextUtils.isEmpty(editable.toString()) && StringUtils.getDisplayLength(StringUtils.removeWhitespace(editable.toString())) >= 1) {
					saveButton.setClickable(true);
					saveButton.setEnabled(true);
					saveButton.setTextColor(getResources().getColor(R.color.topic_color));
                    // String.valueOf of one char always has length 1, so counter simply counts
                    // characters. For a 16-character text, counter reaches 15 at i = 14, and the
                    // text becomes its first 14 characters.
                    if (editable.toString().length() > 14) {
                        int counter = 0;
                        for (int i = 0; i < editable.toString().length(); i++) {
                        	counter = counter+String.valueOf(editable.toString().charAt(i)).length();
                            if (counter > 14) {
                                // 字符截取，并将当前光标位置移动至末尾
                            	nicknameInput.getInputBox().setText(editable.toString().substring(0, i));
                            	nicknameInput.getInputBox().setSelection(editable.toString().substring(0, i).length());
                                ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_tip_too_long));
                                break;
                            }
                        }
                    }
				} else {
					saveButton.setClickable(false);
					saveButton.setEnabled(false);
					saveButton.setTextColor(getResources().getColor(R.color.common_gray_color));
				}
			}
		});
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false means the options menu is not shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returning false lets menu-item handling continue past this activity.
		return false;
	}

	private void initViews() {
		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(false);
		loadingView.setVisibility(View.GONE);
		saveButton = (TextView) findViewById(R.id.tv_modify_nick_save);
		msgView = (TextView) findViewById(R.id.tv_msg);
		title = (TextView) findViewById(R.id.tv_title);
		title.setText("修改昵称");
		showMessage("");
		nicknameInput = (InputBox) findViewById(R.id.et_modifiy_nick);
		nicknameInput.setParentLayoutBackground(getResources().getColor(R.color.transparent));
		nicknameInput.setInputText(loginAccount != null ? loginAccount.getName() : "");
		originalNickname = loginAccount != null ? loginAccount.getName() : "";
		// setFilters replaces any filters already on the edit box with this single LengthFilter
		// built with 28.
		InputFilter[] filter = new InputFilter[] { new LengthFilter(28) };
		nicknameInput.getInputBox().setFilters(filter);
		nicknameInput.getInputBox().setInputType(InputType.TYPE_CLASS_TEXT);
		nicknameInput.setPWViewVisibility(View.GONE);
		nicknameInput.setInputHint(getResources().getString(R.string.modify_nick));
		if (loginAccount != null && !TextUtils.isEmpty(loginAccount.getName())) {
			// 截取字符作为初始昵称
			if (!TextUtils.isEmpty(originalNickname) && originalNickname.length() > 14) {
				int counter = 0;
				for (int i = 0; i < originalNickname.length(); i++) {
					counter = counter + String.valueOf(originalNickname.toString().charAt(i)).length();
					if (counter > 14) {

						// 截取并记录原始昵称
						originalNickname = originalNickname.substring(0, i);

						// 设置字符串
						nicknameInput.getInputBox().setText(originalNickname.substring(0, i));
						break;
					}
				}
			}
			// Puts the cursor at the end of whatever text the box now holds, cut or not.
			nicknameInput.getInputBox().setSelection(nicknameInput.getInputBox().getText().toString().length());
			saveButton.setClickable(true);
			saveButton.setEnabled(true);
			saveButton.setTextColor(getResources().getColor(R.color.topic_color));
		} else {
			saveButton.setClickable(false);
			saveButton.setEnabled(false);
			saveButton.setTextColor(getResources().getColor(R.color.common_gray_color));
		}
	}

	/**
	 * An empty or null message hides the message view entirely instead of showing a blank line.
	 */
	private void showMessage(String msg) {
		if (TextUtils.isEmpty(msg)) {
			msgView.setVisibility(View.GONE);
			msgView.setText("");
		} else {
			msgView.setVisibility(View.VISIBLE);
			msgView.setText(msg);
		}
	}

	private LoginStateChecker.DataCallback createUpdateCallback() {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onDataReceived(byte[] data) {
				loadingView.setVisibility(View.GONE);
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(data, Response.class);
					// The boolean result is not used; parsing continues whatever the login state
					// is.
					LoginStateChecker.isLoginStateValid(mContext, response);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d("pao_protocal", "updateNicknameApplyCallBack : responseHead=" + responseHead);
					if (responseHead != null) {
						if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
							// On success with no login account, nothing further happens: no toast,
							// no cache update, and the screen stays open.
							if (loginAccount != null) {
								ToastUtils.showShortToast(R.string.update_nickname_update_success);
								// Stores newNickname in its encoded form, so a name like a&b is
								// cached as a&amp;b.
								UserInfoCache.getInstance().saveAccount(loginAccount.getUin(), loginAccount.getSid(), loginAccount.getMobileNo(), newNickname, loginAccount.getGender(), loginAccount.getHeadImageUrl());
								Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
								PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
								finish();
							}
						} else if (responseHead.ret == ErrMsgUser.EM_USER_DUP.getValue()) {
							showMessage(mContext.getString(R.string.update_nickname_update_fail_dup));
						} else if (responseHead.ret == ErrMsgUser.EM_USER_NICK_SENS.getValue()) {
							showMessage(mContext.getString(R.string.input_content_is_dirty));
						} else if (responseHead.ret == ErrMsgUser.EM_USER_NICK_INVALID.getValue()) {
							showMessage(mContext.getString(R.string.update_nickname_update_fail_invalid));
						} else {
							// For any other code, the server-derived text is used when non-empty;
							// otherwise the generic failure message is shown.
							String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
							if (TextUtils.isEmpty(errorMessage)) {
								showMessage(mContext.getString(R.string.update_nickname_update_fail));
							} else {
								showMessage(errorMessage);
							}
						}
					} else {
						showMessage(mContext.getString(R.string.update_nickname_update_fail));
					}
				} catch (Exception e) {
					showMessage(mContext.getString(R.string.update_nickname_update_fail));
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {
				loadingView.setVisibility(View.GONE);
				showMessage(msg);
			}
		};
	}

	/**
	 * Any non-empty text equal to originalNickname skips the request and just reports success and
	 * closes. An empty text, or a different one, goes through the checks below in order: empty,
	 * inner whitespace, too short, banned word, longer than 28 by display length.
	 */
	public void onClickSave(View v) {
		if(TextUtils.isEmpty(nicknameInput.getInputText().toString().trim()) || 
			!nicknameInput.getInputText().toString().trim().equals(originalNickname)){
			MobclickAgent.onEvent(mContext, "20034002");
			LogUtils.v("pao_stat", PrivateUpdateNicknameActivity.class.getSimpleName() + " report 20034002");
			String nick = nicknameInput.getInputText().toString().trim();
			if (TextUtils.isEmpty(nick)) {
				showMessage(mContext.getString(R.string.update_nickname_tip_cantnull));
			} else if (!nick.equals(StringUtils.removeWhitespace(nick))) {
				showMessage(mContext.getString(R.string.update_nickname_tip_cant_include_blank));
			} else if (StringUtils.getDisplayLength(nick) < 1) {
				showMessage(mContext.getString(R.string.update_nickname_tip_too_short));
			} else if (StringUtils.containsBannedWord(nick)) {
				showMessage(mContext.getString(R.string.input_content_is_dirty));
			} else if (StringUtils.getDisplayLength(nick) > 28) {
				showMessage(mContext.getString(R.string.update_nickname_tip_too_long));
			} else {
				KeyboardUtils.hideSoftInput(mContext, nicknameInput);
				showMessage("");
				newNickname = nicknameInput.getInputText().toString().trim();
				// 转义
				newNickname = TextUtils.htmlEncode(newNickname);
				loadingView.setVisibility(View.VISIBLE);
				// If setNick throws, no callback will hide the loading view, so it is hidden here.
				try {
					UserRequests.setNick(mContext, createUpdateCallback(), newNickname);
				} catch (Exception e) {
					e.printStackTrace();
					loadingView.setVisibility(View.GONE);
				}
			}
		}else{
			ToastUtils.showShortToast(R.string.save_nickname_success);
			finish();
		}

		
	}
	/**
	 * Closes without sending anything; typed changes are discarded.
	 */
	public void onClickCancel(View v){
		finish();
	}

	/**
	 * 随机昵称点击事件
	 */
	public void onClickRandomNick(View v){
		LogUtils.i("test", "点击了随机昵称");
		// The random-nickname callback hides this loading view on both success and error.
		loadingView.setVisibility(View.VISIBLE);
		UserRequests.getRandomNick(mContext,createRandomNickCallback());
    }
	
	
	
	/**
	 * 随机昵称callback
	 */
	private LoginStateChecker.DataCallback createRandomNickCallback() {
		return new LoginStateChecker.DataCallback() {
			@Override
			public void onDataReceived(byte[] data) {
				loadingView.setVisibility(View.GONE);
				try {
					Wire wire = new Wire();
					Response response = wire.parseFrom(data, Response.class);
					LoginStateChecker.isLoginStateValid(mContext, response);
					Response.ResponseHead responseHead = response.head;
					LogUtils.d("pao_protocal", "checkNicknameApplyCallBack : responseHead=" + responseHead);
					if (responseHead != null) {
						// Maps the numeric ret code to the ErrMsgUser enum so it can be compared
						// by identity below.
						ErrMsgUser errUser = com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, responseHead.ret);
						LogUtils.i("test", "s"+errUser);
						if (errUser == ErrMsgUser.EM_USER_SUC) {
							// The nickname itself is a second message nested in the response body,
							// parsed with the same Wire instance.
							UserGetRandomNickResp userGetRandomNickResp=wire.parseFrom(response.body.toByteArray(), UserGetRandomNickResp.class);
							if(userGetRandomNickResp!=null){
								String nick = userGetRandomNickResp.nick;
								if(!TextUtils.isEmpty(nick)){
									// Setting the text fires the watcher, so a random nickname
									// longer than 14 characters is cut and enables the save
									// button.
									nicknameInput.getInputBox().setText(nick);
									nicknameInput.getInputBox().setSelection(nick.length());
								}
							}
						} else {
							// A response with a null head gives no toast at all; only a
							// non-success code or an exception reports failure.
							ToastUtils.showShortToast("获取随机昵称失败");
						}
					}
				} catch (Exception e) {
					ToastUtils.showShortToast("获取随机昵称失败");
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String msg) {
				// Errors here use a toast, unlike the update callback, which puts its error in the
				// message view.
				loadingView.setVisibility(View.GONE);
				ToastUtils.showShortToast(msg);
			}
		};
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	
}
