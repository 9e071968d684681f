/*
 * Lists ways to add friends: search, scan, the contact list and an invite page. The invite page
 * address is built once in onCreate, with the login uin appended when an account exists. btnClick
 * dispatches on the id of the clicked view. For the invite entry it records a stat event locally,
 * posts it to the server on a background thread and opens the invite page in a web view.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;

/**
 * 朋友界面
 */
public class AddFriendsActivity extends BaseActivity implements UIEventListener {

	private static final String TAG = AddFriendsActivity.class.getSimpleName();

	private SecondNavigationTitleView navigationTitleView;

	/**
	 * Built from the configured share base; onCreate appends "?uid=" once, so a guest gets the
	 * bare address.
	 */
	private String mUrl = AppConfig.SHAREURL + "h5/invitedpoints/soft_share_before.html";

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addfriends);

		mContext = AddFriendsActivity.this;
		initView();
		if (AccountManager.getLoginAccount() != null) {
			mUrl += "?uid=" + AccountManager.getLoginAccount().getUin();
		}
	}

	private void initView() {
		navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationTitleView.setTitle(getResources().getString(R.string.add_friends));
		navigationTitleView.setBackButtonVisible(false);
		navigationTitleView.setActivityContext(this);
	}

	public void btnClick(View view) {
		switch (view.getId()) {
		case R.id.msg_search_rl://搜索好友
			Intent msgSearchIntent = new Intent(mContext, SearchActivity.class);
			mContext.startActivity(msgSearchIntent);
			break;

		case R.id.saoyisao_rl://扫一扫
			Intent saoyisaoIntent = new Intent(mContext, MipcaActivityCapture.class);
			mContext.startActivity(saoyisaoIntent);
			break;

		case R.id.addressList_rl://查看通讯录
			Intent addressIntent = new Intent(mContext, AddressListActivity.class);
			mContext.startActivity(addressIntent);
			break;
		
		case R.id.share_rl://邀请朋友
			// Read on the calling thread before the worker starts, and captured as finals for the
			// anonymous Thread.
			final String imei = AccountManager.getTerminalIfNoPid().getImei();
			final String uin = AccountManager.getLoginAccount() == null ? null : "" + AccountManager.getLoginAccount().getUin();
			MobclickAgent.onEvent(mContext, "20010003");//页面打点
			LogUtils.v("pao_stat", TAG + " report 20010003");

			new Thread() {
				@Override
				public void run() {
					// Guests are not reported to the server, but the page still opens below.
					// Example: uin 1001 and imei X give the body "u=1001&i=20010003&t=1&d=X".
					if (uin == null) {
						return;
					}
					String param = "u=" + uin + "&i=20010003&t=1&d=" + imei;
					HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", param);
				}
			}.start();

			// Only an address beginning with "http:" opens the web view; any other share base
			// skips it silently.
			if (!TextUtils.isEmpty(mUrl) && mUrl.startsWith("http:")) {
				Intent intent2 = new Intent(mContext, CommonWebViewShowActivity.class);
				Log.e(TAG, "---murl=" + mUrl);
				intent2.putExtra("web_type", mUrl);
				intent2.putExtra("web_source", "InviteFriends");
				mContext.startActivity(intent2);
			}
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
