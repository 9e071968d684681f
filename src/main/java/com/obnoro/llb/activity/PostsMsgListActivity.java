/*
 * Shows one of two lists of post notifications for the user, replies or praises, picked by the
 * integer "page_type" extra, and lets the user open a post or block or unblock it.
 * NewMessageManager is a shared singleton: this screen clears its data, asks it to load, and later
 * reads its reply or praise list back. Results come as session UI events 1032 (replies), 1033
 * (praises) and 1034 (block result) to handleUIEvent, which refreshes the XListView, its footers
 * and the empty view. A long press stores the message in currentMessage, and the later 1034 event
 * is matched against it.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.MessageListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsMessage;
import com.obnoro.llb.posts.NewMessageManager;
import com.obnoro.llb.posts.ReportManager;
import com.obnoro.llb.protomodle.PostOperate;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.List;

/**
 * 帖子消息列表
 */
public class PostsMsgListActivity extends BaseActivity implements UIEventListener {
    private static final String TAG = PostsMsgListActivity.class.getSimpleName();
    //启动类型
    public static final String PAGE_TYPE_KEY = "page_type";
    //页面类型为回复
    public static final int TYPE_REPLY = 1;
    //页面类型为赞
    public static final int TYPE_UP = 2;
    //上下文
    private Context mContext;
    //当前页面类型
    private int pageType = 0;
    //刷新时间,回复
    private long replyRefreshTime = 0;
    //刷新时间,赞
    private long upRefreshTime = 0;
    //是否已经到达最后一页
    private boolean reachedLast = false;
    //标题栏
    private SecondNavigationTitleView navigationTitleView;
    //加载圈圈
    private LoadingView loadingView;
    //空数据或网络错误
    private RefreshView emptyView;
    //整页加载中
    private RefreshView loadingAllView;
    //消息列表
    private XListView listView;
    //消息列表的底部view
    private View footerMoreView;
    //消息列表适配器
    private MessageListAdapter adapter;
    //消息管理
    private NewMessageManager manager;
    //当前需要长按操作消息的消息体
    private PostsMessage currentMessage;
    //原始pid
    private int origPid;
    //当前操作类型
    private int opType;
    //回复的回复pid
    private int replyId;
    //传给详情页的帖子数据
    private NormalPosts postsData = null;
    /**
     * 页面初始化
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置界面布局
        setContentView(R.layout.activity_posts_msg_list);
        mContext = this;
        origPid = 0;
        // initData must run before initView, because it creates the adapter that initView attaches
        // and reads the pageType that initView uses to pick the title.
        initData();
        initView();
        // These three codes match the cases in handleUIEvent. onDestroy removes the same three
        // codes, so the manager never calls back into a destroyed activity.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1032, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1034, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1033, this);
    }

    /**
     * Runs when the activity is reused for a new intent. It does the same reset and load as
     * initData, plus the title change that initView would otherwise do.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        // If the new intent has no page_type, pageType keeps its previous value, so the screen
        // reloads the type it already showed.
        readPageType(intent);
        // Clears the last-page flag, because the previous list may have reached its end; otherwise
        // load-more would stay disabled for the fresh list.
        reachedLast = false;
        adapter.setPostsMessageType(pageType);
        manager.clearAllData();
        // Zero is only possible if no intent ever carried page_type. Values other than 0, 1 and 2
        // neither finish nor load anything.
        if (pageType == 0) {
            finish();
        } else if (pageType == TYPE_REPLY) {
            navigationTitleView.setTitle(getResources().getString(R.string.posts_new_message_title));
            manager.loadNewMessage(true, PostOperate.PO_REPLY);
        } else if (pageType == TYPE_UP) {
            navigationTitleView.setTitle(getResources().getString(R.string.posts_new_message_title_zhan));
            manager.loadNewMessage(true, PostOperate.PO_UP);
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The manager is a singleton, so clearAllData drops any lists left from earlier use before
        // the first load is requested.
        manager = NewMessageManager.getInstance();
        adapter = new MessageListAdapter(mContext);
        readPageType(getIntent());
        manager.clearAllData();
        if (pageType == 0) {
            finish();
        } else if (pageType == TYPE_REPLY) {
            manager.loadNewMessage(true, PostOperate.PO_REPLY);
        } else if (pageType == TYPE_UP) {
            manager.loadNewMessage(true, PostOperate.PO_UP);
        }
    }

    /**
     * 读取页面类型
     */
    private void readPageType(Intent intent) {
        // Leaves pageType untouched when the intent, its extras or the key are missing. Callers
        // rely on this: onCreate then keeps the initial 0, and onNewIntent keeps the previous
        // type.
        if (intent == null) {
            return;
        }
        Bundle bundle = intent.getExtras();
        if (bundle == null || !bundle.containsKey(PAGE_TYPE_KEY)) {
            return;
        }
        pageType = bundle.getInt(PAGE_TYPE_KEY);
    }

    /**
     * 初始化View
     */
    private void initView() {

        navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        // No title is set for a pageType other than reply or praise.
        if (pageType == TYPE_REPLY) {
            navigationTitleView.setTitle(getResources().getString(R.string.posts_new_message_title));
        } else if (pageType == TYPE_UP) {
            navigationTitleView.setTitle(getResources().getString(R.string.posts_new_message_title_zhan));
        }
        navigationTitleView.setBackButtonVisible(false);
        navigationTitleView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        loadingAllView = (RefreshView) findViewById(R.id.loading_all);

        listView = (XListView) findViewById(R.id.xListView);
        // The footer stays hidden until handleUIEvent receives a non-empty list, so the user
        // cannot load more from an empty screen.
        listView.setPullRefreshEnable(true);
        listView.setDivider(null);
        listView.setXListViewListener(createListViewListener());
        listView.setFooterHidden(true);

        // refreshList later fetches this adapter back through listView.getCurrentAdapter() rather
        // than through the field.
        listView.setAdapter(adapter);
        adapter.setPostsMessageType(pageType);

        // The "more" footer is only inflated here. handleUIEvent adds it after a refresh that
        // returns between 1 and 9 messages, and removes it after a load-more.
        footerMoreView = LayoutInflater.from(mContext).inflate(R.layout.list_bottom_view_msg_more,
                listView, false);
        footerMoreView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                listView.startLoadMore();
                showLoading();
            }
        });

        // listview点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemClick --- position = " + position);
                // The message comes from the row view's tag. Rows without this tag yield null and
                // are ignored, so a tap on them opens nothing.
                PostsMessage message = (PostsMessage) view.getTag(R.id.private_list_action_tag);
                if (message != null) {
                    origPid = message.getOrigPid();
                    opType = message.getOpType();
                    replyId = message.getReplyId();
                    Intent intent = new Intent(mContext, PostsDetailActivity.class);
                    intent.putExtra("intent_extra_posts_data", postsData);
                    intent.putExtra("intent_extra_posts_id", origPid);
                    // The reply id is sent only for reply-type messages; praise messages open the
                    // post with just its id.
                    if (opType == PostOperate.PO_REPLY.getValue()) {
                        intent.putExtra("intent_extra_posts_reply_id", replyId);
                    }
                    startActivity(intent);
                }
            }
        });

        // listView长按事件
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemClick --- position = " + position);
                // Kept in a field so the later 1034 block result can be checked against this
                // message's original pid. It may be null; showLongClickDialog then does nothing.
                currentMessage = (PostsMessage) view.getTag(R.id.private_list_action_tag);
                showLongClickDialog(currentMessage);
                // Returning true consumes the long press, so the item click listener does not also
                // open the detail page.
                return true;
            }
        });
        // The full-page loading view stays up until the first 1032 or 1033 event calls
        // hideBottomLoading.
        showBottomLoading();
    }

    /**
     * 显示加载中
     */
    private void showBottomLoading() {
        loadingAllView.setVisibility(View.VISIBLE);
        loadingAllView.showLoading();
    }

    /**
     * 关闭加载中
     */
    private void hideBottomLoading() {
        // Both GONE and hideAll are applied, so the view takes no space and its inner states are
        // cleared.
        loadingAllView.setVisibility(View.GONE);
        loadingAllView.hideAll();
    }

    @Override
    public void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1032, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1034, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1033, this);
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Guards against events that arrive before initView has created the list.
        if (listView == null) {
            LogUtils.d(TAG,"handleUIEvent --- mXListViewReply is null!");
            return;
        }
        switch (msg.what) {
            case 1032:
                // Hides both indicators on every result, whatever its outcome, so a failed load
                // never leaves a spinner running.
                hideBottomLoading();
                hideLoading();
                // loading data done
                Bundle loadingReplyBundle = msg.getData();
                // The event bundle carries only flags. The messages themselves are read from the
                // manager, which must already hold the updated list when the event is sent.
                List<PostsMessage> postsMessages = manager.getReplyMessages();
                if (postsMessages != null && postsMessages.size() > 0) {
                    refreshList(postsMessages);
                    listView.setFooterHidden(false);
                } else {
                    // With no messages, pull-to-refresh and load-more are turned off, and
                    // handler_key_success decides between the empty hint and the network-error
                    // view with a retry click.
                    listView.setPullRefreshEnable(false);
                    listView.setPullLoadEnable(false);
                    listView.setFooterHidden(true);
                    if (loadingReplyBundle.getBoolean("handler_key_success", false)) {
                        // 刷新成功但没有数据
                        emptyView.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);
                        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
                            ((RefreshView) listView.getEmptyView()).showEmpty();
                            ((RefreshView) listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_reply);
                            ((RefreshView) listView.getEmptyView()).setEmptyText(getString(R.string.empty_reply_hint));
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);
                        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
                            ((RefreshView) listView.getEmptyView()).showNetworkDisconnect();
                            setupRetryClick();
                        }
                    }
                }
                // handler_key_refresh separates a refresh result from a load-more result. A
                // refresh stamps the server time that getRefreshTime later formats.
                if (loadingReplyBundle.getBoolean("handler_key_refresh", false)) {
                    replyRefreshTime = TimeUtils.getServerTime();
                    if (loadingReplyBundle.getInt("handler_key_count", 0) > 0) {
                        manager.resetReplyCount();
                        // A short first page (1 to 9 messages) gets the tap-to-load-more footer.
                        // For example, 5 messages add the footer, while 10 or more leave load-more
                        // to the list's own pull footer. The footer is removed before it is added
                        // so it never appears twice.
                        if (postsMessages != null && postsMessages.size() > 0 && postsMessages.size() < 10) {
                            listView.stopLoadMore();
                            listView.removeFooterView(footerMoreView);
                            listView.addFooterView(footerMoreView);
                        }
                    }
                    if (loadingReplyBundle.getBoolean("handler_key_success", false)) {
                        listView.stopRefresh(true);
                    } else {
                        listView.stopRefresh(false);
                    }
                } else {
                    // A load-more result always drops the tap footer. handler_key_last sets
                    // reachedLast, which keeps load-more off until onNewIntent resets it.
                    listView.stopLoadMore();
                    listView.removeFooterView(footerMoreView);
                    if (loadingReplyBundle.getBoolean("handler_key_last", false)) {
                        reachedLast = true;
                        listView.setPullLoadEnable(false);
                    }
                }
                // 设置是否显示更多加载中footer
                if (postsMessages != null && !postsMessages.isEmpty() && !reachedLast && !listView.isLoadingMore()) {
                    listView.setPullLoadEnable(true);
                }
                break;

            case 1034:
                hideLoading();
                // An arg2 of 0 means the block call failed: the state is left unchanged and only
                // the spinner is hidden.
                if (msg.arg2 == 0) {
                    // block fail
                    LogUtils.d(TAG,"handleUIEvent --- block fail.");
                    return;
                }
                // arg1 carries the pid the result is for, and the state is changed only when it
                // matches the long-pressed message. The local flag is flipped first, then passed
                // to the manager so its cached copy agrees.
                if (currentMessage != null && msg.arg1 == currentMessage.getOrigPid()) {
                    if (currentMessage.isBlock()) {
                        // 取消屏蔽成功
                        currentMessage.setBlock(false);
                        ToastUtils.showShortToast(R.string.posts_cancel_block_success_info);
                    } else {
                        // 屏蔽成功
                        currentMessage.setBlock(true);
                        ToastUtils.showShortToast(R.string.posts_block_success_info);
                    }
                    manager.updateBlock(currentMessage.getOrigPid(), currentMessage.isBlock());
                } else {
                    LogUtils.d(TAG,"handleUIEvent --- block mCurrentPostsMessage is err");
                }
                break;

            // Mirrors the 1032 branch for the praise list, using upRefreshTime and resetUpCount
            // instead. reachedLast is shared between both list types.
            case 1033:
                hideBottomLoading();
                hideLoading();
                // loading data done
                Bundle loadingUpBundle = msg.getData();
                List<PostsMessage> upPostsMessages = manager.getPraiseMessages();
                if (upPostsMessages != null && upPostsMessages.size() > 0) {
                    refreshList(upPostsMessages);
                    listView.setFooterHidden(false);
                } else {
                    listView.setPullRefreshEnable(false);
                    listView.setPullLoadEnable(false);
                    listView.setFooterHidden(true);
                    if (loadingUpBundle.getBoolean("handler_key_success", false)) {
                        // 刷新成功但没有数据
                        emptyView.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);
                        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
                            ((RefreshView) listView.getEmptyView()).showEmpty();
                            ((RefreshView) listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_reply);
                            ((RefreshView) listView.getEmptyView()).setEmptyText(getString(R.string.empty_reply_hint));
                        }
                    } else {
                        emptyView.setVisibility(View.GONE);
                        listView.setEmptyView(emptyView);
                        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
                            ((RefreshView) listView.getEmptyView()).showNetworkDisconnect();
                            setupRetryClick();
                        }
                    }
                }
                if (loadingUpBundle.getBoolean("handler_key_refresh", false)) {
                    upRefreshTime = TimeUtils.getServerTime();
                    if (loadingUpBundle.getInt("handler_key_count", 0) > 0) {
                        manager.resetUpCount();
                        if (upPostsMessages != null && upPostsMessages.size() > 0 && upPostsMessages.size() < 10) {
                            listView.stopLoadMore();
                            listView.removeFooterView(footerMoreView);
                            listView.addFooterView(footerMoreView);
                        }
                    }
                    if (loadingUpBundle.getBoolean("handler_key_success", false)) {
                        listView.stopRefresh(true);
                    } else {
                        listView.stopRefresh(false);
                    }
                } else {
                    listView.stopLoadMore();
                    listView.removeFooterView(footerMoreView);
                    if (loadingUpBundle.getBoolean("handler_key_last", false)) {
                        reachedLast = true;
                        listView.setPullLoadEnable(false);
                    }
                }
                // 设置是否显示更多加载中footer
                if (upPostsMessages != null && !upPostsMessages.isEmpty() && !reachedLast && !listView.isLoadingMore()) {
                    listView.setPullLoadEnable(true);
                }
                break;

        }
    }

    /**
     * Attaches a retry handler only while the network-disconnect view is visible. Retry repeats
     * the initial load with the full-page loading view, so the result comes back through the same
     * 1032 or 1033 path.
     */
    private void setupRetryClick() {
        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView
                && ((RefreshView) listView.getEmptyView()).isNetworkDisconnectVisible()) {
            (((RefreshView) listView.getEmptyView()).getNetWorkView_Disconnect())
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            emptyView.setVisibility(View.GONE);
                            showBottomLoading();
                            if (pageType == TYPE_REPLY) {
                                // loadNewMessage with true is the same call initData makes, not
                                // the pull-to-refresh loader.
                                manager.loadNewMessage(true, PostOperate.PO_REPLY);
                            } else if (pageType == TYPE_UP) {
                                manager.loadNewMessage(true, PostOperate.PO_UP);
                            }
                        }
                    });
        }

    }

    /**
     * The adapter is looked up from the list view. If the list or its adapter is missing, the new
     * data is silently dropped.
     */
    private void refreshList(List<PostsMessage> posts) {
        MessageListAdapter adapter = null;
        if (listView != null) {
            adapter = (MessageListAdapter) listView.getCurrentAdapter();
        }
        if (adapter != null) {
            adapter.setMessages(posts, true);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 列表刷新加载更多监听
     */
    private XListView.XListViewListener createListViewListener() {
        // Pull-to-refresh asks the manager to load with true and load-more with false, for
        // whichever list pageType selects. Any pageType other than reply falls back to
        // upRefreshTime for the refresh time label.
        return new XListView.XListViewListener() {

            @Override
            public void onRefresh(XListView view) {
                if (pageType == TYPE_REPLY) {
                    manager.loadReplyMessages(true);
                } else if (pageType == TYPE_UP) {
                    manager.loadPraiseMessages(true);
                }
            }

            @Override
            public void onLoadMore(XListView view) {
                if (pageType == TYPE_REPLY) {
                    manager.loadReplyMessages(false);
                } else if (pageType == TYPE_UP) {
                    manager.loadPraiseMessages(false);
                }
            }

            @Override
            public String getRefreshTime() {
                return pageType == TYPE_REPLY ?
                        TimeUtils.formatRelativeServerTime(replyRefreshTime) :
                        TimeUtils.formatRelativeServerTime(upRefreshTime);
            }
        };
    }

    /**
     * 显示长按对话框
     */
    private void showLongClickDialog(PostsMessage postsMessage) {
        // A null message, such as a row without the tag, opens no dialog.
        LogUtils.d(TAG, "--- LongClickDispose ---");
        boolean isBlock;
        final int postsId;
        if (postsMessage != null) {
            postsId = postsMessage.getOrigPid();
            LogUtils.d(TAG,
                    "LongClickDispose --- postsMessage.origpid = " + postsMessage.getOrigPid());
            isBlock = postsMessage.isBlock();
            LogUtils.d(TAG, "LongClickDispose --- postsMessage.isblock = " + postsMessage.isBlock());
            DialogUtils.showListDialog(createLongClickDialogInfo(postsId, isBlock));
        }
    }

    /**
     * 获取长按对话框信息
     */
    private DialogUtils.ListDialogInfo createLongClickDialogInfo(final int postsId, final boolean isBlock) {
        LogUtils.d(TAG,
                "getLongClickDialogInfo --- postsId = " + postsId + "  isBlock = " + isBlock);
        DialogUtils.ListDialogInfo dialogInfo = new DialogUtils.ListDialogInfo() {

            @Override
            public void onItemSelected(DialogInterface dialog, int which, String itemString) {
                LogUtils.d(TAG,
                        "getLongClickDialogInfo --- onClick --- position = " + which + " --- itemString  = " + itemString);
                // Items are matched by their literal text, so the entries in the string arrays
                // must equal these strings exactly. Any other item just dismisses the dialog, yet
                // the spinner is still shown until a 1034 event hides it.
                if (itemString.equals("不再关注")) {
                    ReportManager.getInstance().blockPosts(postsId, true);
                } else if (itemString.equals("取消屏蔽")) {
                    ReportManager.getInstance().blockPosts(postsId, false);
                }
                dialog.dismiss();
                showLoading();
            }

            @Override
            public boolean customizeWindow(Window window) {
                WindowManager.LayoutParams params = window.getAttributes();
                // The dialog is 100dp narrower than the screen. For example, on a 1080px-wide
                // screen at density 3, 100dp is 300px, so the width is 780px.
                params.width = ScreenUtils.getScreenWidth()
                        - ScreenUtils.dip2px(PostsMsgListActivity.this, 100f);
                window.setAttributes(params);
                window.setGravity(Gravity.CENTER);
                window.setWindowAnimations(android.R.style.Animation_Dialog);
                return true;
            }
        };
        dialogInfo.hasTitle = true;
        dialogInfo.showCancel = false;
        dialogInfo.message = getResources().getString(R.string.dialog_title_info);
        // A post that is already blocked gets the block-specific item list, which holds the
        // unblock entry.
        int ressrc = (isBlock) ? R.array.arr_posts_message_long_click_block : R.array.arr_posts_message_long_click;
        dialogInfo.items = getResources().getStringArray(ressrc);
        return dialogInfo;
    }

    /**
     * 显示加载圈圈
     */
    private void showLoading() {
        // Checks the visibility before setting it, so repeated calls from the click, dialog and
        // event paths make no redundant visibility changes.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载圈圈
     */
    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
