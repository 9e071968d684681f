/*
 * Shows one of three status panels inflated from layout_network_disconnect: a loading animation,
 * an empty-data hint with an optional button, or a network-disconnect notice, under a title bar.
 * Each show method makes the whole view visible, shows its own panel and hides the other two. The
 * loading animation is started only for the loading panel and stopped for the others, and hideAll
 * hides the view and every panel. The empty panel's icon, text, margin and button are set through
 * separate setters, and setRemindType picks a hint string by reminder type.
 */
package com.obnoro.llb.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;

public class RefreshView extends RelativeLayout {

	/**
	 * Reminder type codes for setRemindType; any other value leaves the hint text unchanged.
	 */
	public static final int REMIND_REPLY = 101;
	public static final int REMIND_REPLY_OTHER = 102;
	public static final int REMIND_MY_POST = 103;
	public static final int REMIND_COLLECT = 104;
	public static final int REMIND_BLACKLIST = 105;

	private static final String TAG = RefreshView.class.getSimpleName();
	private Context context;
	private SecondNavigationTitleView navigationTitleView;
	private LinearLayout networkDisconnectLayout;
	private LinearLayout loadingLayout;
	private ImageView loadingImage;
	private LinearLayout emptyLayout;
	private ImageView emptyIcon;
	private TextView emptyHintText;
	private Button emptyButton;

	public RefreshView(Context context) {
		super(context);
		init(context);
	}

	public RefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	public RefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * All three constructors share this setup. The empty-panel button starts hidden and becomes
	 * visible only through setEmptyBtnText.
	 */
	private void init(Context context) {
		this.context = context;
		LayoutInflater.from(context).inflate(R.layout.layout_network_disconnect,
				this);

		navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationTitleView.hideRightImg();
        // The title bar gets an Activity only when the context is one; for other contexts this
        // step is skipped.
        if(this.context instanceof Activity) {
        	navigationTitleView.setActivityContext((Activity) context);
        }

		networkDisconnectLayout = (LinearLayout) findViewById(R.id.ll_network_disconnect);
		loadingLayout = (LinearLayout) findViewById(R.id.ll_loading);
		loadingImage = (ImageView) findViewById(R.id.iv_loading_animation);

		emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);
		emptyIcon = (ImageView) findViewById(R.id.iv_empty_icon);
		emptyHintText = (TextView) findViewById(R.id.tv_empty_hint);
		emptyButton = (Button) findViewById(R.id.bt_empty);

		emptyButton.setVisibility(View.GONE);

		// If the inflated layout shows the loading panel from the start, its animation begins at
		// construction without a call to showLoading.
		if (loadingLayout.getVisibility() == View.VISIBLE) {
			loadingImage.setImageResource(R.drawable.topic_loading_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
					.getDrawable();

			animationDrawable.start();
		}
	}

	/**
	 * <p><b>功能描述:</b> 显示加载框，则需要启动加载动画，提示暂时没有网络，及没有数据布局都不需要显示</p>
	 * <p>========================</p>
	 */
	public void showLoading() {
		// The view itself may have been made GONE by hideAll, so it is made visible again before
		// its panels are switched.
		setVisibility(View.VISIBLE);

		if (networkDisconnectLayout != null) {
			networkDisconnectLayout.setVisibility(View.GONE);
		}
		if(emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.VISIBLE);
			// The animation drawable is set again and then started only if it is not already
			// running.
			loadingImage.setImageResource(R.drawable.topic_loading_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
					.getDrawable();
			if (animationDrawable != null && !animationDrawable.isRunning()) {
				animationDrawable.start();
			}
		}
	}

	public void showEmpty() {
		setVisibility(View.VISIBLE);
		
		if(networkDisconnectLayout != null) {
			networkDisconnectLayout.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
			// The image resource is set again before the running check, and a running animation is
			// stopped, so a hidden loading panel leaves nothing animating.
			loadingImage.setImageResource(R.drawable.topic_loading_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
					.getDrawable();
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
		if(emptyLayout != null) {
			emptyLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p><b>功能描述:</b> 显示加载网络失败的布局，并隐藏加载及空数据布局</p>
	 * <p>========================</p>
	 */
	public void showNetworkDisconnect() {
		setVisibility(View.VISIBLE);
		
		if(networkDisconnectLayout != null) {
			networkDisconnectLayout.setVisibility(View.VISIBLE);
		}
		if(emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
			loadingImage.setImageResource(R.drawable.topic_loading_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
					.getDrawable();
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

	/**
	 * Hides the view and all three panels and stops the loading animation.
	 */
	public void hideAll() {
		setVisibility(View.GONE);

		if (networkDisconnectLayout != null) {
			networkDisconnectLayout.setVisibility(View.GONE);
		}
		if(emptyLayout != null) {
			emptyLayout.setVisibility(View.GONE);
		}
		if (loadingLayout != null) {
			loadingLayout.setVisibility(View.GONE);
			loadingImage.setImageResource(R.drawable.topic_loading_animation);
			AnimationDrawable animationDrawable = (AnimationDrawable) loadingImage
					.getDrawable();
			if (animationDrawable != null && animationDrawable.isRunning()) {
				animationDrawable.stop();
			}
		}
	}

	/** 是否只显示网络断开提示布局,是则返回true */
	public boolean isNetworkDisconnectVisible() {
		// Only GONE counts as hidden here, so an INVISIBLE loading or empty panel makes this
		// false.
		boolean res;
		res = getVisibility() == View.VISIBLE
				&& networkDisconnectLayout.getVisibility() == View.VISIBLE
				&& loadingLayout.getVisibility() == View.GONE
				 && emptyLayout.getVisibility() == View.GONE;
		return res;
	}

	/** 网络联接提示的View引用对象 */
	public View getNetWorkView_Disconnect() {
		return this.networkDisconnectLayout != null?networkDisconnectLayout:null;
	}
	
	/**
	 * 设置当前消息提示的类别
	 * 
	 * @param remindType
	 */
	public void setRemindType(int remindType) {
		LogUtils.d(TAG, "initRemindMessageView --- remindType " + remindType);
		// REPLY and REPLY_OTHER share the same hint string.
		switch (remindType) {
		case REMIND_REPLY:
			emptyHintText.setText(context
					.getString(R.string.empty_reply_hint));
			break;
		case REMIND_REPLY_OTHER:
			emptyHintText.setText(context
					.getString(R.string.empty_reply_hint));
			break;
		case REMIND_MY_POST:
			emptyHintText.setText(context
					.getString(R.string.empty_mypost_hint));
			break;
		case REMIND_COLLECT:
			emptyHintText.setText(context
					.getString(R.string.empty_collect_hint));
			break;
		case REMIND_BLACKLIST:
			emptyHintText.setText(context
					.getString(R.string.empty_blacklist_hint));
			break;
		default:
			break;

		}
	}

	public void setEmptyIcon(int resId) {
		if (emptyIcon != null) {
			emptyIcon.setImageResource(resId);
		}
	}
	
	public void setEmptyText(String res) {
		if (emptyHintText != null) {
			emptyHintText.setText(res);
		}
	}
	
	/**
	 * Setting the text also shows the button, which init hides.
	 */
	public void setEmptyBtnText(String res) {
		if (emptyButton != null) {
			emptyButton.setVisibility(View.VISIBLE);
			emptyButton.setText(res);
		}
	}
	
	public void setEmptyBtnClick(final int type) {
		if (emptyButton != null) {
			emptyButton.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Only type 1 acts: it opens PublishPostsActivity with the pictureType extra
					// set to PostImage. For any other type the click does nothing, and each call
					// replaces the earlier listener.
					if(type==1){
						Intent intent = new Intent(context,
								PublishPostsActivity.class);
						intent.putExtra("pictureType",
								ImagePickerHelper.PictureType.PostImage);
						context.startActivity(intent);
					}
				}
			});
		}
	}
	
	public void setEmptyIconMaigin(int margin){
        // Builds fresh WRAP_CONTENT params, dropping any other layout params of the hint text. The
        // margin is applied to the hint text, not the icon, and is first converted with
        // ScreenUtils.dip2px.
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin= ScreenUtils.dip2px(context,margin);
		emptyHintText.setLayoutParams(params);
	}
	
	/**
	 * Makes the title bar visible and sets its title in one call.
	 */
	public void setTitleViewVisiable(String title) {
		   navigationTitleView.setVisibility(View.VISIBLE);
		   navigationTitleView.setTitle(title);
	}

}
