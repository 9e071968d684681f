/*
 * Shows the user's factory history in a list fed by FactoryCache. initData creates the adapter,
 * subscribes to session event 1023 and requests the first load; initViews then shows the loading
 * view and sets up the list with pull-to-refresh off and load-more off. Each 1023 event carries
 * the full list in obj and an end flag in arg1: the handler replaces the adapter rows, marks the
 * current factory, turns load-more on or off, and swaps in the reminder view when the list is
 * empty. Load-more requests go back to FactoryCache, and the listener is removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.obnoro.llb.R;
import com.obnoro.llb.adapter.FactoryListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.posts.FactoryCache;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.RemindMessageView;
import com.obnoro.llb.view.XListView;
import com.obnoro.llb.view.XPinnedHeaderListView;

import java.util.List;

public class MyHistoryFactoryList extends BaseActivity implements UIEventListener,
        XListView.XListViewListener {
    private static final String TAG = MyHistoryFactoryList.class.getSimpleName();
    private FactoryListAdapter adapter;
    private LoadingView loadingView;
    private XPinnedHeaderListView listView;
    private RemindMessageView remindView;
    private FactoryCache factoryManager;
    private boolean isLoadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_history_factory);
        // initData issues the load before initViews finds the views, and handleUIEvent uses
        // loadingView and listView, so the 1023 event has to arrive after onCreate returns.
        initData();
       initViews();
    }

    private void initData() {
        adapter = new FactoryListAdapter(this);
        factoryManager = FactoryCache.getInstance();
        // 1023: 历史工厂列表加载事件
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1023, this);
        // Called with true for the first load here; onLoadMore calls it with false.
        factoryManager.loadMyHistoryFactoryList(true, false);
    }

    private void initViews() {
        loadingView = ((LoadingView) findViewById(R.id.loading_all));
        showLoading();

        remindView = (RemindMessageView) findViewById(R.id.no_found_info);
        // The reminder view is set to its network-problem type; it is shown only when a result is
        // null or empty.
        remindView.setRemindType(RemindMessageView.REMIND_NETWORK_PROBLEM);
        listView = ((XPinnedHeaderListView) findViewById(R.id.content_list));
        listView.setDivider(null);
        // Pull-to-refresh stays off (onRefresh does nothing); load-more is off until a non-empty
        // result turns it on.
        listView.setPullRefreshEnable(false);
        listView.setPinHeaders(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);

        listView.setAdapter(adapter);
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onDestroy() {
        // Pairs with addUiListener in initData.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1023, this);
        super.onDestroy();
    }

    public void clickOnButtonBack(View view) {
        onBackPressed();
    }

    @Override
    public void handleUIEvent(Message msg) {
        LogUtils.d(TAG, "handleUIEvent --- msg.arg1 = " + msg.arg1 + " --- msg.arg2 = " + msg.arg2);
        switch (msg.what) {
            case 1023: {
                // Any 1023 result ends both the first-load spinner and a pending load-more footer.
                if (loadingView.getVisibility() != View.GONE) {
                    loadingView.setVisibility(View.GONE);
                }
                listView.stopLoadMore();
                final List myFactoryList = (List) msg.obj;
                if (myFactoryList != null) {
                    LogUtils.d(TAG, "handleUIEvent, myFactoryList.size() = " + myFactoryList.size());
                    // The event carries the whole history list, so it replaces the rows.
                    adapter.clearFactories();
                    adapter.addFactories(myFactoryList);
                    adapter.setCurrentFactory(factoryManager.getCurrentFactory());
                    adapter.notifyDataSetChanged();
                }
                // arg1 == 1 turns load-more off. Otherwise a non-empty list turns it on, while a
                // null or empty list leaves the current setting, e.g. arg1 = 0 with 5 rows enables
                // it.
                if (msg.arg1 == 1) {
                    listView.setPullLoadEnable(false);
                } else if (myFactoryList != null && !myFactoryList.isEmpty()) {
                    listView.setPullLoadEnable(true);
                }
                // A null or empty result hides the list and shows the reminder view in its place.
                if (myFactoryList == null || myFactoryList.isEmpty()) {
                    listView.setVisibility(View.GONE);
                    remindView.setVisibility(View.VISIBLE);
                }
            }
                break;

            default: {
                break;
            }
        }
    }

    @Override
    public final void onRefresh(XListView view) {
    	
    }

    @Override
    public final void onLoadMore(XListView view) {
        // Asks the cache for more; the answer comes back as another 1023 event.
        factoryManager.loadMyHistoryFactoryList(false, false);
    }

    @Override
    public String getRefreshTime() {
        // No refresh time is shown, since pull-to-refresh is disabled.
        return null;
    }

    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
