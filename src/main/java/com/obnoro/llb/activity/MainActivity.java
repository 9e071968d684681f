/*
 * Hosts the app's main pages in a pager that cannot be swiped, driven only by a bottom tab bar.
 * The tab bar holds a center publish button that opens a publish menu. Each page tab carries its
 * LinkTargetType ordinal as a tag, and the code uses that ordinal as the pager position. An
 * incoming intent can name a tab through EXTRA_TAB_INDEX, and its extras are kept until a page
 * takes them with takeExtrasBundle. While the screen is resumed, unread counts are polled through
 * NewMessageManager. Each 1017 event shows the summed count on the message tab and schedules the
 * next poll. Two back presses within two seconds exit the app.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.MainTabView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.TXViewPager;
import com.obnoro.llb.component.TopTabWidget;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.posts.NewMessageManager;
import com.obnoro.llb.protomodle.PostOperate;
import com.obnoro.llb.video.VideoPlayerUtil;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

/**
 * 主界面：首页、发现、消息、我的四个tab，底部导航栏中间是发布按钮
 */
public class MainActivity extends BaseActivity {
    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The value is read as a String and parsed to an int, so an Integer extra is not picked up
     * here.
     */
    public static final String EXTRA_TAB_INDEX = "intent_param_main_activity_tab_index";

    /** Tag of the center publish button; the four page tabs use their LinkTargetType ordinals. */
    private static final int TAB_TAG_PUBLISH = 100;

    /**
     * Set in onCreate and cleared in onDestroy only when it still points at this instance.
     */
    private static MainActivity instance;

    private TXViewPager viewPager;
    private LinkTarget pagerAdapter;
    private TopTabWidget tabWidget;
    private MainTabView messageTabView;
    private PublishPopupMenu publishMenu;

    /** extras of the last intent, handed once to the page that shows next */
    private Bundle extrasBundle = new Bundle();
    /**
     * Starts at 0, so the first back press is always more than two seconds after it and only shows
     * the toast.
     */
    private long lastBackTime = 0;
    /**
     * Tells handleUIEvent whether to schedule the next unread poll.
     */
    private boolean resumed = false;

    /**
     * 主界面存在时返回它，否则返回null
     */
    public static MainActivity getInstance() {
        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before the pages are built: BaseFragment takes this activity as its context.
        instance = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The registration is undone in onDestroy. Without it, 1017 would never reach
        // handleUIEvent and the badge and polling would stop.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1017, this);
        initView();
        handleIntent(getIntent());
    }

    private void initView() {
        viewPager = (TXViewPager) findViewById(R.id.main_pager);
        // Pages change only through the bottom tabs.
        viewPager.setPagingEnabled(false);
        pagerAdapter = new LinkTarget(getSupportFragmentManager(), this);
        // The offscreen limit equals the page count, so every page is kept alive and switching
        // tabs does not rebuild any of them.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        tabWidget = (TopTabWidget) findViewById(R.id.main_tab_widget);
        tabWidget.setTabSelectionListener(new TopTabWidget.TabSelectionListener() {
            @Override
            public void onTabSelected(int tabId, boolean byTouch) {
                onMainTabClicked(tabId, byTouch);
            }
        });
        for (int i = 0; i < pagerAdapter.tabs.size(); i++) {
            // The publish button sits in the middle, between DISCOVERY and MESSAGE.
            if (i == pagerAdapter.tabs.size() / 2) {
                // Runs once, when i reaches half the tab count. With four tabs that is just before
                // index 2.
                tabWidget.addCenterTab(TAB_TAG_PUBLISH, this);
                ((ImageView) tabWidget.getCenterView()).setImageResource(R.drawable.main_tab_publish);
            }
            LinkTarget.TabItem item = pagerAdapter.tabs.get(i);
            MainTabView tabView = new MainTabView(this);
            tabView.setTitle(item.name);
            tabView.setTabIcon(item.typeOrdinal);
            // The ordinal tag is what onMainTabClicked receives as the tab id and what selectTab
            // uses as the pager position.
            tabView.setTag(String.valueOf(item.typeOrdinal));
            tabWidget.addView(tabView);
            if (item.getTabType() == LinkTarget.LinkTargetType.MESSAGE) {
                messageTabView = tabView;
            }
        }
        // LOCAL is the starting page. handleIntent, which runs right after, may switch to another
        // one.
        selectTab(LinkTarget.LinkTargetType.LOCAL.ordinal());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that later getIntent calls see the new extras.
        setIntent(intent);
        handleIntent(intent);
    }

    /**
     * Keeps the extras for the pages and opens the tab named by EXTRA_TAB_INDEX (an ordinal of
     * LinkTargetType as a String). Without a valid index the current tab stays.
     */
    private void handleIntent(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        extrasBundle = extras == null ? new Bundle() : extras;
        // A missing or non-numeric value parses to -1, which the range check below rejects. "2"
        // opens page 2 when the adapter has more than two pages.
        int index = StringUtils.parseIntValue(extrasBundle.getString(EXTRA_TAB_INDEX), -1);
        LogUtils.d(TAG, "handleIntent, tab = " + index + " from " + extrasBundle.getString(EXTRA_PAGE_FROM));
        if (index < 0 || index >= pagerAdapter.getCount()) {
            return;
        }
        // Selecting the same page again would not make it visible anew, so the extras would not be
        // picked up.
        if (index == viewPager.getCurrentItem()) {
            // The page is already shown, so it gets no new visibility hint: hand it the extras now.
            Fragment page = pagerAdapter.getItem(index);
            if (page instanceof BaseFragment && page.isAdded()) {
                ((BaseFragment) page).dispatchVisibility(true);
            }
        } else {
            selectTab(index);
        }
    }

    /**
     * 返回启动主界面时带的参数并清空，不会返回null
     */
    public Bundle takeExtrasBundle() {
        // Take-and-clear: only the first caller gets the extras, and any later call gets an empty
        // bundle.
        Bundle bundle = extrasBundle;
        extrasBundle = new Bundle();
        return bundle;
    }

    /**
     * 底部tab点击：中间的发布按钮弹出发布菜单，其余切换到对应页面
     */
    public void onMainTabClicked(int tag, boolean byTouch) {
        LogUtils.d(TAG, "onMainTabClicked, tag = " + tag + " byTouch = " + byTouch);
        // Tag 100 lies outside the pager's range, so it cannot be mistaken for a page ordinal.
        if (tag == TAB_TAG_PUBLISH) {
            showPublishMenu();
        } else if (tag >= 0 && tag < pagerAdapter.getCount() && tag != viewPager.getCurrentItem()) {
            selectTab(tag);
        }
    }

    private void selectTab(int index) {
        // Stops any playing video before the page it belongs to is hidden.
        VideoPlayerUtil.stopPlayback();
        // false switches the page without the scroll animation.
        viewPager.setCurrentItem(index, false);
        // The widget highlights by child index, so the tag is first turned into the index of its
        // view.
        tabWidget.setCurrentTab(tabWidget.indexOfChild(tabWidget.findTabByTag(index)));
    }

    private void showPublishMenu() {
        // The menu is built once on first use and reused after that.
        if (publishMenu == null) {
            publishMenu = new PublishPopupMenu(this, publishClickListener);
            publishMenu.setPicText(getString(R.string.picture_and_text));
            publishMenu.setVideoText(getString(R.string.video));
            publishMenu.showThirdText(getString(R.string.long_post));
        }
        publishMenu.showAtLocation(tabWidget, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 发布菜单：图文、视频、长文
     */
    private View.OnClickListener publishClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            publishMenu.dismiss();
            switch (v.getId()) {
                case R.id.pic_tv: {
                    Intent intent = new Intent(MainActivity.this, PublishPostsActivity.class);
                    // The same publish screen opens for pictures or for video, depending on this
                    // extra.
                    intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostImage);
                    startActivity(intent);
                    break;
                }
                case R.id.video_tv: {
                    Intent intent = new Intent(MainActivity.this, PublishPostsActivity.class);
                    intent.putExtra("pictureType", ImagePickerHelper.PictureType.PostVideo);
                    startActivity(intent);
                    break;
                }
                case R.id.thrid_tv:
                    startActivity(new Intent(MainActivity.this, PublishLongPostActivity.class));
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The unread counters come back as event 1017; the server's loop time (seconds) sets when
     * they are asked for again while this screen is in front.
     */
    private Runnable loadNewMessageRunnable = new Runnable() {
        @Override
        public void run() {
            NewMessageManager.getInstance().loadNewMessage(false, PostOperate.PO_NEW);
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Polls at once on resume. The resulting 1017 event then keeps the polling loop going.
        loadNewMessageRunnable.run();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        // Drops the pending poll so that nothing is requested while another screen is in front.
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(loadNewMessageRunnable);
        VideoPlayerUtil.stopPlayback();
    }

    @Override
    public void handleUIEvent(Message msg) {
        if (msg.what == 1017) {
            NewMessageManager manager = NewMessageManager.getInstance();
            messageTabView.setToastNumber(manager.getReplyCount() + manager.getUpCount()
                    + manager.getFollowCount() + manager.getCommendCount() + manager.getPcutCount()
                    + manager.getActCancelCount() + manager.getInviteCount() + manager.getPchangeCount()
                    + manager.getSetBlackCount() + AppPrefs.getInstance().getPostNewSystemMessageCount());
            // The value is in seconds. A value of 30 posts the next poll after 30 * 1000 = 30000
            // ms.
            int loopTime = AppPrefs.getInstance().getPullNewMessageTime();
            // Removing first keeps at most one poll pending, even when 1017 arrives more often
            // than the loop.
            PaoMoApplication.getInstance().getMainHandler().removeCallbacks(loadNewMessageRunnable);
            // When paused, or when the loop time is 0 or less, nothing is scheduled. The next
            // onResume starts polling again.
            if (resumed && loopTime > 0) {
                PaoMoApplication.getInstance().getMainHandler().postDelayed(loadNewMessageRunnable, loopTime * 1000L);
            }
        } else {
            super.handleUIEvent(msg);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            handleBackPress();
            // Back is always consumed here, so the default finish never runs.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 与未登录主界面相同：两秒内按两次返回键退出程序
     */
    private void handleBackPress() {
        if (!VideoPlayerUtil.handleBackPressed()) {//退出的按键未被拦截
            long nowTime = System.currentTimeMillis();
            // Suppose the first press comes at 10000 ms: 10000 - 0 > 2000, so it shows the toast
            // and records the time. A press at 11500 is 1500 ms later and exits. A press at 12500
            // instead would be 2500 ms later and would only toast again.
            if ((nowTime - lastBackTime) > (2 * 1000)) {
                lastBackTime = nowTime;
                ToastUtils.showToast(R.string.app_return_click_title, Toast.LENGTH_SHORT);
            } else {
                // Cancels the "press again" toast so it does not stay on screen after the exit.
                ToastUtils.cancel();
                finish();
                PaoMoApplication.getInstance().exit();//应用程序退出
            }
        }
    }

    @Override
    protected void onDestroy() {
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1017, this);
        // Also drops a poll posted by a late 1017, so the runnable does not run after the screen
        // is gone.
        PaoMoApplication.getInstance().getMainHandler().removeCallbacks(loadNewMessageRunnable);
        // A newer MainActivity may already have replaced the instance. In that case it is left in
        // place.
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }
}
