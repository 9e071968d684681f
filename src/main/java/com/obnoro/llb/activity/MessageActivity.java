/*
 * Hosts the chat list and notice pages of the message tab in a ViewPager, with a top tab strip
 * kept in step both ways. Selecting a tab moves the pager. Scrolling the pager slides the strip's
 * cursor, and selecting a page marks its tab. The main screen can ask for a sub tab through
 * dispatchVisibility. If that comes before the views exist, the request waits in pendingTab and
 * bindData applies it once; otherwise CHAT is shown.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.activity.rongim2.HomeMsgListActivity;
import com.obnoro.llb.component.TopTabContainer;
import com.obnoro.llb.component.TopTabWidget;
import com.velraria.utils.StringUtils;

/**
 * 主界面的消息tab：聊天列表和通知两页，顶部tab切换
 */
public class MessageActivity extends BaseFragment {

    /**
     * 消息页的子tab，ordinal 即页面位置
     */
    public enum MessageTab {
        CHAT, NOTICE
    }

    /**
     * Order must match the MessageTab ordinals: index i is both the tab's tag and its pager
     * position.
     */
    private static final int[] TAB_TITLES = {R.string.lbl_chat, R.string.lbl_notice};

    private TopTabContainer tabContainer;
    private TopTabWidget tabWidget;
    private ViewPager viewPager;

    /** a tab asked for before the views exist */
    private int pendingTab = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
        bindData();
    }

    @Override
    public void initViews() {
        tabContainer = (TopTabContainer) findViewById(R.id.message_tabs);
        tabWidget = tabContainer.getTopTabWidget();
        viewPager = (ViewPager) findViewById(R.id.message_pager);
        for (int i = 0; i < TAB_TITLES.length; i++) {
            TextView tab = new TextView(mContext);
            tab.setText(TAB_TITLES[i]);
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(15f);
            tab.setTextColor(getResources().getColorStateList(R.drawable.v2_tab_item_txt_color_selector));
            // Width 0 with weight 1 gives every tab an equal share, which the cursor math in
            // onPageScrolled relies on.
            tab.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tab.setTag(String.valueOf(i));
            tabWidget.addView(tab);
        }
        viewPager.setAdapter(new MessagePagerAdapter());
    }

    @Override
    public void initListeners() {
        tabWidget.setTabSelectionListener(new TopTabWidget.TabSelectionListener() {
            @Override
            public void onTabSelected(int tabId, boolean byTouch) {
                viewPager.setCurrentItem(tabId);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Passes one tab's width and the fractional page. A 720-pixel strip with two tabs
                // gives 360, and halfway from chat to notice the position is 0.5.
                tabContainer.moveCursor(tabWidget.getWidth() / TAB_TITLES.length, position + positionOffset);
            }

            @Override
            public void onPageSelected(int position) {
                tabWidget.setCurrentTab(position);
            }
        });
    }

    @Override
    public void bindData() {
        int tab = pendingTab >= 0 ? pendingTab : MessageTab.CHAT.ordinal();
        // Cleared so a pending request is applied only once.
        pendingTab = -1;
        showTab(tab);
    }

    private void showTab(int tab) {
        // false jumps to the page without the scroll animation.
        viewPager.setCurrentItem(tab, false);
        tabWidget.setCurrentTab(tab);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_message;
    }

    @Override
    public int getTitleId() {
        return R.string.tab_message;
    }

    /**
     * On becoming visible the page takes the main screen's extras: "messagetab" (an ordinal of
     * MessageTab as a String) picks the sub tab. This may come before onCreate.
     */
    @Override
    public void dispatchVisibility(boolean b) {
        MainActivity main = MainActivity.getInstance();
        // Only the call that makes the page visible is handled, and only while a main screen
        // exists.
        if (!b || main == null) {
            return;
        }
        // A missing or non-numeric value parses to -1 and is ignored, as is an out-of-range one
        // such as "2".
        int tab = StringUtils.parseIntValue(main.takeExtrasBundle().getString("messagetab"), -1);
        if (tab < 0 || tab >= MessageTab.values().length) {
            return;
        }
        // viewPager is null until initViews, so the choice is kept for bindData.
        if (viewPager == null) {
            pendingTab = tab;
        } else {
            showTab(tab);
        }
    }

    private class MessagePagerAdapter extends FragmentPagerAdapter {

        MessagePagerAdapter() {
            // The child fragment manager is used because the pages live inside this fragment.
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than NOTICE gives the chat list.
            return position == MessageTab.NOTICE.ordinal() ? new MsgNoticeActivity() : new HomeMsgListActivity();
        }

        @Override
        public int getCount() {
            return MessageTab.values().length;
        }
    }
}
