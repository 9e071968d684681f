/*
 * Shows the user a list of factories: the first three fill fixed slots in a list header, the rest
 * fill the adapter, and a footer link opens the full hot-factory screen. onCreate builds the
 * views, asks the shared FactoryCache to load the list, and registers this activity with the
 * session manager for event 1021. handleUIEvent receives the list in that event and rebinds only
 * when isFactoryListChanged reports a difference. The working copy in factoryList is shared state:
 * the handler fills it, and the header click listeners read it.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.FactoryListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.posts.FactoryCache;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PeepListActivity extends BaseActivity implements UIEventListener {
    private static final String TAG = PeepListActivity.class.getSimpleName();

    private SecondNavigationTitleView navigationView;
    private Context mContext;
    private ListView mListView;
    private View mHeaderView;
    private LoadingView loadingView;

    private FactoryCache factoryLoader;
    private FactoryListAdapter adapter;
    /**
     * Working copy of the last list that was bound. The handler replaces its contents in place,
     * and the header click listeners read it when clicked.
     */
    List<FactoryData> factoryList = new ArrayList<FactoryData>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peep_list);
        mContext = this;
        initView();
        initData();
        // Registered for the same code and instance that onDestroy removes, so this pair must stay
        // in step.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1021, this);

        // Sends one analytics event per creation, mirrored to the "pao_stat" log tag.
        MobclickAgent.onEvent(mContext, "20028");
        LogUtils.v("pao_stat", TAG + " report 20028");
    }


    private void initView() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.title_peep_list));
        navigationView.hideRightButton();
        navigationView.setActivityContext(this);
        loadingView = (LoadingView) findViewById(R.id.loading_all);
        // The spinner stays visible until the first 1021 event reaches handleUIEvent.
        showLoading();
        mListView = (ListView) findViewById(R.id.listview);
    }

    private void initData() {
        mListView.setDivider(null);

        mHeaderView = LayoutInflater.from(this).inflate(R.layout.adapter_factory_list_item_hot, null);
        // Adding the header makes it list position 0, so every adapter row sits one position later
        // than its adapter index.
        mListView.addHeaderView(mHeaderView);

        View footerView = LayoutInflater.from(mContext).inflate(R.layout.list_bottom_view_factory_more, null);
        TextView text = (TextView) footerView.findViewById(R.id.tv_msg_load_more);
        text.setText(mContext.getString(R.string.title_peep_list_more));
        footerView.findViewById(R.id.tv_msg_load_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(mContext, "20028001");
                LogUtils.v("pao_stat", TAG + " report 20028001");

                Intent intent = new Intent(mContext, HotFactoryListActivity.class);
                mContext.startActivity(intent);
            }
        });
        mListView.addFooterView(footerView);

        adapter = new FactoryListAdapter(mContext);
        // Adapter rows are drawn without highlighting.
        adapter.setHighlightEnabled(false);
        mListView.setAdapter(adapter);

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Subtracts one for the header. A tap on list position 1 reads adapter item 0.
                FactoryData factoryData = (FactoryData) adapter.getItem(position - 1);
                LogUtils.d(TAG, "您选中了列表的索引:" + position + ",从1开始计数, factoryData=" + factoryData);
                if (null != factoryData) {
                    Intent intent = new Intent(mContext, PeepPostsListActivity.class);
                    intent.putExtra("intent_extra_factory_data", factoryData);
                    mContext.startActivity(intent);
                }
            }
        });

        // 读取数据
        factoryLoader = FactoryCache.getInstance();
        // The loaded list is picked up by handleUIEvent under event code 1021, not returned here.
        factoryLoader.loadFactoryList(true, false);
    }

    /**
     * Fills up to three header slots from factoryList indexes 0 to 2 and hides any slot with no
     * matching entry. With two factories, slots one and two are shown and slot three is GONE. With
     * an empty list, all three are hidden.
     */
    private void bindHotFactories() {

        final RelativeLayout factoryLayoutOne = (RelativeLayout) mHeaderView.findViewById(R.id.rl_factory_layout_one);
        final RelativeLayout factoryLayoutTwo = (RelativeLayout) mHeaderView.findViewById(R.id.rl_factory_layout_two);
        final RelativeLayout factoryLayoutThree = (RelativeLayout) mHeaderView.findViewById(R.id.rl_factory_layout_three);

        if (mHeaderView != null && factoryList != null && factoryList.size() > 0) {

            TextView factoryNameOne = (TextView) mHeaderView.findViewById(R.id.tv_factory_name_one);
            TextView postsCountOne = (TextView) mHeaderView.findViewById(R.id.tv_posts_count_one);
            TextView factoryUserOne = (TextView) mHeaderView.findViewById(R.id.tv_factory_user_one);

            TextView factoryNameTwo = (TextView) mHeaderView.findViewById(R.id.tv_factory_name_two);
            TextView postsCountTwo = (TextView) mHeaderView.findViewById(R.id.tv_posts_count_two);
            TextView factoryUserTwo = (TextView) mHeaderView.findViewById(R.id.tv_factory_user_two);

            TextView factoryNameThree = (TextView) mHeaderView.findViewById(R.id.tv_factory_name_three);
            TextView postsCountThree = (TextView) mHeaderView.findViewById(R.id.tv_posts_count_three);
            TextView factoryUserThree = (TextView) mHeaderView.findViewById(R.id.tv_factory_user_three);

            // Format strings, each filled below with one count through String.format.
            String postsNumber = mContext.getResources().getString(R.string.factory_posts_number);
            String factoryUserNumber = mContext.getResources().getString(R.string.factory_user_number);

            if (factoryList.size() > 0) {
                factoryLayoutOne.setVisibility(View.VISIBLE);
                factoryLayoutOne.setTag(factoryList.get(0));
                // The listener reads factoryList.get(0) at click time, not at bind time. It
                // therefore opens whatever factory sits at index 0 when tapped.
                factoryLayoutOne.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != factoryList.get(0)) {
                            Intent intent = new Intent(mContext, PeepPostsListActivity.class);
                            intent.putExtra("intent_extra_factory_data", factoryList.get(0));
                            mContext.startActivity(intent);
                        }
                    }
                });

                factoryNameOne.setText(factoryList.get(0).getFactoryName());
                postsCountOne.setText(String.format(postsNumber, factoryList.get(0).getPostsNum()));
                factoryUserOne.setText(String.format(factoryUserNumber, factoryList.get(0).getUserNum()));
            } else {
                factoryLayoutOne.setVisibility(View.GONE);
            }

            if (factoryList.size() > 1) {
                factoryLayoutTwo.setVisibility(View.VISIBLE);
                factoryLayoutTwo.setTag(factoryList.get(1));
                // Reads index 1 at click time, just like slot one's listener.
                factoryLayoutTwo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != factoryList.get(1)) {
                            Intent intent = new Intent(mContext, PeepPostsListActivity.class);
                            intent.putExtra("intent_extra_factory_data", factoryList.get(1));
                            mContext.startActivity(intent);
                        }
                    }
                });

                factoryNameTwo.setText(factoryList.get(1).getFactoryName());
                postsCountTwo.setText(String.format(postsNumber, factoryList.get(1).getPostsNum()));
                factoryUserTwo.setText(String.format(factoryUserNumber, factoryList.get(1).getUserNum()));
            } else {
                factoryLayoutTwo.setVisibility(View.GONE);
            }

            if (factoryList.size() > 2) {
                factoryLayoutThree.setVisibility(View.VISIBLE);
                factoryLayoutThree.setTag(factoryList.get(2));
                // Reads index 2 at click time, just like slot one's listener.
                factoryLayoutThree.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (null != factoryList.get(2)) {
                            Intent intent = new Intent(mContext, PeepPostsListActivity.class);
                            intent.putExtra("intent_extra_factory_data", factoryList.get(2));
                            mContext.startActivity(intent);
                        }
                    }
                });
                factoryNameThree.setText(factoryList.get(2).getFactoryName());
                postsCountThree.setText(String.format(postsNumber, factoryList.get(2).getPostsNum()));
                factoryUserThree.setText(String.format(factoryUserNumber, factoryList.get(2).getUserNum()));
            } else {
                factoryLayoutThree.setVisibility(View.GONE);
            }

        } else {
            // An empty list collapses the whole header area.
            factoryLayoutOne.setVisibility(View.GONE);
            factoryLayoutTwo.setVisibility(View.GONE);
            factoryLayoutThree.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops session-manager events from reaching this activity once it is destroyed.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1021, this);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleUIEvent(Message msg) {
        // Only event 1021 is handled; any other code is ignored.
        switch (msg.what) {
            case 1021:
                // Hides the spinner on every 1021 event, even when msg.obj is null and nothing is
                // bound.
                hideLoading();
                List<FactoryData> hotFactoryList = (List<FactoryData>) msg.obj;
                if (hotFactoryList != null) {
                    LogUtils.d(TAG, "handleUIEvent, hotFactoryList.size() = " + hotFactoryList.size());

                    if (null != adapter) {
                        // Skips the clear, rebind and notify when the same list arrives again.
                        boolean isChange = isFactoryListChanged(factoryList, hotFactoryList);
                        if (isChange) {
                            factoryList.clear();
                            factoryList.addAll(hotFactoryList);

                            // Must run after factoryList is refilled, because the header reads
                            // from factoryList.
                            bindHotFactories();

                            // the first three factories are shown in the header, the rest in the list
                            List<FactoryData> factories = new ArrayList<FactoryData>();
                            // subList(3, size) drops the three header entries. With exactly three
                            // factories it yields an empty list. With fewer than three the adapter
                            // is left empty and only the header shows them.
                            if (factoryList.size() >= 3) {
                                factories = new ArrayList<FactoryData>();
                                factories.addAll(factoryList.subList(3, factoryList.size()));
                            }

                            // Clear, add and notify run in this order so the ListView redraws from
                            // the new rows only.
                            adapter.clearFactories();
                            adapter.addFactories(factories);
                            adapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
        }
    }

    /**
     * Reports a change when either list is null, the old list is empty, the sizes differ, or any
     * pair at the same index fails equals. Example: old [A, B] and new [A, C] stop the loop at i =
     * 1. Since 1 < 2, the result is true. Because an empty old list always counts as changed, the
     * first delivery is always bound, even when it is empty.
     */
    private boolean isFactoryListChanged(List<FactoryData> oldList, List<FactoryData> newList) {
        boolean isChange = false;
        int i = 0;
        if (oldList != null && newList != null) {
            if (oldList.size() <= 0 || oldList.size() != newList.size()) {
                isChange = true;
            } else {
                // On a full match the loop ends with i equal to the size, which leaves isChange
                // false.
                for (i = 0; i < oldList.size(); i++) {
                    if (!oldList.get(i).equals(newList.get(i))) {
                        break;
                    }
                }
                LogUtils.d(TAG, "isLatestFactoryListChange --- i = " + i + " --- oldList.size() = " + oldList.size());
                if (i < oldList.size()) {
                    isChange = true;
                }
            }
            LogUtils.d(TAG, "isLatestFactoryListChange --- isChange = " + isChange);
        } else {
            LogUtils.d(TAG, "isLatestFactoryListChange --- one list is null.");
            isChange = true;
        }
        return isChange;
    }

    private void showLoading() {
        // Changes visibility only when it differs from the target state.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        // Changes visibility only when it differs from the target state, so repeated events leave
        // the view untouched.
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
