/*
 * Hosts a FindColleagueFragment inside the activity's fragment container, under a fixed title. It
 * registers for session event 1074 in onCreate and removes that registration in onDestroy. When
 * the event carries the logged-in user's own information, the hometown and colleague counts are
 * saved to AppPrefs and the fragment is told to reload through onFactoryChanged.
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
import com.obnoro.llb.fragment.FindColleagueFragment;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;

public class FindColleagueFragmentActivity extends BaseActivity {

	private SecondNavigationTitleView titleView ;
	private FindColleagueFragment colleagueFragment;
	private FrameLayout fragmentContainer ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_findfellow);
		
		fragmentContainer = (FrameLayout)findViewById(R.id.fragment);
		if (savedInstanceState == null) {
			colleagueFragment = new FindColleagueFragment();
			// A new fragment is added only on first creation; a restored one is reused.
			getSupportFragmentManager().beginTransaction().add(R.id.fragment, colleagueFragment).commit();
		} else {
			// The cast expects the fragment restored into this container to be a
			// FindColleagueFragment; if none is found the field stays null and refreshes are
			// skipped.
			colleagueFragment = (FindColleagueFragment) getSupportFragmentManager().findFragmentById(R.id.fragment);
		}
		titleView = (SecondNavigationTitleView) findViewById(R.id.titleView);
		titleView.setActivityContext(this);
		titleView.setTitle("附近的同事");
		
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1074, this);
		
	}
	
	@Override
	public void handleUIEvent(Message msg) {
		// The base class sees the event before the 1074 handling below.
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
	
					this.refreshColleagueFragment() ;// 刷新同事页面
				}
			}
			break;
			
		default:
			break;
		}
	}
	
	private void refreshColleagueFragment(){
		// The field can be null only when the lookup after recreation found no fragment.
		if(colleagueFragment != null){
			colleagueFragment.onFactoryChanged();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Removes the 1074 listener added in onCreate, using the same id.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1074, this);
	}
}
