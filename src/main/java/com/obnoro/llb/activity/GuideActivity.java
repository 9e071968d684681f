/*
 * Shows three guide pages in a ViewPager, each a GuidePictureFragmentActivity told its page index
 * through a "position" argument. On creation it also posts a parameter string that includes the
 * terminal's IMEI to the getEvent endpoint on a background thread.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;

import com.obnoro.settings.R;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.http.HttpPoster;
import com.velraria.utils.AppConfig;

public class GuideActivity extends BaseActivity {

    private ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);

        viewPager = (ViewPager) findViewById(R.id.vp_guide);
        GuidePagerAdapter adapter = new GuidePagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);

        // The post runs on a new thread so the network call stays off the UI thread; its result is
        // not read.
        new Thread(){
            @Override
            public void run(){
                String para = "u=0&i=1000010000&t=1&d="+AccountManager.getTerminalIfNoPid().getImei();
                HttpPoster.postRequest(AppConfig.SHAREURL+"getEvent", para);
            }
        }.start();

    }

    class GuidePagerAdapter extends FragmentStatePagerAdapter {
        public GuidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment = new GuidePictureFragmentActivity();
            Bundle args = new Bundle();
            args.putInt("position", index);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
