/*
 * Shows a Youzan storefront page in a YouzanBrowser, with a loading overlay and a retry panel
 * drawn over it. The address comes from the launching intent's "web_type" extra, or else the shop
 * constant. The page loads only after the logged-in account is registered with the Youzan SDK, so
 * with no login account nothing loads. The WebViewClient callbacks share the loadFailed and
 * firstLoad flags: errors set loadFailed, resource loads clear it while the network is up, and
 * onPageFinished reads it to show either the page or the disconnect view. Share events open a
 * plain-text chooser, and file picks return through onActivityResult.
 */
package com.obnoro.llb.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;
import com.youzan.sdk.model.goods.GoodsShareModel;
import com.youzan.sdk.web.bridge.IBridgeEnv;
import com.youzan.sdk.web.event.ShareDataEvent;
import com.youzan.sdk.web.plugin.YouzanBrowser;
import com.obnoro.settings.R;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http.RequestSender;
import com.obnoro.llb.model.LoginAccount;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.LogUtils;

public class YouZanWebActivity extends BaseActivity{
	private SecondNavigationTitleView titleView;
	private YouzanBrowser webView;
	private RefreshView loadingView;
	private RefreshView failView;
	
	/**
	 * Set by onReceivedError and cleared by onLoadResource only while NetworkUtils reports a
	 * connection; onPageFinished reads it to decide which view to show.
	 */
	private boolean loadFailed = false;
	/**
	 * Stays true until a page finishes without error; after that, onPageStarted hides the overlay
	 * instead of showing the spinner.
	 */
	private boolean firstLoad = true;
	
	
		
	/**
	 * Only a starting value; applyIntentUrl overwrites it before any load.
	 */
	private String URL=RequestSender.SHOP_66BA_YOUZAN;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_youzan_shop);
		// The URL must be set before registration, because the success callback loads whatever URL
		// holds at that moment; initView also runs first because that callback uses webView.
		applyIntentUrl(getIntent());
		initView();
		registerYouzanUser();
	}
	
	private void applyIntentUrl(Intent intent){
		// A missing or empty extra falls back to the default shop address.
		URL=intent.getStringExtra("web_type");
		if (TextUtils.isEmpty(URL)) {
			URL=RequestSender.SHOP_66BA_YOUZAN;
		}
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return the new intent; registering again reloads
		// the page with the new URL once the SDK reports success.
		setIntent(intent);
		applyIntentUrl(intent);
		registerYouzanUser();
	}
	
	private void initView(){
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setBackButtonVisible(false);
		titleView.setActivityContext(this);
		titleView.setBackButtonClickEnabled(true);
		titleView.setTitle(" ");
		webView=(YouzanBrowser) findViewById(R.id.webviewcontainer);
		loadingView=(RefreshView) findViewById(R.id.web_loading);
		loadingView.showLoading();
		failView=(RefreshView) findViewById(R.id.web_fail);
		
		//开启分享
        webView.subscribe(new ShareDataEvent() {
            @Override
            public void call(IBridgeEnv env, GoodsShareModel shareModel) {
            	// Description and link are joined with no separator, so the link follows the last
            	// character of the description directly.
            	String content=shareModel.getDesc()+shareModel.getLink();
            	Intent intent=new Intent();
            	intent.setAction(Intent.ACTION_SEND);      //设置分享行为  
            	intent.putExtra(Intent.EXTRA_TEXT, content);  //分享内容  
            	intent.putExtra(Intent.EXTRA_SUBJECT, shareModel.getTitle());//分享标题  
            	// The NEW_TASK flag lets the chooser start from the bridge callback without
            	// relying on this activity's task.
            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            	intent.setType("text/plain");      //分享类型为文字  
            	startActivity(intent);             //打开上下文选择分享界面  
            }
        });
        
        //处理上传文件
        webView.setOnChooseFileCallback((new YouzanBrowser.OnChooseFile() {
            @Override
            public void onWebViewChooseFile(
                    Intent intent,
                    int requestCode
            ) throws ActivityNotFoundException {
                // The picked file comes back in onActivityResult, which passes it to
                // isReceiveFileForWebView.
                startActivityForResult(intent, requestCode);
            }
        }));
		
		webView.setWebChromeClient(new WebChromeClient() { 
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				titleView.setTitle(title);
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtils.i("test", "onPageStarted");
				// The spinner shows only for the first page; later navigations hide the overlay
				// and keep the current page in view.
				if (firstLoad) {
					loadingView.showLoading();
				}else {
					loadingView.hideAll();
				}
				
				// The browser stays disabled while loading and is re-enabled only in the success
				// branch of onPageFinished.
				webView.setEnabled(false);
				failView.setVisibility(View.GONE);
				failView.hideAll();
				super.onPageStarted(view, url, favicon);
			}
			
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the URL here keeps every navigation inside this
				// browser instead of handing it to another app.
				view.loadUrl(url);
				return true;
			}
			
			@Override
			public void onPageFinished(final WebView pageView, final String url) {
				LogUtils.i("test", "onPageFinished");
				// A page with no error reaches this branch, which also ends firstLoad.
				if (!loadFailed) {
					webView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
					loadingView.hideAll();
					failView.setVisibility(View.GONE);
					failView.hideAll();
					webView.setEnabled(true);
					firstLoad = false;
					
				}else {
					loadingView.setVisibility(View.GONE);
					loadingView.hideAll();
					webView.setEnabled(false);
					failView.showNetworkDisconnect();
					webView.setVisibility(View.GONE);
					// Retry reloads the URL that just finished; loadFailed stays true until a
					// later resource load, with the network up, clears it.
					failView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							failView.setVisibility(View.GONE);
							failView.hideAll();
							loadingView.showLoading();
							webView.setVisibility(View.GONE);
							pageView.loadUrl(url);
						}
					});
				}
			}
			
			@Override
			public void onLoadResource(WebView view, String url) {
				super.onLoadResource(view, url);
				LogUtils.i("test", "onLoadResource"+url);
				// The flag is only cleared here, never set, so resources loaded while offline
				// leave an earlier error in place.
				if (NetworkUtils.isNetworkConnecting()) {
					loadFailed = false;
				}
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				LogUtils.i("test", "onReceivedError");
				// This only records the error; the switch to the disconnect view happens in
				// onPageFinished.
				loadFailed = true;
			}
			
		});
		
		
		
		titleView.setLeftButtonClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		
	}
	
	private void registerYouzanUser(){
		// With no login account nothing is loaded, and the spinner shown by initView stays
		// visible.
		if (AccountManager.getLoginAccount() != null) {
			LoginAccount account = AccountManager.getLoginAccount();
			YouzanUser user = new YouzanUser();
			// The numeric uin becomes the SDK user id, and the account name fills both the user
			// name and the nickname.
			user.setUserId(String.valueOf(account.getUin()));
			user.setUserName(account.getName());
			user.setAvatar(account.getHeadImageUrl());
			user.setGender(account.getGender());
			user.setTelephone(account.getMobileNo());
			user.setNickName(account.getName());

			/* 同步信息 */
			YouzanSDK.asyncRegisterUser(user, new OnRegister() {
			     // 注册成功，加载页面
			    @Override
			    public void onSuccess() {
			        // URL is read when registration succeeds, so the value from the most recent
			        // intent is used.
			        webView.loadUrl(URL);
			    }

			    @Override
			    public void onFailed(QueryError error) {
			    	// 注册失败，提示错误信息
			    	Toast.makeText(YouZanWebActivity.this, error.getMsg(), Toast.LENGTH_SHORT).show();
			    }
			});
		}	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		//处理上传文件
		webView.isReceiveFileForWebView(requestCode, data);
	}
	
	@Override
	public void onBackPressed() { 
		// 返回优先级为： youzanWebView中处理 > 系统处理 
		if (!webView.pageGoBack()) { 
			super.onBackPressed(); 
		} 
	}
	
	
	
}
