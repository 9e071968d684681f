/*
 * Lists the users who upvoted one post, with the post type and id taken from the launching intent
 * (defaults 1 and 0). loadPraiseList calls PostRequests.getPostUpUsers with a cursor, the upTime
 * of the last entry in praiseList, or 0 when the list is empty, so each load-more continues after
 * the last row held. The response goes to a PraiseCallback, and sendUpdateMessage posts
 * MSG_UPDATE_LIST to the handler with the end-of-list and success flags packed into arg1 and arg2.
 * onNewIntent switches to another post by clearing praiseList and loading again from cursor 0.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.squareup.wire2.Message;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PraiseListAdapter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.net.PostRequests;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PraiseListActivity extends BaseActivity implements XListView.XListViewListener {
    static final String TAG = PraiseListActivity.class.getSimpleName();

    XListView listView;
    PraiseListAdapter adapter;
    LoadingView loadingView;
    RemindMessageView remindView;

    Context context;

    /**
     * What-code for the list-update message built in sendUpdateMessage.
     */
    private static final int MSG_UPDATE_LIST = 1024;
    // DATA
    private int postType = 1;
    private int postId = 0;
    private boolean isLoadingMore = false;
    /**
     * Its last element supplies the paging cursor, so it must stay ordered as loaded.
     */
    List<PraiseInfo> praiseList = new ArrayList<PraiseInfo>();

    Handler handler = new PraiseHandler(this);
    private SecondNavigationTitleView titleView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        setContentView(R.layout.activity_praise_list);

        Intent intent = getIntent();
        // Missing extras fall back to type 1 and id 0.
        postType = intent.getIntExtra("intent_extra_posts_type", 1);
        postId = intent.getIntExtra("intent_extra_posts_id", 0);

        LogUtils.d(TAG, "onCreate --- mPostType = " + postType + " mPostId = " + postId);

        initAdapter();
        initViews();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Stores the new intent so later getIntent calls return it instead of the first one.
        setIntent(intent);

        LogUtils.d(TAG, "--- onNewIntent --- ");

        postType = intent.getIntExtra("intent_extra_posts_type", 1);
        postId = intent.getIntExtra("intent_extra_posts_id", 0);

        LogUtils.d(TAG, "onNewIntent --- mPostType = " + postType + " mPostId = " + postId);

        // Clearing first makes the next request start from cursor 0 for the new post.
        praiseList.clear();
        loadPraiseList();
        showLoading();
    }

    private void initAdapter() {
        adapter = new PraiseListAdapter(this);
    }

    private void initViews() {
    	titleView=(SecondNavigationTitleView)findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.praise_list_title));
		titleView.hideRightButton();
		titleView.setActivityContext(this);
		
        loadingView = ((LoadingView) findViewById(R.id.loading_all));
        showLoading();

        remindView = (RemindMessageView) findViewById(R.id.no_found_info);
        remindView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
        listView = ((XListView) findViewById(R.id.content_list));
        listView.setDivider(null);
        listView.setPullRefreshEnable(false);
        // Paging is off at first; onLoadMore is the only path that requests further pages.
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        listView.setAdapter(adapter);

        // The first request is sent only after the adapter and the list are attached.
        loadPraiseList();
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void clickOnButtonBack(View view) {
        onBackPressed();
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
    public final void onRefresh(XListView view) {
    	
    }

    @Override
    public final void onLoadMore(XListView view) {
        // Reuses the same request; the cursor comes from the last loaded entry.
        loadPraiseList();
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    private void loadPraiseList() {
        // Cursor example: with entries whose last upTime is 1500, the request passes 1500; with no
        // entries it passes 0.
        int upTime = 0;
        if (praiseList.size() > 0) {
            upTime = praiseList.get(praiseList.size() - 1).getUpTime();
        }
        // Converts the stored int into the PostType enum through the Wire Message helper that the
        // request expects.
        PostType type = Message.enumFromInt(PostType.class, postType);

        LogUtils.d(TAG, "loadPraiseInfoList : mPostType = " + postType + " mPostId = " + postId
                + " upTime = " + upTime);
        PostRequests.getPostUpUsers(context, createLoadCallback(), type, postId, upTime);
    }

    /** 创建加载点赞列表回调对象 */
    private LoginStateChecker.DataCallback createLoadCallback() {
        // Each call returns a new callback object bound to this activity.
        return new PraiseCallback(this);
    }

    /** 通知UI线程更新点赞列表数据 */
    private void sendUpdateMessage(boolean isLast, boolean successed) {

        LogUtils.d(TAG, "sendMessageUpdatePraiseList: isLast = " + isLast + " isSucceed = " + successed);
        // Fully qualified because the imported Message is the Wire class, not android.os.Message.
        android.os.Message msg = handler.obtainMessage();
        msg.what = MSG_UPDATE_LIST;
        // Flags packed as ints: isLast true and successed false give arg1 = 1 and arg2 = 0.
        msg.arg1 = (isLast ? 1 : 0);
        msg.arg2 = (successed ? 1 : 0);
        handler.sendMessage(msg);
    }
}
