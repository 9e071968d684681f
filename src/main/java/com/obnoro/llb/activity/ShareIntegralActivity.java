/*
 * Shows an invite screen whose button opens a bottom sheet of share targets: QQ friend, Qzone,
 * WeChat chat and WeChat Moments. The sheet is built once and reused. Each target sets shareType
 * and calls shareToQq or shareToWeChat with the same title, text, link and image. QQ results come
 * back through QqShareListener, which reports a successful share to PointTaskManager with the
 * matching channel. This class sends the WeChat request and handles no WeChat result.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.obnoro.llb.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.posts.PointTaskManager;
import com.obnoro.llb.imageloader.ImageLoader;
import com.obnoro.llb.protomodle.ShareChannel;
import com.obnoro.llb.protomodle.ShareType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareIntegralActivity extends BaseActivity {
	private static final String TAG = ShareIntegralActivity.class.getSimpleName();
	
	private SecondNavigationTitleView titleView;
	private Context mContext;
	
	private Dialog shareDialog = null;
	/**
	 * 1 means the friend or chat target and 2 means Qzone or Moments, depending on which share
	 * method receives it. The last clicked target overwrites it.
	 */
	private int shareType = 0;
	private Tencent tencent;
	private IWXAPI wxApi;
	
	private Button inviteButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_share_integral);
		mContext = this;
		// Both SDK handles are created once here, and the share methods rely on them being set
		// before the invite button can be used.
		tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		initView();
	}
	
	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.give_integral));
		titleView.hideRightButton();
		titleView.setActivityContext(this);
		
		inviteButton = (Button) findViewById(R.id.invite_friends);
		inviteButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showShareDialog();
			}
		});
	}
	
	/**
	 * 分享
	 */
	private void showShareDialog(){
		// These strings are read on every call. The click listeners capture only the values from
		// the first call, because the sheet is built just once.
		final String title = mContext.getResources().getString(R.string.give_integral_title);
		final String content = mContext.getResources().getString(R.string.give_integral_content);
		final String appName = mContext.getResources().getString(R.string.give_integral_appname);
		// The first call inflates, wires and styles the sheet. Later calls only show the existing
		// instance.
		if(shareDialog == null){
			shareDialog = new Dialog(this, R.style.popWindowStyle);
			View dialogView = getLayoutInflater().inflate(R.layout.layout_share_component,null);
			shareDialog.setContentView(dialogView);
			
			View cancel = dialogView.findViewById(R.id.cancel);
			View shareQQ = dialogView.findViewById(R.id.share_qq);
			View shareQzone = dialogView.findViewById(R.id.share_qq_zone);
			View shareWeixin = dialogView.findViewById(R.id.share_weichat);
			View shareWeixinFriend = dialogView.findViewById(R.id.share_weichat_zone);
			
			cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (shareDialog != null && shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
			});
			
			shareQQ.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each target closes the sheet after starting its share, whether or not the
					// share later succeeds.
					shareType = 1;
					shareToQq(shareType, title, content, "http://android.app.qq.com/myapp/detail.htm?apkName=com.obnoro.llb", AppConfig.SHAREURL + "images/invite_logo.png", appName);
					if (shareDialog != null && shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
			});
			
			shareQzone.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareType = 2;
					shareToQq(shareType, title, content, "http://android.app.qq.com/myapp/detail.htm?apkName=com.obnoro.llb", AppConfig.SHAREURL + "images/invite_logo.png", appName);
					if (shareDialog != null && shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
			});
			
			shareWeixin.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareType = 1;
					shareToWeChat(shareType, title, content, "http://android.app.qq.com/myapp/detail.htm?apkName=com.obnoro.llb", AppConfig.SHAREURL + "images/invite_logo.png");
					if (shareDialog != null && shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
			});
			
			shareWeixinFriend.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					shareType = 2;
					shareToWeChat(shareType, title, content, "http://android.app.qq.com/myapp/detail.htm?apkName=com.obnoro.llb", AppConfig.SHAREURL + "images/invite_logo.png");
					if (shareDialog != null && shareDialog.isShowing()) {
						shareDialog.dismiss();
					}
				}
			});
			
			// Back press and touches outside the sheet both dismiss it, in addition to the cancel
			// button.
			shareDialog.setCancelable(true);
			shareDialog.setCanceledOnTouchOutside(true);
			
			Window win = shareDialog.getWindow();
			WindowManager.LayoutParams lp = win.getAttributes();
			win.setGravity(Gravity.BOTTOM);// 设置底部显示
			win.setWindowAnimations(R.style.dialog_style_bottom);// 设置窗口弹出动画
			// The sheet spans the full screen width, wraps its height and is anchored to the
			// bottom.
			lp.width = ScreenUtils.getScreenWidth();
			lp.height= WindowManager.LayoutParams.WRAP_CONTENT;

			// The edited attributes take effect only when they are set back on the window.
			win.setAttributes(lp);
			shareDialog.show();
		}else{
			// The reused sheet keeps its listeners and window settings from the first build.
			shareDialog.show();
		}
	}
	
	private class QqShareListener implements IUiListener {
		
		/**
		 * 1 reports the share on the QQ channel and 2 on the Qzone channel. Any other value
		 * reports nothing.
		 */
		private int mType;
		
		
		public QqShareListener(int type) {
			mType = type;
		}
		
		@Override
		public void onError(UiError e) {
			LogUtils.i("test", "分享失败" + "ecode:" + e.errorCode + "detail," + e.errorDetail + ",message" + e.errorMessage);
			ToastUtils.showShortToast(R.string.share_fail);
		}
		
		@Override
		public void onCancel() {
			ToastUtils.showShortToast(R.string.share_cancel);
		}
		
		@Override
		public void onComplete(Object response) {
			// The response is cast to JSONObject, and a ret of 0 counts as success. A missing ret
			// throws a JSONException, which is printed, and the raw response is still logged
			// below.
			JSONObject jb = (JSONObject) response;
			try {
				if (jb.getInt("ret") == 0) {
					ToastUtils.showShortToast(R.string.share_success);
					if (mType == 1) { 
						// Credits the share through PointTaskManager as a post share on the
						// matching channel.
						PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 0, ShareChannel.SHC_QQ);
					} else if (mType == 2) {
						PointTaskManager.getInstance().sendSharePost(ShareType.SHT_POSTS, 0, ShareChannel.SHC_QZONE); 
					} 
					
				}
			} catch (JSONException e) {
				e.printStackTrace();
			} 
			LogUtils.i("test", response.toString());
		}
	}
	
	/**
	 * 分享到QQ和QQ空间
	 */
	private void shareToQq(int type, String title, String summary, String targetUrl, String imagepath, String appName){
		// Type 1 sends a friend share with a single image URL string. Type 2 sends to Qzone, where
		// imageUrl must be a list. Any other type sends nothing.
		if (type == 1) {
			// 分享给好友
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", title);
			bundle.putString("summary", summary);
			bundle.putString("targetUrl", targetUrl);
			bundle.putString("imageUrl", imagepath);
			bundle.putString("appName", appName);
			bundle.putInt("cflag", 2);
			tencent.shareToQQ(this, bundle, new QqShareListener(1));
		} else if (type == 2) {
			// 分享到空间
			Bundle bundle = new Bundle();
			bundle.putInt("req_type", 1);
			bundle.putString("title", title);
			bundle.putString("summary", summary);
			bundle.putString("targetUrl", targetUrl);
			ArrayList<String> bigImage = new ArrayList<String>();
			bigImage.add(imagepath);
			bundle.putStringArrayList("imageUrl", bigImage);
			// The listener type matches the branch, so success is reported on the Qzone channel.
			tencent.shareToQzone(this, bundle, new QqShareListener(2));
		}
	}
	
	/**
	 * 分享给微信（包括好友和朋友圈）
	 * @param description 分享描述
	 */
	private void shareToWeChat(int shareNum, String title, String description, String url, String imageUrl){
		WXWebpageObject webPage = new WXWebpageObject();
		webPage.webpageUrl = url; // 分享地址
		WXMediaMessage msg = new WXMediaMessage(webPage);
		msg.title = title; // 分享标题
		msg.description = description; // 分享描述
		// The thumbnail comes from the image loader first. If that returns null, imageUrl is
		// decoded as a local file path, and the bitmap is converted to bytes for thumbData.
		Bitmap bm = ImageLoader.getInstance().getBitmap(imageUrl, 1, null);
		Bitmap thumb = bm == null ? BitmapFactory.decodeFile(imageUrl) : bm;
		msg.thumbData = BitmapUtils.bitmapToBytes(thumb);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.message = msg;
		// 1 targets a chat and 2 the Moments timeline. Any other value leaves scene at the
		// request's default.
		if (shareNum == 1) {
			req.scene = SendMessageToWX.Req.WXSceneSession; // 目标场景 1：好友 2：朋友圈
		} else if (shareNum == 2) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline; // 目标场景 1：好友 2：朋友圈
		}
		
		// The request is only handed to the WeChat API here, and this class awards no points for a
		// WeChat share.
		wxApi.sendReq(req); // 向微信发送分享请求
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
