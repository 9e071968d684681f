/*
 * Shows a radar of generated items briefly, then moves on to PostsNearbyActivity. onCreate builds
 * the items with initData, hands them to the radar view after 300 ms, and after three seconds
 * starts the next screen and closes this one.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.Window;
import android.view.WindowManager;

import com.obnoro.llb.R;
import com.obnoro.llb.component.scan.RadarItem;
import com.obnoro.llb.component.scan.RadarViewGroup;

/**
 * 附近的帖子首页
 */
public class NearPostsActivity extends BaseActivity implements RadarViewGroup.RadarListener {
	
	/** 雷达图层canvas */
	private RadarViewGroup radarView;
	
	/** icon id */
	private int[] radarIconIds = new int[] {
			R.drawable.near_pic01, R.drawable.near_pic02,
			R.drawable.near_pic03, R.drawable.near_pic04,
			R.drawable.near_pic05, R.drawable.near_pic06,
			R.drawable.near_pic07, R.drawable.near_pic08,
			R.drawable.near_pic09, R.drawable.near_pic10,
			R.drawable.near_pic11, R.drawable.near_pic12,
			R.drawable.near_pic13, R.drawable.near_pic14,
	};
	
	/** name */
	private String[] radarNames = new String[] {
			"aa", "bb", "cc", "dd", "ee"
	};
	
	/** items */
	private SparseArray<RadarItem> radarItems = new SparseArray<RadarItem>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
		        WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		
		setContentView(R.layout.activity_near_posts);
		
		radarView = (RadarViewGroup) findViewById(R.id.radar);
		initData();
		
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				radarView.setDatas(radarItems);
			}
		}, 300);
		
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				Intent postsNearby = new Intent();
				postsNearby.setClass(NearPostsActivity.this,PostsNearbyActivity.class);
				startActivity(postsNearby);
				// Finishing removes this screen from the back stack, so Back from the next screen
				// does not return here.
				finish();
			}
		}, 3 * 1000);
	}
	
	@Override
	public void onRadarItemSelected(int postion) {

	}

	private void initData() {
		// One item per icon id, keyed by its index 0 to 13.
		for (int i = 0, len = radarIconIds.length; i < len; i++) {
			RadarItem item = new RadarItem();
			item.setIconId(radarIconIds[i]);
			// Items at indices 0, 3, 6, 9 and 12 are left unhighlighted.
			item.setHighlighted(i % 3 != 0);
			// Yields a whole number from 0 to 10; for example, 0.537 becomes 537, then 5 by
			// integer division.
			item.setDistance(Math.round(Math.random() * 10 * 100) / 100);
			radarItems.put(i, item);
		}
	}
	
}
