/*
 * A horizontal search bar that inflates search_bar_view and passes listeners, hint, text and
 * keyboard control on to its EditText and search button. It also draws a one-pixel divider along
 * its bottom edge.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.obnoro.settings.R;

public class SearchBarView extends LinearLayout {

	private static final String TAG = "SearchBarView";

	private EditText inputArea;

	private View searchButtonLayout;

	private Paint dividerPaint;
	private Context mContext;

	public SearchBarView(Context context) {
		this(context, null);
		mContext = context;
	}

	public SearchBarView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		mContext = context;
	}

	/**
	 * The one- and two-argument constructors chain here, so init runs exactly once for each.
	 * Setting mContext again after chaining stores the same value.
	 */
	public SearchBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs);
		mContext = context;
		init(context, attrs);
	}

	/* 初始化ViewLayout */
	private void init(Context context, AttributeSet attrs) {
		setOrientation(LinearLayout.HORIZONTAL);
		inflate(context, R.layout.search_bar_view, this);
		inputArea = (EditText) findViewById(R.id.input_box);
		searchButtonLayout = findViewById(R.id.search_btn_layout);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStyle(Paint.Style.FILL);
		dividerPaint.setColor(0xffe9e9e9);
		dividerPaint.setStrokeWidth(1);
		// A LinearLayout skips onDraw by default; clearing this flag makes onDraw run so the
		// divider is drawn.
		setWillNotDraw(false);
	}

	public EditText getInputArea() {
		return inputArea;
	}

	/**
	 * Only the reference changes: the given EditText is not added to the layout, and later calls
	 * act on it instead of the inflated one.
	 */
	public void setInputArea(EditText mInputArea) {
		this.inputArea = mInputArea;
	}

	/**
	 * Key events are listened for on the input field, not on the bar itself.
	 */
	@Override
	public void setOnKeyListener(View.OnKeyListener onKeyListener) {
		inputArea.setOnKeyListener(onKeyListener);
	}

	public void setSearchButtonClickListener(OnClickListener listener) {
		if (searchButtonLayout != null) {
			searchButtonLayout.setOnClickListener(listener);
		}
	}

	public View getSearchButton() {
		return this.searchButtonLayout;
	}

	public void addTextChangedListener(TextWatcher textWatcher) {
		if (inputArea != null) {
			inputArea.addTextChangedListener(textWatcher);
		}
	}

	public void setInputClickListener(OnClickListener listener) {
		if (inputArea != null) {
			inputArea.setOnClickListener(listener);
		}
	}
	
	public void setInputFocusChangeListener(OnFocusChangeListener listener) {
		if(inputArea != null) {
			inputArea.setOnFocusChangeListener(listener);
		}
	}

	public void setInputHint(String hint) {
		if (inputArea != null) {
			inputArea.setHint(hint);
		}
	}
	
	public String getInputHint() {
		if (inputArea != null && inputArea.getHint() != null) {
			return inputArea.getHint().toString();
		}
		
		return null;
	}

	public void setInputText(String text) {
		if (inputArea != null) {
			inputArea.setText(text);
			// After non-empty text the cursor moves to the end; null or empty text leaves the
			// selection as set by setText.
			if(!TextUtils.isEmpty(text)) {
				inputArea.setSelection(text.length());
			}
		}
	}

	public String getInputText() {
		if (inputArea != null && inputArea.getText() != null) {
			return inputArea.getText().toString();
		}

		return null;
	}

	/**
	 * 输入框有内容时隐藏输入法键盘
	 */
	public void hideKeyboard() {
		// The keyboard is hidden only when the field has text; with an empty field this does
		// nothing.
		if (!TextUtils.isEmpty(getInputText())) {
			inputArea.clearFocus();
			InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null) {
				imm.hideSoftInputFromWindow(inputArea.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}
	}

	/**
	 * 弹出输入法
	 */
	public void showKeyboard() {
		inputArea.requestFocus();
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(inputArea, InputMethodManager.SHOW_IMPLICIT);
		}
	}

	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// y = height - 1 draws the line on the last pixel row inside the view, so a height of 48
		// draws it at 47.
		float y = getHeight() - 1;
		float x = getWidth();
		canvas.drawLine(0, y, x, y, dividerPaint);
	}
}
