/*
 * Builds a home screen whose header holds two switchable channel tabs and a row of banner
 * shortcuts, all above one pull-to-refresh list. initView binds the header and click handlers.
 * loadTabData then sends a paged request, and the tab's callback decodes a Wire Response, fills
 * that tab's list and hands it to a single ChannelTopicAdapter. Both tabs share the adapter and
 * every reload clears both lists, so currentTab, the page counters and the two NeedsReload flags
 * decide what the list shows and whether a tab click fetches again. Session events reach
 * handleUIEvent, and dispatchVisibility starts a one-shot location fix whose result is stored in
 * AppConfig and UserManager.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.ChannelTopicAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.ActionPopup;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.posts.CommonDialogManager;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.posts.PostSourceReporter;
import com.obnoro.llb.posts.PostsRequest;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgPostMsg;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.PostsGetChannelListResp;
import com.obnoro.llb.protomodle.TopicDetail;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.AdBannerView;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives session events through UIEventListener. initView registers it for four event codes and
 * onDestroy removes the same four, so the two lists must change together.
 */
public class HomeFoundActivity extends BaseFragment implements
        UIEventListener {
    /**
     * Used as the log tag and also sent as the FromSource extra when the factory banner opens
     * FindFriendActivity.
     */
    private static final String TAG = HomeFoundActivity.class.getSimpleName();

    /**
     * Made visible in initView and hidden again when a tab callback finishes.
     */
    private LoadingView loadingView;

    /**
     * One adapter serves both tabs; each callback passes its own tab's list to replaceTopics
     * before notifying.
     */
    private ChannelTopicAdapter channelAdapter;
    /**
     * Assigned from the PostSourceReporter singleton on every pull-to-refresh.
     */
    private PostSourceReporter channelRequester;
    /**
     * Created in initData and used only by the create-channel item of the more menu.
     */
    private PostsRequest topicCreator;

    private XListView channelListView;
    /**
     * Header block of the three top "my channel" slots; updateTabStyle shows it on tab 1 and hides
     * it on tab 2.
     */
    private LinearLayout channelLayout;

    private LinearLayout myChannelLayout;
    /**
     * Wraps the followed-channel section; shown only when a tab-1 response carries entries in
     * topics.
     */
    private LinearLayout focusChannelLayout;
    private TextView myChannelTitle;
    private View myChannelUnderline;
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
     * Empty-state view for tab 1. It appears only on a non-first tab-1 load that returns nothing
     * while the accumulated list is also empty.
     */
    private LinearLayout noFocusChannelLayout;
    /**
     * Switches to tab 2; its handler is set in initView.
     */
    private Button gotoFocusButton;

    private RelativeLayout myChannelTitleLayout;
    private TextView hotChannelTitle;
    private View hotChannelUnderline;
    private RelativeLayout hotChannelLayout;

    private AdBannerView adBannerView;
    private SimpleDraweeView townBannerImage;
    private RelativeLayout townBannerLayout;
    private RelativeLayout factoryBannerLayout;
    private RelativeLayout topicBannerLayout;
    private RelativeLayout extraBannerLayout;
    private RelativeLayout circleActiveBannerLayout;

    //百度定位的客户端
    public LocationClient locationClient = null;
    //回调接口
    LocationResultListener locationListener = new LocationResultListener();

    //当前定位的地址
    public BDLocation currentLocation = null;

    private long lastLoadTime;
    /**
     * Set to server time when event 1037 arrives and shown by getRefreshTime as a relative time in
     * the refresh header.
     */
    private long lastUpdateTime;

    private float thumbWidth = 160;
    private float thumbHeight = 160;
    private float maxWidth = 720;

    /**
     * Built fresh on each tap of the more button; moreMenuClickListener dismisses it before
     * acting.
     */
    private ActionPopup morePopup;
    /**
     * Event id that the reporting threads send as i. The threads read this field when they run,
     * and several handlers reassign it just before starting one.
     */
    String page = "20008";
    /**
     * Filled by initData and sent as d by most reporting threads.
     */
    String imei = null;

    /**
     * Set in onCreate so that onUserVisible runs initData once, at the first moment the fragment
     * is both flagged and visible.
     */
    private boolean needsInit = false;

    /**
     * true:进入App首次进入首页三个tab
     * false:手动点击【我的频道】，进入频道Title如果无关注频道，不自动跳转【全部频道】
     */
    private boolean firstLoad = true;

    /**
     * Accumulated rows for tab 2; every tab-2 page is appended here until a reload clears it.
     */
    private List<TopicPosts> wonderfulChannelList = new ArrayList<TopicPosts>();//精彩频道
    /**
     * Accumulated list rows for tab 1. It is filled from the response's topics (followed
     * channels), not from mytopics, which feed only the three header slots.
     */
    private List<TopicPosts> myChannelList = new ArrayList<TopicPosts>();//我的频道
    /**
     * Slot contents for the three header items. The slot click listeners read these fields at
     * click time, so they always open whatever the latest response put there.
     */
    private TopicPosts myChannelTopic1 = null;
    private TopicPosts myChannelTopic2 = null;
    private TopicPosts myChannelTopic3 = null;

    /**
     * 1 for the "my channel" tab, 2 for the other tab. Callbacks drop any response that arrives
     * after the user switched away from the tab that requested it.
     */
    private int currentTab = 1;
    /**
     * Page index for tab 1; reset to 0 on every tab-1 reload and incremented by onLoadMore.
     */
    private int myChannelPage = 0;//我的频道
    /**
     * Cursor sent with tab-1 page requests: the begin time of the last accumulated row, or 0 for a
     * fresh load.
     */
    private int rid = 0;
    /**
     * Page index for tab 2; reset to 0 before each full tab-2 load.
     */
    private int wonderfulPage = 0;//精彩频道

    /**
     * 切换TabTitle时，是否需要刷新数据
     * true:需要刷新，false:不需要刷新
     */
    private boolean myChannelNeedsReload = true;
    /**
     * This flag and the one above are flipped as a pair: loading one tab marks the other as stale,
     * because every reload clears both shared lists.
     */
    private boolean wonderfulNeedsReload = true;

    /**
     * Inflated without a parent and added as a list header, so the tab bar, slots and banners
     * scroll together with the rows.
     */
    private View mHeaderView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The content view must be set before initView, since initView looks up every view and
        // starts the first tab-1 request.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_found);
        initView();
        // initData is not called directly; it is deferred through onUserVisible, which runs it
        // only when the fragment is also visible.
        needsInit = true;
        onUserVisible();
    }

    /**
     * Reads the terminal's imei and creates the request helper used by the more menu. It runs
     * once, gated by needsInit.
     */
    private void initData() {
        imei = AccountManager.getTerminalIfNoPid().getImei();
        topicCreator = new PostsRequest(getActivity());
    }

    /**
     * Registers for session events, binds the header views, wires every click handler, and fires
     * the first tab-1 load before the list listener is installed. The header is added to the list
     * before setAdapter is called further down.
     */
    private void initView() {
        // Codes registered here must match the removals in onDestroy; handleUIEvent has cases for
        // 1037, 1127 and 1128, and 1020 falls through to default.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1020, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1037, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1128, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1127, this);
        // The search bar opens FindFriendActivity and then reports a fixed event id through the
        // shared page field.
        findViewById(R.id.found_search_rl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sugIntent = new Intent(mContext, FindFriendActivity.class);
                mContext.startActivity(sugIntent);
                page = "1000010003";
                // Reporting runs on a new thread because Android does not allow network calls on
                // the UI thread; nothing waits for the result.
                new Thread() {
                    public void run() {
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = page;
                        String t = "1";
                        String d = AccountManager.getTerminalIfNoPid().getImei();
                        // Form-encoded body. For example, uin 12345, page "1000010003" and device
                        // id "abc" produce u=12345&i=1000010003&t=1&d=abc.
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();
            }
        });

        // Reports the tap, then builds a new popup anchored to the same button and toggles it
        // open.
        findViewById(R.id.found_more_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Thread() {
                    public void run() {
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = "1000010011";
                        String t = "1";
                        String d = imei;
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();
                morePopup = new ActionPopup(mContext, "llbtop", moreMenuClickListener);
                morePopup.toggle(findViewById(R.id.found_more_iv));
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading);
        // Stays visible until a tab callback hides it.
        loadingView.setVisibility(View.VISIBLE);

        channelAdapter = new ChannelTopicAdapter(mContext);
        channelListView = (XListView) findViewById(R.id.channel_list);

        mHeaderView = LayoutInflater.from(mContext).inflate(R.layout.home_found_activity_header_view, null);

        channelListView.addHeaderView(mHeaderView, null, true);

        channelLayout = (LinearLayout) mHeaderView.findViewById(R.id.channel_ll);

        myChannelLayout = (LinearLayout) mHeaderView.findViewById(R.id.myChannel_ll);
        focusChannelLayout = (LinearLayout) mHeaderView.findViewById(R.id.focusChannel_ll);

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

        myChannelTitleLayout = (RelativeLayout) mHeaderView.findViewById(R.id.rl_my_channel);
        myChannelTitle = (TextView) mHeaderView.findViewById(R.id.tv_my_channel_title);
        myChannelUnderline = mHeaderView.findViewById(R.id.v_my_channel_underline);

        noFocusChannelLayout = (LinearLayout) mHeaderView.findViewById(R.id.no_focus_channel);
        gotoFocusButton = (Button) mHeaderView.findViewById(R.id.goto_focus_btn);
        // Jumps from the empty "my channel" state to tab 2 at page 0. It marks tab 1 stale so a
        // later tab-1 click fetches again, and marks tab 2 fresh so a tab-2 click does not fetch a
        // second time.
        gotoFocusButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both lists are cleared because the shared adapter may still be showing either
                // one.
                if (myChannelList != null && myChannelList.size() > 0) {
                    myChannelList.clear();
                }
                if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                    wonderfulChannelList.clear();
                }

                myChannelNeedsReload = true;
                wonderfulNeedsReload = false;

                // Clearing firstLoad means that later empty tab-1 results show the empty-state
                // view instead of auto-switching to tab 2.
                firstLoad = false;
                currentTab = 2;
                wonderfulPage = 0;
                updateTabStyle(currentTab);
                loadTabData(currentTab);
            }
        });

        hotChannelLayout = (RelativeLayout) mHeaderView.findViewById(R.id.rl_hot_channel);
        hotChannelTitle = (TextView) mHeaderView.findViewById(R.id.tv_hot_channel_title);
        hotChannelUnderline = mHeaderView.findViewById(R.id.v_hot_channel_underline);

        // Starting state is tab 1. myChannelNeedsReload is still true at this point, so the first
        // tap on the tab-1 title fetches page 0 again.
        updateTabStyle(currentTab);
        loadTabData(currentTab);

        // Tab-1 title tap: it reports the event, restyles the tabs, and refetches from scratch
        // only if tab 1 was marked stale.
        myChannelTitleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20059");
                new Thread() {
                    public void run() {
                        // This handler and the tab-2 handler skip reporting when there is no login
                        // account.
                        if (AccountManager.getLoginAccount() == null) {
                            return;
                        }
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = "20059";
                        String t = "1";
                        String d = imei;
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();

                currentTab = 1;
                updateTabStyle(currentTab);
                if (myChannelNeedsReload) {
                    if (myChannelList != null && myChannelList.size() > 0) {
                        myChannelList.clear();
                    }
                    if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                        wonderfulChannelList.clear();
                    }

                    // A fresh tab-1 load needs both page 0 and cursor 0; otherwise the request
                    // would continue from the previous page.
                    myChannelPage = 0;
                    rid = 0;
                    loadTabData(currentTab);

                    // After this, tapping tab 1 again only restyles the tabs until another tab
                    // loads or event 1128 triggers a reload.
                    myChannelNeedsReload = false;
                    wonderfulNeedsReload = true;
                }
            }
        });

        // Tab-2 title tap: mirrors the tab-1 handler, using wonderfulPage and no cursor.
        hotChannelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20060");
                new Thread() {
                    public void run() {
                        if (AccountManager.getLoginAccount() == null) {
                            return;
                        }
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = "20060";
                        String t = "1";
                        String d = imei;
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();

                currentTab = 2;
                updateTabStyle(currentTab);
                // When tab 2 is not stale, only the styling changes and the adapter keeps the list
                // it already has.
                if (wonderfulNeedsReload) {
                    if (myChannelList != null && myChannelList.size() > 0) {
                        myChannelList.clear();
                    }
                    if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                        wonderfulChannelList.clear();
                    }

                    wonderfulPage = 0;
                    loadTabData(currentTab);

                    wonderfulNeedsReload = false;
                    myChannelNeedsReload = true;
                }
            }
        });

        adBannerView = (AdBannerView) mHeaderView.findViewById(R.id.ad_banner_top);

        townBannerLayout = (RelativeLayout) mHeaderView.findViewById(R.id.iv_banner_townee);
        // Town banner: an account with no factory name or a factory id of 0 goes to place search
        // with update false and area key 3; otherwise the tap is reported and NewWorkMateActivity
        // opens.
        townBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //有工厂信息显示工友圈，没有则跳转到地址设置
                LoginAccount mAccount = AccountManager.getLoginAccount();
                // A null account takes the place-search branch, so the getUin call in the else
                // branch always runs with an account present.
                if (mAccount == null || TextUtils.isEmpty(mAccount.getFactoryName()) || mAccount.getFactoryId() == 0) {
                    Intent addressMate = new Intent(mContext, SearchPoiActivity.class);
                    addressMate.putExtra("com.obnoro.llb.searchpoiactivity.update", false);
                    addressMate.putExtra(SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY, 3);
                    startActivity(addressMate);
                } else {
                    MobclickAgent.onEvent(mContext, "20008002");
                    LogUtils.v("pao_stat", TAG + " report 20008002");
                    new Thread() {
                        public void run() {
                            String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                            String i = "20008002";
                            String t = "1";
                            String d = imei;
                            String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                            HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                        }
                    }.start();
                    Intent intent = new Intent(mContext, NewWorkMateActivity.class);
                    startActivity(intent);
                }
            }
        });

        factoryBannerLayout = (RelativeLayout) mHeaderView.findViewById(R.id.iv_banner_my_factory);
        // Factory banner: reports the tap first. With a hometown code and name it opens
        // NewFellowActivity; without them it opens FindFriendActivity.
        factoryBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20008003");
                LogUtils.v("pao_stat", TAG + " report 20008003");
                new Thread() {
                    public void run() {
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = "20008003";
                        String t = "1";
                        String d = imei;
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();
                LoginAccount mAccount = AccountManager.getLoginAccount();
                if (mAccount == null || TextUtils.isEmpty(mAccount.getHometownName()) || TextUtils.isEmpty(mAccount.getHometownCode())) {
                    Intent findFriend = new Intent(mContext, FindFriendActivity.class);
                    findFriend.putExtra("FromSource", TAG);
                    mContext.startActivity(findFriend);
                } else {
                    Intent intent = new Intent(mContext, NewFellowActivity.class);
                    // Code and name are dash-separated triples. For example, code "11-1101-110101"
                    // gives province 11, city 1101 and region 110101. Each of the first three code
                    // parts must be a decimal integer for parseInt.
                    String hmtcode[] = mAccount.getHometownCode().split("-");
                    String hmtname[] = mAccount.getHometownName().split("-");
                    // With fewer than three parts in either string, only an error is logged and
                    // nothing opens; parts after the third are ignored.
                    if (hmtcode.length >= 3 && hmtname.length >= 3) {
                        HomeTown.Builder hmtBuilder = new HomeTown.Builder();
                        //传递三个城市code
                        hmtBuilder.province = Integer.parseInt(hmtcode[0]);
                        hmtBuilder.city = Integer.parseInt(hmtcode[1]);
                        hmtBuilder.region = Integer.parseInt(hmtcode[2]);
                        //传递三个城市名字
                        hmtBuilder.provincename = hmtname[0];
                        hmtBuilder.cityname = hmtname[1];
                        hmtBuilder.regionname = hmtname[2];
                        //分别为：省code 市code 乡镇code 省名字 市名字 乡镇名字
                        intent.putExtra("hometownparams", hmtBuilder.build());
                        mContext.startActivity(intent);
                    } else {
                        LogUtils.e(TAG, "---HometownCode  or HometownName is wrong ---");
                    }
                }
            }
        });

        topicBannerLayout = (RelativeLayout) mHeaderView.findViewById(R.id.iv_banner_topic);
        // Topic banner: reports the tap and opens TopicListMoreActivity.
        topicBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20008005");
                new Thread() {
                    public void run() {
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = "20008005";
                        String t = "1";
                        String d = imei;
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();
                Intent intent = new Intent(mContext, TopicListMoreActivity.class);
                startActivity(intent);

            }
        });

        circleActiveBannerLayout = (RelativeLayout) mHeaderView.findViewById(R.id.iv_banner_circle_active);
        // Circle banner: sends the id to analytics, opens FindFriendActivity, then reports the
        // same id from a thread.
        circleActiveBannerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page = "1000010003";
                MobclickAgent.onEvent(mContext, page);
                Intent sugIntent = new Intent(mContext, FindFriendActivity.class);
                mContext.startActivity(sugIntent);

                page = "1000010003";
                new Thread() {
                    public void run() {
                        String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                        String i = page;
                        String t = "1";
                        // Unlike most handlers, this one reads the device id from AccountManager
                        // directly instead of using the cached imei field.
                        String d = AccountManager.getTerminalIfNoPid().getImei();
                        String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                        HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                    }
                }.start();
            }
        });

        channelListView.setAdapter(channelAdapter);
        // A null divider removes the lines between rows.
        channelListView.setDivider(null);

        channelListView.setXListViewListener(new XListView.XListViewListener() {
            @Override
            public void onRefresh(XListView view) {
                // Pull-to-refresh only triggers the operations-post reload. The refresh spinner is
                // stopped only in handleUIEvent's 1037 case.
                channelRequester = PostSourceReporter.getInstance();
                channelRequester.loadSpecifyOperationsPosts(GetPostSource.GPS_UNKNOW, 0);
            }

            @Override
            public void onLoadMore(XListView view) {
                // Tab 1 advances the page and moves the cursor to the last row's begin time; for
                // example, if the last row began at 1500, the next request sends rid 1500. With an
                // empty list the cursor keeps its old value. Tab 2 only advances its page.
                if (currentTab == 1) {
                    myChannelPage++;
                    if (myChannelList.size() > 0) {
                        rid = myChannelList.get(myChannelList.size() - 1).getBeginTime();
                    }
                } else if (currentTab == 2) {
                    wonderfulPage++;
                }
                loadTabData(currentTab);
            }

            @Override
            public String getRefreshTime() {
                // Text for the refresh header, derived from lastUpdateTime.
                return TimeUtils.formatRelativeServerTime(lastUpdateTime);
            }
        });
    }

    /**
     * 根据页卡改变Tab的样式
     *
     * @param tag 1：我的频道，2：精彩频道
     */
    public void updateTabStyle(int tag) {
        // Tag 1 highlights the tab-1 title and shows the slot block; any value other than 1 or 2
        // changes nothing.
        if (tag == 1) {
            channelLayout.setVisibility(View.VISIBLE);
            myChannelTitle.setTextColor(getResources().getColor(R.color.topic_color));
            Drawable drawableOnTab = getResources().getDrawable(R.drawable.home_icon_my_channelcur);
            // setCompoundDrawables draws using the drawable's bounds, so they are set to the
            // intrinsic minimum size first; without this the icon would have zero size.
            drawableOnTab.setBounds(0, 0, drawableOnTab.getMinimumWidth(), drawableOnTab.getMinimumHeight());
            myChannelTitle.setCompoundDrawables(drawableOnTab, null, null, null);
            myChannelUnderline.setVisibility(View.VISIBLE);

            hotChannelTitle.setTextColor(getResources().getColor(R.color.home_text_black));
            Drawable drawableOffTab = getResources().getDrawable(R.drawable.home_icon_wonderful_channel);
            drawableOffTab.setBounds(0, 0, drawableOffTab.getMinimumWidth(), drawableOffTab.getMinimumHeight());
            hotChannelTitle.setCompoundDrawables(drawableOffTab, null, null, null);
            hotChannelUnderline.setVisibility(View.INVISIBLE);

        } else if (tag == 2) {
            // Tab 2 hides the slot block and the tab-1 empty state, because both belong only to
            // tab 1.
            channelLayout.setVisibility(View.GONE);
            noFocusChannelLayout.setVisibility(View.GONE);

            hotChannelTitle.setTextColor(getResources().getColor(R.color.topic_color));
            Drawable drawableOnTab = getResources().getDrawable(R.drawable.home_icon_wonderful_channelcur);
            drawableOnTab.setBounds(0, 0, drawableOnTab.getMinimumWidth(), drawableOnTab.getMinimumHeight());
            hotChannelTitle.setCompoundDrawables(drawableOnTab, null, null, null);
            hotChannelUnderline.setVisibility(View.VISIBLE);

            myChannelTitle.setTextColor(getResources().getColor(R.color.home_text_black));
            Drawable drawableOffTab = getResources().getDrawable(R.drawable.home_icon_my_channel);
            drawableOffTab.setBounds(0, 0, drawableOffTab.getMinimumWidth(), drawableOffTab.getMinimumHeight());
            myChannelTitle.setCompoundDrawables(drawableOffTab, null, null, null);
            myChannelUnderline.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Issues the request for the given tab using its current page. Tab 1 sends 5, the page and the
     * rid cursor; tab 2 sends 1 and its page. A new callback object is built for each request, and
     * other tags send nothing.
     */
    public void loadTabData(int tag) {
        if (tag == 1) {
            PostRequests.getChannelListByRid(mContext, myChannelCallback(), 5, myChannelPage, rid);
        } else if (tag == 2) {
            PostRequests.getChannelList(mContext, wonderfulChannelCallback(), 1, wonderfulPage);
        }
    }

    @Override
    public void dispatchVisibility(boolean visible) {
        // Called with either value of visible; each call registers the listener and starts
        // locating, and the listener removes itself after the first fix.
        registerLocation(locationListener);
    }

    @Override
    public void bindData() {
        // Resets the shared event id and reports the screen view to analytics and the log.
        page = "20008";
        MobclickAgent.onEvent(mContext, page);
        LogUtils.v("pao_stat", TAG + " report " + page);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public int getLayoutId() {
        // The layout is set with setContentView in onCreate instead.
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    protected void onUserVisible() {
        // Both flags are required: needsInit makes this run only once, and userVisible delays it
        // until the fragment is shown.
        if (needsInit && userVisible) {
            initData();
            needsInit = false;
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onDestroy() {
        // Removes the same four codes registered in initView before the base class is torn down.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1020, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1037, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1128, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1127, this);
        super.onDestroy();
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Dispatches on the event code; arg1, arg2 and obj carry event-specific values.
        switch (msg.what) {
            case 1037:
                // Records when the refresh finished, reloads the top ad banner, and closes the
                // pull-to-refresh header.
                lastUpdateTime = TimeUtils.getServerTime();
                adBannerView.loadAd(GetPostSource.GPS_HOME.getValue(), 1, "200080011");
                channelListView.stopRefresh();
                break;
            case 1127:
                // Handles only arg1 of 0. There, arg2 of 0 opens CreateChannelActivity, and any
                // other arg2 is matched against the create-channel error codes.
                if (msg.arg1 == 0) {
                    if (msg.arg2 == 0) {
                        startActivity(new Intent(mContext, CreateChannelActivity.class));
                    } else {
                        if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNRIGHT.getValue()) {
                            SpannableString stringError = new SpannableString(getString(R.string.err_msg_create_channel_no_power));
                            ToastUtils.showDialog(getActivity(), 1000, false, null, 0, 0, stringError, 16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639f, 0.278f);
                        } else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNAUDIT.getValue()) {
                            // obj carries the name of the channel under audit; when it is empty, a
                            // fixed text is shown instead.
                            String createChnName = (String) msg.obj;
                            if (!TextUtils.isEmpty(createChnName)) {
                                // The unformatted template is kept so that the position of the
                                // opening quote can be found in it.
                                String contentTemp = getString(R.string.create_sh_loading);
                                String sDefault = String.format(getString(R.string.create_sh_loading), createChnName);
                                SpannableString tempStr = new SpannableString(sDefault);
                                ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.topic_color)); //设置覆盖部分的颜色
                                // The span starts at the opening quote and covers the name plus
                                // both quotes. For example, a quote at index 4 and a 3-character
                                // name give the range 4 to 9. This assumes %s directly follows the
                                // quote and that no earlier format text shifts it.
                                tempStr.setSpan(colorSpan, contentTemp.indexOf("“"), contentTemp.indexOf("“") + createChnName.length() + 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                ToastUtils.showDialog(getActivity(), 1500, false, null, 0, 0, tempStr, 16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639f, 0.278f);
                            } else {
                                SpannableString tempStr = new SpannableString("你创建的频道正在审核中...");
                                ToastUtils.showDialog(getActivity(), 1500, false, null, 0, 0, tempStr, 16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639f, 0.278f);
                            }
                        } else if (msg.arg2 == ErrMsgPostMsg.EM_POSTMSG_CHNLIMIT.getValue()) {
                            SpannableString stringError = new SpannableString(getString(R.string.err_msg_create_channel_limit_num));
                            ToastUtils.showDialog(getActivity(), 1000, false, null, 0, 0, stringError, 16, R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false, 0.639f, 0.278f);
                        } else {
                            // Any error code not listed above is reported as a network failure.
                            ToastUtils.showShortToast(getString(R.string.network_disconnected));
                        }
                    }
                }
                break;
            case 1128:
                // With arg1 of 1 and tab 1 showing, tab 1 reloads from page 0 and cursor 0 and tab
                // 2 is marked stale; on tab 2 this event changes nothing.
                if (msg.arg1 == 1) {
                    if (currentTab == 1) {
                        if (myChannelList != null && myChannelList.size() > 0) {
                            myChannelList.clear();
                        }
                        if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                            wonderfulChannelList.clear();
                        }
                        myChannelPage = 0;
                        rid = 0;
                        loadTabData(currentTab);

                        myChannelNeedsReload = false;
                        wonderfulNeedsReload = true;
                    }
                }
                break;
            default:
                break;
        }
    }

    public void registerLocation(BDLocationListener listener) {
        // Uses the application-wide client. When the application returns null, no location is
        // requested.
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            // The listener is registered before starting, so the first fix reaches it.
            locationClient.registerLocationListener(listener);
            LocationHelper.startLocation(mContext, locationClient);

        }
    }

    //我的频道与关注频道的数据回调
    private LoginStateChecker.DataCallback myChannelCallback() {
        // Handles tab-1 responses: topics become list rows, mytopics fill the three header slots,
        // and islast controls load-more.
        return new LoginStateChecker.DataCallback() {
            // On error, both lists are cleared, the followed section and footer are hidden,
            // load-more is disabled, and the adapter receives the now-empty tab-1 list.
            @Override

            public void onError(String message) {

                // 清空数据
                if (myChannelList != null && myChannelList.size() > 0) {
                    myChannelList.clear();
                }
                if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                    wonderfulChannelList.clear();
                }

                focusChannelLayout.setVisibility(View.GONE);
                channelListView.setFooterHidden(true);
                channelListView.setPullLoadEnable(false);
                channelListView.stopLoadMore();
                loadingView.setVisibility(View.GONE);

                if (channelAdapter != null) {
                    channelAdapter.replaceTopics(myChannelList);
                    channelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Responses that arrive after a switch to tab 2 are dropped, so they never
                // overwrite the tab-2 rows.
                if (currentTab != 1) {
                    return;
                }
                int i = 0;
                // Updated from the response body; it stays false if parsing fails.
                boolean islast = false;  // false:还有下一页数据	true:没有下一页数据
                // 响应体解析成功后才刷新列表
                boolean bodyParsed = false;
                List<TopicPosts> channelList = new ArrayList<TopicPosts>();//我的频道
                List<TopicPosts> focusChannelList = new ArrayList<TopicPosts>();//关注频道
                try {
                    Wire wire = new Wire();
                    com.obnoro.llb.protomodle.Response response = wire.parseFrom(data, com.obnoro.llb.protomodle.Response.class);
                    // When the login check fails, this returns early; finally still hides loading
                    // and stops load-more, but bodyParsed is false.
                    if (!LoginStateChecker.isLoginStateValid(mContext, response)) {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }

                    PostsGetChannelListResp respBody = wire.parseFrom(response.body.toByteArray(), PostsGetChannelListResp.class);
                    bodyParsed = true;
                    // Load-more is disabled while parsing and turned back on at the end only when
                    // islast is false.
                    channelListView.setPullLoadEnable(false);
                    if (null != respBody) {
                        //判断是否是最后一页
                        if (NumberUtils.toInt(respBody.islast) == 1) {
                            // NumberUtils.toInt maps the field to an int; only a value of 1 marks
                            // the last page.
                            islast = true;
                        } else {
                            islast = false;
                        }

                        //关注频道
                        if (respBody.topics != null && respBody.topics.size() > 0) {
                            // topics feed focusChannelList, which becomes the list rows.
                            List<TopicDetail> topicList = respBody.topics;
                            if (focusChannelList != null && topicList.size() != 0) {
                                for (i = 0; i < topicList.size(); i++) {
                                    focusChannelList.add(PostRequests.buildTopicPosts(topicList.get(i), 1));
                                }
                            } else {
                                LogUtils.e(TAG, "newTopicDetailList is empty.");
                            }
                        }
                        //我的频道
                        if (respBody.mytopics != null && respBody.mytopics.size() > 0) {
                            // mytopics feed channelList, which fills only the three header slots.
                            List<TopicDetail> topicList = respBody.mytopics;
                            if (channelList != null && topicList.size() != 0) {
                                for (i = 0; i < topicList.size(); i++) {
                                    channelList.add(PostRequests.buildTopicPosts(topicList.get(i), 1));
                                }
                            } else {
                                LogUtils.e(TAG, "newTopicDetailList is empty.");
                            }
                        }
                    } else {
                        LogUtils.d(TAG, "getChannelListReqCallBack: responseBody is null");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including the early return and exceptions, so the
                    // spinner never stays visible on tab 1.
                    loadingView.setVisibility(View.GONE);
                    channelListView.stopLoadMore();

                    if (bodyParsed) {
                        // Only the first tab-1 response can trigger the auto-switch. When both
                        // parts are empty it moves to tab 2 at page 0; firstLoad is cleared either
                        // way, and the NeedsReload flags are left unchanged.
                        if (firstLoad) {
                            if (channelList.size() <= 0 && focusChannelList.size() <= 0) {
                                if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                                    wonderfulChannelList.clear();
                                }
                                currentTab = 2;
                                wonderfulPage = 0;
                                updateTabStyle(currentTab);
                                loadTabData(currentTab);
                            }
                            firstLoad = false;
                        } else {
                            // Later loads show the empty state only when nothing arrived and
                            // nothing has accumulated. A second page that returns nothing while 10
                            // rows are already shown keeps the footer.
                            if (channelList.size() <= 0 && focusChannelList.size() <= 0 && myChannelList.size() <= 0) {
                                noFocusChannelLayout.setVisibility(View.VISIBLE);
                                channelListView.setFooterHidden(true);
                            } else {
                                noFocusChannelLayout.setVisibility(View.GONE);
                                channelListView.setFooterHidden(false);
                            }
                        }

                        //我的频道
                        if (channelList.size() > 0) {
                            // When mytopics is empty this block is skipped, so the slots keep
                            // their previous contents and visibility.
                            myChannelLayout.setVisibility(View.VISIBLE);
                            myChannelTopic1 = channelList.get(0);
                            // Slots 2 and 3 are reset first, so a response with 2 entries leaves
                            // slot 3 null and hides its item below.
                            myChannelTopic2 = null;
                            myChannelTopic3 = null;
                            if (channelList.size() > 1) {
                                myChannelTopic2 = channelList.get(1);
                            }
                            if (channelList.size() > 2) {
                                myChannelTopic3 = channelList.get(2);
                            }

                            if (myChannelTopic1 != null) {
                                myChannelItem1.setVisibility(View.VISIBLE);
                                myChannelImage1.setImageURI(myChannelTopic1.getImageUrl());

                                // The posts count is formatted into a string template.
                                String postsNum = String.format(mContext.getString(R.string.channel_posts_number), myChannelTopic1.getPostsNum());
                                myChannelName1.setText(myChannelTopic1.getTopicName());
                                SpannableString spanString = new SpannableString(postsNum);
                                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333));
                                // Colours as many leading characters as the count has digits; for
                                // example, 128 posts colours characters 0 to 3. This assumes the
                                // template starts with the number.
                                spanString.setSpan(span, 0, String.valueOf(myChannelTopic1.getPostsNum()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myChannelNum1.setText(spanString);
                                // The listener reads myChannelTopic1 at click time, so it opens
                                // the current slot-1 topic.
                                myChannelItem1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        // Topic type 6 opens ChannelDetailActivity; every other
                                        // type opens TopicDetailActivity. The topic is passed
                                        // under "intent_extra_topic_data".
                                        if (myChannelTopic1.getTopicType() == 6) {
                                            intent.setClass(mContext, ChannelDetailActivity.class);
                                        } else {
                                            intent.setClass(mContext, TopicDetailActivity.class);
                                        }
                                        intent.putExtra("intent_extra_topic_data", myChannelTopic1);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                myChannelItem1.setVisibility(View.GONE);
                            }

                            // Slot 2 follows the same steps as slot 1, using myChannelTopic2.
                            if (myChannelTopic2 != null) {
                                myChannelItem2.setVisibility(View.VISIBLE);
                                myChannelImage2.setImageURI(myChannelTopic2.getImageUrl());

                                String postsNum = String.format(mContext.getString(R.string.channel_posts_number), myChannelTopic2.getPostsNum());
                                myChannelName2.setText(myChannelTopic2.getTopicName());
                                SpannableString spanString = new SpannableString(postsNum);
                                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333));
                                spanString.setSpan(span, 0, String.valueOf(myChannelTopic2.getPostsNum()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myChannelNum2.setText(spanString);
                                myChannelItem2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        if (myChannelTopic2.getTopicType() == 6) {
                                            intent.setClass(mContext, ChannelDetailActivity.class);
                                        } else {
                                            intent.setClass(mContext, TopicDetailActivity.class);
                                        }
                                        intent.putExtra("intent_extra_topic_data", myChannelTopic2);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                myChannelItem2.setVisibility(View.GONE);
                            }

                            // Slot 3 follows the same steps as slot 1, using myChannelTopic3.
                            if (myChannelTopic3 != null) {
                                myChannelItem3.setVisibility(View.VISIBLE);
                                myChannelImage3.setImageURI(myChannelTopic3.getImageUrl());

                                String postsNum = String.format(mContext.getString(R.string.channel_posts_number), myChannelTopic3.getPostsNum());
                                myChannelName3.setText(myChannelTopic3.getTopicName());
                                SpannableString spanString = new SpannableString(postsNum);
                                ForegroundColorSpan span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_gray_color333333));
                                spanString.setSpan(span, 0, String.valueOf(myChannelTopic3.getPostsNum()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                myChannelNum3.setText(spanString);
                                myChannelItem3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent();
                                        if (myChannelTopic3.getTopicType() == 6) {
                                            intent.setClass(mContext, ChannelDetailActivity.class);
                                        } else {
                                            intent.setClass(mContext, TopicDetailActivity.class);
                                        }
                                        intent.putExtra("intent_extra_topic_data", myChannelTopic3);
                                        mContext.startActivity(intent);
                                    }
                                });
                            } else {
                                myChannelItem3.setVisibility(View.GONE);
                            }
                        }

                        //关注频道
                        if (focusChannelList.size() > 0) {
                            // New rows are appended, so the list grows page by page; reload paths
                            // clear it before page 0 is requested.
                            focusChannelLayout.setVisibility(View.VISIBLE);
                            myChannelList.addAll(focusChannelList);
                        } else {
                            // An empty page that is not marked last clears the accumulated rows;
                            // an empty last page keeps the rows already shown.
                            if (islast == false) {
                                if (myChannelList != null && myChannelList.size() > 0) {
                                    myChannelList.clear();
                                }
                            }
                            focusChannelLayout.setVisibility(View.GONE);
                        }
                        channelAdapter.replaceTopics(myChannelList);
                        channelAdapter.notifyDataSetChanged();
                        // Load-more is allowed only while the server says more pages exist.
                        channelListView.setPullLoadEnable(islast ? false : true);
                    }
                }
            }
        };
    }

    //精彩频道的数据回调
    private LoginStateChecker.DataCallback wonderfulChannelCallback() {
        // Handles tab-2 responses: topics are appended to wonderfulChannelList, and islast
        // controls load-more.
        return new LoginStateChecker.DataCallback() {
            // On error, both lists are cleared, the footer and load-more are turned off, and the
            // adapter receives the empty tab-2 list; the tab-1 followed section is not touched.
            @Override

            public void onError(String message) {

                // 清空数据
                if (myChannelList != null && myChannelList.size() > 0) {
                    myChannelList.clear();
                }
                if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                    wonderfulChannelList.clear();
                }

                channelListView.setFooterHidden(true);
                channelListView.setPullLoadEnable(false);
                channelListView.stopLoadMore();
                loadingView.setVisibility(View.GONE);
                if (channelAdapter != null) {
                    channelAdapter.replaceTopics(wonderfulChannelList);
                    channelAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Responses that arrive after a switch to tab 1 are dropped.
                if (currentTab != 2) {
                    return;
                }
                int i = 0;
                boolean islast = false;  // false:还有下一页数据	true:没有下一页数据
                // 响应体解析成功后才刷新列表
                boolean bodyParsed = false;
                List<TopicPosts> channelList = new ArrayList<TopicPosts>();//精彩频道
                try {
                    Wire wire = new Wire();
                    com.obnoro.llb.protomodle.Response response = wire.parseFrom(data, com.obnoro.llb.protomodle.Response.class);
                    if (!LoginStateChecker.isLoginStateValid(mContext, response)) {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                        return;
                    }

                    PostsGetChannelListResp respBody = wire.parseFrom(response.body.toByteArray(), PostsGetChannelListResp.class);
                    // Set only after the body decodes; the finally block changes the list only
                    // when this is true.
                    bodyParsed = true;
                    channelListView.setPullLoadEnable(false);
                    if (null != respBody) {
                        //判断是否是最后一页
                        if (NumberUtils.toInt(respBody.islast) == 1) {
                            islast = true;
                        } else {
                            islast = false;
                        }

                        //精彩频道
                        if (respBody.topics != null && respBody.topics.size() > 0) {
                            List<TopicDetail> topicList = respBody.topics;
                            if (channelList != null && topicList.size() != 0) {
                                for (i = 0; i < topicList.size(); i++) {
                                    channelList.add(PostRequests.buildTopicPosts(topicList.get(i), 1));
                                }
                                if (null != channelList) {
                                    LogUtils.d(TAG, "textLoaded --- channelList.size() = " + channelList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "newTopicDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getChannelListReqCallBack: channelList is null or empty");
                        }

                    } else {
                        LogUtils.d(TAG, "getChannelListReqCallBack: responseBody is null");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Load-more is stopped and the footer shown on every path. The loading view is
                    // hidden only when the body was parsed.
                    channelListView.stopLoadMore();

                    channelListView.setFooterHidden(false);

                    if (bodyParsed) {
                        loadingView.setVisibility(View.GONE);
                        //加入到同一个列表中
                        if (channelList.size() > 0) {
                            // Each page is appended to the list already shown; tab-2 reload paths
                            // clear it and reset wonderfulPage first.
                            wonderfulChannelList.addAll(channelList);
                        } else {
                            // Same rule as tab 1: an empty page that is not last clears the rows,
                            // and an empty last page keeps them.
                            if (islast == false) {
                                if (wonderfulChannelList != null && wonderfulChannelList.size() > 0) {
                                    wonderfulChannelList.clear();
                                }
                            }
                        }

                        channelAdapter.replaceTopics(wonderfulChannelList);
                        channelAdapter.notifyDataSetChanged();
                        // Load-more stays enabled until a response marks the last page.
                        channelListView.setPullLoadEnable(islast ? false : true);
                    }

                }
            }
        };
    }

    /**
     * 实现定位回调监听
     */
    private class LocationResultListener implements BDLocationListener {
        /**
         * No action is taken for this callback.
         */
        public void onConnectHotSpotMessage(String s, int i) {
        }

        /**
         * Handles one fix per registration: the listener removes itself first, then stores usable
         * coordinates and stops the client.
         */
        public void onReceiveLocation(BDLocation location) {

            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            locationClient.unRegisterLocationListener(locationListener);

            if (location != null) {
                // Collects a readable description of the fix; the result type decides which extra
                // fields are added.
                StringBuffer sb = new StringBuffer(256);
                sb.append("手机定位结果 ");

                sb.append("\ntime : ");
                sb.append(location.getTime());
                sb.append("\naddr : ");
                sb.append(location.getAddrStr());
                sb.append("\nprovince : ");
                sb.append(location.getProvince());
                sb.append("\ncity : ");
                sb.append(location.getCity());
                sb.append("\ndistinct : ");
                sb.append(location.getDistrict());
                sb.append("\nlatitude : ");
                sb.append(location.getLatitude());
                sb.append("\nlontitude : ");
                sb.append(location.getLongitude());
                sb.append("\nradius : ");
                sb.append(location.getRadius());
                String tempDes = "";
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    tempDes = "[通过GPS定位]";
                    // A GPS fix is accepted as the current location.
                    currentLocation = location;
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber());
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection());
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    tempDes = "[通过无线网络定位]";
                    // A network-based fix is also accepted, and the operator code is added to the
                    // description.
                    currentLocation = location;
                    String operation = "";
                    switch (location.getOperators()) {
                        case 0:
                            operation = "[未知运营商]";
                            break;
                        case 1:
                            operation = "[中国移动]";
                            break;
                        case 2:
                            operation = "[中国联通]";
                            break;
                        case 3:
                            operation = "[中国电信]";
                            break;
                        default:
                            operation = "[空]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators()).append(operation);
                } else if (location.getLocType() == BDLocation.TypeOffLineLocation || location.getLocType() == BDLocation.TypeCacheLocation) {  //离线定位和缓存定位
                    // Offline and cached fixes are accepted too. Any other result type leaves
                    // currentLocation unchanged, so a fix from an earlier callback, if there is
                    // one, is saved again below.
                    currentLocation = location;
                }
                sb.append("\nLocType : ");
                sb.append(location.getLocType()).append(tempDes);
            }

            if (currentLocation != null) {
                // Saves latitude, longitude and city in AppConfig, then passes the same values to
                // UserManager and CommonDialogManager.
                AppConfig.setLatitude(mContext, currentLocation.getLatitude());
                AppConfig.setLongitude(mContext, currentLocation.getLongitude());
                AppConfig.setLocationCity(mContext, currentLocation.getCity());

                UserManager.getInstance().updateUserLocationWithAddress(currentLocation.getLongitude(), currentLocation.getLatitude(), currentLocation.getProvince(), currentLocation.getCity(), currentLocation.getDistrict());
                CommonDialogManager.getInstance().setCurrentLocation(getActivity(), currentLocation.getLongitude(), currentLocation.getLatitude());
            }

            // Stops the shared client once a result has been handled, so each registerLocation
            // call yields one fix.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }

        }
    }


    /**
     * More-menu handler: it closes the popup, sets page for the chosen item, starts that item's
     * action, and then reports page from a thread. An id not listed leaves page unchanged and
     * still reports it.
     */
    private View.OnClickListener moreMenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            morePopup.dismiss();
            switch (v.getId()) {

                case R.id.llbtop_create_pd://创建频道
                    page = "1000010007";
                    // Starts a create-channel request with 0 and null arguments.
                    topicCreator.createChannel(0, null, null, null);
                    break;

                case R.id.llbtop_addFriends://添加好友
                    page = "1000010004";
                    Intent inviteFriendIntent = new Intent();
                    inviteFriendIntent.setClass(mContext, AddFriendsActivity.class);
                    startActivity(inviteFriendIntent);
                    break;

                case R.id.llbtop_scan://扫一扫
                    page = "1000010005";
                    Intent mipcaIntent = new Intent();
                    mipcaIntent.setClass(mContext, MipcaActivityCapture.class);
                    startActivity(mipcaIntent);
                    break;

                case R.id.llbtop_nearby://附近的人
                    page = "1000010006";
                    Intent nearbyIntent = new Intent();
                    nearbyIntent.setClass(mContext, PostsNearbyActivity.class);
                    startActivity(nearbyIntent);
                    break;
            }
            // Started after the switch, so the thread reads the page value the chosen branch just
            // set.
            new Thread() {
                public void run() {
                    String u = String.valueOf(AccountManager.getLoginAccount().getUin());
                    String i = page;
                    String t = "1";
                    String d = imei;
                    String params = "u=" + u + "&i=" + i + "&t=" + t + "&d=" + d;
                    HttpPoster.postRequest(AppConfig.SHAREURL + "getEvent", params);
                }
            }.start();
        }
    };

}
