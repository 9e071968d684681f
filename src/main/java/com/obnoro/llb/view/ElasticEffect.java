/*
 * Supplies the pull-to-refresh header for AnimatedView by inflating a layout with an arrow, a
 * loading image, a hint text and a time text, then mapping each interface call onto one of those
 * views. Several int-taking methods pass their argument straight to setVisibility, so callers must
 * give View.VISIBLE, INVISIBLE or GONE rather than a resource id.
 */
package com.obnoro.llb.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.scroll.AnimatedView;

public class ElasticEffect implements AnimatedView {

	private int headerHeight;
	private View headerView;
	private ImageView arrowImageView;
	private ImageView loadingImageView;
	private TextView hintTextView;
	private TextView timeTextView;
	private Context mContext;

	public ElasticEffect(Context context) {
		mContext = context;
		init();
	}

	private void init() {
		// Inflated without a parent, so the root's layout params are not resolved against any
		// container.
		headerView = LayoutInflater.from(mContext).inflate(
				R.layout.refresh_top_item, null);
		arrowImageView = (ImageView) headerView
				.findViewById(R.id.head_arrowImageView);
		loadingImageView = (ImageView) headerView
				.findViewById(R.id.iv_loading_animation);
		hintTextView = (TextView) headerView.findViewById(R.id.refresh_hint);
		timeTextView = (TextView) headerView.findViewById(R.id.refresh_time);

		// The header height is fixed at 50dp rather than measured from the layout, and
		// getViewState returns it.
		headerHeight = dip2px(mContext, 50);
	}

	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds to the nearest pixel: 50dp at density 2.75 is 137.5,
		// plus 0.5 gives 138.
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	public View getView() {
		return headerView;
	}

	@Override
	public int getViewState() {
		return headerHeight;
	}

	@Override
	public void setIconRes(int resid) {
		arrowImageView.setVisibility(resid);

	}

	/**
	 * Intentionally does nothing for this header.
	 */
	@Override
	public void setStateAnimated(int item, boolean animate) {
	}

	@Override
	public void startAnimation(Animation animation) {
		arrowImageView.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {
		arrowImageView.clearAnimation();
	}

	@Override
	public void setTextRes(int resid) {
		// The loading image's drawable must be an AnimationDrawable or this cast throws
		// ClassCastException. The animation starts on every call, whatever visibility was passed.
		loadingImageView.setVisibility(resid);
		AnimationDrawable anim = (AnimationDrawable) loadingImageView
				.getDrawable();
		anim.start();
	}

	@Override
	public void showToast(String toast) {
		hintTextView.setText(toast);

	}

	@Override
	public void setBackgroundRes(int resid) {
		timeTextView.setVisibility(resid);
	}

	@Override
	public void showTip(String timeString) {
		timeTextView.setText(timeString);

	}

}
