/*
 * Hosts two pages, a nearby-people fragment and a PostsNearbyActivity page, in a ViewPager under a
 * custom two-tab bar. selectTab sets the tab colours and the flag field and runs for tab clicks,
 * for swipes via PageChangeListener, and once at start. The title bar's menu picks a sex filter
 * and sends it through the application's main handler as message 1132 when the people tab is
 * selected or 1133 when the posts tab is. onCreate must call initView before initData, because
 * initData uses the ViewPager and tab views found there.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fragment.NearByPersonFragment;

import java.util.ArrayList;
import java.util.List;

public class NearbyActivity extends BaseActivity {
    private static final String TAG = NearbyActivity.class.getSimpleName();

    private SecondNavigationTitleView navigationTitleView;
    private TextView personTab;
    private TextView postTab;
    private LinearLayout personTabLayout;
    private LinearLayout postTabLayout;
    private ViewPager viewPager;
    private NearByPersonFragment personFragment;
    private PostsNearbyActivity nearbyPostsActivity;
    private List<Fragment> fragments;

    /**
     * 1 when the people tab (index 0) is selected, 2 for the posts tab (index 1); it selects which
     * message code carries the filter.
     */
    private int flag = 1; //默认选中第一个
    /**
     * Filter chosen from the title menu: 0 all, 1 male, 2 female.
     */
    private int sexType = 0;
    private String title = null;
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_near_posts);

        mContext = this;

        initView();
        initData();
        setTabClickListeners();
    }

    private void initView() {
        // Read from the "title" intent extra, so it is null when the caller omits it.
        title = getIntent().getStringExtra("title");
        navigationTitleView = (SecondNavigationTitleView) findViewById(R.id.title_layout);
        navigationTitleView.setActivityContext(this);
        navigationTitleView.setTitle(title);
        navigationTitleView.showRightImg();
        navigationTitleView.setActivityTag("postsNearby");
        navigationTitleView.setOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any click reported by the title bar reaches this code; an id outside the three
                // cases leaves sexType unchanged but the current value is still sent below.
                switch (v.getId()) {
                    //全部、只看男性、只看女性点击动作
                    case R.id.find_all:
                        sexType = 0;
                        navigationTitleView.getHomeMenuPopWindow().dismiss();
                        break;
                    case R.id.find_male:
                        sexType = 1;
                        navigationTitleView.getHomeMenuPopWindow().dismiss();
                        break;
                    case R.id.find_female:
                        sexType = 2;
                        navigationTitleView.getHomeMenuPopWindow().dismiss();
                        break;
                }
                // The filter goes to the application's main handler rather than to the page
                // directly, with sexType boxed as an Integer in obj.
                if (flag == 1) {
                    Message msg = PaoMoApplication.getInstance().getMainHandler()
                            .obtainMessage(1132);
                    msg.obj = sexType;
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                } else if (flag == 2) {
                    Message msg = PaoMoApplication.getInstance().getMainHandler()
                            .obtainMessage(1133);
                    msg.obj = sexType;
                    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                }
            }
        });

        personTab = (TextView) findViewById(R.id.tv_nearby_person);
        postTab = (TextView) findViewById(R.id.tv_nearby_post);
        personTabLayout = (LinearLayout) findViewById(R.id.ll_nearby_person);
        postTabLayout = (LinearLayout) findViewById(R.id.ll_nearby_post);
        viewPager = (ViewPager) findViewById(R.id.nearby_vp);

    }

    private void initData() {
        fragments = new ArrayList<Fragment>();
        personFragment = new NearByPersonFragment();
        // PostsNearbyActivity is added to a List of Fragment, so it must be a Fragment subclass
        // for the pager to host it.
        nearbyPostsActivity = new PostsNearbyActivity();
        fragments.add(personFragment);
        fragments.add(nearbyPostsActivity);
        Bundle data = new Bundle();
        // Only the people fragment gets the "source" argument.
        data.putString("source", "NearbyActivity");
        personFragment.setArguments(data);
        viewPager.setAdapter(new FragmentAdapter(getSupportFragmentManager(), fragments));

        // Highlights the first tab to match the pager's default page before the page listener is
        // attached.
        selectTab(0);
        // With two pages, an offscreen limit of 1 keeps both pages alive while either is shown.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    private void setTabClickListeners() {
        // Each tab click updates the highlight at once and moves the pager; the resulting
        // onPageSelected calls selectTab again with the same index.
        personTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(0);
                viewPager.setCurrentItem(0);
            }
        });
        postTabLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectTab(1);
                viewPager.setCurrentItem(1);
            }
        });
    }

    /**
     * Maps pager index to tab state: 0 gives flag 1, 1 gives flag 2; other indices change nothing.
     */
    private void selectTab(int i) {

        switch (i) {
        case 0: {

            flag = 1;

            personTab.setTextColor(getResources().getColor(R.color.white));
            postTab.setTextColor(getResources().getColor(R.color.common_gray_color333333));
            personTabLayout.setBackgroundColor(getResources().getColor(R.color.new_topic_color));
            postTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
            break;
        }
        case 1: {

            flag = 2;

            personTab.setTextColor(getResources().getColor(R.color.common_gray_color333333));
            postTab.setTextColor(getResources().getColor(R.color.white));
            personTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
            postTabLayout.setBackgroundColor( getResources().getColor(R.color.new_topic_color));
            break;
        }
        default:
            break;
        }
    }

    /**
     * Only onPageSelected acts, keeping the tab highlight and flag in step with swipes.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            selectTab(position);
        }

    }

    /**
     * viewPager适配器
     *
     */
    class FragmentAdapter extends FragmentPagerAdapter {
        /**
         * Keeps the caller's list reference, so page count and order follow that list.
         */
        List<Fragment> list;

        public FragmentAdapter(FragmentManager fm, List<Fragment> list) {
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

}
