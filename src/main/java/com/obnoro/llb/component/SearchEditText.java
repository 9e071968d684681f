/*
 * Search box that, while not marked as focused-and-empty, draws its left and right compound
 * drawables centered together with the hint; onDraw switches between the centered and the normal
 * drawing. The centering is driven by a flag that the focus listener updates, and for the right
 * drawable it widens the right padding, remembering the old value so it can be restored. Pressing
 * Enter hides the soft keyboard and, on key release, calls the search listener.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 *可输入，居中显示提示语
 * 
 */
public class SearchEditText extends EditText implements
		View.OnFocusChangeListener, View.OnKeyListener {
	private static final String TAG = SearchEditText.class.getSimpleName();
	/**
	 * Set from hasFocus only when the text is empty at the moment focus changes and the last key
	 * was not Enter; otherwise it keeps its earlier value.
	 */
	private boolean focusedEmpty = false;
	/**
	 * True only right after an Enter key event, so focus changes caused by submitting do not
	 * switch the drawing mode.
	 */
	private boolean enterPressed = false;
	/**
	 * Right padding in effect before it was widened for the centered right drawable, or -1.
	 */
	private int savedPaddingRight = -1;

	/**
	 * Each constructor in the chain calls init, which only re-registers the same two listeners.
	 */
	public SearchEditText(Context context) {
		this(context, null);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public SearchEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnFocusChangeListener(this);
		setOnKeyListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (focusedEmpty) {
			// Puts back the right padding saved before it was widened for centering, then marks it
			// as restored so this happens only once.
			if (savedPaddingRight >= 0) {
				setPadding(getPaddingLeft(), getPaddingTop(), savedPaddingRight, getPaddingBottom());
				savedPaddingRight = -1;
			}
			super.onDraw(canvas);
		} else {
			// Index 0 is the left drawable and 2 the right one; a null entry is skipped inside
			// drawCenteredDrawable.
			Drawable drawables[] = getCompoundDrawables();
			Drawable drawableLeft = drawables[0];
			Drawable drawableRight = drawables[2];
			drawCenteredDrawable(drawableLeft, canvas);
			drawCenteredDrawable(drawableRight, canvas);
			super.onDraw(canvas);
		}

	}

	/**
	 * @Description:居中显示提示语
	 */
	public void drawCenteredDrawable(Drawable drawable, Canvas canvas) {
		if (drawable != null) {
			float hintLen = getPaint().measureText(getHint().toString());

			int padding = getCompoundDrawablePadding();
			int drawableWidth = drawable.getIntrinsicWidth();
			float bodyWidth = hintLen + drawableWidth + padding;
			if (drawable == getCompoundDrawables()[0]) {
				canvas.translate((getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2.0F, 0);
			} else {
				// Saves the original right padding only the first time, so repeated draws do not
				// overwrite it with the widened value.
				if (savedPaddingRight < 0) {
					savedPaddingRight = getPaddingRight();
				}
				setPadding(getPaddingLeft(), getPaddingTop(), (int) (getWidth() - bodyWidth - getPaddingLeft()), getPaddingBottom());
				canvas.translate((getWidth() - bodyWidth - getPaddingLeft()) / 2.0F, 0);

			}
		}
	}


	// Called when the focus state of a view has changed.
	// 它最主要的作用是让Edittext失去焦点时图标和提示字符串居中
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.d(TAG, "onFocusChange execute");
		if (!enterPressed && TextUtils.isEmpty(getText().toString())) {
			focusedEmpty = hasFocus;
		}
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Any other key clears the flag.
		enterPressed = keyCode == KeyEvent.KEYCODE_ENTER;
		if (enterPressed && searchListener != null) {

			InputMethodManager inputManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden on both the press and the release of Enter, but the search
			// callback runs only on release, so one press fires it once.
			if(inputManager.isActive()){
				inputManager.hideSoftInputFromWindow(v.getApplicationWindowToken(),0);
			}

			if (event.getAction() == KeyEvent.ACTION_UP) {
				searchListener.onSearchClick(v);
			}

		}
		// Returning false leaves the key to normal EditText handling.
		return false;
	}

	private OnSearchClickListener searchListener;

	/*
	 * ************************** Listener ****************************************
	 */

	public void setOnSearchClickListener(OnSearchClickListener l) {
		searchListener = l;
	}

	public interface OnSearchClickListener {
		public void onSearchClick(View v);
	}
}
