/*
 * Shows a paged list of one dare-type topic's posts, as returned by
 * PostsManager.getTopicHotMyPosts, with pull-to-refresh and pull-to-load. onCreate reads the topic
 * id, registers for UI events 1012 and 1026, and requests page 0. Every request goes through
 * refreshTopicHotPosts, and its answer arrives later as event 1026, which replaces the adapter's
 * contents and ends the refresh or load-more. onRefresh sets the page back to 0 and onLoadMore
 * advances it before sending the same request. Event 1012 drops a deleted post from the list, and
 * onDestroy removes both listeners.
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
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题挑战中我的妙贴列表页面
 */
public class TopicAdventureMyPostsListActivity  extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    private final static  String TAG = TopicAdventureMyPostsListActivity.class.getSimpleName();
    private Context mContext;
    private SecondNavigationTitleView mTitleView;
    private LoadingView mLoadingView;
    private XListView mXListView;
    private NormalPostsAdapter mTopicMyPostsAdapter;
    private PostsManager mPostsManager = PostsManager.getInstance();
    /**
     * Stays 0 when the intent carries no topic id; each 1026 reply is applied only if its topic id
     * equals this value.
     */
    private int mCurrentTopicId = 0;
    /**
     * Page number sent with each request: 0 on create and on refresh, raised by one per load-more,
     * and lowered by one when a reply brings a null list.
     */
    private int mPageIndex = 0;
    /**
     * Sent as the last request argument and compared with the reply's "handler_key_msg_type", so
     * replies of another type leave this list untouched.
     */
    private int mRequestType = 1;
    /**
     * Set only when a refresh reply arrives; until then getRefreshTime formats 0.
     */
    private long mLastRefreshTime;
    /**
     * Once the server reports the last page, this stays true until the next refresh so later
     * non-empty pages cannot turn pull-to-load back on.
     */
    private boolean mLastPageReached = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_adventure_my_posts);
        mContext = this;
        mTitleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        mTitleView.setTitle(getResources().getString(R.string.topic_adventure_my_posts));
        mTitleView.hideRightButton();
        mTitleView.setActivityContext(this);
        mLoadingView = (LoadingView) findViewById(R.id.loading);
        showLoading();
        mXListView = (XListView) findViewById(R.id.content_list);
        mXListView.setDivider(null);
        // Stays off until a reply brings a non-empty list.
        mXListView.setPullLoadEnable(false); //加载更多
        mXListView.setPullRefreshEnable(true); //下啦刷新
        mXListView.setXListViewListener(this);
        View emptyView = findViewById(R.id.public_postslist_empty_layout);
        mXListView.setEmptyView(emptyView);
        mTopicMyPostsAdapter = new NormalPostsAdapter(mContext);
        mTopicMyPostsAdapter.setStatPageSource("20018");
        mTopicMyPostsAdapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
        mXListView.setAdapter(mTopicMyPostsAdapter);
        mXListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.d(TAG, "onItemClick --- arg2 = " + position);
                mTopicMyPostsAdapter.onStatusChanged(position, "" + id);
                //考虑到有头布局，这里的position要减1
                if (position < 1) {
                    return;
                }

                //转场到详情页
                Intent intent = new Intent(mContext, PostsDetailActivity.class);
                intent.putExtra("intent_extra_posts_data",
                        (NormalPosts)mTopicMyPostsAdapter.getItem(position - 1));
                intent.putExtra("intent_stat_page_source_scene", "20018");
                intent.putExtra("intent_extra_posts_source", GetPostSource.GPS_TOPIC.getValue());
                mContext.startActivity(intent);
            }
        });

        // Both listeners are in place before the first request, which is sent at the end of
        // onCreate.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1012, this); //妙贴删除更新
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1026, this); //话题妙贴更新
        Intent intent = getIntent();
        if (null != intent && intent.hasExtra("intent_extra_topic_id")) {
            mCurrentTopicId = intent.getIntExtra("intent_extra_topic_id", 0);
        }
        LogUtils.d(TAG, "onCreate ----- mCurrentTopicId = " + mCurrentTopicId);

        // Page 0 with type TT_DARE; the answer comes back through the 1026 case of handleUIEvent.
        mPageIndex = 0;
        mPostsManager.refreshTopicHotPosts(mCurrentTopicId, TopicType.TT_DARE, mPageIndex, mRequestType);
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.what=" + msg.what + ", msg.arg1=" + msg.arg1 + ", msg.arg2=" + msg.arg2);
        switch (msg.what) {
            case 1012:
                // arg1 holds the id of the deleted post; values of 0 or less are ignored.
                int deletedPostsId = msg.arg1;
                if (deletedPostsId > 0) {
                    // The adapter's posts are copied, the first post with a matching id is removed
                    // from the copy, and the copy is handed back with setPosts. When no id
                    // matches, nothing changes and no redraw happens.
                    List<BasePosts> postsList = new ArrayList<>();
                    postsList.addAll(mTopicMyPostsAdapter.getPosts());
                    if (null != postsList && postsList.size() > 0) {
                        int delPos = -1;
                        for (int pos = 0; pos < postsList.size(); pos++) {
                            BasePosts postData = postsList.get(pos);
                            if (postData.getPostid() == deletedPostsId) {
                                //找到已删除的妙贴
                                delPos = pos;
                                break;
                            }
                        }
                        if (delPos >= 0) {
                            postsList.remove(delPos);
                            mTopicMyPostsAdapter.setPosts(postsList);
                            //刷新页面
                            mTopicMyPostsAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case 1026:
                LogUtils.d(TAG, "handleUIEvent --- msg.obj=" + (Integer)msg.obj);
                Bundle bundle = msg.getData();
                // A bundle without this key reads as 0, which matches when no topic id came with
                // the intent.
                int topicId = bundle.getInt("handler_key_id_type", 0);
                if (topicId == mCurrentTopicId) {
                    int topicType = bundle.getInt("handler_key_msg_type", 0);
                    if (topicType ==  mRequestType) {
                        hideLoading();
                        // The adapter gets a fresh copy of the manager's whole list through
                        // setPosts, replacing what it showed rather than appending to it.
                        List<NormalPosts> topicMyPostsList = mPostsManager.getTopicHotMyPosts();
                        mTopicMyPostsAdapter.setPostsSource(GetPostSource.GPS_TOPIC.getValue());
                        if (null != topicMyPostsList) {
                            Log.d(TAG, "handleUIEvent, topicMyPostsList.size()=" + topicMyPostsList.size());
                            if (null != mTopicMyPostsAdapter) {
                                List<BasePosts> bpList = new ArrayList<>();
                                bpList.addAll(topicMyPostsList);
                                mTopicMyPostsAdapter.setPosts(bpList);
                                mTopicMyPostsAdapter.notifyDataSetChanged();
                            }
                        } else {
                            // Example: a load-more raised the index to 2 and the reply has no
                            // list, so it goes back to 1 and the next load-more asks for page 2
                            // again.
                            mPageIndex--;
                        }

                        // A refresh reply stamps the refresh time and clears the last-page latch
                        // before stopping the refresh with the reply's success flag.
                        if (bundle.getBoolean("handler_key_refresh", false)) {
                            mLastRefreshTime = TimeUtils.getCurrentTime();
                            mLastPageReached = false;
                            if (bundle.getBoolean("handler_key_success", false)) {
                                mXListView.stopRefresh(true);
                            } else {
                                mXListView.stopRefresh(false);
                            }
                        } else {
                            mXListView.stopLoadMore();
                            // On a load-more reply marked as last, loading more is switched off
                            // and stays latched off until the next refresh reply.
                            if (bundle.getBoolean("handler_key_last", false)) {
                                mXListView.setPullLoadEnable(false);
                                mLastPageReached = true;
                            }
                        }

                        // Loading more is re-enabled only for a non-empty list while no last page
                        // has been seen since the latest refresh; an empty or null list leaves the
                        // current setting. Example: page 3 is marked last, so it turns off, and a
                        // later refresh reply with 20 posts turns it back on.
                        if (null != topicMyPostsList && !topicMyPostsList.isEmpty() && !mLastPageReached) {
                            mXListView.setPullLoadEnable(true);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onRefresh(XListView list) {
        // 下拉
        mPageIndex = 0;
        // The reply is treated as a refresh or a load-more by its "handler_key_refresh" flag, not
        // by this index.
        mPostsManager.refreshTopicHotPosts(mCurrentTopicId, TopicType.TT_DARE, mPageIndex, mRequestType);
    }

    @Override
    public void onLoadMore(XListView list) {
        // 上拉
        ++mPageIndex;
        // Advanced before the request is sent; handleUIEvent lowers it again if the reply has no
        // list.
        mPostsManager.refreshTopicHotPosts(mCurrentTopicId, TopicType.TT_DARE, mPageIndex, mRequestType);
    }

    /**
     * 获得刷新时间
     */
    @Override
    public String getRefreshTime() {
        // Feeds the refresh-time text that XListView asks for, based on the time of the latest
        // refresh reply.
        return TimeUtils.formatRefreshTime(mLastRefreshTime);
    }

    private void showLoading() {
        if (mLoadingView.getVisibility() != View.VISIBLE) {
            mLoadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (mLoadingView.getVisibility() != View.GONE) {
            mLoadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        // Mirrors the two registrations in onCreate and runs before the base class teardown.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1012, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1026, this);
        super.onDestroy();
    }
}
