/*
 * Shows text interleaved with images inside an X5WebView hosted in an inflated layout.
 * setContentData splits the text at control-character markers, alternates the text segments with
 * the image URLs as escaped HTML, and loads the result. It then registers ImageJsBridge and a
 * client that, once the page finishes loading, injects script giving each image an onclick that
 * calls back into the bridge. onLayout reports the view's height to an optional listener, and
 * release tears down the web view.
 */
package com.obnoro.llb.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obnoro.settings.R;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 图文内容展示View
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class RichContentView extends FrameLayout {
	private String TAG = RichContentView.class.getSimpleName();
	private Context mContext;
	private LinearLayout contentLayout = null;
	/**
	 * Created once in init; every later method assumes it is non-null, so none of them may run
	 * before construction completes or after release.
	 */
	private X5WebView contentWebView;
	private LongPostDetailContentView.ContentChangeListener contentChangeListener;

	static final String mimeType = "text/html";
	static final String ENCODING_UTF8 = "utf-8";
	
	/**
	 * Source id handed to the ImageJsBridge; starts as "" and keeps its previous value when a null
	 * id is passed.
	 */
	private String sourceId = "";

	/**
	 * The constructors chain down to the three-argument one, so init runs up to three times; the
	 * contentLayout null check makes only the first call inflate and add the layout.
	 */
	public RichContentView(Context context) {
		this(context, null);
		this.mContext = context;
		init(null);
	}

	public RichContentView(final Context context, final AttributeSet attrs) {
		this(context, attrs, 0);
		this.mContext = context;
		init(attrs);
	}

	public RichContentView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		init(attrs);
	}

	/**
	 * init
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void init(AttributeSet attrs) {
		LogUtils.d(TAG, "--- init ---");
		if (contentLayout == null) {
			contentLayout = (LinearLayout) LayoutInflater.from(getContext())
					.inflate(R.layout.image_text_web_view_layout, null);
			contentWebView = (X5WebView) contentLayout.findViewById(R.id.x5webview_content);
			contentWebView.setBackgroundColor(mContext.getResources().getColor(R.color.transparent));
			addView(contentLayout);
			WebSettings webSetting = contentWebView.getSettings();
			webSetting.setJavaScriptEnabled(true);
		}

	}

	/**
	 * 释放占用的资源
	 */
	public void release() {
		LogUtils.d(TAG, "--- release --- ");
		if (contentWebView != null) {
			contentWebView.clearView();
			contentWebView.removeAllViews();
			contentWebView.destroy();
		}
	}

	/**
	 * set OnContentChangeListener
	 * 
	 * @param contentChangeListener
	 */
	public void setOnContentChangeListener(LongPostDetailContentView.ContentChangeListener contentChangeListener) {
		this.contentChangeListener = contentChangeListener;
	}

	/**
	 * setContentData 文字内容按控制符(\2、\3)切分后与图片链接交替展示
	 * 
	 * @param contentText
	 *            文字内容
	 * @param sourceId
	 *            来源Id
	 * @param imageUrlList
	 *            图片链接列表
	 */
	public void setContentData(String contentText, String sourceId, List<String> imageUrlList) {
		String[] contentTextArray = null;
		if (!TextUtils.isEmpty(contentText)) {
			// Any run of \2 and \3 characters is one separator. "hi\2\3there" gives
			// ["hi","there"], and a leading marker gives a leading empty segment, so the first
			// image comes before any text.
			String regEx = "[\2\3]+";
			Pattern p = Pattern.compile(regEx);
			contentTextArray = p.split(contentText);
			// Pattern.split never returns null, but text made only of markers, such as "\2\2",
			// splits into empty strings that are all dropped as trailing, leaving a zero-length
			// array; the whole text is then shown as one segment.
			if (contentTextArray == null || contentTextArray.length <= 0) {
				LogUtils.d(TAG, "setContentData --- no find image place.");
				contentTextArray = new String[] { contentText };
			}
			LogUtils.d(TAG, "setContentData --- textArray.length = " + contentTextArray.length);
		} else {
			LogUtils.d(TAG, "setContentData --- contentText is null!");
		}
		// A null or empty text reaches the other overload as null, which then shows only the
		// images.
		setContentData(contentTextArray, sourceId, imageUrlList);
	}
	
	/**
	 * setContentData 文字与图片链接交替拼接为HTML并加载
	 * 
	 * @param contentTextList
	 *            文字列表
	 * @param sourceId
	 *            来源Id
	 * @param imageUrlList
	 *            图片链接列表
	 */
	@SuppressLint("SetJavaScriptEnabled")
	public void setContentData(String[] contentTextList, String sourceId, List<String> imageUrlList) {
		if (sourceId != null) {
			this.sourceId = sourceId;
		}
		
		// Missing lists become empty ones so the loop below needs no null checks.
		if(contentTextList == null) {
			contentTextList = new String[0];
		}
		if(imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
		
		LogUtils.d(TAG, "setContentData --- contentTextList.length = " + contentTextList.length);
		LogUtils.d(TAG, "setContentData --- imageUrlList.size() = " + imageUrlList.size());
		
		StringBuffer httpDataBuf = new StringBuffer();
		httpDataBuf.append("<HTML>");
		// Pairs segment i with image i until both lists run out. Texts ["a","b","c"] with images
		// [u1] give a, image u1, b, c; texts ["a"] with images [u1,u2] give a, u1, u2.
		for (int i = 0; i < contentTextList.length || i < imageUrlList.size(); i++) {
			if (i < contentTextList.length) {
				// Text is HTML-escaped so characters such as < and & appear literally instead of
				// becoming markup.
				httpDataBuf.append(TextUtils.htmlEncode(String.valueOf(contentTextList[i])));
			}
			if (i < imageUrlList.size()) {
				httpDataBuf.append("<IMG width=\"100%\" src=\"");
				// The URL is escaped too, so a double quote in it cannot end the src attribute
				// early.
				httpDataBuf.append(TextUtils.htmlEncode(String.valueOf(imageUrlList.get(i))));
				LogUtils.d(TAG, "setContentData --- imageUrlList.get(" + i + ") = " + imageUrlList.get(i));
				httpDataBuf.append("\"/>");
			}
		}
		try {
			LogUtils.d(TAG, "setContentData --- httpDataBuf = " + httpDataBuf);
			// A null base URL loads the markup as data; the images rely on their own absolute
			// URLs.
			contentWebView.loadDataWithBaseURL(null, httpDataBuf.toString(), mimeType, ENCODING_UTF8, null);
			contentWebView.getSettings().setJavaScriptEnabled(true);
			// The name "imagelistner" must match window.imagelistner in the script injected by
			// addImageClickListener.
			contentWebView.addJavascriptInterface(new ImageJsBridge(mContext, this.sourceId), "imagelistner");
			contentWebView.setWebViewClient(new ContentWebViewClient());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, " "+e.getMessage());
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		LogUtils.d(TAG, "onLayoutChange --- top = " + t + " --- bottom = " + b);
		if (contentChangeListener != null) {
			contentChangeListener.onContentChanged(b - t);
		}
	}

	/**
	 * 添加点击事件
	 */
	private void addImageClickListener() {
		LogUtils.d(TAG, " --- addImageClickListner --- ");
		// 这段js函数的功能就是，遍历所有的img几点，并添加onclick函数，在还是执行的时候调用本地接口传递url过去
		contentWebView.loadUrl("javascript:(function(){" + "var objs = document.getElementsByTagName(\"IMG\"); "
				+ "for(var i=0;i<objs.length;i++)  " + "{"
				+ "    objs[i].onclick=function()  " + "    {  "
				+ "        window.imagelistner.openImage(this.src);  " + "    }  " + "}" + "})()");
	}

	/**
	 * 页面加载完成后为图片添加点击事件
	 */
	private class ContentWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			LogUtils.d(TAG, "onPageFinished --- url = " + url);
			view.getSettings().setJavaScriptEnabled(true);
			super.onPageFinished(view, url);
			addImageClickListener();
		}
	}

}
