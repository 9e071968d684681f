/*
 * Lets the user assemble a channel from a name, an introduction and an icon, then uploads the icon
 * and submits a creation request. Name and introduction are edited in other activities and come
 * back as session events 1125 and 1126; the icon comes from the image picker through
 * onActivityResult. Each of the three inputs sets a filled flag, and the flags together colour the
 * create button and gate clickOnButtonCreate. Create uploads the local icon with the prefix
 * "topic"; the upload success callback builds iconUrl and, on the main thread, calls
 * createChannel, whose result arrives as event 1127. Event 1096 carries three option values that
 * fill the recommendation text.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.protomodle.SysOptions;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;

import java.util.List;

public class CreateChannelActivity extends BaseActivity {

	private String TAG = CreateChannelActivity.class.getSimpleName();
	private Context mContext;

	private RelativeLayout iconLayout;
	private ImageView iconView;
	private LinearLayout nameLayout;
	private TextView nameText;
	private LinearLayout introduceLayout;
	private TextView introduceText;
	private LinearLayout recommendLayout;
	private TextView levelText;
	private TextView timeText;
	private TextView numText;
	private Button createButton;

	private LoadingView loadingView ;
	
	// 头像图片
	private Bitmap iconBitmap;
	// 本地图片路径
	private String localIconPath;
	// 远程图片地址
	private String iconUrl = null;
	
	/**
	 * The picker supplies the local icon path; the uploader, obtained through getInstance, sends
	 * it and reports back through the two callbacks below.
	 */
	private ImagePickerHelper imagePicker;
	private PictureUploader imageUploader;
	private ImageView iconPreview;
	private TextView selectHint;
	
	/**
	 * Sends the creation request once the icon upload has produced iconUrl.
	 */
	private PostsRequest channelCreator;
	
	// 圈名，圈简介，圈头像是否都已填充
	private boolean isNameFilled = false;
	/**
	 * These flags are only ever set to true in this class; all three must hold before an upload
	 * starts.
	 */
	private boolean isIntroduceFilled = false;
	private boolean isIconFilled = false;

	/**
	 * Each progress report just ensures the loading view is shown; updateUploadState posts the
	 * change to the main handler instead of touching views from the callback.
	 */
	private OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {
		@Override
		public void onProgress(PutObjectRequest arg0, long arg1, long arg2) {
			LogUtils.d(TAG, "mSaveCallback.onProgress --- arg0 = " + arg0
					+ " arg1 = " + arg1 + " arg2 = " + arg2);
			updateUploadState(true, false, null);
		}
	};
	private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
		@Override
		public void onFailure(PutObjectRequest arg0,
				ClientException arg1, ServiceException arg2) {
			LogUtils.e(TAG, "[onFailure] - upload " + arg0
					+ " failed!\n" + arg1);
			String err = null;
			// Maps the service error code to a message through the uploader; with no code, err
			// stays null and updateUploadState falls back to a generic upload-failed toast.
			if (arg2 != null && arg2.getErrorCode() != null) {
				err = imageUploader.getErrorString(arg2.getErrorCode());
			}

			updateUploadState(false, false, err);
		}

		@Override
		public void onSuccess(PutObjectRequest arg0, PutObjectResult arg1) {
			Log.i("test", "成功后的路径"+arg0.getUploadFilePath());
			// Takes the file name after the last '/', removes every "topic" from it and prefixes
			// the fixed base ending in "topic": a path ".../topic123.jpg" gives key
			// "topic123.jpg", then "123.jpg", then base + "topic123.jpg".
			String key=arg0.getUploadFilePath().substring(arg0.getUploadFilePath().lastIndexOf('/')+1);
			iconUrl = key.replace("topic", "");
			iconUrl="http://files.example/topic"+iconUrl;
			// The success branch uses the iconUrl set just above to send the creation request.
			updateUploadState(false, true, "");
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_create_channel);
		
		mContext=this;
		
		initView();
		
		// Listeners are registered before initData issues its requests, so replies delivered as
		// events later find this activity registered.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1125, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1126, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1127, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1096, this);
		
		initData();
		setListeners();
	}

	private void initView() {
		createButton=(Button)findViewById(R.id.btn_create);
		nameLayout=(LinearLayout)findViewById(R.id.ll_name);
		nameText=(TextView)findViewById(R.id.tv_name);
		introduceLayout=(LinearLayout)findViewById(R.id.ll_introduce);
		introduceText=(TextView)findViewById(R.id.tv_introduce);
		iconLayout=(RelativeLayout)findViewById(R.id.rl_icon);
		iconView=(ImageView)findViewById(R.id.iv_icon);
		loadingView = (LoadingView) findViewById(R.id.loading);
		iconPreview = (ImageView) findViewById(R.id.tv_image);
		selectHint = (TextView) findViewById(R.id.tv_select);
		recommendLayout=(LinearLayout)findViewById(R.id.ll_tj);
		levelText=(TextView)findViewById(R.id.tv_level);
		timeText=(TextView)findViewById(R.id.tv_time);
		numText=(TextView)findViewById(R.id.tv_num);
	}
	
	private void initData(){
		// Restricted to still images; the chosen path comes back through onActivityResult.
		imagePicker = new ImagePickerHelper(this, ImagePickerHelper.PictureType.OnlyImage);
		imagePicker.setFill(false);
		imageUploader = PictureUploader.getInstance();
		// Routing the uploader's callbacks here makes its results drive this activity's loading
		// view and creation request.
		imageUploader.setProgressCallback(progressCallback);
		imageUploader.setPutCallback(completedCallback);
		
		channelCreator = new PostsRequest(this) ;
		
		// Requests three option values by a comma-separated key list; the 1096 handler reads them
		// by index in this same order.
		ErrorReporter.getInstance().loadOptionsValue(this, 
				"chnlimitlevel,chnlimithour,chnlimitnum", TAG) ;
	}

	private void setListeners() {
		nameLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,SelectChannelNameActivity.class);
				// Passes the current name so the editor can prefill it; it is started without a
				// result, so the new name returns through event 1125.
				intent.putExtra("channelName", nameText.getText().toString().trim());
				startActivity(intent);
			}
		});
		introduceLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,SelectChannelIntroduceActivity.class);
				// The placeholder "限100字" counts as empty, so the editor does not open with the
				// hint as its content.
				if(introduceText.getText().toString().trim().equals("限100字")){
					intent.putExtra("channelIntroduce", "");
				}else{
					intent.putExtra("channelIntroduce", introduceText.getText().toString().trim());
				}
				startActivity(intent);
			}
		});
		iconLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				imagePicker.openImagePickerDefault();
			}
		});
	}

	public void clickOnButtonBack(View v) {
		finish();
	}
	
	/**
	 * Checks name, introduction, then icon, and the first missing one shows a toast and stops;
	 * creation itself happens only after a successful upload.
	 */
	public void clickOnButtonCreate(View v) {
		// 检查圈名
		if (!isNameFilled) {
			ToastUtils.showShortToast(getString(R.string.channel_name_is_empty));
			return;
		}
		// 检查圈简介
		if (!isIntroduceFilled) {
			ToastUtils.showShortToast(getString(R.string.channel_introduce_empty));
			return;
		}
		// 检查圈头像
		if (!isIconFilled) {
			ToastUtils.showShortToast(getString(R.string.channel_icon_empty));
			return;
		}
		
		// 上传图片
		try {
			if(loadingView.getVisibility() != View.VISIBLE) {
				loadingView.setVisibility(View.VISIBLE) ;
			}
			// Exceptions from starting the upload are only printed to the stack trace.
			imageUploader.uploadPictureWithPrefix(localIconPath, "topic", PictureUploader.PictureType.JPG);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 更改创建按钮背景
	 */
	private void updateCreateButton(){
		// The highlighted style needs all three flags; otherwise the button stays white with the
		// normal send colour.
		if(isIconFilled && isIntroduceFilled && isNameFilled ){
			createButton.setBackgroundResource(R.drawable.btn_topic_bg);
			createButton.setTextColor(getResources().getColor(R.color.white));
		}else{
			createButton.setBackgroundResource(android.R.color.white);
			createButton.setTextColor(getResources().getColor(R.color.poster_text_poster_send_normal));
		}
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		LogUtils.d(TAG, "requestCode = " + requestCode);
		LogUtils.d(TAG, "resultCode = " + resultCode);
		LogUtils.d(TAG, "data = " + data);
		// 获取路径
		String localUrl = imagePicker.onActivityResultPath(requestCode, resultCode, data);
		if (!TextUtils.isEmpty(localUrl)) {
			String[] localUrls = localUrl.split(";");
			LogUtils.i("test", localUrls[0]);
			this.localIconPath = localUrls[0];
			// 获取图片bitmap
			iconBitmap = imagePicker.decodeBitmapFromPath(this.localIconPath);

			selectHint.setVisibility(View.GONE);

			iconPreview.setImageBitmap(iconBitmap);

			// 更改头像填写状态
			if(!TextUtils.isEmpty(this.localIconPath) && iconBitmap!=null){
				isIconFilled = true;
				updateCreateButton();
			}
		}
	}

	/**
	 * 更新状态
	 */
	private void updateUploadState(boolean uploading, final boolean isSuccess,
			final String errorMessage) {
		// Three outcomes: still uploading shows loading; success hides it and sends the creation
		// request; failure shows a toast and hides it, each posted to the main handler.
		if (uploading) {
			if (loadingView.getVisibility() != View.VISIBLE) {
				ThreadUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						loadingView.setVisibility(View.VISIBLE);
					}
				});
			}
		} else {
			if (isSuccess) {
				// Checked on the calling thread; if loading is already GONE, the success path
				// posts nothing and createChannel is not called.
				if (loadingView.getVisibility() != View.GONE) {
					ThreadUtils.getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							loadingView.setVisibility(View.GONE);

							// Creation also needs a live bitmap, a logged-in account and a
							// non-empty iconUrl; the account uin is cast to int.
							if(isSuccess && iconBitmap != null &&
								!iconBitmap.isRecycled()){
								
								if(AccountManager.getLoginAccount() != null) {
									if(!TextUtils.isEmpty(iconUrl)) {
										channelCreator.createChannel((int) (AccountManager.getLoginAccount().uin),
												nameText.getText().toString(), iconUrl, introduceText.getText().toString());
									}
								}
							}
						}
					});
				}
			} else {
				ThreadUtils.getMainHandler().post(new Runnable() {
					@Override
					public void run() {
						// A null message falls back to the generic upload-failure string; the
						// empty string from onSuccess never reaches here.
						if (errorMessage != null) {
							ToastUtils.showShortToast(errorMessage);
						} else {
							ToastUtils.showShortToast(R.string.upload_head_portriat_fail);
						}
						
						loadingView.setVisibility(View.GONE);
					}
				});
			}
		}
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		// The base handler runs first for every event before the codes below.
		super.handleUIEvent(msg);
		
		switch(msg.what){
		
		//回填圈名
		case 1125:
			// instanceof already rejects null, so the null test adds nothing to the outcome.
			if(msg.obj!=null && msg.obj instanceof String){
				nameText.setText((String)msg.obj);
				if(!TextUtils.isEmpty((String)msg.obj)){
					isNameFilled = true;
					updateCreateButton();
				}
			}
			break;
		//回填圈简介
		case 1126:
			if(msg.obj!=null && msg.obj instanceof String){
				introduceText.setText((String)msg.obj);
				if(!TextUtils.isEmpty((String)msg.obj)){
					isIntroduceFilled = true;
					updateCreateButton();
				}
			}
			break;
		// 创建圈子结果
		case 1127:
			if(loadingView.getVisibility() != View.GONE) {
				loadingView.setVisibility(View.GONE);
			}
			if(AccountManager.getLoginAccount() != null) {
	        	// Only a result whose arg1 matches the current user's uin counts, and only arg2 ==
	        	// 0 shows the success dialog; other values show nothing.
	        	if(msg.arg1 == AccountManager.getLoginAccount().getUin()){
					
	        		if(msg.arg2 == 0) {
	        			ToastUtils.showDialog(this, 3000, true,
								new SpannableString("将会在24小时内提交官方审核,\n请留意系统通知。"), 16,
								R.color.common_text_gray_color666666,
								new SpannableString("创建成功!"), 18,
								R.color.btn_green_pressed_bg_color,
								R.drawable.dialog_common_bg, true, 0.639f, 0.3208f);
	        		} 
	        	}
			}
			break;
		case 1096:
			// Needs arg2 == 1 and at least three options; entries 0, 1 and 2 match the level, hour
			// and count keys requested in initData.
			if(msg.arg2 == 1) {
				if(msg.obj != null) {
					Pair<Integer, List<SysOptions>> mResult = (Pair<Integer, List<SysOptions>>) msg.obj ;
					if(mResult != null && mResult.second != null 
							&& mResult.second.size() >= 3) {
						List<SysOptions> result = mResult.second ;
						// 添加推荐数据
						recommendLayout.setVisibility(View.VISIBLE);
						// 级别
						String tmp = String.format(getString(R.string.channel_tj_level), result.get(0).value);
						SpannableString ss1 = new SpannableString(tmp);
						// Colours the text between "到" and the last "级", for example the "5" in
						// "...到5级..."; levelText is filled but then kept GONE.
						ss1.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.topic_color)), 
								tmp.indexOf("到") + 1, tmp.lastIndexOf("级"),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						levelText.setText(ss1);
						levelText.setVisibility(View.GONE);
						// 时间限制
						String tmp1 = String.format(getString(R.string.channel_tj_time), result.get(1).value);
						SpannableString ss2 = new SpannableString(tmp1);
						// Colours from the start up to the first "小", covering the hour value at
						// the front of the formatted text.
						ss2.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.topic_color)), 
								0, tmp1.indexOf("小"),
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						timeText.setText(ss2);
						// 创建个数
						String tmp2 = String.format(getString(R.string.channel_tj_num), result.get(2).value);
						SpannableString ss3 = new SpannableString(tmp2);
						// Colours the text between "建" and the last "个", the allowed count.
						ss3.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.topic_color)), 
								tmp2.indexOf("建") + 1, tmp2.lastIndexOf("个"), 
								Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						numText.setText(ss3);
						
					}
				}
			}
			break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the same four codes registered in onCreate, after the base class has finished
		// its own teardown.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1125, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1126, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1127, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1096, this);
	}
}
