/*
 * Shows the detail screen for one topic or channel: a header built from a TopicPosts object, a
 * pull-to-refresh list of posts, a floating publish button and a delayed guidance mask. The host
 * calls setTopicData, which stores the topic, fills the header and asks PostsManager for the first
 * page. Results come back through handleUIEvent for the message codes registered in initialize; it
 * copies the manager's list into postList, merges operation posts into a copy and gives that copy
 * to the adapter. XListView callbacks drive loadData for refresh and load-more. A shared popup
 * menu either opens a publish screen or reloads the list with a new sort type, and the host must
 * forward onResume, onPause and onDestroy.
 */
package com.obnoro.llb.component.topic;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.activity.ChannelDetailsActivity;
import com.obnoro.llb.activity.PublishLongPostActivity;
import com.obnoro.llb.activity.PublishPostsActivity;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.StrokeTextView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.GuidanceManager;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.TopicType;
import com.obnoro.llb.photo.ImagePickerHelper.PictureType;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.FloatingActionButton;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;
import com.obnoro.llb.view.XListView.XListViewListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts as its own scroll listener, session UI listener and XListView refresh listener, so all list
 * callbacks and server results arrive on this one object and share its fields.
 */
public class TopicDetailView extends RelativeLayout implements AbsListView.OnScrollListener, UIEventListener, XListViewListener {

    private static final String TAG = TopicDetailView.class.getSimpleName();

    private TextView titleText;
    private RemindMessageView noFoundInfoView;
    private ImageButton joinTopicButton;
    private LoadingView loadingView;
    private XListView contentList;
    private LinearLayout channelManagerLayout;//频道管理层
    private Button focusButton;
    private ImageView sortButton;
    /**
     * Id of the shown topic, taken from TopicPosts.postid in setTopicData; every request in
     * loadData uses it, and case 1026 of handleUIEvent ignores results whose id differs.
     */
    private int topicId = 0;
    /**
     * Zero selects the topic-detail requests and layout. Nonzero values take the channel branches,
     * except that the operations request in setTopicData is made only for exactly 1. It stays 0
     * until setTopicData reads it from the topic.
     */
    private int topicSource = 0;// 用于记录当前话题的来源
    private PostsManager topicPostsManager = PostsManager.getInstance();
    // 用于记录当前话题是否加载完毕。
    private boolean noMoreData = false;
    /**
     * Time of the last finished refresh; loadData passes it to refreshTopicPosts and
     * getRefreshTime formats it for the list header.
     */
    private long lastRefreshTime;
    private FloatingActionButton fabButton;
    private ImageButton mBtnBack;
    // 当前加载的页码
    private int pageIndex = 0;
    private View headerView;
    private View footerView;
    private PostsAdapter adapter;
    // 保存从服务器接收到的帖子记录
    private List<BasePosts> postList = new ArrayList<BasePosts>();
    private PostSourceReporter postsRequester = PostSourceReporter.getInstance();
    private TextView channelFocusText;
    private HeadView managerHead;
    private PublishPopupMenu popupMenu = null;
    private Context mContext;
    private TextView orderText;
    private TextView channelTitleText;
    private TextView channelNameText;
    private SimpleDraweeView channelBgImage;
    private RelativeLayout headLayout;
    private RelativeLayout contentLayout;
    private SimpleDraweeView channelImage;
    private RelativeLayout bottomLayout;
    private FrameLayout maskLayout;
    private TextView topicNumText;
    /**
     * Sends follow and unfollow requests for the channel when channelFocusText is clicked; the
     * result is expected back as message 1128.
     */
    private PostsRequest focusManager;
    private TopicPosts topic;
    /**
     * Sort type passed to channel requests and used to filter 1026 results; the sort menu sets it
     * to 1, 3 or 5, and 3 is also the value setTopicData passes on the first load.
     */
    private int type = 3;
    /**
     * Together with lastScrollTime, remembers the previous first visible row so onScroll can
     * measure how fast rows pass.
     */
    private int lastFirstVisible = -1;
    private long lastScrollTime = 0;
    // 指示引导管理器
    private GuidanceManager guidanceManager;
    // 用于展示指示引导的Runnable
    private Runnable guidanceRunnable = new Runnable() {
        // Runs on the main handler three seconds after being posted by updateHeaderView, onResume
        // or a scroll that ends; it returns early if the manager or list is missing or if mask
        // 1011 is not in state 100.
        @Override
        public void run() {

            // 指示引导可用时，展示指示引导
            if (null == guidanceManager || null == contentList) {
                // The list is checked because the runnable can still be pending after the view has
                // gone away.
                return;
            }
            // getMaskState is read twice, once per branch; only state 100 goes on to the
            // mask-building code, state 102 and every other state just log and return.
            if (102 == guidanceManager.getMaskState(1011)) {
                LogUtils.d(TAG, "mGuidanceRunnable --- STATE_BUSY return!");
                return;
            } else if (100 == guidanceManager.getMaskState(1011)) {

                /** 页面中抽取的可见控件 */
                View targetView = null;
                /** 用于进行蒙板显示的控件 */
                FrameLayout showView = maskLayout;

                // 蒙板
                if (null == targetView) {
                    LogUtils.d(TAG, "mGuidanceRunnable ---  showView is null!");
                }

                // 判断是否可以展示指示
                if (null != targetView && null != showView) {
                    if (targetView.getVisibility() != View.VISIBLE) {
                        LogUtils.d(TAG, "mGuidanceRunnable ---  showView is not VISIBLE!");
                        return;
                    }

                    // 判断控件是否在屏幕范围内
                    if (targetView.getTop() < 0 || targetView.getBottom() > ScreenUtils.getScreenHeight()) {
                        LogUtils.d(TAG, "mGuidanceRunnable ---  break! + localView.getTop()" + targetView.getTop());
                        LogUtils.d(TAG, "mGuidanceRunnable ---  break! + localView.getBottom()" + targetView.getBottom());
                        return;
                    }

                    // 获取控件距离页面的左上角x，y坐标
                    int[] maskLocation = new int[2];
                    showView.getLocationOnScreen(maskLocation);

                    int maskX = maskLocation[0];
                    int maskY = maskLocation[1];

                    int[] xy = new int[2];
                    targetView.getLocationOnScreen(xy);

                    int x = xy[0];
                    int y = xy[1];

                    int w = targetView.getWidth();
                    int h = targetView.getHeight();

                    LogUtils.d(TAG, "showMaskGuidance ----- xx = " + maskX
                            + " --- yy = " + maskY);
                    LogUtils.d(TAG, "showMaskGuidance ----- x = " + x
                            + " --- y = " + y);
                    LogUtils.d(TAG, "showMaskGuidance ----- w = " + w
                            + " --- h = " + h);
                    LogUtils.d(TAG, "showMaskGuidance ----- getWidth = " + targetView.getWidth()
                            + " --- getHeight = " + targetView.getHeight());

                    int startX = x;
                    int startY = y - maskY;
                    int maskPicHeight = h;
                    int filletRadius = w / 2;

                    guidanceManager.getMaskGuidanceView(
                            showView,
                            startX, startY, filletRadius, maskPicHeight,
                            1011,
                            4, null);
                } else {
                    LogUtils.d(TAG, "mGuidanceRunnable ---  break! showView is null!");
                }
            } else {
                LogUtils.d(TAG, "mGuidanceRunnable --- STATE_DISABLE return!");
                return;
            }
        }
    };

    /**
     * Each constructor chains down to the three-argument one, which inflates the layout and
     * registers listeners; the extra mContext assignments store the same context again.
     */
    public TopicDetailView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public TopicDetailView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * defStyle is accepted but not passed on, so super receives only context and attrs.
     */
    public TopicDetailView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        this.mContext = context;
        initialize(context, attrs);
    }

    // 初始化
    private void initialize(Context context, AttributeSet attrs) {
        // Inflation has to come before initView, since every findViewById there reads views from
        // this layout.
        inflate(context, R.layout.component_topic_detail_common, this);
        initView();
        // Registers this view for six message codes on the shared session manager; onDestroy
        // removes the same six, and a code added here without a matching removal would keep this
        // view registered after the screen closes.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1025, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1026, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1128, this);
    }

    // 初始化控件
    private void initView() {
        // Back closes the screen only when the view was created with an Activity context; with any
        // other context the click does nothing.
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });
        titleText = (TextView) findViewById(R.id.tv_topic_title);
        noFoundInfoView = (RemindMessageView) findViewById(R.id.no_found_info);
        joinTopicButton = (ImageButton) findViewById(R.id.btn_join_topic);
        focusButton = (Button) findViewById(R.id.btn_focus);
        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading view is shown from the start and is hidden only when a result arrives in
        // handleUIEvent or setTopicData gets a null topic.
        showLoading();
        contentList = (XListView) findViewById(R.id.content_list);
        contentList.setDivider(null);
        // Load-more stays off until setTopicData or a result decides whether more pages exist;
        // pull-to-refresh is on from the start.
        contentList.setPullLoadEnable(false);
        contentList.setPullRefreshEnable(true);
        contentList.setXListViewListener(this);
        //悬浮球按钮触发发布帖子事件
        fabButton = (FloatingActionButton) findViewById(R.id.fabbutton);
        // Attaching to the list lets the button react to list scrolling; its click records
        // analytics event 20025002 and opens the publish menu in mode 1.
        fabButton.attachToListView(contentList);
        fabButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20025002");
                LogUtils.v("pao_stat", TAG + " report 20025002");
                showPublishMenu(1);
            }
        });
        headerView = LayoutInflater.from(mContext).inflate(R.layout.topic_detail_header_view, null);
        sortButton = (ImageView) headerView.findViewById(R.id.btn_sx_topic);
        // The sort button stays hidden until updateHeaderView shows it in channel mode; its click
        // opens the menu in mode 2 (sort choices).
        sortButton.setVisibility(View.INVISIBLE);
        sortButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishMenu(2);
            }
        });
        // The header is inflated with no parent and added to the list later; both background
        // images are sized to the screen width and a third of it, for example 1080 by 360 pixels.
        channelManagerLayout = (LinearLayout) headerView.findViewById(R.id.channel_manager_layout);
        ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() / 3));
        ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image1)).setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth() / 3));
        maskLayout = (FrameLayout) headerView.findViewById(R.id.ll_mask_topic_detail_layout);
        contentLayout = (RelativeLayout) headerView.findViewById(R.id.rl_content);
        headLayout = (RelativeLayout) headerView.findViewById(R.id.rl_head1);
        channelImage = (SimpleDraweeView) headerView.findViewById(R.id.civ_channel_img);
        channelTitleText = (TextView) headerView.findViewById(R.id.tv_channel_title);
        topicNumText = (TextView) headerView.findViewById(R.id.tv_num);
        channelFocusText = (TextView) headerView.findViewById(R.id.tv_channel_focus);
        managerHead = (HeadView) headerView.findViewById(R.id.hv_headicon);
        orderText = (TextView) headerView.findViewById(R.id.tv_order);
        bottomLayout= (RelativeLayout) headerView.findViewById(R.id.rl_topic_bottom_layout);
        // Maps the current follow state to the request type: state 0 sends 1, state 1 sends 2, and
        // any other state sends -1. Nothing happens while topic is null.
        channelFocusText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic != null) {
                    int entityType = -1;
                    if (topic.getFocusState() == 0) {
                        entityType = 1;
                    } else if (topic.getFocusState() == 1) {
                        entityType = 2;
                    }
                    focusManager.followChannel(topic.getPostid(), entityType);
                }
            }
        });
        orderText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPublishMenu(2);
            }
        });
        // Opens the channel detail screen with the current topic as the "message" extra.
        headLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent channelIntent = new Intent(mContext, ChannelDetailsActivity.class);
                channelIntent.putExtra("message", topic);
                mContext.startActivity(channelIntent);
            }
        });
        // 初始化指示引导管理器
        guidanceManager = GuidanceManager.getInstance();
        // The header must be added before setAdapter; the footer, which shows the no-joined-topic
        // reminder, starts GONE and is shown by handleUIEvent only when a result is empty.
        contentList.addHeaderView(headerView);
        footerView = LayoutInflater.from(mContext).inflate(R.layout.no_found_data_info, contentList, false);
        ((RemindMessageView) footerView.findViewById(R.id.no_found_info)).setRemindType(RemindMessageView.REMIND_NO_JOIN_TOPIC);
        footerView.setVisibility(View.GONE);
        contentList.addFooterView(footerView);
        // This runs from the constructor, before setTopicData has read a source from a topic.
        if (topicSource == 0) {
            adapter = new PostsAdapter(mContext, 103);
            adapter.setPostsSource(GetPostSource.GPS_TOPICDETAIL.getValue());
            adapter.setTopicDetailMode(true);
            adapter.setHideAreaAndDistance(false, true);
            adapter.setShowPostFooter(true);
        } else if (topicSource == 1) {
            adapter = new PostsAdapter(mContext, 108);
            adapter.setPostsSource(GetPostSource.GPS_CHANNELDETAIL.getValue());
            adapter.setHideAreaAndDistance(false, true);
            adapter.setShowPostFooter(true);
        }
        // Whichever adapter is built, it is tagged with scene 20018, then attached; scroll events
        // go to this view for the video and image-pipeline handling.
        adapter.setSourceScene("20018");
        contentList.setAdapter(adapter);
        contentList.setOnScrollListener(this);
        focusManager = new PostsRequest(mContext);
   }

    // 初始化HeaderView数据
    private void updateHeaderView(TopicPosts topicPosts) {
        // Fills the header from the topic; a null topic is logged and leaves the header unchanged.
        // It is called again whenever the follow count, post count or user count changes.
        LogUtils.d(TAG, "initHeaderView --- topicPosts = " + topicPosts);
        if (null == topicPosts) {
            LogUtils.e(TAG, "initHeaderView --- topicPosts is null!");
            return;
        }
        // 优先使用详情图，其次使用话题图
        if (!TextUtils.isEmpty(topicPosts.getDetailImageUrl())) {
            // The background comes from the detail image if present, else the topic image; topic
            // mode writes it to iv_bg_image and channel mode to iv_bg_image1. With neither, a
            // topic that has a description gets the default background drawable.
            if (topicSource == 0) {
                ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setImageURI(topicPosts
                        .getDetailImageUrl());
            } else {
                ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image1)).setImageURI(topicPosts
                        .getDetailImageUrl());
            }
        } else if (!TextUtils.isEmpty(topicPosts.getImageUrl())) {
            if (topicSource == 0) {
                ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setImageURI(topicPosts
                        .getImageUrl());
            } else {
                ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image1)).setImageURI(topicPosts
                        .getImageUrl());
            }
        } else if (!TextUtils.isEmpty(topicPosts.getTopicDesc()) && topicSource == 0) {
            // 没有背景图时使用默认背景图片
            headerView.findViewById(R.id.item_layout)
                    .setBackgroundResource(R.drawable.default_image_bg);
        }
        //设置话题内容和图文数量
        if (topicSource == 0) {
            ((StrokeTextView) headerView.findViewById(R.id.tv_topic_content))
                    .setText(topicPosts.getTopicDesc());
            ((StrokeTextView) headerView.findViewById(R.id.tv_topic_content))
                    .getPaint().setFakeBoldText(true);
            // In topic mode the description is drawn in fake bold and the count line shows
            // getUserNum formatted into the posts-number string.
            String topicPostNum = String.format(getResources().getString(topicSource == 0 ? R.string.topic_posts_number :
                    R.string.channel_posts_number),
                    topicPosts.getUserNum());
            headerView.findViewById(R.id.tv_topic_posts_number).setVisibility(View.VISIBLE);
            ((TextView) headerView.findViewById(R.id.tv_topic_posts_number)).setText(topicPostNum);
            LogUtils.d(TAG, "erView --- topicPosts.getUserNum()=" + topicPosts.getUserNum());
        } else {
            // In channel mode the count line shows users and posts, and the follow button's text,
            // background and color follow the focus state: 0 shows follow in white on the topic
            // background, any other value shows cancel in gray on a bordered background.
            LogUtils.i("test1", topicPosts.getUserNum() + "个用户");
            String Focuscontent = getResources().getString(R.string.channel_nums, topicPosts.getUserNum(), topicPosts.getPostsNum());
            channelTitleText.setText(topicPosts.getTopicName());
            if (topicPosts.getFocusState() == 0) {
                channelFocusText.setText(mContext.getString(R.string.system_add_user_to_focuslist));
                channelFocusText.setBackgroundResource(R.drawable.btn_topic_bg);
                channelFocusText.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {
                channelFocusText.setText(mContext.getString(R.string.system_cancel_focus));
                channelFocusText.setBackgroundResource(R.drawable.white_bg_border);
                channelFocusText.setTextColor(mContext.getResources().getColor(R.color.common_text_gray_color666666));
            }
            topicNumText.setText(Focuscontent);
            // Only the first channel manager is shown; its PraiseInfo is kept as the view tag so
            // the click handler can open that user's home page.
            if(topicPosts.getChannelManagerUserList()!=null&&topicPosts.getChannelManagerUserList().size()>0){
                managerHead.setHeadUrl(topicPosts.getChannelManagerUserList().get(0).getHeadImageUrl(),topicPosts.getChannelManagerUserList().get(0).getGender());
                managerHead.setTag(topicPosts.getChannelManagerUserList().get(0));
                managerHead.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PraiseInfo info=(PraiseInfo) managerHead.getTag();
                        if(info!=null){
                            LinkRouter.openPersonalHomePage(mContext,info.getUid(),info.getNick());
                        }
                    }
                });
                // When the signed-in account is that first manager, the follow button is hidden,
                // so managers cannot follow their own channel from here.
                if(AccountManager.getLoginAccount()!=null&&topicPosts.getChannelManagerUserList().get(0).getUid()==AccountManager.getLoginAccount().getUin()){
                    channelFocusText.setVisibility(View.INVISIBLE);
                }
            }
            LogUtils.d(TAG, "erView --- topicPosts.getPostsNum()=" + topicPosts.getPostsNum());
        }
        // Matches the cover's minimum height to item_layout's current height; before item_layout
        // has been laid out getHeight returns 0.
        headerView.findViewById(R.id.v_bg_cover).setMinimumHeight(headerView.findViewById(R.id.item_layout)
                .getHeight());
        // Channel mode shows the sort button and channel info block, hides the topic bottom bar
        // and the first background image, and tells the adapter to hide topic and channel names on
        // each post.
        if (topicSource != 0) {//频道适配
            ((Button) headerView.findViewById(R.id.btn_join)).setVisibility(View.INVISIBLE);
            sortButton.setVisibility(View.VISIBLE);
            focusButton.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.GONE);
            channelImage.setImageURI(topicPosts.getImageUrl());
            headerView.findViewById(R.id.v_line).setVisibility(View.GONE);
            ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setVisibility(View.GONE);
            adapter.setHideTopicName(true);
            adapter.setHideChannel(true);
        } else {
            ((Button) headerView.findViewById(R.id.btn_join)).setVisibility(View.INVISIBLE);
            ((SimpleDraweeView) headerView.findViewById(R.id.iv_bg_image)).setVisibility(View.VISIBLE);
            sortButton.setVisibility(View.INVISIBLE);
            focusButton.setVisibility(View.INVISIBLE);
            contentLayout.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.VISIBLE);
            adapter.setHideTopicName(false);
            adapter.setHideChannel(false);
            //初始化参加话题按钮
            ((Button) headerView.findViewById(R.id.btn_join)).getPaint().setFakeBoldText(true);
            headerView.findViewById(R.id.btn_join).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String uevent;
                    // Inside this branch topicSource is 0, so the click records event 20018001
                    // before opening the publish menu.
                    if (topicSource == 0) {
                        uevent = "20018001";
                    } else {
                        uevent = "20025001";
                    }
                    MobclickAgent.onEvent(mContext, uevent);
                    LogUtils.v("pao_stat", TAG + " report " + uevent);
                    showPublishMenu(1);
                }
            });
        }

        // 发送指引消息
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(guidanceRunnable);
        // Removing the pending runnable first keeps at most one guidance run queued, restarting
        // the three-second delay on each header update.
        PaoMoApplication.getInstance().getMainHandler().postDelayed(guidanceRunnable, 3000);
        LogUtils.d(TAG, "erView, mCurrentTopicSource = " + topicSource
                + ", topicPosts.getSortType() = " + topicPosts.getSortType());
    }

    /**
     * 设置话题活动的标题
     */
    public void setTopicTitle(String title) {
        // An empty or null title leaves the current title unchanged.
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        }
    }

    /**
     * *设置话题的内容
     *
     * @param errorCode 错误码
     * @param currentTopic 话题内容
     */
    public void setTopicData(int errorCode, TopicPosts currentTopic) {
        // Entry point for the host once the topic request finishes: a non-null topic starts
        // loading posts, a null one shows an error view instead of the list.
        LogUtils.d(TAG, "initData, errorCode=" + errorCode + ", listType="
                + ", currentTopic=" + currentTopic);
        // 设置话题标题
        if (null != currentTopic) {
            // The topic, its id and its source are stored first, because updateHeaderView,
            // loadData and handleUIEvent all read these fields.
            this.topic = currentTopic;
            topicId = currentTopic.postid;

            // 话题来源
            topicSource = currentTopic.getTopicSource();
            // The join button in the title bar is hidden for topics; for channels it is shown only
            // when the channel allows user posts.
            if (topicSource == 0) {
                joinTopicButton.setVisibility(View.GONE);
            } else {
                // 根据是否允许用户上传控制话题按钮显隐
                if (currentTopic.isAllowPost()) {
                    joinTopicButton.setVisibility(View.VISIBLE);
                } else {
                    joinTopicButton.setVisibility(View.GONE);
                }
            }


            if (topic != null) {
                titleText.setText(topic.getTopicName());
            }
            updateHeaderView(topic);
            // A topic reporting zero posts starts with load-more off and noMoreData set, so no
            // page request is made until a refresh result says otherwise.
            if (topic != null && topic.getPostsNum() > 0) {
                contentList.setPullLoadEnable(true);
                contentList.setNoMoreData(false);
                noMoreData = false;
            } else {
                contentList.setPullLoadEnable(false);
                contentList.setNoMoreData(true);
                noMoreData = true;
            }
            // Clears the manager's cached hot-post list so a 1026 result for this view does not
            // start from posts left by another channel.
            topicPostsManager.clearTopicHotAllPostsList();
            // A negative errorCode still fills the header but skips the first page request,
            // leaving the loading view shown.
            if (errorCode >= 0) {
                loadData(true, 3);
            }

            if (topicSource == 0) {
                // Asks for operation posts for this topic or channel; they are merged into the
                // list later by buildPostsListWithOperations.
                postsRequester.loadSpecifyOperationsPosts(GetPostSource.GPS_TOPICDETAIL, topicId);
            } else if (topicSource == 1) {
                postsRequester.loadSpecifyOperationsPosts(GetPostSource.GPS_CHANNELDETAIL, topicId);
            }
        } else {
            // With no topic the list is replaced by the reminder view: errorCode 1 shows the
            // deleted-post message, any other code the network-problem message.
            hideLoading();
            joinTopicButton.setVisibility(View.GONE);
            contentList.setVisibility(View.GONE);
            noFoundInfoView.setVisibility(View.VISIBLE);
            if (errorCode == 1) {
                noFoundInfoView.setRemindType(RemindMessageView.REMIND_POSTS_DELETED);
            } else {
                noFoundInfoView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
            }
        }
    }

    /**
     * 处理UI事件
     *
     * @param msg
     * @see UIEventListener
     */
    @Override
    public void handleUIEvent(Message msg) {
        // Runs for each registered message code; codes 1025 and 1027 share one path, 1026 is
        // filtered by topic id and sort type, 1128 updates follow state, 1036 changes one post and
        // 1038 re-merges operation posts.
        LogUtils.d(TAG, "handleUIEvent --- msg.what=" + msg.what
                + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2
                + ", mCurrentListType=");
        List<? extends BasePosts> topicPostsList = null;
        switch (msg.what) {
            case 1025:
            case 1027:
                // Topic mode reads the manager's topic posts and channel mode its channel posts,
                // and the adapter source is set to match before the list is redrawn.
                hideLoading();
                if (topicSource == 0) {
                    topicPostsList = topicPostsManager.getTopicPosts();
                    adapter.setPostsSource(GetPostSource.GPS_TOPICDETAIL.getValue());
                } else {
                    topicPostsList = topicPostsManager.getChannelPosts();
                    adapter.setPostsSource(GetPostSource.GPS_CHANNELDETAIL.getValue());
                }

                // A non-empty result hides the footer and pulls it up by its own height with
                // negative padding; an empty or null result shows the reminder footer at normal
                // padding.
                if (topicPostsList != null && topicPostsList.size() > 0) {
                    footerView.setVisibility(View.GONE);
                    footerView.setPadding(0, -(int) mContext.getResources().getDimension(R.dimen.topic_posts_list_empty_footer_height),
                            0, 0);
                } else {
                    footerView.setVisibility(View.VISIBLE);
                    footerView.setPadding(0, 0, 0, 0);
                }

                if (null != topicPostsList) {
                    LogUtils.d(TAG, "handleUIEvent, topicPostsList.size()=" + topicPostsList.size());
                    if (null != adapter) {
                        // postList keeps the plain posts, while a separate copy is passed to
                        // buildPostsListWithOperations and then to the adapter, so operation posts
                        // never enter postList.
                        postList.clear();
                        postList.addAll(topicPostsList);

                        List<BasePosts> tempList = new ArrayList<BasePosts>();
                        tempList.addAll(topicPostsList);
                        if (topicSource == 0) {
                            postsRequester.buildPostsListWithOperations(GetPostSource.GPS_TOPICDETAIL, tempList);
                        } else {
                            postsRequester.buildPostsListWithOperations(GetPostSource.GPS_CHANNELDETAIL, tempList);
                        }

                        adapter.setPosts(tempList);
                        adapter.notifyDataSetChanged();
                    }
                    // Compares the topic's user count with the list size to set load-more: equal
                    // turns it off and sets noMoreData, larger turns it on.
                    if (topic != null) {
                        int topicUserNum = topic.getUserNum();
                        if (topicUserNum < topicPostsList.size()) {
                            topic.setUserNum(topicUserNum);
                            updateHeaderView(topic);
                        } else if (topicUserNum == topicPostsList.size()) {
                            contentList.setPullLoadEnable(false);
                            noMoreData = true;
                        } else {
                            contentList.setPullLoadEnable(true);
                            noMoreData = false;
                        }
                    }
                }

                // handler_key_refresh marks the end of a refresh: the refresh time is saved, the
                // list jumps to the top when handler_key_count is above 0, and the header shows
                // success or failure. Otherwise a load-more ended, and handler_key_last turns
                // load-more off.
                Bundle data = msg.getData();
                if (data.getBoolean("handler_key_refresh", false)) {
                    lastRefreshTime = TimeUtils.getCurrentTime();
                    int count = data.getInt("handler_key_count", 0);
                    if (count > 0) {
                        contentList.setSelection(0);
                    }

                    if (data.getBoolean("handler_key_success", false)) {
                        contentList.stopRefresh(true);
                    } else {
                        contentList.stopRefresh(false);
                    }
                } else {
                    contentList.stopLoadMore();
                    if (data.getBoolean("handler_key_last", false)) {
                        contentList.setPullLoadEnable(false);
                        noMoreData = true;
                    }
                }

                // After all the above, a non-empty list that is not marked finished always has
                // load-more switched back on.
                if ((topicPostsList != null)&&(!topicPostsList.isEmpty())
                        && (!noMoreData)) {
                    contentList.setPullLoadEnable(true);
                }
                break;
            case 1026:
                // Only results whose id and message type match this topic and the current sort
                // type are used, so replies to an earlier sort choice or another channel are
                // dropped.
                Bundle bundle = msg.getData();
                // 只处理当前话题和当前列表类型的数据
                if (bundle.getInt("handler_key_id_type", 0) == topicId
                        && bundle.getInt("handler_key_msg_type", 0) == type) {
                    hideLoading();
                    // Reads the manager's hot-all list and follows the same footer, copy-and-merge
                    // and adapter steps as the 1025 path.
                    topicPostsList = topicPostsManager.getTopicHotAllPosts();
                    if (topicSource == 0) {
                        adapter.setPostsSource(GetPostSource.GPS_TOPICDETAIL.getValue());
                    } else {
                        adapter.setPostsSource(GetPostSource.GPS_CHANNELDETAIL.getValue());
                    }

                    if (topicPostsList != null && topicPostsList.size() > 0) {
                        footerView.setVisibility(View.GONE);
                        footerView.setPadding(0, -(int) mContext.getResources().getDimension(R.dimen.topic_posts_list_empty_footer_height),
                                0, 0);
                    } else {
                        footerView.setVisibility(View.VISIBLE);
                        footerView.setPadding(0, 0, 0, 0);
                    }
                    if (null != topicPostsList) {
                        LogUtils.d(TAG, "handleUIEvent, topicPostsList.size()=" + topicPostsList.size());
                        if (null != adapter) {
                            postList.clear();
                            postList.addAll(topicPostsList);

                            List<BasePosts> tempList4 = new ArrayList<BasePosts>();
                            tempList4.addAll(topicPostsList);
                            if (topicSource == 0) {
                                postsRequester.buildPostsListWithOperations(GetPostSource.GPS_TOPICDETAIL, tempList4);
                            } else {
                                postsRequester.buildPostsListWithOperations(GetPostSource.GPS_CHANNELDETAIL, tempList4);
                            }

                            adapter.setPosts(tempList4);
                            adapter.notifyDataSetChanged();
                        }
                        if (topic != null) {
                            int topicUserNum = topic.getUserNum();
                            if (topicUserNum < topicPostsList.size()) {
                                topic.setUserNum(topicUserNum);
                                updateHeaderView(topic);
                            } else if (topicUserNum == topicPostsList.size()) {
                                contentList.setPullLoadEnable(false);
                                noMoreData = true;
                            } else {
                                contentList.setPullLoadEnable(true);
                                noMoreData = false;
                            }
                        }
                    } else {
                        // A null list means the page did not arrive, so the index is stepped back
                        // and the next load-more asks for the same page again.
                        pageIndex--;
                    }
                    // Unlike the 1025 path, handler_key_last is applied after a refresh as well as
                    // after a load-more, so either result can end or reopen paging.
                    if (bundle.getBoolean("handler_key_refresh", false)) {
                        lastRefreshTime = TimeUtils.getCurrentTime();

                        if (bundle.getBoolean("handler_key_success", false)) {
                            contentList.stopRefresh(true);
                        } else {
                            contentList.stopRefresh(false);
                        }

                        if (bundle.getBoolean("handler_key_last", false)) {
                            contentList.setPullLoadEnable(false);
                            noMoreData = true;
                        } else {
                            contentList.setPullLoadEnable(true);
                            noMoreData = false;
                        }
                    } else {
                        contentList.stopLoadMore();
                        if (bundle.getBoolean("handler_key_last", false)) {
                            contentList.setPullLoadEnable(false);
                            noMoreData = true;
                        } else {
                            contentList.setPullLoadEnable(true);
                            noMoreData = false;
                        }
                    }
                    if (topicPostsList != null && !topicPostsList.isEmpty()
                            && !noMoreData) {
                        contentList.setPullLoadEnable(true);
                    }
                }
                break;
            // 关注状态变化
            case 1128:
                // Only arg1 equal to 1 is handled; arg2 is the new focus state, and 1 means
                // followed.
                if (msg.arg1 == 1) {
                    topic.setFocusState(msg.arg2);
                    if (msg.arg2 == 1) {
                        // Following adds one to the user count, switches the button to its cancel
                        // style and appends the signed-in account, built as a PraiseInfo, to the
                        // topic's focus user list.
                        topic.setUserNum(topic.getUserNum() + 1);
                        String Focuscontent = getResources().getString(R.string.channel_nums, topic.getUserNum(), topic.getPostsNum());
                        topicNumText.setText(Focuscontent);
                        channelFocusText.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
                        channelFocusText.setText(getResources().getString(R.string.system_cancel_focus));
                        channelFocusText.setBackgroundResource(R.drawable.white_bg_border);
                        List<PraiseInfo> mFocusList = topic.getChannelFocusUserList();
                        if (AccountManager.getLoginAccount() != null && mFocusList != null) {
                            PraiseInfo praiseInfo = new PraiseInfo();
                            LoginAccount account = AccountManager.getLoginAccount();
                            praiseInfo.setUid(NumberUtils.toInt((int) account.getUin()));
                            praiseInfo.setNick(account.getName());
                            praiseInfo.setGender(NumberUtils.toInt(account.getGender()));
                            praiseInfo.setHeadImageUrl(account.getHeadImageUrl());
                            praiseInfo.setRemark(account.getRemark());
                            mFocusList.add(praiseInfo);
                            topic.setChannelFocusUserList(mFocusList);
                        }
                        if(mContext instanceof Activity) {
                            ToastUtils.showDialog((Activity) mContext, 1000, getResources().getString(R.string.system_add_user_to_focuslist_sucess));
                        }
                    } else {
                        // Unfollowing subtracts one, restores the follow style and removes only
                        // the first focus-list entry whose uid equals the signed-in account's uin.
                        topic.setUserNum(topic.getUserNum() - 1);
                        String Focuscontent = getResources().getString(R.string.channel_nums, topic.getUserNum(), topic.getPostsNum());
                        topicNumText.setText(Focuscontent);
                        channelFocusText.setTextColor(getResources().getColor(R.color.white));
                        channelFocusText.setText(getResources().getString(R.string.system_add_user_to_focuslist));
                        channelFocusText.setBackgroundResource(R.drawable.btn_topic_bg);
                        List<PraiseInfo> mFocusList = topic.getChannelFocusUserList();
                        if (AccountManager.getLoginAccount() != null && mFocusList != null && mFocusList.size() > 0) {
                            for (int i = 0; i < mFocusList.size(); i++) {
                                if (mFocusList.get(i).getUid() == AccountManager.getLoginAccount().getUin()) {
                                    mFocusList.remove(i);
                                    break;
                                }
                            }
                            topic.setChannelFocusUserList(mFocusList);
                        }
                        if(mContext instanceof Activity) {
                            ToastUtils.showDialog((Activity) mContext, 1000, getResources().getString(R.string.system_cancel_user_from_focuslist_sucess));
                        }
                    }
                }
                break;
            case 1036:
                BasePosts postToRemove = null;
                // Only channel mode is handled and msg.obj must be a NormalPosts; the matching
                // post in postList is found by post id.
                if (topicSource != 0 && null != msg.obj && msg.obj instanceof NormalPosts) {
                    NormalPosts topicPost = (NormalPosts) msg.obj;
                    if (postList != null) {
                        for (BasePosts ipo : postList) {
                            if (ipo instanceof NormalPosts) {
                                NormalPosts tempTopicPost = (NormalPosts) ipo;
                                if (tempTopicPost.getPostid() == topicPost.getPostid()) {
                                    // arg1 0 marks the post for removal after the loop, since
                                    // removing inside the for-each loop would break the iteration;
                                    // arg1 1 copies reply count, like count and like flag into the
                                    // shown post and redraws.
                                    if (msg.arg1 == 0) {
                                        postToRemove = tempTopicPost;
                                        break;
                                    } else if (msg.arg1 == 1) {
                                        tempTopicPost.setReplyNum(topicPost.getReplyNum());
                                        tempTopicPost.setUpNum(topicPost.getUpNum());
                                        tempTopicPost.setUp(topicPost.isUp());
                                        adapter.notifyDataSetChanged();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    // After a removal the shortened postList is stored back in the manager, given
                    // to the adapter, and the topic's post count is lowered by one before the
                    // header is redrawn.
                    if (null != postToRemove && null != adapter) {
                        postList.remove(postToRemove);
                        topicPostsManager.setTopicHotAllPosts(postList);
                        adapter.setPosts(postList);
                        adapter.notifyDataSetChanged();
                        if (topic != null) {
                            topic.setPostsNum(topic.getPostsNum() - 1);
                            updateHeaderView(topic);
                        }
                    }
                }
                break;
            case 1038:
                // Re-merges operation posts into a fresh copy of postList and redraws, leaving
                // postList itself unchanged.
                if (null != postList) {
                    List<BasePosts> tempList = new ArrayList<BasePosts>();
                    tempList.addAll(postList);
                    if (topicSource == 0) {
                        postsRequester.buildPostsListWithOperations(GetPostSource.GPS_TOPICDETAIL, tempList);
                    } else {
                        postsRequester.buildPostsListWithOperations(GetPostSource.GPS_CHANNELDETAIL, tempList);
                    }
                    if (null != adapter) {
                        adapter.setPosts(tempList);
                        adapter.notifyDataSetChanged();
                    }

                }
                break;
            default:
                break;
        }
    }

    // 分页加载数据
    private void loadData(boolean isRefresh, int postsType) {

        // Requests one page; results come back through handleUIEvent rather than as a return
        // value.
        LogUtils.v(TAG, "loadData --- loadFromFirstPage = " + isRefresh);

        // A refresh resets pageIndex to 0; topic mode asks with the last refresh time, channel
        // mode with the page index and sort type.
        if (isRefresh) {
            pageIndex = 0;
            if (topicSource == 0) {
                topicPostsManager.refreshTopicPosts(topicId, lastRefreshTime);
            } else {
                topicPostsManager.refreshTopicHotPosts(topicId, TopicType.TT_CHANNEL,
                        pageIndex, postsType);
            }
        } else {
            // 加载更多
            pageIndex++;

            // Load-more raises pageIndex first, so after a refresh and two load-mores a channel
            // request asks for page 2; topic mode's loadMoreTopicPosts takes no page number.
            if (topicSource == 0) {
                topicPostsManager.loadMoreTopicPosts(topicId, false);
            } else {
                topicPostsManager.refreshTopicHotPosts(topicId, TopicType.TT_CHANNEL,
                        pageIndex, postsType);
            }
        }
    }

    @Override
    public void onRefresh(XListView view) {
        // Pull-to-refresh and pull-up both use the current sort type, so they keep whichever order
        // the sort menu last chose.
        loadData(true, type);
    }

    @Override
    public void onLoadMore(XListView view) {
        loadData(false, type);
    }

    @Override
    public String getRefreshTime() {
        // Supplies the text XListView shows for when the list was last refreshed.
        return TimeUtils.formatRefreshTime(lastRefreshTime);
    }

    private void showLoading() {
        // Visibility is changed only when it differs, so repeated calls make no extra layout
        // request.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
    /**
     * Mode 1 shows publish choices and logs event 10005 with FROM 1000501; mode 2 shows sort
     * choices. The single popup is created once and relabeled each time, and menuClickListener
     * decides what to do by reading those labels, so the two must stay in step.
     */
    public void showPublishMenu(int Type) {
        if (Type == 1) {
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("FROM", "1000501");
            MobclickAgent.onEvent(mContext, "10005", map);
        }

        if (null == popupMenu) {
            popupMenu = new PublishPopupMenu(mContext, menuClickListener);
        }

        if (Type == 1) {
            popupMenu.setPicText(getResources().getString(R.string.picture_and_text));
            popupMenu.setVideoText(getResources().getString(R.string.video));
            popupMenu.showThirdText(getResources().getString(R.string.long_post));
        } else if (Type == 2) {
            popupMenu.setPicText(getResources().getString(R.string.posts_newpublish));
            popupMenu.setVideoText(getResources().getString(R.string.posts_newreplay));
            popupMenu.showThirdText(getResources().getString(R.string.posts_onlyjinhua));
        }

        // The popup is anchored to maskLayout in the header, at the bottom center of the window.
        popupMenu.showAtLocation(maskLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * The host should call this from its own resume, which queues the guidance runnable again
     * after three seconds.
     */
    public void onResume() {
        // 发送指引消息
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(guidanceRunnable);
        PaoMoApplication.getInstance().getMainHandler().postDelayed(guidanceRunnable, 3000);
    }

    /**
     * Removing the runnable keeps the guidance from running while the screen is paused.
     */
    public void onPause() {
        // 销毁指引消息
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(guidanceRunnable);
    }

    /**
     * Must be called when the host is destroyed; without it the session manager keeps delivering
     * the six message codes to this view.
     */
    public void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1025, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1027, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1026, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1038, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1128, this);
    }

    // 发布类型弹出

    private View.OnClickListener menuClickListener = new View.OnClickListener() {
        // The popup is closed first; the tapped item is then matched by id, and the label
        // currently on that item decides between publishing and resorting.
        @Override
        public void onClick(View v) {
            popupMenu.dismiss();
            switch (v.getId()) {
                // With publish labels the picture item opens the post screen for images; with sort
                // labels it sets type 1, shows loading, refreshes and shows that sort name in the
                // header.
                case R.id.pic_tv: {
                    if (popupMenu.getPicText().equals(
                            getResources().getString(R.string.picture_and_text))) {
                        Intent intent = new Intent(mContext, PublishPostsActivity.class);
                        intent.putExtra("intent_extra_topic_data", topic);
                        intent.putExtra("pictureType",
                                PictureType.PostImage);
                        intent.putExtra("isTopicDetailCommonView",true);
                        mContext.startActivity(intent);
                    }else if (popupMenu.getPicText().equals(
                            getResources().getString(R.string.posts_newpublish))) {
                        type = 1;
                        showLoading();
                        loadData(true, type);
                        String topic_order;
                        topic_order = getResources().getString(R.string.posts_newpublish);
                        orderText.setText(topic_order);
                    }
                    break;
                }
                // With publish labels the third item opens the long-post screen; with sort labels
                // it sets type 5 and reloads the same way.
                case R.id.thrid_tv: {
                    if (popupMenu.getThirdText().equals(
                            getResources().getString(R.string.long_post))) {
                        Intent intent = new Intent(mContext, PublishLongPostActivity.class);
                        intent.putExtra("intent_extra_topic_data", topic);
                        intent.putExtra("isTopicDetailCommonView",true);
                        mContext.startActivity(intent);
                    }else if (popupMenu.getThirdText().equals(
                            getResources().getString(R.string.posts_onlyjinhua))) {
                        type = 5;
                        showLoading();
                        loadData(true, type);
                        String topic_order;
                        topic_order = getResources().getString(R.string.posts_onlyjinhua);
                        orderText.setText(topic_order);
                    }
                    break;
                }
                // With publish labels the video item opens the post screen for video; with sort
                // labels it sets type 3, the starting sort, and reloads.
                case R.id.video_tv: {
                    if (popupMenu.getVideoText().equals(
                            getResources().getString(R.string.video))) {
                        Intent intent = new Intent(mContext, PublishPostsActivity.class);
                        intent.putExtra("intent_extra_topic_data", topic);
                        intent.putExtra("pictureType",
                                PictureType.PostVideo);
                        intent.putExtra("isTopicDetailCommonView",true);
                        mContext.startActivity(intent);
                    }else if (popupMenu.getVideoText().equals(
                            getResources().getString(R.string.posts_newreplay))) {
                        type = 3;
                        showLoading();
                        loadData(true, type);
                        String topic_order;
                        topic_order = getResources().getString(R.string.posts_newreplay);
                        orderText.setText(topic_order);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {
        // Runs only when scrolling stops: stops a playing video that has left the screen, resumes
        // image loading paused by onScroll, and restarts the guidance delay.
        if(i == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            int mCurrentPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
            if(mCurrentPosition != -1) {
                // List positions include header rows, so they are shifted by the header count;
                // with 1 header and visible rows 3 to 7, posts 2 to 6 are on screen and a video at
                // post 8 is stopped.
                if(mCurrentPosition < contentList.getFirstVisiblePosition() - contentList.getHeaderViewsCount()
                        || mCurrentPosition > contentList.getLastVisiblePosition() - contentList.getHeaderViewsCount())
                VideoPlayerUtil.stopPlayback();
            }
            if(Fresco.getImagePipeline().isPaused()) {
                Fresco.getImagePipeline().resume();
            }
            PaoMoApplication.getInstance().getMainHandler().removeCallbacks(guidanceRunnable);
            PaoMoApplication.getInstance().getMainHandler().postDelayed(guidanceRunnable, 3000);
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        // Speed is measured only when the first visible row changes, as rows per second: a change
        // 40 ms after the last gives 25, which pauses image loading; a change 250 ms later gives
        // 4, which resumes it.
        if(lastFirstVisible != i) {
            long nowTime = System.currentTimeMillis();
            // On the first change lastScrollTime is 0, so the gap is huge and speed is near zero;
            // a zero gap gives infinity in double arithmetic, which counts as fast.
            double speed = 1.0 / (nowTime - lastScrollTime) * 1000.0;
            lastFirstVisible = i;
            lastScrollTime = nowTime;
            if (speed > 5) {
                Fresco.getImagePipeline().pause();
            } else {
                if (Fresco.getImagePipeline().isPaused()) {
                    Fresco.getImagePipeline().resume();
                }
            }
         }
    }

}
