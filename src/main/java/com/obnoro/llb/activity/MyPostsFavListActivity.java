/*
 * Shows the user's favourited posts as a paged list and keeps it in step with events raised
 * elsewhere in the app. initData shows the loading view and calls loadPosts, which sends
 * PostRequests.getFavList with lastRid as the cursor. The callback parses the response, converts
 * each PostDetail into NormalPosts and always posts MSG_POSTS_LOADED to uiHandler. The handler
 * appends the posts, sets up the empty view and installs the retry click. UI events 1036 and 1121,
 * registered in onCreate and removed in onDestroy, update or remove posts matched by post id. A
 * scroll listener stops a video that has left the screen and pauses Fresco image loading during
 * fast scrolls.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PostsListAdapter2;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostsGetFavListResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.video.VideoPlayerManager;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class MyPostsFavListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    /**
     * Tag for the message the response callbacks send to uiHandler. arg2 carries the success flag
     * and obj carries the converted posts.
     */
    private static final int MSG_POSTS_LOADED = 10001;

    private static final String TAG = MyPostsListActivity.class.getSimpleName();
    private Context mContext;
    private SecondNavigationTitleView titleView;

    private XListView listView;
    private PostsListAdapter2 adapter;
    private RefreshView emptyView;
    private RefreshView loadingView;

    /**
     * Cursor for paging: the rid of the last post on the previous page, or 0 for the first page.
     */
    private int lastRid = 0;
    private int pageCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_posts_list);
        mContext = this;

        initView();
        initData();

        //注册消息监听
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1036, this);
        // These registrations must be matched by the removeUiListener calls in onDestroy, or the
        // session manager keeps sending events to a destroyed activity.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1121, this);

        MobclickAgent.onEvent(mContext, "20060");
        LogUtils.v("pao_stat", TAG + " report 20060");
    }

    private void initView() {

        titleView = (SecondNavigationTitleView)findViewById(R.id.navigation_view);
        titleView.setTitle(mContext.getResources().getString(R.string.my_favpst_list_title));
        titleView.hideRightButton();
        titleView.setActivityContext(MyPostsFavListActivity.this);

        adapter = new PostsListAdapter2(mContext);
        listView = (XListView)findViewById(R.id.content_list);
        listView.setDivider(null);
        listView.setXListViewListener(this);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView listView, int scrollState) {
                //如果手指松开
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    //正在播放的视频已滑出可见区域时停止播放
                    int currentPosition = VideoPlayerManager.getInstance().getmCurrentVideoPosition();
                    // -1 means no video is playing. Header rows are subtracted so that list
                    // positions line up with the adapter position of the video. For example, with
                    // 1 header, first visible 3 and the video at position 1, the check is 1 < 2,
                    // so playback stops.
                    if(currentPosition != -1){
                        //当前的视频item在第一个可见item之前或者在最后一个可见item之后
                        if(currentPosition < MyPostsFavListActivity.this.listView.getFirstVisiblePosition()-MyPostsFavListActivity.this.listView.getHeaderViewsCount() || currentPosition > MyPostsFavListActivity.this.listView.getLastVisiblePosition()-MyPostsFavListActivity.this.listView.getHeaderViewsCount()){
                            VideoPlayerUtil.stopPlayback();
                        }
                    }
                    //如果图片是暂停的，松开就resume

                    if(Fresco.getImagePipeline().isPaused()){
                        // Once the finger lifts and scrolling stops, paused image loading always
                        // resumes.
                        Fresco.getImagePipeline().resume();
                    }
                }
            }

            // These two fields keep their values across onScroll calls, so the speed can be
            // measured between changes of the first visible row.
            private int lastFirstVisibleItem = -1;
            private long lastScrollTime = 0;
            @Override
            public void onScroll(AbsListView listView, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                //根据滑动速度暂停或者开启fresco动画
                if(lastFirstVisibleItem != firstVisibleItem){
                    //当前系统时间
                    long nowScrollTime = System.currentTimeMillis();
                    //计算帧率 每1000毫秒的帧数
                    double framesPerSecond = ( (double) 1 / (nowScrollTime - lastScrollTime) * 1000 );

                    // The rate is 1000 divided by the milliseconds since the last change of the
                    // first visible row. 100 ms gives 10 and pauses loading, while 300 ms gives
                    // about 3.3 and resumes it. On the first change lastScrollTime is 0, so the
                    // rate is near zero and loading resumes. Two changes in the same millisecond
                    // give Infinity, which pauses loading.
                    lastFirstVisibleItem = firstVisibleItem;
                    lastScrollTime = nowScrollTime;

                    //大于5帧就暂停
                    if(framesPerSecond > 5){
                        Fresco.getImagePipeline().pause();
                    }else{
                        //小于5帧，如果是暂停，需要开启
                        if(Fresco.getImagePipeline().isPaused()){
                            Fresco.getImagePipeline().resume();
                        }
                    }
                }
            }
        });

        emptyView = (RefreshView)findViewById(R.id.public_postslist_empty_layout);
        loadingView = (RefreshView)findViewById(R.id.loading_all);
    }

    /**
     * The click listener is attached only while the empty view is showing the network-disconnect
     * state. Tapping retry hides it and reruns initData, which resets lastRid and loads the first
     * page again.
     */
    private void setupRetryClick() {
        //设置点击无网提示的重试按钮，隐藏“无网的”界面
        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView) {
            if (((RefreshView)listView.getEmptyView()).isNetworkDisconnectVisible()) {
                //设置重试响应事件
                ((RefreshView)listView.getEmptyView()).getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        emptyView.setVisibility(View.GONE);
                        initData();
                    }
                });
            }
        }
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    private void hideLoading() {
        loadingView.setVisibility(View.GONE);
        loadingView.hideAll();
    }

    private void showList() {
        if (listView != null && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void hideList() {
        if (listView != null && listView.getVisibility() != View.GONE) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Shows loading and hides the list until uiHandler receives the first result.
     */
    private void initData() {
        showLoading();
        hideList();
        loadPosts(true);    //初始化数据
    }

    private void loadPosts(boolean isInit) {
        if (isInit) {
            // Only a fresh load restarts from the first page. Load-more keeps the lastRid set by
            // the previous response.
            lastRid = 0;

        }
        PostRequests.getFavList(mContext, createPostsCallback(), lastRid);     //加载帖子列表
    }

    private DataCallback createPostsCallback() {
        return new DataCallback() {
            @Override
            public void onDataReceived(byte[] data) {
                LogUtils.d(TAG, "getPostsListReqCallBack.textLoaded ");
                if (listView != null) {
                    listView.stopRefresh();        //停止刷新
                }
                boolean isLast = false;
                boolean status = false;
                List<NormalPosts> objectList = new ArrayList<NormalPosts>();
                List<PostDetail> postsDetailList = new ArrayList<PostDetail>();    //帖子详情
                try {
                    Wire wire = new Wire();
                    Response responsePackage = wire.parseFrom(data, Response.class);
                    // The boolean result is not used here. Whether the body is parsed depends on
                    // the head's ret code checked below.
                    LoginStateChecker.isLoginStateValid(mContext, responsePackage);

                    Response.ResponseHead responseHead = responsePackage.head;
                    LogUtils.d("pao_protocal", "getPostsListReqCallBack : responseHead = " + responseHead);

                    if (responseHead != null) {
                        // The body is parsed only when ret matches the success code. Any other
                        // code leaves status false, so the handler shows the network-disconnect
                        // empty state.
                        if (responseHead.ret.intValue() == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                            PostsGetFavListResp responseBody = wire.parseFrom(responsePackage.body.toByteArray(), PostsGetFavListResp.class);

                            LogUtils.d("pao_protocal", "getPostsListReqCallBack : responseBody= " + responseBody);

                            if (responseBody != null) {
                                status = true;
                                isLast = responseBody.islast == 1 ? true : false;
                                postsDetailList.clear();
                                postsDetailList.addAll(responseBody.posts);    //复制列表

                                if (postsDetailList != null && postsDetailList.size() != 0) {//转换帖子数据
                                    PostsRequest request = new PostsRequest(mContext);
                                    for (int i = 0; i < postsDetailList.size(); i++) {
                                        objectList.add(request.convertPostDetail(postsDetailList.get(i)));
                                    }

                                    if(objectList != null){
                                        LogUtils.d(TAG, "textLoaded --- normalPostsList.size() = " + objectList.size());
                                    }
                                } else {
                                    LogUtils.w(TAG, "postsDetailList is empty.");
                                }

                                // lastRid moves to the last post's rid only when more pages exist.
                                // On the final page it keeps its previous value.
                                if(!isLast && postsDetailList != null && postsDetailList.size() > 0){
                                    //获取最后一个item,获取rid
                                    PostDetail tail = postsDetailList.get(postsDetailList.size() - 1);
                                    lastRid = tail.rid;
                                }

                            } else {
                                LogUtils.d(TAG, "getPostsListReqCallBack: responseBody is null or empty.");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // This block runs even after an exception, so the handler always receives
                    // exactly one message per response. In that message obj is the posts converted
                    // so far, which may be an empty list.
                    if (listView != null) {
                        listView.setPullLoadEnable(isLast ? false : true);
                    }
                    Message msg = new Message();
                    msg.what = MSG_POSTS_LOADED;
                    msg.arg2 = status ? 1 : 0;
                    msg.obj = objectList;
                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void onError(String str) {
                LogUtils.d(TAG, "getPostsListReqCallBack.onError str=" + str);
                if (listView != null) {
                    listView.stopRefresh();    //停止刷新
                }

                // A failed request reaches the handler as status 0 with no posts, which leads to
                // the network-disconnect empty view.
                Message msg = new Message();
                msg.what = MSG_POSTS_LOADED;
                msg.arg2 = 0;
                msg.obj = null;
                uiHandler.sendMessage(msg);
            }
        };
    }

    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_POSTS_LOADED:
                    List<NormalPosts> postsDetailList = new ArrayList<NormalPosts>();
                    int status = msg.arg2;

                    // A null obj leaves an empty list, so addPosts is always given a non-null
                    // list.
                    if (msg.obj != null) {
                        postsDetailList = (List<NormalPosts>)msg.obj;
                    }
                    adapter.addPosts(postsDetailList);
                    adapter.notifyDataSetChanged();
                    updateEmptyView(status);

                    // Load-more is turned off when the adapter has no posts, even if the last
                    // response was not marked as the last page.
                    if (adapter.isEmpty()) {//没有数据的时候禁用加载更多
                        listView.setPullLoadEnable(false);
                    }

                    hideLoading();
                    showList();
                    // This must run after updateEmptyView has installed emptyView, because it
                    // reads the list's empty view to decide whether to attach the retry click.
                    setupRetryClick();
                    break;
            }
        }
    };

    /**
     * Status 0 selects the network-disconnect look and status 1 the empty look. The view is then
     * set to GONE and given to the list as its empty view, and the list shows it only while the
     * adapter has no rows. The favourites icon and text are applied each time.
     */
    private void updateEmptyView(int status) {//(status == 0) : 刷新返回失败 (status == 1) : 刷新返回成功
        if (status == 0) {//刷新失败没有数据显示，无网络界面
            emptyView.showNetworkDisconnect();
        } else if (status == 1) {//刷新返回成功，且没有数据时，显示空界面
            emptyView.showEmpty();
        }
        emptyView.setVisibility(View.GONE);
        // 集合数据为空，则提示暂时无数据
        listView.setEmptyView(emptyView);

        if (listView.getEmptyView() != null && listView.getEmptyView() instanceof RefreshView){
            ((RefreshView)listView.getEmptyView()).setEmptyIcon(R.drawable.ic_empty_fav);
            ((RefreshView)listView.getEmptyView()).setEmptyText(getString(R.string.empty_collect_hint));
        }
    }

    @Override
    public void onDestroy() {
        // Removes the listeners registered in onCreate before the activity is torn down.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1036, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1121, this);
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        switch (msg.what) {
            // When arg1 is 0, the first post with the same post id is removed. When arg1 is 1, its
            // reply count, up count and up flag are copied from the event's post and the list is
            // redrawn. Any other arg1 value changes nothing.
            case 1036:
                if(msg.obj != null && msg.obj instanceof NormalPosts){
                    NormalPosts pData = (NormalPosts) msg.obj;
                    List<BasePosts> postsList = adapter.getPosts();
                    BasePosts currentPosts = null;
                    if(postsList != null){
                        for(BasePosts item : postsList){
                            if(item instanceof NormalPosts && ((NormalPosts) item).getPostid() == pData.getPostid()){
                                if(msg.arg1 == 0){
                                    currentPosts = item;
                                    break;//终止循环
                                }else if(msg.arg1 == 1){
                                    NormalPosts cpData = (NormalPosts) item;
                                    cpData.setReplyNum(pData.getReplyNum());
                                    cpData.setUpNum(pData.getUpNum());
                                    cpData.setUp(pData.isUp());
                                    adapter.notifyDataSetChanged();
                                    break;//终止循环
                                }
                            }
                        }
                    }
                    if(currentPosts != null){
                        // The removal happens after the loop so the list is not changed while it
                        // is being iterated, which would throw ConcurrentModificationException.
                        postsList.remove(currentPosts);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            // Removes the first post whose post id matches the event's post and redraws the list.
            case 1121:
                if(msg.obj != null && msg.obj instanceof NormalPosts){
                    NormalPosts currentPosts = (NormalPosts) msg.obj;
                    List<BasePosts> postsList = adapter.getPosts();
                    BasePosts toDel = null;
                    if(postsList != null){
                        for(BasePosts del : postsList){
                            if(del instanceof NormalPosts && ((NormalPosts) del).getPostid() == currentPosts.getPostid()){
                                toDel = del;
                                break;
                            }
                        }
                    }
                    if(toDel != null){
                        postsList.remove(toDel);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
            default: // 其它消息不关心
                break;
        }
    }

    @Override
    public void onRefresh(XListView listView) {
    }

    @Override
    public void onLoadMore(XListView listView) {
        // Requests the next page starting after lastRid, which the previous successful response
        // set.
        loadPosts(false);
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any playing video stops when the activity leaves the foreground.
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    public void onBackPressed() {
        // handleBackPressed returns true while a video is full screen. In that case the back press
        // only leaves full screen and the activity stays open.
        boolean isFullScreen = VideoPlayerUtil.handleBackPressed();
        if(!isFullScreen){
            super.onBackPressed();
        }
    }

}
