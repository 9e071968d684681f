/*
 * Receives calls from page JavaScript once RichContentView registers it under the name
 * "imagelistner"; openImage, called when an image is tapped, only logs the image's source URL.
 */
package com.obnoro.llb.component;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.velraria.utils.LogUtils;

/**
 * 
 * 用于图片展示的JS--java的通信
 *
 */
public class ImageJsBridge {
	
	private static final String TAG = ImageJsBridge.class.getSimpleName();
	private Context context;
	private String sourceId = "";
	
	public ImageJsBridge(Context context, String sourceId) {
		this.context = context;
		this.sourceId = sourceId;
	}
	
	@JavascriptInterface
	public void openImage(String img) {
		LogUtils.d(TAG, "openImage --- img = "+ img);
	}

	@Override
	@JavascriptInterface
	public String toString() {
		return "imagelistner";
	}
}
