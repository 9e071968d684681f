/*
 * Shows a loading indicator, an animated image above a text line, centered over an Activity's
 * content, and files each image under a caller-chosen id so hide can find it later. show builds
 * the views, starts the frame animation through a shared pre-draw listener and records the image.
 * The image, text and animation are static, so showMessage and setLoadingBackground act on the
 * views of the most recent show.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 加载的dialog
 * 
 * 
 */
public class LoadingDialog {

	private static ImageView loadingImage;
	private static TextView loadingText,loadingSubText;
	private static AnimationDrawable animation;
	/**
	 * Keyed by the id passed to show; showing again with the same id first hides the old image,
	 * then replaces its entry.
	 */
	private static Map<Long, ImageView> viewMap = new HashMap<Long, ImageView>();
	/**
	 * 绘制回调接口
	 */
	private static ViewTreeObserver.OnPreDrawListener preDrawListener = new ViewTreeObserver.OnPreDrawListener() {

		@Override
		public boolean onPreDraw() {
			// Reads the static field when a draw happens, so every image carrying this one
			// listener starts the drawable of the latest show.
			animation.start();
			return true;
		}
	};

	/**
	 * 显示进度框,里面的信息是默认的
	 * 
	 * @param context
	 * @param viewIdx
	 *            显示界面唯一标志
	 */
	public static void show(Context context, long viewIdx) {
		// 把原来的进度对话框取消
		hide(viewIdx);
		// 初始化对象
		loadingImage = new ImageView(context);
		loadingImage
				.setBackgroundResource(R.anim.base_loading_animation);
		animation = (AnimationDrawable) loadingImage.getBackground();
		loadingImage.getViewTreeObserver().addOnPreDrawListener(preDrawListener);
		android.widget.LinearLayout.LayoutParams imageLayoutParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		loadingText = new TextView(context);
		loadingText.setTextColor(0xFFFF9926);
		loadingText.setTextSize(18);
		android.widget.LinearLayout.LayoutParams textParams = new android.widget.LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		textParams.gravity=Gravity.CENTER_HORIZONTAL;
		LinearLayout loadingLayout=new LinearLayout(context);
		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.addView(loadingImage, imageLayoutParams);
		loadingLayout.addView(loadingText, textParams);
		android.widget.FrameLayout.LayoutParams loadingParams = new android.widget.FrameLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Centered both ways in the content frame; the next call casts context to Activity, so any
		// other Context throws ClassCastException.
		loadingParams.gravity=Gravity.CENTER_VERTICAL|Gravity.CENTER_HORIZONTAL;
		((Activity) context).addContentView(loadingLayout,
				loadingParams);
		
		final long idx = viewIdx;
		final ImageView image = loadingImage;
		final TextView text = loadingText;
		loadingLayout.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Each check compares against this show's own views, so when an older layout
				// detaches, a newer show's map entry and static fields stay as they are.
				if (viewMap.get(idx) == image) {
					viewMap.remove(idx);
				}
				if (loadingImage == image) {
					loadingImage = null;
				}
				if (loadingText == text) {
					loadingText = null;
				}
			}
		});
		viewMap.put(viewIdx, loadingImage);
	}
	/**
	 * 显示信息
	 * 
	 * @param message
	 */
	public static void showMessage(String message,int color) {
		if (loadingText != null) {
			loadingText.setTextColor(color);
			loadingText.setText(message);
		}
	}
	/**
	 * 设置背景图片
	 * 
	 * @param resid
	 */
	public static void setLoadingBackground(int resid) {
		if (loadingImage != null) {
			loadingImage.setBackgroundResource(resid);
		}
	}
	/**
	 * 隐藏进度框
	 * 
	 * @param viewIdx
	 *            显示界面唯一标志
	 */
	public static void hide(long viewIdx) {
		// An id of 0 is never hidden: show(ctx, 0) still stores its image under 0, but hide(0)
		// does nothing.
		if (viewIdx != 0) {
			// 如果显示对象不等于空
			if (viewMap.get(viewIdx) != null) {
				viewMap.get(viewIdx).setVisibility(View.GONE);
				if(loadingText!=null){
					loadingText.setVisibility(View.GONE);
				}								
			}
		}
	}
}
