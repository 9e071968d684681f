/*
 * Hosts an emoji panel that writes picked faces into either an EditText (type 0) or the last
 * focused edit of a RichTextEditor. After inflation, the pages from EmojiManager become one
 * GridView with its own FaceAdapter each, shown in a ViewPager with a page indicator. Taps on any
 * grid come back to onItemClick, which inserts a face span at the cursor or deletes backwards,
 * consulting the FaceInputListener first. The show and hide methods switch panel visibility
 * together with focus, the soft keyboard and the window's soft input mode. setType and the
 * matching editor setter must be called before those methods or any tap.
 */
package com.obnoro.llb.view.face;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.obnoro.settings.R;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.CirclePageIndicator;
import com.obnoro.llb.view.RichTextEditor;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情输入组件
 * 
 */
public class FaceRelativeLayout extends RelativeLayout implements AdapterView.OnItemClickListener {
	private static final String TAG = FaceRelativeLayout.class.getSimpleName();
	private FaceInputListener corpusSelectedListener;
	private EditText editText;
	private RelativeLayout facePanel;
	private List<List<FaceCorpus>> faceCorpora;
	private List<FaceAdapter> faceAdapters;
	private ViewPager facePager;
	private CirclePageIndicator pageIndicator;
	private ArrayList<View> gridViews;
	private int current = 0;// 显示的表情指定的序号
	private static int faceRows = 3;// 表情页行数
	private static int faceColumns = 7;// 表情页列数
	/**
	 * 3 × 7 − 1 = 20 faces per page.
	 */
	private static int facesPerPage = faceRows * faceColumns - 1;// 每页表情个数
	private int spacingUnit = 0;
	private int rowHeight = 0;
	private int panelHeight = 0;
	private Context mContext;
	private RichTextEditor richTextEditor;
	private int type = 0; // 为0时使用EditText输入框，否则使用RichTextEditor

	public FaceRelativeLayout(Context context) {
		super(context);
		// The context is kept for creating adapters and reading display metrics in initGridViews.
		this.mContext = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
	}

	public FaceRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
	}

	/* 供外部调用的方法 */
	/**
	 * 设置表情选择回调接口
	 * 
	 * @param listener
	 */
	public void setOnCorpusSelectedListener(FaceInputListener listener) {
		this.corpusSelectedListener = listener;
	}

	/**
	 * 当type为0时使用EditText输入框，否则使用RichTextEditor
	 * 
	 * @param type
	 */
	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 设置输入框(文本输入框，主要用于输入特殊表情)
	 * 
	 * @param editText
	 */
	public void setEditTextView(EditText editText) {
		this.editText = editText;
	}

	/**
	 * 设置RichTextEditor对象
	 * 
	 * @param richTextEditor
	 */
	public void setRichTextEditor(RichTextEditor richTextEditor) {
		this.richTextEditor = richTextEditor;
	}

	/**
	 * 显示表情面板，输入框获得焦点并隐藏软键盘
	 * 
	 * @param activity
	 */
	public boolean showFacePan(Activity activity) {
		Log.d(TAG, " --- showFacePan --- ");
		boolean isSuccess = false;
		// This acts only when the panel exists and is not visible, and returns false otherwise, so
		// a repeated call changes nothing.
		if (this.facePanel != null && facePanel.getVisibility() != View.VISIBLE) {
			this.facePanel.setVisibility(View.VISIBLE);
			// Focus goes to the EditText for type 0 and otherwise to the RichTextEditor's last
			// focused edit; the matching setter must have supplied that object.
			if (type == 0) {
				editText.requestFocus();
				// ADJUST_NOTHING keeps the window from resizing while the keyboard is dismissed
				// and the panel takes its place.
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			} else {
				richTextEditor.getLastFocusEdit().requestFocus();
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(richTextEditor.getLastFocusEdit().getWindowToken(), 0);
			}
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 隐藏表情面板，并可选择显示软键盘
	 * 
	 * @param activity
	 */
	public boolean hideFacePan(final Activity activity, final boolean isShowSoftInput, final Handler handler) {
		Log.d(TAG, "hideFacePan --- isShowSoftInput = " + isShowSoftInput);
		boolean isSuccess = false;
		// Any visibility other than GONE is handled, so an INVISIBLE panel is also hidden.
		if (this.facePanel != null && this.facePanel.getVisibility() != View.GONE) {
			if (type == 0) {
				editText.requestFocus();
			} else {
				richTextEditor.getLastFocusEdit().requestFocus();
			}
			if (isShowSoftInput) {
				// 开启软件盘
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (type == 0) {
					imm.showSoftInput(editText, 0);
				} else {
					imm.showSoftInput(richTextEditor.getLastFocusEdit(), 0);
				}
				// With a handler, the panel stays visible at ADJUST_NOTHING while the keyboard
				// rises, then goes after 200 ms with ADJUST_RESIZE restored; with no handler the
				// keyboard is requested, the panel is left as it is, and true is still returned.
				if (handler != null) {
					// 延迟200ms后隐藏表情面板
					activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							FaceRelativeLayout.this.facePanel.setVisibility(View.GONE);
							activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
						}
					}, 200);
				}
			} else {
				// 不开启软件盘，立即隐藏表情面板
				FaceRelativeLayout.this.facePanel.setVisibility(View.GONE);
				activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
			}
			isSuccess = true;
		}
		return isSuccess;
	}

	/**
	 * 表情面板是否正在显示
	 * 
	 * @return
	 */
	public boolean isFacePanShow() {
		boolean isShow = false;
		// facePanel is set in findViews during onFinishInflate, so this needs inflation to have
		// finished.
		if (this.facePanel.getVisibility() == View.VISIBLE) {
			isShow = true;
		}
		Log.d(TAG, "isFacePanShow --- isShow = " + isShow);
		return isShow;
	}

	/* 回调方法与初始化逻辑 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Pages come from the shared EmojiManager instance and must already exist here, because
		// initGridViews iterates over them.
		faceCorpora = EmojiManager.getInstance().emojiPages;
		onCreate();
	}

	/**
	 * 初始化逻辑
	 */
	private void onCreate() {
		Log.d(TAG, "--- onCreate --- ");
		// findViews and initGridViews must both run before setupPager, which binds facePager and
		// pageIndicator to the built grids.
		findViews();
		initGridViews();
		setupPager();
	}

	private void findViews() {
		this.facePager = (ViewPager) findViewById(R.id.vp_face_contains);
		this.pageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		this.facePanel = (RelativeLayout) findViewById(R.id.ll_facechoose_layout);
	}

	// 根据表情数据源为每一页创建表情GridView
	private void initGridViews() {
		this.gridViews = new ArrayList<View>();
		DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		// 根据屏幕宽度计算间距单位
		spacingUnit = metrics.widthPixels / (faceColumns * 10 + 3);
		rowHeight = spacingUnit * 9;
		panelHeight = rowHeight * faceRows + spacingUnit * 6;
		faceAdapters = new ArrayList<FaceAdapter>();
		// Grids and adapters are built in page order, so faceAdapters.get(i) backs the grid shown
		// as page i of the pager.
		for (int i = 0; i < faceCorpora.size(); i++) {
			GridView gv = new GridView(mContext);
			FaceAdapter adapter = new FaceAdapter(mContext, faceCorpora.get(i));
			gv.setAdapter(adapter);
			faceAdapters.add(adapter);
			// Every grid shares this layout as its click listener, and onItemClick tells the grids
			// apart by the pager's current page, not by the parent argument.
			gv.setOnItemClickListener(this);
			gv.setNumColumns(faceColumns);
			gv.setBackgroundColor(Color.TRANSPARENT);
			gv.setHorizontalSpacing(spacingUnit);
			gv.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gv.setCacheColorHint(Color.TRANSPARENT);
			gv.setPadding(spacingUnit * 2, spacingUnit * 2, spacingUnit * 2, spacingUnit * 2);
			gv.setSelector(new ColorDrawable(Color.TRANSPARENT));
			gv.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
			gv.setGravity(Gravity.CENTER);
			gv.setScrollContainer(false);
			float density = metrics.density;
			// 按屏幕密度设置行间距与最小高度
			if (density <= 1.5) {
				Log.d("scale---", "-----<=1.5---scale:" + density);
				gv.setVerticalSpacing(38);
				gv.setMinimumHeight(272);
			} else {
				Log.d("scale---", "--->1.5-----scale:" + density);
				gv.setVerticalSpacing(58);
				gv.setMinimumHeight(406);
			}
			gridViews.add(gv);
		}
	}

	private void setupPager() {
		EmojiPagerAdapter faceAdapter = new EmojiPagerAdapter(gridViews);
		facePager.setAdapter(faceAdapter);
		// Starting at page 0 keeps current in step with the pager before the indicator is
		// attached.
		facePager.setCurrentItem(0);
		this.current = 0;
		pageIndicator.setViewPager(facePager);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The entry is read from the adapter of the pager's current page, so position is taken as
		// an index into that page's list.
		current = facePager.getCurrentItem();
		if (current >= 0 && current < faceAdapters.size()) {
			FaceCorpus corpus = (FaceCorpus) faceAdapters.get(current).getItem(position);
			// If the target for the current type is missing, the tap is ignored.
			if (type == 0) {
				if (editText == null) {
					LogUtils.e(TAG, "onItemClick --- mEtSendmessage is null!");
					return;
				}
			} else {
				if (richTextEditor == null || richTextEditor.getLastFocusEdit() == null) {
					return;
				}
			}
			int selection;
			String text;
			if (type == 0) {
				// The cursor offset is read once, before any edit, and reused for the insertion
				// below.
				selection = editText.getSelectionStart(); // 取得光标所在偏移位置
				text = editText.getText().toString();
			} else {
				selection = richTextEditor.getLastFocusEdit().getSelectionStart(); // 取得光标所在偏移位置
				text = richTextEditor.getLastFocusEdit().getText().toString();
			}
			// Deleting with the cursor after "hi[smile]" at offset 9: the char before it is "]",
			// the last "[" is at 2, and 2..9 is removed to leave "hi". Any other char before the
			// cursor is removed alone, and at offset 0 nothing is deleted.
			if (corpus.getId() == R.drawable.rc_ic_delete) {
				LogUtils.d(TAG, "onItemClick --- selection = " + selection);
				LogUtils.d(TAG, "onItemClick --- text = " + text);
				if (selection > 0) {
					String subText = text.substring(selection - 1);
					LogUtils.d(TAG, "onItemClick --- subText = " + subText);
					if (subText.startsWith("]")) {
						String subSubText = text.substring(0, selection);
						int start = subSubText.lastIndexOf("[");
						LogUtils.d(TAG, "onItemClick --- start = " + start + " end = " + selection);
						if (start < 0) {
							// 没有匹配的"["时只删除一个字符
							start = selection - 1;
						}
						if (type == 0) {
							editText.getText().delete(start, selection);
						} else {
							richTextEditor.getLastFocusEdit().getText().delete(start, selection);
						}
						// Removing a bracketed token ends the method before the insertion step.
						return;
					}
					if (type == 0) {
						editText.getText().delete(selection - 1, selection);
					} else {
						richTextEditor.getLastFocusEdit().getText().delete(selection - 1, selection);
					}
				}
			}
			// After a single-char delete, control also reaches this point; an entry is inserted
			// only if its face text is non-empty.
			if (!TextUtils.isEmpty(corpus.getFaceText())) {
				// The listener can veto the insertion, and with no listener every face is
				// inserted.
				if (this.corpusSelectedListener != null && !this.corpusSelectedListener.canInsertCorpus(corpus.getFaceText())) {
					return;
				}
				if (this.corpusSelectedListener != null) {
					// The listener is told of the pick before the span is built and inserted.
					this.corpusSelectedListener.onFaceSelected(corpus);
				}
				// The span is built from the face's drawable id and text, then inserted at the
				// earlier cursor offset, leaving the surrounding text unchanged.
				SpannableString spannableString = EmojiManager.getInstance().buildSpannableWithResource(getContext(), corpus.getId(), corpus.getFaceText());
				if (type == 0) {
					editText.getText().insert(selection, spannableString); // 根据光标所在位置插入表情
				} else {
					richTextEditor.getLastFocusEdit().getText().insert(selection, spannableString); // 根据光标所在位置插入表情
				}
			}
		} else {
			// Reached when the pager reports a page index outside the adapters list.
			LogUtils.e(TAG, "onItemClick --- current is err! current = " + current);
		}
	}

	/**
	 * Implemented by the host to filter and observe face picks; only onFaceSelected needs an
	 * implementation.
	 */
	public interface FaceInputListener {
		/**
		 * 供外部决策选中的表情是否可以插入. A listener that does not decide lets every face in.
		 * 
		 * @param corpus
		 * @return
		 */
		default boolean canInsertCorpus(String corpus) {
			return true;
		}

		/**
		 * 通知表情选中
		 * 
		 * @param corpus
		 */
		abstract void onFaceSelected(FaceCorpus corpus);
	}
}
