/*
 * Shows the logged-in user's chat conversation list under a header of entry points: search, fans,
 * focus, workmates and hometown. Counts for the header come from AppPrefs. reloadConversations
 * fetches conversations from RongIM; its callback replaces the conversations field and posts
 * MSG_UPDATE_CONVERSATIONS to mHandler, which hands the list to the adapter. Reloads are started
 * by session-manager UI events registered in onCreate and removed in onDestroy, by Draft events on
 * the RongContext event bus, and by the long-press dialog. onResume asks UserManager for the
 * user's info and redraws the header counts, and event 1071 applies the quiet-hours settings to
 * RongIM.
 */
package com.obnoro.llb.activity.rongim2;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.BaseFragment;
import com.obnoro.llb.activity.FactoryUserListActivity;
import com.obnoro.llb.activity.HometownUserListActivity;
import com.obnoro.llb.activity.MyFansUserListActivity;
import com.obnoro.llb.activity.MyFocusUserListActivity;
import com.obnoro.llb.activity.PrivateSetHometownActivity;
import com.obnoro.llb.activity.SearchActivity;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.adapter.conversation.ConversationAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.model.FriendsUserInfo;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.velraria.utils.AppConfig;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;

import io.rong.imkit.RongContext;
import io.rong.imkit.RongIM;
import io.rong.imkit.model.Draft;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs as a BaseFragment, so activity calls go through getActivity() and the mContext it provides.
 * It receives session-manager events through the UIEventListener callbacks, and handleUIEvent
 * dispatches them by Message.what.
 */
public class HomeMsgListActivity extends BaseFragment implements UIEventListener {

	private static final String TAG = HomeMsgListActivity.class.getSimpleName();

	/**
	 * Message codes understood only by mHandler. MSG_NOTIFY_ADAPTER only redraws the rows, while
	 * MSG_UPDATE_CONVERSATIONS first rebinds the adapter to the current conversations list.
	 */
	private static final int MSG_NOTIFY_ADAPTER = 1100;
	private static final int MSG_UPDATE_CONVERSATIONS = 1109;

	private SecondNavigationTitleView titleView;

	/**
	 * 所有的聊天列表缓存
	 */
	private List<Conversation> conversations = new ArrayList<Conversation>();
	/**
	 * 所有的聊天列表展示adapter
	 */
	private ConversationAdapter conversationAdapter;
	/**
	 * 所有的聊天列表ListView
	 */
	private ListView mListView;
	/**
	 * 聊天列表上头的几个常用分组入口
	 */
	private View mHeaderView;
	/**
	 * 我的粉丝入口的提示信息
	 */
	private TextView fansHintView;
	/**
	 * 我的关注入口的提示信息
	 */
	private TextView focusHintView;
	/**
	 * 工友圈入口的提示信息
	 */
	private TextView workmateHintView;
	/**
	 * 老乡圈入口的提示信息
	 */
	private TextView hometownHintView;
	/**
	 * 跟用户统计使用
	 */
	private String imei = null;
	/**
	 * 连接状态提示view
	 */
	private TextView connectionStateView;
	/**
	 * 登录用户
	 */
	private LoginAccount loginAccount;
	/**
	 * 消息免打扰处理类
	 */
	private UserManager quietHoursManager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_msg_list2);

		// Registers for five event codes, which are exactly the codes handleUIEvent switches on.
		// onDestroy removes the same five codes, so any code added here must also be removed
		// there.
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1088, this);
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1018, this);
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1074, this);
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1071, this);
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1090, this);
		loginAccount = AccountManager.getLoginAccount();
		imei = AccountManager.getTerminal().getImei();
		initView();
		// When no RongIM instance exists yet, the static rongTokenRetryCount is reset to 0 before
		// requestRongToken is called. updateNotificationSetting repeats the same sequence.
		if (RongIM.getInstance() == null) { // 重新初始化融云
			PaoMoApplication.getInstance();
			PaoMoApplication.rongTokenRetryCount = 0;
			PaoMoApplication.getInstance().requestRongToken();
		}
		quietHoursManager = UserManager.getInstance();
		// Subscribes to the RongContext event bus so that onEventMainThread(Draft) is delivered to
		// this object. onDestroy unregisters it.
		RongContext.getInstance().getEventBus().register(this);
	}

	protected void initData() {
	}

	/**
	 * Built without an explicit Looper, so it is bound to the looper of the thread that constructs
	 * the fragment. Results from the reloadConversations callback reach the adapter through it.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_NOTIFY_ADAPTER:
				conversationAdapter.notifyDataSetChanged();
				break;
			// The adapter gets the whole list that reloadConversations just stored, so a reload
			// replaces the rows rather than merging them.
			case MSG_UPDATE_CONVERSATIONS:
				//	更新会话列表UI
				conversationAdapter.setData(conversations);
				conversationAdapter.notifyDataSetChanged();
				break;
			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	/**
	 * Called through the event bus when a draft changes. It reloads the list and also posts
	 * message 1018 to the application's main handler.
	 */
	public void onEventMainThread(Draft draft) {
		reloadConversations();
		Message msg = PaoMoApplication.getInstance().getMainHandler()
				.obtainMessage(1018);
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}

	@Override
	public void onDestroy() {
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1088, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1018, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1074, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1071, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1090, this);
		// Unregisters from the event bus before super.onDestroy so that no Draft event is
		// delivered to a destroyed fragment.
		RongContext.getInstance().getEventBus().unregister(this);
		super.onDestroy();
	}

	@Override
	public int getLayoutId() {
		// Returns 0 because onCreate sets the layout itself with setContentView.
		return 0;
	}

	@Override
	public int getMenuId() {
		return 0;
	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.im_page_title));
		titleView.setBackButtonVisible(false);
		mHeaderView = LayoutInflater.from(mContext).inflate(
				R.layout.activity_home_msg_list_header, null);
		connectionStateView = (TextView) findViewById(R.id.tv_connected_state);
		mListView = (ListView) findViewById(R.id.list_conversation);
		// The header is added before setAdapter, which older Android versions require. It occupies
		// list position 0, so both item listeners subtract one to reach a conversation index.
		mListView.addHeaderView(mHeaderView);
		conversationAdapter = new ConversationAdapter(mContext, false);
		mListView.setAdapter(conversationAdapter);

		fansHintView = (TextView) mHeaderView
				.findViewById(R.id.fans_item_content_hint);
		// Every hint starts invisible. refreshHeaderCounts then shows only those whose stored
		// count is above zero.
		fansHintView.setVisibility(View.INVISIBLE);
		focusHintView = (TextView) mHeaderView
				.findViewById(R.id.focus_item_content_hint);
		focusHintView.setVisibility(View.INVISIBLE);
		workmateHintView = (TextView) mHeaderView
				.findViewById(R.id.workmate_item_content_hint);
		workmateHintView.setVisibility(View.INVISIBLE);
		hometownHintView = (TextView) mHeaderView
				.findViewById(R.id.laoxiang_item_content_hint);
		hometownHintView.setVisibility(View.INVISIBLE);
		refreshHeaderCounts();

		mHeaderView.findViewById(R.id.workmate_item_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 已绑定工厂时进入工友列表，否则去选择工厂
						if (AccountManager.getLoginAccount().getFactoryId() != 0
								&& !TextUtils.isEmpty(AccountManager
										.getLoginAccount().getFactoryName())) {
							// The stat request runs on a new thread because Android forbids
							// network I/O on the main thread. The request is fire-and-forget, and
							// the list screen opens without waiting for it.
							new Thread() {
								@Override
								public void run() {
									// The body has the form u=<uin>&i=<code>&t=1&d=<imei>. Only
									// the i code differs between the four header entries:
									// 2000010001 here, then 2000010002, 2000010003 and 2000010004.
									String sendStr = "u="
											+ AccountManager
													.getLoginAccount()
													.getUin()
											+ "&i=2000010001&t=1&d=" + imei;
									HttpPoster.postRequest(AppConfig.SHAREURL
											+ "getEvent", sendStr);
								}
							}.start();
							Intent intent = new Intent(mContext,
									FactoryUserListActivity.class);
							intent.putExtra("fromSource", "HomeMsg");
							getActivity().startActivity(intent);
						} else {
							// The branch that redirects the user is reported as an analytics event
							// and mirrored to the pao_stat log tag.
							MobclickAgent.onEvent(mContext, "20033004");
							LogUtils.v("pao_stat", TAG + " report 20033004");
							Intent intent = new Intent(mContext,
									SearchPoiActivity.class);
							if (AccountManager.getLoginAccount() != null
									&& !TextUtils.isEmpty(AccountManager
											.getLoginAccount()
											.getFactoryName())) {
							}
							// Starts SearchPoiActivity with the update flag false and
							// AFTER_SET_AREA_EXTRA_KEY set to 2.
							intent.putExtra(
									"com.obnoro.llb.searchpoiactivity.update",
									false);
							intent.putExtra(SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY, 2);
							mContext.startActivity(intent);
						}
					}
				});
		mHeaderView.findViewById(R.id.laoxiang_item_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// 未设置家乡时先去设置家乡
						if (TextUtils.isEmpty(AccountManager.getLoginAccount()
								.getHometownCode())
								|| TextUtils.isEmpty(AccountManager
										.getLoginAccount().getHometownName())) {
							MobclickAgent.onEvent(mContext, "20033003");
							LogUtils.v("pao_stat",  TAG + " report 20033003");
							Intent intent = new Intent(mContext,
									PrivateSetHometownActivity.class);
							intent.putExtra(
									PrivateSetHometownActivity.forwardTargetExtra, 2);
							mContext.startActivity(intent);
						} else {
							new Thread() {
								@Override
								public void run() {
									String sendStr = "u="
											+ AccountManager
													.getLoginAccount()
													.getUin()
											+ "&i=2000010002&t=1&d=" + imei;
									HttpPoster.postRequest(AppConfig.SHAREURL
											+ "getEvent", sendStr);
								}
							}.start();
							Intent intent = new Intent(mContext,
									HometownUserListActivity.class);
							intent.putExtra("fromSource", "HomeMsg");
							getActivity().startActivity(intent);

						}
					}
				});
		mHeaderView.findViewById(R.id.focus_item_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Focus and fans have no precondition: each posts its stat request and
						// opens its list at once.
						new Thread() {
							@Override
							public void run() {
								String sendStr = "u="
										+ AccountManager.getLoginAccount()
												.getUin()
										+ "&i=2000010003&t=1&d=" + imei;
								HttpPoster.postRequest(
										AppConfig.SHAREURL + "getEvent",
										sendStr);
							}
						}.start();
						Intent intent = new Intent(mContext,
								MyFocusUserListActivity.class);
						getActivity().startActivity(intent);
					}
				});
		mHeaderView.findViewById(R.id.fans_item_layout).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new Thread() {
							@Override
							public void run() {
								String sendStr = "u="
										+ AccountManager.getLoginAccount()
												.getUin()
										+ "&i=2000010004&t=1&d=" + imei;
								HttpPoster.postRequest(
										AppConfig.SHAREURL + "getEvent",
										sendStr);
							}
						}.start();
						Intent intent = new Intent(mContext,
								MyFansUserListActivity.class);
						getActivity().startActivity(intent);
					}
				});

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing happens while RongIM has no instance, and taps on the header at position
				// 0 are ignored as well.
				if (RongIM.getInstance() != null) {
					LogUtils.i("test", "位置" + position);
					// 第0项是列表头
					if (position >= 1) {
						// The row maps to the conversation at position - 1; for example, a tap at
						// position 3 opens conversations.get(2). The chat opens only if
						// getFriendUserInfo resolves a user; otherwise the tap does nothing.
						FriendsUserInfo userInfo = getFriendUserInfo(conversations
								.get(position - 1).getTargetId());
						if (userInfo != null) {
							// The RongIM user cache is updated with the local nick and avatar
							// before the chat starts, so the chat uses those values for this
							// targetId.
							UserInfo mUserInfo = new UserInfo(conversations
									.get(position - 1).getTargetId(),
									userInfo.nick, Uri.parse(userInfo.headPortrait));
							// 刷新融云的用户信息缓存
							RongIM.getInstance().refreshUserInfoCache(mUserInfo);
							LogUtils.i("test", "targetid:"
									+ conversations.get(position - 1)
											.getTargetId());
							RongIM.getInstance().startPrivateChat(
									mContext,
									conversations.get(position - 1)
											.getTargetId(), userInfo.nick);
						}
					}
				}
			}
		});

		mListView
				.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
							View view, int position, long id) {
						// Returns true only for conversation rows. That consumes the long press,
						// so Android does not also deliver a normal click. The header row returns
						// false.
						boolean isHandler = false;
						if (position >= 1) {
							int conversationPos = position - 1;
							Conversation conversation = conversationAdapter
									.getConversation(conversationPos);
							String title = "";
							if (conversation != null) {
								// The dialog title is the friend's nick when one resolves, "提示"
								// when it does not, and empty when the adapter has no conversation
								// at that index. buildLongClickDialog later replaces an empty
								// title with a string resource.
								title = getFriendUserInfo(conversation
										.getTargetId()) != null ? getFriendUserInfo(
										conversation.getTargetId()).nick
										: "提示";
							}
							CharSequence[] items = new CharSequence[2];
							// The first item's label depends on the current top flag, and
							// selecting it in the dialog toggles that flag.
							if (!conversation.isTop()) {
								items[0] = getActivity().getString(
										R.string.dialog_converastion_istop);
							} else {
								items[0] = getActivity()
										.getString(
												R.string.dialog_converastion_istop_cancel);
							}
							items[1] = getActivity()
									.getString(
											R.string.dialog_converastion_remove);
							// Passes the adapter index without the header offset, so "remove"
							// deletes the same row that was pressed.
							DialogUtils.ListDialogInfo dInfo = buildLongClickDialog(
									title, items, conversation, conversationPos);
							DialogUtils.showListDialog(dInfo);
							isHandler = true;
						}
						return isHandler;
					}
				});
		mHeaderView.findViewById(R.id.msg_search_rl).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
							Intent intent = new Intent();
							intent.setClass(mContext, SearchActivity.class);
							mContext.startActivity(intent);
					}
				});
	}

	/**
	 * 根据会话的targetId获取用户信息，targetId为加密后的uin
	 * @param uin
	 * @return
	 */
	private final FriendsUserInfo getFriendUserInfo(String uin) {
		// One fixed targetId string is mapped to user 2 without decryption. Every other targetId
		// is decrypted and parsed as an int, with 0 as the default, and then looked up in
		// ChatManager.
		FriendsUserInfo friendsUserInfo = null;
		if (uin.equals("KEFU1429494545627")) {
			friendsUserInfo = ChatManager.getInstance().getUserInfo(2);
		} else {
			try {
				int targetId = StringUtils.parseIntValue(CryptoUtils.decrypt(
								uin, "<TARGET_ID_KEY>"),
						0);
				friendsUserInfo = ChatManager.getInstance().getUserInfo(
						targetId);
			} catch (Throwable e) {
				LogUtils.w(TAG, "getFriendsUserInfo(" + uin + ") error", e);
			}
		}
		return friendsUserInfo;
	}

	/**
	 * 长按会话列表之后显示的dialog
	 * @param topTitle :dialog上面显示的用户nick
	 * @param items :菜单项(置顶和移除)
	 * @return
	 */
	private DialogUtils.ListDialogInfo buildLongClickDialog(String topTitle,
			final CharSequence[] items, final Conversation conversation,
			final int position) {
		LogUtils.d(TAG, "--- getOnItemLongClickDialogInfo --- ");
		DialogUtils.ListDialogInfo dInfo = new DialogUtils.ListDialogInfo() {
			@Override
			public void onItemSelected(DialogInterface dialog, int arrPos, String str) {
				// A null conversation or an empty targetId just closes the dialog, so neither
				// action runs.
				if (conversation == null) {
					dialog.dismiss();
					return;
				}
				String targetId = conversation.getTargetId();

				if (TextUtils.isEmpty(targetId)) {
					dialog.dismiss();
					return;
				}

				switch (arrPos) {
				// Item 0 sends the inverse of isTop() to RongIM and then reloads the whole list,
				// so the order reflects the new top state.
				case 0:
					// 置顶或取消置顶
					RongIM.getInstance()
							.setConversationToTop(
									conversation.getConversationType(),
									targetId,
									conversation.isTop() ? false : true);
					reloadConversations();
					break;
				case 1:
					if (conversation != null && !TextUtils.isEmpty(targetId)) {
						// 移除此会话
						RongIM.getInstance().removeConversation(
								conversation.getConversationType(), targetId);
						conversationAdapter.remove(position);
						conversationAdapter.notifyDataSetChanged();
					}
					break;

				default:
					break;
				}
				dialog.dismiss();
			}

			@Override
			public boolean customizeWindow(Window window) {
				WindowManager.LayoutParams lp = window.getAttributes();
				// The dialog width is the screen width minus 100 dp. For example, on a 1080 px
				// screen where 100 dp converts to 300 px, the dialog is 780 px wide.
				lp.width = ScreenUtils.getScreenWidth()
						- ScreenUtils.dip2px(getActivity(), 100.0F);
				window.setAttributes(lp);
				window.setGravity(Gravity.CENTER);
				window.setWindowAnimations(android.R.style.Animation_Dialog);
				return true;
			}
		};
		// Back dismisses the dialog but a touch outside does not, so a stray tap cannot close it.
		dInfo.cancelable = true;
		dInfo.canceledOnTouchOutside = false;
		dInfo.message = TextUtils.isEmpty(topTitle) ? getResources().getString(
				R.string.dialog_title_info) : topTitle;
		dInfo.items = items;
		return dInfo;
	}

	@Override
	public void onConnectionChanged(boolean isConnected) {
		// Posts message 1018 to the application's main handler whether isConnected is true or
		// false.
		Message msg = PaoMoApplication.getInstance().getMainHandler()
				.obtainMessage(1018);
		PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
	}
	
	@Override
    public void onConnectSuccess() {
		
	}
	
	@Override
    public void onConnectFailed() {
		
	}
	
	@Override
    public void onConnecting() {
		
	}

	// 获取会话列表，并下载会话成员的昵称
	public void reloadConversations() {
		// Requires a non-null RongIM.getInstance(). When the fetch fails, onError does nothing and
		// the list keeps its previous contents.
		RongIM.getInstance().getConversationList(
				new RongIMClient.ResultCallback<List<Conversation>>() {

					@Override
					public void onError(RongIMClient.ErrorCode arg0) {
					}

					@Override
					public void onSuccess(List<Conversation> curConversations) {
						if (curConversations != null) {
							// 解析会话列表的成员Uin
							List<Integer> downloadUinList = new ArrayList<Integer>();
							if (curConversations.size() > 0) {
								for (Conversation conversation : curConversations) {
									try {
										// Each targetId is decrypted to a user id. Ids that parse
										// to 0 or below are skipped, and if decryption throws,
										// that conversation is skipped and the loop continues.
										int targetId = StringUtils.parseIntValue(
														CryptoUtils.decrypt(
																conversation.getTargetId(),
																"<TARGET_ID_KEY>"),
														0);
										if (targetId > 0) {
											downloadUinList.add(targetId);
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							// Users 1 and 2 are always added, so requestNicks runs even when there
							// are no conversations. The list is not de-duplicated, so an id can
							// appear twice.
							downloadUinList.add(1);
							downloadUinList.add(2);
							if (downloadUinList.size() > 0) {
							LogUtils.d(
											TAG,
											"initConversationListNicks, downloadUinList.size()="
													+ (downloadUinList == null ? "null"
															: downloadUinList
																	.size()));
								ChatManager.getInstance().requestNicks(
										downloadUinList);
							}
						} else {
							// A null result becomes an empty list, so the adapter is cleared
							// instead of keeping stale rows.
							curConversations = new ArrayList<Conversation>();
						}
						
						// The field is replaced on the callback's thread, and the adapter only
						// sees the new list once mHandler handles MSG_UPDATE_CONVERSATIONS.
						conversations = curConversations;
						mHandler.sendEmptyMessage(MSG_UPDATE_CONVERSATIONS);
						}
		});
	
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		switch (msg.what) {
			// Event 1018 breaks out of the switch to reach the reload at the end of the method.
			// Cases 1071, 1074 and 1090 return before it.
			case 1018:
				break;
			case 1071:
				// msg.obj must be a Boolean. Quiet hours are reapplied only when it is true.
				if ((Boolean) msg.obj) {
					updateNotificationSetting();
				}
				return;
			case 1074:
				UserInformation userinfo = (UserInformation)(msg.obj);
				LoginAccount myAccount = AccountManager.getLoginAccount();

				/**
				 * 返回的是当前登录用户自己的信息时，更新关注，粉丝，老乡，工友圈的数目
				 */
				if (userinfo != null && myAccount != null && userinfo.getUid() == myAccount.getUin()) {
					AppPrefs.getInstance().setUserMyFocusNum(userinfo.getFocusUserNum());
					AppPrefs.getInstance().setUserMyFansNum(userinfo.getFansUserNum());
					AppPrefs.getInstance().setUserHomeNum(userinfo.getHomeNum());
					AppPrefs.getInstance().setUserColleagueNum(userinfo.getEmpNum());
				}
				refreshHeaderCounts();
				return;
			case 1088:
				LogUtils.d(TAG, "handleUIEvent, receive rong im connect sucess...");
				reloadConversations();
				if(RongIM.getInstance() != null){  
				}
				break;
			case 1090:
				// Event 1090 only redraws the current rows; it does not fetch again.
				conversationAdapter.notifyDataSetChanged();
				return;
			default:
				return;
		}
		//		刷新融云会话列表
		reloadConversations();
	}
	
	private void refreshHeaderCounts() {
		int focusNum = AppPrefs.getInstance().getUserMyFocusNum();
		int fansNum = AppPrefs.getInstance().getUserMyFansNum();
		int empNum = AppPrefs.getInstance().getUserColleagueNum();
		int homeNum = AppPrefs.getInstance().getUserHomeNum();
		// A count is shown only when it is greater than zero. For example, fansNum 0 hides the
		// fans hint while focusNum 5 shows "5". INVISIBLE keeps the hint's layout space, so the
		// header does not shift.
		if (fansNum > 0) {
			fansHintView.setVisibility(View.VISIBLE);
			fansHintView.setText(String.valueOf(fansNum));
		} else {
			fansHintView.setVisibility(View.INVISIBLE);
		}
		if (focusNum > 0) {
			focusHintView.setVisibility(View.VISIBLE);
			focusHintView.setText(String.valueOf(focusNum));
		} else {
			focusHintView.setVisibility(View.INVISIBLE);
		}
		if (empNum > 0) {
			workmateHintView.setVisibility(View.VISIBLE);
			workmateHintView.setText(String.valueOf(empNum));
		} else {
			workmateHintView.setVisibility(View.INVISIBLE);
		}
		if (homeNum > 0) {
			hometownHintView.setVisibility(View.VISIBLE);
			hometownHintView.setText(String.valueOf(homeNum));
		} else {
			hometownHintView.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Each resume requests the current user's info and redraws the header from the stored
		// counts.
		refreshNotificationSettings();
		refreshHeaderCounts();
	}

	private void refreshNotificationSettings() { // 刷新当前用户信息
		if (loginAccount != null) {
			UserManager userManager = UserManager.getInstance();
			userManager.getUserInfo((int) loginAccount.getUin());
		}
	}

	/**
	 * 更新免打扰通知设置。
	 */
	private void updateNotificationSetting() {
		RongIM rongIM = RongIM.getInstance();
		if (rongIM == null) { // 重新初始化融云
			PaoMoApplication.getInstance();
			PaoMoApplication.rongTokenRetryCount = 0;
			PaoMoApplication.getInstance().requestRongToken();
		} else {
			// When push is not allowed, quiet hours start at 00:00:01 and last 24*60-1 = 1439
			// minutes, which leaves only the last minute of the day outside them.
			if (!quietHoursManager.isPushAllowed()) { // 没有勾选接收推送消息
				try {
					rongIM.setNotificationQuietHours("00:00:01",
							(24 * 60) - 1, newQuietHoursCallback());
				} catch (Exception e) {
					LogUtils.e(TAG, "setConversationNotificationQuietHours error : " + e.getMessage());
					e.printStackTrace();
				}
				return;
			}
			// Whether or not isNotDisturb is set, the result is the same here: quiet hours are
			// removed. Only the logged message text differs.
			if (quietHoursManager.isNotDisturb()) { // 免打扰勾选
				try {
					rongIM.removeNotificationQuietHours(newQuietHoursCallback());
				} catch (Exception e) {
					LogUtils.e(TAG, "setConversationNotificationQuietHours error : " + e.getMessage());
					e.printStackTrace();
				}
				return;
			}
			try { // 都没有设置就移除免打扰设置
				rongIM.removeNotificationQuietHours(newQuietHoursCallback());
			} catch (Exception e) {
				LogUtils.e(TAG, "removeConversationNotificationQuietHours error : " + e.getMessage());
				e.printStackTrace();
			}
		}
	}

	/**
	 * 返回一个只打印设置免打扰结果的callback。
	 */
	private RongIMClient.OperationCallback newQuietHoursCallback() {
		// The callback only logs the outcome, so a failed quiet-hours change is not retried or
		// shown to the user.
		return new RongIMClient.OperationCallback() {

			@Override
			public void onSuccess() {
				LogUtils.i("test", "设置免打扰成功");
			}

			@Override
			public void onError(RongIMClient.ErrorCode arg0) {
				LogUtils.i("test", "设置免打扰失败");
			}
		};
	}

	protected void updateConnectionState(final int status) {

		// Returns early when the fragment is not attached, since there is no activity whose views
		// could be updated.
		if (getActivity() == null)
			return;
		
		Runnable run = new Runnable() {

			@Override
			public void run() {
				// Status 0 hides the banner, and 1, -9, 6 and -1 each show a fixed text. Any other
				// status leaves the banner unchanged.
				switch (status) {
				case 1:
					connectionStateView.setText("网络不可用");
					connectionStateView.setVisibility(View.VISIBLE);
					break;
				case 0:
					connectionStateView.setVisibility(View.GONE);
					break;
				case -9:
					connectionStateView.setText("网络连接有点问题");
					connectionStateView.setVisibility(View.VISIBLE);
					break;
				case 6:
					connectionStateView.setText("你的账号在其他地方登陆");
					connectionStateView.setVisibility(View.VISIBLE);
					break;
				case -1:
					connectionStateView.setText("未知错误");
					connectionStateView.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}
		};
		
		// 不在主线程时切换到主线程执行
		if(Looper.myLooper() == Looper.getMainLooper()){
			run.run();
		} else{
			ThreadUtils.createHandler("homeMsgList").post(run);
		}
	}
}
