/*
 * Shows the logged-out home screen. It is a two-page ViewPager with a recommend page and a
 * hometown page, each driven by a radio-button tab, plus a login entry that opens
 * LoginBrowseActivity. The page index is shared across the code: the order of `fragments`, the
 * index given to each TabClickListener and the cases in PageChangeListener must all agree. Back
 * presses go first to VideoPlayerUtil. A press the player does not take needs a second press
 * within two seconds to exit the whole application. Video playback is stopped on pause, on login
 * and when the hometown page is selected.
 */
package com.obnoro.llb.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.video.VideoPlayerUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 未登录时，显示的内容
 *
 * 其中包含，其他显示内容
 */
@SuppressLint("NewApi")
public class NoLoginMainActivity extends BaseActivity {

    /**
     * Order fixes the page index: 0 is the recommend fragment and 1 the hometown fragment,
     * matching the tab listeners and the onPageSelected cases.
     */
    private List<Fragment> fragments;
    private NoLoginActivity recommendFragment;
    private NoLoginHomeTown hometownFragment;
    private RadioButton recommendButton, hometownButton;
    private TextView titleText;
    private ViewPager viewPager;
    /**
     * Time in milliseconds of the last back press the player did not take. Starting at 0 makes the
     * first press always show the hint toast.
     */
    private long lastBackTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        setContentView(R.layout.activity_no_login_main);
        // initView must run first, because initData uses viewPager and both radio buttons found
        // there.
        initView();
        initData();
    }

    public void initView() {
        recommendButton = (RadioButton) findViewById(R.id.rb_no_login_recommend);
        hometownButton = (RadioButton) findViewById(R.id.rb_no_login_hometown);

        viewPager = (ViewPager) findViewById(R.id.pager_no_login);
        titleText = (TextView) findViewById(R.id.no_login_tv);

        Button login = (Button) findViewById(R.id.btn_login);
        // The button and the whole no_login_layout do the same thing. Both stop video playback
        // before opening the login screen.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerUtil.stopPlayback();
                Intent intent = new Intent(NoLoginMainActivity.this, LoginBrowseActivity.class);
                startActivity(intent);
            }
        });

        RelativeLayout layout_login = (RelativeLayout) findViewById(R.id.no_login_layout);
        layout_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoPlayerUtil.stopPlayback();
                Intent intent = new Intent(NoLoginMainActivity.this, LoginBrowseActivity.class);
                startActivity(intent);
            }
        });
    }

    public void initData() {
        fragments = new ArrayList<Fragment>();

        recommendFragment = new NoLoginActivity();
        hometownFragment = new NoLoginHomeTown();

        fragments.add(recommendFragment);
        fragments.add(hometownFragment);

        FragmentPagerAdapter pagerAdapter = new NoLoginPagerAdapter(
                getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // The listener is attached only after this call, so selecting page 0 here does not run
        // onPageSelected or restyle the tabs.
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new PageChangeListener());

        // Each listener's index is the position of its page in `fragments`.
        recommendButton.setOnClickListener(new TabClickListener(0));
        hometownButton.setOnClickListener(new TabClickListener(1));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        // Only KEYCODE_BACK is consumed (returns true), so its default handling is skipped. All
        // other keys return false.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                handleBackPress();
                ret = true;
                break;
            }
            default:
                break;
        }
        return ret;
    }

    /**
     * Double-press exit. Example: a press at t=10000 with lastBackTime 0 gives a gap of 10000 >
     * 2000, so the toast shows and lastBackTime becomes 10000. A press at 11500 gives a gap of
     * 1500, so the toast is cancelled and the app exits.
     */
    private void handleBackPress() {
        // If the video player handles the press itself, nothing else happens and lastBackTime is
        // left unchanged.
        if (!VideoPlayerUtil.handleBackPressed()) {//退出的按键未被拦截
            long nowTime = System.currentTimeMillis();
            if ((nowTime - lastBackTime) > (2 * 1000)) {
                lastBackTime = nowTime;
                ToastUtils.showToast(R.string.app_return_click_title, Toast.LENGTH_SHORT);
            } else {
                ToastUtils.cancel();
                finish();
                // finish closes only this activity; the application-level exit runs after it.
                PaoMoApplication.getInstance().exit();//应用程序退出
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback stops whenever the screen leaves the foreground, not only when the user
        // navigates inside it.
        VideoPlayerUtil.stopPlayback();
        overridePendingTransition(-1, -1);
    }

    /**
     * 页面滑动监听器
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // arg0 is the newly selected page index. Both tabs' background, text colour and the
            // title are set together, so exactly one tab looks selected.
            switch (arg0) {
                case 0:
                    recommendButton
                            .setBackgroundResource(R.drawable.home_pageview_title_isselect);
                    hometownButton
                            .setBackgroundResource(R.drawable.home_pageview_title_noselect);
                    recommendButton.setTextColor(getResources().getColor(
                            R.color.topic_color));
                    hometownButton.setTextColor(getResources().getColor(R.color.common_gray_color));
                    titleText.setText(getApplication().getResources().getString(
                            R.string.tv_no_login_recommend));
                    break;
                case 1:
                    recommendButton
                            .setBackgroundResource(R.drawable.home_pageview_title_noselect);
                    hometownButton
                            .setBackgroundResource(R.drawable.home_pageview_title_isselect);
                    recommendButton.setTextColor(getResources().getColor(R.color.common_gray_color));
                    hometownButton.setTextColor(getResources()
                            .getColor(R.color.topic_color));
                    titleText.setText(getApplication().getResources().getString(R.string.tv_no_login_hometown));
                    // Only selecting the hometown page stops playback; returning to page 0 does
                    // not restart it.
                    VideoPlayerUtil.stopPlayback();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 顶部按钮点击监听器
     * <p/>
     * 点击对应按钮，切换到对应页面
     */
    public class TabClickListener implements View.OnClickListener {

        /**
         * Page index that a click moves the ViewPager to.
         */
        private int index = 0;

        public TabClickListener(int i) {
            index = i;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(index);
        }
    }

    class NoLoginPagerAdapter extends FragmentPagerAdapter {

        /**
         * Holds the activity's own list, so getItem hands back those same fragment instances.
         * FragmentPagerAdapter asks for one only when its FragmentManager has none stored for that
         * position.
         */
        List<Fragment> list;

        public NoLoginPagerAdapter(FragmentManager fm, List<Fragment> list) {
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
    public void onBackPressed() {
        // Same video-player check as handleBackPress, but an unhandled press falls through to the
        // default back behaviour with no double-press step.
        if (!VideoPlayerUtil.handleBackPressed()) {//退出的按键未被拦截
            super.onBackPressed();
        }
    }
}
