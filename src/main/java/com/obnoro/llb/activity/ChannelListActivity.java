/*
 * Displays a two-tab channel list: tab 1 holds the user's own and followed channels, tab 2 holds
 * hot channels. Tab clicks, load-more and session pushes change the shared state (currentTab, the
 * page counters, rid and the two needs-load flags) and then call loadChannels. loadChannels issues
 * a PostRequests call whose DataCallback comes from focusCallback or hotCallback. Each callback
 * decodes a Wire Response envelope, checks login state, converts the TopicDetail entries to
 * TopicPosts, appends them to focusTopics or channelTopics and hands that list to the one shared
 * adapter. Two session UI listeners are registered in onCreate and removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ChannelTopicAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.model.Terminal;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.protomodle.ErrMsgPostMsg;
import com.obnoro.llb.protomodle.PostsGetChannelListResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.TopicDetail;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * As a UIEventListener the activity receives session pushes through handleUIEvent. As an
 * XListViewListener it gets onLoadMore, which advances paging for whichever tab is active.
 */
public class ChannelListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener{

	private static final String TAG = ChannelListActivity.class.getSimpleName();

    /**
     * Holds the activity itself, so the inner listeners and callbacks can use it as a Context
     * without qualifying the outer class.
     */
    private Context mContext;

    private String title;
    private SecondNavigationTitleView navigationView;

    //数据适配
    private ChannelTopicAdapter channelAdapter;//列表适配器
    private XListView contentList;
    private RefreshView loadingView;
    /**
     * Accumulates hot-channel pages. It is cleared whenever a tab is reloaded and is appended to
     * by hotCallback.
     */
    private List<TopicPosts> channelTopics = new ArrayList<TopicPosts>();
    /**
     * Accumulates followed-channel pages across load-more calls. The adapter shows this list while
     * tab 1 is active.
     */
    private List<TopicPosts> focusTopics = new ArrayList<TopicPosts>();//我喜欢的频道
    private PostsRequest channelStore;

    //listHeaderView及其控件
    private View mHeaderView;
    private LinearLayout channelLayout;
    private LinearLayout myChannelContainer;//我的频道
    private LinearLayout focusChannelContainer;//我喜欢的频道
    //我的频道前三条数据
    private RelativeLayout myChannelItem1;
    private SimpleDraweeView myChannelImage1;
    private TextView myChannelName1;
    private TextView myChannelNum1;
    private RelativeLayout myChannelItem2;
    private SimpleDraweeView myChannelImage2;
    private TextView myChannelName2;
    private TextView myChannelNum2;
    private RelativeLayout myChannelItem3;
    private SimpleDraweeView myChannelImage3;
    private TextView myChannelName3;
    private TextView myChannelNum3;
    /**
     * These are kept as fields so the header click listeners read them at click time. They are
     * assigned from the first three entries of the "my channels" part of a tab-1 response.
     */
    private TopicPosts firstTopic = null;
    private TopicPosts secondTopic = null;
    private TopicPosts thirdTopic = null;

    private RelativeLayout myChannelLayout;
    private TextView myChannelTitle;
    /**
     * 没有关注
     */
    private LinearLayout noFocusLayout;
    private Button gotoFocusButton;
    private RelativeLayout hotChannelLayout;
    private TextView hotChannelTitle;
    /**
     * 1 selects the followed tab and 2 selects the hot tab. updateTabStyle and loadChannels ignore
     * any other value.
     */
    private int currentTab = 2;//默认为热门channel
    private int focusPage = 0;//我喜欢的频道默认页码
    /**
     * This is the paging cursor for tab 1. onLoadMore sets it to getBeginTime of the last loaded
     * followed topic, and every tab-1 reload resets it to 0 along with focusPage.
     */
    private int rid = 0;//我喜欢的频道默认起始记录ID
    private int hotPage = 0;//热门page

    /**
     * These flags stop a second tap on the already active tab from reloading it. Loading one tab
     * sets its own flag false and the other tab's flag true, so the next switch triggers a fresh
     * load.
     */
    private boolean focusNeedsLoad = true;//我喜欢的频道是否需要重新加载数据
    private boolean hotNeedsLoad = true;//热门频道是否需要重新加载数据
    
    /**
     * This is set in initData. The two tab-click analytics threads read its IMEI.
     */
    private Terminal terminal = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_list);
		// This must be assigned before initViews, which builds the adapter and inflater from
		// mContext.
		mContext = this;
    	
        // Registers for codes 1128 and 1127. handleUIEvent dispatches on msg.what, and onDestroy
        // removes the same two registrations.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1128, this);// 获得关注的频道列表推送
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1127, this);
        
        // initViews already calls loadChannels for the default tab. The callbacks later use
        // loadingView and the adapter that initData sets up after it.
        initViews();
        initData();
	}

    private void initViews() {
        //获取标题
        title = getIntent().getStringExtra("title");
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(title);
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        // initData builds a second adapter and attaches that one to contentList.
        channelAdapter = new ChannelTopicAdapter(mContext);

        contentList = (XListView) findViewById(R.id.content_list);
        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.channel_header_view, null);
        // The header carries the "my channels" strip, the followed-channels section and the
        // no-follow prompt. The header's children below are therefore looked up in mHeaderView
        // rather than in the activity layout.
        contentList.addHeaderView(mHeaderView, null, true);

        channelLayout = (LinearLayout) mHeaderView.findViewById(R.id.channel_ll);
        myChannelContainer = (LinearLayout) mHeaderView.findViewById(R.id.myChannel_ll);
        focusChannelContainer = (LinearLayout) mHeaderView.findViewById(R.id.focusChannel_ll);
        myChannelItem1 = (RelativeLayout) mHeaderView.findViewById(R.id.myChannel_rl1);
        myChannelImage1 = (SimpleDraweeView) mHeaderView.findViewById(R.id.myChannel_iv1);
        myChannelName1 = (TextView) mHeaderView.findViewById(R.id.tv_myChannel_name1);
        myChannelNum1 = (TextView) mHeaderView.findViewById(R.id.tv_myChannel_num1);
        myChannelItem2 = (RelativeLayout) mHeaderView.findViewById(R.id.myChannel_rl2);
        myChannelImage2 = (SimpleDraweeView) mHeaderView.findViewById(R.id.myChannel_iv2);
        myChannelName2 = (TextView) mHeaderView.findViewById(R.id.tv_myChannel_name2);
        myChannelNum2 = (TextView) mHeaderView.findViewById(R.id.tv_myChannel_num2);
        myChannelItem3 = (RelativeLayout) mHeaderView.findViewById(R.id.myChannel_rl3);
        myChannelImage3 = (SimpleDraweeView) mHeaderView.findViewById(R.id.myChannel_iv3);
        myChannelName3 = (TextView) mHeaderView.findViewById(R.id.tv_myChannel_name3);
        myChannelNum3 = (TextView) mHeaderView.findViewById(R.id.tv_myChannel_num3);

        myChannelLayout = (RelativeLayout) findViewById(R.id.rl_my_channel);
        myChannelTitle = (TextView) findViewById(R.id.tv_my_channel_title);
        noFocusLayout = (LinearLayout) mHeaderView.findViewById(R.id.no_focus_channel);
        gotoFocusButton = (Button) mHeaderView.findViewById(R.id.goto_focus_btn);
        // The prompt button shown when nothing is followed. It resets both lists and switches to
        // the hot tab at page 0.
        gotoFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (focusTopics != null && focusTopics.size() > 0) {
                    focusTopics.clear();
                }

                if (channelTopics != null && channelTopics.size() > 0) {
                    channelTopics.clear();
                }

                // focusNeedsLoad is true so that returning to tab 1 reloads it. hotNeedsLoad is
                // false because the hot list is reloaded right here.
                focusNeedsLoad = true;//需要重新加载数据
                hotNeedsLoad = false;

                currentTab = 2;
                hotPage = 0;
                updateTabStyle(currentTab);
                loadChannels(currentTab);
            }
        });
        hotChannelLayout = (RelativeLayout) findViewById(R.id.rl_hot_channel);
        hotChannelTitle = (TextView) findViewById(R.id.tv_hot_channel_title);

        // The first load uses the default tab 2, which requests hot page 0.
        updateTabStyle(currentTab);
        loadChannels(currentTab);

        myChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The analytics event is recorded locally first. The same id is then posted to the
                // server on a background thread, because HttpPoster performs network I/O that
                // cannot run on the UI thread.
                MobclickAgent.onEvent(mContext, "20059");
                new Thread(){
                    @Override
                    public void run() {
                        // When no account is logged in the report is skipped, but the tab switch
                        // below still happens.
                        if (AccountManager.getLoginAccount() == null) {
                            return;
                        }
                        // The query string combines the account uin, the event id and the device
                        // IMEI from terminal.
                        String head = "u=" + AccountManager.getLoginAccount().getUin() + "&i=20059&t=1&d="
                                + terminal.getImei();
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", head);
                    }
                }.start();

                // The tab style is updated on every tap. Data reloads only when focusNeedsLoad is
                // set, so tapping the active tab again keeps the loaded pages.
                currentTab = 1;
                updateTabStyle(currentTab);
                if(focusNeedsLoad){//若需要重新赋值，清空之前的
                    if (focusTopics != null && focusTopics.size() > 0) {
                        focusTopics.clear();
                    }

                    if (channelTopics != null && channelTopics.size() > 0) {
                        channelTopics.clear();
                    }

                    //重新刷新我关注的频道
                    focusPage = 0;
                    rid = 0;
                    loadChannels(currentTab);

                    focusNeedsLoad = false;
                    hotNeedsLoad = true;
                }

            }
        });
        hotChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MobclickAgent.onEvent(mContext, "20060");
                new Thread(){
                    @Override
                    public void run() {
                        if (AccountManager.getLoginAccount() == null) {
                            return;
                        }
                        String head = "u=" + AccountManager.getLoginAccount().getUin() + "&i=20060&t=1&d="
                                + terminal.getImei();
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", head);
                    }
                }.start();

                // This mirrors the tab-1 handler. The hot list reloads from page 0 only when
                // hotNeedsLoad is set, and focusNeedsLoad is then raised so tab 1 reloads on its
                // next selection.
                currentTab = 2;
                updateTabStyle(currentTab);
                if(hotNeedsLoad){//若需要重新赋值，清空之前的
                    if (focusTopics != null && focusTopics.size() > 0) {
                        focusTopics.clear();
                    }

                    if (channelTopics != null && channelTopics.size() > 0) {
                        channelTopics.clear();
                    }
                    hotPage = 0;
                    loadChannels(currentTab);
                    hotNeedsLoad = false;
                    focusNeedsLoad = true;
                }
            }
        });
    }

    private void initData(){
        // This is the terminal whose IMEI the analytics threads send.
        terminal = AccountManager.getTerminalIfNoPid();

        loadingView = (RefreshView) findViewById(R.id.loading_all);
        // The list stays behind the loading view until a callback hides it.
        setLoadingState(1);

        contentList.setDivider(null);
        // Pull-to-refresh stays off and load-more starts off. The callbacks enable load-more only
        // when the response says more pages remain.
        contentList.setPullLoadEnable(false);
        contentList.setPullRefreshEnable(false);
        contentList.setXListViewListener(this);
        // This replaces the adapter built in initViews. This instance is the one attached to
        // contentList, and both callbacks fill it.
        channelAdapter = new ChannelTopicAdapter(mContext);
        contentList.setAdapter(channelAdapter);

        channelStore = new PostsRequest(mContext);
    }

    /**
     * Only the two header tab bars are recolored. Tab 1 shows the channel section of the list
     * header; tab 2 hides it along with the no-follow prompt.
     */
    public void updateTabStyle(int tab){
        if (tab == 1) { // 选择我喜欢的频道
            channelLayout.setVisibility(View.VISIBLE);
            myChannelLayout.setBackgroundColor(getResources().getColor(R.color.new_topic_color));
            hotChannelLayout.setBackgroundColor(getResources().getColor(R.color.gray_page_background));
            myChannelTitle.setTextColor(getResources().getColor(R.color.white));
            hotChannelTitle.setTextColor(getResources().getColor(R.color.msg_text_color));

        } else if (tab == 2) { // 热门频道
            channelLayout.setVisibility(View.GONE);
            noFocusLayout.setVisibility(View.GONE);

            myChannelLayout.setBackgroundColor(getResources().getColor(R.color.gray_page_background));
            hotChannelLayout.setBackgroundColor(getResources().getColor(R.color.new_topic_color));
            hotChannelTitle.setTextColor(getResources().getColor(R.color.white));
            myChannelTitle.setTextColor(getResources().getColor(R.color.msg_text_color));
        }
    }

	/**
	 * Tab 1 requests by page and by rid, the begin time of the last loaded item. Tab 2 requests by
	 * page alone. Results arrive in the matching callback, which appends to that tab's list.
	 */
	public void loadChannels(int tab){
        // 1：频道列表, 5:我的频道
        if(tab == 1){
            PostRequests.getChannelListByRid(mContext, focusCallback(), 5, focusPage, rid);
        }else if(tab == 2){
            PostRequests.getChannelList(mContext, hotCallback(), 1, hotPage);
        }
	}

    //XListViewListener 事件回调接口
    @Override
    public void onRefresh(XListView listView) {

    }

    /**
     * Advances only the active tab's page before reloading. For example, on tab 1 with 20 followed
     * topics loaded, focusPage goes 0 to 1 and rid becomes the 20th topic's begin time. If the
     * list is empty, rid keeps its previous value.
     */
    @Override
    public void onLoadMore(XListView listView) {
        if (currentTab == 1) { //我关注的频道
            focusPage ++;
            if(focusTopics.size() > 0){
                rid = focusTopics.get(focusTopics.size() - 1).getBeginTime();
            }
        } else if (currentTab == 2) { //热门频道
            hotPage ++;
        }
        loadChannels(currentTab);
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    /**
     * 加载状态
     * @param state 1：加载中，2：网络断开
     */
    private void setLoadingState(int state) {
        // The loading view is made visible for both states. Any other state value leaves it
        // visible without changing what it shows.
        loadingView.setVisibility(View.VISIBLE);
        if (state == 1) {
            loadingView.showLoading();
        } else if (state == 2) {
            loadingView.showNetworkDisconnect();
            // Tapping the disconnect view switches the display back to the loading indicator.
            loadingView
                    .getNetWorkView_Disconnect()
                    .setOnClickListener(
                            new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    loadingView.showLoading();
                                }
                            });
        }
    }

    /**
     * 隐藏loading
     */
    private void hideLoading() {
        // Hides the view and clears both of its sub-states. The callbacks call this first and
        // again set the view to GONE in their finally blocks.
        loadingView.setVisibility(View.GONE);
        loadingView.hideAll();
    }

    /**
     * A new callback is built per request. Its state is local (this page's lists, isSuccess,
     * islast) except for focusTopics and the header views it updates.
     */
    private DataCallback focusCallback(){
        return new DataCallback() {
            @Override
            public void onDataReceived(byte[] response) {
                // Runs before parsing, so the loading view disappears even when the response is
                // rejected below.
                hideLoading();
                List<TopicPosts> channelList = new ArrayList<TopicPosts>();
                List<TopicPosts> topicsList = new ArrayList<TopicPosts>();
                boolean isSuccess = false;
                int islast = 0;

                // The outer Response is decoded first and checked by LoginStateChecker. On failure
                // the early return still runs the finally block, but with isSuccess false, so only
                // the loading view and the load-more footer are reset.
                try {
                    final Wire wire = new Wire();
                    Response resp = wire.parseFrom(response, Response.class);
                    if (!LoginStateChecker.isLoginStateValid(mContext, resp))
                    {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }

                    // The body bytes of the envelope hold the channel-list message. Once that
                    // decodes, isSuccess is set, so the list is refreshed in finally even if
                    // conversion later throws.
                    PostsGetChannelListResp responseBody = wire.parseFrom(resp.body.toByteArray(), PostsGetChannelListResp.class);
                    // 解析成功后，即使后续处理出错也刷新界面
                    isSuccess = true;

                    // Load-more is disabled while this page is processed. The finally block
                    // re-enables it from islast.
                    contentList.setPullLoadEnable(false);
                    if (responseBody != null) {
                        // Any islast value other than 1, including a missing one, counts as "more
                        // pages" (0).
                        islast = NumberUtils.toInt(responseBody.islast) == 1 ? 1 : 0;

                        //我所关注的频道信息
                        if(responseBody.topics != null && responseBody.topics.size() > 0){
                            // topics are the followed channels. They go into topicsList and are
                            // later appended to focusTopics for the adapter.
                            List<TopicDetail> newTopicDetailList = responseBody.topics;

                            if (newTopicDetailList != null && newTopicDetailList.size() != 0) {
                                for (int i = 0; i < newTopicDetailList.size(); i++) {
                                    TopicDetail mTopicDetail = newTopicDetailList.get(i);
                                    // Each detail is converted with the same second argument, 1,
                                    // that hotCallback uses.
                                    TopicPosts mTopicPosts = PostRequests.buildTopicPosts(mTopicDetail, 1);
                                    topicsList.add(mTopicPosts);
                                }
                            }
                        }

                        //我创建的频道
                        if(responseBody.mytopics != null && responseBody.mytopics.size() > 0){
                            // mytopics are the channels the user created. They feed only the three
                            // header slots, not the adapter.
                            List<TopicDetail> topicDetailList = responseBody.mytopics;
                            if (topicDetailList == null || topicDetailList.size() == 0) {
                                LogUtils.e(TAG,"newTopicDetailList is empty.");
                                return;
                            }

                            for (int i = 0; i < topicDetailList.size(); i++) {
                                TopicDetail mTopicDetail = topicDetailList.get(i);
                                TopicPosts mTopicPosts = PostRequests.buildTopicPosts(mTopicDetail, 1);
                                channelList.add(mTopicPosts);
                            }
                        }
                    } else {
                        //responseBody==null 返回结果不正确
                        LogUtils.d(TAG,"getChannelListReqCallBack: responseBody is null");
                    }

                } catch (Exception e1) {
                    // A parse or conversion failure is only logged. If it happens after isSuccess
                    // is set, finally still redraws with whatever was collected so far.
                    e1.printStackTrace();
                } finally {
                    // Runs on every path, including the login-check return, so the loading view
                    // and the load-more footer are always reset.
                    loadingView.setVisibility(View.GONE);
                    contentList.stopLoadMore();
                    if (isSuccess) {
                        // The no-follow prompt shows only when this page brought nothing and
                        // nothing was loaded earlier. With one followed channel already in
                        // focusTopics, an empty later page keeps the prompt hidden.
                        if(channelList.size() > 0 || topicsList.size() > 0 || focusTopics.size() > 0){
                            noFocusLayout.setVisibility(View.GONE);
                            contentList.setEmptyState(false);
                        }else{
                            noFocusLayout.setVisibility(View.VISIBLE);
                            contentList.setEmptyState(true);
                        }

                        // The header holds at most three created channels. A list of two fills
                        // firstTopic and secondTopic only.
                        if(channelList.size() > 0){
                            myChannelContainer.setVisibility(View.VISIBLE);
                            firstTopic = channelList.get(0);
                            if (channelList.size() > 1)
                                secondTopic = channelList.get(1);
                            if (channelList.size() > 2)
                                thirdTopic = channelList.get(2);

                            //我的频道前三条
                            if (firstTopic != null) {
                                // Each slot shows image, name and a post-count line. Its click
                                // opens ChannelDetailActivity when getTopicType is 6, and
                                // otherwise TopicDetailActivity, with the topic as the
                                // "intent_extra_topic_data" extra.
                                myChannelItem1.setVisibility(View.VISIBLE);
                                myChannelImage1.setImageURI(firstTopic.getImageUrl());
                                String numStr = String.format(mContext.getString(R.string.channel_posts_number), firstTopic.getPostsNum());
                                myChannelName1.setText(firstTopic.getTopicName());
                                SpannableString styledText = new SpannableString(numStr);
                                // Colors as many leading characters as the post count has digits.
                                // For example, 128 posts colors characters 0 to 3. This covers the
                                // number only if the format string puts it first.
                                styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333)), 0,
                                        String.valueOf(firstTopic.getPostsNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myChannelNum1.setText(styledText);
                                // The listener reads firstTopic when clicked, not when bound.
                                myChannelItem1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        if (firstTopic.getTopicType() == 6) {
                                            intent.setClass(mContext, ChannelDetailActivity.class);
                                        } else {
                                            intent.setClass(mContext, TopicDetailActivity.class);
                                        }
                                        intent.putExtra("intent_extra_topic_data", firstTopic);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                myChannelItem1.setVisibility(View.GONE);
                            }

                            // Same binding as slot 1, for the second created channel.
                            if (secondTopic != null) {
                                myChannelItem2.setVisibility(View.VISIBLE);
                                myChannelImage2.setImageURI(secondTopic.getImageUrl());
                                String numStr = String.format(mContext.getString(R.string.channel_posts_number), secondTopic.getPostsNum());
                                myChannelName2.setText(secondTopic.getTopicName());
                                SpannableString styledText = new SpannableString(numStr);
                                styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333)), 0,
                                        String.valueOf(secondTopic.getPostsNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myChannelNum2.setText(styledText);
                                myChannelItem2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        if (secondTopic.getTopicType() == 6) {
                                            intent.setClass(mContext, ChannelDetailActivity.class);
                                        } else {
                                            intent.setClass(mContext, TopicDetailActivity.class);
                                        }
                                        intent.putExtra("intent_extra_topic_data", secondTopic);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                myChannelItem2.setVisibility(View.GONE);
                            }

                            // Same binding as slot 1, for the third created channel.
                            if (thirdTopic != null) {
                                myChannelItem3.setVisibility(View.VISIBLE);
                                myChannelImage3.setImageURI(thirdTopic.getImageUrl());
                                String numStr = String.format(mContext.getString(R.string.channel_posts_number), thirdTopic.getPostsNum());
                                myChannelName3.setText(thirdTopic.getTopicName());
                                SpannableString styledText = new SpannableString(numStr);
                                styledText.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333)), 0,
                                        String.valueOf(thirdTopic.getPostsNum()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myChannelNum3.setText(styledText);
                                myChannelItem3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent();
                                        if (thirdTopic.getTopicType() == 6) {
                                            intent.setClass(mContext, ChannelDetailActivity.class);
                                        } else {
                                            intent.setClass(mContext, TopicDetailActivity.class);
                                        }
                                        intent.putExtra("intent_extra_topic_data", thirdTopic);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                myChannelItem3.setVisibility(View.GONE);
                            }
                        }
                        //我所关注的频道
                        if(topicsList.size() > 0){
                            // A non-empty page is appended, so focusTopics grows across load-more
                            // pages.
                            focusChannelContainer.setVisibility(View.VISIBLE);
                            focusTopics.addAll(topicsList);
                        }else {
                            // An empty page not marked last clears the accumulated list. An empty
                            // last page keeps what was already loaded.
                            if(islast == 0){
                                if (focusTopics != null && focusTopics.size() > 0) {
                                    focusTopics.clear();
                                }
                            }
                            // The followed section stays visible while anything remains in
                            // focusTopics.
                            if (focusTopics != null && focusTopics.size() > 0) {
                                focusChannelContainer.setVisibility(View.VISIBLE);
                            } else {
                                focusChannelContainer.setVisibility(View.GONE);
                            }
                        }
                        // The adapter always receives the whole accumulated list, not just this
                        // page. Load-more stays available until a page reports islast 1.
                        channelAdapter.replaceTopics(focusTopics);
                        channelAdapter.notifyDataSetChanged();
                        contentList.setPullLoadEnable(islast == 0);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                // Any request error drops both lists and shows the list as empty. The next
                // load-more or tab reload therefore starts from an empty list, while focusPage and
                // rid keep their values.
                hideLoading();
                if (focusTopics != null && focusTopics.size() > 0) {
                    focusTopics.clear();
                }

                if (channelTopics != null && channelTopics.size() > 0) {
                    channelTopics.clear();
                }

                focusChannelContainer.setVisibility(View.GONE);
                contentList.setEmptyState(true);
                contentList.setPullLoadEnable(false);
                contentList.stopLoadMore();
                loadingView.setVisibility(View.GONE);

                if (channelAdapter != null) {
                    channelAdapter.replaceTopics(focusTopics);
                    channelAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    private DataCallback hotCallback(){
        return new DataCallback() {
            @Override
            public void onDataReceived(byte[] response) {
                // This works the same way as focusCallback, but with a single list and no header
                // slots, and it appends into channelTopics.
                hideLoading();
                // This holds only this page's hot channels. It is merged into channelTopics in
                // finally.
                List<TopicPosts> channelList = new ArrayList<TopicPosts>();//全部频道列表
                boolean isSuccess = false;
                int islast = 0;

                try {
                    final Wire wire = new Wire();
                    Response resp = wire.parseFrom(response, Response.class);
                    if (!LoginStateChecker.isLoginStateValid(mContext, resp))
                    {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }

                    PostsGetChannelListResp responseBody = wire.parseFrom(resp.body.toByteArray(), PostsGetChannelListResp.class);
                    // 解析成功后，即使后续处理出错也刷新界面
                    isSuccess = true;
                    // Load-more is disabled until finally decides from islast whether another page
                    // exists.
                    contentList.setPullLoadEnable(false);
                    if (responseBody != null) {
                        islast = NumberUtils.toInt(responseBody.islast) == 1 ? 1 : 0;
                        if((responseBody.topics != null && responseBody.topics.size() > 0)){
                            List<TopicDetail> newTopicDetailList = responseBody.topics;
                            if (newTopicDetailList != null && newTopicDetailList.size() != 0) {
                                for (int i = 0; i < newTopicDetailList.size(); i++) {
                                    TopicDetail mTopicDetail = newTopicDetailList.get(i);
                                    TopicPosts mTopicPosts = PostRequests.buildTopicPosts(mTopicDetail, 1);
                                    channelList.add(mTopicPosts);
                                }

                                if (channelList != null) {
                                    LogUtils.d(TAG,"textLoaded --- channelList.size() = " + channelList.size());
                                }
                            }
                        }else{
                            LogUtils.d(TAG,"getChannelListReqCallBack: channelList is null or empty");
                        }
                    } else {
                        //responseBody==null 返回结果不正确
                        LogUtils.d(TAG,"getChannelListReqCallBack: responseBody is null");
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }finally{
                    // The hot tab never shows the empty state after a reply, even when no channels
                    // came back.
                    contentList.stopLoadMore();
                    contentList.setEmptyState(false);
                    if(isSuccess){
                        loadingView.setVisibility(View.GONE);
                        if(channelList.size() > 0){
                            // Pages are appended, so load-more extends the list. An empty non-last
                            // page clears it, the same rule as for followed topics.
                            channelTopics.addAll(channelList);
                        }else{
                            if(islast == 0){
                                if (channelTopics != null && channelTopics.size() > 0) {
                                    channelTopics.clear();
                                }
                            }
                        }
                        // The adapter gets the full hot list. Load-more is enabled only while
                        // islast is 0.
                        channelAdapter.replaceTopics(channelTopics);
                        channelAdapter.notifyDataSetChanged();
                        contentList.setPullLoadEnable(islast == 0);
                    }
                }
            }

            @Override
            public void onError(String errMsg) {
                // Both lists are cleared here, not just the hot one. The adapter is then given the
                // emptied hot list.
                hideLoading();
                if (focusTopics != null && focusTopics.size() > 0) {
                    focusTopics.clear();
                }
                if (channelTopics != null && channelTopics.size() > 0) {
                    channelTopics.clear();
                }
                //加载完成
                contentList.setEmptyState(true);
                contentList.setPullLoadEnable(false);
                contentList.stopLoadMore();

                loadingView.setVisibility(View.GONE);

                if (channelAdapter != null) {
                    channelAdapter.replaceTopics(channelTopics);
                    channelAdapter.notifyDataSetChanged();
                }
            }
        };
    }

    @Override
    public void handleUIEvent(Message msg) {
        // msg.what carries the listener code registered in onCreate.
        switch (msg.what) {
            case 1128:
                // The reload happens only when arg1 is 1 and tab 1 is on screen. It then restarts
                // tab 1 from page 0 with a zero rid, the same as a fresh tab-1 click.
                if(msg.arg1 == 1 && currentTab == 1){//success 加载关注的频道
                    if (focusTopics != null && focusTopics.size() > 0) {
                        focusTopics.clear();
                    }
                    if (channelTopics != null && channelTopics.size() > 0) {
                        channelTopics.clear();
                    }

                    focusPage = 0;
                    rid = 0;
                    loadChannels(currentTab);
                    focusNeedsLoad = false;
                    hotNeedsLoad = true;
                }
                break;
            case 1127:
                // Only arg1 0 is handled. arg2 then picks the outcome: 0 opens the create-channel
                // screen, and known error codes each show their own dialog.
                if (msg.arg1 == 0) {
                    if (msg.arg2 == 0) {
                        Intent intent = new Intent(mContext, CreateChannelActivity.class);
                        ChannelListActivity.this.startActivity(intent);
                    } else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNRIGHT.getValue()) {
                        // The create-rights error shows a fixed string resource.
                        ToastUtils.showDialog(ChannelListActivity.this, 1000, false, null,
                                0, 0, new SpannableString(getString(R.string.err_msg_create_channel_no_power)),
                                16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639F, 0.278F);
                    } else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNAUDIT.getValue()) {
                        // msg.obj is expected to hold the channel name as a String.
                        String channelName = (String) msg.obj;
                        SpannableString channelNameStr = null;
                        if (!TextUtils.isEmpty(channelName)) {
                            String createShLoading = getString(R.string.create_sh_loading);
                            channelNameStr = new SpannableString(String.format(getString(R.string.create_sh_loading), channelName));
                            ForegroundColorSpan styledText = new ForegroundColorSpan(getResources().getColor(R.color.topic_color));
                            // The highlight starts at the first left double quote in the
                            // unformatted template. It spans the name plus two characters, meant
                            // to cover both quotes. For example, a quote at index 4 and the name
                            // "abc" color characters 4 to 9.
                            int braceStartAt = createShLoading.indexOf("\u201c");
                            int braceEndAt = createShLoading.indexOf("\u201c");
                            channelNameStr.setSpan(styledText, braceStartAt, braceEndAt + channelName.length() + 2, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        } else {
                            // This fixed text is used when no channel name arrived.
                            channelNameStr = new SpannableString("你创建的频道正在审核中...");
                        }
                        ToastUtils.showDialog(ChannelListActivity.this, 1500, false, null,
                                0, 0, channelNameStr,
                                16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639F, 0.278F);
                    } else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNLIMIT.getValue()) {
                        ToastUtils.showDialog(ChannelListActivity.this, 1000, false, null,
                                0, 0, new SpannableString(getString(R.string.err_msg_create_channel_limit_num)),
                                16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639F, 0.278F);
                    } else {
                        // Any other arg2 value falls back to the network-disconnected toast.
                        ToastUtils.showShortToast(getString(R.string.network_disconnected));
                    }
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Removes the same two codes registered in onCreate, so the session stops delivering
        // events to this destroyed activity.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1128, this);// 获得关注的频道列表推送
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1127, this);
        super.onDestroy();
    }
}
