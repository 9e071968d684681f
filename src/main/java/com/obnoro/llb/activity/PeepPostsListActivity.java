/*
 * Shows the posts of one factory in a pull-to-refresh list, with a header describing the factory
 * and a floating button that opens a picture or video publish menu. The factory id comes from the
 * launching intent, either inside a serialized FactoryData or as a numeric string. That id is used
 * to request both the factory detail and its post list from shared singleton managers. Results
 * come back through handleUIEvent as two event codes, one carrying posts and one carrying factory
 * detail, and events whose cached factory id differs from this screen's are dropped. The flag and
 * lastPageReached fields carry state between those events and are reset when a new intent arrives.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PostsAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.photo.ImagePickerHelper.PictureType;
import com.obnoro.llb.posts.CommonDialogManager;
import com.obnoro.llb.posts.FactoryCache;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.FloatingActionButton;
import com.obnoro.llb.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 偷窥帖子列表页面
 */
public class PeepPostsListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    private static final int MASK_COLOR = 637534208;
    private static final String TAG = PeepPostsListActivity.class.getSimpleName();
    private static final int[] BACKGROUND_COLORS = {-1594007226, -1593988794, -1594832575, -1601187927, -1603747128, -1601075511};
    private Context mContext;
    private XListView listView;
    private PostsAdapter postsAdapter;
    private RefreshView emptyView;
    private FrameLayout maskLayout;
    private LoadingView loadingView;

    /** 最后一次刷新时间 */
    private long lastRefreshTime = 0;
    /**
     * Set once the server reports the last page or the factory detail reports no posts; while
     * true, pull-to-load stays disabled. It is cleared only in onNewIntent.
     */
    private boolean lastPageReached = false;
    /** 发布帖子的btn */
    private ImageButton publishButton;
    private PostsManager postsPresenter;
    private FactoryCache factoryController;
    private View headerView;

    private TextView titleText;
    private TextView hintText;
    private FloatingActionButton floatingButton;

    /**
     * Taken from FactoryData when present, otherwise parsed from the id string with 0 as the
     * fallback value.
     */
    private int factoryId;
    private FactoryData factoryData;
    /**
     * Holds the list delivered by the latest posts event; it is cleared and refilled on each one,
     * then handed to the adapter.
     */
    private List<BasePosts> postsList = new ArrayList<BasePosts>();

    private String postsNumberLabel;
    private String userNumberLabel;
    private DecimalFormat distanceFormat;
    private String fromFactoryDistanceLabel;
    private String kmUnitText;
    private String meterUnitText;

    private PublishPopupMenu publishPopup = null;
    /**
     * Read only in onCreate; when true the title shows the fixed "my factory" banner text and the
     * hint is hidden, whatever the factory name.
     */
    private boolean myFactoryFlag = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peep_posts_list);
        this.mContext = this;
        Intent intent = this.getIntent();
        factoryData = (FactoryData) intent.getSerializableExtra("intent_extra_factory_data");
        myFactoryFlag = intent.getBooleanExtra("intent_extra_my_factory_flag", false);
        if (factoryData != null) {
            factoryId = factoryData.getFactoryId();
            LogUtils.d(TAG, "onCreate ----- mCurrentFactoryId = " + factoryId);
        } else {
            factoryId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_factory_id"), 0);
            LogUtils.d(TAG, "onCreate ----- mCurrentFactoryData is null!");
        }
        // initData must run before initView: it creates the adapter that initView attaches to the
        // list, and it starts the detail and posts requests.
        initData();
        initView();
        // Subscribes to the posts-list event (1024) and the factory-detail event (1035); both are
        // removed in onDestroy so the session manager stops calling this activity once it is gone.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1024, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1035, this);

        // Reports an analytics event tagged with the factory id under DATA_ID.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("DATA_ID", String.valueOf(factoryId));
        MobclickAgent.onEvent(mContext, "20030", map);
        LogUtils.v("pao_stat", TAG + " report 20030");

        if (myFactoryFlag) {
            CommonDialogManager commonDialogManager = CommonDialogManager.getInstance();
            commonDialogManager.onCurrentLocationReady(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls see the new extras; myFactoryFlag is not re-read
        // here, so it keeps the value from onCreate.
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        factoryData = (FactoryData) intent.getSerializableExtra("intent_extra_factory_data");
        if (factoryData != null) {
            factoryId = factoryData.getFactoryId();
            LogUtils.d(TAG, "onNewIntent ----- mCurrentFactoryId = " + factoryId);
        } else {
            factoryId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_factory_id"), 0);
            LogUtils.d(TAG, "onNewIntent ----- mCurrentFactoryData is null!");
        }
        // Resets per-factory state so the next posts event can re-enable pull-to-load, and the
        // empty-state check in the detail event starts over.
        lastPageReached = false;
        flag = 0;
        factoryController.loadFactoryDetail(factoryId);
        postsPresenter.refreshFactoryPosts(factoryId, lastRefreshTime);
        // Redraws the header from the new intent's data right away; when that data is null the
        // header keeps its old contents until a detail event arrives.
        updateHeaderView(factoryData);
    }

    private void initData() {
        postsAdapter = new PostsAdapter(this, 102);
        postsAdapter.setHideAreaAndDistance(true, true);
        postsAdapter.setPostsSource(GetPostSource.GPS_FACTORY.getValue());
        postsAdapter.setHideChannel(true);

        postsPresenter = PostsManager.getInstance();
        factoryController = FactoryCache.getInstance();
        // Both requests are only started here; their results arrive later through handleUIEvent,
        // filtered by factory id.
        factoryController.loadFactoryDetail(factoryId);

        postsPresenter.refreshFactoryPosts(factoryId, lastRefreshTime);

        postsNumberLabel = getResources().getString(R.string.factory_posts_number);
        userNumberLabel = getResources().getString(R.string.factory_user_number);
        fromFactoryDistanceLabel = getResources().getString(R.string.from_your_factory_distance);
        distanceFormat = new DecimalFormat("#.#");
        kmUnitText = getResources().getString(R.string.distance_unit_km);
        meterUnitText = getResources().getString(R.string.distance_unit_m);
    }

    private void initView() {
        titleText = (TextView) findViewById(R.id.tv_peep_title);
        hintText = (TextView) findViewById(R.id.tv_peep_hint);
        // Before the detail event arrives, the title comes from the intent's FactoryData; with
        // neither the flag nor the data it keeps the layout's text.
        if (myFactoryFlag) {
            hintText.setVisibility(View.GONE);
            titleText.setText(mContext.getString(R.string.banner_my_factory_title));
        } else if (factoryData != null) {
            hintText.setVisibility(View.VISIBLE);
            titleText.setText(factoryData.getFactoryName());
        }
        publishButton = (ImageButton) findViewById(R.id.btn_publish);
        publishButton.setVisibility(View.INVISIBLE);

        loadingView = (LoadingView) findViewById(R.id.loading_all);
        showLoading();

        emptyView = (RefreshView) findViewById(R.id.no_found_info);
        emptyView.setVisibility(View.GONE);
        emptyView.hideAll();

        maskLayout = (FrameLayout) findViewById(R.id.ll_mask_topic_detail_layout);
        listView = (XListView) findViewById(R.id.content_list);
        listView.setDivider(null);
        // Load-more starts off and is switched on only after a non-empty posts event, so an empty
        // or pending list cannot trigger paging.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                LogUtils.d(TAG, "onItemClick --- arg2 = " + arg2);
                // position counts the list's header views
                NormalPosts posts = (NormalPosts) postsAdapter.getItem(arg2 - 2);
                // With two header rows, tapping position 2 asks the adapter for item 0; a null
                // item opens nothing.
                if (posts != null) {
                    Intent intent = new Intent(PeepPostsListActivity.this, PostsDetailActivity.class);
                    intent.putExtra("intent_extra_posts_data", posts);
                    intent.putExtra("intent_extra_posts_source", GetPostSource.GPS_FACTORY.getValue());
                    startActivity(intent);
                }
            }
        });
        floatingButton = (FloatingActionButton) findViewById(R.id.fabbutton);
        // Stays hidden until a detail event reports a positive begin time.
        floatingButton.setVisibility(View.INVISIBLE);
        floatingButton.attachToListView(listView);
        floatingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showPublishMenu();// 显示pop菜单
            }
        });

        headerView = LayoutInflater.from(this).inflate(R.layout.factory_detail_header_view, null);
        updateHeaderView(factoryData);
        // The header is added before setAdapter, which ListView requires on older Android
        // versions.
        listView.addHeaderView(headerView);
        listView.setAdapter(postsAdapter);
    }

    public void showPublishMenu() {
        // The popup is created once and reused on later taps.
        if (publishPopup == null) {
            publishPopup = new PublishPopupMenu(mContext, publishMenuClickListener);
        }
        publishPopup.showAtLocation(maskLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 发布菜单点击
     */
    private View.OnClickListener publishMenuClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The popup is dismissed for any clicked view; only the picture and video entries go
            // on to open the publish screen, each with its matching picture type.
            publishPopup.dismiss();
            Intent intent = new Intent(mContext, PublishPostsActivity.class);
            switch (v.getId()) {
            case R.id.pic_tv:
                intent.putExtra("pictureType", PictureType.PostImage);
                mContext.startActivity(intent);
                break;
            case R.id.video_tv:
                intent.putExtra("pictureType", PictureType.PostVideo);
                mContext.startActivity(intent);
                break;
            }
        }
    };

    private void updateHeaderView(FactoryData factoryData) {
        if (factoryData == null) {
            LogUtils.e(TAG, "initHeaderView --- topicPosts is null!");
        } else {
            // factory name
            TextView factoryNameText = (TextView) headerView.findViewById(R.id.tv_factory_name);
            factoryNameText.setText(factoryData.factoryName);

            // factory distance
            Button colleageUsersButton = (Button) headerView.findViewById(R.id.btn_view_colleage_users);
            // Only when the logged-in account belongs to this factory does the colleague button
            // get a listener that opens the user list; otherwise its listener is cleared. In both
            // cases the button and the distance text are left invisible.
            if (AccountManager.getLoginAccount() != null
                    && AccountManager.getLoginAccount().getFactoryId() == factoryData.getFactoryId()) {
                TextView distanceText = (TextView) headerView.findViewById(R.id.tv_factory_distance);
                distanceText.setVisibility(View.INVISIBLE);
                colleageUsersButton.setVisibility(View.INVISIBLE);
                colleageUsersButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, FactoryUserListActivity.class);
                        mContext.startActivity(intent);
                    }
                });
            } else {
                colleageUsersButton.setVisibility(View.INVISIBLE);
                colleageUsersButton.setOnClickListener(null);
                TextView distanceText = (TextView) headerView.findViewById(R.id.tv_factory_distance);
                distanceText.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1024, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1035, this);
        super.onDestroy();
    }

    public void clickOnButtonBack(View view) {
        finish();
    }

    public void clickOnButtonPublishPosts(View view) {
        LogUtils.d(TAG, "-------clickOnButtonPublishPosts-------");
        Intent intent = new Intent(this, PublishPostsActivity.class);
        // Unlike the popup menu path, this launch passes the factory id along with the image type.
        intent.putExtra("intent_extra_factory_id", factoryId);
        intent.putExtra("pictureType", PictureType.PostImage);
        startActivity(intent);
    }

    /**
     * Set to 0 after a new intent, 1 after a posts event and 2 after a detail event; the detail
     * event shows the empty view only when a posts event was the last one handled.
     */
    int flag = 0;

    @Override
    public void handleUIEvent(final Message msg) {

        // Drops events for another factory, since the managers are singletons whose cached id can
        // belong to a different request.
        if (postsPresenter.getFactoryIdCache() != factoryId) {
            LogUtils.d(TAG, "handleUIEvent --- id not same,return! mCurrentFactoryId = " + factoryId
                    + " != getCurrentFactoryId = " + postsPresenter.getFactoryIdCache());
            return;
        }

        LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what + " msg.arg1 = " + msg.arg1 + " --- msg.arg2 = "
                + msg.arg2);

        switch (msg.what) {
        case 1024:
            hideLoading();
            Bundle b = msg.getData();
            // The event's list replaces the held list entirely rather than being appended to it.
            postsList.clear();
            postsList.addAll((List<BasePosts>) msg.obj);
            if (postsList != null && postsList.size() > 0) {
                Log.d(TAG, "handleUIEvent, factoryPostsList.size() = " + postsList.size());
                if (postsAdapter != null) {
                    emptyView.setVisibility(View.GONE);
                    emptyView.hideAll();
                    postsAdapter.setPosts(postsList);
                    postsAdapter.notifyDataSetChanged();
                }
            }
            // A refresh response stamps lastRefreshTime with server time whether or not it
            // succeeded; the success flag only decides how the refresh header finishes.
            if (b.getBoolean("handler_key_refresh", false)) {
                lastRefreshTime = TimeUtils.getServerTime();
                if (b.getBoolean("handler_key_success", false)) {
                    listView.stopRefresh(true);
                } else {
                    listView.stopRefresh(false);
                }
            } else {
                listView.stopLoadMore();
                // Once the server reports the last page, lastPageReached stays true for this factory,
                // and the check below never turns pull-load back on.
                if (b.getBoolean("handler_key_last", false)) {
                    listView.setPullLoadEnable(false);
                    lastPageReached = true;
                }
            }
            // 列表数据不为空 且 下拉加载未显示到最后一页 就可以刷新和加载
            if (null != postsList && !postsList.isEmpty() && !lastPageReached) {
                listView.setPullLoadEnable(true);
            }

            // An empty list after a successful request shows the "no posts" view; after a failed
            // one it shows the disconnected view, whose tap reloads both the detail and the posts.
            if (postsList != null && postsList.isEmpty()) {
                if (b.getBoolean("handler_key_success", false)) {
                    listView.setEmptyState(true);
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showEmpty();
                    emptyView.setEmptyIcon(R.drawable.ic_empty_post);
                    emptyView.setEmptyText("主人，未找到任何帖子");
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    emptyView.showNetworkDisconnect();
                    emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            emptyView.showLoading();
                            factoryController.loadFactoryDetail(factoryId);
                            postsPresenter.refreshFactoryPosts(factoryId, lastRefreshTime);
                        }
                    });
                }
            }
            flag = 1;
            break;
        case 1035:
            // A null detail skips every header and title update below.
            factoryData = (FactoryData) msg.obj;
            if (factoryData != null) {
                emptyView.setVisibility(View.GONE);
                emptyView.hideAll();
                if (myFactoryFlag) {
                    hintText.setVisibility(View.GONE);
                    titleText.setText(mContext.getString(R.string.banner_my_factory_title));
                } else if (factoryData != null) {
                    hintText.setVisibility(View.VISIBLE);
                    titleText.setText(factoryData.getFactoryName());
                }
                // A positive begin time is the only condition that reveals the publish button, and
                // nothing here hides it again.
                if (factoryData.getBeginTime() > 0) {
                    floatingButton.setVisibility(View.VISIBLE);
                }

                updateHeaderView(factoryData);

                // A factory reporting zero posts disables load-more until another factory is
                // opened.
                if (factoryData.getPostsNum() <= 0) {
                    listView.setPullLoadEnable(false);
                    lastPageReached = true;
                }
            } else if (msg.arg2 == 1) {
            }

            // Example: a posts event with an empty list sets flag to 1, then a detail event with
            // arg2 == 1 shows the empty view. If the detail event arrives before any posts event,
            // flag is 0 or 2, this step is skipped, and the posts event decides instead.
            if (flag == 1 && postsList != null && postsList.isEmpty() && msg.arg2 == 1) {
                emptyView.setVisibility(View.VISIBLE);
                emptyView.showEmpty();
                emptyView.setEmptyIcon(R.drawable.ic_empty_post);
                emptyView.setEmptyText("主人，未找到任何帖子");
            }
            flag = 2;
            break;
        default:
            break;
        }
    }

    @Override
    public void onRefresh(XListView view) {
        // Pull-to-refresh and the disconnected view's retry tap issue this same request with the
        // stored refresh stamp.
        postsPresenter.refreshFactoryPosts(factoryId, lastRefreshTime);
    }

    @Override
    public void onLoadMore(XListView view) {
        postsPresenter.loadMoreFactoryPosts(factoryId, false);
    }

    @Override
    public String getRefreshTime() {
        // Formats the stored stamp for the refresh header; before the first refresh response it is
        // still 0.
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    private void showLoading() {
        // Visibility is changed only when it differs, so repeated calls do nothing.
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
    public void onBackPressed() {
        // Lets the video player consume the back press first; only when it does not handle it does
        // the activity close normally.
        if (!VideoPlayerUtil.handleBackPressed()) {
            super.onBackPressed();
        }
    }

}
