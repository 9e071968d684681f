/*
 * Shows a paged pair of recommended users whom the logged-in user can follow or unfollow, beside
 * buttons that open the contact list, two share actions and the fellow-townsman and colleague
 * screens. initData registers for event 1122 and asks UserManager for a recommendation list. When
 * that list arrives with at least six users, handleUIEvent stores it in userList and setData fills
 * the two cards for currentIndex. The follow buttons call addRemoveUserToFocus with the uids that
 * setData cached. The 1078 reply then updates the matching user, redraws the page and reports the
 * result; both listeners are removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class AddFriendActivity extends BaseActivity implements
		UIEventListener {

	private SecondNavigationTitleView titleView;

	private ImageButton leftButton, rightButton;

	private HeadView headView1, headView2;

	private TextView nickName1, nickName2, hometown1, hometown2, company1,
			company2, nearbyLxText, findColleagueText;

	private Button focusButton1, focusButton2;

	/**
	 * Replaced wholesale by the 1122 reply; setData reads positions 0 to 5 from it.
	 */
	private List<UserInformation> userList = new ArrayList<UserInformation>();

	private LinearLayout addressListLayout, weixinLayout, qqLayout;

	/**
	 * Page number driven by the arrow buttons; setData maps 0, 1 and 2 to user pairs, and any
	 * other value falls back to positions 0 and 1.
	 */
	private int currentIndex = 0;

	private RelativeLayout containerLayout;

	/**
	 * Uids of the users on the two cards, refreshed by every setData call; they stay 0 until a
	 * list has been shown.
	 */
	private int focusUid1 = 0, focusUid2 = 0;

	private ShareHelper shareHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_friend);
		initView();
		initData();
		setClickListeners();
		// Registered after initData so that both reply channels, 1078 for follow changes and 1122
		// for the user list, are active once onCreate returns.
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1078, this);
	}

	/**
	 * Builds the request from the stored location and the account's hometown code, which has the
	 * form "a-b-c" and is split into three integers for HomeTown.
	 */
	private void initData() {
		PaoMoApplication.getInstance().getSessionManager()
				.addUiListener(1122, this);
		double latitude = AppConfig.getLatitude(this);
		double longitude = AppConfig.getLongitude(this);
		// A missing account and an empty code both fall back to the same fixed three-part code, so
		// the split below always yields three parts.
		String hometownCode = "";
		if (AccountManager.getLoginAccount() != null) {
			hometownCode = AccountManager.getLoginAccount().getHometownCode();
		} else {
			hometownCode = "440000-440300-440306";
		}
		if (hometownCode.equals("")) {
			hometownCode = "440000-440300-440306";
		}
		// Integer.valueOf throws NumberFormatException if any part is not numeric, and an index
		// error follows if the stored code has fewer than three parts.
		String splitCode[] = hometownCode.split("-");
		HomeTown homeTown = new HomeTown(Integer.valueOf(splitCode[0]),
				Integer.valueOf(splitCode[1]), Integer.valueOf(splitCode[2]),
				"", "", "");
		// The request is only sent when logged in, so a guest never receives a 1122 reply and the
		// card container stays hidden.
		if (AccountManager.getLoginAccount() != null) {
			UserManager
					.getInstance()
					.getNearbyUserList(
							UserGetType.UGT_LOGINRECOMM,
							AccountManager.getLoginAccount().getGender(),
							latitude, longitude, homeTown);
		}
	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
		titleView.setActivityContext(this);
		titleView.setTitle(getString(R.string.share_friends));

		addressListLayout = (LinearLayout) findViewById(R.id.ll_txl);
		weixinLayout = (LinearLayout) findViewById(R.id.ll_weixin);
		qqLayout = (LinearLayout) findViewById(R.id.ll_qq);
		shareHelper = new ShareHelper(this);

		leftButton = (ImageButton) findViewById(R.id.ib_left);
		rightButton = (ImageButton) findViewById(R.id.ib_right);

		headView1 = (HeadView) findViewById(R.id.head_1);
		headView2 = (HeadView) findViewById(R.id.head_2);

		nickName1 = (TextView) findViewById(R.id.tv_nick);
		nickName2 = (TextView) findViewById(R.id.tv_nick2);
		hometown1 = (TextView) findViewById(R.id.tv_hometown);
		hometown2 = (TextView) findViewById(R.id.tv_hometown_2);
		company1 = (TextView) findViewById(R.id.tv_company);
		company2 = (TextView) findViewById(R.id.tv_company_2);
		focusButton1 = (Button) findViewById(R.id.bt_focus_1);
		focusButton2 = (Button) findViewById(R.id.bt_focus_2);
		nearbyLxText = (TextView) findViewById(R.id.tv_nearby_lx);
		containerLayout = (RelativeLayout) findViewById(R.id.rl_container);
		findColleagueText = (TextView) findViewById(R.id.tv_findColleague);
		// Hidden until a list of at least six users arrives in handleUIEvent.
		containerLayout.setVisibility(View.GONE);

	}

	private void setClickListeners() {
		addressListLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent addressIntent = new Intent(AddFriendActivity.this,
						AddressListActivity.class);
				AddFriendActivity.this.startActivity(addressIntent);
			}
		});

		weixinLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The uid defaults to 0 when no one is logged in and is appended to the shared
				// page address.
				long uid = 0;
				if (AccountManager.getLoginAccount() != null) {
					uid = AccountManager.getLoginAccount().getUin();
				}
				shareHelper.shareWebpageFromUrl(
						1,
						"我们都在玩Tuanju!",
						"最活跃的蓝领社区，快来看同事和老乡分享他们的秘密和有趣的事吧！",
						"http://m.tuanju.example/h5/invitedpoints/soft_share_before.html?uid="
								+ uid,
						"http://image.tuanju.example/28A885758E82087BDA92E8BF51CCD6E42E938D9CE4408FBC.jpg");
			}
		});

		qqLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				long uid = 0;
				if (AccountManager.getLoginAccount() != null) {
					uid = AccountManager.getLoginAccount().getUin();
				}
				shareHelper.shareToTencent(
						1,
						"我们都在玩Tuanju!",
						"最活跃的蓝领社区，快来看同事和老乡分享他们的秘密和有趣的事吧！",
						"http://m.tuanju.example/h5/invitedpoints/soft_share_before.html?uid="
								+ uid,
						"http://image.tuanju.example/28A885758E82087BDA92E8BF51CCD6E42E938D9CE4408FBC.jpg",
						"Tuanju");
			}
		});

		leftButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No bound check here; the arrows are hidden on the first and last page by
				// setData, which is what keeps the index in 0 to 2.
				currentIndex--;
				setData(currentIndex);
			}
		});

		rightButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				currentIndex++;
				setData(currentIndex);
			}
		});

		nearbyLxText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent findfellowIntent = new Intent(AddFriendActivity.this,
						FindFellowFragmentActivity.class);
				startActivity(findfellowIntent);
			}
		});

		findColleagueText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent findColleagueIntent = new Intent(AddFriendActivity.this,
						FindColleagueFragmentActivity.class);
				startActivity(findColleagueIntent);
			}
		});

		focusButton1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The label is the only state read: the plain follow label "关注" sends 1 and any
				// other label sends 2, using the uid cached for this card by setData.
				int doFocusState = 0;
				if (focusButton1.getText().toString().equals("关注")) {
					doFocusState = 1;
				} else {
					doFocusState = 2;
				}
				UserManager.getInstance().addRemoveUserToFocus(doFocusState,
						focusUid1);
			}
		});

		focusButton2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int doFocusState = 0;
				if (focusButton2.getText().toString().equals("关注")) {
					doFocusState = 1;
				} else {
					doFocusState = 2;
				}
				UserManager.getInstance().addRemoveUserToFocus(doFocusState,
						focusUid2);
			}
		});

		headView1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});

		headView2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
	}

	@Override
	public void handleUIEvent(Message msg) {
		super.handleUIEvent(msg);
		switch (msg.what) {
		case 1078:
			// The reply text has the form "state|uid"; arg1 equal to 1 marks it as an add, and
			// arg2 carries the new focus state.
			if (msg.obj != null && msg.obj instanceof String) {
				boolean isAdd = msg.arg1 == 1;
				String response = (String) msg.obj;
				String[] res = response.split("\\|");

				if (res == null || res.length != 2) {
					break;
				}

				// Both parts fall back to -1 when they cannot be parsed, so a bad uid matches no
				// user and the method returns silently.
				int requestState = StringUtils.parseIntValue(res[0], -1); // 请求状态
				int userId = StringUtils.parseIntValue(res[1], -1); // 请求的uid

				boolean isSuccess = false;
				// Example: reply "1|1234" with arg1 1 and arg2 2 finds user 1234, sets its focus
				// state to 2, redraws the current page on the main thread and shows the
				// add-success toast.
				for (UserInformation userInfo : userList) {
					if (userInfo.uid == userId) {
						if (isAdd) {
							userInfo.setCurrentFocusState(msg.arg2);
						}
						isSuccess = true;
						// The redraw is posted to the main handler because it touches views, and
						// this reply is not assumed to arrive on the UI thread.
						ThreadUtils.getMainHandler().post(new Runnable() {

							@Override
							public void run() {
								setData(currentIndex);
							}
						});

						break;
					}
				}

				// A uid that is not in the current list produces no message at all.
				if (!isSuccess) {
					return;
				} else {
					// A state of 1 selects the follow-related messages and any other state the
					// unfollow ones. Within each group, an add shows success, while other replies
					// show a dialog if arg1 equals the special error code and a generic failure
					// toast otherwise.
					if (requestState == 1) {
						if (isAdd) {
							ToastUtils
									.showShortToast(getString(R.string.system_add_user_to_focuslist_sucess));
						} else {
							if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX
									.getValue()) {
								DialogUtils
										.showMessageDialog(
												this,
												DialogUtils
														.createSimpleMessage(getString(R.string.system_add_user_to_focuslist_fail_max)));
							} else {
								ToastUtils
										.showShortToast(getString(R.string.system_add_user_to_focuslist_fail));
							}
						}
					} else {
						if (isAdd) {
							ToastUtils
									.showShortToast(getString(R.string.system_cancel_user_from_focuslist_sucess));
						} else {
							if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO
									.getValue()) {
								DialogUtils
										.showMessageDialog(
												this,
												DialogUtils
														.createSimpleMessage(getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
							} else {
								ToastUtils
										.showShortToast(getString(R.string.system_cancel_user_from_focuslist_fail));
							}
						}
					}
				}
			}

			break;

		case 1122:
			// Only arg1 equal to 1 is handled; obj is cast unchecked to a Pair whose second
			// element is taken as the user list.
			if (msg.arg1 == 1) {
				if (msg.obj != null) {
					userList = ((Pair<String, List<UserInformation>>) msg.obj).second;
					// Six users cover the three pages of two cards, so a shorter list leaves the
					// container hidden and setData is never called with too few entries.
					if (userList != null && userList.size() >= 6) {
						containerLayout.setVisibility(View.VISIBLE);
						setData(currentIndex);
					}
				}
			}
			break;

		default:
			break;
		}
	}

	// Page "index" shows the users at positions 2 * index and 2 * index + 1
	private void setData(int index) {
		// Index 0 hides the left arrow and index 2 hides the right arrow, so paging cannot go past
		// the first three pairs.
		int leftIndex = 0;
		int rightIndex = 0;
		if (index == 0) {
			leftButton.setVisibility(View.INVISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftIndex = 0;
			rightIndex = 1;
		} else if (index == 1) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.VISIBLE);
			leftIndex = 2;
			rightIndex = 3;
		} else if (index == 2) {
			leftButton.setVisibility(View.VISIBLE);
			rightButton.setVisibility(View.INVISIBLE);
			leftIndex = 4;
			rightIndex = 5;
		}
		// Throws IndexOutOfBoundsException if the list has fewer than six users, which the size
		// check in the 1122 case prevents.
		UserInformation userInfo1 = userList.get(leftIndex);
		UserInformation userInfo2 = userList.get(rightIndex);
		focusUid1 = userInfo1.getUid();
		focusUid2 = userInfo2.getUid();
		headView1.setHeadUrl(userInfo1.headUrl, userInfo1.getGender());
		nickName1.setText(userInfo1.getNick());
		// Focus state 1 and 2 both get the green background with their own label; any other value
		// shows the plain follow label, which the follow button click treats as "not followed".
		if (userInfo1.getCurrentFocusState() == 1) {
			focusButton1.setBackgroundResource(R.drawable.common_bg_green);
			focusButton1.setText("已关注");
		} else if (userInfo1.getCurrentFocusState() == 2) {
			focusButton1.setBackgroundResource(R.drawable.common_bg_green);
			focusButton1.setText("互相关注");
		} else {
			focusButton1.setBackgroundResource(R.drawable.topic_radius_bg);
			focusButton1.setText("关注");
		}

		// Province and city are joined with a trailing "人". For example, province "A" and city "B"
		// give "AB人", only one of them gives that one plus "人", and neither, or a null hometown,
		// leaves the text empty.
		String homeTown = "";
		if (userInfo1.getHomeTown() != null) {
			String province = userInfo1.getHomeTown().provincename;// 省名
			String city = userInfo1.getHomeTown().cityname;// 市名
			if (!TextUtils.isEmpty(province)) {
				if (!TextUtils.isEmpty(city)) {
					homeTown = province + city + "人";
				} else {
					homeTown = province + "人";
				}
			} else if (!TextUtils.isEmpty(city)) {
				homeTown = city + "人";
			} else {
				homeTown = "";
			}
		}
		hometown1.setText(homeTown);
		company1.setText(userInfo1.getFactoryName());

		// The second card repeats the first card's steps for the user at rightIndex.
		headView2.setHeadUrl(userInfo2.headUrl, userInfo2.getGender());
		nickName2.setText(userInfo2.getNick());
		if (userInfo2.getCurrentFocusState() == 1) {
			focusButton2.setBackgroundResource(R.drawable.common_bg_green);
			focusButton2.setText("已关注");
		} else if (userInfo2.getCurrentFocusState() == 2) {
			focusButton2.setBackgroundResource(R.drawable.common_bg_green);
			focusButton2.setText("互相关注");
		} else {
			focusButton2.setBackgroundResource(R.drawable.topic_radius_bg);
			focusButton2.setText("关注");
		}

		String homeTown2 = "";
		if (userInfo2.getHomeTown() != null) {
			String province = userInfo2.getHomeTown().provincename;// 省名
			String city = userInfo2.getHomeTown().cityname;// 市名
			if (!TextUtils.isEmpty(province)) {
				if (!TextUtils.isEmpty(city)) {
					homeTown2 = province + city + "人";
				} else {
					homeTown2 = province + "人";
				}
			} else if (!TextUtils.isEmpty(city)) {
				homeTown2 = city + "人";
			} else {
				homeTown2 = "";
			}
		}
		hometown2.setText(homeTown2);
		company2.setText(userInfo2.getFactoryName());

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes both reply channels registered during onCreate so that the session manager stops
		// delivering events to this finished activity.
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1122, this);
		PaoMoApplication.getInstance().getSessionManager()
				.removeUiListener(1078, this);
	}

}
