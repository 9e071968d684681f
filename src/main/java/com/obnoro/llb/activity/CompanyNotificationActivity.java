/*
 * Shows a paged list of posters filtered by category, fed by PosterDataManager through session UI
 * events 1058 and 1062. On creation it registers for both events and asks the manager for a poster
 * list. A successful 1062 (category result) builds one tab per category and clicks the first tab,
 * which clears data, sets the category id and requests the list again. Each 1058 (list result)
 * pushes the manager's list into the adapter and updates the load-more and empty states. A failed
 * 1062 schedules a retry one second later. Pull-down refresh is off, so only pull-up load-more
 * fetches further posters.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.obnoro.settings.R;
import com.obnoro.llb.adapter.PosterListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.scroll.ScrollSpeedListener;
import com.obnoro.llb.posts.PosterDataManager;
import com.obnoro.llb.model.PosterCategoryInfo;
import com.obnoro.llb.model.PosterInfo;
import com.obnoro.llb.view.XListView;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  工厂通知
 *
 */
public class CompanyNotificationActivity extends BaseActivity implements XListView.XListViewListener {

	private final static String TAG = CompanyNotificationActivity.class.getSimpleName();
	
	private Context mContext;
	
	private SecondNavigationTitleView titleView ;
	private XListView listView ;
	private LoadingView loadingView ;
	private LinearLayout categoryLayout ;
	
	private PosterDataManager posterManager ;
	private PosterListAdapter posterAdapter ;

	/**
	 * Server time in milliseconds of the last refresh result, formatted by getRefreshTime for the
	 * list header; stays 0 until a refresh result arrives.
	 */
	private long refreshTime = 0 ;
	/**
	 * Reset on every category click; together with the list contents it decides whether load-more
	 * stays enabled.
	 */
	private boolean isLastPage = false ;		// 标记是否请求到最后一页
	
	/**
	 * Local copy of the manager's category list, replaced only when a category result reports
	 * success.
	 */
	private List<PosterCategoryInfo> categories = new ArrayList<PosterCategoryInfo>() ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_company_notification);
		
		mContext = this ;
		
		initData();
		
		initView();
	}

	@Override
	protected void onDestroy() {
		// Unregisters the same two codes added in initData, so the session manager stops
		// delivering events to a finished activity.
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1058, this);
		PaoMoApplication.getInstance().getSessionManager().removeUiListener(1062, this);
		super.onDestroy();
	}

	

	private void initData() {
		posterAdapter = new PosterListAdapter(mContext, new ScrollSpeedListener());
		posterManager = PosterDataManager.getInstance() ;
		
		// Registration comes before the first request below, so that request's result event finds
		// this activity listening.
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1058, this) ;
		PaoMoApplication.getInstance().getSessionManager().addUiListener(1062, this);
		
		// Starts a poster request before any category tab exists; a tab click later issues the
		// same call after changing the category id.
		posterManager.refreshPosterList(false, false) ;
	}

	private void initView() {
		titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
		titleView.setTitle(getResources().getString(R.string.title_factory_notification));
		titleView.setBackButtonVisible(false);
		titleView.setActivityContext(this) ;
		
		loadingView = (LoadingView) findViewById(R.id.loading_all);
		// Stays visible until a 1062 or 1058 event hides it.
		loadingView.setVisibility(View.VISIBLE) ;
		
		categoryLayout = (LinearLayout) findViewById(R.id.layout_poster_category);
		
		listView = (XListView) findViewById(R.id.content_list) ;
		listView.setBackgroundResource(R.color.list_divider);
		listView.setDivider(null) ;
		listView.setPullLoadEnable(true);
		// With top refresh disabled, onRefresh is not reached by a pull gesture; only bottom
		// load-more calls back.
		listView.setPullRefreshEnable(false);		//	关闭顶部的下拉刷新
		listView.setXListViewListener(this);
		listView.setEmptyView(findViewById(R.id.tx_empty));
		listView.setAdapter(posterAdapter);
	}

	@Override
	public void handleUIEvent(Message msg) {
		LogUtils.d(TAG, "handleUIEvent --- msg.what = " + msg.what + " --- msg.arg1 = " +msg.arg1
				+ " --- msg.arg2 = " + msg.arg2);
		switch (msg.what) {
		// 分类请求回调
		case 1062:
		{
			loadingView.setVisibility(View.GONE);
			
			boolean flag = msg.getData().getBoolean("handler_key_success", false);
			if(flag) {
				// Replacing rather than appending, together with removeAllViews below, keeps a
				// repeated success from duplicating tabs.
				categories.clear();
				categories.addAll(posterManager.getCategoryList());
				
				if (!categories.isEmpty()) {
					categoryLayout.removeAllViews();

					// One shared params object with weight 1 lets every tab take an equal share of
					// the row's leftover width.
					LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
					params.weight = 1.0f;
					for (PosterCategoryInfo category : categories) {
						TextView itemTextView = new TextView(mContext);
						itemTextView.setLayoutParams(params);
						itemTextView
								.setBackgroundResource(R.color.transparent);
						itemTextView.setGravity(Gravity.CENTER);
						itemTextView
								.setTextColor(mContext
										.getResources()
										.getColor(
												R.color.common_gray888888_color));
						itemTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,
								15.0f);
						itemTextView.setText(category.getName());
						int padding = ScreenUtils.dip2px(mContext, 10);
						itemTextView.setPadding(padding, 0, padding, 0);
						// The tag carries the category, so the click handler can read its cid
						// without an index lookup.
						itemTextView.setTag(category);
						itemTextView.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								/* 更新界面 */
								selectCategory(v);
								/* 清除原有数据 */
								posterManager.clearPosterData();
								// 清除选中状态
								posterAdapter.clearSelection();
								// 还原"是否到最后一页"
								isLastPage = false;
								// 更新分类Id
								if (v.getTag() != null) {
									if (v.getTag() instanceof PosterCategoryInfo) {
										posterManager
												.setCategoryId(((PosterCategoryInfo) v
														.getTag()).getCid());
									}
								}
								// 重新请求数据
								posterManager.refreshPosterList(false, false);
								loadingView.setVisibility(View.VISIBLE);
							}
						});
						categoryLayout.addView(itemTextView);
					}
					
					// The programmatic click runs the same clear-select-request path as a user
					// tap, so every successful category result reloads the list for the first
					// category.
					if (categoryLayout.getChildCount() > 0) {
						if (categoryLayout.getChildAt(0)
								instanceof TextView) {
							((TextView) categoryLayout.getChildAt(0))
									.performClick();
						}
					}
				}
			}else {
				// 取消原来添加的队列
				PaoMoApplication.getInstance().getMainHandler()
						.removeCallbacks(retryRunnable);
				// Removing first keeps at most one retry pending when several failures arrive
				// close together.
				PaoMoApplication.getInstance().getMainHandler()
						.postDelayed(retryRunnable, 1000);
			}
		}
			break;
		
		// 请求回调
		case 1058:
		{
			loadingView.setVisibility(View.GONE);
			
			Bundle data = msg.getData();
			
			// The adapter receives the manager's whole list on both refresh and load-more results,
			// not only the new items.
			List<PosterInfo> tmpList = posterManager.getPosterList();
			posterAdapter.setPosters(tmpList);
			if(data.getBoolean("handler_key_refresh", false)) {
				// 记录刷新时间
				refreshTime = TimeUtils.getServerTime() ;
				// The manager keeps seconds: for example 5,250 ms becomes 5.
				posterManager.setLastRefreshTime((int) (refreshTime / 1000));
				int count = data.getInt("handler_key_count", 0);
				// 列表移动到顶部
				if (count > 0) {
					listView.setSelection(0);
					// Event 1019 is sent to the main handler only when the current category id is
					// 0 and the refresh returned at least one item.
					if(posterManager.getCategoryId() == 0) {
						LogUtils.d(TAG, "handleUIEvent ---  update new total Poster." );
						// 通知更新最新帖子数量
						Message updateMsg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1019);
						PaoMoApplication.getInstance().getMainHandler().sendMessage(updateMsg);
					}
				}
				
				// 刷新
				if(data.getBoolean("handler_key_success", false)) {
					listView.stopRefresh(true) ;
				} else {
					listView.stopRefresh(false) ;
				}
			} else {
				// 加载
				listView.stopLoadMore() ;
				// Recomputed on every load-more result, so a later non-last page re-enables
				// paging.
				if(data.getBoolean("handler_key_last", false)) {
					isLastPage = true ;
				} else {
					isLastPage = false ;
				}
			}
			
			// 设置加载更多按钮的状态
			if(tmpList != null && !tmpList.isEmpty() && !isLastPage) {
				listView.setPullLoadEnable(true) ;
			} else {
				listView.setPullLoadEnable(false) ;
			}
			
			// 设置是否显示空的提示
			listView.setEmptyState(posterAdapter.getPosterCount() > 0? false : true) ;
		}
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * Resets every tab to grey text, no drawable and zero padding (which also drops the 10dp side
	 * padding set at creation), then marks the chosen tab with pink text, a bottom indicator and
	 * 7dp top padding.
	 */
	private void selectCategory(View selectedView) {
		// 清除之前的选择状态
		if (categoryLayout.getChildCount() > 0) {
			for (int i = 0; i < categoryLayout.getChildCount(); i++) {
				if (categoryLayout.getChildAt(i) instanceof TextView) {
					TextView textView = (TextView) categoryLayout.getChildAt(i);

					textView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
					textView.setPadding(0, 0, 0, 0);
					textView.setTextColor(mContext.getResources()
									.getColor(R.color.common_gray888888_color));
				}
			}
		}

		// 设置当前选中状态
		if (selectedView instanceof TextView) {
			Drawable drawable = mContext.getResources().getDrawable(
					R.drawable.ic_poster_category_selected);
			// setCompoundDrawables draws nothing without explicit bounds, unlike the
			// WithIntrinsicBounds call used for clearing.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			
			((TextView)selectedView).setCompoundDrawables(null, null, null, drawable);
			((TextView)selectedView).setPadding(0, ScreenUtils.dip2px(mContext, 7), 0, 0);
			((TextView)selectedView).setTextColor(mContext.getResources().getColor(R.color.pink));
		}
	}
	
	/**
	 * Reloads categories only while the category list or the poster list is still empty, so a
	 * retry that lands after data arrived does nothing.
	 */
	private Runnable retryRunnable = new Runnable() {
		@Override
		public void run() {
			// 再次请求
			if(posterManager != null && (posterManager.getCategoryList().isEmpty()
					|| posterManager.getPosterList().isEmpty())) {
				posterManager.loadPosterCategoryList() ;
			}
		}
	};

	@Override
	public void onRefresh(XListView view) {
		// WILL NOT CALL.
	}

	/**
	 * Asks the manager to load more posters for whatever category id it currently holds.
	 */
	@Override
	public void onLoadMore(XListView view) {
		// 加载更多帖子列表
		posterManager.loadPosterList(false) ;
	}

	/**
	 * Header text relative to refreshTime; before any refresh result this formats the value 0.
	 */
	@Override
	public String getRefreshTime() {
		return TimeUtils.formatRelativeServerTime(refreshTime);
	}
}
