/*
 * Lets the user write a text introduction and attach up to nine pictures, then hands both to the
 * application's main handler and closes. The text watcher trims input that goes past the character
 * or line limit and turns the submit button on or off. Picked images are decoded on a background
 * executor and scaled to fit the screen's shorter side. They are stored in two LinkedHashMaps
 * keyed by source path, one holding upload names and one holding bitmaps. Each batch ends by
 * sending MSG_DECODE_DONE to a main-thread handler, which refreshes the grid and the button;
 * delete requests come back from the grid adapter through pictureEventHandler.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PictureGridAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.view.face.EmojiManager;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ActiviteIntroduceActivity extends BaseActivity {
	private final String TAG = FaceBackActivity.class.getSimpleName();

	/**
	 * publishContent compares this with String.length(), which counts UTF-16 units, before emoji
	 * conversion; shorter text shows a toast and nothing is published.
	 */
	private static final int MIN_TEXT_LENGTH = 24;
	/** 输入限制的最大字数为2000字 */
	private static final int MAX_TEXT_LENGTH = 2000;
	/** 输入限制的最大行数为120行 */
	private static final int MAX_LINE_COUNT = 120;

	private SecondNavigationTitleView navigationView;
	private Button submitButton;
	private EditText contentEditText;
	private LoadingView loadingView;
	private Context mContext;

	// 发布的图片
	private GridView pictureGridView;
	private PictureGridAdapter pictureAdapter;

	// 记录选择的图片信息
	private LinkedHashMap<String, String> selectedPaths = new LinkedHashMap<String, String>();
	/**
	 * Shares its keys (source paths) with selectedPaths, whose values are upload names. Insertion
	 * order is the grid order and the order selectedIndex counts in. Restored entries whose decode
	 * fails stay only in selectedPaths, so the two maps can differ in size.
	 */
	private LinkedHashMap<String, Bitmap> selectedBitmaps = new LinkedHashMap<String, Bitmap>();
	/**
	 * Passed to the adapter and checked in onActivityResult only when adding pictures, not when
	 * replacing one.
	 */
	private int maxPictureCount = 9; // photo count max

	private ImagePickerHelper pictureSelector;
	private PictureUploader imageFileHelper;

	/**
	 * Sent by the background decode runnable when a batch finishes, is empty, or hits a failed
	 * decode.
	 */
	private static final int MSG_DECODE_DONE = 1026;
	/**
	 * Created in initData on the main thread; the no-argument Handler constructor binds it to that
	 * thread's Looper, so refreshPreview runs on the UI thread even though the message is sent
	 * from the executor.
	 */
	private Handler decodeHandler;

	/**
	 * Given to PictureGridAdapter; a message whose obj is a String is treated as a delete request
	 * for that path, and other messages are ignored.
	 */
	private Handler pictureEventHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.obj != null && msg.obj instanceof String) {
				String filePath = (String) msg.obj;
				onImageDeleteClick(filePath);
			}
			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_activiteintroduce);
		// initData must run before initView, because initView decodes restored pictures with
		// pictureSelector. setupTextWatcher runs last so that the restored text set in initView
		// does not pass through the watcher.
		mContext = this;
		initData();
		initView();
		setupTextWatcher();
		// Reports an analytics event on each creation and writes the same event to the log.
		MobclickAgent.onEvent(mContext, "20044009");
		LogUtils.v("pao_stat", TAG + " report 20044009");
	}

	private void setupTextWatcher() {
		contentEditText.addTextChangedListener(new TextWatcher() {
			private int editStart;
			private int editEnd;

			// Set in onTextChanged, which runs before afterTextChanged for the same edit, so it
			// holds the whole new text when the limits are checked.
			private CharSequence lastText;

			public void afterTextChanged(Editable s) {
				 editStart = contentEditText.getSelectionStart();
		         editEnd = contentEditText.getSelectionEnd();
				 LogUtils.d(TAG, "afterTextChanged --- editStart = " + editStart +
						 			" editEnd = " + editEnd);
				
				// Trims text that is over the limit. With a collapsed cursor at 2005 in a
				// 2005-char paste, delete(2000, 2005) keeps the first 2000. With a collapsed
				// cursor at 10 in a 2003-char text, delete(2000, 2003) drops the tail.
				if (lastText.length() > MAX_TEXT_LENGTH) {
					ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
					if (editStart == 0 || editStart == editEnd) {
						if (editEnd > MAX_TEXT_LENGTH) {
							s.delete(MAX_TEXT_LENGTH, editEnd);
						} else if (editEnd > 0) {
							s.delete(MAX_TEXT_LENGTH, lastText.length());
						}
					} else {
						// With a real selection not starting at 0, removes the selection plus the
						// one character before it.
						s.delete(editStart - 1, editEnd);
					}

	                int tempSelection = editStart;
	                // setText fires this watcher again with the shorter text, and that pass goes
	                // on to the line check; the cursor is put back at the old start.
	                contentEditText.setText(s);
	                contentEditText.setSelection(tempSelection);
				} else {
					// getLineCount counts the lines laid out on screen, including wrapped ones,
					// not just newline characters.
					int lines = contentEditText.getLineCount();
	                LogUtils.d(TAG, "afterTextChanged --- lines = " + lines);
	                if (lines > MAX_LINE_COUNT) {
	                    ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
	                    String str = s.toString();
	                    int selEndIndex = contentEditText.getSelectionStart();
	        	        int selEndCount = contentEditText.getSelectionEnd();
	        	        
	        	        final int DIFF_LINE_COUNT = 2;
	        	        if (lines > (MAX_LINE_COUNT + DIFF_LINE_COUNT)) {
	        	        	// Far over the limit, keeps a share of the text in proportion to the
	        	        	// allowed lines: 2000 chars on 150 lines gives 2000 - 2000*30/150 =
	        	        	// 1600.
	        	        	int endIndex = s.length() - s.length() * (lines-MAX_LINE_COUNT) / lines;
	        	        	str = str.substring(0,endIndex);
	        	        	LogUtils.d(TAG, "afterTextChanged --- endIndex = " + endIndex);
	        	        } else if((selEndIndex == selEndCount) 
	                			&& (selEndIndex < str.length()) && (selEndIndex >= 1)) {
	                	str = str.substring(0, selEndIndex - 1) + str.substring(selEndIndex);
	                } else {
	                	str = str.substring(0, s.length() - 1);
	                }
	        	            
	                LogUtils.d(TAG, "afterTextChanged --- str = " + str);
	                contentEditText.setText(str);
	                // Unlike the length branch, the cursor goes to the end here.
	                contentEditText.setSelection(contentEditText.getText().length());
	            }
	            
		        // Looks only at the text, not at attached pictures; the button is gray and
		        // disabled when the text is empty, topic-colored and enabled otherwise.
		        if (TextUtils.isEmpty(lastText)) {
		        	submitButton.setEnabled(false);
		            submitButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
		        } else {
		        	submitButton.setEnabled(true);
		            submitButton.setBackgroundColor(getResources().getColor(R.color.topic_color));
		        }
	            
			}
				
				}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// s is the full text after the change, not just the inserted part.
				lastText = s;
			}
		});
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// intentionally saves no state
	}

	/**
	 * Runs once from onCreate; the picker accepts images only, and the PictureUploader singleton
	 * supplies upload names and deletes picture files.
	 */
	private void initData() {
		if (decodeHandler == null) {
			decodeHandler = new DecodeResultHandler();
		}
		pictureSelector = new ImagePickerHelper(this, ImagePickerHelper.PictureType.OnlyImage);
		imageFileHelper = PictureUploader.getInstance();
	}

	private void initView() {
		navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationView.setTitle(getResources().getString(R.string.activite_introduce));
		navigationView.setBackButtonVisible(false);
		navigationView.setBackButtonClickEnabled(true);
		// The back image exists only in some title layouts; its click finishes through
		// onBackPressed, which sends nothing to the main handler, so the text and pictures are
		// dropped.
		if (navigationView.getBackImage() != null) {
			navigationView.getBackImage().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onBackPressed();
				}
			});
		}
		navigationView.setActivityContext(this);

		submitButton = (Button) findViewById(R.id.bt_submit);
		contentEditText = (EditText) findViewById(R.id.posts_content);

		loadingView = (LoadingView) findViewById(R.id.loading);
		loadingView.setLoadingInfoVisibile(true);

		pictureGridView = (GridView) findViewById(R.id.gv_added_picture);
		// The adapter reports deletes through pictureEventHandler and shows at most
		// maxPictureCount pictures in three columns.
		pictureAdapter = new PictureGridAdapter(mContext, ImagePickerHelper.PictureType.OnlyImage, pictureEventHandler);
		pictureAdapter.setColumnCount(3);
		pictureAdapter.setMaxCount(maxPictureCount);
		pictureGridView.setAdapter(pictureAdapter);
		// 恢复传入的内容和图片
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			// Expects a HashMap from source path to upload name, plus an optional "content"
			// string; either can be missing.
			HashMap<String, String> tempPathMap = (HashMap<String, String>) bundle
					.getSerializable("mSelectedPicturePathNameMap");
			String content = bundle.getString("content");
			if (!TextUtils.isEmpty(content)) {
				contentEditText.setText(content);
				contentEditText.setSelection(content.length());
			}
			if (tempPathMap != null) {
				selectedPaths.putAll(tempPathMap);
				Set<String> selectedPathSets = this.selectedPaths.keySet();
				if (selectedPathSets != null && selectedPathSets.size() > 0) {
					List<String> selectedPathList = new ArrayList<String>();
					selectedPathList.addAll(selectedPathSets);
					for (int index = 0; index < selectedPathList.size(); index++) {
						String userPath = selectedPathList.get(index);
						// Decodes synchronously on the main thread, with the same screen-fit
						// scaling as onActivityResult.
						Bitmap currentBitmap = pictureSelector.decodeBitmapFromPath(userPath);
						if (currentBitmap != null) {
							int maxSize = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
							int width = currentBitmap.getWidth();
							int height = currentBitmap.getHeight();
							int maxBitmapSize = Math.max(width, height);
							// Scales only when the longer side exceeds the screen's shorter side.
							// On a 1080x1920 screen, a 3000x4000 image gets 1080/4000 = 0.27 and
							// becomes 810x1080. If createBitmap throws, the unscaled bitmap is
							// kept.
							if (maxBitmapSize > maxSize) {
								float radio = (float) maxSize / (float) maxBitmapSize;
								Matrix matrix = new Matrix();
								matrix.postScale(radio, radio);
								LogUtils.d(TAG, "onActivityResult: maxBitmapSize = "
										+ maxBitmapSize + " radio = " + radio);
								try {
									currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
											currentBitmap.getWidth(), currentBitmap.getHeight(),
											matrix, true);
								} catch (Throwable e) {
									e.printStackTrace();
									LogUtils.e(TAG, "onActivityResult: createBitmap exception:"
											+ e.getMessage());
								}
							}
							if (currentBitmap != null && !currentBitmap.isRecycled()) {
								this.selectedBitmaps.put(selectedPathList.get(index), currentBitmap);
							}
						}
					}
				}
			}
		}
		// Sets the button state and fills the grid from whatever was restored.
		refreshSubmitAndGrid();
	}

	/**
	 * Reached through pictureEventHandler. It removes the entry only when the path has a bitmap,
	 * deleting the file through PictureUploader. It never enables the button and does not refresh
	 * the grid itself.
	 */
	public void onImageDeleteClick(String filePath) {
		LogUtils.d(TAG, "--- clickOnImageDeleteIcon ---");
		if (TextUtils.isEmpty(filePath)) {
			return;
		}
		if (selectedBitmaps.containsKey(filePath)) {
			imageFileHelper.deletePictureFile(filePath);
			selectedPaths.remove(filePath);
			Bitmap tempRemovedBitmap = selectedBitmaps.remove(filePath);
			if (tempRemovedBitmap != null && tempRemovedBitmap.isRecycled()) {
				tempRemovedBitmap.recycle();
			}
		}
		// Disables only when both the text and the pictures are empty.
		if (TextUtils.isEmpty(contentEditText.getText().toString())
				&& selectedPaths.isEmpty()) {
			submitButton.setEnabled(false);
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.btn_gray));
		}
	}

	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * Its (View) signature fits an XML onClick binding.
	 */
	public void clickOnButtonPublish(View v) {
		publishContent();
	}

	/**
	 * Hides the keyboard first. The length rule is checked on the raw text.
	 */
	public void publishContent() {
		KeyboardUtils.hideSoftInput(mContext,
				contentEditText);
		if (contentEditText
				.getText().toString().length() < MIN_TEXT_LENGTH) {
			ToastUtils.showShortToast(R.string.activite_troduce_words_limit);
		} else {
			String content = contentEditText.getText().toString();
			try {
				// Emoji become codes first, then stripFourByteChars removes four-byte characters.
				// If either step throws, content keeps the value from the last step that
				// succeeded.
				content = EmojiManager.getInstance().emojiToCode(content);
				content = StringUtils.stripFourByteChars(content);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 提交此内容，activity finish
			Bundle bundle = new Bundle();
			// Sends the path-to-upload-name map and the converted text as message 1136 to the
			// application's main handler. The activity then finishes, so the receiver of that code
			// owns the result.
			bundle.putSerializable("mSelectPicturePathNameMap", selectedPaths);
			bundle.putString("content", content);
			Message msg = PaoMoApplication.getInstance().getMainHandler()
					.obtainMessage();
			msg.setData(bundle);
			msg.what = 1136;
			PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
			finish();
		}
	}

	/**
	 * Called from DecodeResultHandler after each decode batch.
	 */
	private void refreshPreview() {
		LogUtils.d(TAG, "--- showBackgroundPreview ---");
		refreshSubmitAndGrid();
		
	}

	/**
	 * Enabled when there is text or at least one picture path. The grid is fed selectedBitmaps, so
	 * paths without a bitmap are not shown.
	 */
	private void refreshSubmitAndGrid() {
		// update submit button
		submitButton.setEnabled(!(TextUtils.isEmpty(contentEditText.getText()
				.toString()) && selectedPaths.isEmpty()));
		if (TextUtils.isEmpty(contentEditText.getText().toString())
				&& selectedPaths.isEmpty()) {
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.btn_gray));
		} else {
			submitButton.setBackgroundColor(getResources().getColor(
					R.color.topic_color));
		}
		// update gridview
		pictureAdapter.updateBitmaps(selectedBitmaps);
		pictureAdapter.notifyDataSetChanged();

	}

	/**
	 * Clears both maps together to keep their keys matched; no files are deleted and no bitmaps
	 * are recycled here.
	 */
	private void clearSelection() {
		selectedBitmaps.clear();
		selectedPaths.clear();
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 获取选择返回的信息
		LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode);
		LogUtils.d(TAG, "onActivityResult: resultCode = " + resultCode);
		LogUtils.d(TAG, "onActivityResult: data = " + data);
		// The button is disabled while decoding; the MSG_DECODE_DONE refresh recomputes it from
		// the text and the picture maps.
		showLoading();
		submitButton.setEnabled(false);
		submitButton.setBackgroundColor(getResources().getColor(
				R.color.btn_gray));

		BackgroundExecutor.getInstance().execute(new Runnable() {

			@Override
			public void run() {
				// Returns the picked paths as one semicolon-separated string; an empty result
				// means nothing was picked.
				String selectedPicturePathParams = pictureSelector
						.onActivityResultPath(requestCode, resultCode, data);
				LogUtils.d(TAG, "onActivityResult: selectedPicturePathParams = "
						+ selectedPicturePathParams);
				if (TextUtils.isEmpty(selectedPicturePathParams)) {
					ThreadUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					});
					LogUtils.e(TAG, "onActivityResult: selectedPicturePathParams is null!");
					if (decodeHandler != null) {
						Message msg = new Message();
						msg.what = MSG_DECODE_DONE;
						decodeHandler.sendMessage(msg);
					}
					return;
				}
				LogUtils.d(TAG, "onActivityResult: Thread start decode Bitmap");
				long lastContinue = System.currentTimeMillis();
				// String.split never returns null; "a;b;" gives two paths, since trailing empty
				// strings are dropped.
				String[] selectedPathArray = selectedPicturePathParams.split(";");
				if (selectedPathArray == null || selectedPathArray.length == 0) {
					ThreadUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							hideLoading();
						}
					});
					LogUtils.e(TAG, "onActivityResult: selectedPathArray is null!");
					if (decodeHandler != null) {
						Message msg = new Message();
						msg.what = MSG_DECODE_DONE;
						decodeHandler.sendMessage(msg);
					}
					return;
				} else {
					// 只允许添加最大maxPictureCount图片
					boolean clearFlag = true;
					if (pictureAdapter.selectedIndex >= 0) {
						clearFlag = false;
					} else if (selectedPathArray.length == 1) {
						String cacheKey = BitmapUtils.getCacheKeyByPath(selectedPathArray[0]);
						if (!TextUtils.isEmpty(cacheKey) && cacheKey.contains(ImagePickerHelper.TEMP_PHOTO_DIR)) {
							// a single picture from the temp photo directory keeps the current selection
							clearFlag = false;
						}
					}
					if (clearFlag) {
						clearSelection();
					}
					for (String selectedPath : selectedPathArray) {
						// 不要大于设定的最大值
						if (pictureAdapter.selectedIndex < 0 && 
								selectedPaths.size() >= maxPictureCount) {
							ThreadUtils.getMainHandler().post(new Runnable() {
								@Override
								public void run() {
									hideLoading();
									ToastUtils.showShortToast(mContext.getString(
											R.string.album_photo_over_max_msg, maxPictureCount));
								}
							});
							return;
						}
						Bitmap currentBitmap = pictureSelector
								.decodeBitmapFromPath(selectedPath);
						// One failed decode aborts the rest of the batch, and MSG_DECODE_DONE
						// is still sent on this path.
						if (currentBitmap == null) {
							ThreadUtils.getMainHandler().post(new Runnable() {
								@Override
								public void run() {
									hideLoading();
								}
							});
							LogUtils.e(TAG, "onActivityResult: currentBitmap is null!");
							if (decodeHandler != null) {
								decodeHandler.sendEmptyMessage(MSG_DECODE_DONE);
							}
							// Resets to add mode so the next pick does not replace a picture.
							pictureAdapter.selectedIndex = -1;
							return;
						} else {
							LogUtils.d(TAG, "onActivityResult: Thread time2 = "
									+ (System.currentTimeMillis() - lastContinue));
							lastContinue = System.currentTimeMillis();
							// should keep less max size within screen
							int maxSize = Math.min(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
							int width = currentBitmap.getWidth();
							int height = currentBitmap.getHeight();
							int maxBitmapSize = Math.max(width, height);
							// Same scaling as in initView: on a 1080x1920 screen, a 4000-pixel
							// side scales by 0.27. A failed createBitmap keeps the unscaled
							// bitmap.
							if (maxBitmapSize > maxSize) {
								float radio = (float) maxSize / (float) maxBitmapSize;
								Matrix matrix = new Matrix();
								matrix.postScale(radio, radio);
								LogUtils.d(TAG, "onActivityResult: maxBitmapSize = "
										+ maxBitmapSize + " radio = " + radio);
								try {
									currentBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
											currentBitmap.getWidth(), currentBitmap.getHeight(),
											matrix, true);
								} catch (Throwable e) {
									e.printStackTrace();
									LogUtils.e(TAG, "onActivityResult: createBitmap exception:"
											+ e.getMessage());
								}
							}
							if (currentBitmap != null && !currentBitmap.isRecycled()) {
								// Rebuilds both maps in their old order, putting the new path, a
								// fresh upload name and the new bitmap at selectedIndex. [A,B,C]
								// with index 1 and a new D gives [A,D,C]. If the new path equals
								// an earlier key, put updates that key in place: A at index 1
								// gives [A,C].
								if (pictureAdapter.selectedIndex >= 0) {
									// 点击图片的修改图片时, update map position of bitmap
									LinkedHashMap<String, String> tempSelectedPaths = new LinkedHashMap<String, String>();
									LinkedHashMap<String, Bitmap> tempSelectedBitmaps = new LinkedHashMap<String, Bitmap>();
									tempSelectedPaths.putAll(selectedPaths);
									tempSelectedBitmaps.putAll(selectedBitmaps);
									Iterator<Map.Entry<String, String>> pathIterator = tempSelectedPaths.entrySet().iterator();
									Iterator<Map.Entry<String, Bitmap>> bitmapIterator = tempSelectedBitmaps.entrySet().iterator();
									selectedPaths.clear();
									selectedBitmaps.clear();
									int index = 0;
									while (pathIterator.hasNext()) {
										Map.Entry<String, String> entry = pathIterator.next();
										if (pictureAdapter.selectedIndex == index++) {
											selectedPaths.put(selectedPath, imageFileHelper
													.generatePictureName(PictureUploader.PictureType.JPG));
										} else {
											selectedPaths.put(entry.getKey(), entry.getValue());
										}
									}
									index = 0;
									while (bitmapIterator.hasNext()) {
										Map.Entry<String, Bitmap> entry = bitmapIterator.next();
										if (pictureAdapter.selectedIndex == index++) {
											selectedBitmaps.put(selectedPath, currentBitmap);
										} else {
											selectedBitmaps.put(entry.getKey(), entry.getValue());
										}
									}
								} else {
									// Add mode: a path already present keeps its position, gets a
									// new upload name and a new bitmap, and does not raise the
									// count.
									selectedPaths.put(selectedPath, imageFileHelper
											.generatePictureName(PictureUploader.PictureType.JPG));
									selectedBitmaps.put(selectedPath, currentBitmap);
								}
								LogUtils.d(TAG, "onActivityResult: Thread time3 = "
										+ (System.currentTimeMillis() - lastContinue));
							}
						}
					}
				}
				// On the normal path, loading is hidden on the main thread, the done message
				// triggers the grid refresh, and selectedIndex returns to add mode.
				ThreadUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						hideLoading();
					}
				});
				if (decodeHandler != null) {
					Message msg = new Message();
					msg.what = MSG_DECODE_DONE;
					decodeHandler.sendMessage(msg);
				}
				pictureAdapter.selectedIndex = -1;
			}
		});

	}

	/**
	 * Guarded so that repeat calls do not change visibility again.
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
	 * Bound to the main Looper when created in initData; it reacts only to MSG_DECODE_DONE.
	 */
	private class DecodeResultHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DECODE_DONE:
				refreshPreview();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	}

}
