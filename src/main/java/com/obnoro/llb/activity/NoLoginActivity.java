/*
 * Shows a visitor a list of recommended posts, fetched one page at a time through PostRequests.
 * onCreate builds the list, starts the first request and registers for UI events 1036, 1114 and
 * 1129. The request callback appends each page to the shared posts list and sends message 1129 to
 * the main handler. handleUIEvent answers 1129 by binding posts to the adapter and switching
 * between the loading, list and empty views. Pull-to-load is turned on only by a response that is
 * not the last page, and loadCount stops paging after two handled responses. Fast scrolling pauses
 * Fresco image loading, and a video scrolled out of view is stopped.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsListAdapter3;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostsGetListResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class NoLoginActivity extends BaseFragment implements UIEventListener, XListView.XListViewListener {
    private static final String TAG = NoLoginActivity.class.getSimpleName();

    /**
     * Post time of the final post in the latest non-empty page; the callback writes it only when
     * positive.
     */
    private int lastPostTime = 0;
    /**
     * Passed unchanged as the last argument of every post list request.
     */
    private int pageType = 0;

    private XListView postsList;
    private int unusedCount = 0;
    private PostsListAdapter3 postsAdapter;
    private Context mContext;
    /**
     * Posts gathered across all responses; each response appends to it, and handleUIEvent rebinds
     * the adapter to it.
     */
    List<NormalPosts> posts = new ArrayList<NormalPosts>();
    private RefreshView loadingView;
    private RefreshView emptyView;
    /**
     * Count of 1129 messages handled, failures included; onLoadMore fetches only while this is at
     * most 1.
     */
    private int loadCount = 0;
    //减少scroll快速滑动时的卡顿
    private int lastFirstVisible = -1;
    /**
     * Time in milliseconds of the last change of lastFirstVisible; starting at 0 makes the first
     * measured speed close to zero.
     */
    private long lastScrollTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_login);
        mContext = getActivity();
        initViews2();
        initData();

        // Each registration must be undone in onDestroy; 1036 reaches handleUIEvent but matches no
        // case there.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1114, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1129, this);

        MobclickAgent.onEvent(mContext, "20029");
    }

    /**
     * Pull-to-refresh and pull-to-load both start off; only a non-last page in onDataReceived
     * turns load-more on.
     */
    private void initViews2() {
        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView =  (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        postsList = (XListView)findViewById(R.id.noLogin_xlist);
        postsAdapter = new PostsListAdapter3(mContext);
        postsList.setDivider(null);
        postsList.setXListViewListener(this);
        postsList.setPullLoadEnable(false);
        postsList.setPullRefreshEnable(false);
        postsList.setAdapter(postsAdapter);
        postsList.setOnScrollListener(new AbsListView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // List positions include header rows, so the header count is subtracted to compare
                // with the video's adapter position. Example: first visible 3 with one header
                // gives 2, so a video at position 1 is above the screen and is stopped.
                if (scrollState == SCROLL_STATE_IDLE) {
                    int currentPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                    if(currentPosition != -1 &&
                            (currentPosition < (postsList.getFirstVisiblePosition() - postsList.getHeaderViewsCount())
                                    || currentPosition  > postsList.getLastVisiblePosition() - postsList.getHeaderViewsCount())) {
                        //当前播放位置已经不在当前显示区域
                        VideoPlayerUtil.stopPlayback();
                    }
                    // Restores image loading that fast scrolling paused, once the list comes to
                    // rest.
                    if(Fresco.getImagePipeline().isPaused()){
                        Fresco.getImagePipeline().resume();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Speed is measured only when the first visible row changes, as rows per second
                // from the gap since the previous change.
                if (lastFirstVisible != firstVisibleItem) {
                    long now = System.currentTimeMillis();
                    // Example: rows changing 150 ms apart give 1000/150 ≈ 6.7, above 5, so loading
                    // pauses; 250 ms apart give 4, so it resumes. A zero gap gives Infinity and
                    // pauses.
                    double speed = (double)1 / (double)(now - lastScrollTime)  * 1000;
                    lastFirstVisible = firstVisibleItem;
                    lastScrollTime = now;
                    if(speed > 5.0) { //每秒滑过超过5项时暂停图片加载
                        Fresco.getImagePipeline().pause();
                    } else if(Fresco.getImagePipeline().isPaused()){
                        Fresco.getImagePipeline().resume();
                    }
                }
            }
        });
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData() {

    }

    /**
     * Also used by the retry click, so a retry always restarts from the first page.
     */
    private void initData () {
        showLoading();
        hidePostsList();
        loadPosts(true);
    }



    /**
     * forceLoad asks for the first page with rid 0. Otherwise the rid of the last loaded post is
     * the paging cursor; with no posts loaded the first page is asked for.
     */
    private void loadPosts(boolean forceLoad) {
        int rid = (forceLoad || posts.isEmpty()) ? 0 : posts.get(posts.size()-1).getRid();

        PostRequests.getPostListByTime(mContext, createPostsCallback(), PostGetType.PGT_RECOMMAND, 0, rid, 0, pageType);
    }

    /**
     * Both outcomes end by sending message 1129 to the main handler, the same code handleUIEvent
     * acts on.
     */
    private LoginStateChecker.DataCallback createPostsCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                // Ends the footer's loading state whether or not the request worked.
                if (postsList != null) {
                    postsList.stopLoadMore();
                }
                Message msg_getPostsList = PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1129);
                // arg2 stays at its default 0, so handleUIEvent shows the network-disconnect view.
                msg_getPostsList.obj = null;
                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg_getPostsList);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Stays false unless a successful response has islast == 1, so a failed parse
                // leaves load-more on.
                boolean last = false;
                if (postsList != null) {
                    postsList.stopLoadMore();
                }

                List<NormalPosts> tmpposts = new ArrayList<>();
                // Shadows the field; ends up holding the time of the final post in this page.
                int lastPostTime = 0;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    Response.ResponseHead head = response.head;
                    // Only a success code gets its body parsed; any other code leaves tmpposts
                    // empty.
                    if(head != null && head.ret == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                        //成功
                        PostsGetListResp postsResp = wire.parseFrom(response.body.toByteArray(), PostsGetListResp.class);
                        if(postsResp != null) {
                            last = postsResp.islast == 1;
                            List<PostDetail> postDetails = postsResp.posts;
                            if(postDetails != null) {
                                final int length = postDetails.size();
                                if(length != 0) {
                                    PostsRequest postsRequest = new PostsRequest(mContext);

                                    for (int i = 0; i < length; i++) {
                                        NormalPosts post = postsRequest.convertPostDetail(postDetails.get(i));
                                        tmpposts.add(post);
                                        lastPostTime = post.getPostTime();
                                    }
                                }
                            }

                            if (lastPostTime > 0) {
                                NoLoginActivity.this.lastPostTime = lastPostTime;
                            }
                        }
                    }
                } catch(Exception e) {
                    // Parse errors are only logged; the finally block still reports to the UI.
                    e.printStackTrace();
                } finally {
                    if(postsList != null) {
                        // Runs on success and on failure alike.
                        postsList.setPullLoadEnable(last ? false : true);
                    }

                    Message msg_getPostsList = PaoMoApplication.getInstance().getMainHandler()
                            .obtainMessage(1129);
                    // Posts converted before an exception are still appended. The message leaves
                    // arg2 at 0, so handleUIEvent reads errCode 0.
                    posts.addAll(tmpposts);
                    msg_getPostsList.obj = posts;
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg_getPostsList);
                }
            }
        };
    }

    /**
     * Only when the empty view is a RefreshView showing the disconnect state does a tap on it hide
     * the empty view and rerun initData.
     */
    private void setRetryListener () {
        if(postsList.getEmptyView() != null && postsList.getEmptyView() instanceof RefreshView
                && ((RefreshView)postsList.getEmptyView()).isNetworkDisconnectVisible()) {
            ((RefreshView)postsList.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    emptyView.setVisibility(View.GONE);
                    initData();
                }
            });
        }
    }

    /**
     * errCode 0 picks the disconnect state and 1 the empty state with a publish button; other
     * values keep the current state.
     */
    private void showEmptyState(int errCode) {
        if (errCode == 0) {
            emptyView.showNetworkDisconnect();
        } else if (errCode == 1) {
            emptyView.showEmpty();
            emptyView.setEmptyBtnText(getString(R.string.go_to_publish_post));
        }
        // AdapterView.setEmptyView below makes it visible again when the adapter is empty.
        emptyView.setVisibility(View.GONE);

        postsList.setEmptyView(emptyView);
        if(postsList.getEmptyView() != null && postsList.getEmptyView() instanceof RefreshView) {
            ((RefreshView)postsList.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_post);
            ((RefreshView)postsList.getEmptyView()).setEmptyText(getString(R.string.empty_mypost_hint));
            ((RefreshView)postsList.getEmptyView()).setEmptyBtnClick(1);
        }
    }

    @Override
    public void onRefresh(XListView view) {
    }

    @Override
    public void onLoadMore(XListView view) {
        // Together with the check in handleUIEvent, this allows one page beyond the first.
        if (loadCount <= 1) {
            loadPosts(false);
        }
    }

    @Override
    public String getRefreshTime () {
        return null;
    }

    @Override
    public void initListeners() {

    }

    /**
     * The layout is set by setContentView in onCreate instead.
     */
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            case 1129: {
                // Both messages this class sends leave arg2 at 0.
                int errCode = msg.arg2;
                loadCount++;
                if(loadCount == 2) { //之后不再上拉分页加载
                    postsList.setPullLoadEnable(false);
                }

                // Binds the posts field, not msg.obj; the callback has already appended the new
                // page to it.
                postsAdapter.setPosts(posts);
                postsAdapter.notifyDataSetChanged();
                showEmptyState(errCode);
                if(postsAdapter.isEmpty()) {
                    postsList.setEmptyState(true);
                }
                hideLoading();
                showPostsList();
                setRetryListener();
                break;
            }
            case 1114:
                getActivity().finish();
                break;
            default:
                break;
        }
    }

    /**
     * Acts only on a change to VISIBLE, so repeated calls do nothing.
     */
    private void showLoading() {
        if(loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        }
    }

    private void hideLoading() {
        if(loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
            loadingView.hideAll();
        }
    }

    @Override
    public void dispatchVisibility(boolean userVisible) {

    }

    private void showPostsList() {
        if(postsList != null && postsList.getVisibility() != View.VISIBLE) {
            postsList.setVisibility(View.VISIBLE);
        }
    }

    private void hidePostsList() {
        if(postsList != null && postsList.getVisibility() != View.GONE) {
            postsList.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any playing video when the fragment leaves the foreground.
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    public void onDestroy() {
        // Removes the same three codes registered in onCreate.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1114, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1129, this);

        super.onDestroy();
        if(posts != null) {
            posts.clear();
        }
    }

    @Override
    protected void onUserVisible() {

    }
}
