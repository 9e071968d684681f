/*
 * Shows one channel's details, taken from a TopicPosts object passed in the launching intent, and
 * lets the user follow or unfollow the channel, open the manager's profile, list the followers or
 * share an invite link. onCreate binds the views, registers this activity for UI events with code
 * 1128, fills the views from the intent data, and then attaches the click handlers. The follow
 * button's handler only calls followChannel and changes nothing on screen itself. The follower
 * count, button style and follower heads change when handleUIEvent gets a 1128 message, which also
 * edits the shared topicPosts in place. The listener is removed again in onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.PostType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.ToastUtils;

import java.util.List;

public class ChannelDetailsActivity extends BaseActivity implements UIEventListener {

	private SecondNavigationTitleView titleView;

	private LinearLayout containerLayout;
	private SimpleDraweeView channelImage;
	private TextView channelTitle;

	private TextView channelNum;
	private Button focusButton;
	private TextView introduceText;

	private RelativeLayout hostLayout;
	private HeadView hostHead;
	private TextView hostNick;

	private RelativeLayout userLayout;
	private HeadView focusHead1;
	private HeadView focusHead2;
	private HeadView focusHead3;
	private HeadView focusHead4;

	private RelativeLayout inviteLayout;

	/**
	 * Channel data read from the intent. The views are built from it, and the click handlers and
	 * handleUIEvent read it and change it as the screen's state.
	 */
	private TopicPosts topicPosts;
	private RefreshView loadingView;

	/**
	 * Sends the follow and unfollow requests for the channel.
	 */
	private PostsRequest focusController;
	private Context mContext;
	/**
	 * Created lazily on the first invite tap and reused on later taps.
	 */
	private ShareHelper shareHelper;
	/**
	 * Intent extra key under which the caller must put a Serializable TopicPosts; without it
	 * parseIntent finishes the activity.
	 */
	public static final String MESSAGE_EXTRA = "message";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channeldetails);
		mContext = this;
		initView();
		// Registered after initView so that a 1128 event always finds the views bound. The same
		// code and instance are removed in onDestroy.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1128, this);
		initData();
		bindClickListeners();
	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.title_layout);
		titleView.setActivityContext(this);
		titleView.setTitle(getString(R.string.channel_detail));
		containerLayout = (LinearLayout) findViewById(R.id.ll_container);
		channelImage = (SimpleDraweeView) findViewById(R.id.civ_image);
		channelTitle = (TextView) findViewById(R.id.channel_title);
		channelNum = (TextView) findViewById(R.id.channel_num);
		focusButton = (Button) findViewById(R.id.channel_focus);
		introduceText = (TextView) findViewById(R.id.tv_channel_introduce);
		hostLayout = (RelativeLayout) findViewById(R.id.rl_channel_host);
		hostHead = (HeadView) findViewById(R.id.civ_channel_host_head);
		hostNick = (TextView) findViewById(R.id.tv_nick);
		userLayout = (RelativeLayout) findViewById(R.id.rl_channel_user);
		focusHead1 = (HeadView) findViewById(R.id.head_1);
		focusHead2 = (HeadView) findViewById(R.id.head_2);
		focusHead3 = (HeadView) findViewById(R.id.head_3);
		focusHead4 = (HeadView) findViewById(R.id.head_4);
		inviteLayout = (RelativeLayout) findViewById(R.id.rl_invited);
		loadingView = (RefreshView) findViewById(R.id.loading_all);
	}

	/**
	 * Fills every view once from topicPosts. If parseIntent found no data, it has already called
	 * finish and the null check skips all filling.
	 */
	private void initData() {
		focusController = new PostsRequest(this);
		parseIntent(getIntent());
		if (topicPosts != null) {
			channelImage.setImageURI(topicPosts.getImageUrl());
			channelTitle.setText(topicPosts.getTopicName());

			// The channel_nums format takes the follower count first and the post count second.
			String postnum = getResources().getString(R.string.channel_nums,
					topicPosts.getUserNum(), topicPosts.getPostsNum());
			channelNum.setText(postnum);
			// A focus state of 0 means not followed and shows the filled "follow" style. Any other
			// value shows the bordered "cancel" style.
			if (topicPosts.getFocusState() == 0) {
				focusButton
						.setText(getString(R.string.system_add_user_to_focuslist));
				focusButton.setBackgroundResource(R.drawable.btn_topic_bg);
				focusButton.setTextColor(getResources().getColor(R.color.white));
			} else {
				focusButton.setText(getString(R.string.system_cancel_focus));
				focusButton
						.setBackgroundResource(R.drawable.white_bg_border);
				focusButton.setTextColor(getResources().getColor(
						R.color.common_text_gray_color666666));
			}
			introduceText.setText(topicPosts.getTopicDesc());
			// Only the first manager in the list is shown, and tapping the host row opens that
			// same entry.
			if (topicPosts.getChannelManagerUserList() != null
					&& topicPosts.getChannelManagerUserList().size() > 0) {
				hostHead.setHeadUrl(topicPosts.getChannelManagerUserList()
						.get(0).getHeadImageUrl(), topicPosts.getChannelManagerUserList()
						.get(0).getGender());
				hostNick.setText(topicPosts.getChannelManagerUserList()
						.get(0).getNick());
				if (AccountManager.getLoginAccount() != null) {
					if (topicPosts.getChannelManagerUserList()
							.get(0).getUid() == AccountManager.getLoginAccount()
							.getUin()) {
						// 管理员不显示关注按钮
						focusButton.setVisibility(View.INVISIBLE);
					}
				}
			}
			if (topicPosts.getChannelFocusUserList() != null
					&& topicPosts.getChannelFocusUserList().size() > 0) {
				// Fills at most four heads in list order. The break at index 3 ends the loop, so a
				// list of 6 fills heads 1 to 4 and ignores the rest. A list of 2 leaves heads 3
				// and 4 as the layout set them.
				for (int i = 0; i < topicPosts.getChannelFocusUserList()
						.size(); i++) {
					if (i == 0) {
						focusHead1.setHeadUrl(
										topicPosts.getChannelFocusUserList()
												.get(0).getHeadImageUrl(),
										topicPosts.getChannelFocusUserList()
												.get(0).getGender());
					} else if (i == 1) {
						focusHead2.setHeadUrl(
										topicPosts.getChannelFocusUserList()
												.get(1).getHeadImageUrl(),
										topicPosts.getChannelFocusUserList()
												.get(1).getGender());
					} else if (i == 2) {
						focusHead3.setHeadUrl(
										topicPosts.getChannelFocusUserList()
												.get(2).getHeadImageUrl(),
										topicPosts.getChannelFocusUserList()
												.get(2).getGender());
					} else if (i == 3) {
						focusHead4.setHeadUrl(
										topicPosts.getChannelFocusUserList()
												.get(3).getHeadImageUrl(),
										topicPosts.getChannelFocusUserList()
												.get(3).getGender());
						break;
					}
				}

			}
		}
	}

	private void parseIntent(Intent intent) {
		if (intent != null && intent.hasExtra(MESSAGE_EXTRA)) {
			topicPosts = (TopicPosts) intent
					.getSerializableExtra(MESSAGE_EXTRA);
		} else {
			// Finishing does not stop onCreate, so initData's null check and the later setup still
			// run.
			finish();
		}

	}

	private void bindClickListeners() {
		hostLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when the channel has no manager list or the list is empty.
				if (topicPosts.getChannelManagerUserList() != null
						&& topicPosts.getChannelManagerUserList().size() > 0) {
					LinkRouter.openPersonalHomePage(
							ChannelDetailsActivity.this,
							topicPosts.getChannelManagerUserList()
									.get(0).getUid(), topicPosts
									.getChannelManagerUserList()
									.get(0).getNick());
				}
			}
		});

		userLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(ChannelDetailsActivity.this,
						PraiseUserListActivity.class);
				// The channel's post id is passed as "pid", and the PT_CHNUSER type tells the list
				// screen which kind of user list to load.
				intent.putExtra("pid", topicPosts.getPostid());
				intent.putExtra("postType", PostType.PT_CHNUSER
						.getValue());
				startActivity(intent);
			}
		});

		inviteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (shareHelper == null) {
					shareHelper = new ShareHelper(mContext);
				}
				// The uid and cid query parameters are added only when someone is logged in. For
				// example, uin 42 and post id 7 give the path followed by "?uid=42&cid=7".
				String shareUrl = AppConfig.SHAREURL
						+ "h5/invitedpoints/channel_share.html";
				if (AccountManager.getLoginAccount() != null) {
					shareUrl = shareUrl + "?uid="
							+ AccountManager.getLoginAccount().getUin()
							+ "&cid=" + topicPosts.getPostid();
				}
				shareHelper.setShareContent(topicPosts.getTopicName(),
						topicPosts.getTopicDesc(), shareUrl,
						topicPosts.getImageUrl()).showShareDialog();
			}
		});

		focusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (topicPosts != null) {
					// A focus state other than 0 or 1 leaves the flag at -1, and that value is
					// still sent.
					int flag = -1;
			        if (topicPosts.getFocusState() == 0) {
			        	//取消关注 ====> 要设置关注
			        	flag = 1;
			        } else if (topicPosts.getFocusState() == 1){
			        	//设置关注 ====> 要取消关注
			        	flag = 2;
			        }
					focusController.followChannel(topicPosts.getPostid(), flag);
				}
			}
		});
	}

	@Override
	public void handleUIEvent(Message msg) {
		super.handleUIEvent(msg);
		switch (msg.what) {
		case 1128:
			// arg1 equal to 1 is treated as success, and any other arg1 changes nothing. arg2 is
			// stored as the new focus state, so later taps on the button send the opposite flag.
			if (msg.arg1 == 1) {
				topicPosts.setFocusState(msg.arg2);
				if (msg.arg2 == 1) {
					// The count is adjusted locally instead of being reloaded. For example, 10
					// followers become 11 here, and a later unfollow takes them back to 10.
					topicPosts.setUserNum(topicPosts.getUserNum()+1);
					String postnum = this.getResources().getString(R.string.channel_nums, topicPosts.getUserNum(),
							topicPosts.getPostsNum());
					channelNum.setText(postnum);
					focusButton.setTextColor(this.getResources().getColor(R.color.common_text_gray_color666666));
					focusButton.setText(this.getResources().getString(R.string.system_cancel_focus));
					focusButton.setBackgroundResource(R.drawable.white_bg_border);
					List<PraiseInfo> uList = topicPosts.getChannelFocusUserList();
					// The current account is added as a follower only when someone is logged in
					// and the list exists. No new list is created when it is null.
					if (AccountManager.getLoginAccount() != null && uList != null) {
						PraiseInfo praiseInfo = new PraiseInfo();
						LoginAccount account = AccountManager.getLoginAccount();
						praiseInfo.setUid(NumberUtils.toInt((int) account
								.getUin()));
						praiseInfo.setNick(account.getName());
						praiseInfo.setGender(NumberUtils.toInt(account
								.getGender()));
						praiseInfo.setHeadImageUrl(account
								.getHeadImageUrl());
						praiseInfo.setRemark(account.getRemark());
						// Appended at the end, so when the list already holds four or more entries
						// the new follower is not among the visible heads.
						uList.add(praiseInfo);
						topicPosts.setChannelFocusUserList(uList);
					}
					ToastUtils.showDialog(this, 1000,
							this.getResources().getString(
									R.string.system_add_user_to_focuslist_sucess));
				} else {
					// Any arg2 other than 1 takes this unfollow path and lowers the count by one.
					topicPosts.setUserNum(topicPosts.getUserNum()-1);
					String postnum = this.getResources().getString(R.string.channel_nums, topicPosts.getUserNum(),
							topicPosts.getPostsNum());
					channelNum.setText(postnum);
					focusButton.setTextColor(this.getResources().getColor(R.color.white));
					focusButton.setText(this.getResources().getString(R.string.system_add_user_to_focuslist));
					focusButton.setBackgroundResource(R.drawable.btn_topic_bg);
					List<PraiseInfo> uList = topicPosts.getChannelFocusUserList();
					if (AccountManager.getLoginAccount() != null && uList != null
							&& uList.size() > 0) {
						for (int i = 0; i < uList.size(); i++) {
							// Only the first entry whose uid equals the login uin is removed. The
							// break keeps the loop from reading indexes that shifted after the
							// removal.
							if (uList.get(i).getUid() == AccountManager.getLoginAccount()
									.getUin()) {
								uList.remove(i);
								break;
							}
						}
						topicPosts.setChannelFocusUserList(uList);
					}
					ToastUtils.showDialog(this, 1000,
							this.getResources().getString(
									R.string.system_cancel_user_from_focuslist_sucess));
				}
				// All four heads are hidden first so that a head left over from a removed follower
				// disappears. The loop below then shows only as many heads as the list has
				// entries.
				if (focusHead1.getVisibility() != View.GONE) {
					focusHead1.setVisibility(View.GONE);
				}
				if (focusHead2.getVisibility() != View.GONE) {
					focusHead2.setVisibility(View.GONE);
				}
				if (focusHead3.getVisibility() != View.GONE) {
					focusHead3.setVisibility(View.GONE);
				}
				if (focusHead4.getVisibility() != View.GONE) {
					focusHead4.setVisibility(View.GONE);
				}
				// Unlike initData, this pass also makes each filled head visible. After a removal
				// leaves 3 entries, heads 1 to 3 are shown and head 4 stays hidden.
				if (topicPosts.getChannelFocusUserList() != null
						&& topicPosts.getChannelFocusUserList().size() > 0) {
					for (int i = 0; i < topicPosts.getChannelFocusUserList()
							.size(); i++) {
						if (i == 0) {
							if (focusHead1.getVisibility() != View.VISIBLE) {
								focusHead1.setVisibility(View.VISIBLE);
							}
							focusHead1.setHeadUrl(
											topicPosts.getChannelFocusUserList()
													.get(0).getHeadImageUrl(),
											topicPosts.getChannelFocusUserList()
													.get(0).getGender());
						} else if (i == 1) {
							if (focusHead2.getVisibility() != View.VISIBLE) {
								focusHead2.setVisibility(View.VISIBLE);
							}
							focusHead2.setHeadUrl(
											topicPosts.getChannelFocusUserList()
													.get(1).getHeadImageUrl(),
											topicPosts.getChannelFocusUserList()
													.get(1).getGender());
						} else if (i == 2) {
							if (focusHead3.getVisibility() != View.VISIBLE) {
								focusHead3.setVisibility(View.VISIBLE);
							}
							focusHead3.setHeadUrl(
											topicPosts.getChannelFocusUserList()
													.get(2).getHeadImageUrl(),
											topicPosts.getChannelFocusUserList()
													.get(2).getGender());
						} else if (i == 3) {
							if (focusHead4.getVisibility() != View.VISIBLE) {
								focusHead4.setVisibility(View.VISIBLE);
							}
							focusHead4.setHeadUrl(
											topicPosts.getChannelFocusUserList()
													.get(3).getHeadImageUrl(),
											topicPosts.getChannelFocusUserList()
													.get(3).getGender());
							break;
						}
					}
				}
			}
			break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate, so no 1128 events arrive after the views are
		// destroyed.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1128, this);
	}

}
