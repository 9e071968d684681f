/*
 * Lists system notices with paging. NewMessageManager owns the data: initData clears it and
 * requests the first page, and onLoadMore asks for the next one. Each result arrives back as UI
 * event 1123, which this screen listens for from onCreate until onDestroy. handleUIEvent reads
 * status flags from the event bundle to choose between messages, an empty notice and a retry view,
 * and to decide whether more pages can load. Back, from the key or the title button, opens the
 * message tab on its notice page instead of returning to the previous screen.
 */
package com.obnoro.llb.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.adapter.PostsMessageAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.PostsMessage;
import com.obnoro.llb.posts.NewMessageManager;
import com.obnoro.llb.protomodle.PostOperate;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.view.XListView;

import java.util.List;

public class SystemNoticeActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener{

    private SecondNavigationTitleView navigationTitleView;

    private XListView messageListView;

    private PostsMessageAdapter postsMessageAdapter;

    private View moreFooterView;

    private RefreshView loadingView;

    private RefreshView emptyView;

    private NewMessageManager messageManager;

    private int lastPosition = 0;

    private float lastOffset = 0;

    /**
     * Server time of the last first-page load, shown relatively by getRefreshTime.
     */
    private long lastRefreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_notice);
        initView();
        initData();
        initExtras();
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1123, this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 加载系统通知数据
     */
    private void initData() {
        messageManager = NewMessageManager.getInstance();
        // Clearing first means the request starts from an empty data set.
        messageManager.clearAllData();
        messageManager.loadNewMessage(true, PostOperate.PO_SYSTEM);
        loadingView.showLoading();
    }

    private void initView() {
        navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.title_layout);
        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);


        messageListView = (XListView) findViewById(R.id.lv_content);
        // Inflated against the list for its layout params without being attached; tapping it
        // starts a load-more.
        moreFooterView = LayoutInflater.from(this).inflate(R.layout.list_bottom_view_msg_more, messageListView, false);

        moreFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                messageListView.startLoadMore();

            }
        });

        navigationTitleView.setActivityContext(this);
        navigationTitleView.setTitle(getResources().getString(R.string.message_system_notice));
        navigationTitleView.setBackButtonVisible(false);
        navigationTitleView.setBackButtonClickEnabled(true);
        navigationTitleView.setLeftButtonClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        postsMessageAdapter = new PostsMessageAdapter(this);

        messageListView.setAdapter(postsMessageAdapter);

        messageListView.setXListViewListener(this);
        // Pull-down refresh is off, so onRefresh stays empty; paging uses pull-up loading only.
        messageListView.setPullRefreshEnable(false);
        messageListView.setPullLoadEnable(true);

        messageListView.getAdapter().getCount();

    }

    private void initExtras() {

    }

    @Override
    public void onBackPressed() {
        Bundle bundle = new Bundle();
        // The tab is passed as a String holding the NOTICE ordinal, not as an int.
        bundle.putString("messagetab", String.valueOf(MessageActivity.MessageTab.NOTICE.ordinal()));

        // Opens the main message tab and finishes, instead of popping back to the previous screen.
        LinkRouter.openMainTab(this, LinkTarget.LinkTargetType.MESSAGE, bundle);
        finish();
    }

    @Override
    public void onRefresh(XListView view) {

    }

    @Override
    public void onLoadMore(XListView view) {
        // false requests the next page; the result returns as event 1123 with the refresh flag
        // unset.
        messageManager.loadSystemMessages(false);

    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void handleUIEvent(Message msg) {
        super.handleUIEvent(msg);
        switch (msg.what) {
            case 1123:
                // Any 1123 event ends the loading state, whether it came from the first load or a
                // retry.
                loadingView.hideAll();
                Bundle bundle = msg.getData();
                // A refresh result stamps the time; a paging result removes the more footer.
                if (bundle.getBoolean("handler_key_refresh", false)) {
                    lastRefreshTime = TimeUtils.getServerTime();
                } else {
                    messageListView.removeFooterView(moreFooterView);
                }

                // The adapter receives the manager's whole list and replaces what it showed. With
                // nothing to show, the success flag decides between the retry view and the empty
                // notice.
                List<PostsMessage> messages = messageManager.getSystemMessages();
                if (null != messages && messages.size() > 0) {
                    postsMessageAdapter.replaceMessages(messages, true);
                } else {

                    if (!bundle.getBoolean("handler_key_success", false)) {
                        emptyView.showNetworkDisconnect();
                        emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                emptyView.hideAll();
                                // Retry repeats the first-page request and shows loading until the
                                // next 1123 event.
                                messageManager.loadNewMessage(true, PostOperate.PO_SYSTEM);
                                loadingView.showLoading();
                            }
                        });
                    } else {
                        emptyView.showEmpty();
                        emptyView.setEmptyText(getString(R.string.posts_new_message_title_nosystemnotice));
                        emptyView.setEmptyIcon(R.drawable.tongzhi_no);
                    }
                }
                // Resets the manager's system unread count when the event reports a positive
                // count.
                if (bundle.getInt("handler_key_count", 0) > 0) {
                    messageManager.resetSystemCount();
                }

                // On the last page pull-up loading is turned off; otherwise only the load-more
                // indicator stops, so another page can still be requested.
                if(bundle.getBoolean("handler_key_last", false)){
                    messageListView.setPullLoadEnable(false);
                } else {
                    messageListView.stopLoadMore();
                }
                break;

            default:
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // After this, no further 1123 events reach this screen.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1123, this);
    }
}
