/*
 * Builds a red-envelope advertisement panel by inflating a fixed layout into this RelativeLayout
 * and keeping references to its open button, close button, background layout and image view.
 * Callers then wire each part through the setters, and every setter ignores a null listener, so
 * any listener set earlier stays in place.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.obnoro.settings.R;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.fresco.FrescoLoader;
import com.obnoro.llb.fresco.view.FrescoImageView;
import com.velraria.utils.ScreenUtils;

/**
 * 广告UI界面
 */
public class RedEnvelopeAdView extends RelativeLayout {

	private Button openButton; // 红包开按钮
	private ImageButton closeButton; // 红包关按钮
	private RelativeLayout redEnvelopeLayout;
	private FrescoImageView adImageView; // 广告图片控件
	
	private LayoutInflater mInflater;
	
	public RedEnvelopeAdView(Context context) {
		this(context, null);
	}
	
	public RedEnvelopeAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mInflater = LayoutInflater.from(context);
		
		// Inflation happens in the constructor, so all child views exist before any setter can be
		// called.
		initView();
	}
	
	private void initView() {
		// Passing this as the root attaches the layout's children directly to this view, which is
		// why the findViewById calls below can find them.
		mInflater.inflate(R.layout.dialog_advertise_layout, this);
		
		openButton = (Button) this.findViewById(R.id.btn_open_red_envelope);
		closeButton = (ImageButton) this.findViewById(R.id.btn_close_red_envelope);
		redEnvelopeLayout = (RelativeLayout) this.findViewById(R.id.rl_red_envelope_layout);
		adImageView = (FrescoImageView) this.findViewById(R.id.iv_image);
	}
	
	/**
	 * 设置打开按钮
	 * @param openTitle 打开按钮显示标题文字
	 * @param clickListener 点击事件
	 */
	public void setOpenButton(String openTitle, View.OnClickListener clickListener) {
		// An empty or null title keeps the text from the layout.
		if (!TextUtils.isEmpty(openTitle)) {
			openButton.setText(openTitle);
		}
		
		if (clickListener != null) {
			openButton.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 设置广告图片
	 * @param imgUrl 广告图片链接地址
	 * @param clickListener 点击监听
	 */
	public void setAdImage(String imgUrl, String drawable, View.OnClickListener clickListener) {
		// A bitmap that BitmapLoader already holds is shown at once; otherwise the URL is stored
		// as a tag and the image is loaded at screen size, with the transpant drawable as
		// placeholder.
		Bitmap bitmap = BitmapLoader.getBitmap(imgUrl);
		if (bitmap != null) {
			adImageView.setImageBitmap(bitmap);
		} else {
			adImageView.setTag(R.id.url, imgUrl);
			FrescoLoader.loadImage(adImageView, R.drawable.transpant,
					imgUrl, new Point(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight()));
		}
		
		if (clickListener != null) {
			adImageView.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 设置关闭按钮监听
	 */
	public void setCancelButtonListener(View.OnClickListener clickListener) {
		if (clickListener != null) {
			closeButton.setOnClickListener(clickListener);
		}
	}
	
	/**
	 * 设置背景监听
	 */
	public void setBackgroundListener(View.OnClickListener clickListener) {
		// The layout is made clickable even when no listener is given, so taps on the background
		// are consumed here and do not reach views behind it.
		redEnvelopeLayout.setClickable(true);
		
		if (clickListener != null) {
			redEnvelopeLayout.setOnClickListener(clickListener);
		}
	}
	
}
