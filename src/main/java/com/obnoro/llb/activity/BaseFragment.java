/*
 * Base fragment that holds a content view the subclass supplies through setContentView and hands
 * it to the framework in onCreateView, detaching it from any earlier parent first. It records
 * whether onCreate has run and whether the page is visible to the user, and forwards visibility
 * changes to overridable hooks. The many page hooks below return 0 or do nothing unless a subclass
 * overrides them.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.LogUtils;

/**fragemnt基类 */
public abstract class BaseFragment extends Fragment {
	/**context*/
	protected Context mContext;
	/**相当于layoutinflater.from*/
	protected LayoutInflater inflater;
	/**focusView*/
	private View contentView=null;
	/** indicate the fragment had completed onCreate or not */
	private boolean created = false;
	/** indicate the fragment had visiable of user or not */
	protected boolean userVisible = false;
	
	/**初始化*/
	public BaseFragment() {
	    // With no activity given, falls back to the running MainActivity, then to the application
	    // context, and builds the inflater from whichever is used.
	    mContext = MainActivity.getInstance();
	    if (mContext == null) {
	        mContext = PaoMoApplication.getInstance();
	    }
		inflater=LayoutInflater.from(mContext);
	}
	
	/**初始化*/
	public BaseFragment(Activity activity) {
		mContext = activity;
		inflater=LayoutInflater.from(activity);
	}

	/**在OnCreate中进行初始化*/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		created = true;
	}

	/**得到当前类是否初始化完成*/
	public boolean isCreated() {
		return created;
	}

	/**set focus view*/
	public void setContentView(int layoutId){
		// Inflates with no parent, so the layout root's own layout parameters are not applied
		// until the view is added to a container.
		contentView=inflater.inflate(layoutId, null, false);
	}
	
	/**获取focusview*/
	@Override
	public View getView() {
		// Falls back to contentView when the framework has no view, for example before
		// onCreateView has run, so callers can still reach the content view.
		View superView = super.getView();
		
		// 父类返回null时使用contentView
		if (superView == null) {
			LogUtils.d("BaseGragment", "get View return null.");
			superView = contentView;
		}
		
		return superView;
	}
	
	/**根据id获取view*/
	public View findViewById(int resid) {
		// Returns null when no content view was set, instead of throwing.
		return contentView!=null?contentView.findViewById(resid):null;
	}
	
	
	/**设置显示界面*/
	public void setContentView(View view) {
		this.contentView=view;
	}
	
	/**返回contentView, 先从原父布局中移除*/
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// contentView must be set before this runs, or getParent throws a NullPointerException; it
		// is removed from any old parent because a view that already has a parent cannot be added
		// to the new container.
		ViewParent parent = contentView.getParent();
		if (parent != null && parent instanceof ViewGroup) {
			((ViewGroup)parent).removeView(contentView);
		}
		return contentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Called by a hosting activity from its own onResume; nothing happens here unless a page
	 * overrides it.
	 */
	public void onActivityResume() {
	}

	/**根据对用户是否可见分发显示或隐藏*/
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// The flag is updated before the hook runs, so onUserVisible and onUserInvisible see the
		// new value; dispatchVisibility is called only when the fragment becomes visible, never
		// with false.
		super.setUserVisibleHint(isVisibleToUser);
		if(isVisibleToUser){
			dispatchVisibility(true);
			userVisible = true;
			onUserVisible();
		}else{
			userVisible=false;
			onUserInvisible();
		}
	}
	
	/**界面对用户隐藏时调用*/
	protected void onUserInvisible() {
	}

	/**初始化views*/
	public void initViews() {
	}
	/**进行数据绑定*/
	public void bindData() {
	}
	/**初始化各view监听*/
	public void initListeners() {
	}
	/**获取当前界面id*/
	public int getLayoutId() {
		return 0;
	}
	/**获取标题id*/
	public int getTitleId() {
		return 0;
	}
	/**界面对用户可见时调用*/
	protected void onUserVisible() {
	}
	/**遍历所有子类是否显示*/
	public void dispatchVisibility(boolean b) {
	}

	/*
	 * Page hooks that the tab pages override; the base does nothing in them.
	 */
	protected void initPage() {
	}
	protected void onInitLayout() {
	}
	protected void onLazyLoad() {
	}
	protected void onPageReset() {
	}
	protected void onViewStateChanged() {
	}
	public int getPageId() {
		return 0;
	}
	public int getPrePageId() {
		return 0;
	}
	public int getPageType() {
		return 0;
	}
	public int getPageOffset() {
		return 0;
	}
	public int getPageCount() {
		return 0;
	}
	public int getPageStartTab() {
		return 0;
	}
	public int getPageEndTab() {
		return 0;
	}
	public int getEmptyLayoutId() {
		return 0;
	}
	public int getLoadingLayoutId() {
		return 0;
	}
	public int getTitleResId() {
		return 0;
	}
	public int getIconResId() {
		return 0;
	}
	public int getMenuId() {
		return 0;
	}
	public void onPageResume() {
	}
	public void onPagePause() {
	}
	public void onPageReload() {
	}
	public void onPageStart() {
	}
	public void onPageStop() {
	}
	public void onPageShow() {
	}
	public void onPageHide() {
	}
	public void onFragmentShow() {
	}
	public void onFragmentHide() {
	}
	public void onPageReportWhenVisible() {
	}
	public void onPageReportDone() {
	}
	public void onPageTurnBackground() {
	}
	public void onVisibleChanged(boolean visible) {
	}
	public void onVisibilityChanged(boolean visible) {
	}
	public void onNetworkChanged(boolean isConnected) {
	}
	public void onConnectionChanged(boolean isConnected) {
	}
	public void onConnectSuccess() {
	}
	public void onConnectFailed() {
	}
	public void onConnecting() {
	}
	public void onLoadData() {
	}
	public void onLoadMore() {
	}
	public void onRefreshData() {
	}
	public void onReloadData() {
	}
	public void reloadData() {
	}
}
