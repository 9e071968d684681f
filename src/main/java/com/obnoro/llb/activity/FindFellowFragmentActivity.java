/*
 * Hosts a FindFellowFragment in the fragment container and handles event 1074 the same way as the
 * colleague screen. onCreate first looks for a fragment already in the container and adds a new
 * one only when there is none, then registers for event 1074; onDestroy removes that registration.
 * When the event carries the logged-in user's own information, the hometown and colleague counts
 * go to AppPrefs and the fragment reloads through refreshHometown.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.FrameLayout;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.fragment.FindFellowFragment;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;

public class FindFellowFragmentActivity extends BaseActivity {

	private SecondNavigationTitleView titleView ;
	private FindFellowFragment fellowFragment;
	private FrameLayout fragmentContainer ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findfellow);
		
		
		fragmentContainer = (FrameLayout)findViewById(R.id.fragment);
		// Looking up by container id first covers recreation, where the fragment manager has
		// already put the earlier fragment back.
		fellowFragment = (FindFellowFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		if (fellowFragment == null) {
			fellowFragment = new FindFellowFragment();
			// A new fragment is added only when none was restored.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment, fellowFragment).commit();
		}
		
		titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
		titleView.setActivityContext(this);
		titleView.setTitle("附近的老乡");
		
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1074, this);
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		super.handleUIEvent(msg);
		switch (msg.what) {
		
		case 1074:// 更新当前用户的老乡数和同事数
			UserInformation user = (UserInformation)msg.obj;
			LoginAccount loginAccount = AccountManager.getLoginAccount();
			
			if(user != null && loginAccount != null)
			{
				// Events about other users are ignored, so only the logged-in account's counts are
				// stored.
				if(user.getUid() == loginAccount.getUin()){
					AppPrefs.getInstance().setUserHomeNum(user.getHomeNum());
					AppPrefs.getInstance().setUserColleagueNum(user.getEmpNum());
	
					this.refreshFellowFragment() ;//刷新老乡页面
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	private void refreshFellowFragment(){
		// fellowFragment is always set in onCreate, either found or newly added.
		if(fellowFragment != null){
			fellowFragment.refreshHometown();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the 1074 listener added in onCreate, using the same id.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1074, this);
	}
}
