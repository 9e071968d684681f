/*
 * Shows the current user's long posts under one topic, paged through PostsManager and reloaded by
 * pull-to-refresh. onCreate, onRefresh and onLoadMore send requests with the topic id, page index
 * and page size. Results come back as session-manager UI event 1026; handleUIEvent filters these
 * by topic id and page size, then replaces the adapter contents with the list from postsManager.
 * Event 1012 removes one shown post by id. Both listeners are added in onCreate and removed in
 * onDestroy, while pageIndex, noMoreData and lastRefreshTime carry the paging state between calls.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.obnoro.llb.R;
import com.obnoro.llb.adapter.NormalPostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题我的长文列表activity
 */
public class TopicTruthMyPostsListActivity extends BaseActivity
        implements UIEventListener, XListView.XListViewListener {
    private static final String TAG = TopicTruthMyPostsListActivity.class.getSimpleName();

    private Context mContext;
    /**
     * Singleton that sends the requests and supplies the list read back in handleUIEvent.
     */
    private PostsManager postsManager = PostsManager.getInstance();

    private SecondNavigationTitleView titleView;

    private LoadingView loadingView;
    private XListView listView;
    private NormalPostsAdapter adapter;

    /**
     * Set only when a refresh response arrives; getRefreshTime formats it for the list view.
     */
    private long lastRefreshTime;

    private int topicId = 0;    // 当前话题id
    private int pageIndex = 0;  //开始的索引号（分页）
    /**
     * Sent with each request and also compared with the message type of event 1026, so only
     * responses that carry the value 1 are accepted.
     */
    private int pageSize = 1;

    /**
     * Once set, this stays true until the next refresh, so the later re-enable check cannot turn
     * load-more back on before then.
     */
    private boolean noMoreData = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_truth_my_posts);
        mContext = this;

        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.topic_truth_my_posts));
        titleView.hideRightButton();
        titleView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading view stays up until the first matching 1026 event.
        showLoading();

        listView = (XListView) findViewById(R.id.content_list);
        listView.setDivider(null);
        listView.setPullLoadEnable(false);// 设置加载更多是否显示
        listView.setPullRefreshEnable(true);// 设置下拉刷新
        listView.setXListViewListener(this);
        View emptyView = findViewById(R.id.public_postslist_empty_layout);
        // The list view shows this layout whenever the adapter has no items.
        listView.setEmptyView(emptyView);

        adapter = new NormalPostsAdapter(mContext);
        adapter.setStatPageSource("20018");
        adapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemClick --- arg2 = " + position);
                adapter.onStatusChanged(position, "" + id);
                // List positions are one ahead of adapter indices, so position 0 opens nothing and
                // position n opens item n-1; onStatusChanged still receives every position.
                if (position >= 1) {
                    Intent intent = new Intent(mContext,
                            PostsDetailActivity.class);
                    final NormalPosts posts = (NormalPosts) adapter
                            .getItem(position - 1);
                    intent.putExtra("intent_extra_posts_data", posts);
                    intent.putExtra("intent_stat_page_source_scene", "20018");
                    intent.putExtra("intent_extra_posts_source",
                            GetPostSource.GPS_TOPIC.getValue());
                    mContext.startActivity(intent);
                }
            }
        });
        // Both listeners are added before the first request below is sent.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1012,
                        TopicTruthMyPostsListActivity.this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1026, this);

        Intent intent = getIntent();
        // Without the extra the topic id stays 0, and requests are made for topic 0.
        if (intent != null && intent.hasExtra(
                "intent_extra_topic_id")) {
            topicId = intent.getIntExtra(
                    "intent_extra_topic_id", 0);
        }
        LogUtils.d(TAG, "onCreate ----- mCurrentTopicId = " + topicId);

        pageIndex = 0;  // 首次拉取前，重置起始索引号
        // The answer to this first request arrives later as event 1026.
        postsManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH, pageIndex, pageSize);
    }

    @Override
    public void handleUIEvent(final Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what=" + msg.what + ", msg.arg1="
                + msg.arg1 + ", msg.arg2=" + msg.arg2);
        switch (msg.what) {
            case 1012:
                // arg1 carries a post id, and ids of 0 or less are ignored. The adapter's posts
                // are copied, the first post with that id is removed and the copy is set back. For
                // example, id 42 at index 3 removes index 3, while an id that is not shown leaves
                // the adapter untouched.
                int postId = msg.arg1;
                if (postId > 0) {
                    List<BasePosts> posts = new ArrayList<>();
                    posts.addAll(adapter.getPosts());
                    if (posts != null && posts.size() > 0) {
                        int pos = -1;
                        for (int i = 0; i < posts.size(); i++) {
                            BasePosts post = posts.get(i);
                            if (post.getPostid() == postId) {
                                pos = i;
                                break;
                            }
                        }
                        if (pos >= 0) {
                            posts.remove(pos);
                            adapter.setPosts(posts);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 1026:
                LogUtils.d(TAG, "handleUIEvent --- msg.obj=" + (Integer) msg.obj);
                Bundle bundle = msg.getData();
                int idType = bundle.getInt(
                        "handler_key_id_type", 0);
                int msgType = bundle.getInt(
                        "handler_key_msg_type", 0);
                // Responses for another topic or another message type are skipped, leaving the
                // loading and list state as they were.
                if (idType == topicId && msgType == pageSize) {
                    hideLoading();

                    List topicMyPostsList = postsManager.getTopicHotMyPosts();  // 获取话题下的我的长文数据
                    adapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
                    // A non-null list replaces the adapter contents whole rather than being
                    // appended. A null list undoes the increment made in onLoadMore, so index 3
                    // goes back to 2.
                    if (topicMyPostsList != null) {
                        Log.d(TAG, "handleUIEvent, topicMyPostsList.size()="
                                + topicMyPostsList.size());
                        if (adapter != null) {
                            List<BasePosts> posts = new ArrayList<>();
                            posts.addAll(topicMyPostsList);
                            adapter.setPosts(posts);
                            adapter.notifyDataSetChanged();
                        }
                    } else {
                        pageIndex--;    // 获取失败，撤销
                    }

                    // 停止刷新控件
                    boolean isRefresh = bundle.getBoolean(
                            "handler_key_refresh", false);
                    // Refresh responses stamp lastRefreshTime and stop the header, passing true
                    // only when the bundle marks success. Load-more responses stop the footer and,
                    // when marked last, turn load-more off and set noMoreData.
                    if (isRefresh) {
                        lastRefreshTime = TimeUtils.getCurrentTime();
                        boolean isSuccess = bundle.getBoolean(
                                "handler_key_success", false);
                        if (isSuccess) {
                            listView.stopRefresh(true);// 停止刷新成功并更新了界面
                        } else {
                            listView.stopRefresh();// 说明已停止刷新，但没有更新数据
                        }
                    } else {// 加载更多
                        listView.stopLoadMore();
                        boolean isLast = bundle.getBoolean(
                                "handler_key_last", false);
                        if (isLast) {
                            listView.setPullLoadEnable(false);
                            noMoreData = true;
                        }
                    }
                    // Load-more is turned back on after any non-empty result unless the last page
                    // was reached; an empty or null result leaves it unchanged.
                    if (topicMyPostsList != null && !topicMyPostsList.isEmpty()
                            && !noMoreData) {
                        listView.setPullLoadEnable(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh(XListView v) {
        // Going back to page 0 and clearing noMoreData lets the next non-empty response enable
        // load-more again.
        pageIndex = 0;
        noMoreData = false;
        postsManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH, pageIndex, pageSize);
    }

    @Override
    public void onLoadMore(XListView v) {
        // Increments before requesting; handleUIEvent decrements it again if the response list is
        // null.
        pageIndex++;
        postsManager.refreshTopicHotPosts(topicId, TopicType.TT_TRUTH, pageIndex, pageSize);
    }

    @Override
    public String getRefreshTime() {
        // Before the first refresh response, lastRefreshTime is still 0.
        return TimeUtils.formatRefreshTime(lastRefreshTime);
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

    @Override
    public void onDestroy() {
        // Removed before super.onDestroy so the session manager stops delivering 1012 and 1026
        // events to this activity.
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1012,
                        this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1026, this);
        super.onDestroy();
    }
}
