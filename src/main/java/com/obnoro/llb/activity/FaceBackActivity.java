/*
 * Collects a feedback message, an optional phone number and up to nine pictures, then sends them
 * with PostRequests.sendFeedback. Picked pictures are decoded and scaled on a background thread
 * into two parallel insertion-ordered maps, and UploadHandler is told to refresh the grid on its
 * own thread. On submit, pictures go to OSS one at a time: each completion records the path in
 * uploadedPaths and the image size, then starts the next upload or signals that all are done,
 * which leads to publishPost. A failed upload is retried once by re-running submitFeedback, which
 * skips pictures already uploaded. The submit button's enabled state also decides whether leaving
 * asks for confirmation.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PictureGridAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.NoScrollGridView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceBackActivity extends BaseActivity {

	private final String TAG = FaceBackActivity.class.getSimpleName();

	/**
	 * Character cap for the message; afterTextChanged trims input past it.
	 */
	private static final int MAX_TEXT_LENGTH = 220;
	/**
	 * Checked by submitFeedback against the raw text, and by publishPost against the converted,
	 * trimmed text when no picture is selected.
	 */
	private static final int MIN_TEXT_LENGTH = 20;
	/**
	 * Line cap for the message; afterTextChanged cuts text until the EditText reports no more than
	 * this many lines.
	 */
	private static final int MAX_LINE_COUNT = 22;

	private SecondNavigationTitleView titleView;
	private EditText contentEdit;
	private Button submitButton;
	private LoadingView loadingView;
	private NoScrollGridView pictureGridView;
	private PictureGridAdapter pictureAdapter;
	private ImagePickerHelper imagePicker;
	private PictureUploader ossUploader;
	private EditText phoneEdit;
	
	/**
	 * Local picture path mapped to the object name generated for its upload. Insertion order is
	 * the grid order, the upload order and the order used when an entry at selectedIndex is
	 * replaced.
	 */
	private LinkedHashMap<String, String> selectedPathToName = new LinkedHashMap<String, String>();
	/**
	 * Same keys as selectedPathToName, each holding the decoded and possibly downscaled preview
	 * that refreshViews hands to the adapter.
	 */
	private LinkedHashMap<String, Bitmap> selectedBitmaps = new LinkedHashMap<String, Bitmap>();
	/**
	 * Paths whose upload succeeded. It is kept across the automatic retry, so submitFeedback and
	 * uploadNextPicture skip these pictures.
	 */
	private List<String> uploadedPaths = new ArrayList<String>();
	/**
	 * Message codes handled by UploadHandler. They are posted from the decode thread and from the
	 * OSS callbacks.
	 */
	private static final int MSG_UPLOAD_FAILED = 1024;
	private static final int MSG_UPLOAD_ALL_DONE = 1025;
	private static final int MSG_PICTURE_READY = 1026;
	private static final int MSG_UPLOAD_PROGRESS = 1027;
	private Context mContext;
	/**
	 * Created in initData during onCreate, so it handles messages on the thread that created it,
	 * which is where all view updates for uploads and decoding are done.
	 */
	private Handler uploadHandler;
	/**
	 * Path mapped to "width_height", filled when a picture's upload succeeds. publishPost aborts
	 * if any selected path has no entry here.
	 */
	private LinkedHashMap<String, String> imageSizes = new LinkedHashMap<String, String>();

	/**
	 * total is the byte sum of every selected file, recomputed on each submit. uploadedBytes grows
	 * by a file's size when its final progress event arrives. With files of 300 and 200 bytes,
	 * total is 500; the first at 150 bytes shows 30%; after it finishes, the second at 100 bytes
	 * shows (300+100)*100/500 = 80%.
	 */
	long total = 0, uploadedBytes = 0; // 总的
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		mContext = this;

		// initData runs first so the upload handler and OSS callbacks exist before any view can
		// start work; the text watcher is attached only after initView has found contentEdit.
		initData();
		initView();
		watchContentChanges();
		// Reports an analytics event through the Umeng agent when the screen opens.
		MobclickAgent.onEvent(mContext, "20044009");
		LogUtils.v("pao_stat", TAG +" report 20044009");
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

	}

	private void watchContentChanges () {
		contentEdit.addTextChangedListener(new TextWatcher() {
			// Last text given to onTextChanged; afterTextChanged reads its length to choose
			// between the character-limit branch and the line-limit branch.
			private CharSequence formerString;
			private int editStart;
			private int editEnd;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				formerString = s;
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			// Runs after every edit, including the edits caused by its own setText calls, so each
			// trim is checked again on the next pass.
			@Override
			public void afterTextChanged(Editable s) {
				editStart = contentEdit.getSelectionStart();
				editEnd = contentEdit.getSelectionEnd();
				LogUtils.d(TAG, "afterTextChanged --- editStart = " + editStart + " editEnd = " + editEnd);
				// When there is only a caret (or the selection starts at 0) and it sits past the
				// cap, the text from the cap to the caret is removed. For example, 225 characters
				// with the caret at 225 lose 220..225. With the caret at or before the cap, the
				// tail past the cap is removed instead. For any other selection, the range from
				// one before its start to its end is removed.
				if (formerString.length() > MAX_TEXT_LENGTH) {
					ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
					if (editStart == 0 || editStart == editEnd) {
						if (editEnd > MAX_TEXT_LENGTH) {
							s.delete(MAX_TEXT_LENGTH, editEnd);
						} else if (editEnd > 0) {
							s.delete(MAX_TEXT_LENGTH, formerString.length());
						}
					} else {
						s.delete(editStart - 1, editEnd);
					}
					// The caret is put back at the position it had before the trim.
					final int position = editStart;
					contentEdit.setText(s);
					contentEdit.setSelection(position);
				} else {
					int lines = contentEdit.getLineCount();
					LogUtils.d(TAG, "afterTextChanged --- lines = " + lines);
					if (lines > MAX_LINE_COUNT) {
						ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
						String str = s.toString();
						int start = contentEdit.getSelectionStart();
						int end = contentEdit.getSelectionEnd();
						// With more than two surplus lines, the text is cut in proportion to the
						// excess. For example, 300 characters over 30 lines gives 300 - 300*8/30 =
						// 220. With one or two surplus lines, the character before a caret inside
						// the text is dropped, or otherwise the last character. The setText call
						// that follows fires the watcher again until the line count fits.
						if (lines > (MAX_LINE_COUNT + 2)) {
							int endIndex = s.length() - (s.length() * (lines - MAX_LINE_COUNT)) / lines;
							str = str.substring(0, endIndex);
							LogUtils.d(TAG, "afterTextChanged --- endIndex = " + endIndex);
						} else {
							if (start == end && start < str.length() && start >= 1) {
								str = str.substring(0, start - 1) + str.substring(start);
							} else {
								str = str.substring(0, s.length() - 1);
							}
						}
						LogUtils.d(TAG, "afterTextChanged --- str = " + str);
						contentEdit.setText(str);
						contentEdit.setSelection(contentEdit.getText().length());
					}
					// In this branch the button follows the text alone; picture selection is not
					// consulted here.
					if (TextUtils.isEmpty(formerString)) {
						submitButton.setEnabled(false);
						submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
					} else {
						submitButton.setEnabled(true);
						submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
					}
				}
			}
		});
	}

	private void initData() {
		if (uploadHandler == null) {
			uploadHandler = new UploadHandler();
		}
		// Pictures are picked as images only; the same type is given to the grid adapter in
		// initView.
		imagePicker = new ImagePickerHelper(FaceBackActivity.this, ImagePickerHelper.PictureType.OnlyImage);
		ossUploader = PictureUploader.getInstance();
		// Routes OSS completion and progress for uploads started from this screen to the callbacks
		// declared at the end of the class.
		ossUploader.setPutCallback(completedCallback);
		ossUploader.setProgressCallback(progressCallback);

	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.faceback_title));
		titleView.setBackButtonVisible(false);
		titleView.setBackButtonClickEnabled(true);
		// The back image may be absent, so the click listener is attached only when it exists; a
		// tap goes through onBackPressed and its confirmation.
		if (titleView.getBackImage() != null) {
			titleView.getBackImage().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		titleView.setActivityContext(this);
		submitButton = (Button) findViewById(R.id.bt_submit);
		contentEdit = (EditText) findViewById(R.id.posts_content);
		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(true);
		pictureGridView = (NoScrollGridView) findViewById(R.id.gv_added_picture);
		// The adapter receives pictureDeleteHandler, which lets the grid report a deleted picture
		// by its path.
		pictureAdapter = new PictureGridAdapter(mContext, ImagePickerHelper.PictureType.OnlyImage, pictureDeleteHandler);
		pictureGridView.setAdapter(pictureAdapter);
		phoneEdit = (EditText) findViewById(R.id.et_phone);
		// The layout's other message field (fb_send_content) is FeedbackActivity's; this screen reads posts_content.
		findViewById(R.id.fb_send_content).setVisibility(View.GONE);
		// Sets the initial button state and binds the (empty) bitmap map to the grid.
		refreshViews();
	}

	/**
	 * Forwards messages whose obj is a String path to removeImage; other messages are ignored.
	 */
	private Handler pictureDeleteHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof String) {
				final String picturePath = (String)msg.obj;
				removeImage(picturePath);
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Acts only on a path present in selectedBitmaps. It drops the path from the name map, the
	 * bitmap map and uploadedPaths, so a later submit neither uploads it nor counts it as done.
	 */
	public void removeImage(String picturePath) {
		LogUtils.d(TAG, "--- clickOnImageDeleteIcon ---");
		if (!TextUtils.isEmpty(picturePath)) {
			if (selectedBitmaps.containsKey(picturePath)) {
				ossUploader.deletePictureFile(picturePath);
				uploadedPaths.remove(picturePath);
				selectedPathToName.remove(picturePath);
				final Bitmap b = selectedBitmaps.remove(picturePath);
				if (b != null && b.isRecycled()) {
					b.recycle();
				}
			}
			// The button is disabled only when both the text and the selection are empty.
			if (TextUtils.isEmpty(contentEdit.getText().toString()) && selectedPathToName.isEmpty()) {
				submitButton.setEnabled(false);
				submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
			}
		}
	}

	@Override
	public void onBackPressed() {
		LogUtils.d(TAG, "--- onBackPressed ---");
		// An enabled submit button or a visible loading view is taken as unsent work, so a
		// confirmation dialog is shown instead of closing.
		if (submitButton.isEnabled() || loadingView.getVisibility() == View.VISIBLE) {
			DialogUtils.ConfirmDialogInfo dialog = createExitDialog();
			DialogUtils.showConfirmDialog(dialog);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Only the negative choice finishes the activity; the positive choice and cancel leave the
	 * user on the screen.
	 */
	private DialogUtils.ConfirmDialogInfo createExitDialog() {
		final DialogUtils.ConfirmDialogInfo dialog = new DialogUtils.ConfirmDialogInfo() {
			@Override
			public void onPositiveClick() {
			}
			@Override
			public void onNegativeClick() {
				FaceBackActivity.this.finish();
			}

			@Override
			public void onCancel() {
			}
		};
		dialog.hasMessage = false;
		dialog.message = getResources().getString(R.string.give_up_posts_edit_confirm);
		return dialog;
	}

	public void clickOnButtonPublish (View v) {
		submitFeedback();
	}

	/**
	 * Pictures are handled before the feedback: when some are still not uploaded, only the first
	 * upload starts here, and publishPost runs later from onUploadResult. Without pictures, or
	 * when every picture is already uploaded, publishPost runs at once.
	 */
	public void submitFeedback () {
		KeyboardUtils.hideSoftInput(mContext, contentEdit);
		LogUtils.i("test", "网络状态" + NetworkUtils.isNetworkConnecting());
		if (NetworkUtils.isNetworkConnecting()) {
			// This length check uses the raw text, before publishPost converts emoji.
			if (contentEdit.getText().toString().length() < MIN_TEXT_LENGTH) {
				ToastUtils.showShortToast(R.string.submit_feedback_words_limit);
			} else if (selectedPathToName == null || selectedPathToName.isEmpty()){
				// The busy state is set only when publishPost actually sent the request.
				if (publishPost()) {
					submitButton.setEnabled(false);
					submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
					showLoading();
				}
			} else {
				// Copy of the selection minus uploadedPaths, used only to test whether any upload
				// remains; uploadNextPicture finds the next picture itself.
				final Map<String, String> picMap = new HashMap<String, String>();
				picMap.putAll(selectedPathToName);
				// Covers already uploaded pictures too, so the percentage is measured against the
				// whole selection.
				total = 0;
				for(Map.Entry<String, String> entry: selectedPathToName.entrySet()) {
					total += FileUtils.getFileSize(entry.getKey());
				}
				if (!uploadedPaths.isEmpty()) {
					for (String path : uploadedPaths) {
						picMap.remove(path);
					}
				}
				submitButton.setEnabled(false);
				submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
				showLoading();
				if (!picMap.isEmpty()) {
					if (uploadNextPicture()) {
						picMap.clear();
					} else {
						ToastUtils.showShortToast(R.string.upload_picture_fail);
						LogUtils.log("图片上传启动失败");
						submitButton.setEnabled(true);
						submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
						hideLoading();
					}
				} else if (!publishPost()) {
					submitButton.setEnabled(true);
					submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
					hideLoading();
				}
			}
		} else {
			ToastUtils.showShortToast(R.string.network_disconnected);
		}
	}

	/**
	 * Called from UploadHandler on MSG_PICTURE_READY once a pick has been decoded.
	 */
	private void refreshAfterDecode() {
		LogUtils.d(TAG, "--- showBackgroundPreview ---");
		refreshViews();
	}

	private void refreshViews() {
		// Enabled when there is text or at least one picture; the color follows the same test.
		submitButton.setEnabled(!TextUtils.isEmpty(contentEdit.getText().toString()) || !selectedPathToName.isEmpty());
		if (TextUtils.isEmpty(contentEdit.getText().toString()) && selectedPathToName.isEmpty()) {
			submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
		} else {
			submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
		}
		pictureAdapter.updateBitmaps(selectedBitmaps);
		pictureAdapter.notifyDataSetChanged();
	}

	/**
	 * Starts the upload of the first selected path, in insertion order, that is not yet in
	 * uploadedPaths, using its generated name as a JPG. It returns the uploader's result, or false
	 * when nothing remains or the call throws. Only one upload runs at a time; completedCallback
	 * starts the next.
	 */
	private boolean uploadNextPicture() {
		if (selectedPathToName != null && !selectedPathToName.isEmpty()) {
			final Set<Map.Entry<String, String>> set = selectedPathToName.entrySet();
			for(Map.Entry<String, String> entry : set) {
				if (!uploadedPaths.contains(entry.getKey())) {
					try {
						return ossUploader.uploadPictureToOss(
								entry.getKey(), entry.getValue(), null,
								PictureUploader.PictureType.JPG);
					} catch (Exception e) {
						e.printStackTrace();
						return false;
					}
				}
			}
		}
		return false;
	}

	private boolean publishPost () {
		boolean isValid = false;
		String text = contentEdit.getText().toString();
		try {
			// Emoji are turned into codes and four-byte characters are stripped; if either step
			// throws, the text from before the failing step is used.
			text = EmojiManager.getInstance().emojiToCode(text);
			text = StringUtils.stripFourByteChars(text);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// With pictures, any text length is accepted here; without them, the trimmed text needs at
		// least MIN_TEXT_LENGTH characters.
		if ((selectedPathToName != null && !selectedPathToName.isEmpty())
				|| text.trim().length() >= MIN_TEXT_LENGTH) {
			if (StringUtils.containsBannedWord(text)) {
				ToastUtils.showShortToast(R.string.input_content_is_dirty);
			} else {
				LogUtils.i(TAG, "clickOnButtonPublish -->" + text + "\n isSecret = " + false);
				String picParam = "";
				String picSizeParam = "";
				String pictureUrl1 = "";
				// Joins the generated names with ';' in selection order, for example
				// "a.jpg;b.jpg". Each path must also have a recorded size.
				if (selectedPathToName != null && !selectedPathToName.isEmpty()) {
					final Set<Map.Entry<String, String>> entrys = selectedPathToName.entrySet();
					if (entrys != null) {
						for (Map.Entry<String, String> entry : entrys) {
							String picPath = entry.getKey();
							final String pictureUrl = entry.getValue();
							if (TextUtils.isEmpty(pictureUrl1)) {
								pictureUrl1 = pictureUrl;
							}
							picParam = picParam + (TextUtils.isEmpty(picParam) ? "" : ";") + pictureUrl;
							if (imageSizes.containsKey(picPath)) {
								picSizeParam = picSizeParam + (TextUtils.isEmpty(picSizeParam) ? "" : ";") + imageSizes.get(picPath);
							} else {
								ToastUtils.showShortToast(R.string.toast_process_image_failed);
								// Returning false makes the caller re-enable the button and hide
								// loading.
								return false;
							}
						}
					}
				}
				LogUtils.log("发帖成功!");
				// true means the request was dispatched, not that the server accepted it; the
				// callback handles the outcome.
				isValid = true;
				hideLoading();
				// Sends the converted text, the trimmed phone number and the joined picture names.
				PostRequests.sendFeedback(mContext, createPostCallback(), text, phoneEdit.getText().toString().trim(), picParam);
			}
		} else {
			ToastUtils.showShortToast(R.string.submit_feedback_words_limit);
		}
		return isValid;
	}

	/**
	 * onError and every failed parse or non-success reply re-enable the button so the user can
	 * resubmit. A success code shows a toast and closes the screen.
	 */
	private LoginStateChecker.DataCallback createPostCallback () {
		final LoginStateChecker.DataCallback callback = new LoginStateChecker.DataCallback() {
			@Override
			public void onError(String errorMsg) {
				ToastUtils.showShortToast(errorMsg);
				hideLoading();
				LogUtils.i("test", "提交失败" + errorMsg);
				submitButton.setEnabled(true);
				submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
			}
			@Override
			public void onDataReceived(byte[] data) {
				hideLoading();
				try {
					final Wire wire = new Wire();
					// The reply bytes are parsed with Wire into Response before the login state
					// and result code are checked.
					final Response response = wire.parseFrom(data, Response.class);
					final Response.ResponseHead responseHead = response.head;
					if (LoginStateChecker.isLoginStateValid(mContext, response)) {
						if (responseHead != null) {
							LogUtils.d(TAG, "checkResponseHeader --- responseHead.ret = " + responseHead.ret);
							if (responseHead.ret == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
								ToastUtils.showShortToast("提交成功，感谢你的反馈");
								FaceBackActivity.this.finish();
							} else {
								ToastUtils.showShortToast(PostRequests.getErrorMessage(mContext, responseHead));
								submitButton.setEnabled(true);
								submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
							}
						} else {
							ToastUtils.showShortToast("提交失败");
							submitButton.setEnabled(true);
							submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
						}
					} else {
						// For a reply that fails the login check, only an error message is shown.
						if (responseHead != null) {
							ToastUtils.showShortToast(UserRequests.getErrorMessage(mContext, responseHead));
						} else {
							ToastUtils.showShortToast(
									mContext.getResources().getString(R.string.posts_connect_result_fail));
						}
					}
				} catch (Exception e) {
					ToastUtils.showShortToast("提交失败");
					submitButton.setEnabled(true);
					submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
					e.printStackTrace();
				}
			}
		};
		return callback;
	}

	/**
	 * Resets all four selection collections together; onActivityResult calls this on its
	 * background thread before adding a fresh pick.
	 */
	private void clearSelections() {
		selectedBitmaps.clear();
		selectedPathToName.clear();
		uploadedPaths.clear();
		imageSizes.clear();
	}

	@Override
	protected void onActivityResult (final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode);
		LogUtils.d(TAG, "onActivityResult: resultCode = " + resultCode);
		LogUtils.d(TAG, "onActivityResult: data = " + data);
		showLoading();
		submitButton.setEnabled(false);
		submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
		BackgroundExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				// The picker returns the chosen paths joined by ';'.
				String selectedPicturePathParams = imagePicker.onActivityResultPath(requestCode, resultCode, data);
				LogUtils.d(TAG, "onActivityResult: selectedPicturePathParams = " + selectedPicturePathParams);
				if (TextUtils.isEmpty(selectedPicturePathParams)) {
					ThreadUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					});
					LogUtils.e(TAG, "onActivityResult: selectedPicturePathParams is null!");
					if (uploadHandler != null) {
						final Message msg = new Message();
						msg.what = MSG_PICTURE_READY;
						uploadHandler.sendMessage(msg);
					}
				} else {
					LogUtils.d(TAG, "onActivityResult: Thread start decode Bitmap");
					long startTime = System.currentTimeMillis();
					final String[] selectedPathArray = selectedPicturePathParams.split(";");
					if (selectedPathArray == null || selectedPathArray.length == 0) {
						ThreadUtils.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								hideLoading();
							}
						});
						LogUtils.e(TAG, "onActivityResult: selectedPathArray is null!");
						if (uploadHandler != null) {
							Message msg = new Message();
							msg.what = MSG_PICTURE_READY;
							uploadHandler.sendMessage(msg);
						}
					} else {
						boolean isClearSelect = false;
						// A negative selectedIndex means adding rather than replacing. A new pick
						// then replaces the whole selection, unless it is one path whose cache key
						// contains TEMP_PHOTO_DIR, which is appended to the existing pictures.
						if (pictureAdapter.selectedIndex < 0) {
							isClearSelect = true;
							if (selectedPathArray.length == 1) {
								String path = selectedPathArray[0];
								String cacheKey = BitmapUtils.getCacheKeyByPath(path);
								if (!TextUtils.isEmpty(cacheKey)
										&& cacheKey.contains(ImagePickerHelper.TEMP_PHOTO_DIR)) {
									isClearSelect = false;
								}
							}
						}
						if (isClearSelect) {
							clearSelections();
						}
						for (String selectedPicturePath : selectedPathArray) {
							// In add mode at most nine pictures are kept; the remaining paths are
							// skipped and a toast reports the cap.
							if (pictureAdapter.selectedIndex < 0 && selectedPathToName.size() >= 9) {
								ThreadUtils.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										hideLoading();
										ToastUtils.showShortToast(mContext.getString(R.string.album_photo_over_max_msg, 9));
									}
								});
								break;
							}
							final Bitmap currentBitmap = imagePicker.decodeBitmapFromPath(selectedPicturePath);
							// A decode failure stops the loop; pictures added earlier in the loop
							// are kept.
							if (currentBitmap == null) {
								ThreadUtils.getMainHandler().post(new Runnable() {
									@Override
									public void run() {
										hideLoading();
									}
								});
								LogUtils.e(TAG, "onActivityResult: currentBitmap is null!");
								break;
							}
							LogUtils.d(TAG, "onActivityResult: Thread time2 = " + (System.currentTimeMillis() - startTime));
							startTime = System.currentTimeMillis();
							Bitmap bitmap = currentBitmap;
							// The longer side is scaled down to the shorter screen side. For
							// example, on a 1080x1920 screen a 4000x3000 image gets ratio 0.27 and
							// becomes 1080x810. If createBitmap throws, the unscaled bitmap is
							// kept.
							int maxBitmapSize = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
							int biggerSize = Math.max(currentBitmap.getWidth(), currentBitmap.getHeight());
							if (biggerSize > maxBitmapSize) {
								float radio = (float) maxBitmapSize / (float) biggerSize;
								Matrix matrix = new Matrix();
								matrix.postScale(radio, radio); //长和宽放大缩小的比例
								LogUtils.d(TAG, "onActivityResult: maxBitmapSize = " + maxBitmapSize
										+ " radio = " + radio);
								try {
									bitmap = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(),
											currentBitmap.getHeight(), matrix, true);
								} catch (Throwable e) {
									e.printStackTrace();
									LogUtils.e(TAG, "onActivityResult: createBitmap exception:" + e.getMessage());
								}
							}
							if (bitmap != null && !bitmap.isRecycled()) {
								// Replace mode rebuilds both maps in order, putting the new path
								// and a freshly generated name at selectedIndex. For example,
								// A,B,C with index 1 and new path D become A,D,C.
								if (pictureAdapter.selectedIndex >= 0) {
									LinkedHashMap<String, String> currentPathList = new LinkedHashMap<String, String>();
									LinkedHashMap<String, Bitmap> currentBitmaList = new LinkedHashMap<String, Bitmap>();
									currentPathList.putAll(selectedPathToName);
									currentBitmaList.putAll(selectedBitmaps);
									Set<Map.Entry<String, String>> pathsSet = currentPathList.entrySet();
									Set<Map.Entry<String, Bitmap>> bitmapSet = currentBitmaList.entrySet();
									Iterator<Map.Entry<String, String>> pathsIt = pathsSet.iterator();
									Iterator<Map.Entry<String, Bitmap>> bitmapIt = bitmapSet.iterator();
									selectedPathToName.clear();
									selectedBitmaps.clear();
									int i = 0;
									Map.Entry<String, String> pathEntry;
									while (pathsIt.hasNext()) {
										pathEntry = pathsIt.next();
										if (pictureAdapter.selectedIndex == i) {
											selectedPathToName.put(selectedPicturePath,
													ossUploader.generatePictureName(PictureUploader.PictureType.JPG));
										} else {
											selectedPathToName.put(pathEntry.getKey(), pathEntry.getValue());
										}
										i++;
									}
									i = 0;
									Map.Entry<String, Bitmap> bitmapEntry;
									while (bitmapIt.hasNext()) {
										bitmapEntry = bitmapIt.next();
										if (pictureAdapter.selectedIndex == i) {
											selectedBitmaps.put(selectedPicturePath, bitmap);
										} else {
											selectedBitmaps.put(bitmapEntry.getKey(), bitmapEntry.getValue());
										}
										i++;
									}
								} else {
									selectedPathToName.put(selectedPicturePath,
											ossUploader.generatePictureName(PictureUploader.PictureType.JPG));
									selectedBitmaps.put(selectedPicturePath, bitmap);
								}
								LogUtils.d(TAG, "onActivityResult: Thread time3 = " + (System.currentTimeMillis() - startTime));
							}
						}
						ThreadUtils.getMainHandler().post(new Runnable() {
							@Override
							public void run() {
								hideLoading();
							}
						});
						if (uploadHandler != null) {
							Message msg = new Message();
							msg.what = MSG_PICTURE_READY;
							uploadHandler.sendMessage(msg);
						}
						// Goes back to add mode so the next pick does not replace a picture.
						pictureAdapter.selectedIndex = -1;
					}
				}
			}
		});
	}

	/**
	 * Both helpers change visibility only when it differs. onBackPressed reads this visibility as
	 * pending work.
	 */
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
	 * Runs on the creator's thread. A failure subtracts msg.arg1 from uploadedBytes before
	 * reporting. Progress adds msg.obj, which is set only on a file's final event, then caps the
	 * percentage at 100 for the loading text.
	 */
	private class UploadHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MSG_UPLOAD_FAILED:
					uploadedBytes -= msg.arg1;
					onUploadResult(false, (String) msg.obj);
					break;
				case MSG_UPLOAD_ALL_DONE:
					onUploadResult(true, null);
					break;
				case MSG_PICTURE_READY:
					refreshAfterDecode();
					break;
				case MSG_UPLOAD_PROGRESS:
					int percent = msg.arg1;
					if (null != msg.obj && msg.obj instanceof Long) {
						uploadedBytes += (Long)msg.obj;
					}
					if (percent > 100) {
						percent = 100;
					}
					loadingView.setLoadingInfo("正在上传" + percent + "%");
					break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Allows one automatic retry. It turns false on the first failure and back to true when the
	 * second failure gives up.
	 */
	private boolean retry = true;
	/**
	 * The first failure calls submitFeedback again, which resumes from the first picture not in
	 * uploadedPaths. A second failure shows the error (or a generic one) and restores the button.
	 * Success goes on to publishPost.
	 */
	private void onUploadResult(boolean success, String result) {
		if (!success) {
			if (retry) {
				LogUtils.log("尝试一次几回!");
				retry = false;
				submitFeedback();
			} else {
				LogUtils.log("无机会尝试!");
				retry = true;
				if(result != null) {
					ToastUtils.showShortToast(result);
				} else {
					ToastUtils.showShortToast(R.string.upload_picture_fail);
				}
				submitButton.setEnabled(true);
				submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
				hideLoading();
			}
		} else if (!publishPost()) {
			submitButton.setEnabled(true);
			submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
			hideLoading();
		}
	}

	private OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {

		@Override
		public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
			LogUtils.i("test", "onProgress --- arg0 = " + request + " arg1 = " + currentSize + " arg2 = " + totalSize);
			if(uploadHandler != null) {
				Message msg = uploadHandler.obtainMessage();
				msg.what = MSG_UPLOAD_PROGRESS;
				// The bytes of finished files plus this file's progress, over the selection's
				// total, as a percentage. totalSize is attached only on the final event, so each
				// file's size is added once.
				msg.arg1 = (int) ((uploadedBytes + currentSize) * 100 / total);
				if (currentSize == totalSize) {
					msg.obj = totalSize;
				}
				uploadHandler.sendMessage(msg);
			}
		}
	};

	private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		// 图片上传成功的回调
		@Override
		public void onSuccess(final PutObjectRequest request, PutObjectResult result) {
			// Matches the uploaded object back to a selected path by checking that its file name
			// starts with that path's generated name. It records the size, has the uploader delete
			// the local files, marks the path uploaded, then either signals completion or starts
			// the next upload.
			LogUtils.log("OnSuccess");
			LogUtils.i("test", "上传成功yy+" + request.getUploadFilePath()+"--"+result.getETag()+"--"+result.getRequestId()+"--"+result.getStatusCode());
			if (TextUtils.isEmpty(request.getUploadFilePath())) {
				LogUtils.e(TAG, "onSuccess --- arg0 = " + request);
			} else {
				final String selectedPictureEncodeName = request.getUploadFilePath().
						substring(request.getUploadFilePath().lastIndexOf('/') + 1);
				Log.i("test", selectedPictureEncodeName);
				String selectedPicturePath = "";
				if (!selectedPathToName.isEmpty()) {
					Set<Map.Entry<String, String>> set = selectedPathToName.entrySet();
					if (set != null) {
						for(Map.Entry<String, String> entry: set) {
							Log.d(TAG, "onSuccess --- mSelectedPicturePathNameMap = " + entry.getKey() + " -> " + entry.getValue());
							if (!TextUtils.isEmpty(entry.getValue()) && !TextUtils.isEmpty(selectedPictureEncodeName)
									&& selectedPictureEncodeName.startsWith(entry.getValue())) {
								selectedPicturePath = entry.getKey();
								InputStream in = null;
								try {
									in = getContentResolver().openInputStream(Uri.fromFile(new File(
											selectedPicturePath)));
									BitmapFactory.Options options = new BitmapFactory.Options();
									// Reads only the image bounds, without decoding pixels, to
									// store "width_height" for publishPost.
									options.inJustDecodeBounds = true;
									BitmapFactory.decodeStream(in, null, options);
									int imageWidth = options.outWidth;
									int imageHeight = options.outHeight;
									imageSizes.put(selectedPicturePath, imageWidth + "_" + imageHeight);
								} catch (Exception e) {
									e.printStackTrace();
								} finally{
									if(in != null){
										try {
											in.close();
										} catch (IOException e) {
										}
									}
								}
								ossUploader.deletePictureFile(selectedPicturePath);
								ossUploader.deletePictureFile(FileUtils.getPicDirectory() + "/" + entry.getValue());
								break;
							}
						}
					}
				}
				Log.d(TAG, "onSuccess --- selectedPictureEncodeName = " + selectedPictureEncodeName
						+ ", selectedPicturePath = " + selectedPicturePath);
				if (TextUtils.isEmpty(selectedPicturePath)) {
					LogUtils.e(TAG, "onSuccess --- selectedPicturePath = " + selectedPicturePath);
				} else {
					if (!uploadedPaths.contains(selectedPicturePath)) {
						uploadedPaths.add(selectedPicturePath);
					}
					// All pictures are done when uploadedPaths reaches nine or covers the
					// selection; otherwise the next upload starts. If it cannot start, a failure
					// message goes to the handler.
					if (uploadedPaths.size() >= 9
							|| uploadedPaths.size() >= selectedPathToName.size()) {
						if (uploadHandler != null) {
							uploadHandler.sendEmptyMessage(MSG_UPLOAD_ALL_DONE);
						}
					} else {
						if (!uploadNextPicture()) {
							LogUtils.log("图片上传失败!!");
							if (uploadHandler != null) {
								Message msg = uploadHandler.obtainMessage();
								msg.what = MSG_UPLOAD_FAILED;
								msg.obj = "";
								uploadHandler.sendMessage(msg);
							}
							return;
						}
					}
					try {
						// The success is logged with the server time through ErrorReporter; any
						// exception in logging is caught so it cannot affect the upload flow.
						StringBuilder buffer = new StringBuilder(TimeUtils.formatDateTime(TimeUtils.getServerTime()));
						buffer.append("|").append(String.format("PublishPostsActivity onSuccess arg0: [%s]", selectedPictureEncodeName));
						ErrorReporter.getInstance().sendErrorLog(PaoMoApplication.getInstance(), buffer.toString());
					} catch (Exception e1) {
						Log.e(TAG, "onFailure, send log exception:" + e1.getMessage());
						e1.printStackTrace();
					}
				}
			}
		}

		// 图片上传失败的回调
		@Override
		public void onFailure(final PutObjectRequest request, final ClientException clientException,
				final ServiceException serviceException) {
			LogUtils.e(TAG, "[onFailure] - upload " + request + " failed!\n" + serviceException);
			LogUtils.d(TAG, "onFailure --- arg0 = " + request);
			LogUtils.log("onFailure");
			Log.i("test", "上传失败" + (clientException != null ? clientException.getMessage() : null) + "ss"
					+ (serviceException != null ? serviceException.getErrorCode() : null));
			// A service error code is turned into a message by the uploader. With no code, obj
			// stays null and onUploadResult shows the generic upload-failure text.
			String errorResultTip = null;
			if(null != serviceException && null!= serviceException.getErrorCode()){
				errorResultTip = ossUploader.getErrorString(serviceException.getErrorCode());
			}

			if (uploadHandler != null) {
				Message msg = uploadHandler.obtainMessage();
				msg.what = MSG_UPLOAD_FAILED;
				LogUtils.log("onFailure");
				msg.obj = errorResultTip;
				// arg1 carries the local file's length when the file exists; UploadHandler
				// subtracts it from uploadedBytes.
				final File file = new File(request.getUploadFilePath());
				if (file.exists()) {
					msg.arg1 = (int) file.length();
				}
				uploadHandler.sendMessage(msg);
			}

			try {
				// Sends the failure, both exceptions and the byte counters to ErrorReporter; a
				// logging failure is caught and only logged.
				StringBuilder buffer = new StringBuilder(TimeUtils.formatDateTime(TimeUtils.getServerTime()));
				buffer.append("|").append(String.format(
						"PublishPostsActivity onFailure arg0: [%s] OSSException: [%s] file_total_size: [%d] file_process_size: [%d]",
						serviceException,
						clientException,
						total,
						uploadedBytes));
				ErrorReporter.getInstance().sendErrorLog(PaoMoApplication.getInstance(), buffer.toString());
			} catch (Exception e) {
				Log.e(TAG, "onFailure, send log exception:" + e.getMessage());
				e.printStackTrace();
			}
		}
	};
}
