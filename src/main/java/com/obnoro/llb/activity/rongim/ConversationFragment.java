package com.obnoro.llb.activity.rongim;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.adapter.chat.ChatAdapterListeners.OnMessageActionListener;
import com.obnoro.llb.adapter.chat.ChatAdapterListeners.OnMessageViewListener;
import com.obnoro.llb.adapter.chat.MessageListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.manager.DataManager;
import com.obnoro.llb.model.rongim.UIMessage;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.rongim.ConversationMessageBar;
import com.obnoro.llb.view.rongim.ConversationMessageBar.OnMessageBarListener;
import com.obnoro.llb.view.rongim.ConversationMessageBar.OnRichIconClickListener;

import de.greenrobot.event.EventBus;

import io.rong.imkit.RCloudContext;
import io.rong.imkit.Res;
import io.rong.imkit.RongIM;
import io.rong.imkit.common.IVoiceHandler;
import io.rong.imkit.common.MessageContext;
import io.rong.imkit.common.RongConst;
import io.rong.imkit.common.RongConst.BROADCAST;
import io.rong.imkit.data.DBHelper;
import io.rong.imkit.model.UIConversation;
import io.rong.imkit.model.UIDiscussion;
import io.rong.imkit.model.UIUserInfo;
import io.rong.imkit.utils.HighLightUtils;
import io.rong.imkit.utils.Util;
import io.rong.imkit.view.CoverFrameLayout;
import io.rong.imkit.view.CoverFrameLayout.OnTriggeredTouchListener;
import io.rong.imkit.view.LoadingDialog;
import io.rong.imkit.view.PullDownRefreshListView;
import io.rong.imkit.view.PullDownRefreshListView.OnRefreshListener;
import io.rong.imkit.view.SelectDialog;
import io.rong.imkit.view.VoiceCoverView;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConversationType;
import io.rong.imlib.RongIMClient.DiscussionNotificationMessage;
import io.rong.imlib.RongIMClient.MessageDirection;
import io.rong.imlib.RongIMClient.SendMessageCallback;
import io.rong.imlib.RongIMClient.SentStatus;
import io.rong.imlib.RongIMClient.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.LocationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment implements the touch, message-bar, adapter, refresh and UI-event listener
 * interfaces itself, so each of those widgets calls straight back into methods of this one object.
 */
public class ConversationFragment extends BaseConversationFragment implements
		OnTouchListener, OnMessageActionListener, OnMessageViewListener,
		UIEventListener, OnMessageBarListener, OnRichIconClickListener,
		OnTriggeredTouchListener, OnRefreshListener {
	public static final String TAG = ConversationFragment.class.getSimpleName();

	/**
	 * Holds the displayed messages with the newest at the end, because handleMessage case 102
	 * appends and compares against the last item. It is null until setupAdapter runs and again
	 * after onDestroy.
	 */
	MessageListAdapter adapter;

	PullDownRefreshListView listView;
	TextView connectStateView;

	/**
	 * Set by reverseMessages to the id of the element that ends up first after reversing, which is
	 * the last element of the list passed in.
	 */
	int lastMessageId;

	ConversationMessageBar messageBar;
	ImageView settingsButton;

	UIConversation conversation;

	/**
	 * windowManager and floatContainer are only read in onDestroy, which removes the container
	 * when both are set.
	 */
	LayoutInflater layoutInflater = null;
	ViewGroup floatContainer = null;
	WindowManager windowManager = null;

	boolean pendingLoad = false;

	TextView disabledView;

	/**
	 * Filled from the "PAGE" extra of the launching intent in onCreate and stays empty otherwise.
	 */
	private String pageName = "";

	/**
	 * 发送图片消息时记录的目标id
	 */
	List<String> imageTargetIds = new ArrayList<String>();

	/** 历史消息分页大小 */
	public static final int PAGE_SIZE = 10;

	/** 客服小键盘顶部menu */
	View customerMenu;

	/** 是否有更多消息记录 */
	boolean hasMore = true;

	/** 未读消息数目 */
	int unreadCount = 0;

	/** 正在发送消息 */
	private boolean sending = false;

	/** 正在创建聊天室 */
	boolean creatingChatRoom = false;

	private LoadingDialog loadingDialog;

	/**
	 * Created in onCreate with the activity's cache directory. It is shared by the adapter's
	 * MessageContext and the voice cover view, and onPause stops both recording and playback.
	 */
	private IVoiceHandler voiceHandler;

	private CoverFrameLayout coverLayout;
	VoiceCoverView voiceCoverView;

	View toggleView;

	boolean isReady = true;

	/**
	 * Back-key handling attached to the root view, the message edit text and the expression icon.
	 * Only ACTION_DOWN is consumed. The first press closes an open extend panel. Otherwise the
	 * activity finishes, and the draft is saved only if the IM context, the database helper and
	 * the client all exist, because saveConversationDraft uses all three.
	 */
	private View.OnKeyListener keyListener = new OnKeyListener() {

		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (messageBar.isExtendPanelShown()) {
						messageBar.hideExtendPanel();
						return true;
					}

					// Any of these singletons may be missing, for example after the process was
					// recreated. The user is then asked to restart instead of saving a draft
					// through a null client.
					if (RCloudContext.getInstance() == null
							|| DBHelper.getInstance() == null
							|| RCloudContext.getInstance().getRongIMClient() == null) {
						ToastUtils
								.showShortToast(getActivity().getString(
										R.string.re_start_app));
						getActivity().finish();
					} else {
						saveConversationDraft();
						getActivity().finish();
					}
					return true;
				}
			}
			return false;
		}
	};

	/**
	 * Cleared in onDestroy with removeCallbacksAndMessages(null) so that no queued work runs
	 * against the nulled fields.
	 */
	Handler handler = new ConversationHandler(this);

	/**
	 * 清除通知并刷新当前会话
	 */
	@Override
	public final void refreshConversation() {
		// Clears system notifications and the counters the kit keeps for them, then marks this
		// conversation's target as current.
		if (RCloudContext.getInstance() != null) {
			RCloudContext.getInstance().getRongIMClient()
					.clearNotifications();
			RCloudContext.getInstance().setNotificationNewMessageCount(0);
			RCloudContext.getInstance().clearNotificationUserIdList();
		}

		if (conversation != null && !TextUtils.isEmpty(conversation.getTargetId()))
			setCurrentTarget(conversation.getTargetId());

		if (messageBar != null && messageBar.isExtendPanelShown()) {

			// Posts the panel reset three times, at 200, 400 and 600 ms, and only while the extend
			// panel is open.
			for (int i = 1; i <= 3; i++) {
				getUiHandler().postDelayed(new PanelResetTask(this), i * 200);
			}
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers with EventBus and for session UI events 1090 and 1091, which handleUIEvent
		// receives. onDestroy removes exactly these three registrations, so any change here must
		// be mirrored there.
		EventBus.getDefault().register(this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1090, this);
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1091, this);
		voiceHandler = new IVoiceHandler.VoiceHandler(getActivity(),
				getActivity().getCacheDir());

		Intent intent = getActivity().getIntent();
		if (intent != null) {

			if (intent != null && intent.getExtras() != null
					&& intent.getExtras().containsKey("PAGE")) {
				pageName = intent.getExtras().getString("PAGE");
			}

			if (intent.getData() != null
					&& intent.getData().getScheme().equals("rong")) {
				initConversationFromUri(intent);
			} else {
				conversation = (UIConversation) intent
						.getParcelableExtra("extra_conversation");
			}
			if ((conversation != null)
					&& (!TextUtils.isEmpty(conversation.getTargetId()))) {
				setCurrentTarget(conversation.getTargetId());
			}
		}

		// Reports analytics event 20031 and records the numeric chat target, which is 0 whenever
		// getTargetNumericId cannot decrypt or parse the target id.
		if (RCloudContext.getInstance() != null) {
			MobclickAgent.onEvent(mContext,
					"20031");
			LogUtils.i("pao_stat", TAG + " report " + "20031");
			int tarId = getTargetNumericId();
			DataManager.getInstance().setChatTarget(tarId);
		}
	}

	/**
	 * 根据 rong:// 链接初始化会话
	 */
	private final void initConversationFromUri(Intent intent) {
		// Builds a fresh conversation from the query parameters targetId, targetIds, delimiter and
		// title. The type comes from the last path segment upper-cased, so ".../private" becomes
		// PRIVATE. Enum valueOf throws IllegalArgumentException for a segment that names no
		// constant.
		conversation = new UIConversation();
		String targetId = intent.getData().getQueryParameter(
				"targetId");
		String targetIds = intent.getData().getQueryParameter(
				"targetIds");
		String delimiter = intent.getData().getQueryParameter(
				"delimiter");
		conversation.setConversationTitle(intent.getData()
				.getQueryParameter("title"));
		ConversationType type = ConversationType.valueOf(intent
				.getData().getLastPathSegment().toUpperCase());

		// Customer-service conversations always replace any title from the URI with the kit's own
		// string.
		if (type != null
				&& type == ConversationType.CUSTOMER_SERVICE) {
			conversation.setConversationTitle(getString(
					Res.getInstance(getActivity()).string(
							"notification_custom_service")));
		}

		if (type == null)
			type = ConversationType.PRIVATE;

		conversation.setConversationType(type);
		// With no single targetId, the only supported case is a discussion with both targetIds and
		// delimiter present. Any other combination returns with no target set.
		if (TextUtils.isEmpty(targetId)) {
			if (TextUtils.isEmpty(targetIds)
					|| TextUtils.isEmpty(delimiter))
				return;
			if (type != ConversationType.DISCUSSION)
				return;
			// String.split treats the delimiter as a regular expression. For example, targetIds
			// "a,b,c" with delimiter "," yields the ids a, b and c, which go into the
			// create-discussion broadcast.
			String[] ds = targetIds.split(delimiter);
			Intent actionIntent = new Intent(
					BROADCAST.ACTION_DISCUSSION_CREATE);
			ArrayList<String> idArray = new ArrayList<String>();
			for (String id : ds) {
				idArray.add(id);
			}
			actionIntent.putStringArrayListExtra(
					"multi_talk_id_array", idArray);
			actionIntent.putExtra("multi_talk_name", conversation
					.getConversationTitle());
			// The loading dialog is dismissed later by handleMessage cases 1101, 1105 or 1106.
			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setText(getString(Res
					.getInstance(getActivity()).string(
							"discussion_create_loading_title")));
			loadingDialog.show();
			sendActionWithCallback(actionIntent, new DiscussionCreateCallback(this));

		} else {
			conversation.setTargetId(targetId);

			// Chat rooms must be joined before use. enterChatRoom delays the join, and onDestroy
			// quits the room.
			if (type == ConversationType.CHATROOM) {
				LogUtils.d(TAG, "ConversationType.CHATROOM--------enterChatroom");
				enterChatRoom(targetId);
			}

		}
		if ((conversation != null)
				&& (!TextUtils.isEmpty(conversation.getTargetId()))) {
			setCurrentTarget(conversation.getTargetId());
		}
	}

	/**
	 * 聊天室创建
	 * 
	 * @param roomId
	 */
	private void enterChatRoom(final String roomId) {

		// Marks the room as being created, shows a loading dialog and posts the join task with a
		// one-second delay. Nothing happens at all if the RongIM instance is missing.
		if (RongIM.getInstance() != null) {
			creatingChatRoom = true;

			loadingDialog = new LoadingDialog(getActivity());
			loadingDialog.setText(getString(Res.getInstance(getActivity())
					.string("rc_create_chatroom_notice")));
			loadingDialog.show();

			getUiHandler().postDelayed(new JoinChatRoomTask(this, roomId), 1000);
		}
	}

	/**
	 * 聊天室退出
	 */
	private static void quitChatRoom(String roomId) {
		// Quits with a null callback, so the result is ignored. It is called from onDestroy for
		// CHATROOM conversations.
		if (RongIM.getInstance() != null) {
			RongIM.getInstance().quitChatRoom(roomId, null);
		}
	}

	/**
	 * 发起讨论组创建
	 */
	private void createDiscussion(String[] ids) {
		// Sends the same create-discussion broadcast as the URI path, using the conversation's
		// current title as the discussion name.
		Intent actionIntent = new Intent(BROADCAST.ACTION_DISCUSSION_CREATE);
		ArrayList<String> idArray = new ArrayList<String>();
		for (String id : ids) {
			idArray.add(id);
		}
		actionIntent.putStringArrayListExtra("multi_talk_id_array", idArray);
		actionIntent.putExtra("multi_talk_name", conversation.getConversationTitle());
		loadingDialog = new LoadingDialog(getActivity());
		loadingDialog.setText(getString(Res.getInstance(getActivity()).string(
				"discussion_create_loading_title")));
		loadingDialog.show();
		sendActionWithCallback(actionIntent, new DiscussionCreateCallback(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout's root layout parameters are not applied
		// against the container.
		View view = inflater
				.inflate(R.layout.rc_fragment_conversation, null);

		listView = (PullDownRefreshListView) view.findViewById(android.R.id.list);
		messageBar = (ConversationMessageBar) view.findViewById(R.id.conversation_message_bar);
		//禁止发送消息
		disabledView = (TextView) view.findViewById(R.id.layout_conversation_message_bar_disabled);
		disabledView.setOnClickListener(new DisabledBarClickListener(this));
		// When the stored send-IM status is 0 the disabled overlay is hidden. Any other value
		// covers the input with the im_send_black_status text. handleUIEvent case 1091 repeats
		// this rule.
		if (isUserAnonymous()) {
			disabledView.setVisibility(View.GONE);
		} else {
			disabledView.setVisibility(View.VISIBLE);
			disabledView.setText(mContext.getString(R.string.im_send_black_status));
		}
		customerMenu = view.findViewById(R.id.layout_customer_menu);
		customerMenu.setVisibility(View.GONE);
		View v = view.findViewById(R.id.btn_customer_menu_customer_problem);
		if (v != null) {
			v.setOnClickListener(new CustomerProblemClickListener(this));
		}

		v = view.findViewById(R.id.btn_customer_menu_contact_us);
		if (v != null) {
			v.setOnClickListener(new ContactUsClickListener(this));
		}

		connectStateView = (TextView) view.findViewById(R.id.connect_state);

		messageBar.setConversationMessageBarListener(this);

		// 控制输入框显示
		if (getActivity() != null && getActivity().getIntent() != null
				&& getActivity().getIntent().getData() != null) {
			// The displayInput parameter "false" or "0" hides the input bar, any other non-empty
			// value shows it, and an absent value leaves the layout default.
			String leftOrRight = getActivity().getIntent().getData()
					.getQueryParameter("displayInput");
			if (!TextUtils.isEmpty(leftOrRight)) {
				if ("false".equals(leftOrRight) || "0".equals(leftOrRight)) {
					messageBar.setVisibility(View.GONE);
				} else {
					messageBar.setVisibility(View.VISIBLE);
				}

			}
		}

		boolean isSystem = false;
		// SYSTEM conversations get no input bar. They get the customer menu instead and skip the
		// blacklist query.
		if (ConversationType.SYSTEM == conversation.getConversationType()) {
			isSystem = true;
		}

		if (isSystem) {
			messageBar.setVisibility(View.GONE);
			customerMenu.setVisibility(View.VISIBLE);
		}

		if (!isSystem && RongIM.getInstance() != null) {
			RongIM.getInstance().getBlacklistStatus(conversation.getTargetId(),
					new BlacklistStatusCallback(this));
		}

		coverLayout = (CoverFrameLayout) view
				.findViewById(R.id.rong_cover_layout);
		voiceCoverView = (VoiceCoverView) view
				.findViewById(R.id.rong_voice_cover);

		toggleView = view.findViewById(android.R.id.toggle);
		toggleView.setOnClickListener(new ToggleClickListener(this));

		// The settings button is built only for conversation types other than CHATROOM and SYSTEM.
		if (getActivity() != null
				&& conversation.getConversationType() != ConversationType.CHATROOM
				&& conversation.getConversationType() != ConversationType.SYSTEM) {
			View actionBarView = inflater.inflate(
					Res.getInstance(getActivity()).layout(
							"rc_action_bar_conversation_settings"), null,
					false);
			settingsButton = (ImageView) actionBarView
					.findViewById(R.id.rc_conversation_settings_image);
			settingsButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (getActivity() != null) {
						Intent actionIntent = new Intent(
								BROADCAST.ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION_SETTING);
						actionIntent.putExtra("intent_conversation_title",
								conversation.getConversationTitle());
						actionIntent.putExtra("intent_query_target_id",
								conversation.getTargetId());
						// Every type other than PRIVATE, including GROUP, is passed to the
						// settings screen as DISCUSSION.
						ConversationType conversationType;
						if (conversation.getConversationType() == ConversationType.PRIVATE) {
							conversationType = ConversationType.PRIVATE;
						} else {
							conversationType = ConversationType.DISCUSSION;
						}

						actionIntent.putExtra("conversation_type",
								conversationType);
						getActivity().startActivity(actionIntent);

					}
				}
			});
		}

		// Making the root focusable in touch mode lets it receive key events, so keyListener can
		// see the back key.
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		view.setOnKeyListener(keyListener);


		messageBar.getMessageBar().getMessageEditText()
				.setOnKeyListener(keyListener);
		messageBar.getMessageBar().getExpressionImageView()
				.setOnKeyListener(keyListener);

		// The draft carried by the conversation object is shown first. onViewCreated replaces it
		// with the client's stored draft when that draft is non-empty.
		if (conversation != null && !TextUtils.isEmpty(conversation.getDraft()))
			try {
				messageBar.getMessageBar().getMessageEditText()
						.setText(conversation.getDraft());
			} catch (Exception e) {
				LogUtils.e(TAG, "set draft error:" + e.getMessage());
				e.printStackTrace();
			}

		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// Without a target id the adapter is never set up and stays null, which is why many
		// methods check adapter for null.
		if (conversation.getTargetId() == null) {
			return;
		}

		if ((RCloudContext.getInstance() != null)
				&& (RCloudContext.getInstance().getRongIMClient() != null)) {
			String text = RCloudContext
					.getInstance()
					.getRongIMClient()
					.getTextMessageDraft(conversation.getConversationType(),
							conversation.getTargetId());
			if (!TextUtils.isEmpty(text)) {
				// Emoji codes are converted and links highlighted before the stored draft is
				// placed in the edit text.
				text = HighLightUtils.replaceEmoji(text);
				messageBar.setMessageEditText(Util.highLightLink(HighLightUtils.loadHighLight(text)));
			}
		}

		setupAdapter();

		// Unlike keyListener, this consumes both the down and up back events and only closes the
		// extend panel, so the back key never finishes the activity while the list has focus.
		listView.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {

					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						if (messageBar.isExtendPanelShown()) {
							messageBar.hideExtendPanel();
						}
					}

					return true;
				}

				return false;
			}
		});

		// Cleared again in onPause. Because only onViewCreated sets it, it is not restored when
		// the fragment resumes.
		RCloudContext.getInstance().setConnectionStatusListener(
				new ConnectionStateListener(this));
	}

	/**
	 * 重新加载消息，刷新界面
	 */
	private void reloadMessages() {
		// The reload runs on workHandler, so results must return to the UI through posted messages
		// or tasks.
		workHandler.post(new ReloadMessagesTask(this));
	}

	/**
	 * Runs from onViewCreated and from handleMessage cases 1101 and 1105. Each call creates a new
	 * adapter, rebinds every listener and reloads the history.
	 */
	private void setupAdapter() {

		adapter = new MessageListAdapter(new MessageContext(getActivity(),
				voiceHandler));
		listView.setAdapter(adapter);

		listView.setonRefreshListener(this);

		listView.setOnTouchListener(this);
		coverLayout.setOnTriggeredTouchListener(this);
		messageBar.setOnRichIconTextViewClickListener(this);

		adapter.setOnMessageViewListener(this);
		adapter.setOnMessageActionListener(this);

		reloadMessages();

		// Titles are fetched only when none was supplied: user info for PRIVATE and SYSTEM, group
		// info for GROUP.
		if (TextUtils.isEmpty(conversation.getConversationTitle())) {
			if (conversation.getConversationType() == ConversationType.PRIVATE
					|| conversation.getConversationType() == ConversationType.SYSTEM) {
				getUiHandler().post(new LoadUserTitleTask(this));
			} else if (ConversationType.GROUP == conversation
					.getConversationType()) {
				getUiHandler().post(new LoadGroupTitleTask(this));
			}
		}

		// 讨论组上来时候就要刷新
		if (conversation.getConversationType() == ConversationType.DISCUSSION) {
			final String targetId = conversation.getTargetId();
			workHandler.post(new LoadDiscussionTask(this, targetId));
		}

		voiceCoverView.setVoiceHandler(voiceHandler);

		voiceHandler.setRecListener(new VoiceRecordListener(this));

		voiceHandler.setPlayListener(new VoicePlayListener(this));

		// For private chats the VoIP icon stays visible only if the VoIP message class is on the
		// classpath. If the icon is already GONE it is left alone.
		if (conversation.getConversationType() == ConversationType.PRIVATE) {
			if (messageBar.getVOIPRichIconTextView().getVisibility() == View.GONE)
				return;
			try {
				Class.forName("io.rong.voipkit.message.VoIPCallMessage");
				messageBar.getVOIPRichIconTextView().setVisibility(View.VISIBLE);
			} catch (ClassNotFoundException e) {
				messageBar.getVOIPRichIconTextView().setVisibility(View.GONE);
			}
		} else {
			messageBar.getVOIPRichIconTextView().setVisibility(View.GONE);
		}
	}

	/**
	 * 对消息列表进行反序处理，并记录第一条消息的id
	 */
	final List<UIMessage> reverseMessages(List<UIMessage> messages) {
		// Returns a new reversed copy and leaves the input untouched. For example, ids [30, 20,
		// 10] become [10, 20, 30], and lastMessageId becomes 10. An empty input leaves
		// lastMessageId unchanged.
		List<UIMessage> temp = new ArrayList<UIMessage>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			temp.add(messages.get(i));
		}

		if (temp.size() > 0) {
			lastMessageId = temp.get(0).getMessageId();
		}
		return temp;
	}

	@Override
	public final void setSoftInputVisible(final boolean flag, final View view) {

		// Showing the keyboard also calls onInputFocused so the list jumps to its newest message.
		InputMethodManager inputManager = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (flag) {
			inputManager.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
			onInputFocused();
		} else {
			inputManager.hideSoftInputFromWindow(
					view.getApplicationWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	public final void onSendText(String text) {
		UIMessage message = buildOutgoingMessage();
		message.setContent(new TextMessage(text));

		sendMessage(message);
	}

	/**
	 * 获取整数id
	 */
	final int getTargetNumericId() {
		// Decrypts the string target id with a fixed key and parses the result as an int. Any
		// Throwable during decryption or parsing is logged and yields 0.
		int targetIdInt = 0;
		try {
			targetIdInt = NumberUtils.getInt(
					CryptoUtils.decrypt(conversation.getTargetId(),
							"YOUR_TARGET_ID_KEY"), 0);
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return targetIdInt;
	}

	/**
	 * The sender id is set only when current user info is available. Every message starts as
	 * SENDING, timestamped with the device clock.
	 */
	final UIMessage buildOutgoingMessage() {
		UIMessage message = new UIMessage();
		message.setTargetId(conversation.getTargetId());
		message.setMessageDirection(MessageDirection.SEND);
		message.setSelfSent(true);

		UserInfo userInfo = getCurrentUserInfo();
		if (userInfo != null) {
			message.setSenderUserId(userInfo.getUserId());
		}

		message.setSentTime(System.currentTimeMillis());
		message.setSentStatus(SentStatus.SENDING);
		message.setConversationType(conversation.getConversationType());

		return message;
	}

	/**
	 * When nothing is sending and the list is empty, a RichContentMessage stored as the
	 * conversation's latest message is sent first. For example, an empty list plus a rich latest
	 * message sends the rich message and then the given one. The nested call sees sending already
	 * true and skips this block.
	 */
	public final void sendMessage(UIMessage message) {

		if ((!sending) && (adapter != null) && (adapter.getCount() == 0)) {
			sending = true;

			UIMessage uiMsg = buildOutgoingMessage();
			if ((conversation.getLatestMessage() != null)
					&& (conversation.getLatestMessage() instanceof RichContentMessage)) {
				RichContentMessage richMessage = (RichContentMessage) conversation
						.getLatestMessage();
				richMessage.setContent(richMessage.getContent());
				richMessage.setTitle(richMessage.getTitle());
				richMessage.setUrl(richMessage.getUrl());
				richMessage.setExtra(richMessage.getExtra());
				uiMsg.setContent(richMessage);
				sendMessage(uiMsg);
			}
		}

		// The message goes out as an ACTION_P2P_MESSAGE_SEND broadcast for every conversation
		// type, with its result handled by MessageSendCallback.
		sending = true;
		Intent intent = new Intent();
		intent.setAction(BROADCAST.ACTION_P2P_MESSAGE_SEND);
		intent.putExtra("message_obj", message.toKitMessage());

		if (message.getContent() != null) {
			try {
				// Text and voice messages are cached as the last message under the numeric target
				// id: the text itself, or the voice file path (empty when there is no URI).
				if ((message.getContent() instanceof TextMessage)) {
					String text = ((TextMessage) message.getContent())
							.getContent();
					if (!TextUtils.isEmpty("RC:TxtMsg")) {
						int tarId = getTargetNumericId();
						DataManager.getInstance().saveLastMessage(tarId, "RC:TxtMsg", text);
					}
				} else if ((message.getContent() instanceof VoiceMessage)) {
					VoiceMessage voiceMessage = (VoiceMessage) message
							.getContent();
					String uri = "";
					uri = voiceMessage.getUri() != null ? voiceMessage.getUri()
							.getPath() : "";
					if (!TextUtils.isEmpty("RC:VcMsg")) {
						int tarId = getTargetNumericId();
						DataManager.getInstance().saveLastMessage(tarId, "RC:VcMsg", uri);
					}
				} else if ((message.getContent() instanceof ImageMessage)) {
					ImageMessage imageMessage = (ImageMessage) message
							.getContent();
					String uri = "";
					if (imageMessage.getLocalUri() != null) {
						uri = imageMessage.getLocalUri().getPath();
					}
					imageTargetIds.add(message.getTargetId());
				}
			} catch (Exception e) {
				LogUtils.d(TAG, "post message error:", e);
			}
		}

		sendActionWithCallback(intent, new MessageSendCallback(this));
		// The flag is cleared as soon as sendActionWithCallback returns, not when the callback
		// reports a result.
		sending = false;

	}

	/**
	 * Linear scan of the adapter that returns the first position with this id, or -1 if it is
	 * absent. The adapter must be non-null.
	 */
	final int indexOfMessage(int messageId) {

		int count = adapter.getCount();
		if (count > 0) {
			for (int i = 0; i < count; i++) {
				if (adapter.getItem(i).getMessageId() == messageId) {
					return i;
				}
			}
		}
		return -1;
	}

	@Override
	public void onRefresh() {

		// Evaluated as (adapter != null && count < PAGE_SIZE) || !hasMore. For example, 7 loaded
		// messages end the refresh at once, while 10 messages with hasMore true post
		// LoadEarlierMessagesTask.
		if (adapter != null && adapter.getCount() < PAGE_SIZE || !hasMore) {
			listView.onRefreshComplete();
		} else {
			workHandler.post(new LoadEarlierMessagesTask(this));
		}
	}

	@Override
	public final void onActionReceived(Intent intent) {
		super.onActionReceived(intent);

		String action = intent.getAction();
		if (BROADCAST.ACTION_P2P_MESSAGE_RECEIVE.equals(action)
				|| BROADCAST.ACTION_DISCUSSION_MESSAGE_RECEIVE.equals(action)
				|| BROADCAST.ACTION_GROUP_MESSAGE_RECEIVE.equals(action)
				|| BROADCAST.ACTION_CHATROOM_MESSAGE_RECEIVE.equals(action)
				|| BROADCAST.ACTION_CUSTOMER_SERVICE_MESSAGE_RECEIVE
						.equals(action)
				|| BROADCAST.ACTION_SYSTEM_MESSAGE_RECEIVE
						.equals(action)) {

			int leftMessageCount = intent.getIntExtra("left_message_count", 0);
			int messageCount = intent.getIntExtra("message_count", 0);
			// A batch of more than 10 messages is handled by one full reload once the last message
			// of the batch arrives, with left_message_count at 0, instead of appending each one.
			if ((messageCount > 10) && (leftMessageCount == 0)) {
				getUiHandler().obtainMessage(1107).sendToTarget();
			} else {

				io.rong.imkit.model.UIMessage uiMessage = (io.rong.imkit.model.UIMessage) intent
						.getParcelableExtra("message_obj");

				// A discussion notification for the current target posts both 1108 and 102, so it
				// is processed and also appended.
				if ((uiMessage != null)
						&& ((uiMessage.getContent() instanceof DiscussionNotificationMessage)))
					getUiHandler().obtainMessage(1108, uiMessage)
							.sendToTarget();

				if ((adapter != null) && (conversation != null) && (uiMessage != null)
						&& (conversation.getTargetId().equals(uiMessage.getTargetId())))
					getUiHandler().obtainMessage(102, uiMessage)
							.sendToTarget();
				else if ((uiMessage != null) &&
						(!(uiMessage.getContent() instanceof DiscussionNotificationMessage))) {
					unreadCount++;
					getUiHandler().obtainMessage(1109,
							Integer.valueOf(unreadCount))
							.sendToTarget();
				}
			}

		}
	}

	@Override
	public final void onDirectActionReceived(Intent intent) {
		String action = intent.getAction();
		// The clear and reset actions return without calling the superclass. Only the other
		// actions fall through to super.onDirectActionReceived.
		if (action.equals(BROADCAST.ACTION_CLEAR_MESSAGE_FOR_CONVERSION) && adapter != null) {
			adapter.removeAll();
			adapter.notifyDataSetChanged();
		} else if (RongConst.BROADCAST.ACTION_RESET_DATA_FOR_CONVERSION.equals(action))
			reloadMessages();
		else {
			if ((RongConst.BROADCAST.ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION_SETTING
					.equals(action)) && (intent != null)) {
				boolean quitDiscussionClose = false;
				boolean clearMessageSuccess = false;
				String discussionCreateSuccess = null;
				if (intent != null) {
					if (intent
							.hasExtra("intent_quit_discussion_close_page")) {
						quitDiscussionClose = intent.getBooleanExtra(
								"intent_quit_discussion_close_page", false);
					}
					if (intent.hasExtra("intent_clear_message_success")) {
						clearMessageSuccess = intent.getBooleanExtra(
								"intent_clear_message_success", false);
					}
					if (intent
							.hasExtra("intent_create_discussion_success")) {
						discussionCreateSuccess = intent
								.getStringExtra("intent_create_discussion_success");
					}
				}
				// The settings screen's results can finish this screen, either after a discussion
				// was created or after quitting one. A successful clear empties the list on the UI
				// thread.
				if ((!TextUtils.isEmpty(discussionCreateSuccess))
						&& (getActivity() != null)) {
					getActivity().finish();
				}

				if (quitDiscussionClose)
					if (getActivity() != null) {
						getActivity().finish();
					}

				if (clearMessageSuccess) {
					uiHandler.post(new Runnable() {
						@Override
						public void run() {
							adapter.removeAll();
							adapter.notifyDataSetChanged();
						}
					});
				}
			}
			super.onDirectActionReceived(intent);
		}
	}

	/**
	 * Runs the item update immediately on the main thread, or posts it to uiHandler otherwise.
	 * Nothing runs once the fragment is detached from its activity.
	 */
	final void postOnMainThread(final int messageId) {
		if (getActivity() != null) {
			Runnable action = new UpdateMessageItemTask(this, messageId);
			if (Looper.myLooper() == Looper.getMainLooper()) {
				action.run();
			} else {
				uiHandler.post(action);
			}
		}
	}

	private static void noOp() {
	}

	@Override
	public final void registerPostedActions(List<String> storage) {
		// These must match the receive actions tested in onActionReceived.
		storage.add(BROADCAST.ACTION_P2P_MESSAGE_RECEIVE);
		storage.add(BROADCAST.ACTION_CHATROOM_MESSAGE_RECEIVE);
		storage.add(BROADCAST.ACTION_GROUP_MESSAGE_RECEIVE);
		storage.add(BROADCAST.ACTION_DISCUSSION_MESSAGE_RECEIVE);
		storage.add(BROADCAST.ACTION_SYSTEM_MESSAGE_RECEIVE);
		storage.add(BROADCAST.ACTION_CUSTOMER_SERVICE_MESSAGE_RECEIVE);

		// Base-class actions are added after this fragment's own actions.
		super.registerPostedActions(storage);
	}

	@Override
	public final void registerDirectActions(List<String> storage) {
		// These must match the actions handled in onDirectActionReceived.
		storage.add(BROADCAST.ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION_SETTING);
		storage.add(BROADCAST.ACTION_CLEAR_MESSAGE_FOR_CONVERSION);
		storage.add(RongConst.BROADCAST.ACTION_RESET_DATA_FOR_CONVERSION);

		super.registerDirectActions(storage);
	}

	/**
	 * Touching the list hides the keyboard and resets the input panel unless the extend panel is
	 * open. Returning false lets the list still scroll.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {

		switch (view.getId()) {
		case android.R.id.list:
			setSoftInputVisible(false, view);
			if (!messageBar.isExtendPanelShown()) {
				messageBar.resetInputPanel();
			}
			break;
		}
		return false;
	}

	@Override
	protected final void handleMessage(Message message) {
		if (message != null)
			switch (message.what) {
			// Incoming messages are dropped unless their id is greater than the last item's id.
			// For example, with the last id 57, an incoming 57 is ignored and 58 is appended.
			case 102:
				io.rong.imkit.model.UIMessage receivedMessage = (io.rong.imkit.model.UIMessage) message.obj;

				if (receivedMessage != null) {

					UIMessage uiMessage = new UIMessage(receivedMessage);

					UIMessage latestMessage = null;
					if (adapter.getCount() > 0) {
						latestMessage = adapter.getItem(adapter.getCount() - 1);
					}

					if (latestMessage != null
							&& latestMessage.getMessageId() >= uiMessage
									.getMessageId()) {
						return;
					}

					adapter.addData(uiMessage);
					adapter.notifyDataSetChanged();

					// Jumps to the end only when the last visible row is at the end of the list,
					// so a user reading older history is not moved. The selection index is past
					// the end and lands on the final row.
					if (adapter.getCount() > 1) {
						if (listView.getLastVisiblePosition() == adapter
								.getCount() - 1) {
							listView.setSelection(adapter.getCount()
									+ listView.getHeaderViewsCount());
						}
					}
				}
				break;
			case 1101:
				setupAdapter();
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				break;
			case 101:
				adapter.notifyDataSetChanged();
				break;
			// Applies a fetched discussion name as the title. A discussion with an empty name is
			// ignored.
			case 1103: {
				UIDiscussion uiDiscussion = (UIDiscussion) message.obj;
				if (uiDiscussion != null
						&& !TextUtils.isEmpty(uiDiscussion.getName())) {
					conversation.setConversationTitle(uiDiscussion.getName());
					conversation.setUiDiscussion(uiDiscussion);
					String uid = null;
					if (getCurrentUserInfo() != null)
						uid = getCurrentUserInfo().getUserId();
				}
				break;
			}
			case 1104: {
				UIUserInfo userInfo = (UIUserInfo) message.obj;
				if (conversation != null && userInfo != null
						&& !TextUtils.isEmpty(userInfo.getName())) {
					conversation.setConversationTitle(userInfo.getName());
					conversation.setUserInfo(userInfo);
				}
				break;
			}
			// Failure to create a discussion or join a chat room dismisses the dialog and shows a
			// toast for that type.
			case 1106:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				if (conversation.getConversationType() == ConversationType.DISCUSSION) {
					if (getActivity() != null) {
						ToastUtils.showShortToast(getActivity().getString(
								R.string.discussion_create_failure));
					}
				} else if (conversation.getConversationType() == ConversationType.CHATROOM) {
					if (getActivity() != null) {
						ToastUtils.showShortToast(getActivity().getString(
								R.string.rc_create_chatroom_fail));
					}
				}

				break;
			case 1105:
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}

				setupAdapter();
				break;
			case 1109:
				break;
			case 1107:
				reloadMessages();
				break;
			case 1108:
				io.rong.imkit.model.UIMessage discuMssage = (io.rong.imkit.model.UIMessage) message.obj;

				if (discuMssage != null) {
					UIMessage uiMsg = new UIMessage(discuMssage);
					DiscussionNotificationMessage notification = (DiscussionNotificationMessage) uiMsg
							.getContent();
					// Type 3 notifications for the current conversation stop here. Types 4 and 1
					// hide or show the settings button when their extension equals the current
					// user's id.
					if (notification.getType() == 3
							&& conversation != null
							&& !TextUtils.isEmpty(conversation.getTargetId())) {

						if (uiMsg.getTargetId().equals(
								conversation.getTargetId())) {
							return;
						}

					}

					if (notification.getType() == 4) {
						String uid = notification.getExtension();

						String me = "";

						if (getCurrentUserInfo() != null)
							me = getCurrentUserInfo().getUserId();

						if (uid.equals(me)) {
							if (settingsButton != null)
								settingsButton.setVisibility(View.GONE);
						}
					}
					if (notification.getType() == 1) {
						String uid = notification.getExtension();

						String me = "";
						if (getCurrentUserInfo() != null)
							me = getCurrentUserInfo().getUserId();

						if (uid.equals(me) && settingsButton != null)
							settingsButton.setVisibility(View.VISIBLE);

					}
				}
				break;
			case 10900:
				// A blacklist rejection inserts a local information message into the private
				// conversation. NOT_IN_DISCUSSION hides the settings button.
				int errorCode = (Integer) message.obj;
				if (SendMessageCallback.ErrorCode.REJECTED_BY_BLACKLIST
						.getValue() == errorCode) {
					if (getActivity() != null) {
						InformationNotificationMessage message1 = InformationNotificationMessage
								.obtain(getActivity()
										.getResources()
										.getString(
												Res.getInstance(getActivity())
														.string("rc_rejected_by_blacklist_prompt")));

						RCloudContext
								.getInstance()
								.getRongIMClient()
								.insertMessage(ConversationType.PRIVATE,
										conversation.getTargetId(),
										conversation.getTargetId(), message1);
					}

				} else if (SendMessageCallback.ErrorCode.NOT_IN_DISCUSSION
						.getValue() == errorCode) {
					if (settingsButton != null
							&& settingsButton.getVisibility() == View.VISIBLE)
						settingsButton.setVisibility(View.GONE);
				}
				break;
			case 990001:
				// Attaches refreshed user info to every message this user sent. On discussion
				// notifications it becomes the extra info when the user is the operator, or the
				// target info when the extension is a single id (no comma) equal to the user. The
				// list is redrawn even when obj is not user info.
				if (message.obj instanceof UIUserInfo) {
					UIUserInfo userInfo1 = (UIUserInfo) message.obj;
					int count = adapter.getCount();
					for (int i = 0; i < count; i++) {

						UIMessage uiMessage = adapter.getItem(i);
						if (uiMessage != null
								&& !TextUtils.isEmpty(uiMessage
										.getSenderUserId())
								&& userInfo1.getUserId().equals(
										uiMessage.getSenderUserId())) {
							uiMessage.setSenderInfo(userInfo1);
						}
						if ((uiMessage != null)
								&& (uiMessage.getContent() instanceof DiscussionNotificationMessage)) {
							DiscussionNotificationMessage mDiscussionNotificationMessage = (DiscussionNotificationMessage) uiMessage
									.getContent();
							if (mDiscussionNotificationMessage.getOperator()
									.equals(userInfo1.getUserId()))
								uiMessage.setExtraUserInfo(userInfo1);
							else if (mDiscussionNotificationMessage
									.getExtension().indexOf(",") == -1
									&& mDiscussionNotificationMessage
											.getExtension().equals(
													userInfo1.getUserId()))
								uiMessage.setTargetUserInfo(userInfo1);
						}
					}
				}
				adapter.notifyDataSetChanged();
				break;
			}
	}

	@Override
	public final void pickImage() {
		// Opens the gallery picker with request code 1.
		startActivityForResult(new Intent("android.intent.action.PICK",
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1);
	}

	@Override
	public final void onTakePhoto() {
		try {
			takePhoto();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onVoipCall() {

		// VoIP calls are offered only on ARM ABIs. For example, "armeabi-v7a" proceeds, while
		// "x86" shows the restriction toast.
		if (!Build.CPU_ABI.contains("arm")) {
			ToastUtils.showShortToast(getActivity().getString(
					R.string.rong_conversation_voip_send_restrict));
		} else {
			loadUserInfo(true, conversation.getTargetId(),
					new VoipCallUserInfoCallback(this));
		}
	}

	@Override
	public final void onStartRecord() {
	}

	@Override
	public final void onInputFocused() {
		// Scrolls to the end now and again after 500 ms. Index count+2 is past the end and lands
		// on the final row.
		if ((this.listView == null) || (this.adapter == null)) {
			return;
		}
		getUiHandler().post(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getCount() + 2);
			}
		});

		getUiHandler().postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(adapter.getCount() + 2);
			}
		}, 500L);
	}

	@Override
	public final void onImageReady(final Uri uri) {
		if (getActivity() != null) {
			// The UI update runs on the UI thread while the image send runs on workHandler, and
			// the two are not ordered against each other.
			getActivity().runOnUiThread(new ImagePickedUiTask(this, uri));
		}

		workHandler.post(new SendImageTask(this, uri));
	}

	@Override
	public final void onMessageContentClick(UIMessage message, View view) {
		if (message == null)
			return;
		// The image viewer gets the local URI when one exists, otherwise the remote URI. With
		// neither, nothing opens.
		if ((message.getContent() instanceof ImageMessage)) {
			ImageMessage imgMsg = (ImageMessage) message.getContent();
			if (imgMsg != null) {
				Uri uri = null;
				if (imgMsg.getLocalUri() != null)
					uri = imgMsg.getLocalUri();
				else {
					uri = imgMsg.getRemoteUri();
				}
				if (uri != null) {
					Intent intent = new Intent(getActivity(),
							ShowDownloadImageActivity.class);
					intent.putExtra("message_image_key", uri);
					startActivity(intent);
				}
			}
		} else if ((message.getContent() instanceof VoiceMessage)) {
			VoiceMessage voiceMessage = null;
			final ImageView v;
			if (view != null && (view instanceof ImageView))
				v = (ImageView) view;
			else
				v = null;
			voiceMessage = (VoiceMessage) message.getContent();
			if (voiceMessage != null) {
				// Chooses the send or receive animation by direction and marks an unheard voice
				// message as listened.
				if (MessageDirection.SEND == message.getMessageDirection()) {
					v.setImageDrawable((AnimationDrawable) getResources()
							.getDrawable(
									Res.getInstance(getActivity())
											.drawable(
													"rc_send_voice_anim")));
				} else {
					v.setImageDrawable((AnimationDrawable) getResources()
							.getDrawable(
									Res.getInstance(getActivity())
											.drawable(
													"rc_receive_voice_anim")));
				}
				if ((message.getReceivedStatus() != null)
						&& (!message.getReceivedStatus().isListened())) {
					message.getReceivedStatus().setListened();
				}
				// The animation is started in a post so that it runs after the new drawable is set
				// on the view.
				v.post(new Runnable() {
					@Override
					public void run() {
						Drawable drawable = v.getDrawable();
						if ((drawable instanceof AnimationDrawable)) {
							AnimationDrawable anim = (AnimationDrawable) drawable;
							anim.start();
						}
					}
				});

				try {
					// Tapping the clip that is playing stops it. Tapping another clip stops the
					// current one and plays the new one.
					if (voiceMessage.getUri() != null) {
						if (voiceMessage.getUri().equals(
								this.voiceHandler.getCurrentPlayUri())) {
							this.voiceHandler.stop();
						} else {
							this.voiceHandler.stop();
							this.voiceHandler.play(voiceMessage.getUri());
						}
					}
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public final void onMessageLongClick(final UIMessage uiMessage) {
		final SelectDialog dialog = new SelectDialog(getActivity());

		// The dialog title is the sender's name from the message, falling back to the adapter's
		// user cache, and may end up null.
		String name = null;
		if (uiMessage.getSenderInfo() != null) {
			name = uiMessage.getSenderInfo().getName();
		}

		if (TextUtils.isEmpty(name)) {
			UserInfo user = adapter.getUserInfo(uiMessage.getSenderUserId());
			if (user != null) {
				name = user.getName();
			}
		}

		dialog.setTitle(name);

		// Text messages offer copy and delete. Every other content type offers delete only.
		if ((uiMessage.getContent() instanceof TextMessage)) {
			dialog.setFristLineContent("dialog_converastion_cope_message");

			dialog.setSecondLineContent("dialog_converastion_delete_message");
		} else {
			dialog.setDiaogLayoutFirstGone();
			dialog.setSecondLineContent("dialog_converastion_delete_message");
		}

		dialog.setOnDialogItemViewListener(new MessageOptionListener(this, uiMessage, dialog));

		dialog.show();
	}

	@Override
	public final void onStopRecord() {
	}

	public final void publishVoice(Uri uri, long time) {
		// time is in milliseconds, and recordings of one second or less are rejected. The duration
		// sent is truncated to whole seconds, so 3500 ms becomes 3.
		if (time <= 1000) {
			ToastUtils.showShortToast(getActivity().getString(
					R.string.voice_dialog_time_short));
			return;
		}

		byte[] data = Util.getByteFromUri(getActivity(), uri);
		// Empty or unreadable audio data shows the voice-unauthorized toast instead of sending.
		if (data == null || data.length == 0) {
			ToastUtils
					.showShortToast(getActivity().getString(R.string.rc_voice_unauthorized));
			LogUtils.d(TAG, "publishVoice-- voiceData is  null");
		} else {
			UIMessage message = buildOutgoingMessage();
			message.setContent(VoiceMessage.obtain(Uri.parse(uri.getPath()), (int) (time / 1000)));
			sendMessage(message);
		}
	}

	@Override
	public void onPause() {

		// Stops recording and playback and detaches the connection listener before saving the
		// draft.
		voiceHandler.stopRec(false);
		voiceHandler.stop();

		if (RCloudContext.getInstance() != null)
			RCloudContext.getInstance().setConnectionStatusListener(null);
		saveConversationDraft();
		super.onPause();
	}

	@Override
	public final void resendMessage(UIMessage message, int pos) {

		// 如果在发送或网络已经断了，就不可以发消息了
		if (sending || connectStateView.getVisibility() == View.VISIBLE) {
			return;
		}

		if (message != null) {

			// The failed copy is deleted from the database and from the adapter at pos before the
			// same object is sent again as SENDING.
			ArrayList<Integer> msgIds = new ArrayList<Integer>();
			msgIds.add(message.getMessageId());
			DBHelper.getInstance().deleteMessage(msgIds);

			adapter.remove(pos);

			message.setSentStatus(SentStatus.SENDING);
			message.setSelfSent(true);

			sendMessage(message);
		}
	}

	@Override
	public void OnTriggeredTouchEvent(final MotionEvent event,
			final CoverFrameLayout cover) {
		View v1 = messageBar;
		View v2 = voiceCoverView;
		int parentTop1 = 0;
		int parentTop2 = 0;
		// 累加到覆盖层为止的父布局偏移，换算成覆盖层内的坐标
		while (v1.getParent() != coverLayout && (v1.getParent() instanceof View)) {
			v1 = (View) v1.getParent();
			parentTop1 += v1.getTop();
		}

		while (v2.getParent() != coverLayout && (v2.getParent() instanceof View)) {
			v2 = (View) v2.getParent();
			parentTop2 += v2.getTop();
		}
		// Both views' tops are converted to cover coordinates, and the touch is classed by the
		// midpoint between the bar top and the voice cover bottom. For example, with bar top 1000
		// and cover bottom 600 the threshold is -200: y=900 gives -100 and status 131072, while
		// y=700 gives -300 and status 131073.
		if ((Math.round(event.getY()) - parentTop1 - messageBar.getTop()) > (((parentTop2 + voiceCoverView
				.getBottom()) - (parentTop1 + messageBar.getTop())) / 2))
			voiceCoverView.setStatus(131072);
		else
			voiceCoverView.setStatus(131073);
	}

	/**
	 * 保存草稿
	 */
	private final void saveConversationDraft() {
		// Clears the unread count, saves the trimmed draft through the client and broadcasts the
		// conversation. It returns early when there is no target id, and needs the activity to be
		// attached.
		if (conversation.getTargetId() == null)
			return;
		Intent intent = new Intent(
				BROADCAST.ACTION_BUNDLE_IO_RONG_IMKIT_CONVERSATION);
		DBHelper.getInstance().clearUnReadMessage(conversation.getConversationType(), conversation.getTargetId());
		intent.putExtra("extra_conversation", conversation);
		String draft = messageBar.getMessageEditString();
		if ((draft != null) && (RCloudContext.getInstance() != null)
				&& (RCloudContext.getInstance().getRongIMClient() != null))
			RCloudContext
					.getInstance()
					.getRongIMClient()
					.saveTextMessageDraft(conversation.getConversationType(),
							conversation.getTargetId(), draft.trim());
		getActivity().sendBroadcast(intent);
	}

	/**
	 * Returns true only when it closed the extend panel. Every other path finishes the activity
	 * and returns false.
	 */
	private boolean handleBackPressed() {
		boolean handled = false;
		LogUtils.d(TAG, "----------onBackPressed----------");
		if (messageBar.isExtendPanelShown()) {
			messageBar.hideExtendPanel();
			handled = true;
		} else if (RCloudContext.getInstance() != null
				&& DBHelper.getInstance() != null
				&& RCloudContext.getInstance().getRongIMClient() != null) {
			saveConversationDraft();
			getActivity().finish();
		} else {
			ToastUtils.showShortToast(getActivity().getString(R.string.re_start_app));
			getActivity().finish();
		}
		return handled;
	}

	@Override
	public final void refreshDiscussionInfo(String discussionId) {
		// Reloads discussion info on workHandler, the same task setupAdapter posts for
		// discussions.
		workHandler.post(new LoadDiscussionTask(this, discussionId));
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public void onDestroy() {
		LogUtils.d(TAG, "----------onDestroy----------");
		// The current target is cleared and chat rooms are quit before the listeners are removed
		// and fields are nulled, since both of those steps read conversation.
		setCurrentTarget((String) null);
		if ((conversation != null)
				&& (conversation.getConversationType() == ConversationType.CHATROOM)) {
			final String id = conversation.getTargetId();
			quitChatRoom(id);
		}

		EventBus.getDefault().unregister(this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1090,
						this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1091,
						this);

		// Pending UI and background work is dropped before the adapter is released and fields are
		// nulled, so no later task runs against nulls.
		if (handler != null)
			handler.removeCallbacksAndMessages(null);

		if (adapter != null) {
			adapter.release();
			adapter.removeAll();
			adapter.notifyDataSetChanged();
		}
		if (workHandler != null)
			workHandler.removeCallbacksAndMessages(null);

		coverLayout = null;
		voiceCoverView = null;
		adapter = null;
		keyListener = null;
		conversation = null;
		listView = null;
		settingsButton = null;
		// Exceptions while removing the floating container are ignored so that super.onDestroy
		// always runs.
		try {
			if (windowManager != null && null != floatContainer) {
				windowManager.removeView(floatContainer);
				floatContainer = null;
			}
		} catch (Exception e) {

		}
		super.onDestroy();
	}

	@Override
	public final void onLocationRequest() {
		// Location is requested only when the client exists. The provider reports back through
		// LocationCallbackImpl.
		if (RCloudContext.getInstance() == null
				|| RCloudContext.getInstance().getRongIMClient() == null)
			return;

		RCloudContext
				.getInstance()
				.getLocationProvider()
				.onStartLocation(getActivity(),
						new LocationCallbackImpl());
	}

	/**
	 * An inner class so that it can build and send messages through the fragment and reach its
	 * loading dialog.
	 */
	final class LocationCallbackImpl implements RongIM.LocationProvider.LocationCallback {

		@Override
		public final void onSuccess(LocationMessage message) {
			UIMessage uiMessage = buildOutgoingMessage();
			uiMessage.setContent(message);
			sendMessage(uiMessage);
		}

		@Override
		public final void onFailure(String message) {

			// An empty failure message shows no toast, and any visible loading dialog is
			// dismissed.
			if (!TextUtils.isEmpty(message)) {
				ToastUtils.showShortToast(message);
			}

			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}

		}
	}

	/**
	 * EventBus calls this on the main thread for each posted UserInfo. It just redraws the list so
	 * the new info is shown.
	 */
	public void onEventMainThread(RongIMClient.UserInfo userInfo){
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void onCancelRecord() {
	}

	@Override
	public final void onMediaPressed() {
	}

	@Override
	public final void onNoOp() {
	}

	@Override
	public final int getMaxVoiceSeconds() {
		return 0;
	}

	@Override
	public final int getMinVoiceSeconds() {
		return 0;
	}

	@Override
	public void handleUIEvent(Message msg) {

		LogUtils.d(TAG, "handleUIEvent:" + msg.obj);
		switch (msg.what) {
		// Event 1090 clears and locks the input and shows the im_has_black_status overlay. Event
		// 1091 restores the overlay rule used in onCreateView and unlocks the input.
		case 1090:
			messageBar.getMessageBar().getMessageEditText().setText("");
			messageBar.getMessageBar().getMessageEditText().setClickable(false);
			messageBar.getMessageBar().getMessageEditText().clearFocus();
			messageBar.resetInputPanel();
			disabledView.setVisibility(View.VISIBLE);
			disabledView
					.setText(mContext
							.getString(R.string.im_has_black_status));
			break;
		case 1091:
			if (isUserAnonymous()) {
				disabledView.setVisibility(View.GONE);
			} else {
				disabledView.setVisibility(View.VISIBLE);
				disabledView
						.setText(mContext
								.getString(R.string.im_send_black_status));
			}
			messageBar.getMessageBar().getMessageEditText().setClickable(true);
			messageBar.getMessageBar().getMessageEditText().clearFocus();
			messageBar.setEnabled(true);
			break;
		}
	}

	/**
	 * True exactly when the stored send-IM status is 0. In that state the disabled overlay is
	 * hidden.
	 */
	static boolean isUserAnonymous() {
		return (AppPrefs.getInstance().getUserSendImStatus() == 0);
	}
}
