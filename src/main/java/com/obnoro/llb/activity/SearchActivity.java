/*
 * Shows a searchable user list. Each edit of the search box clears the current results and sends a
 * search request. The callback built for that request parses the protobuf response, converts each
 * entry, and hands the accumulated list to the adapter. A sequence number captured when each
 * callback is built lets only the newest search's responses touch the views. Scrolling to the
 * bottom sends a follow-up request keyed on the last listed uid. Follow or unfollow results from
 * the session manager update the matching user and post a refresh to a Handler, while a one-shot
 * location request started in onCreate stores coordinates in AppConfig, where the requests read
 * them.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ImageView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.squareup.wire2.Wire;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.model.UserLevelInfo;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.AdminUserInfo;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.protomodle.UserGetUserListResp;
import com.obnoro.llb.protomodle.UserInfo;
import com.velraria.utils.AppConfig;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.ClearEditText;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the list's load-more listener, wired in initView, and as a session UI listener,
 * registered in onCreate and removed in onDestroy.
 */
public class SearchActivity extends BaseActivity implements UIEventListener,XListView.XListViewListener
{
	private static final String TAG = SearchActivity.class.getSimpleName();
    /**
     * Handled only by uiHandler; handleUIEvent posts it after a listed user's follow state is
     * handled.
     */
    private static final int MSG_REFRESH_LIST = 1024;
    
	private Context mContext;
	private boolean hasPendingRequest = false;
	/**
	 * Accumulates every user received for the current search key. It is cleared on each text
	 * change and in onNewIntent, appended to by each successful response, and its last entry's uid
	 * becomes the cursor in onLoadMore.
	 */
	List<UserInformation> userList = new ArrayList<UserInformation>();	
	List<UserInformation> unusedUserList = new ArrayList<UserInformation>();
	private ClearEditText searchEditText;
	private RefreshView emptyView;	
	private SecondNavigationTitleView titleView;
	private LoadingView loadingView;	
	private XListView listView;
	private ImageView searchIcon;
	private UserListAdapter adapter;
	List<UserInformation> tempUserList = new ArrayList<UserInformation>();
	/**
	 * Copied into arg1 of the refresh message, where a value of 1 turns load-more off in
	 * uiHandler.
	 */
	private boolean hasUpdatedItem = false;	
    
    /**
     * Not reassigned in this class, so each text-change request sends page 0.
     */
    private int pageIndex = 0;
    /**
     * Paging cursor: reset to 0 for each new search key, and set from the last listed uid in
     * onLoadMore.
     */
    private int rid = 0;
    /**
     * Bumped before each text-change request; each callback compares its captured copy against
     * this to drop responses from superseded searches.
     */
    private int searchSeq = 0;
    /**
     * Latest search-box text; null until the first edit, and reused by onLoadMore and
     * requestUserList.
     */
    private String searchkey = null;
    
	/**
	 * Taken from the application in startBaiduLocation; stays null when the application has none.
	 */
	public LocationClient locationClient = null;
	BaiduLocationListener locationListener = new BaiduLocationListener();
	/**
	 * Set only for GPS, network, cache or offline fixes; its coordinates are copied into
	 * AppConfig.
	 */
	public BDLocation currentLocation = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	    //取消默认切换动画
	    overridePendingTransition(-1, -1);
		setContentView(R.layout.activity_foundcolleague);
		mContext = this;
		//请求开启定位
		startBaiduLocation(locationListener);	
		// Location starts before the views exist; its listener writes only to AppConfig, not to
		// any view.
		initState();
		initData();
		// Must follow initData, because the list view is bound here to the adapter created there.
		initView();
		// The session listeners are added after the views that handleUIEvent and uiHandler use
		// exist; both ids are removed again in onDestroy.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(
        		1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(
        		1078, this);
	}
	
	/**
     * 当Activity已经存在了时，再次启动时可能会回调该接口
     */
    @Override
    protected void onNewIntent(Intent intent) 
    {
        super.onNewIntent(intent);
        
        // Replaces the stored intent so later getIntent calls return the new launch.
        setIntent(intent);
        initState();      

        // Clears the accumulated results so the next response starts a fresh list; the adapter is
        // not told about the clear here.
        if (userList != null && userList.size() > 0) 
        {
            userList.clear();                      
        }
        // No request is sent here, so the spinner stays until a later response or refresh message
        // hides it.
        showLoading();
    }
    
    /**
     * 初始化状态
     */
    private void initState()
    {    	
	
    	
    }
    
    /**
     * 初始化本地数据
     */
	private void initData()
    {
    	// Created before initView, which binds it to the list view.
    	adapter = new UserListAdapter(this);        
    }
    
    /**
     * 初始化界面布局
     */
    private void initView()
    {    	
    	titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);    	
    	titleView.setTitle(this.getResources().getString(R.string.found_colleague_title));
    	titleView.hideRightButton();
        titleView.setActivityContext(this);
        searchEditText = (ClearEditText) findViewById(R.id.search_et);
        // Every change, including one that empties the box, starts a new search with no delay, so
        // each keystroke sends its own request.
        searchEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(final CharSequence s, int start, int before, int count) 
			{
				showLoading();
				// Requests sent before the first location fix use whatever coordinates AppConfig
				// already holds.
				double lat = AppConfig.getLatitude(mContext);
	            double lon = AppConfig.getLongitude(mContext);
	        	if (userList != null && userList.size() > 0) {
                    userList.clear();                      
                }
	            // Kept in a field so onLoadMore repeats the same key.
	            searchkey = s.toString();
	            rid = 0; // a new search starts without the last search's paging cursor
	        	showLoading();
	        	// Responses for older keystrokes are ignored by the callback once the text changes.
	        	searchSeq++;
	        	// The callback must be built after searchSeq is bumped so that it captures this
	        	// search's number. For example, after the third edit searchSeq is 3, and only a
	        	// callback holding 3 may update the views.
	        	UserRequests.getUserList(PaoMoApplication.getInstance(), buildUserListCallback(0, UserGetType.UGT_SEARCH, pageIndex), 0, 
	        			UserGetType.UGT_SEARCH, pageIndex, searchkey, rid, lat, lon, null, 0.0);
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
        
        loadingView = (LoadingView) findViewById(R.id.loading_search);
        // Shown before any request is sent; only a response callback or a refresh message hides
        // it.
        showLoading();
        emptyView = (RefreshView) findViewById(R.id.search_no_found_info);
        
        listView = (XListView) findViewById(R.id.found_colleague_list);
        // Only load-more paging is used; onRefresh does nothing.
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);      
        
        // Runs once, 200 ms later, on the Timer's own thread rather than the main thread.
        Timer timer = new Timer();
	    timer.schedule(new TimerTask()
	    {
	        @Override
	        public void run()
	        {	            
	            KeyboardUtils.showSoftInput(mContext, searchEditText);
	        }
	    },200L);
    	
       
    }
    
    //请求用户列表回调
 	private LoginStateChecker.DataCallback buildUserListCallback(final int locType, final UserGetType type, final int pageIdx) 
 	{
 		// Captured when the callback is built. Only a text change bumps searchSeq, so a later
 		// keystroke makes both callbacks of this object return without touching the views.
 		final int seq = searchSeq;
 	
 		return new LoginStateChecker.DataCallback() 
 		{
 			
 			@Override
 			public void onError(final String errorMessage) 
 			{
 				if (seq != searchSeq) 
 				{
 					return;
 				}
 				//remove loading
 				hideLoading();
 				// On error the list is hidden and the empty view is shown, even if earlier pages
 				// were listed.
 				listView.setVisibility(View.GONE);
				emptyView.showEmpty();
				emptyView.setEmptyIcon(R.drawable.search_no);
				emptyView.setEmptyText(getString(R.string.empty_search));
 			}
 			
 			
 			@Override
 			public void onDataReceived(final byte[] data) 
 			{
 				if (seq != searchSeq) 
 				{
 					return;
 				}
 				boolean resultHandled = false;
 				boolean hasNextPage = false;
 				List<UserInfo> infos = null;
 				try {
 					
 					// Parses twice: first the outer Response envelope, then its body bytes as the
 					// user-list response.
 					com.squareup.wire2.Wire wire = new  com.squareup.wire2.Wire();
 					Response response = wire.parseFrom(data, Response.class);
 					// The return value is not used, so parsing continues whatever the login check
 					// finds.
 					LoginStateChecker.isLoginStateValid(mContext, response);
 					Response.ResponseHead responseHead = response.head;
 					UserGetUserListResp userGetUserListResp = wire.parseFrom(response.body.toByteArray(), UserGetUserListResp.class);
 					if (responseHead != null) 
 					{					
 						// Only the success code fills infos. Any other code leaves resultHandled
 						// false, so the finally block hides the spinner and stops load-more but
 						// changes nothing else.
 						if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) 
 						{
 							resultHandled = true;
 							infos = userGetUserListResp.info;
 							// islast is stored as hasNextPage; below, load-more is enabled only
 							// when it is false.
 							hasNextPage = userGetUserListResp.islast;
 						}				
 					}
 				}							
 				catch (final Exception e) 
 				{
 					// A parse failure also leaves resultHandled false, so the views are left as
 					// they were.
 					e.printStackTrace();
 				} 
 				
 				finally 
 				{
 					//remove loading					
 					hideLoading();
 					// Runs for every response that passes the sequence check, successful or not,
 					// ending any load-more in progress.
 					listView.stopLoadMore();
 					if (resultHandled) 
 					{
 						// There are three outcomes. New users are appended and shown; if none
 						// arrived but earlier users are listed, only load-more is updated; if
 						// nothing is listed at all, the empty view is shown.
 						if (infos != null && infos.size() > 0) 
 						{
 							for (UserInfo userinfo : infos) 
 							{
 								UserInformation userInformation = convertToUserInformation(userinfo);												
 								// Appends to the running list, so a load-more page adds to earlier
 								// pages; repeated users are not filtered here.
 								userList.add(userInformation);
 							}
 							
 							if (userList != null && userList.size() > 0) 
 							{
 								emptyView.setVisibility(View.GONE);
 								listView.setVisibility(View.VISIBLE);
 								// The whole accumulated list is passed each time, with true as the
 								// second argument.
 								adapter.addUsers(userList, true);
 								adapter.notifyDataSetChanged();
 								// For example, islast true gives false and turns load-more off,
 								// while islast false leaves it on.
 								listView.setPullLoadEnable((hasNextPage) ? false : true);									
 							}
 						} 
 						else if (userList != null && userList.size() > 0) 
 						{
 							listView.setPullLoadEnable((hasNextPage) ? false : true);
 						}	
 						else
						{
 							listView.setVisibility(View.GONE);
							emptyView.showEmpty();
			    			emptyView.setEmptyIcon(R.drawable.search_no);
			    			emptyView.setEmptyText(getString(R.string.empty_search));
						}
 					}				
 				}
 			}
 		};
 	}
    
    /**
     * Removes later repeats in place, keeping first-seen order, by using UserInformation's equals
     * and hashCode through a HashSet. For example, [A, B, A] becomes [A, B].
     */
    public static List<UserInformation> removeDuplicateUsers(List<UserInformation> userList)
    {
    	Set<UserInformation> userSet = new HashSet<UserInformation>();  
        List<UserInformation> finalList = new  ArrayList<UserInformation>();
        for (UserInformation user : userList) 
        {
          if (userSet.add(user)) 
          {
        	  finalList.add(user);
          }
        }
        
        // Rewrites the caller's list instead of returning a new one, so every reference to it sees
        // the change, and the same object is returned.
        userList.clear();
        userList.addAll(finalList);
        
        return userList;
        
    }
    
    /**
	 * Convert UserInfo to UserInformation.
	 * @param info UserInfo
	 * @return UserInformation
	 */
	private UserInformation convertToUserInformation(UserInfo info)
	{
		// Copies field by field, mostly through NumberUtils conversions. Note the renamings:
		// faceurl becomes the head URL, point the coin count, usersign the remark and visitcount
		// the visit number.
		UserInformation userInfo = new UserInformation();
		
    	userInfo.setUid(NumberUtils.toInt(info.uid));
    	userInfo.setNick(info.nick);
    	userInfo.setHeadUrl(info.faceurl);
    	userInfo.setGender(info.gender.getValue());
    	userInfo.setFactoryId(NumberUtils.toInt(info.fid));
    	userInfo.setFactoryName(info.fname);
    	userInfo.setDistance(NumberUtils.toDouble(info.distance));
    	userInfo.setVisitNum(NumberUtils.toInt(info.visitcount));
    	userInfo.setReplyNum(NumberUtils.toInt(info.getreplynum));
    	userInfo.setUpNum(NumberUtils.toInt(info.getupnum));
    	userInfo.setLevel(NumberUtils.toInt(info.level));
    	userInfo.setHomeTown(info.home);
    	userInfo.setCurrentFocusState(NumberUtils
    			.toInt(info.followstate));
    	userInfo.setFocusUserNum(NumberUtils.toInt(info.follownum));
    	userInfo.setFansUserNum(NumberUtils.toInt(info.fansnum));
    	userInfo.setNewFansUserNum(NumberUtils.toInt(info.newfansnum));
    	userInfo.setPostsNum(NumberUtils.toInt(info.postnum));
    	userInfo.setCoinNum(NumberUtils.toInt(info.point));
    	userInfo.setUserLevel(NumberUtils.toInt(info.userlevel));
    	userInfo.setRid(NumberUtils.toInt(info.rid));
    	userInfo.setRecomReason(info.recomreason);
    	userInfo.setRemark(info.usersign);
    	userInfo.setIsHomeTown(NumberUtils.toInt(info.ishometown));
    	// Null when the proto carries no admin entries.
    	userInfo.setUserLevelList(getUserLevelInfoList(info.admins));
    	userInfo.setBirthday(info.birthday);
    	userInfo.setUppostnum(NumberUtils.toInt(info.uppostnum));
    	userInfo.setNewvisitnum(NumberUtils.toInt(info.newvisitnum));
    	userInfo.setHomeNum(NumberUtils.toInt(info.homenum));
    	userInfo.setEmpNum(NumberUtils.toInt(info.empnum));
    	userInfo.setIsNew(NumberUtils.toInt(info.isnew));
		
		return userInfo;
	}
    
    /**
     * 用户等级信息列表转换_获取用户等级信息列表
     * @param admins 用户等级信息列表
     * @return 等级信息列表
     */
    public static List<UserLevelInfo> getUserLevelInfoList(List<AdminUserInfo> admins) 
    {
        // Returns null, not an empty list, when admins is null or empty.
        List<UserLevelInfo> userLevelInfos = null;
        if (admins != null && admins.size() != 0) 
        {
            userLevelInfos = new ArrayList<UserLevelInfo>();
            for (int i = 0; i < admins.size(); i++) 
            {
	            UserLevelInfo userLevelInfo = new UserLevelInfo();
	            userLevelInfo.setType(NumberUtils.toInt(admins.get(i).type));
	            userLevelInfo.setLevel(NumberUtils.toInt(admins.get(i).level));
                userLevelInfos.add(userLevelInfo);
            }
            
            if (userLevelInfos != null) {
            	LogUtils.d(TAG, "getUserLevelInfoListFromProto --- userLevelInfo.size() = " + userLevelInfos.size());
            }
        }
        return userLevelInfos;
    }
    
    /*
     * 没有入场动画
     */
    @Override
    protected void onPause(){    
        super.onPause();
        // Also applied on pause, so leaving this screen has no transition animation either.
        overridePendingTransition(-1, -1);
    }
    
    @Override
    protected void onDestroy() 
    {
        // Removes both ids registered in onCreate so the session manager stops calling this
        // activity once it is destroyed.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(
        		1079,
                this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(
        		1078,
        		this);

        super.onDestroy();
    }
    
    private void showLoading()
	{
		// Changes visibility only when it differs; hideLoading below does the same for GONE.
		if (loadingView.getVisibility() != View.VISIBLE) 
		{
			loadingView.setVisibility(View.VISIBLE);
		}
	}
	
	private void hideLoading()
	{
		if (loadingView.getVisibility() != View.GONE) 
		{
			loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onRefresh(XListView listView) 
	{
		
	}

	@Override
	public void onLoadMore(XListView listView) 
	{
		
		// The cursor is the uid of the last listed user, or 0 when the list is empty. For example,
		// listed uids 5, 9, 12 give rid 12.
		double lat = AppConfig.getLatitude(mContext);
        double lon = AppConfig.getLongitude(mContext);
        if (userList.size()>0)
        {
        	rid = userList.get(userList.size()-1).uid;
        }
        else 
        	rid = 0;
    	// The cursor goes in the argument slot where the text-change request sends pageIndex, and
    	// the later cursor slot gets 0. The callback captures the current searchSeq without
    	// bumping it, so a later keystroke discards this page.
    	UserRequests.getUserList(PaoMoApplication.getInstance(), buildUserListCallback(0, UserGetType.UGT_SEARCH, pageIndex), 0, 
    			UserGetType.UGT_SEARCH, rid, searchkey, 0, lat, lon, null, 0.0);
		
	}

	@Override
	public String getRefreshTime() 
	{
		return null;
	}
	/**
	 * 
	 * 请求数据
	 */
	private void requestUserList(UserGetType type) 
	{
		
		double lat = AppConfig.getLatitude(mContext);
        double lon = AppConfig.getLongitude(mContext);
		// Sent through UserManager without a callback from this class, so buildUserListCallback
		// and searchSeq play no part in its result.
		UserManager.getInstance().getUserList(0, type, pageIndex, searchkey, 0, lat, lon, null, 0.0);		
	}

	//被加关注，取消关注返回处理
	@Override
	public void handleUIEvent(Message msg) 
	{
		// Only 1078 is handled; 1079, though registered in onCreate, falls to the default branch.
		switch (msg.what) 
		{
		case 1078:
			if (msg.obj != null && (msg.obj instanceof String)) 
			{
				// arg1 is 1 on success. Otherwise it holds an error code, compared below with the
				// follow-limit and cannot-unfollow codes.
				boolean isSuccess = (msg.arg1 == 1) ? true : false;
				String extraStr = (String)msg.obj;
				// obj is read as "flag|uid"; for example, "1|42" is a follow of uid 42. Any other
				// number of parts is ignored, and unparsable parts become -1.
				String[] extraStrArray = extraStr.split("\\|");				
				if (extraStrArray != null && extraStrArray.length == 2) 
				{					
					int isFollowed = StringUtils.parseIntValue(extraStrArray[0], -1);
					int toUid = StringUtils.parseIntValue(extraStrArray[1], -1);
					{
						boolean userInList = false;
						// Stops at the first user whose uid matches; a uid not in this list gives
						// no refresh, toast or dialog.
						for (UserInformation userInfo : userList) 
						{
							if (userInfo.uid != toUid) 
							{
								continue;
							}
							
							if (isSuccess) 
							{
								// arg2 holds the new follow state, applied only on success.
								userInfo.setCurrentFocusState(msg.arg2);
							}
							// uiHandler was created on the thread that built the activity, so the
							// list redraw runs there after this method returns.
							Message newMsg = this.uiHandler.obtainMessage();
							newMsg.what = MSG_REFRESH_LIST;
							// arg1 carries hasUpdatedItem, which uiHandler reads as whether to
							// turn load-more off; arg2 carries the result code.
							newMsg.arg1 = (this.hasUpdatedItem) ? 1 : 0;
							newMsg.arg2 = msg.arg1;

							this.uiHandler.sendMessage(newMsg);
							userInList = true;
							break;
						}
						
						if (userInList) 
						{
							// A flag of 1 is a follow; any other value, including -1, takes the
							// unfollow branch.
							if (isFollowed == 1) // 加关注
							{
								if (isSuccess) 
								{
									ToastUtils.showDialog(this, 1500,
											mContext
											.getString(R.string.system_add_user_to_focuslist_sucess));
								} 
								else 
								{
									//关注上限
									if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) 
									{
										// The follow-limit code gets a modal dialog; every other
										// failure gets a short toast.
										DialogUtils.showMessageDialog(this,
												DialogUtils.createSimpleMessage(mContext
										.getString(R.string.system_add_user_to_focuslist_fail_max)));
										
									}									
									else	
									{										
										ToastUtils.showShortToast(mContext
												.getString(R.string.system_add_user_to_focuslist_fail));
									}									
								}
							} 
							else // 取消关注
							{
								if (isSuccess) 
								{
									ToastUtils.showDialog(this, 1500,
											mContext
											.getString(R.string.system_cancel_user_from_focuslist_sucess));
								} 
								else 
								{
									//后台取消失败
									if (msg.arg1 ==ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) 
									{
										// A rejected unfollow gets a dialog; other unfollow
										// failures get a toast.
										DialogUtils.showMessageDialog(this, DialogUtils.createSimpleMessage(mContext
										.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
										
									}									
										
									else
									{
										ToastUtils.showShortToast(mContext
											.getString(R.string.system_cancel_user_from_focuslist_fail));
									}
								}
							}
						}						
					}
				}				
			}			
			break;
		
		default:
			break;
		}
		
	}
 //handler处理
 		private Handler uiHandler = new Handler() {
 			// Runs on the thread uiHandler was created on, which is the one that built the
 			// activity.
 			@Override
 			public void handleMessage(Message msg) 
 			{
 				switch (msg.what) 
 				{
 				case MSG_REFRESH_LIST:
 					{
 						// Hides the spinner and stops load-more the same way a response callback
 						// does.
 						hideLoading();
 						listView.stopLoadMore();
 						if (userList != null) 
 						{
 							adapter.addUsers(userList, true);
 							adapter.notifyDataSetChanged();
 						}

 						// Load-more is off when arg1 is 1, on when arg1 is 0 and users are listed,
 						// and unchanged otherwise.
 						if (msg.arg1 == 1) 
 						{
 							listView.setPullLoadEnable(false);									
 						} 
 						else 
 						{							
 							if (userList != null && !userList.isEmpty()) 
 							{		
 								listView.setPullLoadEnable(true);
 							}
 						}
 						
 						// Unlike the response callback, this path shows the empty view without
 						// hiding the list view.
 						if (userList == null || userList.isEmpty()) 
 			 			{
 							emptyView.showEmpty();
 			    			emptyView.setEmptyIcon(R.drawable.search_no);
 			    			emptyView.setEmptyText(getString(R.string.empty_search));
 						}
 						
 					}
 					break;

 				default:
 					break;
 				}

 				super.handleMessage(msg);
 			}

 		};
 		/**
 		 * 启动定位，定位结果通过监听器返回
 		 *
 		 * @param listener
 		 * BaiduLocationResultListener
 		 */
 		public void startBaiduLocation(BDLocationListener listener) 
 		{
 			// With no shared client, location is skipped and requests use whatever AppConfig
 			// already holds.
 			locationClient = PaoMoApplication.getInstance().getLocationClient();
 			if (locationClient == null) 
 			{
 				return;
 			}
 			// Registered before starting so the first fix reaches the listener, which unregisters
 			// itself on its first callback.
 			locationClient.registerLocationListener(listener);		
 			
 			// The start result is only logged; a failed start still leaves the listener
 			// registered.
 			boolean startLocationResult = LocationHelper.startLocation(mContext, locationClient);
 			LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = "
 					+ startLocationResult);
 		}
 		
 		/**
 		 * Handles one location callback: it logs the fix, stores usable coordinates in AppConfig
 		 * and stops the client.
 		 */
 		private class BaiduLocationListener implements BDLocationListener 
 		{

 			@Override
 			public void onReceiveLocation(BDLocation bdLocation) 
 			{
 				LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
 				//停止监听定位信息
 				locationClient.unRegisterLocationListener(locationListener);
 				if (bdLocation != null) 
 				{
 					StringBuffer sb = new StringBuffer(256);
 					sb.append("手机定位结果 ");
 					sb.append("\ntime : ");
 					sb.append(bdLocation.getTime());
 					sb.append("\naddr : ");
 					sb.append(bdLocation.getAddrStr());
 					sb.append("\nprovince : ");
 					sb.append(bdLocation.getProvince());
 					sb.append("\ncity : ");
 					sb.append(bdLocation.getCity());
 					sb.append("\ndistinct : ");
 					sb.append(bdLocation.getDistrict());
 					sb.append("\nlatitude : ");
 					sb.append(bdLocation.getLatitude());
 					sb.append("\nlontitude : ");
 					sb.append(bdLocation.getLongitude());
 					sb.append("\nradius : ");
 					sb.append(bdLocation.getRadius());
 					String locType = "";
 					// GPS, network, cache and offline fixes become currentLocation; any other type
 					// leaves it unchanged.
 					if (bdLocation.getLocType() == BDLocation.TypeGpsLocation) 
 					{
 						currentLocation = bdLocation;
 						locType = "[通过GPS定位]";
 						sb.append("\nspeed : ");
 						sb.append(bdLocation.getSpeed());
 						sb.append("\nsatellite : ");
 						sb.append(bdLocation.getSatelliteNumber());
 						sb.append("\ndirection : ");
 						sb.append(bdLocation.getDirection());
 					} 
 					else if (bdLocation.getLocType() == BDLocation.TypeNetWorkLocation) 
 					{
 						currentLocation = bdLocation;
 						String operatorStr = "";
 						// The operator code only picks a label for the log message.
 						switch (bdLocation.getOperators()) 
 						{
 							case 0:
 								operatorStr = "[未知运营商]";
 								break;
 							case 1:
 								operatorStr = "[中国移动]";
 								break;
 							case 2:
 								operatorStr = "[中国联通]";
 								break;
 							case 3:
 								operatorStr = "[中国电信]";
 								break;
 							default:
 								operatorStr = "[空]";
 								break;
 						}
 						sb.append("\noperationers : ");
 						sb.append(bdLocation.getOperators());
 						sb.append(operatorStr);
 						locType = "[通过无线网络定位]";
 					}
 					else if (bdLocation.getLocType() == BDLocation.TypeCacheLocation || bdLocation.getLocType() == BDLocation.TypeOffLineLocation)
 					{
 						currentLocation = bdLocation;
 					}
 					sb.append("\nLocType : ");
 					sb.append(bdLocation.getLocType());
 					sb.append(locType);
 					LogUtils.i(TAG, sb.toString());
 				}
 				// Coordinates go to AppConfig for later requests; the current list is not fetched
 				// again.
 				if (currentLocation != null) 
 				{
 					LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
 					// 存储经纬度
 					double lat = currentLocation.getLatitude();
 					double lon = currentLocation.getLongitude();	
 					AppConfig.setLatitude(mContext, lat);
 					AppConfig.setLongitude(mContext, lon);

 				} 
 				else 
 				{
 					// 未定位到手机的地理位置
 					LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
 				}
 				// 停止定位
 				if (locationClient != null && locationClient.isStarted()) 
 				{
 					// Stops the shared client after one callback, whatever its outcome.
 					locationClient.stop();
 				}
 			}

 			/**
 			 * Required by the listener interface; hotspot messages are ignored.
 			 */
 			@Override
 			public void onConnectHotSpotMessage(String s, int i) 
 			{

 			}
 		}
}
