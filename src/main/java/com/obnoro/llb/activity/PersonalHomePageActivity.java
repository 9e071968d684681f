/*
 * Shows one user's profile page: a header with that user's details and counts, plus a list of
 * their posts split into an all-posts tab and a top-posts tab, with follow, blacklist and
 * private-chat actions. parseIntent picks the target user, initData registers this activity for
 * session-manager UI events and sends the first requests, and initView builds the list with the
 * header attached. Replies arrive later in handleUIEvent, which binds the header, fills the
 * per-tab caches and toggles loading, empty and error views. currentTab, the two post caches, the
 * needLoad flags and the last-page flags are shared by the tab handlers, the event handler and
 * onLoadMore, and onNewIntent resets them for a new user.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.activity.imageV2.ShowPictureActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.XListView;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class PersonalHomePageActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    private final static String TAG = PersonalHomePageActivity.class.getSimpleName();

    private static final int MSG_ID_FIRST = 10001;
    private static final int MSG_ID_SECOND = 10002;

    /**
     * Intent extra that picks the opening tab (1 all posts, 2 top posts). parseIntent reads it
     * only when a serialized UserInformation is also supplied.
     */
    public static final String EXTRA_CURRENT_PAGE = "current_page";
    private Context mContext;

    private SecondNavigationTitleView mTitleNavigationBar;
    private XListView mPostsListView;
    private View mHeaderView;
    private PostsAdapter mPostsAdapter;

    private LoadingView mLoadingProgressBar;
    private RefreshView mLoadingRefreshView;

    private RefreshView mEmptyRefreshView;
    private RefreshView postEmptyView;
    private TextView mHeaderTextView;
    /**
     * Id of the profile being shown. It is 0 when no id extra is present or the string does not
     * parse.
     */
    private int userId = 0;
    private String userNick = "";
    /**
     * Set once a posts reply reports the last page. While set, the all-posts tab keeps
     * pull-to-load-more disabled. Only onNewIntent clears it.
     */
    private boolean lastPostsPage = false;
    /**
     * Same as lastPostsPage, but for the top-posts tab.
     */
    private boolean lastTopPostsPage = false;

    /**
     * Uin of the logged-in account, narrowed to int. It stays 0 when no account is present.
     * Comparing it with userId hides the chat, follow and blacklist controls on the viewer's own
     * profile.
     */
    private int loginUid = 0;
    /**
     * Cache for the all-posts tab, so switching back can redisplay it without a request. The
     * adapter shows only one of the two caches at a time.
     */
    private List<BasePosts> postsList = new ArrayList<BasePosts>();
    /**
     * Cache for the top-posts tab. It is refilled from each 1108 reply.
     */
    private List<BasePosts> topPostsList = new ArrayList<BasePosts>();
    /**
     * Selected tab: 1 means all posts, 2 means top posts. It decides which loader runs and which
     * cache the adapter shows.
     */
    private int currentTab = 1;
    /**
     * Next page to request for top posts. It resets to 0 on every fresh load and grows by one
     * after each reply that is not the last page.
     */
    private int topPostsPageIndex = 0;

    private UserManager homePageManager;
    private PostsManager postsLoader;
    /**
     * True while the top-posts tab has not been requested for the current user. It is cleared when
     * the request goes out and set back on a load failure, so the next tab switch fetches again.
     */
    private boolean needLoadTopPosts = true;
    /**
     * Same as needLoadTopPosts, but for the all-posts tab.
     */
    private boolean needLoadPosts = true;
    private UserInformation userInfo;
    /**
     * Last arg1 from event 1080. Any nonzero value blocks opening a chat.
     */
    private int chatSetting = 0;
    /**
     * Marks that the chat button started the pending 1080 check. Calls from onNewIntent leave it
     * false, so those replies only update chatSetting and open no chat.
     */
    private boolean chatRequested = false;
    /**
     * First visible list position at the last scroll step where it changed. onScroll uses it to
     * measure scroll speed.
     */
    private int lastScrollFirstItem = -1;
    /**
     * Time in ms of that last change. It starts at 0, so the first change measures a huge gap and
     * a near-zero speed.
     */
    private long lastScrollTime = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_personal_home_page);

        parseIntent(getIntent());

        LogUtils.d(TAG, "onCreate ----- mCurrentUserId = " + userId);
        LogUtils.d(TAG, "onCreate ----- mCurrentUserNick = " + userNick);

        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");

        parseIntent(intent);

        LogUtils.d(TAG, "onNewIntent ----- mCurrentUserId = " + userId);
        LogUtils.d(TAG, "onNewIntent ----- mCurrentUserNick = " + userNick);

        // Both tabs start out unloaded and unpaged for the new user, so stale flags from the
        // previous user cannot block their first fetch.
        needLoadPosts = true;
        needLoadTopPosts = true;
        lastPostsPage = false;
        lastTopPostsPage = false;
        topPostsPageIndex = 0;
        homePageManager.getUserInfo(userId);
        // The reply to this check arrives as event 1080. chatRequested is false here, so it only
        // records chatSetting.
        homePageManager.checkImSendStatus(userId);
        // Only the visible tab is fetched. The other keeps its need flag set until the user
        // switches to it.
        if (currentTab == 1) {
            postsLoader.loadUserPosts(userId, true);
            needLoadPosts = false;
        } else if (currentTab == 2) {
            postsLoader.loadUserPostsCount(userId, true, 0);
            needLoadTopPosts = false;
        }

        showRefreshView();
    
        // Scrolls back to the top, where the header is, for the new user.
        mPostsListView.setSelection(0);
        // Re-reads the logged-in uin in case the account changed while the activity was in the
        // background.
        if (AccountManager.getLoginAccount() != null) {
            loginUid = (int) AccountManager.getLoginAccount().getUin();
        }
    }

    /**
     * Accepts either a serialized UserInformation or a string id plus a nickname. The tab extra is
     * honoured only in the first form. Otherwise currentTab keeps its earlier value: 1 on first
     * creation, or whatever tab was last shown when this comes from onNewIntent. A non-numeric id
     * string such as "abc" falls back to the 0 passed as default.
     */
    private void parseIntent(Intent intent) {
        userInfo = (UserInformation) intent.getSerializableExtra("intent_extra_user_info_data");
        if (userInfo != null) {
            userId = userInfo.getUid();
            userNick = userInfo.getNick();
            if (intent.hasExtra(EXTRA_CURRENT_PAGE)) {
                currentTab = intent.getIntExtra(EXTRA_CURRENT_PAGE, 1);
            }
        } else {
            userId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_user_id"), 0);
            userNick = intent.getStringExtra("intent_extra_user_nick");
        }
    }

    /**
     * The eight listeners registered here must match the eight removed in onDestroy. They are
     * added before any request is sent, so the replies have a receiver.
     */
    private void initData() {

        mPostsAdapter = new PostsAdapter(this, 109);

        // Both managers are obtained through getInstance, so their state is shared with other
        // screens.
        homePageManager = UserManager.getInstance();
        postsLoader = PostsManager.getInstance();

        PaoMoApplication.getInstance().getSessionManager().addUiListener(1074, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1085, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1039, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1108, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1110, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1111, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1080, this);
        // The user info reply comes back as event 1074 and feeds bindHeaderView.
        homePageManager.getUserInfo(userId);
        // Sends the first request only for the opening tab and marks that tab as loaded.
        if (currentTab == 1) {
            postsLoader.loadUserPosts(userId, true);
            needLoadPosts = false;
        } else if (currentTab == 2) {
            postsLoader.loadUserPostsCount(userId, true, 0);
            needLoadTopPosts = false;
        }
        // A missing account leaves loginUid at 0.
        if (AccountManager.getLoginAccount() != null) {
            loginUid = (int) AccountManager.getLoginAccount().getUin();
        }
    }

    /**
     * Builds the post list with the profile header as its first row. Pull-to-refresh stays off,
     * and load-more stays off until a posts reply enables it. The list stays hidden behind the
     * loading view until data arrives.
     */
    @SuppressLint("ResourceAsColor")
    private void initView() {
        mLoadingProgressBar = (LoadingView) findViewById(R.id.loading);
        mLoadingRefreshView = (RefreshView) findViewById(R.id.loading_all);
        mEmptyRefreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        mEmptyRefreshView.setTitleViewVisiable(" ");
        postEmptyView = (RefreshView) findViewById(R.id.post_empty);

        mPostsListView = (XListView) findViewById(R.id.content_list);
        // Load-more is turned on later by the posts handlers, and only when a reply is non-empty
        // and not the last page.
        mPostsListView.setDivider(null);
        mPostsListView.setPullLoadEnable(false);
        mPostsListView.setPullRefreshEnable(false);
        mPostsListView.setXListViewListener(this);
        // Inflated without a parent. The list attaches it below through addHeaderView.
        mHeaderView = LayoutInflater.from(this).inflate(R.layout.list_header_view_user_info, null);

        // The title bar sits inside the list header, so it scrolls with the list rather than
        // staying fixed.
        mTitleNavigationBar = (SecondNavigationTitleView) mHeaderView.findViewById(R.id.navigation_view);
        mTitleNavigationBar.hideItemLine();
        mTitleNavigationBar.setActivityContext(this);

        // The right button stays hidden until event 1110 reports the blacklist state and shows it.
        mTitleNavigationBar.setBgColor(R.color.transparent);
        mTitleNavigationBar.setRightButtonImg(R.drawable.back_white);
        mTitleNavigationBar.hideRightButton();
        mTitleNavigationBar.hideTitle();
        mPostsListView.addHeaderView(mHeaderView);
        mPostsListView.setAdapter(mPostsAdapter);
        // Scroll handling does two things: it stops a video that has left the screen, and it
        // pauses Fresco image loading while the list moves fast.
        mPostsListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Converts list positions to adapter positions by subtracting the header count
                // before comparing them with the playing video's index. Example: with 1 header,
                // first visible 4 and last visible 8, the adapter range is 3..7, so a video
                // playing at index 9 is stopped.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int i = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                    LogUtils.i("test", "i=" + i);
                    LogUtils.i("test", "headViewCount" + mPostsListView.getHeaderViewsCount());
                    LogUtils.i("test", mPostsListView.getFirstVisiblePosition() - 2 + "first-2");
                    LogUtils.i("test", mPostsListView.getLastVisiblePosition() - 2 + "last-2");
                    // stop the playing video once it has scrolled out of sight
                    if (i != -1) {
                        if (i < mPostsListView.getFirstVisiblePosition() - mPostsListView.getHeaderViewsCount()
                                || i > mPostsListView.getLastVisiblePosition()
                                        - mPostsListView.getHeaderViewsCount()) {
                            VideoPlayerUtil.stopPlayback();
                        }
                    }

                    // Once scrolling stops, images that were held back during a fling load again.
                    if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Speed is measured only when the top item changes, as 1000 divided by the ms
                // since the previous change. Example: a change 100 ms after the last gives 10,
                // which is above 5, so loading pauses. A gap of 400 ms gives 2.5, so a paused
                // pipeline resumes.
                if (lastScrollFirstItem != firstVisibleItem) {
                    long now = System.currentTimeMillis();
                    // items per second; pause image loading while flinging fast
                    double sp = (1.0d / (now - lastScrollTime)) * 1000d;
                    lastScrollFirstItem = firstVisibleItem;
                    lastScrollTime = now;
                    if (sp > 5) {
                        Fresco.getImagePipeline().pause();
                    } else if (Fresco.getImagePipeline().isPaused()) {
                        Fresco.getImagePipeline().resume();
                    }
                }
            }
        });

        // The loading overlay shows and the list stays hidden until replies decide what to
        // display.
        showRefreshView();
        hideListView();
    }

    /**
     * Runs on each 1074 reply with user info, so every click listener here is set again and
     * replaces the earlier one. A gender other than 1 or 2 leaves the gender icon as it was.
     */
    private void bindHeaderView(final UserInformation userInformation) {

        if (userInformation == null) {
            LogUtils.e(TAG, "initHeaderView --- userInformation is null!");
            return;
        }

        final String userName = userInformation.getNick();
        if (userInformation.gender == 1) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_head_male);
            ((ImageView) mHeaderView.findViewById(R.id.iv_gender_image)).setImageDrawable(drawable);
        } else if (userInformation.gender == 2) {
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.ic_head_female);
            ((ImageView) mHeaderView.findViewById(R.id.iv_gender_image)).setImageDrawable(drawable);
        }

        SimpleDraweeView iv = ((SimpleDraweeView) mHeaderView.findViewById(R.id.iv_head_image));
        iv.setImageURI(userInformation.getHeadUrl());
        ((TextView) mHeaderView.findViewById(R.id.tv_nick)).setText(userName);

        // The background uses the avatar URL cut at the first '@', with a resize and blur
        // processing query appended. Example: "a.jpg@100w" becomes
        // "a.jpg?x-oss-process=image/resize,h_300/blur,r_50,s_50". The avatar tap-to-enlarge is
        // wired only when the URL is non-empty.
        String url = userInformation.getHeadUrl();
        if (!TextUtils.isEmpty(url)) {
            String[] s = url.split("@");
            url = s[0] + "?x-oss-process=image/resize,h_300"  + "/blur,r_50,s_50";
            SimpleDraweeView simpleDraweeView = ((SimpleDraweeView) mHeaderView.findViewById(R.id.iv_bg_image));
            simpleDraweeView.setImageURI(url);
            SimpleDraweeView iv1 = ((SimpleDraweeView) mHeaderView.findViewById(R.id.iv_head_image));
            iv1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Builds [x, y, width, height] for the avatar and sends it to the picture
                    // viewer. getLocationOnScreen writes over the window coordinates, so screen
                    // coordinates are what get sent.
                    int[] location = new int[2];
                    v.getLocationInWindow(location);
                    v.getLocationOnScreen(location);
                    int[] imagePos = new int[4];
                    imagePos[0] = location[0];
                    imagePos[1] = location[1];
                    imagePos[2] = v.getWidth();
                    imagePos[3] = v.getHeight();
                    ArrayList<String> list = new ArrayList<String>();
                    list.add(userInformation.getHeadUrl());
                    Intent intent = new Intent(mContext, ShowPictureActivity.class);
                    intent.putExtra("imagePos", imagePos);
                    intent.putStringArrayListExtra("picUrls", list);
                    // The viewer is told to watermark saved images with this user's nickname.
                    intent.putExtra("message_image_save_use_watermark", true);
                    intent.putExtra("message_image_save_use_water_nick", userInformation.getNick());
                    if (!(mContext instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivity(intent);
                }
            });
        }

        // The follow button text and behaviour come from the server-reported focus state.
        int focusState = userInformation.currentFocusState;

        updateFocusButton(focusState);

        TextView tvHometown = ((TextView) mHeaderView.findViewById(R.id.tv_hometown));
        // Hides the hometown when the object is missing, when any of city, province or region
        // parses to 0, or when all three names together are empty. Example: city "0" hides the
        // line even if the names are present.
        if (userInformation.homeTown == null || NumberUtils.toInt(userInformation.homeTown.city) == 0
                || NumberUtils.toInt(userInformation.homeTown.province) == 0
                || NumberUtils.toInt(userInformation.homeTown.region) == 0 || TextUtils
                .isEmpty(userInformation.homeTown.provincename + userInformation.homeTown.cityname
                        + userInformation.homeTown.regionname)) {
            tvHometown.setText("");
            tvHometown.setVisibility(View.GONE);
        } else {
            // The shown text joins province, city and region names with no separator.
            tvHometown.setText(userInformation.homeTown.provincename + userInformation.homeTown.cityname
                    + userInformation.homeTown.regionname);
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.address);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvHometown.setCompoundDrawables(drawable, null, null, null);
            tvHometown.setVisibility(View.VISIBLE);
            tvHometown.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    HomeTown homeTown = userInformation.getHomeTown();
                    if (homeTown != null) {
                        Intent intent = new Intent();
                        intent.setClass(mContext, NewFellowActivity.class);
                        intent.putExtra("hometownparams", homeTown);
                        startActivity(intent);
                    }
                }
            });
        }

        // Falls back to a default string when the user has no remark.
        CharSequence remarkText = TextUtils.isEmpty(userInformation.remark) ? mContext.getText(R.string.empty_remark_default)
                : userInformation.remark;
        ((TextView) mHeaderView.findViewById(R.id.tv_remark)).setText(remarkText);

        String focus = String.format(mContext.getString(R.string.homepage_focus_user_number),
                userInformation.getFocusUserNum());

        TextView tvFocusCount = (TextView) mHeaderView.findViewById(R.id.tv_focus_count);
        tvFocusCount.setText(focus);
        tvFocusCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFocusUserListActivity.class);
                intent.putExtra("intent_extra_user_id", userId);
                mContext.startActivity(intent);
            }
        });

        String fans = String.format(mContext.getString(R.string.homepage_fans_user_number),
                userInformation.getFansUserNum());

        TextView tvFansCount = (TextView) mHeaderView.findViewById(R.id.tv_fans_count);
        tvFansCount.setText(fans);
        tvFansCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, MyFansUserListActivity.class);
                intent.putExtra("intent_extra_user_id", userId);
                mContext.startActivity(intent);
            }
        });

        String homeNumText = String.format(mContext.getString(R.string.homepage_homes_user_number),
                userInformation.getHomeNum());

        TextView tvHomeCount = (TextView) mHeaderView.findViewById(R.id.tv_home_count);
        tvHomeCount.setText(homeNumText);
        tvHomeCount.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the hometown user list only when a hometown exists and the count is above
                // 0. Otherwise the tap does nothing.
                if (userInformation.getHomeTown() != null && userInformation.getHomeNum() > 0) {
                    Intent intent = new Intent(mContext, HometownUserListActivity.class);
                    intent.putExtra("intent_extra_user_id", userId);
                    intent.putExtra("intent_extra_user_hometown", userInformation.getHomeTown());
                    intent.putExtra("intent_extra_user_nick", "老乡");
                    intent.putExtra("fromSource", "HomeMsg");
                    mContext.startActivity(intent);
                }
            }
        });

        // For user id 2 the focus and fans row is hidden and its texts cleared. Its click
        // listeners are still set above.
        if (userId == 2) {
            tvFocusCount.setText("");
            tvFansCount.setText("");
            mHeaderView.findViewById(R.id.rl_focus_fans_count_layout).setVisibility(View.INVISIBLE);
        }

        String visit = String.format(mContext.getString(R.string.homepage_visit_user_number),
                userInformation.getVisitNum());
        ((TextView) mHeaderView.findViewById(R.id.tv_visit_count)).setText(visit);

        String reply = String
                .format(mContext.getString(R.string.homepage_reply_number), userInformation.getReplyNum());
        ((TextView) mHeaderView.findViewById(R.id.tv_reply_count)).setText(reply);

        String up = String.format(mContext.getString(R.string.homepage_up_number), userInformation.getUpNum());
        ((TextView) mHeaderView.findViewById(R.id.tv_up_count)).setText(up);

        // The factory line carries the user object as its tag, and the click handler reads the id
        // and name from that tag.
        TextView tvAddress = (TextView) mHeaderView.findViewById(R.id.tv_address);
        if (!TextUtils.isEmpty(userInformation.getFactoryName())) {
            tvAddress.setText(userInformation.getFactoryName());
            Drawable drawable = mContext.getResources().getDrawable(R.drawable.company);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvAddress.setCompoundDrawables(drawable, null, null, null);
            tvAddress.setTag(userInformation);
            tvAddress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserInformation tmpUser = (UserInformation) v.getTag();
                    FactoryData factoryData = new FactoryData();
                    factoryData.setFactoryId(tmpUser.getFactoryId());
                    factoryData.setFactoryName(tmpUser.getFactoryName());
                    Intent intent = new Intent(PersonalHomePageActivity.this, PeepPostsListActivity.class);
                    intent.putExtra("intent_extra_factory_data", factoryData);
                    startActivity(intent);
                }
            });
        } else {
            tvAddress.setText("");
            tvAddress.setVisibility(View.GONE);
        }
        // No chat button on the viewer's own profile. A tap shows the spinner and sets
        // chatRequested, and the 1080 reply to checkImSendStatus then decides whether the chat
        // opens.
        if (loginUid == userId) {
            ((Button) mHeaderView.findViewById(R.id.btn_chat)).setVisibility(View.GONE);
        } else {
            ((Button) mHeaderView.findViewById(R.id.btn_chat)).setVisibility(View.VISIBLE);
            ((Button) mHeaderView.findViewById(R.id.btn_chat)).setTag(userInformation);
            ((Button) mHeaderView.findViewById(R.id.btn_chat)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    showLoading();
                    chatRequested = true;
                    homePageManager.checkImSendStatus(userId);
                }
            });
        }
        // The ll_ views belong to the all-posts tab and the rl_ views to the top-posts tab. Which
        // underline is visible encodes the selected tab, and both click handlers test it.
        final RelativeLayout ll_ll = (RelativeLayout) mHeaderView.findViewById(R.id.rl_all_post);
        final TextView tv_ll = (TextView) mHeaderView.findViewById(R.id.tv_all_post_title);
        final View v_ll = mHeaderView.findViewById(R.id.v_all_post_underline);
        // This default highlight is overridden below by the currentTab block, so the opening tab
        // wins.
        v_ll.setVisibility(View.VISIBLE);
        tv_ll.setTextColor(getResources().getColor(R.color.topic_color));
        final RelativeLayout ll_rl = (RelativeLayout) mHeaderView.findViewById(R.id.rl_top_post);
        final TextView tv_rl = (TextView) mHeaderView.findViewById(R.id.tv_top_post_title);
        final View v_rl = mHeaderView.findViewById(R.id.v_top_post_underline);
        ll_ll.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Acts only when switching from the top-posts tab. Tapping the already selected
                // tab does nothing.
                if (v_ll.getVisibility() == View.INVISIBLE && v_rl.getVisibility() == View.VISIBLE) {
                    v_ll.setVisibility(View.VISIBLE);
                    v_rl.setVisibility(View.INVISIBLE);
                    tv_ll.setTextColor(getResources().getColor(R.color.topic_color));
                    tv_rl.setTextColor(getResources().getColor(R.color.common_gray_color));
                    currentTab = 1;
                    // The first visit fetches from the start. Later visits show the cached
                    // postsList without a request.
                    if (needLoadPosts) {
                        postsLoader.loadUserPosts(userId, true);
                        needLoadPosts = false;
                    } else {
                        if (mPostsAdapter != null) {
                            mPostsListView.setPullLoadEnable(true);
                            mPostsAdapter.setPosts(postsList);
                            mPostsAdapter.notifyDataSetChanged();
                        }
                    }
                    // Load-more follows the all-posts last-page flag, not the flag of the tab just
                    // left.
                    if (!lastPostsPage) {
                        mPostsListView.setPullLoadEnable(true);
                    } else {
                        mPostsListView.setPullLoadEnable(false);
                    }
                    // With an empty cache this shows the own-profile or other-user empty hint
                    // instead of a bare list.
                    if (postsList == null || postsList.size() <= 0) {
                        postEmptyView.setVisibility(View.VISIBLE);
                        if (userId == loginUid) {
                            postEmptyView.setEmptyText(getString(R.string.empty_mypost_hint));
                        } else {
                            postEmptyView.setEmptyText(getString(R.string.empty_mypost_hint1));
                        }
                    } else {
                        postEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });

        ll_rl.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Mirror of the all-posts handler: it acts only when switching away from all
                // posts.
                if (v_ll.getVisibility() == View.VISIBLE && v_rl.getVisibility() == View.INVISIBLE) {
                    v_ll.setVisibility(View.INVISIBLE);
                    v_rl.setVisibility(View.VISIBLE);
                    tv_ll.setTextColor(getResources().getColor(R.color.common_gray_color));
                    tv_rl.setTextColor(getResources().getColor(R.color.topic_color));
                    currentTab = 2;
                    if (needLoadTopPosts) {
                        LogUtils.i("test", "当前用户id" + userId);
                        // A first visit always starts from page 0.
                        topPostsPageIndex = 0;
                        postsLoader.loadUserPostsCount(userId, true, 0);
                        needLoadTopPosts = false;
                    } else {
                        if (mPostsAdapter != null) {
                            mPostsAdapter.setPosts(topPostsList);
                            mPostsAdapter.notifyDataSetChanged();
                        }
                    }
                    if (!lastTopPostsPage) {
                        mPostsListView.setPullLoadEnable(true);
                    } else {
                        mPostsListView.setPullLoadEnable(false);
                    }
                    if (topPostsList == null || topPostsList.size() <= 0) {
                        postEmptyView.setVisibility(View.VISIBLE);
                        if (userId == loginUid) {
                            postEmptyView.setEmptyText(getString(R.string.empty_mytoppost_hint));
                        } else {
                            postEmptyView.setEmptyText(getString(R.string.empty_mytoppost_hint1));
                        }
                    } else {
                        postEmptyView.setVisibility(View.GONE);
                    }
                }
            }
        });
        // Restores the highlight for the tab chosen by the intent or the previous state.
        if (currentTab == 1) {
            v_ll.setVisibility(View.VISIBLE);
            v_rl.setVisibility(View.INVISIBLE);
            tv_ll.setTextColor(getResources().getColor(R.color.topic_color));
            tv_rl.setTextColor(getResources().getColor(R.color.common_gray_color));
        } else if (currentTab == 2) {
            v_ll.setVisibility(View.INVISIBLE);
            v_rl.setVisibility(View.VISIBLE);
            tv_ll.setTextColor(getResources().getColor(R.color.common_gray_color));
            tv_rl.setTextColor(getResources().getColor(R.color.topic_color));
        }

        // The blacklist state is fetched only for other users. Its 1110 reply shows the title
        // bar's right button with the matching label.
        if (loginUid != userId) {
            homePageManager.checkUserIsBlack(1, userId);
        }
        // The right button opens a confirmation dialog. Its negative button runs
        // confirmBlacklistChange.
        mTitleNavigationBar.setRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtils.showConfirmDialog(PersonalHomePageActivity.this, (getBlacklistDialogInfo()));
            }
        });

        showListView();
    }

    /**
     * Reads the intended action from the right button's current label. The "homepage_title_right"
     * label sends type 1 and the cancel-blacklist label sends type 2. The label is kept in step by
     * events 1110 and 1111, and the result arrives as 1111.
     */
    private void confirmBlacklistChange() {
        showLoading();
        if (mTitleNavigationBar.getRightBtn().getVisibility() == View.VISIBLE &&
                (mTitleNavigationBar.getRightBtn().getText().equals(getString(R.string.homepage_title_right)))) {
            homePageManager.addRemoveUserToBlack(userId, 1);
        } else if (mTitleNavigationBar.getRightBtn().getVisibility() == View.VISIBLE &&
                (mTitleNavigationBar.getRightBtn().getText().equals(getString(R.string.homepage_title_cancel_toblack)))) {
            homePageManager.addRemoveUserToBlack(userId, 2);
        }
    }

    /**
     * The button starts hidden. It is shown only on other users' profiles, only once userInfo has
     * loaded, and only when userLevel is not 1. State 1 or 2 means already followed, so a tap asks
     * for confirmation before unfollowing. Any other state follows at once. The result comes back
     * as event 1078.
     */
    private void updateFocusButton(final int focusState) {
        TextView tv = ((TextView) mHeaderView.findViewById(R.id.btn_focus));
        tv.setVisibility(View.GONE);
        if (loginUid != userId && userInfo != null && userInfo.userLevel != 1) {
            tv.setVisibility(View.VISIBLE);
            if (focusState == 1) {
                tv.setText(mContext.getString(R.string.system_cancel_user_from_focuslist));
            } else if (focusState == 2) {
                tv.setText(mContext.getString(R.string.system_add_user_to_focuslist_each_other));
            } else {
                tv.setText(mContext.getString(R.string.system_add_user_to_focuslist));
            }
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 1 = follow, 2 = unfollow
                    int type = 1;
                    if (focusState == 1 || focusState == 2) {
                        type = 2;
                    }
                    if (type == 2) {
                        DialogUtils.showConfirmDialog(PersonalHomePageActivity.this,
                                (getCancelFocusDialogInfo(userId)));
                    } else {
                        showLoading();
                        homePageManager.addRemoveUserToFocus(type, userId);
                    }
                }
            });
        }

    }

    /**
     * The dialog's negative button, labelled "sure", performs the change. Its message is chosen by
     * the same label test that confirmBlacklistChange uses, so the text matches the action.
     */
    private DialogUtils.ConfirmDialogInfo getBlacklistDialogInfo() {
        DialogUtils.ConfirmDialogInfo pi = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                confirmBlacklistChange();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPositiveClick() {
            }
        };
        pi.hasTitle = true;
        if (mTitleNavigationBar.getRightBtn().getVisibility() == View.VISIBLE &&
                (mTitleNavigationBar.getRightBtn().getText().equals(getString(R.string.homepage_title_right)))) {
            pi.message = mContext.getString(R.string.system_set_user_to_blacklist_tips);
        } else if (mTitleNavigationBar.getRightBtn().getVisibility() == View.VISIBLE &&
                (mTitleNavigationBar.getRightBtn().getText().equals(getString(R.string.homepage_title_cancel_toblack)))) {
            pi.message = mContext.getString(R.string.system_cancel_user_from_blacklist_tips);
        }

        pi.negativeText = mContext.getString(R.string.sure);
        return pi;
    }

    /**
     * Shown when the logged-in account lacks a head image or hometown. Its negative button opens
     * PrivateSettingActivity.
     */
    private DialogUtils.ConfirmDialogInfo getPrivateSettingDialogInfo() {
        LogUtils.d(TAG, "--- getPrivateSettingDialogInfo --- ");
        DialogUtils.ConfirmDialogInfo pi = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                Intent intent = new Intent(mContext, PrivateSettingActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPositiveClick() {
            }
        };
        pi.hasTitle = false;
        pi.negativeText = mContext.getString(R.string.go_setting_string);
        pi.secondaryMessage = mContext.getString(R.string.im_set_hometown_guid_dialog_info);
        return pi;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * A playing video is stopped when the page leaves the foreground.
     */
    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerUtil.stopPlayback();
    }

    /**
     * The video player gets the back press first. The activity closes only when the player does
     * not handle it.
     */
    @Override
    public void onBackPressed() {
        if (!VideoPlayerUtil.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Removes the same eight listener codes that initData added, so session events no longer reach
     * this activity once it is destroyed.
     */
    @Override
    protected void onDestroy() {

        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1074, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1085, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1039, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1108, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1110, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1111, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1080, this);
        super.onDestroy();
    }

    /**
     * Closes the page. The View parameter is not used.
     */
    public void clickOnButtonBack(View view) {
        finish();
    }

    /**
     * Drops every event while UserManager's last queried uid differs from userId. This includes
     * post-list replies, and it keeps replies for a previously shown user from landing on this
     * page after onNewIntent.
     */
    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what + " msg.arg1 = " + msg.arg1 + " --- msg.arg2 = "
                + msg.arg2);
        if (homePageManager.getLastQueriedUid() != userId) {
            LogUtils.d(TAG, "handleUIEvent --- id not same,return! mCurrentUserId = " + userId
                    + " != getCurrentUserId = " + homePageManager.getLastQueriedUid());
            return;
        }
        switch (msg.what) {
            case 1074: // user info loaded
                // arg2 == 1 means the profile is closed: the list is hidden and a
                // remind_homepage_close message is shown instead.
                if (msg.arg2 == 1) {
                    hideListView();
                    mEmptyRefreshView.showEmpty();
                    mEmptyRefreshView.setEmptyText(getString(R.string.remind_homepage_close));
                    return;
                }
                userInfo = (UserInformation) msg.obj;
                if (userInfo != null) {
                    bindHeaderView(userInfo);
                    homePageManager.updateRongUserInfo(userInfo);
                } else {
                    // A null user with arg1 other than 1 is treated as a network failure. The
                    // retry view appears and both tabs are marked for reload. With arg1 == 1 the
                    // screen is left as it is.
                    if (msg.arg1 != 1) {
                        hideListView();
                        hideRefreshView();
                        mEmptyRefreshView.showNetworkDisconnect();
                        setRetryListener();
                        needLoadTopPosts = true;
                        needLoadPosts = true;
                    }
                }
                break;
            case 1085:
                // On the viewer's own profile this event triggers a fresh user info fetch.
                if (loginUid == userId)
                    homePageManager.getUserInfo(userId);
                break;
            case 1039: // user posts list loaded
                // The loading overlay is hidden before any branch, so the early return for a
                // closed profile also clears it.
                hideRefreshView();
                if (msg.arg2 == 1) {
                    hideListView();
                    mEmptyRefreshView.showEmpty();
                    mEmptyRefreshView.setEmptyText(getString(R.string.remind_homepage_close));
                    return;
                }
                Bundle pData = msg.getData();
                List<BasePosts> userPostsList = (List<BasePosts>) msg.obj;
                if (userPostsList != null) {
                    LogUtils.d(TAG, "handleUIEvent, userPostsList.size() = " + userPostsList.size());
                    if (mPostsAdapter != null) {
                        showListView();
                        // The cache is replaced with the reply's contents. The adapter changes
                        // only while the all-posts tab is showing, so a late reply does not
                        // replace the top-posts view.
                        postsList.clear();
                        postsList.addAll(userPostsList);
                        if (currentTab == 1) {
                            mPostsAdapter.setPosts(userPostsList);
                            mPostsAdapter.notifyDataSetChanged();
                        }
                    }
                }
                mPostsListView.stopLoadMore();
                // Once the last page is reached, lastPostsPage stays true until a new intent
                // clears it.
                if (pData.getBoolean("handler_key_last", false)) {
                    mPostsListView.setPullLoadEnable(false);
                    lastPostsPage = true;
                }
                // Load-more comes back on only for a non-empty page that is not the last.
                if (userPostsList != null && !userPostsList.isEmpty()) {
                    if (!lastPostsPage) {
                        mPostsListView.setPullLoadEnable(true);
                    }
                }
                // An empty reply without the success flag shows the network retry view. A
                // successful empty reply shows the empty-posts hint and hides the footer.
                if (userPostsList != null && (userPostsList.isEmpty())) {
                    if (!pData.getBoolean("handler_key_success", false)) {
                        hideListView();
                        mEmptyRefreshView.showNetworkDisconnect();
                        setRetryListener();
                        needLoadTopPosts = true;
                        needLoadPosts = true;
                    } else {
                        // With no user info loaded there is no header to show, so the list stays
                        // hidden.
                        if (userInfo == null) {
                            hideListView();
                        }
                        mPostsListView.setFooterHidden(true);
                        mEmptyRefreshView.hideAll();
                        postEmptyView.setVisibility(View.VISIBLE);
                        postEmptyView.showEmpty();
                        postEmptyView.setEmptyIcon(R.drawable.ic_empty_post);
                        postEmptyView.setEmptyIconMaigin(10);
                        if (userId == loginUid) {
                            postEmptyView.setEmptyText(getString(R.string.empty_mypost_hint));
                        } else {
                            postEmptyView.setEmptyText(getString(R.string.empty_mypost_hint1));
                        }
                    }
                }
                break;
            case 1111: // blacklist changed
                hideLoading();
                // arg1 == 1 is success. arg2 1 means added and 2 means removed, and the right
                // button label flips so the next confirmation does the opposite. Any other arg1
                // shows a failure toast.
                if (msg.arg1 == 1) {
                    if (msg.arg2 == 1) {
                        ToastUtils.showShortToast("拉黑成功");
                        mTitleNavigationBar.setRightButtonText(getResources()
                                .getText(R.string.homepage_title_cancel_toblack).toString());
                    } else if (msg.arg2 == 2) {
                        ToastUtils.showShortToast("取消拉黑成功");
                        mTitleNavigationBar.setRightButtonText(getResources()
                                .getText(R.string.homepage_title_right).toString());
                    }
                } else {
                    ToastUtils.showShortToast("拉黑失败");
                }

                break;
            case 1110: // blacklist state loaded
                hideLoading();
                // arg2 0 means not blacklisted and shows the add label. arg2 1 shows the cancel
                // label. Any other result leaves the button hidden.
                if (msg.arg1 == 1) {
                    if (msg.arg2 == 0) {
                        mTitleNavigationBar.showRightButton();
                        mTitleNavigationBar.setRightButtonTextColor(getResources().getColor(R.color.white));
                        mTitleNavigationBar.setRightButtonText(getResources().getText(R.string.homepage_title_right)
                                .toString());
                    } else if (msg.arg2 == 1) {
                        mTitleNavigationBar.showRightButton();
                        mTitleNavigationBar.setRightButtonTextColor(getResources().getColor(R.color.white));
                        mTitleNavigationBar.setRightButtonText(getResources()
                                .getText(R.string.homepage_title_cancel_toblack).toString());
                    }
                }
                break;
            case 1108: // top posts list loaded
                // Unlike 1039, this always replaces the adapter contents, whatever tab is showing.
                hideRefreshView();
                if (msg.arg2 == 1) {
                    hideListView();
                    mEmptyRefreshView.showEmpty();
                    mEmptyRefreshView.setEmptyText(getString(R.string.remind_homepage_close));
                    return;
                }
                Bundle data = msg.getData();
                List<BasePosts> result = (List<BasePosts>) msg.obj;
                if (result != null) {
                    LogUtils.d(TAG, "handleUIEvent, userPostsList.size() = " + result.size());
                    if (mPostsAdapter != null) {
                        showListView();
                        topPostsList.clear();
                        topPostsList.addAll(result);
                        mPostsAdapter.setPosts(result);
                        mPostsAdapter.notifyDataSetChanged();
                    }
                }
                mPostsListView.stopLoadMore();
                // The page index grows only for pages that are not the last. Example: the first
                // load requests 0, a reply that is not the last moves the index to 1, and the next
                // onLoadMore asks for page 1.
                if (data.getBoolean("handler_key_last", false)) {
                    mPostsListView.setPullLoadEnable(false);
                    lastTopPostsPage = true;
                } else {
                    topPostsPageIndex++;
                }
                if (result != null && !result.isEmpty()) {
                    if (!lastTopPostsPage) {
                        mPostsListView.setPullLoadEnable(true);
                    }
                }
                // An empty reply is handled as in 1039, but with the top-posts empty hints.
                if (result != null && result.isEmpty()) {
                    if (!data.getBoolean("handler_key_success", false)) {
                        hideListView();
                        mEmptyRefreshView.showNetworkDisconnect();
                        setRetryListener();
                        needLoadTopPosts = true;
                        needLoadPosts = true;
                    } else {
                        if (userInfo == null) {
                            hideListView();
                        }
                        mPostsListView.setFooterHidden(true);
                        mEmptyRefreshView.hideAll();
                        postEmptyView.setVisibility(View.VISIBLE);
                        postEmptyView.showEmpty();
                        postEmptyView.setEmptyIcon(R.drawable.ic_empty_post);
                        postEmptyView.setEmptyIconMaigin(10);
                        if (userId == loginUid) {
                            postEmptyView.setEmptyText(getString(R.string.empty_mytoppost_hint));
                        } else {
                            postEmptyView.setEmptyText(getString(R.string.empty_mytoppost_hint1));
                        }
                    }
                }
                break;
            case 1080: // chat setting loaded
                // Records the chat setting on every reply, but goes on to a chat only when the
                // chat button started this check. The checks run in order: own profile, chat
                // blocked by the peer, peer blacklisted by the label test, then incomplete own
                // profile.
                hideLoading();
                chatSetting = msg.arg1;
                if (!chatRequested) {
                    break;
                }
                chatRequested = false;
                int outid = 0;
                // The peer id is taken from the loaded user info when present, otherwise from
                // userId.
                outid = userInfo != null ? userInfo.getUid() : userId;
                int uid = 0;
                LoginAccount acc = AccountManager.getLoginAccount();
                uid = acc != null ? (int) AccountManager.getLoginAccount().getUin() : 0;
                if (outid == uid) {
                    ToastUtils.showShortToast(R.string.posts_self_chat_info);
                } else if (chatSetting != 0) {
                    ToastUtils.showShortToast("对方设置了聊天权限");

                } else if (mTitleNavigationBar.getRightBtn().getVisibility() == View.VISIBLE &&
                        (mTitleNavigationBar.getRightBtn().getText().equals(getString
                                (R.string.homepage_title_cancel_toblack)))) {
                    ToastUtils.showShortToast(R.string.posts_lahei_chat_info);

                } else {
                    //如果设置个人信息不全，不能进入独立聊天
                    if (acc != null && (TextUtils.isEmpty(acc.getHeadImageUrl()) || TextUtils.isEmpty(acc.getHometownCode())
                        || TextUtils.isEmpty(acc.getHometownName()))) {
                        // The return leaves handleUIEvent at once. The spinner was already hidden
                        // at the top of this case.
                        DialogUtils.showConfirmDialog(this, getPrivateSettingDialogInfo());
                        return;
                    }
                    // The peer id is encrypted before it is passed as the chat target id.
                    if (outid > 0) {
                        //先加密
                        String a = CryptoUtils.encrypt("" + outid, "YOUR_CHAT_ID_KEY");
                        final String encyptedId = a;
                        final String title = userInfo != null ? userInfo.getNick() : userNick;
                        final int outingid = outid;
                        // The chat launch is posted as a runnable on the UI thread. Any exception
                        // there is printed and the page stays open.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    ChatManager.getInstance().requestNick(outingid);
                                    // When RongIM has no instance, message 1087 is sent to the
                                    // application's main handler in place of opening the chat.
                                    if (RongIM.getInstance() != null) {
                                        if (RongIM.getInstance() != null) {
                                            RongIM.getInstance().startPrivateChat(mContext, encyptedId, title);
                                        }
                                    } else {
                                        Message msg = PaoMoApplication.getInstance()
                                                .getMainHandler().obtainMessage(1087);
                                        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                }
                break;
            case 1078: // follow relation changed, obj is "type|userId"
                // The spinner is hidden before any early return.
                hideLoading();
                if (msg.obj != null && msg.obj instanceof String) {
                    boolean isSuccess = (msg.arg1 == 1);
                    String[] parts = ((String) msg.obj).split("\\|");
                    // A payload without exactly two parts is ignored. Example: "1|" splits to one
                    // part because trailing empty strings are dropped.
                    if (parts == null || parts.length != 2) {
                        return;
                    }
                    int currentFocusType = StringUtils.parseIntValue(parts[0], -1);
                    int currentFocusUserid = StringUtils.parseIntValue(parts[1], -1);
                    // Replies about a different user are ignored.
                    if (currentFocusUserid != userId) {
                        return;
                    }
                    if (isSuccess) {
                        // On success arg2 carries the new focus state for the button, and the user
                        // info is fetched again to refresh the counts.
                        updateFocusButton(msg.arg2);
                        homePageManager.getUserInfo(userId);
                    }

                    if (currentFocusType == 1) {
                        if (isSuccess) {
                            ToastUtils.showDialog(this, 1500,
                                    mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                        } else {
                            // Following past the limit shows a message dialog. Other follow
                            // failures show a toast.
                            if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                DialogUtils.showMessageDialog(this,
                                        (DialogUtils.createSimpleMessage(mContext
                                                .getString(R.string.system_add_user_to_focuslist_fail_max))));
                            } else {
                                ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                            }
                        }

                    } else {
                        if (isSuccess) {
                            ToastUtils.showDialog(this, 1500,
                                    mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                        } else {
                            // An unfollow rejection shows a message dialog. Other unfollow
                            // failures show a toast.
                            if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {

                                DialogUtils.showMessageDialog(this,
                                        DialogUtils.createSimpleMessage(mContext
                                                .getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                            } else {
                                ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                            }
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh(XListView xListView) {
    }

    @Override
    public void onLoadMore(XListView xListView) {
        if (currentTab == 1) {
            postsLoader.loadUserPosts(userId, false);
        } else if (currentTab == 2) {
            postsLoader.loadUserPostsCount(userId, false, topPostsPageIndex);
        }
    }

    @Override
    public String getRefreshTime() {
        // Always formats time 0. Pull-to-refresh is disabled in initView.
        return TimeUtils.formatTime(0L);
    }

    private void showRefreshView() {
        // Guarded by visibility, so repeated calls do not restart the loading animation.
        if (mLoadingRefreshView.getVisibility() != View.VISIBLE) {
            mLoadingRefreshView.setVisibility(View.VISIBLE);
            mLoadingRefreshView.showLoading();
        }
    }

    private void hideRefreshView() {
        // Hides the overlay and clears its inner states only when it is not already gone.
        if (mLoadingRefreshView.getVisibility() != View.GONE) {
            mLoadingRefreshView.setVisibility(View.GONE);
            mLoadingRefreshView.hideAll();
        }
    }

    private void showLoading() {
        if (mLoadingProgressBar.getVisibility() != View.VISIBLE) {
            mLoadingProgressBar.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoadingProgressBar.getVisibility() != View.GONE) {
            mLoadingProgressBar.setVisibility(View.GONE);
        }
    }

    private void showListView() {
        if (mPostsListView != null && mPostsListView.getVisibility() != View.VISIBLE) {
            mPostsListView.setVisibility(View.VISIBLE);
        }
    }

    private void hideListView() {
        if (mPostsListView != null && mPostsListView.getVisibility() != View.GONE) {
            mPostsListView.setVisibility(View.GONE);
        }
    }

    /**
     * The target id is captured when the dialog is created. The negative button sends an unfollow
     * (type 2), whose result arrives as event 1078.
     */
    private DialogUtils.ConfirmDialogInfo getCancelFocusDialogInfo(int id) {
        final int targetUserId = id;
        LogUtils.d(TAG, "--- getCancelFocusClickDialogInfo --- ");

        DialogUtils.ConfirmDialogInfo pi = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                showLoading();
                homePageManager.addRemoveUserToFocus(2, targetUserId);
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onPositiveClick() {
            }
        };
        pi.hasTitle = false;
        pi.secondaryMessage = mContext.getString(R.string.system_cancel_user_from_focuslist_tips);
        return pi;
    }

    /**
     * A retry fetches the user info and the current tab from its first page. The other tab keeps
     * the need flag that the failure path set, so it loads on the next switch.
     */
    private void setRetryListener() {
        mEmptyRefreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The retry view is hidden and the loading overlay shown while the new requests
                // are pending.
                mEmptyRefreshView.setVisibility(View.GONE);
                showRefreshView();
                homePageManager.getUserInfo(userId);
                if (currentTab == 1) {
                    postsLoader.loadUserPosts(userId, true);
                    needLoadPosts = false;
                } else if (currentTab == 2) {
                    topPostsPageIndex = 0;
                    postsLoader.loadUserPostsCount(userId, true, 0);
                    needLoadTopPosts = false;
                }
            }
        });

    }
}
