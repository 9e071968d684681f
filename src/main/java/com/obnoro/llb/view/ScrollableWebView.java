/*
 * A WebView that hands each scroll position change, after WebView's own handling, to a single
 * optional listener. Setting a new listener replaces the old one, and null stops the forwarding.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class ScrollableWebView extends WebView {

	/**
	 * Private, so it can be set only through setOnCustomScroolChangeListener.
	 */
	private OnScrollChangedListener scrollListener;

	public ScrollableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ScrollableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ScrollableWebView(Context context) {
		super(context);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		// The listener receives the new left and top, then the previous ones, after super has
		// processed the change.
		if (scrollListener != null) {
			scrollListener.onScrolled(l, t, oldl, oldt);
		}
	}

	public void setOnCustomScroolChangeListener(
			OnScrollChangedListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	public interface OnScrollChangedListener {

		void onScrolled(int l, int t, int oldl, int oldt);
	}

}
