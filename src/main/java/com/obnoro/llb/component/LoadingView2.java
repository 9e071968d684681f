/*
 * Wraps an inflated loading layout holding a progress bar and a message. Its indeterminate
 * animation drawable is attached only while the view is set visible and is removed otherwise.
 * setLoadingText ignores a null text.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

/**
 * 等待界面
 */
public class LoadingView2 extends RelativeLayout {

	private LayoutInflater mInflater = null;
	private ProgressBar progressBar;
	private TextView loadingText;

	public LoadingView2(Context context) {
		super(context);
		mInflater = LayoutInflater.from(context);
		initView();
	}

	public LoadingView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		initView();
	}

	private void initView() {
		mInflater.inflate(R.layout.dialog_loading, this);
		progressBar = (ProgressBar) findViewById(R.id.loading_view);
		loadingText = (TextView) findViewById(R.id.loading_txt);
	}

	public void setLoadingText(String text) {
		if (loadingText != null && text != null) {
			loadingText.setText(text);
		}
	}

	/**
	 * Swaps the progress bar's animation drawable before the visibility change: it is set on
	 * VISIBLE and cleared for INVISIBLE or GONE.
	 */
	@Override
	public void setVisibility(int visibility) {
		if (visibility == View.VISIBLE) {
			progressBar.setIndeterminateDrawable(getResources().getDrawable(R.anim.page_loading_animation));
		} else {
			progressBar.setIndeterminateDrawable(null);
		}
		super.setVisibility(visibility);
	}
}
