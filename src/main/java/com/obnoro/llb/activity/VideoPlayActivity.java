package com.obnoro.llb.activity;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsReplyAdapter;
import com.obnoro.llb.adapter.ScrollSpeedLayoutManager;
import com.obnoro.llb.adapter.SpaceItemDecoration;
import com.obnoro.llb.adapter.VideoMessageAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PatchedTextView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.ChatManager;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.ReportManager;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NewsOrVideoList;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.model.SqareRecommendDelList;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostsGetPostDetailResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.AppConfig;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.CryptoUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.ShareHelper;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.JCVideoPlayerStandard;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.XPinnedHeaderListView;
import com.obnoro.llb.view.face.EmojiManager;
import com.obnoro.llb.view.face.FaceCorpus;
import com.obnoro.llb.view.face.FaceRelativeLayout;

import io.rong.imkit.RongIM;
import android.media.MediaPlayer;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 视频播放页面
 */
public class VideoPlayActivity extends BaseActivity implements PostsReplyAdapter.ReplyActionListener, UIEventListener, FaceRelativeLayout.FaceInputListener {
    private final String TAG = VideoPlayActivity.class.getSimpleName();

    private static final int MODE_ONE = 1;

    // 最大行数
    private static final int MAX_LINE_COUNT = 22;
    // 字数限制
    private static final int MAX_TEXT_LENGTH = 220;

    private static final int MAX_VISIBLE_PRAISE_HEADS = 4;

    private Context mContext;
    private Handler mainHandler = null;
    private PostsManager postsManager;

    private XPinnedHeaderListView replyListView;
    private PostsReplyAdapter replyAdapter;
    private List<PostsReply> replies = new ArrayList<PostsReply>();
    private RefreshView refreshView;
    private LoadingView loadingView;
    private LinearLayout bottomLayout;
    private TextView replyDisabledView;

    // 评论下面的编辑回复控件
    private EditText replyInput;
    private ImageButton emoticonButton;
    private Button sendButton;
    private FaceRelativeLayout faceLayout;
    private FrameLayout maskLayout;

    private View mHeaderView;

    private RecyclerView recommendRecyclerView;
    private ScrollSpeedLayoutManager recommendLayoutManager;
    private VideoMessageAdapter recommendAdapter;

    // 当前回复ID 用于回复的目标id 是回复楼主还是回复楼主下的楼层 回复成功后恢复为帖子id
    private int replyTargetId;
    private int replyTargetUid;

    // 当前帖子id
    private int currentPostId;
    private int currentUid;
    // 点击查看后，然后退出为恢复到之前查看到的位置
    int jumpOldReplyId = 0;
    int jumpOldReplyMarginTop = 0;
    // 当前跳转到某条回复 剩余跳转次数
    int jumpRetryCount = 2;
    // 屏幕状态栏高度
    int systemBarHeight = 0;
    // 当前帖子
    private NormalPosts posts;
    // 匿名回复状态
    private boolean anonymousReply = false;

    // 是否是楼层模式 TRUE:是楼层模式
    private boolean isFloorModeOn = false;
    private GetPostSource postSource = GetPostSource.GPS_UNKNOW;

    private ReportManager postsDataManager;
    private Drawable likedIcon = null;
    private Drawable unlikedIcon = null;
    private Drawable noPraiseIcon = null;

    private List<SqareRecommendDelList> recommendList = new ArrayList<>();

    private int jumpReplyId;
    private String statPageSource;
    private ShareHelper shareDialog;

    private final int pageSize = 10;
    private String appVersion;
    private int pageNum = 0;
    private int channelId = 0;

    private SqareRecommendDelList currentRecommend;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_play);
        mContext = this;
        long start = System.currentTimeMillis();
        parseIntentExtras();
        initData();
        initView();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1009, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1010, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1011, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1013, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1040, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1112, this);
        mainHandler = new Handler();

        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DATA_ID", String.valueOf(currentPostId));
        MobclickAgent.onEvent(mContext, "20014", map);
        LogUtils.v("pao_stat", TAG + " report 20014");
        long end = System.currentTimeMillis();
        LogUtils.e(TAG, "onCreate---------- time = " + (end - start));
    }

    private void parseIntentExtras() {
        Intent intent = getIntent();
        if (!intent.hasExtra("pageNum") || !intent.hasExtra("channelId") || !intent.hasExtra("sqareRecommendDel")) {
            finish();
            return;
        }

        pageNum = intent.getIntExtra("pageNum", 0);
        channelId = intent.getIntExtra("channelId", 0);
        appVersion = AccountManager.getVersionName();
        currentRecommend = intent.getParcelableExtra("sqareRecommendDel");
        currentUid = AccountManager.getLoginAccount() == null ? 0 : (int) AccountManager.getLoginAccount().getUin();
        if (currentRecommend != null) {
            currentPostId = currentRecommend.getPostId();
        } else {
            finish();
        }
        // 是否显示键盘
        if (intent.getBooleanExtra("intent_extra_show_input", false)) {
            showSoftInput((EditText) findViewById(R.id.et_reply_input));
        }
        // 帖子来源
        statPageSource = intent.getStringExtra("intent_stat_page_source_scene");
        postSource = Message.enumFromInt(GetPostSource.class, intent.getIntExtra("intent_extra_posts_source", 0));

        loadRecommendList();
    }

    /**
     * 加载推荐
     */
    private void loadRecommendList() {
        Map<String, String> params = new HashMap<>();
        params.put("uid", String.valueOf(currentUid));
        params.put("version", String.valueOf(appVersion));
        params.put("pageNum", String.valueOf(pageNum));
        params.put("pageSize", String.valueOf(pageSize));
        params.put("channelId", String.valueOf(channelId));
        params.put("pid", String.valueOf(currentPostId));

        HttpClient2.HttpCallback callback = new HttpClient2.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                if (!TextUtils.isEmpty(response)) {
                    Gson mGson = new GsonBuilder().disableHtmlEscaping().create();
                    NewsOrVideoList videoListRecommend = null;
                    try {
                        videoListRecommend = mGson.fromJson(response, NewsOrVideoList.class);
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (videoListRecommend != null && videoListRecommend.getCode() == 0) {
                        List<SqareRecommendDelList> list = videoListRecommend.getData();
                        if (list != null && list.size() > 0) {
                            recommendList.addAll(list);
                            PostRequests.getPostDetail(mContext,
                                    createPostDetailCallback(currentPostId),
                                    currentPostId, GetPostSource.GPS_UNKNOW);
                        }
                    }
                }
            }

            @Override
            public void onError(Request request, IOException e) {

            }
        };

        HttpClient2.getAsyncWithMap("http://media.example:81/channel/video.cgi", params, callback);
    }

    /**
     * 初始化
     */
    private void initData() {
        postsDataManager = ReportManager.getInstance();
        postsManager = PostsManager.getInstance();
        replyTargetId = currentPostId;
        likedIcon = getResources().getDrawable(R.drawable.ic_card_liked);
        unlikedIcon = getResources().getDrawable(R.drawable.ic_card_like);
        noPraiseIcon = getResources().getDrawable(R.drawable.ic_card_like_unlike);

        replyAdapter = new PostsReplyAdapter(this);
        replyAdapter.setKeyword(statPageSource);
        replyAdapter.setReplyClickListener(this);
        replyAdapter.setMyUid(currentUid);
        replyAdapter.setPostId(currentPostId);
        replyAdapter.setReplyClickListener(this);
        replyAdapter.setShowGuidance(isFloorModeOn);
        replyAdapter.setHighLightReplyId(jumpReplyId);
        if (jumpReplyId <= 0 && posts != null) {
            jumpReplyId = posts.getReadFloor();
        }
        // 设置匿名状态 TRUE:匿名
        if (posts != null) {
            replyAdapter.setAnonymous(posts.isSecret());
        }

        // 先加载楼主的详情
        postsDataManager.loadPostsDetail(currentPostId, postSource);
    }

    /**
     * 初始化内容输入框等控件
     */
    private void initView() {
        emoticonButton = (ImageButton) findViewById(R.id.btn_add_emoticon);
        replyInput = (EditText) findViewById(R.id.et_reply_input);
        sendButton = (Button) findViewById(R.id.btn_send_reply);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom_layout);
        replyDisabledView = (TextView) findViewById(R.id.layout_reply_bar_disabled);
        refreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        replyInput.addTextChangedListener(mTextWatcher);
        sendButton.setEnabled(false);

        replyInput.setHint(R.string.posts_reply_edit_hint);

        faceLayout = (FaceRelativeLayout) findViewById(R.id.ll_facechoose_layout);
        faceLayout.setEditTextView(replyInput);
        faceLayout.setOnCorpusSelectedListener(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        replyListView = (XPinnedHeaderListView) findViewById(R.id.lv_reply_list);
        replyListView.setDivider(null);
        replyListView.setPinHeaders(false);

        setReplyItemClickListener();
        setReplyItemLongClickListener();

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.list_header_view_video_play, null);
        maskLayout = (FrameLayout) mHeaderView.findViewById(R.id.ll_mask_posts_detail_layout);
        mHeaderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        mHeaderView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

        VideoPlayerManager.getInstance().setCompletionListener(new VideoPlayerManager.CompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                if (currentRecommend == null || recommendList == null || recommendList.size() <= 0) {
                    return;
                }
                int pos = findCurrentRecommendIndex();
                if (pos != -1 && pos != recommendList.size() - 1) {
                    SqareRecommendDelList videoData = recommendList.get(pos + 1);
                    if (videoData != null && videoData.getPostId() != currentRecommend.getPostId()) {
                        currentRecommend = null;
                        currentRecommend = videoData;
                        currentPostId = currentRecommend.getPostId();
                        replyTargetId = currentPostId;

                        PostRequests.getPostDetail(mContext,
                                createPostDetailCallback(currentPostId),
                                currentPostId, GetPostSource.GPS_UNKNOW);
                        postsDataManager.loadPostsDetail(currentPostId, postSource);
                    }
                }
            }
        });

        bindHeaderView(posts, true, true);
        replyListView.addHeaderView(mHeaderView);
        replyListView.setAdapter(replyAdapter);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        // 处理回复等事件
        parseIntentExtras();
        replyTargetId = currentPostId;
        postsDataManager.loadPostsDetail(currentPostId, postSource);
        jumpRetryCount = 2;
        jumpReplyId = intent.getIntExtra("intent_extra_posts_reply_id", 0);
        replyAdapter.setHighLightReplyId(jumpReplyId);
        if (jumpReplyId <= 0 && posts != null) {
            jumpReplyId = posts.getReadFloor();
        }
        statPageSource = intent.getStringExtra("intent_stat_page_source_scene");
        replyAdapter.setKeyword(statPageSource);
        replyAdapter.setHotReplies(null, null);
        replyAdapter.notifyDataSetChanged();
        replyAdapter.setPostId(currentPostId);
        replyAdapter.setMyUid(currentUid);
    }

    private void setReplyItemClickListener() {
        replyListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, final int arg2, long arg3) {
                LogUtils.d(TAG, "onItemClick --- arg2 = " + arg2);
                // The adapter's positions start at the post header; the list's pull header comes first.
                PostsReply postsReply = (PostsReply) replyAdapter.getItemByIndex(arg2 - 1);
                if (postsReply != null) {
                    LogUtils.d(TAG, "onItemClick --- postsReply = " + postsReply);
                    final int itemHeight = view.getHeight();
                    String nickName = postsReply.getNick();
                    // 记录当前回复的对象
                    replyTargetId = postsReply.getReplyId();
                    replyTargetUid = postsReply.getUid();
                    replyInput.setHint(String.format(getResources().getString(R.string.comment_reply_edit_hint), postsReply.getFloor(), nickName));

                    LogUtils.d(TAG, "setOnItemClickListener --- setSelection " + " index = " + arg2 + " itemHeight = " + itemHeight);
                    PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showSoftInput(replyInput);

                        }
                    }, 100);
                    PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 这里的offset等于List总高度减去item高度
                            int offset = replyListView.getHeight() - itemHeight;
                            replyListView.setSelectionFromTop(arg2, offset);
                        }
                    }, 300);
                }
            }
        });
    }

    private void setReplyItemLongClickListener() {
        replyListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                PostsReply postsReply = (PostsReply) replyAdapter.getItemByIndex(position - 1);
                if (postsReply != null) {
                    View commentView = view.findViewById(R.id.tv_comment);
                    if (commentView != null) {
                        DialogUtils.showListDialog(createReplyListDialogInfo((TextView) commentView, postsReply, position, view.getHeight()));
                    } else {
                        LogUtils.d(TAG, "onItemLongClick --- tv_comment is null.");
                    }
                } else {
                    LogUtils.d(TAG, "onItemLongClick --- postsReply is null.");
                }
                return true;
            }
        });
    }

    TextWatcher mTextWatcher = new TextWatcher() {
        private CharSequence s;
        private int mSelectStart;
        private int mSelectEnd;

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            this.s = s;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            mSelectStart = replyInput.getSelectionStart();
            mSelectEnd = replyInput.getSelectionEnd();
            int line = 0;
            // 限制长度
            if (this.s.length() > MAX_TEXT_LENGTH) {
                ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
                if (mSelectStart == 0 || mSelectStart == mSelectEnd) {
                    if (mSelectEnd > MAX_TEXT_LENGTH) {
                        s.delete(MAX_TEXT_LENGTH, mSelectEnd);
                    } else if (mSelectEnd > 0) {
                        s.delete(MAX_TEXT_LENGTH, this.s.length());
                    }
                } else {
                    s.delete(mSelectStart - 1, mSelectEnd);
                }
                // 恢复光标位置
                int tempSelection = mSelectStart;
                replyInput.setText(s);
                replyInput.setSelection(tempSelection);
            } else {
                line = replyInput.getLineCount();
                if (line > MAX_LINE_COUNT) {
                    ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);

                    String str = s.toString();
                    int startSelection = replyInput.getSelectionStart();
                    int endSelection = replyInput.getSelectionEnd();
                    String newStr;
                    // 超出较多时按比例截断 否则删除光标前一个字符
                    if ((line > (MAX_LINE_COUNT + 2))) {
                        int end = s.length() - s.length() * (line - MAX_LINE_COUNT) / line;
                        newStr = str.substring(0, end);
                        LogUtils.d(TAG, "afterTextChanged --- endIndex = " + end);
                    } else {
                        if (startSelection == endSelection && startSelection < str.length() && startSelection >= 1) {
                            newStr = str.substring(0, startSelection - 1) + str.substring(startSelection);
                        } else {
                            newStr = str.substring(0, s.length() - 1);
                        }
                    }
                    replyInput.setText(newStr);
                    replyInput.setSelection(replyInput.getText().length());
                }
            }

            // 判断回复编辑框是否有文字以及表情 用来确定发送按钮状态
            if (TextUtils.isEmpty(this.s) || this.s.toString().trim().length() < 1) {
                sendButton.setEnabled(false);
            } else {
                sendButton.setEnabled(true);
            }
        }
    };

    /**
     * 禁用回复界面
     *
     * @param isMuteUser true标示禁用 false标示可以使用
     */
    private void setReplyInputEnabled(boolean isMuteUser) {
        if (isMuteUser) {
            // 禁用
            emoticonButton.setEnabled(false);
            emoticonButton.setClickable(false);
            replyInput.setText("");
            replyInput.setHint("");
            replyInput.setEnabled(false);
            replyInput.setClickable(false);
            // 隐藏软键盘
            hideSoftInput(replyInput);
            sendButton.setEnabled(false);
            sendButton.setClickable(false);
            if (replyTargetId == currentPostId) {
                replyDisabledView.setText(mContext.getString(R.string.system_black_cant_reply_posts));
            } else {
                replyDisabledView.setText(mContext.getString(R.string.system_black_cant_reply_posts_reply));
            }
            replyDisabledView.setVisibility(View.VISIBLE);
        } else {
            // 启用
            emoticonButton.setEnabled(true);
            emoticonButton.setClickable(true);
            replyInput.setText("");
            replyInput.setEnabled(true);
            replyInput.setClickable(true);
            sendButton.setEnabled(true);
            sendButton.setClickable(true);
            replyDisabledView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onFaceSelected(FaceCorpus corpus) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键先关闭表情面板
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (faceLayout.hideFacePan(VideoPlayActivity.this, false, mainHandler)) {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect frame = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        // 状态栏高度
        systemBarHeight = frame.top;
        LogUtils.d(TAG, "onWindowFocusChanged --- mSystemBarHeight = " + systemBarHeight);
    }

    @Override
    public boolean canInsertCorpus(String corpusKey) {
        boolean ret = false;
        String inputStr = replyInput.getText().toString();
        if (corpusKey == null || inputStr == null) {
            ret = true;
        } else if (inputStr.length() + corpusKey.length() > MAX_TEXT_LENGTH) {
            ToastUtils.showToast(R.string.input_text_over_limit, Toast.LENGTH_SHORT);
        } else {
            ret = true;
        }
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1009, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1010, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1011, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1013, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1040, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1112, this);
        VideoPlayerManager.getInstance().setCompletionListener(null);
    }

    @Override
    public void onReplyClick(int replyId) {
        LogUtils.d(TAG, "onJumpToReply --- replyId = " + replyId);
        jumpRetryCount = 2;
        if (replyId > 0) {
            jumpReplyId = replyId;
            jumpToReply(false);
        }
    }

    @Override
    public void onReplyPageChanged(int replyId, int paddingTop) {
        LogUtils.d(TAG, "onClickLoadOldReply --- replyId = " + replyId + " offsetHeight = " + paddingTop);

        if (replyId > 0) {
            jumpOldReplyId = replyId;
            jumpOldReplyMarginTop = paddingTop - systemBarHeight;
            LogUtils.d(TAG, "onClickLoadOldReply --- mJumpOldReplyId = " + jumpOldReplyId + " mJumpOldReplyMarginTop = " + jumpOldReplyMarginTop);
        }
    }

    @Override
    public void onSecretChanged(boolean secret) {

    }

    @Override
    public void onFilterChanged(boolean filterSelf) {

    }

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
            replyInput.clearFocus();
            hideSoftInput(replyInput);

            String from = "1000403";
            if (!TextUtils.isEmpty(statPageSource)) {
                if (statPageSource.equals("20006")) {
                    from = "1000401";
                } else if (statPageSource.equals("20052")) {
                    from = "1000402";
                } else if (statPageSource.equals("20018")) {
                    from = "1000404";
                }
            }
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("FROM", from);
            MobclickAgent.onEvent(mContext, "10004", map);
            // 发起回复请求
            postsDataManager.replyPosts(content, false, replyTargetId, currentPostId);
            if (replyTargetId == currentPostId) { // 回复楼主才算
                MobclickAgent.onEvent(mContext, "20014009");
                LogUtils.v("pao_stat", TAG + " report 20014009");
            }
            sendButton.setEnabled(false);
        }
    }

    private void hideSoftInput(EditText editText) {
        editText.clearFocus();
        InputMethodManager inputManager = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
        inputManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    private void showSoftInput(EditText editText) {
        editText.requestFocus();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, 0);
    }

    @Override
    public void onBackPressed() {
        if (posts != null) {
            replyListView.getLastVisiblePosition();
            postsManager.updateNormalPosts(posts);
            sendUpdatePostsMessage(1);
        }
        // 如果底层播放器处理了该back事件，则activity不处理
        if (VideoPlayerUtil.handleBackPressed()) {

        } else {
            super.onBackPressed();
        }

    }

    public void sendUpdatePostsMessage(int type) {
        LogUtils.d(TAG, "--- sendMessageUpdatePosts --- type = " + type);
        android.os.Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1036);
        msg.obj = posts;
        msg.arg1 = type;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private LoginStateChecker.DataCallback createPostDetailCallback(int postId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                refreshView.showNetworkDisconnect();
                LogUtils.e(TAG, "getPostsDetailReqCallBack : onError --- str = " + str);
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                boolean success = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(bytes, Response.class);
                    if (response.head != null) {
                        PostsGetPostDetailResp responseBody = wire.parseFrom(response.body.toByteArray(), PostsGetPostDetailResp.class);
                        LogUtils.d(TAG, "getPostsDetailReqCallBack : responseBody = " + responseBody);
                        if (responseBody != null) {
                            PostDetail postDetail = responseBody.posts;
                            if (postDetail != null) {
                                if (posts != null) {
                                    posts = null;
                                }
                                posts = convertToNormalPosts(postDetail);
                            }
                            success = true;
                        } else {
                            success = false;
                            LogUtils.e(TAG, "getPostsDetailReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        success = false;
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    success = false;
                    e.printStackTrace();
                } finally {
                    if (success) {
                        refreshView.setVisibility(View.GONE);
                        refreshView.hideAll();
                        replyListView.setVisibility(View.VISIBLE);
                        bottomLayout.setVisibility(View.VISIBLE);

                        bindHeaderView(posts, true, false);
                    } else {
                        refreshView.showNetworkDisconnect();
                    }
                }

            }
        };
    }

    public NormalPosts convertToNormalPosts(PostDetail postJson) {
        NormalPosts normalPosts = new NormalPosts();

        normalPosts.setPostsType(0);
        normalPosts.setPostid(NumberUtils.toInt(postJson.postid));
        normalPosts.setuId(NumberUtils.toInt(postJson.uid));
        normalPosts.setNick(postJson.nick);
        normalPosts.setMessage(postJson.message);
        normalPosts.setExtype(postJson.extype);
        normalPosts.setTopicId(NumberUtils.toInt(postJson.topicid));
        normalPosts.setTopicName(postJson.topicname);
        normalPosts.setTopicType(postJson.topictype);
        normalPosts.setImageUrl(postJson.imgurl);
        normalPosts.setUpNum(NumberUtils.toInt(postJson.upnum));
        normalPosts.setReplyNum(NumberUtils.toInt(postJson.replynum));
        normalPosts.setPostTime(NumberUtils.toInt(postJson.posttime));
        normalPosts.setFactoryId(NumberUtils.toInt(postJson.factoryid));
        normalPosts.setFactoryName(postJson.factoryname);
        normalPosts.setUp(NumberUtils.toBoolean(postJson.isup));
        normalPosts.setHot(NumberUtils.toBoolean(postJson.ishot));
        normalPosts.setSecret(NumberUtils.toBoolean(postJson.issecret));
        normalPosts.setFollow(NumberUtils.toBoolean(postJson.isfollow));
        normalPosts.setBlock(NumberUtils.toBoolean(postJson.isblock));
        normalPosts.setHistory(NumberUtils.toBoolean(postJson.ishistory));
        normalPosts.setGender(NumberUtils.toInt(postJson.gender));
        normalPosts.setHeadImageUrl(postJson.faceurl);
        normalPosts.setChannelId(NumberUtils.toInt(postJson.channelid));
        normalPosts.setChannelName(postJson.channelname);
        normalPosts.setDistance(NumberUtils.toDouble(postJson.distance));
        normalPosts.setDetailImageUrl(postJson.detailimgurl);
        normalPosts.setPraiseInfoList(PostRequests.convertPraiseInfoList(postJson.upusers));
        normalPosts.setRid(NumberUtils.toInt(postJson.rid));
        normalPosts.setProvince(postJson.province);
        normalPosts.setCity(postJson.city);
        normalPosts.setRegion(postJson.region);
        normalPosts.setPostTitle(postJson.title);
        normalPosts.setImageList(postJson.imglist);
        normalPosts.setExtype(postJson.extype);
        normalPosts.setReadNum(NumberUtils.toInt(postJson.readnum));
        normalPosts.setPropertyFlag(NumberUtils.toInt(postJson.flag));
        normalPosts.setFav(NumberUtils.toBoolean(postJson.isfav));
        normalPosts.setCurrentFocusState(NumberUtils.toInt(postJson.followstate));
        normalPosts.setUserLevel(NumberUtils.toInt(postJson.userlevel));
        normalPosts.setShareNum(NumberUtils.toInt(postJson.sharenum));

        return normalPosts;
    }

    @Override
    public void handleUIEvent(android.os.Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what);
        if (currentPostId != postsDataManager.getCurrentPostsId()) {
            LogUtils.d(TAG, "handleUIEvent --- return! posts is change, mCurrentPostsId = " + currentPostId);
            return;
        }
        switch (msg.what) {
            case 1009:// 获取帖子内容返回
                replyListView.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                refreshView.hideAll();
                posts = postsDataManager.getCurrentPostsDetail();
                // 帖子为空
                if (posts == null || posts.getuId() <= 0) {
                    replyListView.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.GONE);
                    if (msg.arg2 == 0) {
                        refreshView.setVisibility(View.VISIBLE);
                        refreshView.showNetworkDisconnect();
                        refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                refreshView.showLoading();
                                loadRecommendList();
                                postsDataManager.loadPostsDetail(currentPostId, postSource);
                            }
                        });
                    } else {
                        DialogUtils.createMessageDialog(createDeleteDialogInfo());
                    }
                    return;
                }
                postsManager.updateNormalPosts(posts);
                sendUpdatePostsMessage(1);
                replyAdapter.setAuthorUid(posts.getuId());
                // 更新匿名状态
                replyAdapter.setAnonymous(posts.isSecret());
                bindHeaderView(posts, false, false);
                replies = (List<PostsReply>) msg.obj;
                // 获取过滤后的热回复
                List<PostsReply> hotRepliesInfos = postsDataManager.getHotPostsReplyList();
                replyAdapter.setHotReplies(replies, hotRepliesInfos);
                replyAdapter.notifyDataSetChanged();
                // 如果需要跳转到某条回复进行跳转
                if (jumpReplyId > 0) {
                    jumpToReply(true);
                }
                break;
            case 1010: // 获取回复列表返回
                replies = (List<PostsReply>) msg.obj;
                // 获取过滤后的热回复
                List<PostsReply> hotReplies = postsDataManager.getHotPostsReplyList();
                replyAdapter.setHotReplies(replies, hotReplies);
                replyAdapter.notifyDataSetChanged();

                // 当前帖子信息不为空并且获取到的帖子详情的回复数小于回复列表的数量
                if (posts != null) {
                    int postReplyNum = posts.getReplyNum();
                    if (replies != null && replies.size() > postReplyNum) {
                        int replyNum = replies.size();
                        posts.setReplyNum(replyNum);
                        bindHeaderView(posts, false, false);
                        postsManager.updateNormalPosts(posts);
                        sendUpdatePostsMessage(1);
                    }
                }

                if (msg.arg1 == 0 && msg.arg2 > 0 && msg.arg2 < replies.size()) {
                    // 回复的id对应索引定位到指定楼层 并为该楼层设置边距
                    int index = postsDataManager.findPostsReplyIndex(jumpOldReplyId);
                    if (index >= 0) {
                        index += replyAdapter.getOffsetIndex() + 1;
                        replyListView.setSelectionFromTop(index, jumpOldReplyMarginTop);
                        jumpOldReplyId = 0;
                    }
                }
                LogUtils.d(TAG, "mJumpReplyPostsId = " + jumpReplyId);
                if (jumpReplyId > 0) {
                    jumpToReply(true);
                }
                break;
            case 1011: // 提交回复
                LogUtils.d(TAG, " new Reply id = " + msg.arg1 + " arg2 = " + msg.arg2);
                if (msg.arg2 == 0) { // 发送失败
                    sendButton.setEnabled(true);
                } else {
                    replyInput.setText("");
                    // 设置当前回复目标
                    replyTargetId = currentPostId;
                    if (posts != null) {
                        replyInput.setHint(R.string.posts_reply_edit_hint);
                    }
                    if (posts != null) {
                        posts.setReplyNum(posts.getReplyNum() + 1);
                        bindHeaderView(posts, false, false);
                        postsManager.updateNormalPosts(posts);
                        sendUpdatePostsMessage(1);

                        if (anonymousReply) {
                            anonymousReply = false;
                            // 清除数据
                            postsDataManager.clearAllPostsReplyList();
                            replyAdapter.setHideEmptyHint(anonymousReply);
                        }
                        postsDataManager.loadPostsReplyList(currentPostId, true, anonymousReply);
                        jumpReplyId = msg.arg1;
                    }
                }
                break;
            case 1013:
                if (posts != null && msg.arg2 != 0) {
                    // 获取过滤后的热回复
                    replies = (List<PostsReply>) msg.obj;
                    List<PostsReply> hotRepliesInfo = postsDataManager.getHotPostsReplyList();
                    replyAdapter.setHotReplies(replies, hotRepliesInfo);
                    replyAdapter.notifyDataSetChanged();
                    posts.setReplyNum(posts.getReplyNum() - 1);
                    bindHeaderView(posts, false, false);
                    postsManager.updateNormalPosts(posts);
                    sendUpdatePostsMessage(1);
                }
                break;
            case 1040:
                if (msg.arg2 != 0 && posts != null) {
                    if (msg.arg1 == posts.getPostid()) {
                        List<PraiseInfo> infoList = posts.getPraiseInfoList();
                        LoginAccount account = AccountManager.getLoginAccount();
                        if (posts.isUp()) {
                            // 点赞
                            if (infoList == null) {
                                infoList = new ArrayList<PraiseInfo>();
                            }
                            if (infoList != null && infoList.size() > 0) {
                                for (int i = 0; i <= MAX_VISIBLE_PRAISE_HEADS && i < infoList.size(); i++) {
                                    if (infoList.get(i).getUid() == currentUid) {
                                        infoList.remove(i);
                                        break;
                                    }
                                }
                            }
                            PraiseInfo info = new PraiseInfo();
                            if (account != null) {
                                info.setGender(account.getGender());
                                info.setHeadImageUrl(account.getHeadImageUrl());
                                info.setNick(account.getName());
                                info.setUid(currentUid);
                            }
                            infoList.add(0, info);
                            posts.setPraiseInfoList(infoList);
                            bindHeaderView(posts, false, false);
                        } else {
                            // 取消点赞
                            if (infoList != null && infoList.size() > 0) {
                                for (int i = 0; i <= MAX_VISIBLE_PRAISE_HEADS && i < infoList.size(); i++) {
                                    if (infoList.get(i).getUid() == currentUid) {
                                        infoList.remove(i);
                                        posts.setPraiseInfoList(infoList);
                                        bindHeaderView(posts, false, false);
                                        break;
                                    }
                                }
                            } else {
                                bindHeaderView(posts, false, false);
                            }
                        }
                    }
                }
                break;
            case 1112:
                if (msg.arg2 == 1) {
                    // 分享成功 +1
                    posts.setShareNum(posts.getShareNum() + 1);
                    bindHeaderView(posts, false, false);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 创建删除dialog info
     */
    private DialogUtils.DialogConfig createDeleteDialogInfo() {
        DialogUtils.DialogConfig dialogInfo = new DialogUtils.DialogConfig() {
            @Override
            public void onNeutralClick() {
            }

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
        dialogInfo.message = getString(R.string.video_delet_hint);

        return dialogInfo;
    }

    private void bindHeaderView(NormalPosts posts, boolean init, boolean isInitRecommendRecycler) {

        if (isInitRecommendRecycler) {
            recommendRecyclerView = (RecyclerView) mHeaderView.findViewById(R.id.rv_content);
            recommendLayoutManager = new ScrollSpeedLayoutManager(mContext);
            recommendLayoutManager.setSlowScroll();
            recommendLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recommendRecyclerView.setLayoutManager(recommendLayoutManager);
            recommendRecyclerView.setHasFixedSize(true);
            recommendRecyclerView.addItemDecoration(new SpaceItemDecoration(ScreenUtils.dip2px(mContext, 10), 0));
            recommendRecyclerView.setItemAnimator(new DefaultItemAnimator());
            recommendAdapter = new VideoMessageAdapter();
            recommendRecyclerView.setAdapter(recommendAdapter);
        }

        if (mHeaderView == null || posts == null) {
            LogUtils.e(TAG, "initHeaderView --- mHeaderView is null!");
            return;
        }

        JCVideoPlayerStandard myJcVideo = (JCVideoPlayerStandard) mHeaderView.findViewById(R.id.videocontroller);
        myJcVideo.setShowBack(true);

        int min = ScreenUtils.getScreenWidth();

        // 视频组件宽度等于屏幕宽度 高度为9/16
        int width = min;
        int height = width * 9 / 16;

        LinearLayout.LayoutParams linerLayoutParams = new LinearLayout.LayoutParams(width, height);
        linerLayoutParams.bottomMargin = ScreenUtils.dip2px(this, 15);
        myJcVideo.setLayoutParams(linerLayoutParams);

        String images = currentRecommend.getImgUrl();
        if (!TextUtils.isEmpty(images)) {
            if (images.contains("@")) {
                String[] imgs = images.split("@");
                images = imgs[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX;
            } else {
                images = images + BitmapUtils.SINGLE_IMAGE_SUFFIX;
            }
        }
        if (images != null) {
            String[] imgs = images.split("@");
            images = imgs[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX;
        }
        myJcVideo.thumbImageView.setImageURI(images);
        myJcVideo.setUp(currentRecommend.getVideoUrl(), 0, " ");

        if (NetworkUtils.isWifi()) {
            myJcVideo.thumbImageView.performClick();
        }

        myJcVideo.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        PatchedTextView title = (PatchedTextView) mHeaderView.findViewById(R.id.video_name);
        int rightMarginTitle = ScreenUtils.dip2px(mContext, 55);

        int realWidth = ScreenUtils.getScreenWidth() - rightMarginTitle;
        int realWidthTitle = (int) (realWidth * 0.8f);
        String text = null;
        text = title.getAutoSplitString(currentRecommend.getTitle(), realWidthTitle, 1);

        SpannableString replaceExpression = EmojiManager.getInstance().
                dealExpressionWithResId(mContext, text);

        TextView videoNum = (TextView) mHeaderView.findViewById(R.id.video_playernum);

        title.setText(replaceExpression);

        TextView videoUsername = (TextView) mHeaderView.findViewById(R.id.video_author);
        if (!TextUtils.isEmpty(posts.getNick())) {
            videoUsername.setText("发布者：" + posts.getNick());
        }
        String mReadNum = NumberUtils.formatCount(posts.getReadNum());
        videoNum.setText(mReadNum + "次播放");

        if (recommendList != null && recommendList.size() > 0) {
            recommendRecyclerView.setVisibility(View.VISIBLE);
        } else {
            recommendRecyclerView.setVisibility(View.GONE);
        }

        recommendAdapter.setPosition(findCurrentRecommendIndex());
        recommendAdapter.setVideoList(recommendList);
        if (findCurrentRecommendIndex() != -1) {
            recommendRecyclerView.smoothScrollToPosition(findCurrentRecommendIndex());
        }
        recommendAdapter.setOnItemClickListener(new VideoMessageAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, SqareRecommendDelList data) {
                if (data != null && data.getPostId() != currentRecommend.getPostId()) {
                    currentRecommend = null;
                    currentRecommend = data;
                    currentPostId = currentRecommend.getPostId();
                    replyTargetId = currentPostId;

                    PostRequests.getPostDetail(mContext,
                            createPostDetailCallback(currentPostId),
                            currentPostId, GetPostSource.GPS_UNKNOW);
                    postsDataManager.loadPostsDetail(currentPostId, postSource);
                }
            }
        });

        TextView tvReplyCount = (TextView) mHeaderView.findViewById(R.id.tv_reply_count);
        tvReplyCount.setText("评论 " + NumberUtils.formatCount(posts.getReplyNum()));
        TextView tvupNum = (TextView) mHeaderView.findViewById(R.id.tv_like);
        tvupNum.setText("喜欢 " + NumberUtils.formatCount(posts.getUpNum()));
        if (posts.isUp()) {
            ((TextView) mHeaderView.findViewById(R.id.tv_like)).setCompoundDrawablesWithIntrinsicBounds(likedIcon, null, null, null);
        } else {
            ((TextView) mHeaderView.findViewById(R.id.tv_like)).setCompoundDrawablesWithIntrinsicBounds(unlikedIcon, null, null, null);
        }
        // 点击评论跳到输入框
        ((TextView) mHeaderView.findViewById(R.id.tv_reply_count)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.d(TAG, "onClick --- tv_reply_count ---");
                replyTargetId = currentPostId;
                replyInput.setHint(R.string.posts_reply_edit_hint);
                faceLayout.hideFacePan(VideoPlayActivity.this, false, mainHandler);
                showSoftInput(replyInput);
            }
        });

        TextView tvShareNum = (TextView) mHeaderView.findViewById(R.id.tv_share_count);
        tvShareNum.setText("分享 " + NumberUtils.formatCount(posts.getShareNum()));

        ((TextView) mHeaderView.findViewById(R.id.tv_share_count)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = AppConfig.SHAREURL + "s/" + CryptoUtils.encrypt("6|" + VideoPlayActivity.this.posts.getPostid(), "SHARE_KEY_PLACEHOLDER");

                String images = currentRecommend.getImgUrl();

                if (!TextUtils.isEmpty(images)) {
                    if (images.contains("@")) {
                        String[] imgs = images.split("@");
                        images = imgs[0] + BitmapUtils.SINGLE_IMAGE_SUFFIX;
                    } else {
                        images = images + BitmapUtils.SINGLE_IMAGE_SUFFIX;
                    }
                }

                if (shareDialog == null) {
                    shareDialog = new ShareHelper(mContext);
                }
                shareDialog.setPostsContent("分享视频", VideoPlayActivity.this.posts.getMessage(),
                        url,
                        images, VideoPlayActivity.this.posts)
                        .showShareDialog();
            }
        });

        // 点赞
        ((TextView) mHeaderView.findViewById(R.id.tv_like)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoPlayActivity.this.posts != null) {
                    // 已点赞则取消 否则点赞
                    if (VideoPlayActivity.this.posts.isUp()) {
                        VideoPlayActivity.this.posts.setUp(false);
                        VideoPlayActivity.this.posts.setUpNum(VideoPlayActivity.this.posts.getUpNum() - 1);
                    } else {
                        VideoPlayActivity.this.posts.setUpNum(VideoPlayActivity.this.posts.getUpNum() + 1);
                        VideoPlayActivity.this.posts.setUp(true);
                    }
                    ((TextView) mHeaderView.findViewById(R.id.tv_like)).setText("喜欢 " + Integer.toString(VideoPlayActivity.this.posts.getUpNum()));
                    if (VideoPlayActivity.this.posts.isUp()) {
                        ((TextView) mHeaderView.findViewById(R.id.tv_like)).setCompoundDrawablesWithIntrinsicBounds(likedIcon, null, null, null);
                    } else {
                        ((TextView) mHeaderView.findViewById(R.id.tv_like)).setCompoundDrawablesWithIntrinsicBounds(unlikedIcon, null, null, null);
                    }
                    String from = "1000302";
                    if (!TextUtils.isEmpty(statPageSource) && statPageSource.equals("20018")) {
                        from = "1000305";
                    }
                    HashMap<String, String> map = new HashMap<String, String>();
                    map.put("FROM", from);
                    MobclickAgent.onEvent(mContext, "10003", map);
                    MobclickAgent.onEvent(mContext, "20014010");
                    LogUtils.v("pao_stat", TAG + " report 20014010");

                    postsManager.upPosts(currentPostId, VideoPlayActivity.this.posts.isUp());
                    postsManager.updateNormalPosts(VideoPlayActivity.this.posts);
                    sendUpdatePostsMessage(1);
                }
            }
        });

        // 判断赞用户列表情况
        List<PraiseInfo> infoList = posts.getPraiseInfoList();
        mHeaderView.findViewById(R.id.ll_praise_layout).setOnClickListener(null);
        mHeaderView.findViewById(R.id.ll_praise_layout).setClickable(false);
        // 头像隐藏
        mHeaderView.findViewById(R.id.iv_head_view_1).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.iv_head_view_2).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.iv_head_view_3).setVisibility(View.GONE);
        mHeaderView.findViewById(R.id.iv_head_view_4).setVisibility(View.GONE);
        if (infoList != null && infoList.size() > 0) {
            mHeaderView.findViewById(R.id.ll_praise_layout).setVisibility(View.VISIBLE);
            mHeaderView.findViewById(R.id.ll_praise_layout).setBackgroundResource(0);
            mHeaderView.findViewById(R.id.ll_praise_layout).setClickable(false);
            mHeaderView.findViewById(R.id.ll_praise_layout).setOnClickListener(null);
            mHeaderView.findViewById(R.id.iv_no_praise_arrow).setVisibility(View.GONE);

            ((TextView) mHeaderView.findViewById(R.id.tv_praise_icon)).setText(null);
            ((TextView) mHeaderView.findViewById(R.id.tv_praise_icon)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

            mHeaderView.findViewById(R.id.praise_info_layout_line).setVisibility(View.VISIBLE);

            // 超过MAX_VISIBLE_PRAISE_HEADS时
            if (infoList.size() > MAX_VISIBLE_PRAISE_HEADS) {
                mHeaderView.findViewById(R.id.iv_head_view_more).setVisibility(View.VISIBLE);
                mHeaderView.findViewById(R.id.iv_head_view_more).setOnClickListener(praiseClickListener);
                for (int i = 0; i < MAX_VISIBLE_PRAISE_HEADS; i++) {
                    switch (i) {
                        case 0:
                            mHeaderView.findViewById(R.id.iv_head_view_1).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_1)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_1).setOnClickListener(praiseClickListener);
                            break;
                        case 1:
                            mHeaderView.findViewById(R.id.iv_head_view_2).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_2)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_2).setOnClickListener(praiseClickListener);
                            break;
                        case 2:
                            mHeaderView.findViewById(R.id.iv_head_view_3).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_3)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_3).setOnClickListener(praiseClickListener);
                            break;
                        case 3:
                            mHeaderView.findViewById(R.id.iv_head_view_4).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_4)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_4).setOnClickListener(praiseClickListener);
                            break;
                        default:
                            break;
                    }
                }
            } else { // 小于等MAX_VISIBLE_PRAISE_HEADS 时
                mHeaderView.findViewById(R.id.iv_head_view_more).setVisibility(View.GONE);
                for (int i = 0; i < infoList.size(); i++) {
                    switch (i) {
                        case 0:
                            mHeaderView.findViewById(R.id.iv_head_view_1).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_1)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_1).setOnClickListener(praiseClickListener);
                            break;
                        case 1:
                            mHeaderView.findViewById(R.id.iv_head_view_2).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_2)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_2).setOnClickListener(praiseClickListener);
                            break;
                        case 2:
                            mHeaderView.findViewById(R.id.iv_head_view_3).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_3)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_3).setOnClickListener(praiseClickListener);
                            break;
                        case 3:
                            mHeaderView.findViewById(R.id.iv_head_view_4).setVisibility(View.VISIBLE);
                            ((HeadView) mHeaderView.findViewById(R.id.iv_head_view_4)).setHeadUrl(infoList.get(i).getHeadImageUrl(), infoList.get(i).getGender());
                            mHeaderView.findViewById(R.id.iv_head_view_4).setOnClickListener(praiseClickListener);
                            break;
                        default:
                            break;
                    }
                }
            }
        } else {//没有赞
            mHeaderView.findViewById(R.id.ll_praise_layout).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.ll_praise_layout).setClickable(false);

            mHeaderView.findViewById(R.id.iv_head_view_more).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.iv_no_praise_arrow).setVisibility(View.GONE);
            mHeaderView.findViewById(R.id.praise_info_layout_line).setVisibility(View.GONE);

            // 没有赞时
            ((TextView) mHeaderView.findViewById(R.id.tv_praise_icon)).setText(R.string.posts_no_praise_info);
            ((TextView) mHeaderView.findViewById(R.id.tv_praise_icon)).setCompoundDrawablesWithIntrinsicBounds(noPraiseIcon, null, null, null);
        }
    }

    // 点赞用户列表
    View.OnClickListener praiseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(VideoPlayActivity.this.mContext, PraiseUserListActivity.class);
            intent.putExtra("postType", posts.getPostsType());
            intent.putExtra("pid", currentPostId);
            VideoPlayActivity.this.mContext.startActivity(intent);
        }
    };

    /**
     * 为指定回复进行定位 找不到时重新加载 需要限制跳转次数
     *
     * @param isNeedOffset *楼模式下 需要进行定点定位
     */
    private void jumpToReply(final boolean isNeedOffset) {
        LogUtils.d(TAG, "jumpToReply --- isNeedOffset = " + isNeedOffset);
        if (jumpReplyId <= 0) {
            return;
        }
        // 获取索引
        int index = postsDataManager.findPostsReplyIndex(jumpReplyId);
        // 需进一步加一定偏移量
        if (index >= 0) {
            index += replyAdapter.getOffsetIndex() + 1;
            final int finalIndex = index;
            PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void run() {
                    int marginTop = 0;
                    // 楼模式点击跳转到指定位置
                    if (isNeedOffset && replyListView.getChildAt(finalIndex) != null) {
                        marginTop = replyListView.getHeight() - replyListView.getChildAt(finalIndex).getHeight();
                        LogUtils.d(TAG, "jumpToReply --- setSelectionFromTop --- marginTop = " + marginTop);
                        replyListView.setSelectionFromTop(finalIndex, marginTop);
                    } else {
                        replyListView.setSelection(finalIndex);
                    }
                    LogUtils.d(TAG, "jumpToReply --- index = " + finalIndex + " --- marginTop = " + marginTop);
                }
            }, 200);
            jumpReplyId = 0;
        } else {
            // 获取剩余跳转次数
            jumpRetryCount--;
            if (jumpRetryCount > 0) {
                // 重新指定跳转
                postsDataManager.loadPostsReplyListByReplyId(currentPostId, jumpReplyId + 1, false, anonymousReply);
            }
        }
    }

    private DialogUtils.ListDialogInfo createReplyListDialogInfo(final TextView contentTextView, final PostsReply postsReply, final int index, final int itemHeight) {

        LogUtils.d(TAG, "getReplyListDialogInfo --- postsReply = " + postsReply + "   itemHeight = " + itemHeight);
        DialogUtils.ListDialogInfo listDialogInfo = new DialogUtils.ListDialogInfo() {
            @Override
            public void onItemSelected(DialogInterface dialog, int which, String itemString) {
                LogUtils.d(TAG, "getReportListDialogInfo --- onClick --- position = " + which + " --- itemString  = " + itemString);

                if (itemString.equals("回复")) {
                    if (postsReply != null) {//位置有效性检查

                        // 记录当前回复的对象
                        replyTargetId = postsReply.getReplyId();
                        replyTargetUid = postsReply.getUid();
                        replyInput.setHint(String.format(getResources().getString(R.string.comment_reply_edit_hint1), postsReply.getFloor()));

                        LogUtils.d(TAG, "getReplyListDialogInfo --- setSelection " + " index = " + index);
                        PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showSoftInput(replyInput);
                            }
                        }, 100);
                        PaoMoApplication.getInstance().getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // 这里的offset等于List总高度减去item高度
                                int offset = replyListView.getHeight() - itemHeight;
                                replyListView.setSelectionFromTop(index, offset);
                            }
                        }, 300);
                    }
                } else if (itemString.equals("删除")) {
                    DialogUtils.showConfirmDialog(createDeleteReplyDialogInfo(postsReply.getReplyId()));
                } else if (itemString.equals("聊天")) { // 进入私聊
                    if (currentUid == postsReply.getUid()) {
                        ToastUtils.showShortToast(R.string.posts_private_cannot_chat);
                    } else {

                        startPrivateChat(postsReply.getUid(), postsReply.getNick());
                    }
                } else if (itemString.equals("复制")) {
                    // 复制文本
                    final String contentString = contentTextView.getText().toString();
                    String copyedText = contentString;
                    if (!TextUtils.isEmpty(copyedText)) {
                        copyedText = contentString.replace("\u0002\u0003", "\n");
                    }
                    StringUtils.copyToClipboard(copyedText, getBaseContext());
                    ToastUtils.showShortToast(R.string.copy_info);
                }
                dialog.dismiss();
            }

            @Override
            public boolean customizeWindow(Window window) {
                WindowManager.LayoutParams wl = window.getAttributes();
                wl.width = ScreenUtils.getScreenWidth() - ScreenUtils.dip2px(VideoPlayActivity.this, 100);
                window.setAttributes(wl);
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(android.R.style.Animation_Dialog);
                return true;
            }
        };
        listDialogInfo.hasTitle = true;
        listDialogInfo.showCancel = false;
        listDialogInfo.message = getResources().getString(R.string.reply_dialog_title);
        int dialogItemsId = R.array.arr_menu_reply_others1;
        if (currentUid == postsReply.getUid()) {// 如果是自己
            dialogItemsId = R.array.arr_menu_reply_personal;
        } else {
            // 如果登录用户是楼主, 显示删除
            if (currentUid == posts.getuId()) {
                dialogItemsId = R.array.arr_menu_reply_others_has_delete1;
            } else {
                dialogItemsId = R.array.arr_menu_reply_others1;
            }
        }

        listDialogInfo.items = getResources().getStringArray(dialogItemsId);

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

            @Override
            public void onCancel() {

            }
        };
        dialogInfo.message = getResources().getString(R.string.delete_posts_dialog_title);
        dialogInfo.secondaryMessage = getResources().getString(R.string.delete_posts_dialog_info);
        return dialogInfo;
    }

    private void startPrivateChat(final int uid, final String title) {
        if (uid <= 0) {//有效性检查
            return;
        }
        LoginAccount loginAccount = AccountManager.getLoginAccount();

        if (null != loginAccount && (TextUtils.isEmpty(loginAccount.getHeadImageUrl())
                || TextUtils.isEmpty(loginAccount.getHometownCode())
                || TextUtils.isEmpty(loginAccount.getHometownName()))) {//设置头像和家乡信息
            DialogUtils.showConfirmDialog(this, createPrivateSettingDialogInfo());
        } else {
            final String targetId = CryptoUtils.encrypt(uid + "", "CHAT_KEY_PLACEHOLDER");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        ChatManager.getInstance().requestNick(uid);
                        if (RongIM.getInstance() != null) {
                            if (RongIM.getInstance() != null) {
                                RongIM.getInstance().startPrivateChat(mContext, targetId, title);
                            }
                        } else {
                            android.os.Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1087);
                            PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private DialogUtils.ConfirmDialogInfo createPrivateSettingDialogInfo() {

        LogUtils.d(TAG, "--- getPrivateSettingDialogInfo --- ");
        DialogUtils.ConfirmDialogInfo dialogInfo = new DialogUtils.ConfirmDialogInfo() {

            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {
                Intent intent = new Intent(mContext, PrivateSettingActivity.class);
                startActivity(intent);
            }

            @Override
            public void onCancel() {

            }
        };
        dialogInfo.hasMessage = false;
        dialogInfo.negativeText = mContext.getString(R.string.go_setting_string);
        dialogInfo.message = mContext.getString(R.string.im_set_hometown_guid_dialog_info);
        return dialogInfo;
    }

    /**
     * 查对当前对应的推荐位置
     *
     * @return 如果返回-1 表示当前视频不在推荐列表中
     */
    private int findCurrentRecommendIndex() {
        if (currentRecommend == null || recommendList == null || recommendList.size() == 0) {
            return -1;
        }
        for (int i = 0; i < recommendList.size(); i++) {
            if (recommendList.get(i).getPostId() == currentRecommend.getPostId()) {
                return i;
            }
        }
        return -1;
    }
}
