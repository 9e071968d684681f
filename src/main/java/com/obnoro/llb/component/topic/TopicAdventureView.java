/*
 * Shows one TT_DARE topic as a pull-to-refresh list: a header with the topic's image, description
 * and participant count, rows of posts, and two footers (a join banner and a no-entries notice).
 * initData stores the topic and asks PostsManager for page 0. The reply arrives as UI event 1026
 * through the session manager. The view then copies the manager's post lists into the adapter and
 * decides which footers show and whether loading more is allowed. Joining first checks the
 * account, then opens a camera-or-album dialog, ImagePickerHelper and uiHandler messages that
 * preview and upload the picture to OSS, and finally calls PostsManager.publishPosts, whose result
 * comes back as event 1016 and triggers a refresh. The context must be an Activity, and onDestroy
 * must run to drop the three listener registrations made in init.
 */
package com.obnoro.llb.component.topic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.TopicPostsAdapter;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.activity.TopicAdventurePubPreviewActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.StrokeTextView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * テーマ-挑战
 */
public class TopicAdventureView extends RelativeLayout implements 
        AbsListView.OnScrollListener,
        UIEventListener, XListView.XListViewListener {

    private static final String TAG = TopicAdventureView.class.getSimpleName();
    private SimpleDraweeView bottomBackgroundImage; // 背景图
    private ImageView bottomJoinButton; // 参加按钮

    private TopicPosts topic; // テーマ情報
    private LoadingView loadingView; // ロード

    public Handler uiHandler; // Handler
    private View headerView; // ヘッダ
    private XListView listView; // 具体的参加リスト
    private View bottomFooterView; // リストバットム
    private View emptyFooterView;

    private TextView titleView; // タイトル
    private TextView postsNumberView; // 参加人数
    private Context mContext;

    /**
     * Set from topic.postid in initData and 0 until then; every page request uses it, and replies
     * for any other topic id are ignored in handleUIEvent.
     */
    private int topicId = 0; // テーマID
    /**
     * Read from each 1026 reply. When it is 0, the join toast shows after a successful publish and
     * paging may end; when it is 1, the join footer is hidden.
     */
    private int publicPostCount = 0;
    private int publicPostTotal = 0;
    private PostsManager topicPostsManager = PostsManager.getInstance(); // 投稿管理
    private TopicPostsAdapter adapter; // アダプター
    /**
     * Written only when a refresh reply arrives, so getRefreshTime formats 0 before the first one.
     */
    private long lastRefreshTime; // 前回刷新の時間
    /**
     * Page asked of PostsManager: reset to 0 by every refresh, raised by load-more, and stepped
     * back when a reply carries no list.
     */
    private int pageIndex = 0;
    /**
     * 0 for refresh requests and 2 for load-more. A 1026 reply must carry the same value, so a
     * load-more reply that lands after a refresh has reset this to 0 is dropped.
     */
    private int requestType = 0;
    /**
     * Set when the last page is known; while true, the end of the 1026 branch does not re-enable
     * pull-to-load.
     */
    private boolean noMoreData = false;
    private RemindMessageView remindMessageView;
    public ImagePickerHelper imagePicker;
    /**
     * Set by MSG_PREVIEW_PHOTO, read by MSG_UPLOAD_START, then deleted and set to null by the
     * upload success callback.
     */
    private String uploadFilePath = "";
    private PictureUploader uploader;

    /**
     * Codes handled by TopicAdventureHandler: PREVIEW carries the picked file path in obj,
     * UPLOAD_START uses the stored path, and the two private codes carry upload results from the
     * OSS callbacks.
     */
    public final int MSG_PREVIEW_PHOTO = 1023;
    public final int MSG_UPLOAD_START = 1024;
    private final int MSG_UPLOAD_FAILED = 1025;
    private final int MSG_UPLOAD_SUCCESS = 1026;
    /**
     * Passed to startActivityForResult when the preview screen opens, so the host activity's
     * onActivityResult receives it.
     */
    public final int REQUEST_CODE_PREVIEW = 9999;

    /**
     * Together with lastScrollTime, this lets onScroll estimate how fast rows pass, so Fresco
     * loading can pause during a fast fling.
     */
    private int lastFirstVisibleItem = -1;
    private long lastScrollTime = 0;

    private ImageButton mBtnBack;
    private ImageView shareButton;
    private Button headerJoinButton;

    /**
     * The OSS SDK passes bytes sent so far and total bytes as the two longs; this callback only
     * logs them.
     */
    private OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {
        @Override
        public void onProgress(PutObjectRequest arg0, long arg1, long arg2) {
            logProgress(arg0, arg1, arg2);
        }

        public void logProgress(PutObjectRequest arg0, long arg1, long arg2) {
            LogUtils.d(TAG, "onProgress --- arg0 = " + arg0 + " arg1 = " + arg1
                    + " arg2 = " + arg2);
        }
    };

    /**
     * Installed on the shared uploader in init; both outcomes are turned into uiHandler messages
     * so the view work happens in TopicAdventureHandler.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest arg0, PutObjectResult arg1) {
            logSuccess(arg0, arg1);
        }

        @Override
        public void onFailure(PutObjectRequest arg0, ClientException arg1,
                              ServiceException arg2) {
            logFailure(arg0, arg1, arg2);
        }

        public void logSuccess(PutObjectRequest arg0, PutObjectResult arg1) {
            LogUtils.d(TAG, "onSuccess --- arg0 = " + arg0);
            // 画像アップロード成功

            String fileName = arg0.getUploadFilePath().substring(arg0.getUploadFilePath().lastIndexOf('/') + 1);
            // ローカル上で画像削除
            uploader.deletePictureFile(uploadFilePath);
            // Cleared after the local copy is deleted, so a later upload needs a new
            // MSG_PREVIEW_PHOTO to supply a path.
            uploadFilePath = null;

            // uiHandler is created last in init, hence the null check before posting.
            if (uiHandler != null) {
                Message uiMessage = new Message();
                uiMessage.what = MSG_UPLOAD_SUCCESS;
                uiMessage.obj = fileName;
                uiHandler.sendMessage(uiMessage);
            }
        }

        public void logFailure(PutObjectRequest arg0, ClientException arg1,
                               ServiceException arg2) {
            // Log  and the exception
            LogUtils.e(TAG, "[onFailure] - upload " + arg0 + " failed!\n"
                    + arg1);

            LogUtils.d(TAG, "onFailure --- arg0 = " + arg0);
            // Stays null unless the OSS service reported an error code; client-side failures post
            // a null obj.
            String errorString = null;
            if (arg2 != null && arg2.getErrorCode() != null) {
                errorString = uploader.getErrorString(arg2.getErrorCode());
            }
            if (uiHandler != null) {
                Message uiMessage = uiHandler.obtainMessage();
                uiMessage.what = MSG_UPLOAD_FAILED;
                uiMessage.obj = errorString;
                uiHandler.sendMessage(uiMessage);
            }
        }
    };

    /**
     * Only this constructor runs init; the shorter ones chain into it and then set mContext again.
     */
    public TopicAdventureView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs);
        mContext = context;
        init(context, attrs);
    }

    public TopicAdventureView(Context context) {
        this(context, null);
        mContext = context;
    }

    public TopicAdventureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mContext = context;
    }

    private void init(Context context, AttributeSet attrs) {
        // The layout must be inflated into this view before initView, which looks up its children
        // by id.
        inflate(context, R.layout.component_topic_detail_adventure, this);
        initView();
        // Registers for events 1016 (publish result), 1012 (refresh request) and 1026 (post list
        // reply); onDestroy removes the same three ids.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1016, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1012, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1026, this);

        // The cast requires the context to be an Activity; any other context throws
        // ClassCastException here.
        imagePicker = new ImagePickerHelper((Activity) mContext, ImagePickerHelper.PictureType.PostImage);
        uploader = PictureUploader.getInstance();
        // The callbacks are set on the instance returned by getInstance, so uploads started by
        // this view report to this view's callbacks.
        uploader.setProgressCallback(progressCallback);
        uploader.setPutCallback(completedCallback);

        // A Handler built without a Looper binds to the looper of the thread running init,
        // normally the UI thread that builds the view.
        uiHandler = new TopicAdventureHandler();
    }

    private void initView() {
        // 戻りボタン
        mBtnBack = (ImageButton) findViewById(R.id.btn_back);
        mBtnBack.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Back only finishes when the view sits in an Activity; otherwise the tap does
                // nothing.
                if (mContext instanceof Activity) {
                    ((Activity) mContext).finish();
                }
            }
        });

        titleView = (TextView) findViewById(R.id.tv_topic_title);
        shareButton = (ImageView) findViewById(R.id.btn_share_topic);
        // INVISIBLE rather than GONE keeps the button's space in the title bar.
        shareButton.setVisibility(View.INVISIBLE);

        remindMessageView = (RemindMessageView) findViewById(R.id.no_found_info);
        loadingView = (LoadingView) findViewById(R.id.loading);
        // The spinner stays until a 1026 reply, a publish result, or initData with no topic hides
        // it.
        showLoading();

        // リスト
        listView = (XListView) findViewById(R.id.content_list);
        listView.setDivider(null);
        // Load-more stays off until a 1026 reply shows more posts may exist.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);

        // 添付ビューを付ける
        bottomFooterView = LayoutInflater.from(mContext).inflate(
                R.layout.list_bottom_view_topic_adven_more, listView, false);
        // Hidden until a 1026 reply brings posts; its background then shows the image of the post
        // removed from the end of the list.
        bottomFooterView.setVisibility(View.GONE);
        bottomBackgroundImage = (SimpleDraweeView) bottomFooterView
                .findViewById(R.id.iv_bg_image);
        bottomJoinButton = (ImageView) bottomFooterView
                .findViewById(R.id.btn_join);
        bottomJoinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"20021003");
                LogUtils.v("pao_stat", TAG + " report 20021003");
                onJoinTopic();
            }
        });
        // Footers, then the header, are added before setAdapter. ListView on older platform
        // versions rejects addHeaderView once an adapter is set.
        listView.addFooterView(bottomFooterView);

        // 資料なし添付ビュー
        emptyFooterView = LayoutInflater.from(mContext).inflate(
                R.layout.no_found_data_info, listView, false);
        RemindMessageView rvs = (RemindMessageView) emptyFooterView
                .findViewById(R.id.no_found_info);
        // This footer shows the no-entries notice when a reply has no posts.
        rvs.setRemindType(RemindMessageView.REMIND_NO_JOIN_TOPIC);
        listView.addFooterView(emptyFooterView);

        // ヘッダ
        headerView = LayoutInflater.from(mContext).inflate(
                R.layout.topic_detail_adventure_header_view, null);
        listView.addHeaderView(headerView);

        // アダプター
        adapter = new TopicPostsAdapter(mContext);
        // The adapter is tagged with a scene string and the GPS_TOPIC source value; 1026 handling
        // sets the source again along with the topic id.
        adapter.setSourceScene("20018");
        adapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);
    }

    private void initHeaderView(TopicPosts topic) {
        if (topic == null) {
            LogUtils.e(TAG, "initHeaderView --- topicPosts is null!");
            return;
        }
        String imageUrl;
        // Image priority is the detail image, then the plain image. The default background is
        // applied only when both are empty and a description exists; if all three are empty, the
        // header keeps what it had.
        if (!TextUtils.isEmpty(topic.getDetailImageUrl())) {
            SimpleDraweeView backgroundImage = (SimpleDraweeView) headerView
                    .findViewById(R.id.iv_bg_image);
            imageUrl = topic.getDetailImageUrl();
            backgroundImage.setImageURI(imageUrl);
        } else if (!TextUtils.isEmpty(topic.getImageUrl())) {
            SimpleDraweeView backgroundImage = (SimpleDraweeView) headerView
                    .findViewById(R.id.iv_bg_image);
            imageUrl = topic.getImageUrl();
            backgroundImage.setImageURI(imageUrl);
        } else if ((!TextUtils.isEmpty(topic.getTopicDesc()))) {
            View headerLayout = headerView.findViewById(R.id.item_layout);
            headerLayout.setBackgroundResource(R.drawable.default_image_bg);
        }
        // テーマコンテンツ
        StrokeTextView topicContentView = (StrokeTextView) headerView
                .findViewById(R.id.tv_topic_content);
        topicContentView.setText(topic.getTopicDesc());

        // Fake bold makes the stroked description text heavier without a bold font.
        topicContentView.getPaint().setFakeBoldText(true);

        postsNumberView = (TextView) headerView
                .findViewById(R.id.tv_topic_posts_number);
        // The participant count is formatted into the string resource, then only the number's
        // characters get a 12dp span.
        String number = topic.getUserNum() + "";
        /**
         * 参加人数はスタイルのテキストの大きさを設定し、HTMLが使用されない Formatフォーマットの%1$sをfont
         * text=\"12\"に設定できません
         */
        String format = String.format(getResources().getString(
                R.string.topic_adventure_posts_number), number);
        SpannableStringBuilder ssb = new SpannableStringBuilder(
                format);

        if (!TextUtils.isEmpty(format) || !TextUtils.isEmpty(number)) {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(
                    ScreenUtils.dip2px(mContext, 12f));
            // The span starts at the first place the number appears in the formatted text. For
            // example, if the text were "Joined 25", the span would cover indexes 7 to 9.
            int startIndex = format.indexOf(number);
            ssb.setSpan(ass, format.indexOf(number), startIndex
                    + number.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        }
        postsNumberView.setText(ssb);
        LogUtils.d(TAG,
                "initHeaderView --- topicPosts.getPostsNum()="
                        + topic.getPostsNum());

        // headerJoinButton is only assigned here, so it stays null until initData receives a
        // topic; this is why handleUIEvent checks it before use.
        headerJoinButton = (Button) headerView
                .findViewById(R.id.btn_join);
        headerJoinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext,"20021002");
                LogUtils.v("pao_stat", TAG + " report 20021002");
                onJoinTopic();
            }
        });
    }

    public void setTopicTitle(String name){
        // Empty or null names leave the current title in place.
        if (!TextUtils.isEmpty(name)){
            titleView.setText(name);
        }
    }

    /**
     * errcode is only acted on as: a value of 0 or more starts the first page request when a topic
     * is given, and without a topic 1 shows the deleted notice and anything else shows the network
     * notice.
     */
    public void initData(int errcode, TopicPosts currentTopic) {
        LogUtils.d(TAG,
                "initData, errorCode=" + errcode + ", currentTopic="
                        + currentTopic);
        if (currentTopic != null) {
            topic = currentTopic;
            topicId = topic.postid;
            if (topic != null) {
                // タイトル
                titleView.setText(topic.getTopicName());
            }

            // 壁紙情報設定
            initHeaderView(topic);
            // A topic with no posts turns paging off from the start, although a later reply with
            // posts can turn it back on.
            if (topic.getPostsNum() <= 0) {
                listView.setPullLoadEnable(false);
                noMoreData = true;
            }
            // 請求注目情報
            if (errcode >= 0) {
                pageIndex = 0;
                requestType = 0;
                // The request runs asynchronously; its result returns as event 1026 in
                // handleUIEvent.
                topicPostsManager.refreshTopicHotPosts(topicId,
                        TopicType.TT_DARE, pageIndex, requestType);
            }
        } else {
            hideLoading();
            // Without a topic, the list is replaced by the remind view and no request is made.
            listView.setVisibility(View.GONE);
            remindMessageView.setVisibility(View.VISIBLE);
            if (errcode == 1) {
                remindMessageView
                        .setRemindType(RemindMessageView.REMIND_POSTS_DELETED);
            } else {
                remindMessageView
                        .setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
            }
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what=" + msg.what
                + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);
        switch (msg.what) {
            // Event 1012 reloads page 0 for the current topicId.
            case 1012: {
                pageIndex = 0;
                requestType = 0;
                topicPostsManager.refreshTopicHotPosts(topicId,
                        TopicType.TT_DARE, pageIndex, requestType);
                break;
            }

            // Event 1016 ends a publish started from MSG_UPLOAD_SUCCESS: the join buttons and
            // spinner are restored whatever the result.
            case 1016: {
                if (headerJoinButton != null) {
                    headerJoinButton.setEnabled(true);
                }
                bottomJoinButton.setEnabled(true);
                hideLoading();
                // A positive arg1 counts as a successful publish. The list is reloaded from page 0
                // and scrolled to the top so the new entry can be seen.
                if (msg.arg1 > 0) {
                    // 投稿提交成功
                    if (publicPostCount == 0) {
                        ToastUtils.showShortToast(R.string.topic_adventure_join_sucess);
                    }
                    pageIndex = 0;
                    requestType = 0;
                    topicPostsManager.refreshTopicHotPosts(topicId,
                            TopicType.TT_DARE, pageIndex, requestType);
                    listView.setSelection(0);
                }
                break;
            }

            case 1026: {
                Bundle data = msg.getData();
                // This local variable hides the field; the comparison below pairs it with
                // this.topicId.
                int topicId = data.getInt("handler_key_id_type",
                        0);
                int reqType = data.getInt("handler_key_msg_type",
                        0);
                // Replies for another topic, or for a request type other than the last one sent,
                // leave the list unchanged.
                if (topicId != this.topicId || reqType != requestType) {
                    break;
                }
                publicPostCount = data
                        .getInt("handler_key_topic_has_public", 0);
                publicPostTotal = data
                        .getInt("handler_key_topic_public_total",
                                0);
                hideLoading();
                // Both lists come from PostsManager getters; only the all-posts list feeds the
                // adapter.
                List<NormalPosts> topicMyPostsList = topicPostsManager
                        .getTopicHotMyPosts();
                List<NormalPosts> topicAllPostsList = topicPostsManager
                        .getTopicHotAllPosts();
                adapter.setTopicId(this.topicId);
                adapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
                if (topicAllPostsList != null && topicAllPostsList.size() > 0) {
                    emptyFooterView.setVisibility(View.GONE);
                    // A negative top padding of the footer's height is applied together with GONE
                    // to collapse the footer; zero padding restores it when posts are empty.
                    emptyFooterView
                            .setPadding(
                                    0,
                                    -(int) mContext
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.topic_posts_list_empty_footer_height),
                                    0, 0);
                } else {
                    emptyFooterView.setVisibility(View.VISIBLE);
                    emptyFooterView.setPadding(0, 0, 0, 0);
                }
                // The join footer is hidden when publicPostCount is 1 or there are no posts.
                if (publicPostCount == 1 || topicAllPostsList == null || topicAllPostsList.size() == 0) {
                    bottomFooterView.setVisibility(View.GONE);
                    bottomFooterView
                            .setPadding(
                                    0,
                                    -(int) mContext
                                            .getResources()
                                            .getDimension(
                                                    R.dimen.topic_posts_list_empty_footer_height),
                                    0, 0);
                } else {
                    bottomFooterView.setVisibility(View.VISIBLE);
                    bottomFooterView.setPadding(0, 0, 0, 0);
                    // The last post is taken off the list before the adapter copy is made, so it
                    // appears as the footer background instead of a row, and the size checks below
                    // count one fewer post.
                    NormalPosts post = topicAllPostsList
                                            .remove(topicAllPostsList
                                                    .size() - 1);
                    bottomBackgroundImage.setImageURI(post.getImageUrl());
                }
                if (topicAllPostsList != null) {
                    LogUtils.d(TAG,
                            "handleUIEvent, topicMyPostsList.size()="
                                    + topicMyPostsList.size());
                    LogUtils.d(TAG,
                            "handleUIEvent, topicAllPostsList.size()="
                                    + topicAllPostsList.size());
                    if (adapter != null) {
                        ArrayList<NormalPosts> topicMyPostsList2 = new ArrayList<NormalPosts>();
                        topicMyPostsList2.addAll(topicMyPostsList);
                        // The posts are copied into a BasePosts list to match the adapter's
                        // setAllPosts parameter.
                        ArrayList<com.obnoro.llb.model.BasePosts> topicAllPostsList2 = new ArrayList<com.obnoro.llb.model.BasePosts>();
                        topicAllPostsList2.addAll(topicAllPostsList);
                        adapter.setAllPosts(topicAllPostsList2);
                        adapter.notifyDataSetChanged();
                    }
                    if (topic != null) {
                        int userNum = topic.getUserNum();// ユーザ数
                        // userNum is compared with the shown row count. For example, userNum 12
                        // with 10 rows allows paging, userNum 10 with 10 rows ends it with the
                        // footer shown, and userNum 8 with 10 rows sets the posts number to 8 and
                        // rebuilds the header.
                        if (userNum < topicAllPostsList.size()) {
                                topic.setPostsNum(userNum);
                                initHeaderView(topic);
                        } else if (publicPostCount == 0) {
                            listView.setPullLoadEnable(false);
                            listView.setFooterHidden(true);
                            noMoreData = true;
                        } else if (userNum == topicAllPostsList.size()) {
                            listView.setPullLoadEnable(false);
                            listView.setFooterHidden(false);
                            noMoreData = true;
                        } else {
                            listView.setPullLoadEnable(true);
                            listView.setFooterHidden(false);
                            noMoreData = false;
                        }
                    }
                } else {
                    // A reply without a list rolls pageIndex back, so the next load-more asks for
                    // the same page again.
                    pageIndex--;
                }
                // Refresh replies record the time shown by getRefreshTime and end the pull
                // animation with the success flag. Load-more replies end the footer animation and
                // stop paging on the last page.
                if (data.getBoolean("handler_key_refresh", false)) {
                    lastRefreshTime = TimeUtils.getCurrentTime();
                    if (data.getBoolean("handler_key_success",
                            false)) {
                        listView.stopRefresh(true);
                    } else {
                        listView.stopRefresh(false);
                    }
                } else {
                    listView.stopLoadMore();
                    if (data.getBoolean("handler_key_last", false)) {
                        listView.setPullLoadEnable(false);
                        noMoreData = true;
                    }
                }
                // Final override: any non-empty list re-enables load-more unless a branch above
                // set noMoreData.
                if (topicAllPostsList != null && !topicAllPostsList.isEmpty()
                        && !noMoreData) {
                    listView.setPullLoadEnable(true);
                }
                break;
            }
        }
    }

    @Override
    public void onRefresh(XListView xListView) {
        pageIndex = 0;
        requestType = 0;
        topicPostsManager.refreshTopicHotPosts(topicId, TopicType.TT_DARE, pageIndex, requestType);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        pageIndex++;
        requestType = 2;
        topicPostsManager.refreshTopicHotPosts(topicId,
                TopicType.TT_DARE, pageIndex, requestType);
    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatTime(lastRefreshTime);
    }

    private void showLoading() {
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
     * Posting requires a logged-in account with a positive factory id and a factory name;
     * otherwise the user is sent to SearchPoiActivity and no dialog opens.
     */
    public void onJoinTopic() {
        LoginAccount user = AccountManager.getLoginAccount();
        if (user == null || user.getFactoryId() <= 0
                || TextUtils.isEmpty(user.getFactoryName())) {
            ToastUtils
                    .showShortToast(R.string.empty_factory_message);
            Intent intent = new Intent(mContext,
                    SearchPoiActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(mContext instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            mContext.startActivity(intent);
            return;
        }
        DialogUtils.showListDialog(getOnAddPostsImageDialogInfo());
        MobclickAgent.onEvent(mContext,"20022");
        LogUtils.v("pao_stat", TAG + " report 20022");
    }

    private DialogUtils.ListDialogInfo getOnAddPostsImageDialogInfo() {
        LogUtils.d(TAG, "--- getOnAddPostsImageDialogInfo --- ");
        DialogUtils.ListDialogInfo addPostsImageDialogInfo = new DialogUtils.ListDialogInfo() {
            @Override
            public void onItemSelected(DialogInterface dialog, int menuID, String menuItem) {
                // Item 0 opens the camera and item 1 the gallery, both with cropping; any other id
                // only dismisses the dialog.
                if (menuID == 0) {
                    // カメラ
                    onCameraClick();
                } else if (menuID == 1) {
                    // アルバム
                    onPhotoClick();
                }
                dialog.dismiss();
            }

            @Override
            public boolean customizeWindow(Window window) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog is 100dp narrower than the screen; for example, a 1080px-wide screen
                // at density 3 gives 1080 - 300 = 780px.
                params.width = ScreenUtils.getScreenWidth()
                        - ScreenUtils.dip2px(mContext, 100f);
                window.setAttributes(params);
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(android.R.style.Animation_Dialog);
                return true;
            }
        };
        addPostsImageDialogInfo.cancelable = true;
        // Back can cancel the dialog, but a touch outside does not.
        addPostsImageDialogInfo.canceledOnTouchOutside = false;
        addPostsImageDialogInfo.message = getResources().getString(
                R.string.add_posts_image_dialog_title);
        addPostsImageDialogInfo.items = getResources().getTextArray(
                R.array.arr_change_head_portrait_menu);
        return addPostsImageDialogInfo;
    }

    /**
     * Camera path of the join flow; the cropped result is handled by ImagePickerHelper and its
     * host, not in this view.
     */
    public void onCameraClick() {
        LogUtils.d(TAG, "--- clickOnCameraIcon ---");
        imagePicker.openCameraCrop();
    }

    public void onPhotoClick() {
        LogUtils.d(TAG, "--- clickOnPhotoIcon ---");
        imagePicker.openGalleryCrop();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        LogUtils.i("test", "onScroll中2");

        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            // video
            int currentPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
            // The video position is an adapter index, while visible positions include header rows,
            // so the header count is subtracted. For example, with first 3, last 7 and one header,
            // a video at 2 through 6 keeps playing and any other position stops; -1 means no
            // video.
            if (currentPosition != -1 && (currentPosition < listView.getFirstVisiblePosition() - listView.getHeaderViewsCount() || currentPosition > listView.getLastVisiblePosition() - listView.getHeaderViewsCount())) {
                VideoPlayerUtil.stopPlayback();
            }


            // Idle scrolling always resumes image loading that a fast fling paused.
            if (Fresco.getImagePipeline().isPaused()) {
                Fresco.getImagePipeline().resume();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {
        // The speed is only updated when the first visible row changes, so the gap measured is the
        // time per row.
        if (lastFirstVisibleItem == firstVisibleItem) {
            return;
        }

        // Items per second, used to pause image loading while flinging
        long nowTime = System.currentTimeMillis();
        // Rows per second is computed from the gap since the last change; for example, 100ms gives
        // 10 and pauses Fresco, and 250ms gives 4 and resumes it. The first call measures from 0,
        // so the speed is near zero.
        double speed = 1 / ((double) (nowTime - lastScrollTime) / 1000);
        lastFirstVisibleItem = firstVisibleItem;
        lastScrollTime = nowTime;
        if (speed > 5) {
            Fresco.getImagePipeline().pause();
        } else {
            if (Fresco.getImagePipeline().isPaused()) {
                Fresco.getImagePipeline().resume();
            }
        }
    }

    /**
     * Runs on uiHandler's looper and drives the upload part of joining: preview, upload start,
     * upload failure, and, on success, publishing the uploaded file name.
     */
    private class TopicAdventureHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PREVIEW_PHOTO: {
                    // The path is stored so that MSG_UPLOAD_START, which carries no payload, can
                    // upload the same file later.
                    uploadFilePath = (String) msg.obj;
                    Intent intent = new Intent((Activity) mContext,
                            TopicAdventurePubPreviewActivity.class);
                    intent.putExtra("filePath",
                            uploadFilePath);
                    ((Activity) mContext).startActivityForResult(intent,
                            TopicAdventureView.this.REQUEST_CODE_PREVIEW);
                    break;
                }

                case MSG_UPLOAD_START: {
                    // A false return from uploadPicture means the upload did not start, so only a
                    // toast is shown and the buttons stay enabled.
                    if (!uploader.uploadPicture(uploadFilePath, PictureUploader.PictureType.JPG)) {
                        ToastUtils.showShortToast(R.string.upload_picture_fail);
                    } else {
                        // Both join buttons are disabled during the upload to prevent a second
                        // submission; a failure message or event 1016 enables them again.
                        headerJoinButton.setEnabled(false);
                        bottomJoinButton.setEnabled(false);
                        showLoading();
                    }
                    break;
                }

                case MSG_UPLOAD_FAILED: {
                    headerJoinButton.setEnabled(true);
                    bottomJoinButton.setEnabled(true);
                    hideLoading();
                    ToastUtils.showShortToast(R.string.upload_picture_fail);
                    break;
                }

                case MSG_UPLOAD_SUCCESS: {
                    String fileName = (String) msg.obj;

                    // Publishing is asynchronous; the spinner and disabled buttons stay until
                    // event 1016 reports the result.
                    topicPostsManager.publishPosts("", false, topicId,
                            0, fileName, "", "", 0, 0, 0);
                    headerJoinButton.setEnabled(false);
                    bottomJoinButton.setEnabled(false);
                    showLoading();
                    break;
                }
            }
            super.handleMessage(msg);
        }
    }

    public void onResume() {

    }

    public void onPause() {
    }

    /**
     * Drops the three registrations made in init, so the session manager no longer delivers events
     * to this view.
     */
    public void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1016, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1012, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1026, this);
    }

}
