/*
 * A WebChromeClient for the X5 WebView SDK that forwards title and progress updates to a callback
 * and handles file-chooser requests. Both chooser entry points wrap the SDK callback in a platform
 * ValueCallback and pass it to one private method. That method stores it as the pending upload and
 * starts a get-content chooser from the callback's Activity with FILE_CHOOSER_REQUEST_CODE.
 * getUploadMessage returns that pending callback, and clearUploadMessage drops it.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;

import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

/**
 * 加载腾讯浏览器的WebChromeClient
 * 
 */
public class X5ChromeClient extends WebChromeClient {
	public static final int FILE_CHOOSER_REQUEST_CODE = 100;
	private ValueCallback<Uri> uploadMessage;
	private ValueCallback<Uri[]> uploadMessageAboveL;

	private Context mContext;
	protected X5WebView.WebViewCallback eventListener = null;

	public X5ChromeClient(X5WebView.WebViewCallback l) {
		this.eventListener = l;
	}

	@Override
	public void onReceivedTitle(WebView callback, String title) {
		if (this.eventListener != null) {
			this.eventListener.onReceivedTitle(callback, title);
		}
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		if (eventListener != null) {
			eventListener.onProgressChanged(view, newProgress);
		}
	}
	
	public ValueCallback<Uri> getUploadMessage() {
		return uploadMessage;
	}
	
	public void clearUploadMessage() {
		this.uploadMessage = null;
	}
	 
	@Override
	public void openFileChooser(final com.tencent.smtt.sdk.ValueCallback<Uri> uploadFile, String acceptType, String captureType) {
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				uploadFile.onReceiveValue(value);
			}
		});
	}

	@Override
	public boolean onShowFileChooser(WebView webView, final com.tencent.smtt.sdk.ValueCallback<Uri[]> filePathCallback,
			WebChromeClient.FileChooserParams fileChooserParams) {
		openFileChooser(new ValueCallback<Uri>() {
			@Override
			public void onReceiveValue(Uri value) {
				// This reuses the single-Uri path: one picked Uri becomes a one-element array, and
				// null stays null.
				filePathCallback.onReceiveValue(value == null ? null : new Uri[] { value });
			}
		});
		// Returning true tells the WebView that this client is handling the chooser request.
		return true;
	}

	private void openFileChooser(ValueCallback<Uri> uploadMsg) {
		 try {
            uploadMessage = uploadMsg;
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            // The chooser accepts any MIME type, because acceptType and captureType from the page
            // are not applied.
            i.setType("*/*");
            if (null != eventListener) {
                Activity activity = eventListener.getActivity();
                if (null != activity) {
                    activity.startActivityForResult(Intent.createChooser(i,
                            "请选择一个文件"), FILE_CHOOSER_REQUEST_CODE);
                }
            }
        } catch (Exception e) {
        }
		
	}
}
