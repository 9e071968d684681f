/*
 * Shows a hometown screen for a HomeTown passed in the launching intent, with three tabs (fellow
 * posts, fellow list, hometown) backed by fragments in a ViewPager. The RadioGroup, the pager and
 * a sliding cursor image are kept in step: a button click moves the pager, and a page change
 * re-checks the button and moves the cursor. On creation it reads the intent extras, starts a
 * one-shot location request whose coordinates are saved to AppConfig, and builds the views. If the
 * intent carried no header image URL, it requests the district list and hands the first district's
 * image URL to a Handler that sets the header background.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.wire2.Wire;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fragment.FellowListFragment;
import com.obnoro.llb.fragment.FellowPostFragment;
import com.obnoro.llb.fragment.HometownFragment;
import com.obnoro.llb.fragment.ScrollAbleFragment;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.posts.LocationHelper;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.velraria.utils.AppConfig;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.obnoro.llb.view.ScrollableLayout;

import java.util.ArrayList;
import java.util.List;

public class NewFellowActivity extends BaseActivity {

    private static final String TAG = NewFellowActivity.class.getSimpleName();
    /**
     * Extra key for the serializable HomeTown; if it is absent, loadIntentData finishes the
     * activity.
     */
    public static final String KEY_HOMETOWN_PARAMS = "hometownparams";
    /**
     * Optional extra holding a header image URL; when it is present and non-empty, initView skips
     * the district lookup.
     */
    public static final String KEY_HOMETOWN_IMAGE_PARAMS = "hometownimageparams";

    private SecondNavigationTitleView titleView;
    private ScrollableLayout scrollableLayout;
    private SimpleDraweeView bgImage;

    private ImageView cursorView;
    /**
     * One sixth of the screen width, so each of the three tabs spans two cursor widths and the
     * cursor can sit centered in its tab.
     */
    private int cursorWidth = 0;

    private ViewPager viewPager;
    private List<ScrollAbleFragment> fragments;
    private FellowPostFragment postFragment;
    private FellowListFragment listFragment;
    private HometownFragment hometownFragment;

    /**
     * Number of tabs; it sizes the button and view arrays and must match the lengths of
     * tabButtonIds and tabTitles.
     */
    final int length = 3;
    private RadioGroup tabGroup;
    private RadioButton[] tabButtons = new RadioButton[length];
    View[] tabViews = new View[length];
    int[] tabButtonIds = {R.id.rb1, R.id.rb2, R.id.rb3};
    private String[] tabTitles = {"老乡帖子", "老乡列表", "家乡"};

    private HomeTown hometown;
    private FactoryData factoryData;
    public int tabIndex;
    List<UserInformation> userList = new ArrayList<UserInformation>();
    /**
     * The client comes from the application instance and is shared; the receiver below unregisters
     * itself after its first callback.
     */
    public LocationClient locationClient = null;
    LocationReceiver locationReceiver = new LocationReceiver();
    /**
     * Set only for GPS, network, cache or offline fixes; other fix types leave the previous value
     * in place.
     */
    public BDLocation currentLocation = null;

    /**
     * Together with topicType, filled by loadIntentData from the topic object or from string
     * extras, with 0 as the fallback.
     */
    private int postId = 0;
    private int topicType = 0;
    private TopicPosts topicPosts = null;
    private Context mContext;

    /**
     * Province name followed by city name, or just the city name when the province is null; used
     * as the screen title.
     */
    private String cityName = "";
    private String imageUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workmate_new);
        LogUtils.d(TAG, "--- onCreate --- ");
        // loadIntentData calls finish() when the hometown extra is missing but still returns
        // normally, so this null check is what stops the rest of setup.
        loadIntentData();
        if (hometown == null) {
            return;
        }
        startBaiduLocation(locationReceiver);
        initData();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets loadIntentData read the new extras instead of those
        // from the first launch.
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");
        // Re-reads the hometown, title, image URL and topic fields; the title view already exists
        // here, so the new city name is shown at once.
        loadIntentData();
    }

    public void loadIntentData() {
        Intent intent = getIntent();
        if (intent.hasExtra(KEY_HOMETOWN_PARAMS)) {
            hometown = (HomeTown) intent.getSerializableExtra(KEY_HOMETOWN_PARAMS);
        } else {
            finish();
            return;
        }
        // The image URL is taken only when it is non-empty, so an empty extra still triggers the
        // district lookup in initView.
        if (intent.hasExtra(KEY_HOMETOWN_IMAGE_PARAMS) && !TextUtils.isEmpty(intent.getStringExtra(KEY_HOMETOWN_IMAGE_PARAMS))) {
            imageUrl = intent.getStringExtra(KEY_HOMETOWN_IMAGE_PARAMS);
        }
        // Example: provincename "A" and cityname "B" give "AB"; a null provincename gives "B".
        if (hometown.provincename == null) {
            cityName = hometown.cityname;
        } else {
            cityName = hometown.provincename + hometown.cityname;
        }
        LogUtils.d(TAG, "--- CityName --- " + cityName);
        // On the first call from onCreate the title view has not been found yet, so initView sets
        // the title itself.
        if (titleView != null) {
            titleView.setTitle(cityName);
        }

        // A serialized TopicPosts takes precedence; the string extras for id and type are read
        // only when it is absent.
        topicPosts = (TopicPosts) intent.getSerializableExtra("intent_extra_topic_data");
        if (topicPosts != null) {
            postId = topicPosts.getPostid();
            topicType = topicPosts.getTopicType();
        } else {
            postId = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_id"), 0);
            topicType = StringUtils.parseIntValue(intent.getStringExtra("intent_extra_topic_type"), 0);
        }
    }

    private void initData() {
        mContext = this;
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(cityName);
        titleView.hideRightButton();
        titleView.setActivityContext(this);
        scrollableLayout = (ScrollableLayout) findViewById(R.id.scrollableLayout);
        bgImage = (SimpleDraweeView) findViewById(R.id.iv_bg_image);
        // Without an image URL from the intent, the header image is fetched through the district
        // list for the hometown's city code.
        if (TextUtils.isEmpty(imageUrl)) {
            UserRequests.getDistrictListFiltered(this, createDistrictCallback(), 0, 0, 1, 0, NumberUtils.toInt(hometown.city));
        }
        cursorView = (ImageView) findViewById(R.id.iv_record_cursor);
        // Example: a 1080-pixel-wide screen gives a cursor width of 180 and an initial left margin
        // of 90, which centers the cursor in the first tab (0 to 360).
        cursorWidth = ScreenUtils.getScreenWidth() / 6;
        LinearLayout.LayoutParams cursorParams = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
        cursorParams.width = cursorWidth;
        cursorParams.leftMargin = cursorWidth / 2;
        cursorView.setLayoutParams(cursorParams);
        // 1.初始化
        viewPager = (ViewPager) findViewById(R.id.WorkmateVp);
        fragments = new ArrayList<ScrollAbleFragment>();
        postFragment = new FellowPostFragment();
        postFragment.setHomeTown(hometown);
        listFragment = new FellowListFragment();
        listFragment.setHomeTown(hometown);
        hometownFragment = new HometownFragment();
        hometownFragment.setHomeTown(hometown);
        fragments.add(postFragment);
        fragments.add(listFragment);
        fragments.add(hometownFragment);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));
        // The scrollable layout must point at the fragment that is currently visible; it is
        // updated again on every tab change through the RadioGroup listener.
        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
        viewPager.setCurrentItem(0);
        // Pages more than one step away from the current page may have their views destroyed; the
        // fragment instances themselves stay in the list.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // 2.获取RadioGroup 和相关的RadioButton
        tabGroup = (RadioGroup) findViewById(R.id.tab_rg);
        for (int i = 0; i < length; i++) {
            tabButtons[i] = (RadioButton) findViewById(tabButtonIds[i]);
            tabButtons[i].setText(tabTitles[i]);
        }

        // 3.给RadioGroup 添加监听事件
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each case checks the button, sets the scroll container, then moves the pager;
                // the pager's onPageSelected then moves the cursor.
                switch (checkedId) {
                    case R.id.rb1:
                        tabButtons[0].setChecked(true);
                        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(0));
                        viewPager.setCurrentItem(0);
                        break;
                    case R.id.rb2:
                        tabButtons[1].setChecked(true);
                        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(1));
                        viewPager.setCurrentItem(1);
                        break;
                    case R.id.rb3:
                        tabButtons[2].setChecked(true);
                        scrollableLayout.getHelper().setCurrentScrollableContainer(fragments.get(2));
                        viewPager.setCurrentItem(2);
                        break;
                    default:
                        break;
                }
            }
        });

    }

    /**
     * Viewpager的页面改变时的监听器
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
            // Called repeatedly while a page is being dragged, so any video stops as soon as the
            // user starts swiping.
            VideoPlayerUtil.stopPlayback();
        }

        @Override
        public void onPageSelected(int arg0) {
            // Syncs the tab buttons and cursor with swipes; checking a button fires the RadioGroup
            // listener, which updates the scrollable container.
            switch (arg0) {
                case 0:
                    // Playback is stopped here for the first page only; onPageScrolled has already
                    // stopped it during the swipe.
                    VideoPlayerUtil.stopPlayback();
                    tabButtons[0].setChecked(true);
                    moveCursor(0);
                    break;
                case 1:
                    tabButtons[1].setChecked(true);
                    moveCursor(1);
                    break;
                case 2:
                    tabButtons[2].setChecked(true);
                    moveCursor(2);
                    break;
            }

        }

    }

    /**
     * ViewPage适配器
     */
    class FragmentAdapter extends FragmentPagerAdapter {

        List<ScrollAbleFragment> list;

        public FragmentAdapter(FragmentManager fm, List<ScrollAbleFragment> list) {
            super(fm);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Fragment getItem(int position) {
            return list.get(position);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any video is stopped whenever the activity leaves the foreground.
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        LogUtils.d(TAG, "--- onDestroy --- ");
        super.onDestroy();
    }

    /**
     * Routes the back button through onBackPressed, so the video player gets the first chance to
     * handle it.
     */
    public void clickOnButtonBack(View v) {
        onBackPressed();
    }

    /**
     * 动态设置底部游标的位置
     */
    private void moveCursor(int position) {

        LinearLayout.LayoutParams params = null;
        try {
            params = (LinearLayout.LayoutParams) cursorView.getLayoutParams();
            // Each tab spans two cursor widths, plus a half-width offset for centering; example: a
            // width of 180 at position 2 gives 180*2*2+90 = 810, the center of the third tab (720
            // to 1080) minus half the cursor.
            params.leftMargin = cursorWidth * position * 2 + cursorWidth / 2;
            params.width = cursorWidth;
            cursorView.setLayoutParams(params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e(TAG, "----on onResume-----");
    }

    /**
     * Handles one location callback: it logs the fix, stores coordinates from usable fix types,
     * and stops the client.
     */
    private class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            LogUtils.d(TAG, "BaiduLocationResultListener --- onReceiveLocation ");
            // Unregistering first means this listener handles only the first delivered location.
            locationClient.unRegisterLocationListener(locationReceiver);
            if (location != null) {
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
                // Only GPS and network fixes get a type label and extra details in the log; cache
                // and offline fixes are still accepted as currentLocation.
                String locType = "";
                if (location.getLocType() == BDLocation.TypeGpsLocation) {
                    currentLocation = location;
                    locType = "[通过GPS定位]";
                    sb.append("\nspeed : ");
                    sb.append(location.getSpeed());
                    sb.append("\nsatellite : ");
                    sb.append(location.getSatelliteNumber()); // 获取卫星数
                    sb.append("\ndirection : ");
                    sb.append(location.getDirection()); // 获取浮点方向
                } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                    currentLocation = location;
                    locType = "[通过无线网络定位]";

                    String operationers = "[空]";
                    // Operator codes 0 to 3 are mapped to labels only for the log; other values
                    // keep the "[空]" label.
                    switch (location.getOperators()) {
                        case 0:
                            operationers = "[未知运营商]";
                            break;
                        case 1:
                            operationers = "[中国移动]";
                            break;
                        case 2:
                            operationers = "[中国联通]";
                            break;
                        case 3:
                            operationers = "[中国电信]";
                            break;
                    }
                    sb.append("\noperationers : ");
                    sb.append(location.getOperators());
                    sb.append(operationers);
                } else if (location.getLocType() == BDLocation.TypeCacheLocation || location.getLocType() == BDLocation.TypeOffLineLocation) {
                    currentLocation = location;
                }
                sb.append("\nLocType : ");
                sb.append(location.getLocType());
                sb.append(locType);
                LogUtils.i(TAG, sb.toString());
            }

            // Because currentLocation is a field, a usable fix from an earlier callback is saved
            // again when the current fix type is not accepted.
            if (currentLocation != null) {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = " + currentLocation.toString());
                double latitude = currentLocation.getLatitude();
                double longitude = currentLocation.getLongitude();
                // Coordinates are persisted through AppConfig using mContext.
                AppConfig.setLatitude(mContext, latitude);
                AppConfig.setLongitude(mContext, longitude);
            } else {
                LogUtils.d(TAG, "BaiduLocationResultListener --- mCurrentLocation = null !");
            }
            // The client is stopped after a single result, so one call to startBaiduLocation
            // yields one fix.
            if (locationClient != null && locationClient.isStarted()) {
                locationClient.stop();
            }
        }

        @Override
        public void onConnectHotSpotMessage(String s, int i) {

        }
    }


    /**
     * If the application has no location client, nothing is registered, and currentLocation stays
     * null for the whole lifetime of the activity.
     */
    public void startBaiduLocation(BDLocationListener listener) {
        locationClient = PaoMoApplication.getInstance().getLocationClient();
        if (locationClient != null) {
            locationClient.registerLocationListener(listener);
            boolean startResult = LocationHelper.startLocation(mContext, locationClient);
            LogUtils.d(TAG, "initBaiduLocation --- startLocationResult = " + startResult);
        }
    }

    /**
     * Parses the district-list response and, on success, forwards the first district's image URL
     * to imageHandler.
     */
    LoginStateChecker.DataCallback createDistrictCallback() {

        return new LoginStateChecker.DataCallback() {

            @Override
            public void onDataReceived(final byte[] data) {
                // All parsing and UI work is posted to the main thread, so this callback does not
                // need to arrive on it.
                ThreadUtils.getMainHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        try {
                            Wire wire = new Wire();
                            Response response = wire.parseFrom(data, Response.class);
                            // The login-state check runs on every response before the head is
                            // inspected.
                            LoginStateChecker.isLoginStateValid(mContext, response);

                            Response.ResponseHead responseHead = response.head;
                            LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);
                            if (responseHead != null) {
                                // Only a success code leads to parsing the body as a district
                                // list; a missing head skips all handling.
                                if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                                    // 响应正常 ，读取响应内容body
                                    UserGetDistrictListResp districtListResp = null;
                                    districtListResp = wire.parseFrom(response.body.toByteArray(), UserGetDistrictListResp.class);
                                    LogUtils.d("pao_protocal", "----body--=" + response.body);
                                    if (districtListResp != null) {
                                        List<District> districtList = districtListResp.dist;
                                        LogUtils.d("pao_protocal", "----size--=" + districtList.size());
                                        // Only the first district is used, and only when its image
                                        // URL is non-empty; otherwise the header keeps its default
                                        // image.
                                        if (districtList != null && districtList.size() > 0 && !TextUtils.isEmpty(districtList.get(0).imgurl)) {
                                            Message msg = new Message();
                                            msg.what = MSG_SET_IMAGE;
                                            msg.obj = districtList.get(0).imgurl;
                                            imageHandler.sendMessage(msg);
                                        }
                                    }
                                } else if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) { // 该地区不存在，属于异常处理的一种方式
                                    LogUtils.w(TAG, "district not exist.");
                                } else {
                                    String errorString = UserRequests.getErrorMessage(mContext, responseHead);
                                    if (!TextUtils.isEmpty(errorString)) {
                                    }
                                    // Any other error code opens MainActivity; the error message
                                    // is fetched but not displayed.
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    mContext.startActivity(intent);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            }

            @Override
            public void onError(String errorInKey) {
            }
        };

    }

    /**
     * Message code used between the district callback and imageHandler.
     */
    private final int MSG_SET_IMAGE = 1023;

    /**
     * Created without an explicit Looper, so it is bound to the thread that builds the activity,
     * which is the main thread that image updates need.
     */
    private Handler imageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SET_IMAGE: {
                    // The URL is applied only when the payload is a String and the header view has
                    // already been found.
                    if (msg.obj != null && msg.obj instanceof String && bgImage != null) {
                        bgImage.setImageURI((String) msg.obj);
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackPressed() {
        // VideoPlayerUtil can consume the back press; the activity goes back only when it returns
        // false.
        if (!VideoPlayerUtil.handleBackPressed()) {
            super.onBackPressed();
        }
    }


}
