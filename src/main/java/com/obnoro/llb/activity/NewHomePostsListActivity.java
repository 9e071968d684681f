/*
 * Home screen fragment that hosts a two-page ViewPager, with the dynamic list at index 0 and the
 * posts list at index 1, plus tab buttons, a search icon, a "more" popup and a mall button.
 * Choosing a page or menu entry restyles the tabs, stops video playback, stores a page code in the
 * shared page field and posts a click-statistics request from a new background thread. The mall
 * button asks ErrorReporter to load options tagged with TAG, and the reply comes back as UI event
 * 1096 to handleUIEvent, which opens a web page carrying an encrypted token. The listener for
 * event 1096 is added in initData and removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ActionPopup;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.protomodle.SysOptions;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.AppConfig;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerUtil;

import java.util.ArrayList;
import java.util.List;

public class NewHomePostsListActivity extends BaseFragment implements UIEventListener {
	private static final String TAG = NewHomePostsListActivity.class
			.getSimpleName();
	private RadioButton chatButton, noticeButton,mallButton;
	private ImageView searchImage, moreImage;
	private ViewPager viewPager;
	private List<Fragment> fragments;
	private HomePostsListActivity postsListFragment;
	private HomeDynamicListActivity dynamicListFragment;
	private ActionPopup moreMenu;
	/**
	 * Page code written by the click and page listeners and read by the statistics threads when
	 * they run, not when they are started, so the value sent is whatever the field holds at that
	 * moment.
	 */
	private String page = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_main);
		LogUtils.i("test", "newHomePostsListActivity");
		// initView must run first because initData attaches listeners to chatButton, noticeButton
		// and viewPager, which would still be null otherwise.
		initView();
		initData();
	}

	public void initView() {
		chatButton = (RadioButton) findViewById(R.id.rb_chat);
		noticeButton = (RadioButton) findViewById(R.id.rb_notice);
		mallButton = (RadioButton) findViewById(R.id.rb_mall);
		mallButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Only starts an options request for "homemall" with TAG as the requester; the
				// result arrives later as event 1096 and is matched against TAG in handleUIEvent.
				ErrorReporter.getInstance().loadOptionsValue(mContext,"homemall",TAG);
				
			}
		});
		viewPager = (ViewPager) findViewById(R.id.pager);
	}

	public void initData() {
		fragments = new ArrayList<>();
		postsListFragment = new HomePostsListActivity();
		dynamicListFragment = new HomeDynamicListActivity();
		// Insertion order fixes the page indexes: dynamic list at 0, posts list at 1, which
		// TabClickListener and onPageSelected both rely on.
		fragments.add(dynamicListFragment);
		fragments.add(postsListFragment);
		viewPager.setAdapter(new PostsPagerAdapter(getActivity().getSupportFragmentManager(),
				fragments));
		viewPager.setCurrentItem(0);
		// The listener is attached after setCurrentItem(0), so selecting the first page at startup
		// sends no statistics and does not restyle the tabs.
		viewPager.setOnPageChangeListener(new PageChangeListener());
		chatButton.setOnClickListener(new TabClickListener(0));
		noticeButton.setOnClickListener(new TabClickListener(1));
		searchImage = (ImageView) findViewById(R.id.search_iv);
		moreImage = (ImageView) findViewById(R.id.home_more);
		searchImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent search = new Intent();
				search.setClass(mContext, SearchActivity.class);
				mContext.startActivity(search);
				VideoPlayerUtil.stopPlayback();
				page="1000010003";
				new Thread(){
					@Override
					public void run(){
						/** 页面点击统计**/
						String imei = AccountManager.getTerminal().getImei();
						// Parameters are the login uin (u), the page code (i), a fixed t=1 and the
						// terminal IMEI (d).
						String configparam = "u=" + AccountManager.getLoginAccount().getUin()
								+ "&i=" + page + "&t=1&d=" + imei;
						HttpPoster.postRequest(
								AppConfig.SHAREURL + "getEvent",
								configparam);
					}
				}.start();
			}
		});
		  moreImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) { 
				VideoPlayerUtil.stopPlayback();
				// A new popup is built on each click and kept in moreMenu so that moreMenuListener
				// can dismiss it.
				moreMenu = new ActionPopup(mContext,"llbtop",moreMenuListener);
				moreMenu.toggle(moreImage);
				
			} 
		});
		//订阅应用公共事件消息处理
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1096, this);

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
			// Any position other than 0 or 1 changes no styling and leaves page unchanged, but a
			// statistics request is still posted with the previous code; the mall button is always
			// shown as unselected.
			switch (position) {
			case 0:
				noticeButton.setBackgroundResource(R.drawable.home_pageview_title_noselect);
				chatButton.setTextColor(getResources().getColor(R.color.topic_color));
				noticeButton.setTextColor(getResources().getColor(R.color.common_gray_color));
				mallButton.setBackgroundResource(R.drawable.home_pageview_title_noselect);
				mallButton.setTextColor(getResources().getColor(R.color.common_gray_color));
				page="1000010002";
				VideoPlayerUtil.stopPlayback();
				// Marks the posts list as hidden while the dynamic page is shown.
				postsListFragment.userVisible = false;
				break;
			case 1:
				// Static flag, cleared the first time the posts page is selected.
				HomePostsListActivity.notYetShown = false;
				chatButton.setBackgroundResource(R.drawable.home_pageview_title_noselect);
				chatButton.setTextColor(getResources().getColor(R.color.common_gray_color));
				noticeButton.setTextColor(getResources().getColor(R.color.topic_color));
				mallButton.setBackgroundResource(R.drawable.home_pageview_title_noselect);
				mallButton.setTextColor(getResources().getColor(R.color.common_gray_color));
				page="1000010001";
				VideoPlayerUtil.stopPlayback();
				postsListFragment.userVisible = true;
				break;
			}
			new Thread(){
				@Override
				public void run(){
					/** 页面点击统计**/
					 String imei = AccountManager.getTerminal().getImei();
					String configparam = "u=" + AccountManager.getLoginAccount().getUin()
							+ "&i=" + page + "&t=1"+ "&d=" + imei;
					HttpPoster.postRequest(
							AppConfig.SHAREURL + "getEvent",
							configparam);
				}
			}.start();
		}
	}

	class PostsPagerAdapter extends FragmentPagerAdapter {
		List<Fragment> list;

		public PostsPagerAdapter(FragmentManager fm, List<Fragment> list) {
			super(fm);
			this.list = list;
		}

		@Override
		public int getCount() {
			// Always 2 here, the size of the list built in initData.
			return list.size();
		}

		@Override
		public Fragment getItem(int position) {
			return list.get(position);
		}
	}
	public class TabClickListener implements View.OnClickListener {
		/**
		 * Page index this tab switches to; 0 for chatButton, 1 for noticeButton.
		 */
		private int index = 0;

		public TabClickListener(int i) {
			index = i;
		}

		@Override
		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	public void onVisibleChanged(boolean visible) {

	}

	@Override
	public int getEmptyLayoutId() {
		return 0;
	}

	@Override
	public int getLoadingLayoutId() {
		return 0;
	}

	@Override
	protected void onInitLayout() {

	}

	@Override
	public void onLoadData() {

	}

	@Override
	public void onLoadMore() {
	}

	@Override
	public void onRefreshData() {

	}

	/**
	 * moreMenu listener
	 */
	private View.OnClickListener moreMenuListener = new View.OnClickListener(){

		@Override
		public void onClick(View view) {
			// The popup is dismissed before dispatching, so it closes even for ids not handled
			// below.
			moreMenu.dismiss();  
			Intent intent = null;
			switch (view.getId()) {
			case R.id.llbtop_addFriends:
				page="1000010004";
				intent = new Intent();
				intent.setClass(mContext, AddFriendsActivity.class);
				startActivity(intent);
				break;
			case R.id.llbtop_scan:
				page="1000010005";
				intent = new Intent();
				intent.setClass(mContext, MipcaActivityCapture.class);
				startActivity(intent);
				break;
			case R.id.llbtop_nearby:
				page="1000010006";
				intent = new Intent();
				intent.setClass(mContext, NearPostsActivity.class);
				startActivity(intent);
				break;
			// An unknown id opens nothing and leaves page as it was, so the following request
			// reports the previous page code.
			default:
				break;
			}
			new Thread() {
				@Override
				public void run() {
					// Unlike the other statistics requests, this one sends no d (IMEI) parameter.
					String configparam = "u=" + AccountManager.getLoginAccount().getUin()
							+ "&i=" + page + "&t=1";
					HttpPoster.postRequest(
							AppConfig.SHAREURL + "getEvent",
							configparam);
				}
			}.start();
		
	}};

	@Override
	public void handleUIEvent(Message msg) {
		LogUtils.d("","handleUIEvent --- msg.what = " + msg.what
				+ " --- msg.arg1 = " + msg.arg1 + " --- msg.arg2 = "
				+ msg.arg2);

		switch (msg.what) {
			case 1096:
				String imei = AccountManager.getTerminal().getImei();
				// arg2 of 1 means the options load succeeded; any other value shows a no-network
				// toast, but only for requests made by this screen.
				if(msg.arg2==1){
					if (null != msg.obj) {
						Pair pair = (Pair) msg.obj;
						// Replies requested by other screens share event 1096 and are ignored
						// because their pair.first differs from TAG.
						if (((String) pair.first).equals(TAG)) {
							MobclickAgent.onEvent(mContext, "20036007");
							LogUtils.v("pao_stat", TAG + " report 20036007");
							new Thread() {
								@Override
								public void run() {
									String configparam = "u=" + AccountManager.getLoginAccount().getUin() + "&i=20036007&t=1&d="+imei;
									// This URL puts "/" between SHAREURL and getEvent, unlike the
									// other requests in this class.
									HttpPoster.postRequest(AppConfig.SHAREURL + "/" + "getEvent", configparam);
								}
							}.start();

							int type = 0;
							String url = "";
							// The type comes from the first option's value: "1" gives 1 and opens
							// CommonWebViewShowActivity, while an empty or non-numeric value such
							// as "abc" gives 0, and "2" gives 2, both of which open the other web
							// activity.
							if(pair.second != null && ((List<SysOptions>)pair.second).size() > 0){
								SysOptions options = ((List<SysOptions>)pair.second).get(0);
								type = !TextUtils.isEmpty(options.value)&& TextUtils.isDigitsOnly(options.value) ?
										Integer.valueOf(options.value) : 0;
								// If the list is null or empty, url stays "" and the page opened
								// is just "?tk=" followed by the token.
								url = options.exparam;
							}

							Intent intent = null;
							if (type == 1) {
								intent = new Intent(mContext,CommonWebViewShowActivity.class);
							} else {
								intent = new Intent(mContext,YouZanWebActivity.class);
							}

							/*存放token键值对的拼接字符串*/
							String token_plain = "";
							//拼接要加密的用户精确信号
							token_plain+=AccountManager.getLoginAccount().getUin() + "@";
							// The plain token is uin, sid, the literal android and the version
							// name, each joined by "@".
							token_plain+=AccountManager.getLoginAccount().getSid() + "@";
							token_plain+= "android" + "@";
							token_plain+= AccountManager.getVersionName();
							// The encrypted token is appended below as the tk query parameter, so
							// the web page receives the user's session details only in encrypted
							// form.
							String token_encry = CryptoUtils.encrypt(token_plain, "AES_KEY_16_BYTES");
							//开始制造url 存放要跳转的url
							String new_url = url + "?tk=" + token_encry;
							// The full URL is passed under the "web_type" extra, which both target
							// activities receive.
							intent.putExtra("web_type", new_url);
							mContext.startActivity(intent);
						}
					}
				}else{
					if (null != msg.obj) {
						if(((String)((Pair)msg.obj).first).equals(TAG)){
							ToastUtils.showShortToast(mContext.getString(R.string.no_network_disconnected));
						}
					}
				}
				break;
			default:
				break;
		}
	}

	@Override
	public void onDestroy() {
		// Unsubscribes before super.onDestroy so that no later 1096 reply reaches this fragment
		// after it is destroyed.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1096, this);
		super.onDestroy();
	}
}
