/*
 * Hosts a three-page ViewPager of people-finding fragments (nearby, fellow, colleague) under a tab
 * row, a search entry and a title bar that can show the located city. onCreate finds the views,
 * registers this activity for session UI events 1074 and 1085, builds the pages and then attaches
 * click handlers; onDestroy removes both listeners. Tab clicks move the pager, and page changes go
 * through selectTab, which recolors the tabs and posts a usage event to the getEvent endpoint on a
 * background thread. When event 1074 carries the logged-in user's info, its home and colleague
 * counts are saved to AppPrefs and the fellow and colleague fragments refresh.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fragment.FindColleagueFragment;
import com.obnoro.llb.fragment.FindFellowFragment;
import com.obnoro.llb.fragment.NearByPersonFragment;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.http.HttpPoster;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.velraria.utils.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 找朋友页面
 */
public class FindFriendActivity extends BaseActivity implements UIEventListener {

    private final String TAG = FindFriendActivity.class.getSimpleName();

    /**
     * Holds the activity itself, used by the search click handler as the context for starting
     * SearchActivity.
     */
    private Context mContext;

    private SecondNavigationTitleView titleView;

    private FindFellowFragment fellowFragment;

    private RelativeLayout searchLayout;

    private TextView nearbyTab;

    private View nearbyLine;

    private TextView fellowTab;

    private View fellowLine;

    private TextView colleagueTab;

    private View colleagueLine;

    private LinearLayout nearbyLayout;

    private LinearLayout fellowLayout;

    private LinearLayout colleagueLayout;

    private LinearLayout outerLayout;

    private ViewPager viewPager;

    private NearByPersonFragment nearbyFragment;

    private FindColleagueFragment colleagueFragment;

    /**
     * Order matters: index 0 is nearby, 1 is fellow, 2 is colleague, matching the pager positions
     * and the cases in selectTab.
     */
    private List<Fragment> fragments;

    /**
     * Set by selectTab to the id of the chosen tab and read by its reporting thread when that
     * thread runs; the initial value is the same id that case 0 assigns.
     */
    private String currentEventId = "1000010008";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findfriend);
        mContext = this;
        // Views must be found before initData, which uses viewPager, searchLayout, titleView and
        // outerLayout, and before setClickListeners, which attaches to the tab layouts.
        initView();
        // Registering here and removing in onDestroy with the same codes keeps the session manager
        // from delivering events to this activity after it is destroyed.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1074, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1085, this);
        initData();
        setClickListeners();
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.title_layout);
        titleView.setActivityContext(this);
        titleView.setTitle(this.getResources().getString(R.string.find_friend));
        titleView.setBgColor(R.color.common_gray_color333333);
        // The city button is shown only when someone is logged in and a non-empty city is known;
        // otherwise the right button is left as the title view sets it up.
        String cityName = AppConfig.getLocationCity(this);
        if (AccountManager.getLoginAccount() != null && !TextUtils.isEmpty(cityName)) {
            titleView.showRightButton();
            // Drops the trailing "市" so only the bare city name is shown, e.g. "广州市" becomes "广州";
            // indexOf cuts at the first "市", so a name containing it earlier is cut there.
            if (cityName.endsWith("市")) {
                cityName = cityName.substring(0, cityName.indexOf("市"));
            }
            titleView.setRightButtonText(cityName);
            Drawable drawable = getResources()
                    .getDrawable(R.drawable.jianzhi_icon_biglocation);
            // A Drawable with no bounds draws at zero size when set as a compound drawable, so its
            // bounds are set to its intrinsic minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleView.setRightButtonDrawables(drawable, null, null, null);
            titleView.setRightButtonTextColor(getResources().getColor(
                    R.color.topic_color_on_dark));
        }
        searchLayout = (RelativeLayout) findViewById(R.id.msg_search_rl);
        nearbyTab = (TextView) findViewById(R.id.tv_nearby_person);
        fellowTab = (TextView) findViewById(R.id.tv_find_fellow);
        colleagueTab = (TextView) findViewById(R.id.tv_find_colleague);
        nearbyLine = findViewById(R.id.v_nearby_line);
        fellowLine = findViewById(R.id.v_find_fellow_line);
        colleagueLine = findViewById(R.id.v_find_colleague_line);
        nearbyLayout = (LinearLayout) findViewById(R.id.ll_nearby);
        fellowLayout = (LinearLayout) findViewById(R.id.ll_fellow);
        colleagueLayout = (LinearLayout) findViewById(R.id.ll_colleague);
        outerLayout = (LinearLayout) findViewById(R.id.llout);
        viewPager = (ViewPager) findViewById(R.id.vp_container);

    }

    private void initData() {
        fragments = new ArrayList<Fragment>();
        nearbyFragment = new NearByPersonFragment();
        fellowFragment = new FindFellowFragment();
        colleagueFragment = new FindColleagueFragment();
        fragments.add(nearbyFragment);
        fragments.add(fellowFragment);
        fragments.add(colleagueFragment);

        // The adapter keeps a reference to this same list, so the three fragment instances kept in
        // the fields are the ones the pager shows, and refreshFragments reaches the displayed
        // pages.
        viewPager.setAdapter(new FragmentListAdapter(getSupportFragmentManager(), fragments));
        // Highlights the nearby tab and posts its event before the pager moves; the page-change
        // listener is attached later, so the setCurrentItem calls below do not call selectTab.
        selectTab(0);
        // Opened with the FromSource extra, the screen jumps straight to the fellow page, retitles
        // itself "设置家乡", and hides the search bar and outerLayout.
        if (isFromSource()) {
            viewPager.setCurrentItem(1);
            searchLayout.setVisibility(View.GONE);
            titleView.setTitle("设置家乡");
            outerLayout.setVisibility(View.GONE);
        } else {
            viewPager.setCurrentItem(0);
        }
        // Keeps one page on each side of the current page alive, so neighboring fragments are not
        // torn down when swiping.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new PageChangeListener());
        // Requests the logged-in user's info; the result is expected back as UI event 1074 and is
        // handled in handleUIEvent.
        if(AccountManager.getLoginAccount() != null ) {
            UserManager.getInstance().getUserInfo((int)AccountManager.getLoginAccount().getUin());
        }

    }

    /**
     * Only whether the FromSource key exists is checked; its value is ignored.
     */
    private boolean isFromSource() {
        Intent intent = getIntent();
        if (intent.hasExtra("FromSource")) {
            return true;
        }
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    private void setClickListeners() {
        searchLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, SearchActivity.class);
                mContext.startActivity(intent);
            }
        });
        nearbyLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Moving the pager to page 0 fires onPageSelected when the page actually changes,
                // which runs selectTab for the highlight.
                viewPager.setCurrentItem(0);

                // The event post is network I/O, so it runs on its own thread rather than the UI
                // thread; with nobody logged in, nothing is sent.
                new Thread() {
                    @Override
                    public void run() {
                        LoginAccount account = AccountManager.getLoginAccount();
                        if (account == null) {
                            return;
                        }
                        String imei = AccountManager.getTerminalIfNoPid().getImei();
                        StringBuilder sb = new StringBuilder();
                        // The form body is u=uin&i=eventId&t=1&d=imei, e.g.
                        // "u=123&i=1000010008&t=1&d=<imei>"; the values are appended as they are,
                        // without URL encoding.
                        sb.append( "u=" )
                                .append( account.getUin() )
                                .append( "&i=" )
                                .append( "1000010008" )
                                .append( "&t=" )
                                .append( "1" )
                                .append( "&d=" )
                                .append( imei );
                        HttpPoster.postRequest( AppConfig.SHAREURL + "getEvent", sb.toString() );
                    }
                }.start();
            }
        });

        // Same as the nearby handler but moves to page 1 and sends the fellow tab's id.
        fellowLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(1);

                new Thread() {
                    @Override
                    public void run() {
                        LoginAccount account = AccountManager.getLoginAccount();
                        if (account == null) {
                            return;
                        }
                        String imei = AccountManager.getTerminalIfNoPid().getImei();
                        StringBuilder sb = new StringBuilder();
                        sb.append( "u=" )
                                .append( account.getUin() )
                                .append( "&i=" )
                                .append( "1000010009" )
                                .append( "&t=" )
                                .append( "1" )
                                .append( "&d=" )
                                .append( imei );
                        HttpPoster.postRequest( AppConfig.SHAREURL + "getEvent", sb.toString() );
                    }
                }.start();
            }
        });

        // Same as the nearby handler but moves to page 2 and sends the colleague tab's id.
        colleagueLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                viewPager.setCurrentItem(2);

                new Thread() {
                    @Override
                    public void run() {
                        LoginAccount account = AccountManager.getLoginAccount();
                        if (account == null) {
                            return;
                        }
                        String imei = AccountManager.getTerminalIfNoPid().getImei();
                        StringBuilder sb = new StringBuilder();
                        sb.append( "u=" )
                                .append( account.getUin() )
                                .append( "&i=" )
                                .append( "1000010010" )
                                .append( "&t=" )
                                .append( "1" )
                                .append( "&d=" )
                                .append( imei );
                        HttpPoster.postRequest( AppConfig.SHAREURL + "getEvent", sb.toString() );
                    }
                }.start();
            }
        });
    }

    /**
     * Exactly one tab gets the highlight color and a visible underline; the other two get gray
     * text and INVISIBLE lines, which keep their layout space. A position outside 0 to 2 changes
     * no colors but still posts the event.
     */
    private void selectTab(int position) {
        switch (position) {
            case 0:
                currentEventId = "1000010008";
                nearbyTab.setTextColor(getResources().getColor(
                        R.color.new_topic_color));
                nearbyLine.setVisibility(View.VISIBLE);
                fellowTab.setTextColor(getResources().getColor(
                        R.color.common_text_gray_color666666));
                fellowLine.setVisibility(View.INVISIBLE);
                colleagueTab.setTextColor(getResources().getColor(
                        R.color.common_text_gray_color666666));
                colleagueLine.setVisibility(View.INVISIBLE);
                break;

            case 1:
                currentEventId = "1000010009";
                nearbyTab.setTextColor(getResources().getColor(
                        R.color.common_text_gray_color666666));
                nearbyLine.setVisibility(View.INVISIBLE);
                fellowTab.setTextColor(getResources().getColor(
                        R.color.new_topic_color));
                fellowLine.setVisibility(View.VISIBLE);
                colleagueTab.setTextColor(getResources().getColor(
                        R.color.common_text_gray_color666666));
                colleagueLine.setVisibility(View.INVISIBLE);
                break;

            case 2:
                currentEventId = "1000010010";
                nearbyTab.setTextColor(getResources().getColor(
                        R.color.common_text_gray_color666666));
                nearbyLine.setVisibility(View.INVISIBLE);
                fellowTab.setTextColor(getResources().getColor(
                        R.color.common_text_gray_color666666));
                fellowLine.setVisibility(View.INVISIBLE);
                colleagueTab.setTextColor(getResources().getColor(
                        R.color.new_topic_color));
                colleagueLine.setVisibility(View.VISIBLE);
                break;
        }

        // report the selected tab
        new Thread() {
            @Override
            public void run() {
                LoginAccount account = AccountManager.getLoginAccount();
                if (account == null) {
                    return;
                }
                String imei = AccountManager.getTerminalIfNoPid().getImei();
                StringBuilder sb = new StringBuilder();
                sb.append( "u=" )
                        .append( account.getUin() )
                        .append( "&i=" )
                        .append( currentEventId )
                        .append( "&t=" )
                        .append( "1" )
                        .append( "&d=" )
                        .append( imei );
                HttpPoster.postRequest( AppConfig.SHAREURL + "getEvent", sb.toString() );
            }
        }.start();
    }

    /**
     * Serves pages straight from the given list, so getCount and the valid positions follow its
     * size, which is three here.
     */
    class FragmentListAdapter extends FragmentPagerAdapter {
        List<Fragment> list;

        public FragmentListAdapter(FragmentManager fm, List<Fragment> list) {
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

    /**
     * Only onPageSelected acts, forwarding the new position to selectTab; swipes and programmatic
     * setCurrentItem calls both arrive here once the listener is attached.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }
    }

    @Override
    public void handleUIEvent(Message msg) {
        super.handleUIEvent(msg);
        switch(msg.what) {
            case 1074:
                UserInformation uifo = (UserInformation)msg.obj;
                LoginAccount uin = AccountManager.getLoginAccount();
                // Ignores user info for anyone other than the current account, and does nothing if
                // either the info or the login is missing.
                if (uifo != null && uin != null && uifo.getUid() == uin.getUin()) {
                    // Stores the counts before refreshing so the fragments can read the new values
                    // from AppPrefs.
                    AppPrefs.getInstance().setUserHomeNum(uifo.getHomeNum());
                    AppPrefs.getInstance().setUserColleagueNum(uifo.getEmpNum());
                    refreshFragments();
                }
                break;
        }
    }

    /**
     * The null checks cover an event arriving before initData has created the fragments.
     */
    private void refreshFragments() {
        if( fellowFragment != null ) {
            fellowFragment.refreshHometown();
        }
        if( colleagueFragment != null ) {
            colleagueFragment.onFactoryChanged();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1074, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1085, this);
    }

}
