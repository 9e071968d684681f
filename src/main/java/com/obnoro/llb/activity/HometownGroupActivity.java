/*
 * Shows a paged list of district rows in an XListView, with a navigation menu and a loading or
 * empty overlay, and starts a location fix. loadHometownList asks for rows starting at
 * loadedCount. The callback parses the reply on the main thread, appends the rows to hometownList
 * and posts MSG_HOMETOWN_LIST to uiHandler, which rebinds the adapter and picks the list, the
 * empty text or the retry view from arg1 and arg2. Session events reach handleUIEvent, which
 * gathers user batches into userList and posts the same message. The location listener unregisters
 * itself on its first callback, saves the coordinates of any usable fix and stops the client.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.HometownListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * As UIEventListener it receives the session events registered in onCreate; as XListViewListener,
 * a pull at the end of the list loads the next page.
 */
public class HometownGroupActivity extends BaseActivity implements UIEventListener,
		XListView.XListViewListener {

	private static final String TAG = HometownGroupActivity.class.getSimpleName();
	
	private SecondNavigationTitleView navigationView;

	private Context mContext;

	/**
	 * What-code for uiHandler. arg1 == 1 turns load-more off. When no rows are held, arg2 == 0
	 * shows the network retry view and arg2 == 1 shows the empty text.
	 */
	private static final int MSG_HOMETOWN_LIST = 1024;
	/**
	 * 是否正在加载
	 */
	private boolean loadingFlag = false;
	/**
	 * 是否全部加载完毕
	 */
	private boolean lastPage = false;

	private EditText searchEdit;
	private XListView listView;
	private HometownListAdapter adapter;
	private ImageView imageView;
	private View headerView;
	private TextView headerTitleView;
	private RefreshView emptyView;

	private RefreshView loadingView;

	/**
	 * 记录当前加载了多少条
	 */
	private int loadedCount = 0;
	private String searchkey = null;
	public LocationClient locationClient = null;
	BaiduLocationListener locationListener = new BaiduLocationListener();

	public BDLocation currentLocation = null;
	/**
	 * Rows bound to the adapter. The data callback only appends to it, and onNewIntent or message
	 * 3 clears it, so it holds every page loaded since the last reset.
	 */
	private List<District> hometownList = new ArrayList<District>();
	/**
	 * Filled from batches in handleUIEvent; the batch numbered 0 clears it first.
	 */
	List<UserInformation> userList = new ArrayList<UserInformation>();
	/**
	 * 记录收到了多少批用户
	 */
	private int userBatchCount = 0;
	
	/**
	 * Built without a Looper, so it binds to the thread that constructs the activity, and every
	 * view change below runs on that thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			
			switch (msg.what) {
			// Clears the rows and rebinds, which leaves an empty list without showing the empty
			// overlay.
			case 3:
				hideLoading();
				if (hometownList != null) {
					hometownList.clear();
				}
				adapter.setDistricts(hometownList, true);
				adapter.notifyDataSetChanged();
				break;
			case MSG_HOMETOWN_LIST:
				hideLoading();
				listView.setVisibility(View.VISIBLE);
				listView.stopRefreshAndLoadMore();
				LogUtils.d(TAG, "handleUIEvent, HometownGroupList.size() = "+hometownList.size());
				if (hometownList != null) {
					adapter.setDistricts(hometownList, true);
					adapter.notifyDataSetChanged();
				}		
				// arg1 == 1 comes from an error, from a reply with no rows, or from an event whose
				// arg2 is 1. Otherwise load-more is turned on only when rows exist, so a first
				// empty reply never offers paging.
				if (msg.arg1 ==1) {
					(listView).setPullLoadEnable(false);
				} else {
					if (hometownList != null && !(hometownList.isEmpty())) {
						// 正常情况下，允许加载
						(listView).setPullLoadEnable(true);
					}
				}
				// The overlay replaces the list only when no rows are held; with rows present, an
				// error leaves the list visible. Example: onError sends arg1=1, arg2=0, so
				// load-more goes off and an empty list shows the retry view; a reply with zero
				// rows sends arg1=1, arg2=1 and shows the empty text.
				if (hometownList == null || hometownList.isEmpty()) {
					if (msg.arg2 == 0){
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.showNetworkDisconnect();
						// Retry hides the overlay and requests again from the current loadedCount,
						// which is still 0 when nothing has been loaded.
						emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								emptyView.setVisibility(View.GONE);
								emptyView.hideAll();
								showLoading();
								loadHometownList();
							}
						});
					}else if (msg.arg2 == 1) {
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						emptyView.showEmpty();
						emptyView.setEmptyText("主人，找到任何数据");
					}
				}
				break;

			default:
				break;
			}

			super.handleMessage(msg);

		};

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hometown_group);
		mContext = this;
		// Must run after mContext is set on the line above, because LocationHelper.startLocation
		// receives it.
		initBaiduLocation(locationListener);
	
		// 初始化数据
		initData();
		// initView binds the adapter that initData creates and fires the first load, so these two
		// calls must stay in this order.
		initView();

		// Registers for session events 1079 and 1078, and onDestroy removes the same pair;
		// handleUIEvent acts only on 1079.
		PaoMoApplication.getInstance().getSessionManager()
		.addUiListener(1079, this);
		PaoMoApplication.getInstance().getSessionManager()
		.addUiListener(1078, this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		LogUtils.d(TAG, "--- onNewIntent --- ");
		// Registers the listener again and restarts location, since the listener unregisters
		// itself after each callback.
		initBaiduLocation(locationListener);
		// A new intent restarts the listing. The old rows are cleared and loadedCount is
		// reset, so the request starts from the first row.
		hometownList.clear();
		loadedCount = 0;
		loadHometownList();
		showLoading();
	};
	private void initView() {
		navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		navigationView.setTitle(getResources().getString(R.string.hometown_group_navigation_title));
		navigationView.hideRightImg();
		navigationView.showRightImg();
		navigationView.setActivityTag("HometownerGroup");
		navigationView.setActivityContext(this);
		View.OnClickListener listener = new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				
				// The popup is dismissed before the switch, so every tap closes the menu, whatever
				// the view id.
				navigationView.getHomeMenuPopWindow().dismiss();
				Intent intent;
				switch (view.getId()) {
				case R.id.findcity:
					LogUtils.d(TAG, "--- findcity --- ");
					intent = new Intent(mContext, SearchCityActivity.class);
					startActivity(intent);
					break;
				case R.id.myhometown:
					LogUtils.d(TAG, "--- myhometown --- ");	
					LoginAccount account = AccountManager.getLoginAccount();
					// The web page opens only when both the hometown code and the name are set.
					// Otherwise the user is sent to set a hometown, with forward target 3.
					if(account != null && !TextUtils.isEmpty(account.getHometownCode()) && !TextUtils.isEmpty(account.getHometownName())) {
						Intent intent1 = new Intent();
						intent1.setClass(mContext, CommonWebViewShowActivity.class);
						intent1.putExtra("web_source", "HomeTown");
						String[] codes = AccountManager.getLoginAccount().getHometownCode().split("-");
						// Uses the second '-'-separated part of the code as the path segment; for
						// example, the code 'a-b-c' gives SHAREURL + 'area/b'.
						intent1.putExtra("web_type", AppConfig.SHAREURL + "area/" + codes[1]);
						mContext.startActivity(intent1);
					} else {
						intent = new Intent(mContext,PrivateSetHometownActivity.class);
						intent.putExtra(PrivateSetHometownActivity.forwardTargetExtra, 3);
						mContext.startActivity(intent);
					}
					break;
				default:
					break;
				}
			}
		};
		navigationView.setOnclickListener(listener);
		
		loadingView = (RefreshView) findViewById(R.id.channel_loading_all);

		emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);

		// The overlay stays up and the list stays hidden until the first reply reaches uiHandler,
		// which makes the list visible.
		showLoading();

		listView = (XListView) findViewById(R.id.hometown_group_list);
		listView.setVisibility(View.GONE);
		listView.setDivider(null);
		// Paging starts disabled; uiHandler turns it on once a reply carries rows.
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(false);
		listView.setXListViewListener(this);
		
		headerView = LayoutInflater.from(this).inflate( R.layout.list_header_view_channel_detail, null);
		headerTitleView = (TextView) headerView.findViewById(R.id.channel_title);
		headerTitleView.setVisibility(View.VISIBLE);
		headerTitleView.setText("推荐老乡圈");
		// The header is added before setAdapter, so it sits above the district rows.
		listView.addHeaderView(headerView);
		listView.setAdapter(adapter);
		loadHometownList();
	}

	/**
	 * The visibility guard makes repeated calls act only once until hideLoading runs.
	 */
	private void showLoading() {
		if (loadingView.getVisibility() != View.VISIBLE) {
			loadingView.setVisibility(View.VISIBLE);
			loadingView.showLoading();

		}
		
	}

	/**
	 * Mirrors showLoading: its guard skips the work when the overlay is already GONE.
	 */
	private void hideLoading() {
		if (loadingView.getVisibility() != View.GONE) {
			loadingView.setVisibility(View.GONE);
			loadingView.hideAll();
		}
		
	}
	/*
	 * 加载数据
	 */
	private void loadHometownList() {

		// Refreshes both AppConfig caches before each request, then passes loadedCount so the
		// request continues after the rows already held. For example, after pages of 20 and 15
		// rows the next request passes 35. The other arguments are fixed.
		AppConfig.refreshHometownCache(mContext);
		AppConfig.refreshDistrictCache(mContext);
		UserRequests.getDistrictListFiltered(mContext, createDistrictCallback(), 0, 0, 
				1, loadedCount, 0);

	}


	/**
	 * Returns a new callback for each request. onError posts directly to uiHandler. onDataReceived
	 * moves its parsing onto the main handler, so hometownList and loadedCount change only on the
	 * main thread.
	 */
	LoginStateChecker.DataCallback createDistrictCallback() {
		return new LoginStateChecker.DataCallback() {

			@Override
			public void onError(String error) {
				Message msg_text = uiHandler.obtainMessage();
				msg_text.what = MSG_HOMETOWN_LIST;
				// arg1=1 turns load-more off, and arg2=0 selects the retry view if no rows are
				// held.
				msg_text.arg1 = 1;
				//error  值为0标示无网络，值为1标示无数据
				msg_text.arg2 = 0;
				uiHandler.sendMessage(msg_text);

			}

			@Override
			public void onDataReceived(final byte[] data) {
				ThreadUtils.getMainHandler().post(new Runnable() {
					
					@Override
					public void run() {
						loadingView.setVisibility(View.GONE);
						try {
							Wire wire = new Wire();
							// The reply is decoded twice: first the outer Response, then its body
							// bytes as UserGetDistrictListResp. A parse failure falls to the catch
							// below, which shows a failure toast.
							Response response = wire.parseFrom(data, Response.class);
							LoginStateChecker.isLoginStateValid(mContext, response);
							Response.ResponseHead head = response.head;
							LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + head);
							if(head != null) {
								// Only the success code can add rows. The not-exist code is only
								// logged and posts nothing to uiHandler.
								if(head.ret == ErrMsgUser.EM_USER_SUC.getValue()){
									UserGetDistrictListResp districtListRsp = wire.parseFrom(
											response.body.toByteArray(), UserGetDistrictListResp.class);
									LogUtils.d("pao_protocal", "----body--="+response.body);
									if(districtListRsp != null) {
									

										List<com.obnoro.llb.protomodle.District> districtList = districtListRsp.dist;
										LogUtils.d("pao_protocal", "----size--="+districtList.size());
										// Rows are appended and loadedCount grows by their count;
										// for example, 15 new rows on top of 20 make it 35. arg1=2
										// keeps load-more on. An empty page sends arg1=1, arg2=1,
										// which turns load-more off and shows the empty text when
										// no rows are held at all.
										if(districtList != null && districtList.size() > 0) {
											hometownList.addAll(districtList);
											loadedCount += districtList.size();
											Message msg_text = uiHandler.obtainMessage();
											msg_text.what = MSG_HOMETOWN_LIST;
											msg_text.arg1 = 2;
											msg_text.arg2 = 1;
											uiHandler.sendMessage(msg_text);

										} else {
								
											Message msg_text = uiHandler.obtainMessage();
											msg_text.what = MSG_HOMETOWN_LIST;
											msg_text.arg1 = 1;
											msg_text.arg2 = 1;
											uiHandler.sendMessage(msg_text);
										}
										
									} 
								}else if(head.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()){
									LogUtils.w(TAG, "district not exist.");
								} else {
									// Any other code shows the server's message, or a generic text
									// when there is none, and then opens MainActivity.
									String errMsg = UserRequests.getErrorMessage(mContext, head);
									if (TextUtils.isEmpty(errMsg)) {

										ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
									}else {
										ToastUtils.showShortToast(errMsg);
											}
									Intent intent = new Intent(mContext, MainActivity.class);
									mContext.startActivity(intent);
										
								}

								
							} else {
								// A reply without a head only shows a toast; no message reaches
								// uiHandler.
								ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
							}
							
						}catch(Exception e) {
							
							ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
							e.printStackTrace();
						}
						
					}
				});
				
				
			}
		};
		
	}

	

	private void initData() {
		adapter = new HometownListAdapter(this);

	}

	@Override
	public void onRefresh(XListView view) {


	}

	/**
	 * Requests the next page from loadedCount; the callback appends the rows rather than replacing
	 * them.
	 */
	@Override
	public void onLoadMore(XListView view) {

		loadHometownList();
		

	}

	@Override
	public String getRefreshTime() {
		return null;
	}

	/**
	 * Removes both listeners added in onCreate, so session events stop reaching this activity once
	 * it is destroyed.
	 */
	@Override
	protected void onDestroy() {
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1079, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1078, this);
		super.onDestroy();
	}
	/**
	 * Uses the client shared by the application and does nothing if it is null. Each call
	 * registers the listener again and starts location, and the start result is only logged.
	 */
	public void initBaiduLocation(BDLocationListener locationListener) {
		locationClient = PaoMoApplication.getInstance().getLocationClient();
		if (locationClient != null) {
			
			locationClient.registerLocationListener(locationListener);
			
	        boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);
	        LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = "+startLocationResult);
	       
		}
		
	}

	/**
	 * Handles one location callback per registration: it logs the result, keeps usable fixes in
	 * currentLocation and saves their coordinates to AppConfig.
	 */
	private class BaiduLocationListener implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
		
			LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
			
			// Unregistering first limits the listener to one callback for each registration.
			locationClient.unRegisterLocationListener(locationListener);
			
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
				String describeStr = "";
				// GPS, network, cache and offline fixes replace currentLocation. Any other type is
				// only logged, so currentLocation keeps the earlier fix, or null.
				if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果
					currentLocation = location;
					describeStr = "[通过GPS定位]";
					sb.append("\nspeed : ");
					sb.append(location.getSpeed());// 单位：公里每小时
					sb.append("\nsatellite : ");
					sb.append(location.getSatelliteNumber());
					sb.append("\ndirection : ");
					sb.append(location.getDirection());// 单位度
				} else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
					// 网络定位结果
					currentLocation = location;
					String operationers;
					// Maps the operator code to a label that is used only in the log line.
					switch (location.getOperators()) {
					case 0:
						operationers = "[未知运营商]";
						break;
					case 2:
						operationers = "[中国联通]";
						break;
					case 1:
						operationers = "[中国移动]";
						break;
					case 3:
						operationers = "[中国电信]";
						break;
					default:
						operationers = "[空]";
						break;
					}
					sb.append("\noperationers : ");
					sb.append(location.getOperators());
					sb.append(operationers);
					describeStr = "[通过无线网络定位]";

				} else if (location.getLocType() == BDLocation.TypeCacheLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
					// 缓存或离线定位结果
					currentLocation = location;
				}
				sb.append("\nLocType : ");
				sb.append(location.getLocType());
				sb.append(describeStr);

				LogUtils.i(TAG, sb.toString());
				
			}
            // Coordinates are saved whenever currentLocation is set, which can be an earlier fix
            // if this callback had another type.
            if (currentLocation != null) {
				
				LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
				double lat = currentLocation.getLatitude();
				double longi = currentLocation.getLongitude();
				AppConfig.setLatitude(mContext, lat);
				AppConfig.setLongitude(mContext, longi);
				
		
			} else {
				LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
					
			}
            // Stops the shared client after the callback, so a new fix needs initBaiduLocation
            // again.
            if (locationClient != null && locationClient.isStarted()) {
            	locationClient.stop();
				
			}
			
		}

		@Override
		public void onConnectHotSpotMessage(String message, int connectType) {
			
		}
		
	}

	/**
	 * For event 1079 with arg1 == 1 and a Pair payload, the key is split on '-'. Only keys with
	 * three parts, request id 0 and the hometown type are used. Example: with userBatchCount 0,
	 * key '0-T-0' (T being the hometown type value) clears userList, adds the users and moves the
	 * count to 1, and a repeated '0-T-0' is then ignored. A part that does not parse becomes -1
	 * and never matches.
	 */
	@Override
	public void handleUIEvent(Message msg) {
	
		switch (msg.what) {
		case 1079:
			if (msg.arg1 == 1 && msg.obj != null) {
				@SuppressWarnings("unchecked")
				Pair<String, List<UserInformation>> data = (Pair<String, List<UserInformation>>) msg.obj;
				if(!TextUtils.isEmpty(data.first)){
					String[] keys = data.first.split("-");
					if(keys.length == 3)
					{
						int reqId = StringUtils.parseIntValue(keys[0], -1);
						int reqType = StringUtils.parseIntValue(keys[1], -1);
						int batchNo = StringUtils.parseIntValue(keys[2], -1);
						
						if(reqId == 0 && reqType == UserGetType.UGT_HOMETOWN.getValue()) {
							// Only the batch matching userBatchCount is accepted, so late or
							// repeated events are dropped. The users keep their own list and
							// counter, apart from the district rows and loadedCount.
							if(userBatchCount == batchNo){
								if(userBatchCount == 0){
									userList.clear();
								}
								
								if(data.second!=null){
									userList.addAll(data.second);
								}
								
								userBatchCount++;
							}
						}
					}
				}
				
			}
			// A message is posted whatever the payload, with the event's args swapped. Event arg2
			// becomes the handler's last-page arg1, and event arg1 becomes arg2, so an event arg1
			// of 1 leads to the empty text and 0 leads to the retry view.
			Message message = uiHandler.obtainMessage();
			message.what = MSG_HOMETOWN_LIST;
			message.arg1 = msg.arg2;
			//error  值为0标示无网络，值为1标示无数据
			message.arg2 = msg.arg1;
			uiHandler.sendMessage(message);
			// Keeps whether the event marked the last page.
			lastPage = msg.arg2 == 1 ? true : false;
			break;

		default:
			break;
		}
	}




}
