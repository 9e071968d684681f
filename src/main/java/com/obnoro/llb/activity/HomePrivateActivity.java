/*
 * Shows the "mine" tab: a header with the current user's head, nick and factory, above a menu
 * list. onCreate calls initViews, initListeners and bindData in that order, because the later two
 * use the header inflated in initViews. Each onResume rebinds the header from AccountManager,
 * refreshes the menu items and asks UserManager for the user's info. The adapter is released in
 * onDestroy.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.MinePageAdapter;
import com.obnoro.llb.component.HeadView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.posts.CacheCleaner;
import com.obnoro.llb.posts.UserManager;

/**
 * 主界面的"我的"tab：当前用户的头像、昵称，下面是我的主页、收藏、商城、任务、邀请、设置菜单
 */
public class HomePrivateActivity extends BaseFragment {

    private SecondNavigationTitleView titleView;
    private ListView menuListView;
    private View headerView;
    private MinePageAdapter menuAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        initViews();
        initListeners();
        bindData();
        // The settings screen opened from this menu shows the cache size that this scan finds.
        CacheCleaner.getInstance(PaoMoApplication.getInstance()).startScan();
    }

    @Override
    public void initViews() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(getTitleId()));
        titleView.setBackButtonVisible(false);
        menuListView = (ListView) findViewById(R.id.private_menu_list);
        menuListView.setDivider(null);
        // Inflated with the list as parent for its layout params, then added as a list header so
        // it scrolls with the menu rows.
        headerView = inflater.inflate(R.layout.home_private_header, menuListView, false);
        menuListView.addHeaderView(headerView);
        menuAdapter = new MinePageAdapter(mContext);
        // The header is added before setAdapter, which older ListView versions require.
        menuListView.setAdapter(menuAdapter);
    }

    @Override
    public void initListeners() {
        // The header opens the profile editor.
        headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), PrivateSettingActivity.class));
            }
        });
    }

    @Override
    public void bindData() {
        LoginAccount account = AccountManager.getLoginAccount();
        // Without a login account the header keeps whatever it already shows.
        if (account == null) {
            return;
        }
        HeadView headView = (HeadView) headerView.findViewById(R.id.private_head);
        headView.setHeadUrl(account.getHeadImageUrl(), account.getGender());
        ((TextView) headerView.findViewById(R.id.private_nick)).setText(account.getName());
        TextView factoryText = (TextView) headerView.findViewById(R.id.private_factory);
        factoryText.setText(account.getFactoryName());
        // The factory line is hidden when the name is null or empty.
        factoryText.setVisibility(TextUtils.isEmpty(account.getFactoryName()) ? View.GONE : View.VISIBLE);
    }

    /** The profile may have been edited elsewhere; the points come with the user info (1074). */
    @Override
    public void onResume() {
        super.onResume();
        bindData();
        menuAdapter.refreshItems();
        LoginAccount account = AccountManager.getLoginAccount();
        // Only asked for when logged in; the long uin is narrowed to int for this call.
        if (account != null) {
            UserManager.getInstance().getUserInfo((int) account.getUin());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_home_private;
    }

    @Override
    public int getTitleId() {
        return R.string.tab_personal;
    }

    @Override
    public void onDestroy() {
        // The adapter is released before the fragment's own teardown.
        menuAdapter.onDestroy();
        super.onDestroy();
    }
}
