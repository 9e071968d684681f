package com.obnoro.llb.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.obnoro.llb.R;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 
 * 
 * 类说明：显示文字 + 图片
 * 
 */
@SuppressLint("SetJavaScriptEnabled")
public class ImageTextWebView extends FrameLayout {
	private String TAG = ImageTextWebView.class.getSimpleName();

	private Context context;
	private LinearLayout rootLayout = null;
	private X5WebView webView;
	private String pageUrl = "";

	private LongPostDetailContentView.ContentChangeListener contentChangeListener;

	public ImageTextWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public ImageTextWebView(Context context) {
		this(context, null);
		this.context = context;
		initView();
	}

	public ImageTextWebView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		this.context = context;
		initView();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		LogUtils.d(TAG, "--- init ---");
		if (rootLayout == null) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			rootLayout = (LinearLayout) inflater.inflate(R.layout.image_text_web_view_layout, null);
			webView = (X5WebView) rootLayout.findViewById(R.id.x5webview_content);
			webView.setBackgroundColor(context.getResources().getColor(R.color.transparent));
			addView(rootLayout);

			webView.getSettings().setJavaScriptEnabled(true);
		}
	}

	/**
	 * 释放控件
	 */
	public final void release() {
		LogUtils.d(TAG, "--- release --- ");
		if (webView != null) {
			webView.clearView();
			webView.removeAllViews();
			webView.destroy();
		}
	}
	
    /**
     * 设置监听器
     *
     * @param contentChangeListener 监听器
     */
	public void setOnContentChangeListener(LongPostDetailContentView.ContentChangeListener contentChangeListener) {
		this.contentChangeListener = contentChangeListener;
	}

	/**
	 * @param contentText
	 *            内容数据
	 * @param PageUrl
	 *            页面链接
	 * @param imageUrls
	 *            图片链接
	 */
	public final void setContentData(String contentText, String PageUrl, List<String> imageUrls) {
		String[] contentTextList = null;
		if(!TextUtils.isEmpty(contentText)){
			contentTextList = Pattern.compile("[\u0002\u0003]+").split(contentText);
			if (contentTextList == null || contentTextList.length <= 0) {
				LogUtils.d(TAG, "setContentData --- no find image place.");
				contentTextList = new String[] { contentText };
			}
			LogUtils.d(TAG, "setContentData --- textArray.length = "+contentTextList.length);
		}else{
			LogUtils.d(TAG, "setContentData --- contentText is null!");
		}
		loadContent(contentTextList, PageUrl, imageUrls);
	}

	/**
	 * 将文字段与图片交替拼成 HTML 并加载
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void loadContent(String[] contentTextList, String PageUrl, List<String> imageUrlList) {
		if (PageUrl != null) {
			pageUrl = PageUrl;
		}

		if (contentTextList == null) {
			contentTextList = new String[0];
		}

		if (imageUrlList == null) {
			imageUrlList = new ArrayList<String>();
		}
		LogUtils.d(TAG, "setContentData --- contentTextList.length = " + contentTextList.length);
		LogUtils.d(TAG, "setContentData --- imageUrlList.size() = " + imageUrlList.size());

		StringBuffer httpDataBuf = new StringBuffer();
		httpDataBuf.append("<HTML>");
		for (int i = 0; i < contentTextList.length || i < imageUrlList.size(); i++) {
			if (i < contentTextList.length) {
				httpDataBuf.append(TextUtils.htmlEncode(contentTextList[i]));
			}
			if (i < imageUrlList.size()) {
				httpDataBuf.append("<IMG width=\"100%\" src=\"");
				httpDataBuf.append(TextUtils.htmlEncode(String.valueOf(imageUrlList.get(i))));
				LogUtils.d(TAG, "setContentData --- imageUrlList.get("+i+") = " + imageUrlList.get(i));
				httpDataBuf.append("\"/>");
			}
		}

		try {
			LogUtils.d(TAG, "setContentData --- httpDataBuf = " + httpDataBuf);
			webView.loadDataWithBaseURL(null, httpDataBuf.toString(), HTML_MIME_TYPE, ENCODING, null);
			webView.getSettings().setJavaScriptEnabled(true);
			webView.addJavascriptInterface(new ImageJsBridge(context, pageUrl), "imagelistner");
			
			//页面加载完成
			webView.setWebViewClient(new PageFinishedClient());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtils.e(TAG, " " + e.getMessage());
		}
	}

	/**
	 * 页面加载完成监听器，加载完成后添加图片点击事件
	 */
    private final class PageFinishedClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        	LogUtils.d(TAG, "onPageFinished --- url = " + url);
        	view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
            addImageClickListener();
        }
    }
    
	@Override
	protected void onLayout(boolean changed,int left, int top, int right, int bottom) {
		super.onLayout(changed,left, top, right, bottom);
		LogUtils.d(TAG, "onLayoutChange --- top = "+top+" --- bottom = "+bottom);
		if(contentChangeListener != null){
			contentChangeListener.onContentChanged(bottom - top);
		}
	}

    // 注入js函数监听  
	private void addImageClickListener() { 
    	LogUtils.d(TAG, " --- addImageClickListner --- ");
        // 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，在点击的时候调用本地接口传递url过去  
        webView.loadUrl("javascript:(function(){" +
                "var objs = document.getElementsByTagName(\"IMG\"); " +
                "for(var i=0;i<objs.length;i++)  " +
                "{" +
                "    objs[i].onclick=function()  " +
                "    {  " +
                "        window.imagelistner.openImage(this.src);  " +
                "    }  " +
                "}" +
                "})()");  
    }
    
    static final String HTML_MIME_TYPE = "text/html";
    static final String ENCODING = "utf-8";
}
