/*
 * Hosts a SearchPoiView for picking a location, titled for a private or a home location by a
 * boolean extra, and hands that view an Intent to open once an area is set, chosen by an integer
 * extra. onCreate reads the extras first, then sets the title and follow-up Intent, then starts
 * location, so each later step sees what the earlier ones stored. The screen registers for session
 * event 1086 in onCreate, closes itself when that event arrives, and unregisters in onDestroy.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SearchPoiView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;

public class SearchPoiActivity extends Activity implements UIEventListener {

	/**
	 * Boolean extra: true selects the private-location title, false or absent selects the
	 * home-location title.
	 */
	public final static String UPDATE_EXTRA_KEY = "com.obnoro.llb.searchpoiactivity.update";
	/**
	 * Integer extra read into fromType; it picks which screen the SearchPoiView opens after an
	 * area is set.
	 */
	public static String AFTER_SET_AREA_EXTRA_KEY = "intentaftersetarea";

	private SearchPoiView searchPoiView = null;

	private boolean isPrivateLocation = false;

	/**
	 * Stays 0 unless the extra is present; 0 and any value outside 1 to 4 fall to the default
	 * branch and behave like 1.
	 */
	private int fromType = 0;

	private Context mContext;

	private SecondNavigationTitleView titleView;

	/**
	 * Passed straight to SearchPoiView; stays null when the intent has no pageFrom extra.
	 */
	private String pageFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		setContentView(R.layout.activity_search_poi);
		mContext = this;
		// Must come before initPoiView, which reads isPrivateLocation, fromType and pageFrom.
		readIntentExtras();
		initPoiView();
		initSearchView();
		// Paired with removeUiListener in onDestroy; handleUIEvent finishes the screen on this
		// code.
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1086, this);
		MobclickAgent.onEvent(mContext, "20035");
		LogUtils.v("pao_stat", SearchPoiActivity.class.getSimpleName()
				+ " report 20035");
	}

	private void initPoiView() {
		searchPoiView = (SearchPoiView) findViewById(R.id.view_search_poi);
		Intent intent = null;
		// Needs searchPoiView assigned on the line above, since setPageFrom dereferences it.
		setPageFrom(pageFrom);
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		if (isPrivateLocation) {
			titleView.setTitle(getResources().getString(
					R.string.private_location_navigation_title));
			titleView.setBackButtonVisible(false);
			titleView.setActivityContext(this);
			// Example: fromType 2 gives an Intent for FactoryUserListActivity carrying fromSource
			// HomeMsg, while fromType 4 leaves the follow-up Intent null.
			switch (fromType) {
			case 1:
				intent = new Intent();
				intent.setClass(mContext, PrivateSettingActivity.class);
				break;
			case 2:
				intent = new Intent();
				intent.setClass(mContext, FactoryUserListActivity.class);
				intent.putExtra("fromSource", "HomeMsg");
				break;
			case 3:
				intent = new Intent();
				intent.setClass(mContext, NewWorkMateActivity.class);
				break;
			case 4:
				intent = null;
				break;
			default:
				intent = new Intent();
				intent.setClass(mContext, PrivateSettingActivity.class);
				break;
			}
			searchPoiView.afterSetAreaIntent = intent;
		} else {
			titleView.setTitle(getResources().getString(
					R.string.home_location_navigation_title));
			titleView.setBackButtonVisible(false);
			titleView.setActivityContext(this);
			// Same mapping as the private branch; only the title string differs.
			switch (fromType) {
			case 1:
				intent = new Intent();
				intent.setClass(mContext, PrivateSettingActivity.class);
				break;
			case 2:
				intent = new Intent();
				intent.setClass(mContext, FactoryUserListActivity.class);
				intent.putExtra("fromSource", "HomeMsg");
				break;
			case 3:
				intent = new Intent(mContext, NewWorkMateActivity.class);
				break;
			// intent is still null here, so case 4 again gives the view no follow-up Intent.
			case 4:
				break;
			default:
				intent = new Intent();
				intent.setClass(mContext, PrivateSettingActivity.class);
				break;
			}
			searchPoiView.afterSetAreaIntent = intent;
		}
	}

	public void setPageFrom(String pageFrom) {
		searchPoiView.setPageFrom(pageFrom);
	}

	private void readIntentExtras() {
		Intent intent = getIntent();

		if (intent != null) {
			if (intent.hasExtra(UPDATE_EXTRA_KEY)) {
				isPrivateLocation = intent.getBooleanExtra(UPDATE_EXTRA_KEY,
						false);
			}
			if (intent.hasExtra(AFTER_SET_AREA_EXTRA_KEY)) {
				fromType = intent.getIntExtra(AFTER_SET_AREA_EXTRA_KEY, 0);
			}
			if (intent.hasExtra("pageFrom")) {
				pageFrom = intent
						.getStringExtra("pageFrom");
			}
		}
	}

	private void initSearchView() {
		if (searchPoiView != null) {
			// Runs after initPoiView, so the view already has its page source and follow-up Intent
			// when location starts.
			searchPoiView.startLocation(null);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// No instance state is saved for this screen.
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning false keeps the options menu from being shown.
		return false;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the screen; every other key returns false without reaching the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return false;
	}

	/**
	 * Builds confirm-dialog settings whose negative button finishes this screen and then exits the
	 * whole application; the positive button and cancel do nothing.
	 */
	private DialogUtils.ConfirmDialogInfo createLogoutDialog() {
		DialogUtils.ConfirmDialogInfo info = new DialogUtils.ConfirmDialogInfo() {

			@Override
			public void onPositiveClick() {

			}

			@Override
			public void onNegativeClick() {
				finish();
				PaoMoApplication.getInstance().exit();
			}

			@Override
			public void onCancel() {

			}
		};
		info.hasMessage = false;
		info.message = String.format(mContext
				.getString(R.string.logout_when_set_factory_msg));
		return info;
	}

	@Override
	public void onResume() {
		super.onResume();
		searchPoiView.onResume();
		// Analytics failures are caught and printed, so they cannot interrupt resuming the screen.
		try {
			MobclickAgent.onResume(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		try {
			MobclickAgent.onPause(this);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		if (searchPoiView != null) {
			searchPoiView.onDestroy();
		}
		// Removes the registration made in onCreate, so the session manager stops calling back
		// into this finished screen.
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1086, this);
		super.onDestroy();
	}

	@Override
	public void handleUIEvent(Message msg) {
		// Only code 1086 is acted on; every other code is ignored.
		switch (msg.what) {
		case 1086:
			finish();
			break;
		default:
			break;
		}
	}

}
