/*
 * Lets the user write a short text reply for a topic and submits it, as a vote reply when the
 * intent's topic_type is 3 and as a regular post otherwise. A TextWatcher caps the text at 220
 * characters and 22 lines, and enables the publish button only once the trimmed text has at least
 * 3 characters. publish() converts emoji, validates the text and hands it to VoteManager or
 * PostsManager, then shows the loading view until handleUIEvent receives one of the two event
 * codes registered in onCreate. A successful result closes the activity and a failed one
 * re-enables the button. A layout listener and the face panel coordinate the soft keyboard, the
 * emoji panel and a bottom divider.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.VoteManager;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.llb.view.face.FaceRelativeLayout;

import java.io.UnsupportedEncodingException;

public class TopicTruthPublishPostsActivity extends Activity implements
		UIEventListener, FaceRelativeLayout.FaceInputListener {
	private static final String TAG = TopicTruthPublishPostsActivity.class
			.getSimpleName();
	/**
	 * Applied both while typing in afterTextChanged and when an emoji corpus is inserted through
	 * canInsertCorpus.
	 */
	private static final int MAX_CONTENT_LENGTH = 220;
	private static final int MIN_CONTENT_LENGTH = 3;
	/**
	 * Going over this while typing shortens the text, using one of the two trimming strategies in
	 * afterTextChanged.
	 */
	private static final int MAX_LINE_COUNT = 22;

	private LoadingView loadingView;
	private Button backButton;
	private Button publishButton;
	private EditText contentEdit;
	private View layoutParent;
	private View bottomDivider;
	private TextView titleView;

	private FaceRelativeLayout faceLayout;

	private Context mContext;
	private PostsManager postPublisher = PostsManager.getInstance();
	private int topicId;
	/**
	 * Stays 1 when the intent has no topic_type; the value 3 switches the title, the statistics
	 * event ids, the factory check and the publish target.
	 */
	private int topicType = 1;

	/**
	 * Zero means not yet measured; the first global layout stores the parent height here as the
	 * baseline, taken as the height with the keyboard hidden.
	 */
	private int initLayoutParentHeight = 0;
	private int currentLayoutParentHeight = 0;
	/**
	 * Created in onCreate and shared by the face panel calls and the delayed soft-input reset in
	 * clickOnContentEdit.
	 */
	private Handler handler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_truth_publish);
		// Makes the window full width but only as tall as its content.
		getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		mContext = this;

		// Paired with the removals in onDestroy; handleUIEvent treats both codes the same way.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1016, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1048, this);

		handler = new Handler();
		// initView must run before the statistics event below, because it reads topic_type from
		// the intent, and that value picks the event id.
		initView();

		String umen = "20020";
		if (topicType == 3) {
			umen = "20024";
		}
		MobclickAgent.onEvent(mContext, umen);
		LogUtils.v("pao_stat", TAG + " report " + umen);
	}

	private void initView() {
		backButton = (Button) findViewById(R.id.btn_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String umen = "20020002";
				if (topicType == 3) {
					umen = "20024002";
				}
				MobclickAgent.onEvent(mContext, umen);
				LogUtils.v("pao_stat", TAG + " report " + umen);

				TopicTruthPublishPostsActivity.this.finish();
			}
		});

		publishButton = (Button) findViewById(R.id.btn_publish);
		publishButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//未选择工厂时，需要强制用户选择工厂(类型3不需要)
				if (topicType != 3) {
					LoginAccount login = AccountManager.getLoginAccount();
					if (login == null || login.getFactoryId() <= 0 || TextUtils.isEmpty(login.getFactoryName())) {
						ToastUtils.showShortToast(R.string.empty_factory_message);
						Intent factoryIntent = new Intent(mContext, SearchPoiActivity.class);
						startActivity(factoryIntent);
						return;
					}
				}

				// The statistics event is sent only after the factory check has passed, or when
				// the check is skipped for type 3.
				String umen = "20020001";
				if (topicType == 3) {
					umen = "20024001";
				}
				MobclickAgent.onEvent(mContext, umen);
				LogUtils.v("pao_stat", TAG + " report " + umen);

				publish();
			}
		});

		contentEdit = (EditText) findViewById(R.id.posts_content);
		// Absent extras leave topicId at 0 and topicType at 1, and the editor keeps its layout
		// hint.
		Intent intent = getIntent();
		if (intent != null) {
			if (intent.hasExtra("topic_name")) {
				contentEdit.setHint(intent.getStringExtra("topic_name"));
			}
			if (intent.hasExtra("topic_id")) {
				topicId = intent.getIntExtra("topic_id", 0);
			}
			if (intent.hasExtra("topic_type")) {
				topicType = intent.getIntExtra("topic_type", 1);
			}
		}

		contentEdit.addTextChangedListener(mTextWatcher);

		titleView = (TextView) findViewById(R.id.tv_title);
		if (topicType == 3) {
			titleView.setText(R.string.vote_input_reply);
		} else {
			titleView.setText(R.string.topic_truth_publish_edit_hint);
		}

		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setVisibility(View.GONE);

		layoutParent = findViewById(R.id.layout_parent);
		bottomDivider = findViewById(R.id.bottom_divider);
		// Uses the parent height to detect the keyboard: a height equal to the first measured one
		// counts as keyboard hidden and shows the divider, while any other height counts as
		// keyboard open and removes it.
		layoutParent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				currentLayoutParentHeight = layoutParent.getHeight();
				if (initLayoutParentHeight == 0) {
					initLayoutParentHeight = currentLayoutParentHeight;
				}
				LogUtils.d(TAG, "mInitLayoutParentHeight=" + initLayoutParentHeight
						+ ", mCurrentLayoutParentHeight=" + currentLayoutParentHeight);
				if (initLayoutParentHeight == currentLayoutParentHeight) {
					LogUtils.d(TAG, "隐藏键盘");
					if (bottomDivider.getVisibility() != View.VISIBLE) {
						bottomDivider.setVisibility(View.VISIBLE);
					}
				} else {
					LogUtils.d(TAG, "显示键盘");
					if (bottomDivider.getVisibility() != View.GONE) {
						bottomDivider.setVisibility(View.GONE);
					}
				}
			}
		});

		faceLayout = (FaceRelativeLayout) findViewById(R.id.ll_facechoose_layout);
		faceLayout.setOnCorpusSelectedListener(this);
		faceLayout.setEditTextView(contentEdit);
	}

	/**
	 * lastText is captured in onTextChanged and checked in afterTextChanged against the length and
	 * line limits. Calling setText inside afterTextChanged fires this watcher again, so the checks
	 * run again on the shortened text.
	 */
	TextWatcher mTextWatcher = new TextWatcher() {
		private CharSequence lastText;
		private int cursorStart;
		private int cursorEnd;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			lastText = s;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			cursorStart = contentEdit.getSelectionStart();
			cursorEnd = contentEdit.getSelectionEnd();

			// When over the length limit, a selected range loses its content plus the character
			// before it, a cursor past position 220 drops everything between 220 and the cursor,
			// and otherwise the character before the cursor is removed. Example: typing a 221st
			// character at the end leaves the cursor at 221, so delete(220, 221) brings the text
			// back to 220 characters.
			if (lastText.length() > MAX_CONTENT_LENGTH) {
				ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
				if (cursorStart != 0 && cursorStart != cursorEnd) {
					s.delete(cursorStart - 1, cursorEnd);
				} else if (cursorEnd > MAX_CONTENT_LENGTH) {
					s.delete(MAX_CONTENT_LENGTH, cursorEnd);
				} else if (cursorEnd > 0) {
					s.delete(cursorEnd - 1, cursorEnd);
				}

				int tempSelection = cursorStart;
				contentEdit.setText(s);
				contentEdit.setSelection(tempSelection);
			} else {
				int currentLineCount = contentEdit.getLineCount();
				if (currentLineCount > MAX_LINE_COUNT) {
					ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
					String oldContent = s.toString();
					int curSelectionStart = contentEdit.getSelectionStart();
					int curSelectionEnd = contentEdit.getSelectionEnd();

					String newContent;
					// When well over the line limit, the text is cut in proportion to the excess
					// lines. Example: 300 characters on 30 lines gives endIndex = 300 - 300 * 8 /
					// 30 = 220.
					if (currentLineCount > 24) {
						int endIndex = s.length()
								- (s.length() * (currentLineCount - MAX_LINE_COUNT))
								/ currentLineCount;
						newContent = oldContent.substring(0, endIndex);
						LogUtils.d(TAG, "afterTextChanged --- endIndex = " + endIndex);
					} else {
						// With 23 or 24 lines a single character is removed: the one before a
						// collapsed cursor inside the text, otherwise the last character.
						if (curSelectionStart == curSelectionEnd
								&& curSelectionStart < oldContent.length() && curSelectionStart >= 1) {
							newContent = oldContent.substring(0, curSelectionStart - 1)
									+ oldContent.substring(curSelectionStart);
						} else {
							newContent = oldContent.substring(0, s.length() - 1);
						}
					}
					contentEdit.setText(newContent);
					// The cursor moves to the end of the trimmed text, wherever it was before.
					contentEdit.setSelection(contentEdit.getText().length());
				}
			}

			//控制发布按钮的点亮
			if (TextUtils.isEmpty(lastText)
					|| lastText.toString().trim().length() < MIN_CONTENT_LENGTH) {
				// Reached when lastText is empty or trims to fewer than 3 characters; for example
				// " ab " trims to 2, so the button stays off.
				publishButton.setEnabled(false);
			} else {
				publishButton.setEnabled(true);
			}
		}
	};

	/**
	 * Converts emoji to codes and strips four-byte characters before validating, so the length and
	 * banned-word checks apply to the text that is actually sent. If a conversion throws, the
	 * exception is printed and the text as converted so far is used.
	 */
	public void publish() {
		String content = contentEdit.getText().toString();
		try {
			content = EmojiManager.getInstance().emojiToCode(content);
			content = StringUtils.stripFourByteChars(content);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed check only shows a toast; nothing is sent and the button keeps the state the
		// watcher gave it.
		if (content.trim().length() < MIN_CONTENT_LENGTH) {
			ToastUtils.showShortToast(R.string.input_text_under_limit);
		} else if (StringUtils.containsBannedWord(content)) {
			ToastUtils.showShortToast(R.string.input_content_is_dirty);
		} else {
			contentEdit.clearFocus();
			InputMethodManager imm = (InputMethodManager) mContext
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);

			// Neither call waits for the result; the outcome arrives later through handleUIEvent.
			if (topicType == 3) {
				VoteManager.getInstance().publishVoteReply(topicId, content);
			} else {
				postPublisher.publishPosts(content, false, topicId, 0, "", "", "", 0, 0, 0);
			}
			// Stays disabled until handleUIEvent reports a failure, so a second tap cannot resend
			// while the request is pending.
			publishButton.setEnabled(false);

			faceLayout.hideFacePan(this, false, handler);
			showLoading();
		}
	}

	@Override
	public void onDestroy() {
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1016, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1048, this);
		super.onDestroy();
	}

	@Override
	public void handleUIEvent(Message msg) {
		LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
		// Type 3 counts arg2 equal to 1 as success. On failure the loading view is hidden and the
		// button is re-enabled so the user can try again.
		switch (msg.what) {
		case 1016:
		case 1048:
			hideLoading();
			// This local shadows the topicId field; it holds the id carried by the result message,
			// not the topic being replied to.
			int topicId = msg.arg1;

			if (topicType == 3) {
				if (msg.arg2 == 1) {
					finish();
				} else {
					publishButton.setEnabled(true);
				}
			} else {
				if(topicId > 0) {//topicId>0 表示发布成功
					finish();
				} else {
					publishButton.setEnabled(true);
				}
			}
			break;

		default:
			break;
		}
	}

	private void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
		}
	}

	private void hideLoading() {
		if (loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * Back first tries to close the emoji panel and consumes the key only when hideFacePan returns
	 * true; otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtils.d(TAG, "--- onKeyDown ---");
		boolean result;
		// 返回键处理
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& faceLayout.hideFacePan(TopicTruthPublishPostsActivity.this, false, handler)) {
			LogUtils.d(TAG, "onKeyDown --- KEYCODE_BACK");
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}

		return result;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// outState内不放置数据
	}

	/**
	 * Only when hideFacePan returns false does this focus the editor and open the keyboard. While
	 * the divider is visible (keyboard counted as hidden), the window is set to adjust nothing as
	 * the keyboard appears, and 200 ms later resize mode is restored for later layout changes.
	 */
	public void clickOnContentEdit(View v) {
		// 点击EditText后，隐藏表情面板，显示软键盘
		if (!faceLayout.hideFacePan(TopicTruthPublishPostsActivity.this, true,
				handler)) {
			contentEdit.requestFocus();
			if (bottomDivider.getVisibility() == View.VISIBLE) {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
			} else {
				getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.showSoftInput(contentEdit, 0);
			handler.postDelayed(new Runnable() {
				public void run() {
					getWindow()
							.setSoftInputMode(
									WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				}
			}, 200);
		}
	}

	/**
	 * Toggles the emoji panel according to its current visibility.
	 */
	public void clickOnFaceIcon(View v) {
		if (faceLayout.getVisibility() == View.VISIBLE) {
			faceLayout.hideFacePan(TopicTruthPublishPostsActivity.this, true,
					handler);
		} else {
			faceLayout.showFacePan(TopicTruthPublishPostsActivity.this);
		}
	}

	@Override
	public void onFaceSelected(FaceCorpus corpus) {
	}

	/**
	 * Checked before an emoji corpus is inserted, and null text passes. Example: 215 characters
	 * plus a 6-character code makes 221, which is over 220, so the insert is refused with a toast.
	 */
	@Override
	public boolean canInsertCorpus(String content) {
		boolean pass = false;
		String originalContent = contentEdit.getText().toString();
		if (content == null || originalContent == null) {
			pass = true;
		} else if (originalContent.length() + content.length() > MAX_CONTENT_LENGTH) {
			ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
		} else {
			pass = true;
		}
		return pass;
	}

}
