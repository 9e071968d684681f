/*
 * Builds the home screen. It first shows the last saved copy of the home JSON, then fetches fresh
 * data by location and parses it by section id into carousel ads, a menu grid and a list of mixed
 * row types, which it hands to the adapters. A second request fills a vertical ticker of unread
 * messages, which a background thread advances every three seconds through tickerHandler.
 * Pull-to-refresh runs both requests again with refreshing set, and refreshTimeMsg closes the pull
 * header. Taps on the grid, search box, popup menu and sign area open other screens and send an
 * event report on a new thread, while channel-creation results come back through handleUIEvent as
 * event 1127.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.HomeListAdapter;
import com.obnoro.llb.adapter.MenuGridAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ActionPopup;
import com.obnoro.llb.component.NoScrollGridView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.HomeItem;
import com.obnoro.llb.model.ItemType;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.MenuModel;
import com.obnoro.llb.model.MsgBaseModel;
import com.obnoro.llb.model.MsgItemsModel;
import com.obnoro.llb.model.MsgModel;
import com.obnoro.llb.model.NearbyModel;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.obnoro.llb.model.Terminal;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.WorkerStoryModel;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.ErrMsgPostMsg;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.PointGetUserSignResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DataCache;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.AutoVerticalScrollTextView;
import com.obnoro.llb.view.ElasticEffect;
import com.obnoro.llb.component.ListViewForScrollView;
import com.obnoro.llb.view.ObservableScrollView;
import com.obnoro.llb.view.PullDownScrollView;
import com.obnoro.llb.view.SlideShowView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
*
*<首页面>
*/
public class HomePageActivity extends BaseFragment implements View.OnClickListener,AdapterView.OnItemClickListener,
									UIEventListener,ObservableScrollView.ScrollListener,PullDownScrollView.RefreshListener {
	private static final String TAG=HomePageActivity.class.getSimpleName();//设置TAG标记
	/**
	 * DataCache key for the whole JSON string of the last response whose code was "0". It is read
	 * at start-up and whenever a later request fails or returns nothing usable.
	 */
	private static final String homePageDataKey = "homePageData";//本地存储的这个页面的各种广告数据
	private Context mContext; //上下文对象
	private Terminal terminal=null; //终端
	private String  page = null; //页面
	/**
	 * These three lists are cleared and refilled in place by applyHomeData. adPosts feeds the
	 * carousel, menus the grid and homeItems the list adapter.
	 */
	private List<AdPosts> adPosts = new ArrayList<AdPosts>(); //存放轮播图的数据
	private List<MenuModel> menus = new ArrayList<MenuModel>(); //存放九宫格中的内容
	private List<HomeItem> homeItems = new ArrayList<HomeItem>(); //存放显示在列表中的数据内容
	/**
	 * Set by onRefresh. While it is true, applyHomeData stamps lastUpdateTime and posts
	 * refreshTimeMsg, and loadMessages keeps an existing ticker thread. In this class it is
	 * cleared only in onDestroy.
	 */
	private boolean refreshing = false; //是否刷新
	private static final int refreshTimeMsg = 1000; //下拉刷新成功的msg
	/**
	 * Stamped when data is applied during a refresh, and shown as the last-update text when the
	 * pull header closes.
	 */
	private long lastUpdateTime=0; //记录上次更新的时间
	private ActionPopup popupMenu; //弹窗
	private PostsRequest channelCreator; //创建频道

	private PullDownScrollView pullDownScrollView; //自定义的下拉刷新


	private ObservableScrollView scrollView; //自定义scrollview用来监听其滑动
	private RelativeLayout foundLayout; //整个发现页顶部布局
	private RelativeLayout searchLayout; //搜索框布局
	private ImageView moreIcon; //更多按钮
	/**
	 * Height of the top bar, read after the first layout. onScrollChanged fades the bar's
	 * background from transparent to opaque over this many pixels of scroll.
	 */
	private int foundHeight; //发现页顶部的高度
	private SlideShowView slideShowView; //轮播图
	private AutoVerticalScrollTextView marqueeView; //跑马灯
	private LinearLayout signLayout; //签到布局
	private TextView signText; //签到
	/**
	 * signCount and signTime are sent with the next sign query and replaced from its reply.
	 * signTime holds seconds, because the callback multiplies it by 1000 before comparing days.
	 */
	private int signCount = 0; //签到次数
	private long signTime = 0l; //签到时间
	private NoScrollGridView gridView; //九宫格
	private ListViewForScrollView listView; //更多列表
	private TextView noDataView; //没有数据时显示默认页面如果有数据的话就不显示
	private HomeListAdapter listAdapter; //更多列表适配器
	private MenuGridAdapter gridAdapter; //九宫格适配器

	private DataCache cache; //缓存存取数据工具类

	private Gson gson = null;
	
	/**
	 * Loop flag read by TickerThread. It is cleared when the message list comes back empty and in
	 * onDestroy, and the thread stops at its next check.
	 */
	private boolean tickerRunning = true;
	/**
	 * Ticker step counter. The shown message is messages[number % size], and the marquee click
	 * uses the same formula, so both point at the same entry. onRefresh resets it to 0.
	 */
	private int number = 0;
	private TickerThread tickerThread = null;
	private static final int tickerMsg = 199;

	/**
	 * Replaced by reference with the list from each successful message response, so it may become
	 * null. Every reader checks it before use.
	 */
	private List<MsgItemsModel> messages = new ArrayList<MsgItemsModel>();

	/**
	 * The order matters: initView must find foundLayout before measureFoundLayout observes it.
	 * Then the ticker request starts, and initData shows cached content before its own network
	 * call.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_page);
		mContext = getActivity();
		try {
			// If building Gson fails here, loadMessages builds it again before parsing.
			gson = new GsonBuilder().disableHtmlEscaping().create();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Routes event 1127, the channel-creation result, into handleUIEvent. onDestroy removes
		// the same registration.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1127, this); //注册事件，当进行创建频道操作时会回调执行相应的操作
		initView();
		measureFoundLayout();
		loadMessages();
		initData();
	}

	/**
	 * 初始化控件
	 */
	private void initView(){
		pullDownScrollView = (PullDownScrollView) findViewById(R.id.pullDownScrollView);
		scrollView = (ObservableScrollView) findViewById(R.id.home_page_scroll_view);
		foundLayout = (RelativeLayout) findViewById(R.id.found_rl);
		searchLayout = (RelativeLayout) findViewById(R.id.found_search_rl);
		moreIcon = (ImageView) findViewById(R.id.found_more_iv);
		slideShowView = (SlideShowView) findViewById(R.id.slideShowView);
		marqueeView = (AutoVerticalScrollTextView) findViewById(R.id.marquee_view);
		signLayout = (LinearLayout) findViewById(R.id.sign_ll);
		signText = (TextView) findViewById(R.id.sign_tv);
		// Paint.setFlags replaces every paint flag with the underline flag; it does not add it to
		// the existing ones.
		signText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		gridView = (NoScrollGridView) findViewById(R.id.noScrollGridView);
		listView = (ListViewForScrollView) findViewById(R.id.myListView);
		noDataView = (TextView) findViewById(R.id.no_data);
		
		// Keeps the grid and list from taking focus when their adapters fill, which could make the
		// enclosing scroll view jump to them.
		gridView.setFocusable(false);
		listView.setFocusable(false);
		
		searchLayout.setOnClickListener(this);
		moreIcon.setOnClickListener(this);
		signLayout.setOnClickListener(this);
		
		gridView.setOnItemClickListener(this);
	
		gridAdapter = new MenuGridAdapter(mContext);
		gridView.setAdapter(gridAdapter);
		listAdapter = new HomeListAdapter(mContext);
		listView.setAdapter(listAdapter);
		pullDownScrollView.setRefreshListener(this);
		pullDownScrollView.setPullDownElastic(new ElasticEffect(mContext)); //为下拉刷新设置回弹效果
		// Returns false so the pull-down view still handles every gesture. The top bar is hidden
		// only while a move happens at scrollY <= 0, where the pull header appears, and it is
		// shown again on down, up and cancel.
		pullDownScrollView.setOnTouchListener(new View.OnTouchListener() {//触摸时根据滑动位置显示或隐藏顶部布局
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						foundLayout.setVisibility(View.VISIBLE);
						break;

					case MotionEvent.ACTION_UP:
						foundLayout.setVisibility(View.VISIBLE);
						break;

					case MotionEvent.ACTION_MOVE:
						if (v.getScrollY() <= 0) {
							foundLayout.setVisibility(View.GONE);
						} else {
							foundLayout.setVisibility(View.VISIBLE);
						}
						break;

					case MotionEvent.ACTION_CANCEL:
						foundLayout.setVisibility(View.VISIBLE);
						break;
				}
				return false;
			}
		});
	}

	/**
	 * 计算页面
	 */
	private void measureFoundLayout() { //这里主要是对发现页顶部的搜索条进行重新计算高度，以防测出的是0
		// The bar's height is 0 until layout. The listener removes itself so it runs once, then
		// stores the real height and only then registers the scroll listener, so onScrollChanged
		// never sees the unmeasured value.
		ViewTreeObserver vto = foundLayout.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				foundLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this); //不要忘记移除这个监听，否则它会一直监听着，直到程序退出
				foundHeight = foundLayout.getHeight();
				scrollView.setScrollViewListener(HomePageActivity.this); //注册监听
			}
		});
	}
	/**
	 * 初始化数据
	 */
	private void initData(){
		// Reading the cache before loadHomeData lets the page show the last saved sections at
		// once, even offline. The network reply then overwrites them.
		cache = DataCache.get(mContext, "home_page_cache"); //获取存储，本地存储打的好处是，在无网络的情况下可以显示上一次加载的部分广告数据
		terminal = AccountManager.getTerminal();
		channelCreator = new PostsRequest(mContext); //创建频道
		if(cache == null){
			cache = DataCache.get(mContext, "home_page_cache");
		}
		String homePage = cache.getAsString(homePageDataKey);
		// With nothing cached, the lists stay empty until loadHomeData gets an answer.
		if(homePage != null){
			applyHomeData(homePage);
		}
		loadHomeData();
	}

	/**
	 * 加载跑马灯的内容
	 */
	private void loadMessages(){
		// Posts an empty JSON object as the body; the reply lists unread messages for the ticker.
		String URL = "http://api.example:8014/message/getNoReadMessage.do";
		HttpClient2.postJsonAsync(URL, "{}", new HttpClient2.HttpCallback() {
			@Override
			public void onError(Request request, IOException e) {
				ToastUtils.showShortToast(mContext.getResources().getString(R.string.network_disconnected));
			}
			@Override
			public void onSuccess(String result) {
				// An empty reply, a code other than "0" or missing data returns early, leaving the
				// current text, list and ticker thread as they were.
				if(null == result || result.length() <= 0){
					return;
				}
				if(gson == null){
					gson = new GsonBuilder().disableHtmlEscaping().create();
				}
				try {
					MsgBaseModel modles = gson.fromJson(result, MsgBaseModel.class);
					if(null == modles){
						return;
					}
					String code = modles.getCode();
					if(!"0".equals(code)){
						return;
					}
					MsgModel msgModel = modles.getData();
					if(null == msgModel){
						return;
					}
					// Clearing and then reassigning the field means the click listener and
					// tickerHandler read the new list from now on.
					if(null != messages && messages.size() > 0){
						messages.clear();
					}
					messages = msgModel.getItems();
					if(null != messages && messages.size() > 0){
						marqueeView.setText(messages.get(0).getContent());
						tickerRunning = true;
						// During a refresh a running thread is kept and a new one starts only if
						// none exists. On any other load a new thread is always started.
						if(refreshing){
							if(tickerThread == null){
								tickerThread = new TickerThread();
								tickerThread.start();		
							}
						}else{
							tickerThread = new TickerThread();
							tickerThread.start();	
						}
						marqueeView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Bundle bundle=new Bundle();
								// Picks the message on screen; for example, number 5 with 3
								// messages gives index 2.
								MsgItemsModel model = messages.get(number%messages.size());
								// Message types map to screens: 2 and 3 open the posts message
								// list with page_type 1 or 2, 14 the fans list, 21 system notices.
								// Any other type does nothing.
								if (model.getMessageType() == 2) {
									bundle.putInt("page_type", 1);
									LinkRouter.openPostsMsgList(mContext, bundle);
								} else if (model.getMessageType() == 3) {
									bundle.putInt("page_type", 2);
									LinkRouter.openPostsMsgList(mContext, bundle);
								} else if (model.getMessageType() == 14) {
									Intent intent = new Intent(mContext, MyFansUserListActivity.class);
									intent.putExtra("unknow", TAG);
									mContext.startActivity(intent);
								} else if (model.getMessageType() == 21) {
									Intent intent = new Intent(mContext, SystemNoticeActivity.class);
									mContext.startActivity(intent);
								}
							}
						});
					}else{
						// No messages: clear the text and stop the loop. The thread sleeps through
						// SystemClock.sleep, which does not end on interrupt, so it may send one
						// more tick. tickerHandler ignores that tick because the list is empty or
						// null.
						marqueeView.setText("");
						tickerRunning = false;
						if(tickerThread != null){
							tickerThread.interrupt();
							tickerThread = null;
						}		
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * 加载首页的数据
	 */
	private void loadHomeData(){
		Map<String, String> params = new HashMap<String, String>();
		// Latitude and longitude are sent as strings built by concatenating them with an empty
		// string.
		params.put("lat", ""+AppConfig.getLatitude(mContext));
		params.put("lon", ""+AppConfig.getLongitude(mContext));
		String URL = "http://api.example:8014/index/getIndexChannel.do"; //请求首页的数据
		HttpClient2.getAsyncWithMap(URL, params, new HttpClient2.HttpCallback(){

			@Override
			public void onError(Request request, IOException e) { //请求失败回调
				// On a network error the cached copy is applied, and applyHomeData closes the pull
				// header. With no cache but a refresh running, refreshTimeMsg is posted directly
				// so the header still closes.
				if(cache == null){
					cache = DataCache.get(mContext, "home_page_cache");
				}
				String homePage = cache.getAsString(homePageDataKey);
				if(homePage != null){
					applyHomeData(homePage);
				}else if(refreshing){
					handler.sendEmptyMessage(refreshTimeMsg);
				}
			}

			@Override //请求成功回调
			public void onSuccess(String result) {
				if(cache == null){
					cache = DataCache.get(mContext, "home_page_cache");
				}
				// An empty body falls back to the cached copy, if there is one.
				if(null == result || result.length() <= 0){
					String homePage = cache.getAsString(homePageDataKey);
					if(homePage != null){
						applyHomeData(homePage);
					}
					return;
				}
				String homePage;
				try {
					JSONObject jsonObject = new JSONObject(result);
					String code = jsonObject.optString("code");
					// Only code "0" replies are saved, so the cache always holds the last good
					// response. Any other code reapplies the cached copy instead.
					if(code.equals("0")){
						homePage = result;
						cache.put(homePageDataKey, homePage);
						applyHomeData(homePage);
					}else{
						homePage = cache.getAsString(homePageDataKey);
						if(homePage != null){
							applyHomeData(homePage);
						}
					}
				} catch (JSONException e) {
					// Malformed JSON is only logged, and the lists keep what they currently show.
					e.printStackTrace();
				}
			}
			
		});
	}


	/**
	 *填充首页数据   json解析
	 */
	@SuppressWarnings("deprecation")
	public void applyHomeData(String str){
		// The pull header is closed before parsing, so a refresh ends even if parsing fails.
		if(refreshing){ //说明下拉刷新结束了
			lastUpdateTime=	TimeUtils.getCurrentTime();
			handler.sendEmptyMessage(refreshTimeMsg);		
		}

		// All three lists are emptied first, and the adapters are updated after the try block. A
		// failure partway through therefore leaves only the sections added before the error.
		if(null != adPosts && adPosts.size() > 0){
			adPosts.clear();
		}
		if(null != menus && menus.size() > 0){
			menus.clear();
		}
		if(null != homeItems && homeItems.size() > 0){
			homeItems.clear();
		}
		try {
			JSONObject jsonObject = new JSONObject(str);
			if(null != jsonObject && jsonObject.length() > 0 && "0".equals(jsonObject.optString("code"))){
				JSONArray jsonArray = jsonObject.optJSONArray("data");
				if(null != jsonArray && jsonArray.length() > 0){
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject object = jsonArray.getJSONObject(i);
						int pid = object.optInt("pid");
						// Each element of "data" is one section chosen by pid. 1 fills the grid,
						// 10 the carousel, 2 to 9 add list rows in the order the sections arrive,
						// and unknown ids are skipped.
						switch (pid) {
						// Grid entries in response order; their positions are the ones onItemClick
						// switches on.
						case 1:
							JSONArray clistArray = object.optJSONArray("clist");
							if(null == clistArray || clistArray.length() <= 0){
								break;
							}
							for(int j = 0; j < clistArray.length(); j++){
								JSONObject cObject = clistArray.optJSONObject(j);
								MenuModel menuModel = new MenuModel();
								menuModel.setCid(cObject.optInt("cid"));
								menuModel.setCname(cObject.optString("cname"));
								menuModel.setUrl(cObject.optString("url"));
								menuModel.setImgUrl(cObject.optString("imgUrl"));
								menus.add(menuModel);
							}
							break;
						case 2:
							// Sections 2, 3, 4, 5, 6 and 9 first add a TITLE row holding pname and
							// pid. It is added even when that section's data array is empty.
							HomeItem item_nearBy = new HomeItem();
							item_nearBy.setItemType(ItemType.TITLE);
							item_nearBy.setTitle(object.optString("pname"));
							item_nearBy.setPid(object.optInt("pid"));
							homeItems.add(item_nearBy);
							JSONArray nearbies = object.optJSONArray("data"); //解析jason中的"附近"的数据
							if(null == nearbies || nearbies.length() <= 0){
								break;
							}
							for(int j = 0 ; j < nearbies.length(); j++){
								HomeItem item_nearBy_item = new HomeItem();
								JSONObject jsonNearBy = nearbies.optJSONObject(j);
								NearbyModel nearbyModel = new NearbyModel();
								nearbyModel.setImgurl(jsonNearBy.optString("imgurl"));
								nearbyModel.setUserlevel(jsonNearBy.optInt("userlevel"));
								nearbyModel.setUid(jsonNearBy.optInt("uid"));
								nearbyModel.setDistanceInt(jsonNearBy.optInt("distanceInt"));
								nearbyModel.setDistance(jsonNearBy.optString("distance"));
								nearbyModel.setNickname(jsonNearBy.optString("nickname"));
								nearbyModel.setGender(jsonNearBy.optInt("gender"));
								nearbyModel.setUsersign(jsonNearBy.optString("usersign"));
								nearbyModel.setRegTimeLong(jsonNearBy.optLong("regTimeLong"));
								nearbyModel.setAge(jsonNearBy.optInt("age"));
								nearbyModel.setDistanceTimeText(jsonNearBy.optString("distanceTimeText"));			
								item_nearBy_item.setItemType(ItemType.NEARBYMODEL);
								item_nearBy_item.setNearbyModel(nearbyModel);
								homeItems.add(item_nearBy_item);
							}
							break;
						case 3: //活动的解析
							HomeItem item_activity = new HomeItem();
							item_activity.setItemType(ItemType.TITLE);
							item_activity.setTitle(object.optString("pname"));
							item_activity.setPid(object.optInt("pid"));
							homeItems.add(item_activity);
							JSONArray activities = object.optJSONArray("data");
							if(null == activities || activities.length() <= 0){
								break;
							}
							for(int j = 0; j < activities.length(); j++){
								JSONObject jsonActivity = activities.optJSONObject(j);
								// The first activity becomes a single PICTURE row with only image
								// and id, and the rest become ACTIVITYMODEL rows. For example, 4
								// entries give title, picture and 3 activity rows.
								if(j == 0){
									HomeItem item_one_picture = new HomeItem();
									SqareRecommendDelList one_ActivityModel = new SqareRecommendDelList();
									one_ActivityModel.setImgUrl(jsonActivity.optString("imgurl"));
									one_ActivityModel.setActivityId(jsonActivity.optInt("activityId"));
									item_one_picture.setItemType(ItemType.PICTURE);
									item_one_picture.setOne_picture(one_ActivityModel);
									homeItems.add(item_one_picture);
									continue;		
								}
								HomeItem item_activity_item = new HomeItem();
								SqareRecommendDelList activityModel = new SqareRecommendDelList();
								activityModel.setBegintime(jsonActivity.optInt("begintime"));
								activityModel.setEndtime(jsonActivity.optInt("endtime"));
								activityModel.setLeftTime(jsonActivity.optString("leftTime"));
								activityModel.setCompanyName(jsonActivity.optString("companyName"));
								activityModel.setActivityStatusName(jsonActivity.optString("activityStatusName"));
								activityModel.setTimeFrame(jsonActivity.optString("timeFrame"));
								activityModel.setActivityId(jsonActivity.optInt("activityId"));
								activityModel.setImgUrl(jsonActivity.optString("imgurl"));
								activityModel.setTitle(jsonActivity.optString("title"));
								activityModel.setPrice(jsonActivity.optString("price"));
								activityModel.setActivityTypeName(jsonActivity.optString("activityTypeName"));
								activityModel.setReadNum(jsonActivity.optInt("readNum"));
								activityModel.setActivityStatus(jsonActivity.optInt("activityStatus"));
								activityModel.setPartNum(jsonActivity.optInt("partNum"));
								activityModel.setIsTop(jsonActivity.optInt("isTop"));
								activityModel.setActivityType(jsonActivity.optInt("activityType"));
								item_activity_item.setItemType(ItemType.ACTIVITYMODEL);
								item_activity_item.setActivityModel(activityModel);
								homeItems.add(item_activity_item);
							}
							break;
						case 4: //频道的解析
							HomeItem item_channel = new HomeItem();
							item_channel.setItemType(ItemType.TITLE);
							item_channel.setTitle(object.optString("pname"));
							item_channel.setPid(object.optInt("pid"));
							homeItems.add(item_channel);
							JSONArray channels = object.optJSONArray("data");
							if(null == channels || channels.length() <= 0){
								break;
							}
							for(int j = 0 ; j < channels.length(); j++){
								JSONObject jsonChannel = channels.optJSONObject(j);
								HomeItem item_channel_item = new HomeItem();
								TopicPosts topicPost = new TopicPosts();
								topicPost.setPostid(jsonChannel.optInt("topicid"));
								topicPost.setBeginTime(jsonChannel.optInt("begintime"));
								topicPost.setTopicDesc(jsonChannel.optString("topicdesc"));
								topicPost.setUidnum(jsonChannel.optInt("uidnum"));
								topicPost.setDetailImageUrl(jsonChannel.optString("detailimgurl"));
								topicPost.setJumpUrl(jsonChannel.optString("jumpurl"));
								topicPost.setTopicName(jsonChannel.optString("topicname"));
								topicPost.setPostsNum(jsonChannel.optInt("postnum"));
								topicPost.setImageUrl(jsonChannel.optString("imgurl"));
								item_channel_item.setItemType(ItemType.CHANNELMODEL);
								item_channel_item.setTopicPosts(topicPost);	
								homeItems.add(item_channel_item);
							}
							break;
						case 5: //工人故事的解析
							HomeItem item_workerStory = new HomeItem();
							item_workerStory.setItemType(ItemType.TITLE);
							item_workerStory.setTitle(object.optString("pname"));
							item_workerStory.setPid(object.optInt("pid"));
							// This title row also carries rpid, which only this section sets.
							item_workerStory.setRpid(object.optInt("rpid"));
							homeItems.add(item_workerStory);
							JSONArray workerStories = object.optJSONArray("data");
							if(null == workerStories || workerStories.length() <= 0){
								break;
							}
							// Packs the first three stories into one row with a fixed 3-slot
							// array. Extra entries are dropped and missing slots stay null; for
							// example, 2 entries give [first, second, null].
							WorkerStoryModel[] workerStoryModel = new WorkerStoryModel[3];
							WorkerStoryModel one_model = null;
							WorkerStoryModel two_model = null;
							WorkerStoryModel three_model = null;
							for(int j = 0; j < workerStories.length(); j++){
								JSONObject jsonWorker = workerStories.optJSONObject(j);
								if(j == 0){
									one_model = new WorkerStoryModel();
									one_model.setReadNum(jsonWorker.optInt("readNum"));
									one_model.setImageUrl(jsonWorker.optString("imageUrl"));
									one_model.setRecordID(jsonWorker.optInt("recordID"));
									one_model.setStoryTitle(jsonWorker.optString("storyTitle"));
									one_model.setPid(jsonWorker.optInt("pid"));
								}else if(j == 1){
									two_model = new WorkerStoryModel();
									two_model.setReadNum(jsonWorker.optInt("readNum"));
									two_model.setImageUrl(jsonWorker.optString("imageUrl"));
									two_model.setRecordID(jsonWorker.optInt("recordID"));
									two_model.setStoryTitle(jsonWorker.optString("storyTitle"));
									two_model.setPid(jsonWorker.optInt("pid"));
								}else if(j == 2){
									three_model = new WorkerStoryModel();
									three_model.setReadNum(jsonWorker.optInt("readNum"));
									three_model.setImageUrl(jsonWorker.optString("imageUrl"));
									three_model.setRecordID(jsonWorker.optInt("recordID"));
									three_model.setStoryTitle(jsonWorker.optString("storyTitle"));
									three_model.setPid(jsonWorker.optInt("pid"));
								}
							}
							workerStoryModel[0] = one_model;
							workerStoryModel[1] = two_model;
							workerStoryModel[2] = three_model;
							HomeItem workerStoryItem = new HomeItem();
							workerStoryItem.setItemType(ItemType.WORKERSTORYMODEL);
							workerStoryItem.setWorkerStoryModel(workerStoryModel);
							homeItems.add(workerStoryItem);		
							break;
						case 6: //精彩推荐的解析
							HomeItem item_wonderRec = new HomeItem();
							item_wonderRec.setItemType(ItemType.TITLE);
							item_wonderRec.setTitle(object.optString("pname"));
							item_wonderRec.setPid(object.optInt("pid"));
							homeItems.add(item_wonderRec);
							JSONArray wonderRecs = object.optJSONArray("data");
							if(null == wonderRecs || wonderRecs.length() <= 0){
								break;
							}
							for(int j = 0; j < wonderRecs.length(); j++){
								JSONObject wonderRec = wonderRecs.optJSONObject(j);
								HomeItem wonderRecItem = new HomeItem();
								SqareRecommendDelList sqareRecommendDelList= new SqareRecommendDelList();
								sqareRecommendDelList.setImgUrl(wonderRec.optString("imgUrl"));
								sqareRecommendDelList.setTitle(wonderRec.optString("title"));
								sqareRecommendDelList.setNewsUrl(wonderRec.optString("newsUrl"));
								sqareRecommendDelList.setVideoUrl(wonderRec.optString("videoUrl"));
								sqareRecommendDelList.setPostType(wonderRec.optInt("postType"));
								sqareRecommendDelList.setPostId(wonderRec.optInt("postId"));
								sqareRecommendDelList.setReviewNum(wonderRec.optInt("reviewNum"));
								sqareRecommendDelList.setPostTime(wonderRec.optLong("postTime"));
								// channelId is read from the key "wonderRecModel" in each entry.
								sqareRecommendDelList.setChannelId(wonderRec.optInt("wonderRecModel"));
								wonderRecItem.setItemType(ItemType.WONDERRECMODEL);
								wonderRecItem.setWonderRec(sqareRecommendDelList);
								homeItems.add(wonderRecItem);
							}
							break;
						case 7: //广告
							// No title row here. Up to five ads are packed into one SHOPADMORE
							// row, with missing slots null and entries past the fifth ignored.
							JSONArray shopAdArray = object.optJSONArray("data");
							if(null == shopAdArray|| shopAdArray.length() <= 0){
								break;
							}
							AdPosts[] shop_AdPosts = new AdPosts[5];
							HomeItem shop_MoreAd = new HomeItem();
							AdPosts one_shopAdPosts = null;
							AdPosts two_shopAdPosts = null;
							AdPosts three_shopAdPosts = null;
							AdPosts four_shopAdPosts = null;
							AdPosts five_shopAdPosts = null;
							for(int j = 0; j < shopAdArray.length(); j++){
								JSONObject shopAdJson = shopAdArray.optJSONObject(j);
								if(j == 0){
									one_shopAdPosts = new AdPosts();
									one_shopAdPosts.setImageUrl(shopAdJson.optString("imgUrl"));
									one_shopAdPosts.setJumpType(shopAdJson.optInt("jumpType"));
									one_shopAdPosts.setExpiresDate(shopAdJson.optLong("expiresDate"));
									one_shopAdPosts.setJumpUrl(shopAdJson.optString("jumpUrl"));
									one_shopAdPosts.setAdPosition(shopAdJson.optInt("adposition"));
									one_shopAdPosts.setPostDate(shopAdJson.optLong("postDate"));
									one_shopAdPosts.setAid(shopAdJson.optInt("aid"));
									one_shopAdPosts.setType(shopAdJson.optInt("type"));
								}else if(j == 1){
									two_shopAdPosts = new AdPosts();
									two_shopAdPosts.setImageUrl(shopAdJson.optString("imgUrl"));
									two_shopAdPosts.setJumpType(shopAdJson.optInt("jumpType"));
									two_shopAdPosts.setExpiresDate(shopAdJson.optLong("expiresDate"));
									two_shopAdPosts.setJumpUrl(shopAdJson.optString("jumpUrl"));
									two_shopAdPosts.setAdPosition(shopAdJson.optInt("adposition"));
									two_shopAdPosts.setPostDate(shopAdJson.optLong("postDate"));
									two_shopAdPosts.setAid(shopAdJson.optInt("aid"));
									two_shopAdPosts.setType(shopAdJson.optInt("type"));
								}else if(j == 2){
									three_shopAdPosts = new AdPosts();
									three_shopAdPosts.setImageUrl(shopAdJson.optString("imgUrl"));
									three_shopAdPosts.setJumpType(shopAdJson.optInt("jumpType"));
									three_shopAdPosts.setExpiresDate(shopAdJson.optLong("expiresDate"));
									three_shopAdPosts.setJumpUrl(shopAdJson.optString("jumpUrl"));
									three_shopAdPosts.setAdPosition(shopAdJson.optInt("adposition"));
									three_shopAdPosts.setPostDate(shopAdJson.optLong("postDate"));
									three_shopAdPosts.setAid(shopAdJson.optInt("aid"));
									three_shopAdPosts.setType(shopAdJson.optInt("type"));
								}else if(j == 3){
									four_shopAdPosts = new AdPosts();
									four_shopAdPosts.setImageUrl(shopAdJson.optString("imgUrl"));
									four_shopAdPosts.setJumpType(shopAdJson.optInt("jumpType"));
									four_shopAdPosts.setExpiresDate(shopAdJson.optLong("expiresDate"));
									four_shopAdPosts.setJumpUrl(shopAdJson.optString("jumpUrl"));
									four_shopAdPosts.setAdPosition(shopAdJson.optInt("adposition"));
									four_shopAdPosts.setPostDate(shopAdJson.optLong("postDate"));
									four_shopAdPosts.setAid(shopAdJson.optInt("aid"));
									four_shopAdPosts.setType(shopAdJson.optInt("type"));
								}else if(j == 4){
									five_shopAdPosts = new AdPosts();
									five_shopAdPosts.setImageUrl(shopAdJson.optString("imgUrl"));
									five_shopAdPosts.setJumpType(shopAdJson.optInt("jumpType"));
									five_shopAdPosts.setExpiresDate(shopAdJson.optLong("expiresDate"));
									five_shopAdPosts.setJumpUrl(shopAdJson.optString("jumpUrl"));
									five_shopAdPosts.setAdPosition(shopAdJson.optInt("adposition"));
									five_shopAdPosts.setPostDate(shopAdJson.optLong("postDate"));
									five_shopAdPosts.setAid(shopAdJson.optInt("aid"));
									five_shopAdPosts.setType(shopAdJson.optInt("type"));
								}	
							}
							shop_AdPosts[0] = one_shopAdPosts;
							shop_AdPosts[1] = two_shopAdPosts;
							shop_AdPosts[2] = three_shopAdPosts;
							shop_AdPosts[3] = four_shopAdPosts;
							shop_AdPosts[4] = five_shopAdPosts;
							shop_MoreAd.setItemType(ItemType.SHOPADMORE);
							shop_MoreAd.setShop_AdPosts(shop_AdPosts);
							homeItems.add(shop_MoreAd);
							break;
					    case 8: //广告
						    // One SHOPADONE row per entry, with no title row.
						    JSONArray shop_1_array = object.optJSONArray("data");
						    if(null == shop_1_array || shop_1_array.length() <= 0){
							    break;
						    }
						    for(int j = 0; j < shop_1_array.length(); j++){
							    HomeItem shopAd = new HomeItem();
							    JSONObject wonderRec = shop_1_array.optJSONObject(j);
							    AdPosts model = new AdPosts();
							    model.setImageUrl(wonderRec.optString("imgUrl"));
							    model.setJumpType(wonderRec.optInt("jumpType"));
							    model.setExpiresDate(wonderRec.optLong("expiresDate"));
							    model.setJumpUrl(wonderRec.optString("jumpUrl"));
							    model.setAdPosition(wonderRec.optInt("adposition"));
							    model.setPostDate(wonderRec.optLong("postDate"));
							    model.setAid(wonderRec.optInt("aid"));
							    model.setType(wonderRec.optInt("type"));
							    shopAd.setItemType(ItemType.SHOPADONE);
							    shopAd.setOne_ad(model);
							    homeItems.add(shopAd);
						    }
						    break;
						case 9: //推荐商品
							HomeItem item_hotSale = new HomeItem();
							item_hotSale.setItemType(ItemType.TITLE);
							item_hotSale.setTitle(object.optString("pname"));
							item_hotSale.setPid(object.optInt("pid"));
							homeItems.add(item_hotSale);
							JSONArray hotSales = object.optJSONArray("data");
							if(null == hotSales || hotSales.length() <= 0){
								break;
							}
							// One HOMEADMODEL row per recommended item, placed under its title.
							for(int j = 0; j < hotSales.length(); j++){
								JSONObject jsonObject_hotSale = hotSales.optJSONObject(j);
								HomeItem item_hot = new HomeItem();
								AdPosts adPosts_hot = new AdPosts();
								adPosts_hot.setImageUrl(jsonObject_hotSale.optString("imgUrl"));
								adPosts_hot.setJumpType(jsonObject_hotSale.optInt("jumpType"));
								adPosts_hot.setExpiresDate(jsonObject_hotSale.optLong("expiresDate"));
								adPosts_hot.setJumpUrl(jsonObject_hotSale.optString("jumpUrl"));
								adPosts_hot.setAdPosition(jsonObject_hotSale.optInt("adposition"));
								adPosts_hot.setPostDate(jsonObject_hotSale.optLong("postDate"));
								adPosts_hot.setAid(jsonObject_hotSale.optInt("aid"));
								adPosts_hot.setType(jsonObject_hotSale.optInt("type"));
								item_hot.setItemType(ItemType.HOMEADMODEL);
								item_hot.setRecGoods_AdPosts(adPosts_hot);
								homeItems.add(item_hot);
							}
							break;
					    case 10: //轮播图
						    JSONArray ad_array = object.optJSONArray("data");
							if(null == ad_array || ad_array.length() <= 0){
								break;
							}
							for(int j = 0; j < ad_array.length(); j++){
								JSONObject adJson = ad_array.optJSONObject(j);
								AdPosts model = new AdPosts();
								// Carousel entries also take their entry's own pid as jump id.
								model.setJumpId(adJson.optInt("pid"));
								model.setImageUrl(adJson.optString("imgUrl"));
								model.setJumpType(adJson.optInt("jumpType"));
								model.setExpiresDate(adJson.optLong("expiresDate"));
								model.setJumpUrl(adJson.optString("jumpUrl"));
								model.setAdPosition(adJson.optInt("adposition"));
								model.setPostDate(adJson.optLong("postDate"));
								model.setAid(adJson.optInt("aid"));
								model.setType(adJson.optInt("type"));
								adPosts.add(model);
							}
							break;
						default:
							break;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The carousel is always given the list, even when it is empty. The grid adapter is given
		// menus and notified only when the list has entries.
		slideShowView.setData(adPosts);
		if(menus != null && menus.size() > 0){
			gridAdapter.setMenus(menus);
			gridAdapter.notifyDataSetChanged();	
		}
		listAdapter.setItems(homeItems);
		listAdapter.notifyDataSetChanged();
	}

	/**
	 * BaseFragment page hooks. This page leaves them empty and reports 0 for both page ids.
	 */
	@Override
	protected void initPage() {
	}

	@Override
	public void onDestroy() {
		// Removes the 1127 registration made in onCreate. Clearing tickerRunning makes
		// TickerThread leave its loop after its current sleep.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1127, this);
		super.onDestroy();
		refreshing = false;
		tickerRunning = false;
	}

	@Override
	public int getPageId() {
		return 0;
	}

	@Override
	public int getPrePageId() {
		return 0;
	}

	@Override
	public void onPageResume() {
	}

	@Override
	public void onPagePause() {
	}

	@Override
	public void onPageReload() {
	}

	@Override
	public void onVisibleChanged(boolean isVisibleToUser) {
	}

	@Override
	public void onRefresh(PullDownScrollView view) { //刷新的时候执行的操作
		// Hides the top bar while the pull header shows; refreshTimeMsg makes it visible again.
		// number is reset so the ticker restarts at the first message.
		foundLayout.setVisibility(View.GONE);
		refreshing = true;
		number = 0;
		loadMessages();
		loadHomeData();
	}

	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
			case 1127://频道创建
				// Only arg1 == 0 is handled. arg2 0 means success and opens the create-channel
				// page; the known error codes show a dialog, and any other value shows the network
				// toast.
				if (msg.arg1 == 0) {
					if (msg.arg2 == 0) { //创建成功进行页面跳转，跳转到创建频道的页面
						Intent intent = new Intent(mContext,
								CreateChannelActivity.class);
						startActivity(intent);
					}
					else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNRIGHT.getValue()) {  //没有权利创建频道
						SpannableString text = new SpannableString(
								getString(R.string.err_msg_create_channel_no_power));
						ToastUtils.showDialog(getActivity(), 1000, false, null, 0, 0,
								text, 16, R.color.common_text_gray_color666666,
								R.drawable.dialog_common_bg, false, 0.639f,
								0.278f);
					} else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNAUDIT
							.getValue()) { // 频道审核
						// msg.obj carries the channel name. The colour span starts at the first “
						// in the template and runs for the name length plus 2; for example, a
						// quote at index 5 and a 4-character name colour indices 5 to 10.
						String name = (String) msg.obj;
						SpannableString text;
						if (!TextUtils.isEmpty(name)) {
							int start = getString(R.string.create_sh_loading)
									.indexOf("“");
							int end = getString(R.string.create_sh_loading)
									.indexOf("“");

							text = new SpannableString(String.format(
									getString(R.string.create_sh_loading), name));

							ForegroundColorSpan span = new ForegroundColorSpan(
									getResources().getColor(R.color.topic_color));

							text.setSpan(span, start, name.length() + end + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						} else {
							text = new SpannableString(
									"你创建的频道正在审核中...");
						}
						ToastUtils.showDialog(getActivity(), 1500, false, null, 0, 0,
								text, 16, R.color.common_text_gray_color666666,
								R.drawable.dialog_common_bg, false, 0.639f,
								0.278f);
					} else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNLIMIT
							.getValue()) { // 超出频道创建限制.
						SpannableString text = new SpannableString(
								getString(R.string.err_msg_create_channel_limit_num));
						ToastUtils.showDialog(getActivity(), 1000, false, null, 0, 0,
								text, 16, R.color.common_text_gray_color666666,
								R.drawable.dialog_common_bg, false, 0.639f,
								0.278f);
					} else {
						ToastUtils.showShortToast(
								getString(R.string.network_disconnected));
					}
				}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The starting Intent has no component, so nothing starts unless a branch sets a class;
		// the final check relies on this.
		Intent intent = new Intent();
		if(position == 0){
			intent = new Intent(mContext, NewWorkMateActivity.class);
		}else if(position == 1){
			// Position 1 logs an analytics event and posts the same id to the event endpoint
			// before choosing a screen.
			MobclickAgent.onEvent(mContext, "20008003");
			new Thread() {
				@Override
				public void run() {
					String params = "u=" + AccountManager.getLoginAccount().getUin() + "&i="
							+ "20008003" + "&t=1" + "&d=" + terminal.getImei();
					HttpPoster.postRequest(AppConfig.SHAREURL
							+ "getEvent", params);
				}
			}.start();
			LoginAccount account = AccountManager.getLoginAccount();
			// With both hometown fields set, each is split on "-" into province, city and region.
			// For example, code "11-1101-110101" gives 11, 1101 and 110101. Fewer than three parts
			// in either field returns without opening anything.
			if(account != null && !TextUtils.isEmpty(account.getHometownName())
					&& !TextUtils.isEmpty(account.getHometownCode())){
				intent = new Intent(mContext, NewFellowActivity.class);
				String[] hometownCodes=	account.getHometownCode().split("-"); //获得地名的code
				String[] hometownName=	account.getHometownName().split("-"); //获得地名的名字
				if(hometownCodes.length <3 || hometownName.length < 3) return;
				HomeTown.Builder homeTownBuilder=new HomeTown.Builder();
				// Integer.parseInt throws on any non-numeric code part.
				homeTownBuilder.province=Integer.parseInt(hometownCodes[0]);
				homeTownBuilder.city=Integer.parseInt(hometownCodes[1]);
				homeTownBuilder.region=Integer.parseInt(hometownCodes[2]);
				homeTownBuilder.provincename=hometownName[0];
				homeTownBuilder.cityname=hometownName[1];
				homeTownBuilder.regionname=hometownName[2];
				intent.putExtra("hometownparams", homeTownBuilder.build());
			}else{
				// Without a hometown the user goes to the friend finder, tagged with this class's
				// TAG as the source.
				intent = new Intent(mContext, FindFriendActivity.class);
				intent.putExtra("FromSource", TAG);
			}
		}else if(position == 2){
			intent.setClass(mContext, TrainActivity.class);
		}else if(position == 3){
			MobclickAgent.onEvent(mContext, "20008005");
			new Thread() {
				@Override
				public void run() {
					String params = "u=" + AccountManager.getLoginAccount().getUin() + "&i="
							+ "20008005" + "&t=1" + "&d=" + terminal.getImei();
					HttpPoster.postRequest(AppConfig.SHAREURL
							+ "getEvent", params);
				}
			}.start();															  
			intent = new Intent(mContext, TopicListMoreActivity.class);
		}else if(position == 4){
			intent.setClass(mContext, PartTimeActivity.class);
		}else if(position == 5){
			intent.setClass(mContext, SecondaryTraMarketActivity.class);
		}else if(position == 6){
			intent.setClass(mContext, TrainRaiseActivity.class);
		}else if(position == 7){
			// Only position 7 reads the menu model. Its url opens in the web view only when it
			// starts with "http:"; any other url, or an empty one, starts nothing.
			String url = menus.get(position).getUrl();
			if(!TextUtils.isEmpty(url)){
				if (url.startsWith("http:")) { // 跳转到自定义的页面
					intent.setClass(mContext, CommonWebViewShowActivity.class);
					// The token is built with CryptoUtils.encrypt from "uin@sid" of the logged-in
					// account.
					String token = CryptoUtils.encrypt(
							(AccountManager.getLoginAccount().getUin() + "@" + AccountManager.getLoginAccount().getSid()),"PLACEHOLDER_KEY_");
					// Appends tk as a query parameter, using & when the url already has a query
					// (?a=1 becomes ?a=1&tk=…) and ? otherwise.
					if(url.contains("?")){
						url += ("&tk="+token);
					}else{
						url += ("?tk="+token);
					}
					intent.putExtra("web_type", url);
				}
			}
		}
		if(intent.getComponent() != null){
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.found_search_rl: //搜索
				Intent intent = new Intent(mContext,
						FindFriendActivity.class);
				mContext.startActivity(intent);
				// page is assigned before the thread starts, so the report below reads this id.
				page = "1000010003";
				// Event reports send u=uin&i=eventId&t=1&d=imei to SHAREURL + "getEvent" on a new
				// thread, so the network call stays off the UI thread.
				new Thread() {
					@Override
					public void run() {
						String params = "u=" + AccountManager.getLoginAccount().getUin()
								+ "&i=" + page + "&t=1" + "&d="
								+ terminal.getImei();
						HttpPoster.postRequest(AppConfig.SHAREURL
								+ "getEvent", params);
					}
				}.start();
				break;
			case R.id.found_more_iv: //更多
				new Thread() {
					@Override
					public void run() {
						String params = "u=" + AccountManager.getLoginAccount().getUin()
								+ "&i=" + "1000010011" + "&t=1" + "&d="
								+ terminal.getImei();
						HttpPoster.postRequest(AppConfig.SHAREURL
								+ "getEvent", params);

					}
				}.start();
				// A new popup is built on every tap and toggled, anchored to the more icon. Its
				// clicks go to popupClickListener.
				popupMenu = new ActionPopup(mContext, "llbtop", popupClickListener);
				popupMenu.toggle(HomePageActivity.this.findViewById(R.id.found_more_iv));
				break;
			case R.id.sign_ll:
				// Sends the stored count and time, with signTime narrowed to int. The reply
				// arrives through createSignCallback.
				UserRequests.queryDaySign(mContext, createSignCallback(), signCount, (int) signTime);
				break;
			default:
				break;
		}
	}

	/**
	 * Handles the sign-status reply. Errors show a dialog only when there is message text; data is
	 * parsed on the main thread because the handler updates fields and starts activities.
	 */
	LoginStateChecker.DataCallback createSignCallback() {
		return new LoginStateChecker.DataCallback() {

			@Override
			public void onError(String errorMsg) {
				if (!TextUtils.isEmpty(errorMsg)) {
					DialogUtils.showMessageDialog(
							(Activity) mContext,
							DialogUtils.createSimpleMessage(errorMsg));
				}

			}

			@Override
			public void onDataReceived(final byte[] data) {
				ThreadUtils.getMainHandler().post(new Runnable() {

					@Override
					public void run() {
						try {
							Wire wire = new Wire();

							// The reply is a Wire-encoded Response. Its head.ret decides the
							// outcome, and on success its body holds a PointGetUserSignResp.
							Response resp = wire.parseFrom(data,
									Response.class);

							// Checks login state from the response before the result code is
							// inspected.
							LoginStateChecker.isLoginStateValid(mContext,
									resp);

							Response.ResponseHead head = resp.head;

							if (head != null) {
								if (head.ret.intValue() == ErrMsgUser.EM_USER_SUC
										.getValue()) {

									PointGetUserSignResp getUserSignResp = wire.parseFrom(
											resp.body.toByteArray(), PointGetUserSignResp.class);
									if (getUserSignResp != null) {
										// Missing daycount or signedtime become 0, and both are
										// stored for the next query.
										signCount = getUserSignResp.daycount == null ? 0
												: getUserSignResp.daycount.intValue();

										signTime = getUserSignResp.signedtime == null ? 0
												: getUserSignResp.signedtime.intValue();

										// signedtime is in seconds, so it is multiplied by 1000
										// before the day count. A sign-in earlier today gives 0
										// days, so isSigned is passed as 1.
										boolean isSigned = TimeUtils.getDaysSince(signTime * 1000) == 0;
										Intent intent = new Intent(mContext, SignInActivity.class);
										Bundle bundle = new Bundle();
										bundle.putInt("signCount", signCount);
										bundle.putLong("signTime", signTime);
										bundle.putInt("isSigned", isSigned ? 1 : 0);
										intent.putExtras(bundle);
										mContext.startActivity(intent);

									}
								} else if (head.ret.intValue() != ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
									UserRequests.getErrorMessage(mContext, head);
									Intent intent = new Intent(
											mContext,MainActivity.class);
									mContext.startActivity(intent);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		};

	}

	@Override
	public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
		// Fades the top bar linearly with scroll. For example, foundHeight 200 and y 50 give scale
		// 0.25 and alpha 63 after the int cast; y <= 0 is fully transparent, and beyond
		// foundHeight it is fully opaque.
		if (y <= 0) {
			foundLayout.setBackgroundColor(Color.argb(0, 38, 186, 255));
		} else if(y > 0 && y <= foundHeight){
			float scale = (float) y / foundHeight;
			float alpha = (255 * scale); //设置透明度
			foundLayout.setBackgroundColor(Color.argb((int) alpha, 38, 186, 255));
		}
		else{
			foundLayout.setBackgroundColor(Color.argb(255, 38, 186, 255));
		}
	}
	
	/**
	 * Closes the pull header with the last-update text and shows the top bar again. Both the
	 * success and error paths of loadHomeData post refreshTimeMsg here.
	 */
	Handler handler =new Handler(){ //设置下拉刷新成功加载后提示的时间
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		   if(msg.what == refreshTimeMsg)	{
			   pullDownScrollView.finishRefresh("上次更新时间:"+TimeUtils.formatTime(lastUpdateTime)); //更新界面上的刷新时间
			   foundLayout.setVisibility(View.VISIBLE);
		   }
		}
	};

	private View.OnClickListener popupClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// The popup is dismissed before acting on the choice. Every choice, including an
			// unknown id, then reports whatever page was last stored.
			popupMenu.dismiss();
			switch (v.getId()) {
				case R.id.llbtop_addFriends:
					page = "1000010004";
					Intent presonalIntent = new Intent();
					presonalIntent.setClass(mContext, AddFriendsActivity.class);
					startActivity(presonalIntent);
					break;
				case R.id.llbtop_scan: // 扫一扫
					page = "1000010005";
					Intent intent = new Intent();
					intent.setClass(mContext, MipcaActivityCapture.class);
					startActivity(intent);
					break;
				case R.id.llbtop_create_pd: // 创建频道
					page = "1000010007";
					// Opens nothing here. The server's answer arrives later as event 1127 in
					// handleUIEvent, which opens the create page or shows the refusal.
					channelCreator.createChannel(0, "", "", "");
					break;
				case R.id.llbtop_nearby: // 附近的频道
					page = "1000010006";
					Intent nearbyIntent = new Intent();
					nearbyIntent.setClass(mContext, PostsNearbyActivity.class);
					startActivity(nearbyIntent);
					break;
				default:
					break;
			}
			new Thread() {
				@Override
				public void run() {
					String params = "u=" + AccountManager.getLoginAccount().getUin() + "&i="
							+ page + "&t=1" + "&d=" + terminal.getImei();
					HttpPoster.postRequest(AppConfig.SHAREURL
							+ "getEvent", params);
				}
			}.start();
		}
	};

	/**
	 * Sends one tick every 3 seconds while tickerRunning holds. The flag is checked before each
	 * sleep, so after it is cleared at most one more tick follows.
	 */
	class TickerThread extends Thread {

		@Override
		public void run() {
			while (tickerRunning) {
				SystemClock.sleep(3000);
				tickerHandler.sendEmptyMessage(tickerMsg);
			}
		}

	}

	/**
	 * Each tick advances the marquee and shows messages[++number % size]. For example, with 3
	 * messages number goes 1, 2, 3 and shows indexes 1, 2, 0. Ticks arriving with no messages are
	 * ignored.
	 */
	Handler tickerHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == tickerMsg && null != messages && messages.size() > 0) {
					marqueeView.next();
					number++;
					marqueeView.setText(messages.get(number%messages.size()).getContent());
			}
		};
	};
}
