/*
 * Shows a paged list of market posts filtered by the category picked in a grid, with
 * pull-to-refresh, pull-to-load-more and a button that opens the publish screen. Page requests go
 * out through HttpClient2 as JSON holding goodsType and pageNo, and their replies come back as
 * event 1138 to handleUIEvent, which replaces or appends to items and picks one of four display
 * states. Event 1139 reloads page 1 when its arg1 equals the selected category, and event 1146
 * updates or removes one post matched by id. The page field is shared: refresh and category clicks
 * reset it to 1, load-more raises it before the request, and a failed load-more lowers it back.
 */
package com.obnoro.llb.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.gson.GsonBuilder;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.TraMarketPostAdapter;
import com.obnoro.llb.adapter.TraMarketTypeAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.SecondaryTraMarketModel;
import com.obnoro.llb.model.SecondaryTraMarketTypeModel;
import com.obnoro.llb.posts.HttpClient2;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.FloatingActionButton;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class SecondaryTraMarketActivity extends BaseActivity implements
        UIEventListener, XListView.XListViewListener {
    private SecondNavigationTitleView titleView;
    private XListView listView;
    private FloatingActionButton fabButton;
    private GridView typeGrid;
    private RefreshView refreshView;
    private TraMarketTypeAdapter typeAdapter;
    private TraMarketPostAdapter shopListAdapter;
    /**
     * Index into the shop_type array. Index 0 is sent to the server as -1 (see loadList), and any
     * other index is sent as itself.
     */
    private int selectedType = 0;
    /**
     * Filled in initData and read again by the category click handler, which rebuilds the grid
     * from it.
     */
    String[] strings = null;
    /**
     * Entry i is the unselected icon for strings[i]. Both grid-building loops read index i for
     * every category name, so this array needs at least as many entries as shop_type.
     */
    int[] normalIcons = { R.drawable.ershou_icon_all,
            R.drawable.ershou_icon_phone, R.drawable.ershou_icon_jiaju,
            R.drawable.ershou_icon_jiadian, R.drawable.ershou_icon_qicai,
            R.drawable.ershou_icon_account, R.drawable.ershou_icon_shirt,
            R.drawable.ershou_icon_else };
    /**
     * Entry i is the highlighted icon for strings[i], indexed the same way as normalIcons.
     */
    int[] selectedIcons = { R.drawable.ershou_icon_allcur,
            R.drawable.ershou_icon_phonecur, R.drawable.ershou_icon_jiajucur,
            R.drawable.ershou_icon_jiadiancur, R.drawable.ershou_icon_qicaicur,
            R.drawable.ershou_icon_accountcur, R.drawable.ershou_icon_shirtcur,
            R.drawable.ershou_icon_elsecur };
    /**
     * Cleared and rebuilt in full on every category change, so that only one entry carries a
     * selected icon.
     */
    List<SecondaryTraMarketTypeModel> typeModels = new ArrayList<SecondaryTraMarketTypeModel>();
    /**
     * Posts from every page loaded so far. A refresh with results clears it, and load-more appends
     * to it.
     */
    List<SecondaryTraMarketModel> items = new ArrayList<SecondaryTraMarketModel>();
    /**
     * The 1-based page number sent as pageNo.
     */
    private int page = 1;
    /**
     * Server time of the last refresh that came back with state "0". It stays 0 until then and is
     * formatted by getRefreshTime.
     */
    private long lastRefreshTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secondary_tra_market);
        // initView must run first because initData puts adapters on the grid and list that
        // initView looks up.
        initView();
        initData();
        setListeners();
        // Replies to the first page request, sent from initData, arrive as event 1138. All three
        // codes are removed again in onDestroy.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1138, this);
        PaoMoApplication.getInstance().getSessionManager()
        .addUiListener(1139, this);
        PaoMoApplication.getInstance().getSessionManager()
        .addUiListener(1146, this);
    }

    /**
     * 初始化view组件
     */
    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.title);
        titleView.setActivityContext(this);
        titleView
                .setTitle(getResources().getString(R.string.second_market));
        titleView.setActivityTag("secondarytramarket");
        titleView.showRightImg();
        titleView.setOnclickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.tv_publish_record:
                    // Each menu item closes the popup before it opens its screen.
                    titleView.getHomeMenuPopWindow().dismiss();
                    Intent intent1 = new Intent(SecondaryTraMarketActivity.this, SecMarHistoryRecordActivity.class);
                    startActivity(intent1);
                    break;
                case R.id.tv_my_fav:
                    titleView.getHomeMenuPopWindow().dismiss();
                    Intent intent2 = new Intent(SecondaryTraMarketActivity.this, SecMarCollectActivity.class);
                    startActivity(intent2);
                    break;
                default:
                    break;
                }
            }
        });
        listView = (XListView) findViewById(R.id.lv_shop);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(true);
        // This activity receives onRefresh and onLoadMore from the list.
        listView.setXListViewListener(this);
        typeGrid = (GridView) findViewById(R.id.gv_shoptype);
        refreshView = (RefreshView) findViewById(R.id.refresh_view);
        fabButton = (FloatingActionButton) findViewById(R.id.fabbutton);
        fabButton.attachToListView(listView);
        // The loading view stays up until the first 1138 reply picks another state.
        showState(1);
    }

    // state: 1 loading, 2 load failed, 3 empty, 4 content shown
    private void showState(int state) {
        if (state == 1) {
            typeGrid.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            fabButton.setVisibility(View.GONE);
            refreshView.showLoading();
        } else if (state == 2) {
            typeGrid.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            fabButton.setVisibility(View.GONE);
            refreshView.showNetworkDisconnect();
            // The retry listener is set again each time this state is shown. It sends the current
            // page, which every refresh path has already set to 1.
            refreshView.getNetWorkView_Disconnect().setOnClickListener(
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            refreshView.showLoading();
                            loadList(true);
                        }
                    });
        } else if (state == 3) {
            // The grid and the publish button stay visible when there are no posts, so the user
            // can still switch category or publish.
            typeGrid.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
            fabButton.setVisibility(View.VISIBLE);
            refreshView.showEmpty();
            refreshView.setEmptyIcon(R.drawable.nearby_img_niu);
            refreshView.setEmptyText(getResources().getString(R.string.shop_publish_empty));
        } else if (state == 4) {
            typeGrid.setVisibility(View.VISIBLE);
            listView.setVisibility(View.VISIBLE);
            fabButton.setVisibility(View.VISIBLE);
            refreshView.hideAll();
        }
    }

    /**
     * 初始化数据
     */
    private void initData() {
        typeAdapter = new TraMarketTypeAdapter(this);
        typeGrid.setAdapter(typeAdapter);

        strings = getResources().getStringArray(R.array.shop_type);
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                SecondaryTraMarketTypeModel model = new SecondaryTraMarketTypeModel();
                model.setName(strings[i]);
                // selectedType is still 0 here, so the first category starts highlighted.
                if (selectedType == i) {
                    model.setResid(selectedIcons[i]);
                } else {
                    model.setResid(normalIcons[i]);
                }
                typeModels.add(model);
            }
            typeAdapter.setTypes(true, typeModels, selectedType);
        }
        shopListAdapter = new TraMarketPostAdapter(this);
        listView.setAdapter(shopListAdapter);
        // The first request for page 1 of the selected category.
        loadList(true);
    }

    private void loadList(boolean isRefresh) {
        Map<String, Object> map = new HashMap<>();
        // Example: tapping grid position 0 sends goodsType -1, and position 3 sends goodsType 3,
        // each with pageNo set to the current page.
        map.put("goodsType", selectedType == 0 ? -1 : selectedType);
        map.put("pageNo", page);
        String params = new GsonBuilder().disableHtmlEscaping().create().toJson(map);
        // handleUIEvent reads the reply under 1138, and its handler_key_refresh flag decides
        // whether the list is replaced or extended.
        HttpClient2.getInstance()
            .requestMarketList("http://conn.example:8014//market/list.do", params, isRefresh, 1);
    }

    private void setListeners() {
        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                typeModels.clear();
                selectedType = position;
                // Rebuilds every model so that only the tapped position gets its selected icon.
                for (int i = 0; i < strings.length; i++) {
                    SecondaryTraMarketTypeModel model = new SecondaryTraMarketTypeModel();
                    model.setName(strings[i]);
                    if (position == i) {
                        model.setResid(selectedIcons[i]);
                    } else {
                        model.setResid(normalIcons[i]);
                    }
                    typeModels.add(model);
                }
                typeAdapter.setTypes(true, typeModels, position);
                // Turns load-more back on, because the previous category may have reached its end
                // and disabled it.
                listView.setPullLoadEnable(true);
                listView.setNoMoreData(false);
                // 重新加载商品
                page = 1;
                loadList(true);
            }
        });

        fabButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SecondaryTraMarketActivity.this, PublishShopActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Base handling runs first, and the three event codes are handled after it.
        super.handleUIEvent(msg);
        switch (msg.what) {
        case 1138:
            if (msg.getData() != null) {
                Bundle data = msg.getData();
                int msgType = data.getInt("handler_key_msg_type");
                // Only replies whose message type is 1 are processed, and any other type is
                // ignored.
                if (msgType == 1) {
                    boolean success = data.getBoolean("handler_key_success");
                    String errorCode = data .getString("json_response_state");
                    String errMsg = data .getString("handler_key_err_type");
                    boolean isRefresh = data.getBoolean("handler_key_refresh");
                    if (success) {
                        // On success, msg.obj is treated as the list of posts for the requested
                        // page.
                        List<SecondaryTraMarketModel> list = (List<SecondaryTraMarketModel>) msg.obj;
                        if (list != null && list.size() > 0) {
                            showState(4);
                            if (isRefresh) {
                                // Records the server time shown as "last refreshed" by the list
                                // header.
                                lastRefreshTime = TimeUtils.getServerTime();
                                items.clear();
                                items.addAll(list);
                                shopListAdapter.setPosts(items);
                                listView.stopRefresh(true);
                                // Re-enables load-more in case an earlier empty page had disabled
                                // it.
                                listView.setPullLoadEnable(true);
                            } else {
                                // Load-more appends to items, so earlier pages stay in place.
                                listView.stopLoadMore();
                                items.addAll(list);
                                shopListAdapter.setPosts(items);
                            }
                        } else {
                            if (isRefresh) {
                                // An empty page with state "0" on refresh counts as a category
                                // with no posts. Any other state is treated as a failure.
                                if (errorCode.equals("0")) {
                                    lastRefreshTime = TimeUtils
                                            .getServerTime();
                                    listView.stopRefresh(true);
                                    listView.setNoMoreData(true);
                                    showState(3);
                                } else {
                                    // Shows the failure view with its retry action, then toasts
                                    // the server's message or, failing that, a generic error.
                                    showState(2);
                                    listView.stopRefresh(false);
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        ToastUtils.showShortToast(errMsg);
                                    } else {
                                        ToastUtils
                                                .showShortToast(getString(R.string.data_wfq_error));
                                    }
                                }
                            } else {
                                // An empty load-more with state "0" means the end was reached. The
                                // list stays visible and pull-to-load is disabled until a refresh
                                // with posts or a category click turns it back on.
                                if (errorCode.equals("0")) {
                                    showState(4);
                                    listView.stopLoadMore();
                                    listView.setPullLoadEnable(false);
                                } else {
                                    listView.stopLoadMore();
                                    // Undoes the increment from onLoadMore so the same page is
                                    // asked for again. Example: page goes from 2 to 3, the load
                                    // fails, page returns to 2, and the next pull asks for 3
                                    // again.
                                    page--;
                                    if (!TextUtils.isEmpty(errMsg)) {
                                        ToastUtils.showShortToast(errMsg);
                                    } else {
                                        ToastUtils
                                                .showShortToast(getString(R.string.data_wfq_error));
                                    }
                                }
                            }
                        }
                    } else {
                        // success false: a refresh shows the retry view, and a load-more rolls
                        // page back and shows a disconnected toast.
                        if (isRefresh) {
                            showState(2);
                            listView.stopRefresh(false);
                        } else {
                            page--;
                            listView.stopLoadMore();
                            ToastUtils
                                    .showShortToast(getResources().getString(
                                            R.string.network_disconnected));
                        }
                    }
                }
            }
            break;
        case 1139:
            // Reloads from page 1 only when arg1 equals the currently selected category index.
            if (msg.arg1 == selectedType) {
                // 重新加载商品
                page = 1;
                loadList(true);
            }
            break;
        case 1146:
            // arg1 2 removes the post whose id matches. arg1 1 copies its reply count, up count
            // and up flag into the listed post.
            if (msg.obj != null && msg.obj instanceof SecondaryTraMarketModel) {
                SecondaryTraMarketModel model = (SecondaryTraMarketModel) msg.obj;
                List<SecondaryTraMarketModel> allItems = shopListAdapter.getPosts();
                SecondaryTraMarketModel tmp = null;
                if (allItems != null) {
                    for (SecondaryTraMarketModel m : allItems) {
                        if (m instanceof SecondaryTraMarketModel && m.getId() == model.getId()) {
                            if (msg.arg1 == 2) {
                                tmp = m;
                                break;
                            } else if (msg.arg1 == 1) {
                                m.setReplynum(model.getReplynum());
                                m.setUpnum(model.getUpnum());
                                m.setUp(model.isUp());
                                shopListAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                }
                // Removal happens after the loop, because removing inside a for-each over the same
                // list would throw ConcurrentModificationException.
                if (tmp != null) {
                    allItems.remove(tmp);
                    shopListAdapter.notifyDataSetChanged();
                    // Removing the last listed post switches to the empty state.
                    if (allItems.size() == 0) {
                        showState(3);
                    }
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the same three codes that onCreate registered.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1138,
                this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1139,
                this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1146,
                this);
    }

    @Override
    public void onRefresh(XListView whichListView) {
        // A pull-down always restarts at page 1 and replaces items.
        page = 1;
        loadList(true);
    }

    @Override
    public void onLoadMore(XListView whichListView) {
        // page is raised before the request, and failed replies under 1138 lower it back.
        page++;
        loadList(false);
    }

    @Override
    public String getRefreshTime() {
        // Text for the list header. It is built from lastRefreshTime, which is 0 before the first
        // successful refresh.
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

}
