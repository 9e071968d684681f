package com.obnoro.llb.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PostsReplyAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.LongPostDetailContentView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.ReportMenuPopup;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fresco.view.MultiDraweeView;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.posts.PosterDataManager;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.ReportManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.XListView;
import com.obnoro.llb.view.XPinnedHeaderListView;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.llb.view.face.FaceRelativeLayout;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 帖子详情页面: one post (text, pictures, a video or a long post) with its praise row, its hot
 * and all replies and the reply bar. The post and its replies are held by ReportManager, which
 * answers with events 1009 (detail), 1010 (reply page), 1011 (reply sent), 1013 (reply deleted)
 * and 1014 (report); praise (1040) and deleting the post (1012) go through PostsManager, and
 * collecting the post (1063) through PosterDataManager.
 * Extras: intent_extra_posts_data (NormalPosts, may be null), intent_extra_posts_id,
 * intent_extra_posts_source (GetPostSource value), intent_extra_posts_reply_id (reply to scroll
 * to), intent_extra_show_input (open the keyboard) and intent_stat_page_source_scene. Ids coming
 * from an llbmast link arrive as strings.
 */
public class PostsDetailActivity extends BaseActivity implements PostsReplyAdapter.ReplyActionListener,
        FaceRelativeLayout.FaceInputListener, XListView.XListViewListener {
    private static final String TAG = PostsDetailActivity.class.getSimpleName();

    // 最大行数
    private static final int MAX_LINE_COUNT = 22;
    // 字数限制
    private static final int MAX_TEXT_LENGTH = 220;

    private static final int MAX_VISIBLE_PRAISE_HEADS = 4;

    private static final int[] PRAISE_HEAD_IDS = {R.id.iv_head_view_1, R.id.iv_head_view_2,
            R.id.iv_head_view_3, R.id.iv_head_view_4};

    private Context mContext;
    private Handler mainHandler;
    private ReportManager postsDataManager;
    private PostsManager postsManager;

    private SecondNavigationTitleView titleView;
    private XPinnedHeaderListView replyListView;
    private PostsReplyAdapter replyAdapter;
    private RefreshView refreshView;
    private LoadingView loadingView;
    private LinearLayout bottomLayout;
    private EditText replyInput;
    private Button sendButton;
    private FaceRelativeLayout faceLayout;
    private View headerView;
    private ReportMenuPopup reportPopup;

    // 当前帖子
    private NormalPosts posts;
    private int currentPostId;
    private int currentUid;
    private GetPostSource postSource = GetPostSource.GPS_UNKNOW;
    private String statPageSource;
    // 回复目标: 帖子id 或某条回复的id, 回复成功后恢复为帖子id
    private int replyTargetId;
    // 需要定位到的回复及剩余重试次数
    private int jumpReplyId;
    private int jumpRetryCount = 2;
    // 加载旧回复前列表中最早的回复, 加载后保持在原位置
    private int jumpOldReplyId;
    private boolean showPosterOnly = false;
    private boolean anonymousReply = false;
    private boolean showInputOnLoad = false;
    // 举报的回复, 为null时举报帖子本身
    private PostsReply reportReply;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_posts_detail);
        mContext = this;
        mainHandler = new Handler();
        postsDataManager = ReportManager.getInstance();
        postsManager = PostsManager.getInstance();
        LoginAccount account = AccountManager.getLoginAccount();
        currentUid = account == null ? 0 : (int) account.getUin();

        parseIntentExtras(getIntent());
        if (currentPostId <= 0) {
            ToastUtils.showShortToast(R.string.err_msg_posts_piderr_value);
            finish();
            return;
        }
        initView();

        PaoMoApplication.getInstance().getSessionManager().addUiListener(1009, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1010, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1011, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1012, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1013, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1014, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1040, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1063, this);

        loadPostsDetail();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DATA_ID", String.valueOf(currentPostId));
        MobclickAgent.onEvent(mContext, "20014", map);
        LogUtils.v("pao_stat", TAG + " report 20014");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        int oldPostId = currentPostId;
        parseIntentExtras(intent);
        if (currentPostId <= 0) {
            currentPostId = oldPostId;
            return;
        }
        replyAdapter.setPostId(currentPostId);
        replyAdapter.setHighLightReplyId(jumpReplyId);
        replyAdapter.setKeyword(statPageSource);
        if (oldPostId != currentPostId) {
            replyAdapter.setHotReplies(null, null);
            replyAdapter.notifyDataSetChanged();
        }
        loadPostsDetail();
    }

    /**
     * Reads the extras. An id extra wins over the posts object when both are given and differ.
     */
    private void parseIntentExtras(Intent intent) {
        Serializable data = intent.getSerializableExtra("intent_extra_posts_data");
        posts = data instanceof NormalPosts ? (NormalPosts) data : null;
        int postsId = readIntExtra(intent, "intent_extra_posts_id");
        if (postsId > 0) {
            if (posts != null && posts.getPostid() != postsId) {
                posts = null;
            }
            currentPostId = postsId;
        } else {
            currentPostId = posts != null ? posts.getPostid() : 0;
        }
        postSource = GetPostSource.valueOf(readIntExtra(intent, "intent_extra_posts_source"));
        statPageSource = intent.getStringExtra("intent_stat_page_source_scene");
        jumpReplyId = readIntExtra(intent, "intent_extra_posts_reply_id");
        jumpRetryCount = 2;
        Object showInput = intent.getExtras() == null ? null : intent.getExtras().get("intent_extra_show_input");
        showInputOnLoad = Boolean.TRUE.equals(showInput) || "true".equals(showInput);
        replyTargetId = currentPostId;
    }

    /** An int extra, or its string form as an llbmast link passes it; 0 when absent. */
    private static int readIntExtra(Intent intent, String key) {
        Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        if (value instanceof String) {
            return StringUtils.parseIntValue((String) value, 0);
        }
        return 0;
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
        titleView.setActivityContext(this);
        titleView.setTitle(getString(R.string.posts_detail_title));
        titleView.showRightImg();
        titleView.getRightImg().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (posts != null) {
                    DialogUtils.showListDialog(createPostsMenuDialogInfo());
                }
            }
        });

        refreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        loadingView = (LoadingView) findViewById(R.id.loading);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        replyInput = (EditText) findViewById(R.id.et_reply_input);
        sendButton = (Button) findViewById(R.id.btn_send_reply);
        replyInput.addTextChangedListener(mTextWatcher);
        replyInput.setHint(R.string.posts_reply_edit_hint);
        sendButton.setEnabled(false);

        faceLayout = (FaceRelativeLayout) findViewById(R.id.ll_facechoose_layout);
        faceLayout.setEditTextView(replyInput);
        faceLayout.setOnCorpusSelectedListener(this);

        replyAdapter = new PostsReplyAdapter(this);
        replyAdapter.setKeyword(statPageSource);
        replyAdapter.setReplyClickListener(this);
        replyAdapter.setMyUid(currentUid);
        replyAdapter.setPostId(currentPostId);
        replyAdapter.setHighLightReplyId(jumpReplyId);

        replyListView = (XPinnedHeaderListView) findViewById(R.id.lv_reply_list);
        replyListView.setDivider(null);
        replyListView.setPinHeaders(false);
        replyListView.setPullRefreshEnable(true);
        replyListView.setPullLoadEnable(true);
        replyListView.setXListViewListener(this);
        headerView = LayoutInflater.from(this).inflate(R.layout.list_header_view_posts_detail, null);
        replyListView.addHeaderView(headerView);
        replyListView.setAdapter(replyAdapter);
        setReplyItemClickListener();
        setReplyItemLongClickListener();
    }

    private void loadPostsDetail() {
        if (posts != null) {
            showContent();
            bindHeaderView();
        } else {
            replyListView.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.showLoading();
        }
        postsDataManager.loadPostsDetail(currentPostId, postSource);
    }

    private void showContent() {
        refreshView.setVisibility(View.GONE);
        refreshView.hideAll();
        replyListView.setVisibility(View.VISIBLE);
        bottomLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(XListView view) {
        postsDataManager.loadPostsDetail(currentPostId, postSource);
    }

    @Override
    public void onLoadMore(XListView view) {
        // 没有更新的回复时不再请求
        if (postsDataManager.isHasNewReply()) {
            postsDataManager.loadPostsReplyList(currentPostId, true, showPosterOnly);
        } else {
            replyListView.stopLoadMore();
        }
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    private void setReplyItemClickListener() {
        replyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // The adapter's positions start at the post header; the list's pull header comes first.
                PostsReply postsReply = (PostsReply) replyAdapter.getItemByIndex(position - 1);
                if (postsReply != null) {
                    setReplyTarget(postsReply, String.format(getString(R.string.comment_reply_edit_hint),
                            postsReply.getFloor(), postsReply.getNick()), position, view.getHeight());
                } else if (view.findViewById(R.id.pb_progress) != null
                        && view.findViewById(R.id.tv_content).getVisibility() == View.VISIBLE) {
                    // 加载旧回复
                    List<PostsReply> replies = postsDataManager.getAllPostsReplyList();
                    jumpOldReplyId = replies.isEmpty() ? 0 : replies.get(0).getReplyId();
                    view.findViewById(R.id.pb_progress).setVisibility(View.VISIBLE);
                    postsDataManager.loadPostsReplyList(currentPostId, false, showPosterOnly);
                }
            }
        });
    }

    private void setReplyItemLongClickListener() {
        replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PostsReply postsReply = (PostsReply) replyAdapter.getItemByIndex(position - 1);
                View commentView = view.findViewById(R.id.tv_comment);
                if (postsReply == null || commentView == null) {
                    return false;
                }
                DialogUtils.showListDialog(createReplyListDialogInfo((TextView) commentView, postsReply,
                        position, view.getHeight()));
                return true;
            }
        });
    }

    /**
     * Makes the next reply go to the given reply, opens the keyboard and scrolls that reply just
     * above the input bar.
     */
    private void setReplyTarget(PostsReply postsReply, String hint, final int position, final int itemHeight) {
        replyTargetId = postsReply.getReplyId();
        replyInput.setHint(hint);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                showSoftInput(replyInput);
            }
        }, 100);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                replyListView.setSelectionFromTop(position, replyListView.getHeight() - itemHeight);
            }
        }, 300);
    }

    /** Shows the post in the list header. */
    private void bindHeaderView() {
        if (posts == null) {
            return;
        }
        replyAdapter.setAuthorUid(posts.getuId());
        replyAdapter.setAnonymous(posts.isSecret());

        HeadView headView = (HeadView) headerView.findViewById(R.id.iv_head_view);
        TextView nickText = (TextView) headerView.findViewById(R.id.tv_nick);
        if (posts.isSecret()) {
            headView.setHeadResource(R.drawable.nimeng_normal, 0);
            nickText.setText(R.string.posts_nick_secret);
            headView.setOnClickListener(null);
        } else {
            headView.setHeadUrl(posts.getHeadImageUrl(), posts.getGender());
            nickText.setText(posts.getNick());
            headView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkRouter.openPersonalHomePage(mContext, posts.getuId(), posts.getNick());
                }
            });
        }
        String info = TimeUtils.formatRelativeServerTime(posts.getPostTime() * 1000L);
        if (!TextUtils.isEmpty(posts.getFactoryName())) {
            info = info + "  " + posts.getFactoryName();
        }
        ((TextView) headerView.findViewById(R.id.tv_info_time)).setText(info);
        ((TextView) headerView.findViewById(R.id.tv_read_number)).setText(
                String.format(getString(R.string.posts_detail_read_number), NumberUtils.formatCount(posts.getReadNum())));

        bindTopic();
        bindContent();
        bindCounts();
        bindPraiseHeads();
    }

    private void bindTopic() {
        TextView topicText = (TextView) headerView.findViewById(R.id.tv_topic_name);
        String name = posts.getTopicId() > 0 ? posts.getTopicName() : posts.getChannelName();
        if (TextUtils.isEmpty(name)) {
            topicText.setVisibility(View.GONE);
            return;
        }
        topicText.setVisibility(View.VISIBLE);
        topicText.setText("#" + name + "#");
        topicText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TopicPosts topic = new TopicPosts();
                // A topic opens with source 0, a channel with source 1 (as TopicDetailActivity reads).
                topic.setTopicSource(posts.getTopicId() > 0 ? 0 : 1);
                topic.setPostid(posts.getTopicId() > 0 ? posts.getTopicId() : posts.getChannelId());
                Intent intent = new Intent(mContext, TopicDetailActivity.class);
                intent.putExtra("intent_extra_topic_data", topic);
                startActivity(intent);
            }
        });
    }

    /**
     * Long posts (extype 2) go to the long post view; others show the text, then the pictures
     * (imageList, or the single imageUrl) or, for extype 1, the video whose address is the cover
     * address with "_v" and ".jpg" swapped for ".mp4".
     */
    private void bindContent() {
        TextView titleText = (TextView) headerView.findViewById(R.id.tv_posts_title);
        TextView contentText = (TextView) headerView.findViewById(R.id.tv_posts_content);
        LongPostDetailContentView longPostView = (LongPostDetailContentView) headerView.findViewById(R.id.long_post_content);
        MultiDraweeView imagesView = (MultiDraweeView) headerView.findViewById(R.id.iv_multi_bg_image);
        JCVideoPlayerStandard videoPlayer = (JCVideoPlayerStandard) headerView.findViewById(R.id.videocontroller);
        imagesView.setVisibility(View.GONE);
        videoPlayer.setVisibility(View.GONE);

        if (posts.getExtype() == 2) {
            longPostView.setVisibility(View.VISIBLE);
            contentText.setVisibility(View.GONE);
            titleText.setVisibility(TextUtils.isEmpty(posts.getPostTitle()) ? View.GONE : View.VISIBLE);
            titleText.setText(posts.getPostTitle());
            longPostView.setLongPostContent(posts);
            return;
        }
        longPostView.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        contentText.setVisibility(TextUtils.isEmpty(posts.getMessage()) ? View.GONE : View.VISIBLE);
        contentText.setText(EmojiManager.getInstance().dealExpressionWithResId(mContext, posts.getMessage()));
        contentText.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                StringUtils.copyToClipboard(posts.getMessage(), getBaseContext());
                ToastUtils.showShortToast(R.string.copy_info);
                return true;
            }
        });

        String imageUrl = posts.getImageUrl();
        if (posts.getExtype() == 1 && !TextUtils.isEmpty(imageUrl)) {
            String cover = imageUrl.split("@")[0];
            String videoUrl = cover.replace(".jpg", ".mp4").replace("_v", "");
            videoPlayer.setVisibility(View.VISIBLE);
            videoPlayer.thumbImageView.setImageURI(cover + BitmapUtils.VIDEO_COVER_SUFFIX);
            videoPlayer.setUp(videoUrl, 1, " ");
            return;
        }
        List<String> images = new ArrayList<String>();
        if (posts.getImageList() != null && !posts.getImageList().isEmpty()) {
            images.addAll(posts.getImageList());
        } else if (!TextUtils.isEmpty(imageUrl)) {
            images.add(imageUrl);
        }
        if (!images.isEmpty()) {
            imagesView.setVisibility(View.VISIBLE);
            imagesView.setImages(images, images.size() > 1 ? BitmapUtils.MULTI_IMAGE_SUFFIX
                    : BitmapUtils.SINGLE_IMAGE_SUFFIX, null, posts.getNick(), true);
        }
    }

    private void bindCounts() {
        TextView likeText = (TextView) headerView.findViewById(R.id.tv_like);
        likeText.setText(getString(R.string.posts_detail_like) + " " + NumberUtils.formatCount(posts.getUpNum()));
        likeText.setCompoundDrawablesWithIntrinsicBounds(posts.isUp() ? R.drawable.ic_card_liked
                : R.drawable.ic_card_like, 0, 0, 0);
        likeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePraise();
            }
        });
        TextView replyCountText = (TextView) headerView.findViewById(R.id.tv_reply_count);
        replyCountText.setText(getString(R.string.posts_detail_reply) + " " + NumberUtils.formatCount(posts.getReplyNum()));
        replyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replyTargetId = currentPostId;
                replyInput.setHint(R.string.posts_reply_edit_hint);
                faceLayout.hideFacePan(PostsDetailActivity.this, false, mainHandler);
                showSoftInput(replyInput);
            }
        });
    }

    /** Up to four praising users' heads; a tap opens the full praise list. */
    private void bindPraiseHeads() {
        List<PraiseInfo> infoList = posts.getPraiseInfoList();
        View praiseLayout = headerView.findViewById(R.id.ll_praise_layout);
        TextView praiseIcon = (TextView) headerView.findViewById(R.id.tv_praise_icon);
        View moreView = headerView.findViewById(R.id.iv_head_view_more);
        int count = infoList == null ? 0 : Math.min(infoList.size(), MAX_VISIBLE_PRAISE_HEADS);
        for (int i = 0; i < PRAISE_HEAD_IDS.length; i++) {
            HeadView head = (HeadView) headerView.findViewById(PRAISE_HEAD_IDS[i]);
            if (i < count) {
                head.setVisibility(View.VISIBLE);
                head.setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                head.setOnClickListener(praiseClickListener);
            } else {
                head.setVisibility(View.GONE);
            }
        }
        if (count == 0) {
            praiseIcon.setText(R.string.posts_no_praise_info);
            praiseIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_like_unlike, 0, 0, 0);
            moreView.setVisibility(View.GONE);
            praiseLayout.setOnClickListener(null);
        } else {
            praiseIcon.setText(null);
            praiseIcon.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_card_liked, 0, 0, 0);
            moreView.setVisibility(infoList.size() > MAX_VISIBLE_PRAISE_HEADS ? View.VISIBLE : View.GONE);
            praiseLayout.setOnClickListener(praiseClickListener);
        }
    }

    // 点赞用户列表
    private View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(mContext, PraiseUserListActivity.class);
            intent.putExtra("postType", posts.getPostsType());
            intent.putExtra("pid", currentPostId);
            startActivity(intent);
        }
    };

    /**
     * Flips the praise at once, with the user's head first in or out of the praise row; the
     * server is told through PostsManager (answer 1040).
     */
    private void togglePraise() {
        if (posts == null) {
            return;
        }
        List<PraiseInfo> infoList = posts.getPraiseInfoList();
        if (infoList == null) {
            infoList = new ArrayList<PraiseInfo>();
        }
        for (int i = 0; i < infoList.size(); i++) {
            if (infoList.get(i).getUid() == currentUid) {
                infoList.remove(i);
                break;
            }
        }
        if (posts.isUp()) {
            posts.setUp(false);
            posts.setUpNum(posts.getUpNum() - 1);
        } else {
            posts.setUp(true);
            posts.setUpNum(posts.getUpNum() + 1);
            LoginAccount account = AccountManager.getLoginAccount();
            PraiseInfo info = new PraiseInfo();
            if (account != null) {
                info.setGender(account.getGender());
                info.setHeadImageUrl(account.getHeadImageUrl());
                info.setNick(account.getName());
                info.setUid(currentUid);
            }
            infoList.add(0, info);
        }
        posts.setPraiseInfoList(infoList);
        String from = "1000302";
        if ("20018".equals(statPageSource)) {
            from = "1000305";
        }
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("FROM", from);
        MobclickAgent.onEvent(mContext, "10003", map);
        postsManager.upPosts(currentPostId, posts.isUp());
        postsManager.updateNormalPosts(posts);
        sendUpdatePostsMessage(1);
        bindCounts();
        bindPraiseHeads();
    }

    /** Tells the lists that show this post that it changed (event 1036). */
    private void sendUpdatePostsMessage(int type) {
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1036);
        msg.obj = posts;
        msg.arg1 = type;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // 限制长度和行数, 多出的部分删去 (删除会再次进入这里)
            if (s.length() > MAX_TEXT_LENGTH) {
                ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
                s.delete(MAX_TEXT_LENGTH, s.length());
                return;
            }
            if (replyInput.getLineCount() > MAX_LINE_COUNT && s.length() > 0) {
                ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
                s.delete(s.length() - 1, s.length());
                return;
            }
            // 有文字或表情时才可发送
            sendButton.setEnabled(s.toString().trim().length() >= 1);
        }
    };

    public void clickOnEmoticonBottomPan(View view) {
        if (faceLayout.getVisibility() == View.VISIBLE) {
            faceLayout.hideFacePan(this, true, mainHandler);
        } else {
            faceLayout.showFacePan(this);
        }
    }

    public void clickOnContentEdit(View view) {
        faceLayout.hideFacePan(this, true, mainHandler);
    }

    public void clickOnSend(View view) {
        String content = replyInput.getText().toString();
        try {
            content = EmojiManager.getInstance().emojiToCode(content);
            content = StringUtils.stripFourByteChars(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (content.trim().length() < 1) {
            ToastUtils.showShortToast(R.string.input_text_under_limit);
        } else if (StringUtils.containsBannedWord(content)) {
            ToastUtils.showShortToast(R.string.input_content_is_dirty);
        } else {
            faceLayout.hideFacePan(this, false, mainHandler);
            hideSoftInput(replyInput);
            String from = "1000403";
            if ("20006".equals(statPageSource)) {
                from = "1000401";
            } else if ("20052".equals(statPageSource)) {
                from = "1000402";
            } else if ("20018".equals(statPageSource)) {
                from = "1000404";
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("FROM", from);
            MobclickAgent.onEvent(mContext, "10004", map);
            // 发起回复请求
            postsDataManager.replyPosts(content, anonymousReply, replyTargetId, currentPostId);
            if (replyTargetId == currentPostId) { // 回复楼主才算
                MobclickAgent.onEvent(mContext, "20014009");
            }
            sendButton.setEnabled(false);
        }
    }

    private void hideSoftInput(EditText editText) {
        editText.clearFocus();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showSoftInput(EditText editText) {
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public void onFaceSelected(FaceCorpus corpus) {
    }

    @Override
    public boolean canInsertCorpus(String corpusKey) {
        String inputStr = replyInput.getText().toString();
        if (corpusKey != null && inputStr.length() + corpusKey.length() > MAX_TEXT_LENGTH) {
            ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
            return false;
        }
        return true;
    }

    @Override
    public void onFilterChanged(boolean posterOnly) {
        showPosterOnly = posterOnly;
        postsDataManager.clearAllPostsReplyList();
        replyAdapter.setHideEmptyHint(posterOnly);
        postsDataManager.loadPostsReplyList(currentPostId, true, showPosterOnly);
    }

    @Override
    public void onSecretChanged(boolean secret) {
        anonymousReply = secret;
    }

    @Override
    public void onReplyPageChanged(int offset, int pageIndex) {
        postsDataManager.loadPostsReplyListByReplyId(currentPostId, offset, false, showPosterOnly);
    }

    @Override
    public void onReplyClick(int replypid) {
        // 跳转到被引用的回复
        if (replypid > 0) {
            jumpReplyId = replypid;
            jumpRetryCount = 2;
            jumpToReply(false);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先关闭表情面板
        if (keyCode == KeyEvent.KEYCODE_BACK && faceLayout.hideFacePan(this, false, mainHandler)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (VideoPlayerUtil.handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (replyAdapter != null) {
            replyAdapter.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1009, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1010, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1011, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1012, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1013, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1014, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1040, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1063, this);
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
        switch (msg.what) {
            case 1009:
            case 1010:
            case 1011:
            case 1013:
            case 1014:
                // ReportManager holds one post at a time; answers for another one are dropped.
                if (currentPostId == postsDataManager.getCurrentPostsId()) {
                    handleReplyEvent(msg);
                }
                break;
            case 1012: // 删除帖子
                if (msg.arg1 == currentPostId) {
                    hideLoading();
                    if (msg.arg2 != 0) {
                        ToastUtils.showShortToast(R.string.posts_detail_delete_success);
                        finish();
                    }
                }
                break;
            case 1040: // 点赞结果
                if (msg.arg1 == currentPostId && msg.arg2 == 0 && posts != null) {
                    // 点赞失败, 恢复原状态
                    posts.setUp(!posts.isUp());
                    posts.setUpNum(posts.getUpNum() + (posts.isUp() ? 1 : -1));
                    bindCounts();
                }
                break;
            case 1063: // 收藏结果, obj为请求的收藏状态
                if (msg.arg1 == currentPostId) {
                    boolean isFav = (Boolean) msg.obj;
                    if (msg.arg2 != 0 && posts != null) {
                        posts.setFav(isFav);
                        if (!isFav) { // 我的收藏 drops the post
                            PaoMoApplication.getInstance().getMainHandler().obtainMessage(1121, posts).sendToTarget();
                        }
                    }
                    ToastUtils.showShortToast(msg.arg2 == 0 ? R.string.posts_detail_fav_fail
                            : isFav ? R.string.posts_detail_fav_success : R.string.posts_detail_unfav_success);
                }
                break;
            default:
                super.handleUIEvent(msg);
                break;
        }
    }

    @SuppressWarnings("unchecked")
    private void handleReplyEvent(Message msg) {
        switch (msg.what) {
            case 1009: // 获取帖子内容返回
                replyListView.stopRefresh();
                NormalPosts detail = postsDataManager.getCurrentPostsDetail();
                if (detail == null || detail.getuId() <= 0) {
                    if (msg.arg2 == 0) {
                        if (posts == null) {
                            showLoadError();
                        } else {
                            ToastUtils.showShortToast(R.string.network_disconnected);
                        }
                    } else {
                        // 帖子已被删除
                        replyListView.setVisibility(View.GONE);
                        bottomLayout.setVisibility(View.GONE);
                        DialogUtils.createMessageDialog(createDeletedDialogConfig());
                    }
                    return;
                }
                posts = detail;
                showContent();
                postsManager.updateNormalPosts(posts);
                sendUpdatePostsMessage(1);
                bindHeaderView();
                updateReplies((List<PostsReply>) msg.obj);
                if (jumpReplyId > 0) {
                    jumpToReply(true);
                }
                if (showInputOnLoad) {
                    showInputOnLoad = false;
                    showSoftInput(replyInput);
                }
                break;
            case 1010: // 获取回复列表返回
                replyListView.stopLoadMore();
                List<PostsReply> replies = (List<PostsReply>) msg.obj;
                updateReplies(replies);
                // 回复数比帖子记录的多时更新帖子
                if (posts != null && replies != null && replies.size() > posts.getReplyNum()) {
                    posts.setReplyNum(replies.size());
                    bindCounts();
                    postsManager.updateNormalPosts(posts);
                    sendUpdatePostsMessage(1);
                }
                // 加载了旧回复时, 保持之前最早的回复在原位置
                if (msg.arg1 == 0 && msg.arg2 > 0 && jumpOldReplyId > 0) {
                    int index = postsDataManager.findPostsReplyIndex(jumpOldReplyId);
                    if (index >= 0) {
                        replyListView.setSelection(index + replyAdapter.getOffsetIndex() + 1);
                    }
                    jumpOldReplyId = 0;
                }
                if (jumpReplyId > 0) {
                    jumpToReply(true);
                }
                break;
            case 1011: // 提交回复
                if (msg.arg2 == 0) {
                    sendButton.setEnabled(true);
                    break;
                }
                replyInput.setText("");
                replyTargetId = currentPostId;
                replyInput.setHint(R.string.posts_reply_edit_hint);
                if (posts != null) {
                    posts.setReplyNum(posts.getReplyNum() + 1);
                    bindCounts();
                    postsManager.updateNormalPosts(posts);
                    sendUpdatePostsMessage(1);
                }
                postsDataManager.loadPostsReplyList(currentPostId, true, showPosterOnly);
                jumpReplyId = msg.arg1;
                jumpRetryCount = 2;
                break;
            case 1013: // 删除回复
                if (msg.arg2 != 0) {
                    updateReplies((List<PostsReply>) msg.obj);
                    if (posts != null) {
                        posts.setReplyNum(Math.max(0, posts.getReplyNum() - 1));
                        bindCounts();
                        postsManager.updateNormalPosts(posts);
                        sendUpdatePostsMessage(1);
                    }
                }
                break;
            case 1014: // 举报
                ToastUtils.showShortToast(msg.arg2 != 0 ? R.string.posts_detail_report_success
                        : R.string.posts_detail_report_fail);
                break;
            default:
                break;
        }
    }

    private void updateReplies(List<PostsReply> replies) {
        replyAdapter.setHotReplies(replies, postsDataManager.getHotPostsReplyList());
        replyAdapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        replyListView.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.GONE);
        refreshView.setVisibility(View.VISIBLE);
        refreshView.showNetworkDisconnect();
        refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refreshView.showLoading();
                postsDataManager.loadPostsDetail(currentPostId, postSource);
            }
        });
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Scrolls to jumpReplyId. When it is not loaded yet, the replies around it are loaded, at
     * most twice.
     */
    private void jumpToReply(final boolean isNeedOffset) {
        if (jumpReplyId <= 0) {
            return;
        }
        int index = postsDataManager.findPostsReplyIndex(jumpReplyId);
        if (index >= 0) {
            final int finalIndex = index + replyAdapter.getOffsetIndex() + 1;
            mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    View child = replyListView.getChildAt(finalIndex);
                    if (isNeedOffset && child != null) {
                        replyListView.setSelectionFromTop(finalIndex, replyListView.getHeight() - child.getHeight());
                    } else {
                        replyListView.setSelection(finalIndex);
                    }
                }
            }, 200);
            jumpReplyId = 0;
        } else {
            jumpRetryCount--;
            if (jumpRetryCount > 0) {
                postsDataManager.loadPostsReplyListByReplyId(currentPostId, jumpReplyId + 1, false, showPosterOnly);
            } else {
                jumpReplyId = 0;
            }
        }
    }

    /** The title bar menu: collect the post or take it off; report someone else's post, delete one's own. */
    private DialogUtils.ListDialogInfo createPostsMenuDialogInfo() {
        final boolean isMine = currentUid != 0 && currentUid == posts.getuId();
        DialogUtils.ListDialogInfo info = new DialogUtils.ListDialogInfo() {
            @Override
            public void onItemSelected(DialogInterface dialog, int which, String itemString) {
                dialog.dismiss();
                if (which == 0) {
                    PosterDataManager.getInstance().favPosts(currentPostId, !posts.isFav());
                } else if (isMine) {
                    DialogUtils.showConfirmDialog(createDeletePostsDialogInfo());
                } else {
                    reportReply = null;
                    showReportPopup();
                }
            }
        };
        info.hasTitle = true;
        info.message = getString(R.string.reply_dialog_title);
        info.items = new String[]{getString(posts.isFav() ? R.string.posts_detail_menu_unfav : R.string.posts_detail_menu_fav),
                getString(isMine ? R.string.posts_detail_menu_delete : R.string.posts_detail_menu_report)};
        return info;
    }

    private void showReportPopup() {
        reportPopup = new ReportMenuPopup(mContext, "post_or_rongyun", reportClickListener);
        reportPopup.showAtLocation(titleView, android.view.Gravity.BOTTOM | android.view.Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /** Sends the picked reason for the post, or for reportReply when one is set. */
    private View.OnClickListener reportClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            reportPopup.dismiss();
            int reason = ReportMenuPopup.reasonOf(view);
            int textId = ReportMenuPopup.REASON_TEXTS[reason - 1];
            String remark = getString(textId);
            if (reportReply != null) {
                postsDataManager.reportPosts(reason, remark, reportReply.getReplyId(), currentPostId,
                        PostType.PT_REPLY, reportReply.getUid());
            } else if (posts != null) {
                postsDataManager.reportPosts(reason, remark, currentPostId, currentPostId,
                        PostType.PT_POST, posts.getuId());
            }
        }
    };

    private DialogUtils.ConfirmDialogInfo createDeletePostsDialogInfo() {
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                showLoading();
                postsManager.deletePosts(currentPostId);
            }
        };
        dialogInfo.message = getString(R.string.delete_posts_dialog_title);
        dialogInfo.secondaryMessage = getString(R.string.delete_posts_dialog_info);
        return dialogInfo;
    }

    private DialogUtils.DialogConfig createDeletedDialogConfig() {
        DialogUtils.DialogConfig dialogInfo = new DialogUtils.DialogConfig() {
            @Override
            public void onConfirm() {
                postsManager.deleteClientNormalPostsById(currentPostId);
                finish();
            }

            @Override
            public void onCancel() {
                postsManager.deleteClientNormalPostsById(currentPostId);
                finish();
            }
        };
        dialogInfo.buttonText = getString(R.string.ok);
        dialogInfo.hasMessage = false;
        dialogInfo.message = getString(R.string.posts_detail_deleted);
        return dialogInfo;
    }

    /**
     * The long-press menu of a reply: reply, chat with the replier, copy, and delete (own replies,
     * or any reply for the post's author), report (others' replies).
     */
    private DialogUtils.ListDialogInfo createReplyListDialogInfo(final TextView contentTextView,
            final PostsReply postsReply, final int index, final int itemHeight) {
        DialogUtils.ListDialogInfo listDialogInfo = new DialogUtils.ListDialogInfo() {
            @Override
            public void onItemSelected(DialogInterface dialog, int which, String itemString) {
                dialog.dismiss();
                if (itemString.equals(getString(R.string.posts_detail_menu_reply))) {
                    setReplyTarget(postsReply, String.format(getString(R.string.comment_reply_edit_hint1),
                            postsReply.getFloor()), index, itemHeight);
                } else if (itemString.equals(getString(R.string.posts_detail_menu_delete))) {
                    DialogUtils.showConfirmDialog(createDeleteReplyDialogInfo(postsReply.getReplyId()));
                } else if (itemString.equals(getString(R.string.posts_detail_menu_chat))) {
                    if (currentUid == postsReply.getUid() || (posts != null && posts.isSecret()
                            && posts.getuId() == postsReply.getUid())) {
                        ToastUtils.showShortToast(R.string.posts_private_cannot_chat);
                    } else {
                        startPrivateChat(postsReply.getUid(), postsReply.getNick());
                    }
                } else if (itemString.equals(getString(R.string.posts_detail_menu_copy))) {
                    String copyedText = contentTextView.getText().toString().replace("\u0002\u0003", "\n");
                    StringUtils.copyToClipboard(copyedText, getBaseContext());
                    ToastUtils.showShortToast(R.string.copy_info);
                } else if (itemString.equals(getString(R.string.posts_detail_menu_report))) {
                    reportReply = postsReply;
                    showReportPopup();
                }
            }
        };
        listDialogInfo.hasTitle = true;
        listDialogInfo.showCancel = false;
        listDialogInfo.message = getString(R.string.reply_dialog_title);
        List<String> items = new ArrayList<String>();
        items.add(getString(R.string.posts_detail_menu_reply));
        boolean isMine = currentUid == postsReply.getUid();
        if (!isMine) {
            items.add(getString(R.string.posts_detail_menu_chat));
        }
        items.add(getString(R.string.posts_detail_menu_copy));
        if (isMine || (posts != null && currentUid == posts.getuId())) {
            items.add(getString(R.string.posts_detail_menu_delete));
        }
        if (!isMine) {
            items.add(getString(R.string.posts_detail_menu_report));
        }
        listDialogInfo.items = items.toArray(new String[items.size()]);
        return listDialogInfo;
    }

    private DialogUtils.ConfirmDialogInfo createDeleteReplyDialogInfo(final int replyId) {
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                postsDataManager.deletePosts(replyId, currentPostId);
            }
        };
        dialogInfo.message = getString(R.string.posts_detail_delete_reply_title);
        dialogInfo.secondaryMessage = getString(R.string.delete_posts_dialog_info);
        return dialogInfo;
    }

    /**
     * Opens a private chat with a replier; a user without head picture or hometown is asked to
     * set them first.
     */
    private void startPrivateChat(final int uid, final String title) {
        if (uid <= 0) {
            return;
        }
        LoginAccount loginAccount = AccountManager.getLoginAccount();
        if (null != loginAccount && (TextUtils.isEmpty(loginAccount.getHeadImageUrl())
                || TextUtils.isEmpty(loginAccount.getHometownCode())
                || TextUtils.isEmpty(loginAccount.getHometownName()))) {
            DialogUtils.showConfirmDialog(createPrivateSettingDialogInfo());
            return;
        }
        ChatManager.getInstance().requestNick(uid);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().startPrivateChat(mContext,
                    CryptoUtils.encrypt(uid + "", "CHAT_KEY_PLACEHOLDER"), title);
        } else {
            Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1087);
            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
        }
    }

    private DialogUtils.ConfirmDialogInfo createPrivateSettingDialogInfo() {
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onNegativeClick() {
                startActivity(new Intent(mContext, PrivateSettingActivity.class));
            }
        };
        dialogInfo.hasMessage = false;
        dialogInfo.negativeText = getString(R.string.go_setting_string);
        dialogInfo.message = getString(R.string.im_set_hometown_guid_dialog_info);
        return dialogInfo;
    }
}
