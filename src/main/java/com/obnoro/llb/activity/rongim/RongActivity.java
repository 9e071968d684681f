/*
 * Hosts a RongIM chat screen that shows a loading view until the IM client exists.
 * initConversation then reads the launch Intent for the target, sets a title with a gender icon,
 * queries blacklist status and calls handleIntent, which places a fragment in rc_content. The
 * activity listens for four session-manager codes between onCreate and onDestroy; handleUIEvent
 * uses them to rerun initConversation, rebuild the title from the shared targetId field, or turn
 * the right navigation button into a blacklist action. Without a client, onCreate requests a token
 * and onResume posts a retry runnable.
 */
package com.obnoro.llb.activity.rongim;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import com.ta.utdid2.android.utils.StringUtils;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.BaseFragment;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.adapter.LinkTarget.LinkTargetType;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.model.FriendsUserInfo;
import com.obnoro.llb.protomodle.GENDER;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.Res;
import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationGroupListFragment;
import io.rong.imkit.fragment.ConversationSettingFragment;
import io.rong.imkit.fragment.FriendMultiChoiceFragment;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.view.ActionBar;
import io.rong.imkit.view.LoadingDialog;
import io.rong.imlib.RongIMClient;

/**
 * Receives session-manager Message objects through UIEventListener; the codes registered in
 * onCreate, removed in onDestroy and switched on in handleUIEvent must stay the same four values.
 */
public class RongActivity extends FragmentActivity implements UIEventListener {
	static final String LOG_TAG = RongActivity.class.getSimpleName();

    private SecondNavigationTitleView navigationView;
    private LoadingView loadingView;
    private View contentView;
	private BaseFragment currentFragment;
    
	/**
	 * Set to this in onCreate and used for resources and strings; it is null only before onCreate
	 * runs.
	 */
	Context context = null;
	/**
	 * Becomes true only when the Intent data uses the rong scheme; finish reads it to decide
	 * whether to open the app by package name before closing.
	 */
	private boolean fromRongScheme = false;
	/**
	 * Cleared at the start of every initConversation and reread by the 1089 title refresh;
	 * getQueryParameter returns null when the rong Uri has no targetId parameter.
	 */
	String targetId = "";
	/**
	 * Filled from the PAGE extra inside initConversation.
	 */
	private String pageName  = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		if (savedInstanceState != null ) {
			LogUtils.d(LOG_TAG, "onCreate:" + savedInstanceState.toString());
		}
		
		// Must exist before initConversation or onResume run, since both post delayed runnables
		// through it.
		handler = new Handler();
		setVolumeControlStream(AudioManager.STREAM_MUSIC);//设置音量有效范围
		// Android requires window features to be requested before setContentView, otherwise it
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);		
        // Each of these four registrations has a matching removal in onDestroy.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1087, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1089, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1090, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1091, this);
        setContentView(R.layout.activity_rong_conversation);
        navigationView =  (SecondNavigationTitleView)findViewById(R.id.navigation_view);  
        navigationView.hideRightButton();
        navigationView.setActivityContext(this);
        navigationView.setTitle("聊天");
        loadingView=(LoadingView) findViewById(R.id.loading);  
        // The loading view stays visible and the content hidden until initConversation swaps them.
        loadingView.setVisibility(View.VISIBLE);
        contentView=findViewById(R.id.rc_content);  
        contentView.setVisibility(View.GONE);

        // With no client, setup is deferred: the retry counter is reset and a token requested, and
        // handleUIEvent runs initConversation when code 1087 arrives.
        if(RongIM.getInstance() == null){
        	PaoMoApplication.getInstance();
        	PaoMoApplication.rongTokenRetryCount = 0;
            PaoMoApplication.getInstance().requestRongToken(); 		
        }
        else {
        	initConversation();
        }
	}
	
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Reconnects only when no client exists and the restored bundle carries a RONG_TOKEN
        // string.
        if(RongIM.getInstance() == null)
            if (savedInstanceState.containsKey("RONG_TOKEN")) {
                connectRongIM(savedInstanceState.getString("RONG_TOKEN"));
            }
    }
	
	protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this Intent; handleIntent only swaps the
		// fragment, so the title from the earlier initConversation stays.
		setIntent(intent);
		handleIntent(intent);
	}
	
	/** 根据 Intent 中的参数或 Uri 路径选择要显示的 Fragment */
	private void handleIntent(Intent intent) {
		Fragment mFragment = null;
		try {
			// An explicit fragment class name in extra_fragment_content wins over any Uri routing.
			if (intent.getExtras() != null && intent.getExtras().containsKey("extra_fragment_content")) {				
				mFragment = Fragment.instantiate(RongActivity.this, intent.getExtras().getString("extra_fragment_content"));
			} else if (intent.getData() != null){
	            // Routes on the first path segment, so a path such as /conversation/private
	            // selects ConversationFragment.
	            boolean isPathSegmentFromPublicService = intent.getData().getPathSegments().get(0).equals("conversation");
	            if (isPathSegmentFromPublicService) {				
					mFragment = Fragment.instantiate(RongActivity.this, ConversationFragment.class.getCanonicalName());
	            } else {
					// A last segment of conversationlist opens the main message tab and returns
					// without placing a fragment.
					if (intent.getData().getLastPathSegment().equals("conversationlist")) {
						LinkRouter.openMainTab(context, LinkTargetType.MESSAGE, null);
						return ;
					}
					else {
						if (intent.getData().getPathSegments().get(0).equals("conversationsetting")) {
							mFragment = Fragment.instantiate(RongActivity.this, ConversationSettingFragment.class.getCanonicalName());
						} 
					    else if (intent.getData().getLastPathSegment().equals("conversationgrouplist")) {
							mFragment = Fragment.instantiate(RongActivity.this, ConversationGroupListFragment.class.getCanonicalName());
						}
					    else if (intent.getData().getPathSegments().get(0).equals("friend")) {
					        mFragment = Fragment.instantiate(RongActivity.this, FriendMultiChoiceFragment.class.getCanonicalName());
					    }
					}
	            }
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
		
		if (mFragment != null){			
			// Only BaseFragment instances are kept, because onResume forwards its resume call to
			// currentFragment.
			if (mFragment instanceof BaseFragment) {
				this.currentFragment = (BaseFragment) mFragment;
			}
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			// The container id is looked up by the name rc_content through the Res helper.
			transaction.replace(Res.getInstance(RongActivity.this).id("rc_content"), mFragment);
			transaction.commit();
		}
	
	}

	void connectRongIM(String rongToken) {
		// A non-cancelable dialog covers the screen while connect runs with a ConnectCallback
		// bound to this activity.
		loadingDialog = new LoadingDialog(RongActivity.this);
		loadingDialog.setCancelable(false);
		 loadingDialog.setText(Res.getInstance(RongActivity.this).string("connect_auto_reconnect"));
		 loadingDialog.show();
		 try {
			 RongIM.connect(rongToken, new ConnectCallback(this));
		 } catch (Exception e) {
			 // If connect throws synchronously, a ReconnectRunnable is posted on the main handler
			 // instead of failing silently.
			 handler.post(new ReconnectRunnable(this)); 
			 e.printStackTrace();
		 }
	}
	
    Handler handler;   
    LoadingDialog loadingDialog;

	/**
	 * 初始化 Conversation 会话类型
	 */    
	void initConversation() {       		
		// Defaults to a system conversation, so the blacklist query is skipped unless the Intent
		// proves otherwise.
		boolean isConversationSystem = true;
        String title = "聊天"; 
        GENDER friendGender = GENDER.GND_UNKNOW;
        targetId = "";

		Intent intent = this.getIntent();
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("PAGE")) {
			pageName = intent.getExtras().getString("PAGE");
		}
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("extra_title")) {
			title = intent.getExtras().getString("extra_title");
		}

		// A UIConversation parcel takes precedence over a rong Uri; any other parcelable type
		// under this key leaves the defaults unchanged.
		if (intent != null && intent.getExtras() != null && intent.getExtras().containsKey("extra_conversation")) {
			if (intent.getParcelableExtra("extra_conversation") instanceof UIConversation) {
				UIConversation conversation = (UIConversation) intent.getParcelableExtra("extra_conversation");
				isConversationSystem = RongIMClient.ConversationType.SYSTEM == conversation.getConversationType();
				targetId = conversation.getTargetId();			
			}
		} else if (intent != null && intent.getData() != null && intent.getData().getScheme().equals("rong")) {
			fromRongScheme = true;
			// A path ending in system, for example /conversation/system, marks a system
			// conversation.
			isConversationSystem = intent.getData().getPath().endsWith("system");
			targetId = intent.getData().getQueryParameter("targetId");
			final String roomId = targetId;
			// The connection check is posted one second later, only when a target exists and
			// RCloudContext already holds an IM client.
			if (!StringUtils.isEmpty(this.targetId) && RCloudContext.getInstance() != null && RCloudContext.getInstance().getRongIMClient() != null) {
	            handler.postDelayed(new ConnectCheckRunnable(RongActivity.this, roomId), 1000);
	        }
		}

		//判断是否为黑名单
		if(!StringUtils.isEmpty(targetId) && !isConversationSystem &&  RongIM.getInstance() != null){
			final String userId = targetId;
			try {
				RongIM.getInstance().getBlacklistStatus(targetId, new BlacklistStatusCallback(this, userId));
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
		//聊天对象为用户时才去缓存获取对方性别
		if(!StringUtils.isEmpty(targetId)){
			FriendsUserInfo friendInfo = null;
			// This fixed id reads ChatManager user 2; every other id is decrypted and parsed with
			// 0 as fallback, and only a positive result is looked up.
			if (targetId.equals("KEFU1429494545627")) { 
				ChatManager contactCache = ChatManager.getInstance();
				friendInfo = contactCache.getUserInfo(2);
			}
			else {
				try {
					int loginId = com.velraria.utils.StringUtils.parseIntValue(CryptoUtils.decrypt(targetId, "YOUR_DECRYPT_KEY"), 0);
					if (loginId > 0) {
						ChatManager contactCache = ChatManager.getInstance();
						friendInfo = contactCache.getUserInfo(loginId);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Nick and gender replace the defaults only when the cache has an entry; otherwise the
			// extra_title or default title stays.
			if (friendInfo != null) {
				title = friendInfo.nick;
				friendGender = friendInfo.gender;
			}
		}    
        
        if (friendGender.equals(GENDER.GND_MALE)) {
        	Drawable leftDrawable = context.getResources().getDrawable(R.drawable.ic_male_small_selected);
			// The drawable gets explicit bounds from its minimum size before it is handed to the
			// title view.
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
            navigationView.setTitleDrawables(leftDrawable, null, null, null);
        	// The leading space separates the gender icon from the nickname text.
        	title = " " + title;
        }
        else if (friendGender.equals(GENDER.GND_FEMALE)) {
        	Drawable leftDrawable = context.getResources().getDrawable(R.drawable.ic_female_small_selected);
			leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());	
        	navigationView.setTitleDrawables(leftDrawable, null, null, null);
        	title = " " + title;
        }
        else {
        	navigationView.setTitleDrawables(null, null, null, null);
        }

        navigationView.setTitle(title);
        // The content becomes visible only after the title is final, and handleIntent then fills
        // rc_content.
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        handleIntent(intent);
	}
	
	private static ActionBar findActionBar() {
		return null;
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
	    return true;
	}
	
	@Override
	protected void onResume() {
		LogUtils.d(LOG_TAG, "-----------onResume----------");
		PaoMoApplication.getInstance().setConnectedState(true, 50);

		 // While the client is still missing, a retry runnable is posted 100 ms after each resume.
		 if(RongIM.getInstance() == null){
			 handler.postDelayed(new RetryConnectRunnable(this), 100);
	     }
		 
		 // Lets the hosted BaseFragment react to the activity resuming.
		 if (currentFragment != null) {
			 currentFragment.onActivityResume();
		 }
		 
		super.onResume();
	}

	@Override
	protected void onDestroy() {
        // Mirrors the four registrations made in onCreate.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1087, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1089, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1090, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1091, this);		
		super.onDestroy();
	}
	

	@Override
	public void finish() {
        // For rong-scheme launches the condition reduces to MainActivity not running or the app
        // not connected; either case reopens the app by package name before this activity closes.
        if (fromRongScheme) {
            if (MainActivity.getInstance() == null || 
            		(MainActivity.getInstance() != null && !PaoMoApplication.getInstance().isConnected())) {
            	KeyboardUtils.openAppByPackageName(PaoMoApplication.getInstance().getPackageName(), null);
            }
        }
		super.finish();
	}
	
	@Override
	public void onBackPressed() {
		LogUtils.d(LOG_TAG, "----------onBackPressed----------");
		// With exactly one back-stack entry the activity finishes instead of popping that entry.
		if (getSupportFragmentManager().getBackStackEntryCount() == 1) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * bBlack true means the user is already blacklisted, so the message offers removal; false
	 * offers adding. The dialog cannot be dismissed by cancelling.
	 */
	DialogUtils.ConfirmDialogInfo createBlackOptDialogInfo(boolean bBlack, String userId) {
		LogUtils.d(LOG_TAG, "--- getBlackOptClickDialogInfo --- ");
		DialogUtils.ConfirmDialogInfo info = new BlackOptDialog(RongActivity.this, bBlack, userId);
		info.cancelable = false;
		if (!bBlack) {
			info.message = context.getString(R.string.im_set_user_to_blacklist_tips);
		} else {
			info.message = context.getString(R.string.im_cancel_user_from_blacklist_tips);
		}
		return info;
	}
	
	@Override
	public void handleUIEvent(Message aMsg) {
		LogUtils.d(LOG_TAG, "handleUIEvent:" + aMsg.obj);
		// 1087 reruns full setup, 1089 only rebuilds the title, and 1090 and 1091 set the right
		// button to the remove or add blacklist action.
		switch (aMsg.what) {
		case 1087:
			initConversation();
			break;
		case 1089:
			// Repeats the title and gender lookup of initConversation using the targetId stored at
			// that time, without touching the Intent or view visibility.
			String title = "聊天"; 
			GENDER friendGender = GENDER.GND_UNKNOW;
			//聊天对象为用户时才去缓存获取对方性别
			if(!StringUtils.isEmpty(targetId)){
				FriendsUserInfo friendInfo = null;
				if (targetId.equals("KEFU1429494545627")) {
					ChatManager contactCache = ChatManager.getInstance();
					friendInfo = contactCache.getUserInfo(2);
				}
				else {
					try {
						int loginId = com.velraria.utils.StringUtils.parseIntValue(CryptoUtils.decrypt(targetId, "YOUR_DECRYPT_KEY"), 0);
						if (loginId > 0) {
							ChatManager contactCache = ChatManager.getInstance();
							friendInfo = contactCache.getUserInfo(loginId);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (friendInfo != null) {
					title = friendInfo.nick;
					friendGender = friendInfo.gender;
				}
			}    
	        
	        if (friendGender.equals(GENDER.GND_MALE)) {
	        	Drawable leftDrawable = context.getResources().getDrawable(R.drawable.ic_male_small_selected);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());
	            navigationView.setTitleDrawables(leftDrawable, null, null, null);
	        	title = " " + title;
	        }
	        else if (friendGender.equals(GENDER.GND_FEMALE)) {
	        	Drawable leftDrawable = context.getResources().getDrawable(R.drawable.ic_female_small_selected);
				leftDrawable.setBounds(0, 0, leftDrawable.getMinimumWidth(), leftDrawable.getMinimumHeight());	
	        	navigationView.setTitleDrawables(leftDrawable, null, null, null);
	        	title = " " + title;
	        }
	        else {
	        	navigationView.setTitleDrawables(null, null, null, null);
	        }
	        
			navigationView.setTitle(title);
			break;
		case 1090: {
			// Button shows the cancel-blacklist text and gets a RemoveBlacklistClickListener bound
			// to this activity.
			navigationView.setRightButtonText(context.getString(R.string.im_cancel_user_from_blacklist));
			navigationView.showRightButton();
			final Object userId = aMsg.obj;
			navigationView.setRightButtonClickListener(new RemoveBlacklistClickListener(this)); 
		}
		break;
		case 1091: {
			// Button shows the set-blacklist text and gets an AddBlacklistClickListener bound to
			// this activity.
			navigationView.setRightButtonText(context.getString(R.string.im_set_user_to_blacklist));
			navigationView.showRightButton();
			final Object userId = aMsg.obj;
			navigationView.setRightButtonClickListener(new AddBlacklistClickListener(this)); 
		}
		break;
		}
	}

}
