/*
 * Shows a three-tab screen for the logged-in account: a header with the factory name and logo sits
 * above a ViewPager of three fragments, with a radio-group tab bar and a sliding cursor bar
 * between them. Tab clicks and page swipes feed each other: a checked tab selects its page and
 * tells the ScrollableLayout which fragment scrolls, and a selected page checks its tab and moves
 * the cursor. On creation it also starts a location request through the Baidu location client,
 * handles only the first callback, and saves any accepted latitude and longitude to AppConfig.
 * Video playback is stopped on pause and gets first claim on the back key.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fragment.FatoryFragment;
import com.obnoro.llb.fragment.ScrollAbleFragment;
import com.obnoro.llb.fragment.WorkMateListFragment;
import com.obnoro.llb.fragment.WorkMatePostFragment;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.UserManager;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.ScrollHelper;
import com.obnoro.llb.view.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

public class NewWorkMateActivity extends BaseActivity {
	private static final String TAG = NewWorkMateActivity.class.getSimpleName();

	private SecondNavigationTitleView titleView;// 标题

	private ImageView recordCursor;// 下边指示跳转的游标

	private RadioGroup tabGroup;// 标签

	private SimpleDraweeView backgroundImage;// 背景图片

	private ViewPager viewPager;// 滑动切换的

	private ScrollableLayout scrollableLayout;

	private Context mContext;

	/**
	 * Width of the cursor bar in pixels, set in initView to one sixth of the screen width, which
	 * is half of one tab slot.
	 */
	private int cursorWidth = 0;

	/**
	 * Number of tabs; sizes the button and view arrays and divides the screen width for the
	 * cursor.
	 */
	final int length = 3;

	private RadioButton[] tabButtons = new RadioButton[length];
	View[] tabViews = new View[length]; // 实例化页面view;

	/**
	 * Index i ties together the button id, the title in tabTitles and the page at position i in
	 * fragments, so the three arrays and the fragment list must keep the same order.
	 */
	int[] tabIds = new int[] { R.id.rb1, R.id.rb2, R.id.rb3 };

	private String[] tabTitles = new String[] { "同事帖子",
			"同事列表",
			"公司"
	};
	private List<ScrollAbleFragment> fragments;

	private WorkMatePostFragment postFragment;
	private WorkMateListFragment listFragment;
	private FatoryFragment factoryFragment;

	List<UserInformation> userList = new ArrayList<UserInformation>();

	/**
	 * Taken from the application in startBaiduLocation; stays null if the application has no
	 * client, in which case no location is requested.
	 */
	public LocationClient locationClient = null;

	BaiduLocationResultListener locationListener = new BaiduLocationResultListener();
	/**
	 * Last accepted fix; stays null until a GPS, network, cache or offline result arrives.
	 */
	public BDLocation currentLocation = null;

	private String pendingText = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workmate_new);
		LogUtils.d(TAG, "--- onCreate --- ");

		startBaiduLocation(locationListener);

		initData();
		initView();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Stores the new intent so later getIntent calls see it rather than the one that first
		// created the activity.
		setIntent(intent);
	}

	private void initData() {
		mContext = NewWorkMateActivity.this;

		// The same id 1068 is removed in onDestroy; the two calls must stay in step.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1068, this);

		// The return value of getArea is not used here.
		UserManager.getInstance().getArea();
	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		if (AccountManager.getLoginAccount() != null) {
			titleView.setTitle(AccountManager.getLoginAccount().factoryName);
		}
		titleView.hideRightButton();
		titleView.setActivityContext(this);

		scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
		backgroundImage = (SimpleDraweeView) findViewById(R.id.iv_bg_image);

		if (AccountManager.getLoginAccount() != null
				&& AccountManager.getLoginAccount().getLogoUrl() != null) {
			backgroundImage.setImageURI(AccountManager.getLoginAccount().getLogoUrl());
		}

		recordCursor = (ImageView) findViewById(R.id.iv_record_cursor);

		// 动画效果部分
		cursorWidth = ScreenUtils.getScreenWidth()
				/ length / 2;
		// The cursor is half a tab wide and starts centred under tab 0: on a 1080 px screen each
		// tab slot is 360 px, cursorWidth is 1080 / 3 / 2 = 180 and leftMargin is 90, so the bar
		// spans 90 to 270. The cast requires the cursor's parent to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recordCursor.getLayoutParams();
		params.width = cursorWidth;// 动画条的长度
		params.leftMargin = cursorWidth / 2;
		recordCursor.setLayoutParams(params);

		viewPager = (ViewPager) findViewById(R.id.WorkmateVp);
		fragments = new ArrayList<ScrollAbleFragment>();

		postFragment = new WorkMatePostFragment();
		listFragment = new WorkMateListFragment();
		factoryFragment = new FatoryFragment();

		if (AccountManager.getLoginAccount() != null) {
			// The factory id is set before the fragment is handed to the adapter; with no account
			// it is never set.
			factoryFragment.setFactoryId(AccountManager.getLoginAccount().factoryId);
		}

		// Insertion order fixes each fragment's page index and must match tabIds and tabTitles.
		fragments.add(postFragment);
		fragments.add(listFragment);
		fragments.add(factoryFragment);

		viewPager.setAdapter(new TabPagerAdapter(this
				.getSupportFragmentManager(), fragments));
		// Page 0 is shown first, so its fragment is the initial scroll container; every fragment
		// must implement ScrollHelper.ScrollListener or this cast and the ones in the tab listener
		// throw ClassCastException.
		scrollableLayout.getHelper().setCurrentScrollableContainer(
				(ScrollHelper.ScrollListener) fragments.get(0));

		viewPager.setCurrentItem(0);
		// Keeps one page on each side of the current one alive; from the middle page all three
		// stay created.
		viewPager.setOffscreenPageLimit(1);
		viewPager.setOnPageChangeListener(new PageChangeListener());

		// 标签
		tabGroup = (RadioGroup) findViewById(R.id.tab_rg);

		for (int i = 0; i < length; i++) {
			tabButtons[i] = (RadioButton) findViewById(tabIds[i]);
			tabButtons[i].setText(tabTitles[i]);
		}
		tabGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkId) {
						// Each case sets the scroll container, then the page; setCurrentItem fires
						// onPageSelected, which checks the same button again (already checked, so
						// the group does not call back again) and moves the cursor.
						switch (checkId) {
						case R.id.rb1:
							tabButtons[0].setChecked(true);
							scrollableLayout
									.getHelper()
									.setCurrentScrollableContainer(
											(ScrollHelper.ScrollListener) fragments
													.get(0));
							viewPager.setCurrentItem(0);
							break;
						case R.id.rb2:
							tabButtons[1].setChecked(true);
							scrollableLayout
									.getHelper()
									.setCurrentScrollableContainer(
											(ScrollHelper.ScrollListener) fragments
													.get(1));
							viewPager.setCurrentItem(1);
							break;
						case R.id.rb3:
							tabButtons[2].setChecked(true);
							scrollableLayout
									.getHelper()
									.setCurrentScrollableContainer(
											(ScrollHelper.ScrollListener) fragments
													.get(2));
							viewPager.setCurrentItem(2);
							break;
						}
					}
				});
	}

	/**
	 * Serves the fragment instances from the shared list by position, so its count and order
	 * follow the list built in initView.
	 */
	class TabPagerAdapter extends FragmentPagerAdapter {
		List<ScrollAbleFragment> list;

		public TabPagerAdapter(FragmentManager fm,
				List<ScrollAbleFragment> list) {
			super(fm);
			this.list = list;

		}

		@Override
		public int getCount() {
			return this.list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);

		}

	}

	@Override
	public void onBackPressed() {
		// When handleBackPressed returns true the key is treated as consumed and the activity
		// stays open.
		if (!VideoPlayerUtil.handleBackPressed()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		LogUtils.d(TAG, "--- onDestroy --- ");
		super.onDestroy();
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1068, this);
	}

	/**
	 * Has the public (View) signature an android:onClick attribute needs.
	 */
	public void clickOnButtonBack(View view) {
		finish();
	}

	public class PageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// On a swipe, checking the button makes the RadioGroup fire onCheckedChanged, and that
			// is the path by which the scroll container follows the new page.
			switch (position) {
			case 0:
				tabButtons[0].setChecked(true);
				moveCursorTo(0);
				break;
			case 1:
				tabButtons[1].setChecked(true);
				moveCursorTo(1);
				break;
			case 2:
				tabButtons[2].setChecked(true);
				moveCursorTo(2);
				break;
			}
		}
	}

	private void moveCursorTo(int position) {
		try {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) recordCursor
					.getLayoutParams();
			// Places the bar at the centre of tab slot position: with cursorWidth 180, position 2
			// gives 180 * 2 * 2 + 90 = 810, so the bar spans 810 to 990 inside the 720 to 1080
			// slot.
			params.leftMargin = cursorWidth * position * 2 + cursorWidth / 2;
			params.width = cursorWidth;// 动画条的长度
			recordCursor.setLayoutParams(params);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Stops any playing video whenever the screen leaves the foreground.
		VideoPlayerUtil.stopPlayback();
	}

	private class BaiduLocationResultListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			LogUtils.d(TAG,
					"BaiduLocationResultListener --- onReceiveLocation ");
			// Unregistering first means only the first callback is handled; later results are
			// ignored.
			locationClient.unRegisterLocationListener(locationListener); // 取消回调
			String str = "";
			if (location != null) {
				StringBuffer sb = new StringBuffer(256);
				sb.append("手机定位结果 ");
				sb.append("\ntime : ");
				sb.append(location.getTime());
				sb.append("\naddr : ");
				sb.append(location.getAddrStr());
				sb.append("\nprovince : ");
				sb.append(location.getProvince());
				sb.append("\ncity : ");
				sb.append(location.getCity());
				sb.append("\ndistinct : ");
				sb.append(location.getDistrict());
				sb.append("\nlatitude : ");
				sb.append(location.getLatitude());
				sb.append("\nlontitude : ");
				sb.append(location.getLongitude());
				sb.append("\nradius : ");
				sb.append(location.getRadius());
				// Only GPS, network, cache and offline results replace currentLocation; any other
				// type leaves the previous value, which is null on the first call.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {
					currentLocation = location;
					str = "[通过GPS定位]";
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					sb.append("\ndirection : ");
					sb.append(location.getDirection());
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					currentLocation = location;
					// str first holds the operator label added to the operators line, then is
					// replaced by the network label that is added after LocType.
					switch (location.getOperators()) {
					case 0:
						str = "[未知运营商]";
						break;
					case 1:
						str = "[中国移动]";
						break;
					case 2:
						str = "[中国联通]";
						break;
					case 3:
						str = "[中国电信]";
						break;
					default:
						str = "[空]";
						break;
					}
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
					sb.append(str);
					str = "[通过无线网络定位]";
				} else if (location.getLocType() == BDLocation.TypeCacheLocation
						|| location.getLocType() == BDLocation.TypeOffLineLocation) {
					currentLocation = location;
				}
				sb.append("\nLocType : ");
				sb.append(location.getLocType());
				sb.append(str);
				LogUtils.i(TAG, sb.toString());
			}
			// Persists coordinates only when some fix has been accepted; otherwise just logs.
			if (currentLocation != null) {
				LogUtils.d(TAG,
						"BaiduLocationResultListener --- mCurrentLocation = "
								+ currentLocation.toString());
				double latitude = currentLocation.getLatitude();
				double longitude = currentLocation.getLongitude();

				AppConfig.setLatitude(mContext, latitude); // 保存到Sp
				AppConfig.setLongitude(mContext, longitude); // 保存到Sp
			} else {
				LogUtils.d(TAG,
						"BaiduLocationResultListener --- mCurrentLocation = null !");
			}
			// Stops the client after this one result, since the listener has already been removed.
			if (locationClient != null && locationClient.isStarted()) {
				locationClient.stop();
			}
		}

		@Override
		public void onConnectHotSpotMessage(String s, int i) {
		}
	}

	public void startBaiduLocation(BDLocationListener listener) {
		locationClient = PaoMoApplication.getInstance().getLocationClient();
		if (locationClient != null) {
			locationClient.registerLocationListener(listener); // 注册定位监听
			boolean startLocationResult = LocationHelper.startLocation(
					mContext, locationClient);
			LogUtils.d(TAG,
					"initBaiduLocation --- startLocationResult = "
							+ startLocationResult);
		}
	}

	private final int MSG_SET_BACKGROUND = 1023;

	/**
	 * For MSG_SET_BACKGROUND with a String payload, uses the string as the header image URI; other
	 * payloads are ignored, and the null check covers messages handled before initView.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_BACKGROUND:
				if (msg.obj != null) {
					if ((msg.obj instanceof String)) {
						if (backgroundImage != null) {
							backgroundImage.setImageURI((String) msg.obj);
						}
					}

				}
				break;
			}
			super.handleMessage(msg);
		}
	};

}
