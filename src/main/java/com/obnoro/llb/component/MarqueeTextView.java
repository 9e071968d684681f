/*
 * Bounces the text back and forth when it is narrower than the view. startScroll posts this
 * Runnable, and run shifts the content 2 pixels every 50 ms and posts itself again. stopScroll
 * sets a flag, so the next run returns without posting again. The text width is measured on the
 * first draw after any text change.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 
 * 
 * 类说明：跑马灯效果
 */
public class MarqueeTextView extends TextView implements Runnable {
	private static final String TAG = MarqueeTextView.class.getSimpleName();

	private boolean paused = false;               //是否暂停
	private boolean textWidthMeasured = false;    //宽度是否已测量
	
    private int textWidth;
	private int scrollOffset;
	private int scrollDirection = 1;

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void run() {
		// Returning here ends the loop, because nothing is posted again. Text as wide as the view
		// or wider never scrolls.
		if (paused || textWidth >= getWidth() )
			return;

		// Example: a width of 300, text of 100 and no padding give a bound of -200. The offset
		// walks 0, -2 and on down to -200, then flips. It climbs back until it goes above 0, then
		// flips again.
		if (scrollOffset <= -(getWidth() - textWidth - getPaddingLeft() - getPaddingRight())
				|| scrollOffset > 0) {
			//反向滚动
			scrollDirection = 0 - scrollDirection;
		}

		if (scrollDirection > 0)
			scrollOffset -= 2;
		else
			scrollOffset += 2;

		scrollTo(scrollOffset, 0);
		postDelayed(this, 50);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (!textWidthMeasured) {
			getTextWidth();
			textWidthMeasured = true;
		}
	}
	
	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		textWidthMeasured = false;
	}

	/**
	 * 获取text的宽度
	 */
	private void getTextWidth() {
		textWidth = (int) getPaint().measureText(getText().toString());
	}

	/**
	 * 开始滚动
	 */
	public final void startScroll() {
		paused = false;
		// Removing pending callbacks first stops repeated calls from running two loops at once.
		removeCallbacks(this);
		post(this);
	}

	/**
	 * 停止滚动
	 */
	public final void stopScroll() {
		paused = true;
	}
	
	/**
	 * 重新滚动
	 */
	private void restartScroll() {
		scrollOffset = 0;
		startScroll();
	}
 }
