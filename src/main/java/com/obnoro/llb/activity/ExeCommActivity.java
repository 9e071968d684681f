/*
 * Displays a fixed layout under a navigation bar whose title is the launching intent's "title"
 * string extra, or null when that extra is absent.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;

import com.obnoro.settings.R;
import com.obnoro.llb.component.SecondNavigationTitleView;

public class ExeCommActivity extends BaseActivity {
	private String title;
	private SecondNavigationTitleView navigationView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_execomm);
		navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		title = getIntent().getStringExtra("title");
		navigationView.setActivityContext(ExeCommActivity.this);
		navigationView.setTitle(title);
	}
}
