/*
 * Shows the signed-in user's blacklist in a paged XListView and fetches each page from the server
 * through UserRequests. onCreate builds the adapter, binds the views, shows a large loading view
 * and issues the first request at offset 0. The callback parses a Wire Response, appends each
 * returned page to userInfoList and moves offset forward. It then posts MSG_LOAD_BLACK_LIST to
 * uiHandler, which pushes the accumulated list to the adapter. The handler also chooses the empty
 * or network-disconnect state and turns pull-to-load on or off. Load-more and the retry button
 * both call requestBlackList again with the current offset.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.squareup.wire2.Wire;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.BlackListAdapter;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetBlackListResp;
import com.obnoro.llb.protomodle.UserInfo;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class PrivateSettingBlackActivity extends BaseActivity implements
        XListView.XListViewListener {
    private static final String TAG = PrivateSettingBlackActivity.class
            .getSimpleName();

    private Context mContext;
    private SecondNavigationTitleView navigationTitleView;
    private LoadingView loadingView;

    private XListView listView;
    private RefreshView emptyView;
    private RefreshView listLoadingView;

    private BlackListAdapter adapter;
    private boolean hasMore = false;
    // 获取用户黑名单的偏移参数，控制页码
    private int offset = 0;
    // 从服务器拿到的用户数据实例
    private List<UserInfo> userInfoList = new ArrayList<UserInfo>();

    /**
     * The only message code uiHandler acts on; both onError and onDataReceived post it.
     */
    private static final int MSG_LOAD_BLACK_LIST = 1024;
    /**
     * Created with the no-argument constructor during activity construction, so it is bound to the
     * main looper and applies callback results to views there.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_BLACK_LIST:
                    // arg2 is 1 only when a blacklist body was parsed, and 0 on error or failure;
                    // updateEmptyView uses it to pick the empty or network-disconnect state.
                    int errorMsg = msg.arg2;

                    hideListLoading();
                    LogUtils.d(TAG,
                            "handleUIEvent, mUserInfoList.size() = "
                                    + userInfoList.size());
                    if (userInfoList != null) {
                        // The adapter always receives the whole accumulated list, not just the
                        // newest page.
                        adapter.setData(userInfoList,true);
                        adapter.notifyDataSetChanged();
                    }
                    updateEmptyView(errorMsg);
                    // arg1 carries the response's islast flag: 1 turns pull-to-load off, otherwise
                    // it is turned on only when something is listed, so an empty result keeps the
                    // footer off.
                    if (msg.arg1 == 1) {
                        listView.setPullLoadEnable(false);
                    } else {
                        if (userInfoList != null && !userInfoList.isEmpty()) {
                            listView.setPullLoadEnable(true);
                        }
                    }
                    hideListLoading();
                    showList();
                    // Must follow updateEmptyView, since the retry click is bound only when that
                    // call left the network-disconnect state showing.
                    setupEmptyRetry();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_black);
        // initData must run first, because initView hands the adapter to listView and would
        // otherwise attach null.
        initData();
        initView();
    }

    private void initView() {
        mContext = this;
        navigationTitleView= (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationTitleView.setActivityContext(this);
        navigationTitleView.setTitleMoveDown(false);
        navigationTitleView.setTitle(mContext.getResources().getString(R.string.system_set_to_black_title));
        loadingView = (LoadingView) findViewById(R.id.loading_all);
        listView = (XListView) findViewById(R.id.content_list);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        listLoadingView = (RefreshView) findViewById(R.id.loading_all_big);
        listView.setDivider(null);
        // Pull-to-refresh stays off to match the empty onRefresh, and load-more stays off until
        // the first response enables it.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);

        showListLoading();
        hideList();
        // 获取用户黑名单开始，list界面会显示正在加载中
        requestBlackList();

    }

    /***
     * 调取接口获取黑名单列表
     */
    private void requestBlackList() {
        // offset is read at call time, so load-more and retry both ask for the page at the current
        // offset.
        UserRequests.getBlackList(mContext, createBlackListCallback(), offset);
    }

    /***
     * 初始化全局数据
     */
    private void initData() {
        adapter = new BlackListAdapter(this);
    }

    private LoginStateChecker.DataCallback createBlackListCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String errorMsg) {
                ToastUtils.showShortToast(errorMsg);
                if (listView != null) {
                    listView.stopLoadMore();
                }

                // arg1 is left at 0 and arg2 is set to 0, so the handler shows the
                // network-disconnect state with retry and keeps load-more only if rows already
                // exist.
                Message msg = new Message();
                msg.what = MSG_LOAD_BLACK_LIST;
                msg.arg2 = 0;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onDataReceived(byte[] stream) {
                boolean result = false; // 请求是否成功
                boolean hasMoreData = false;
                if (listView != null) {
                    // Stopped before parsing so the footer animation ends even when parsing
                    // throws.
                    listView.stopLoadMore();
                }
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(stream, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    // 解析响应返回的 responseHead
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal",
                            "getUserBlackListCallBack : responseHead="
                                    + responseHead);

                    if (responseHead != null) {
                        int retCode = responseHead.ret;
                        // retCode is mapped to an ErrMsgUser constant and compared by ordinal with
                        // EM_USER_SUC; any other code takes the server-message branch below.
                        if (com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, retCode)
                                .ordinal() == ErrMsgUser.EM_USER_SUC.ordinal()) {
                            UserGetBlackListResp blackListResp = wire
                                    .parseFrom(response.body.toByteArray(),
                                            UserGetBlackListResp.class);
                            if (blackListResp != null) {
                                result = true;
                                // 获取返回的黑名单用户列表信息
                                List<UserInfo> userInfoList = blackListResp.info;
                                // True means the server marked this page as the last one.
                                hasMoreData = blackListResp.islast;
                                // 更新offset的偏移量，解决分页问题
                                if (!hasMoreData) {
                                    // For example, with offset 0 and a page that is not the last,
                                    // offset becomes 10 and the next load-more asks from 10; a
                                    // last page leaves offset unchanged.
                                    offset = offset + 10;
                                }
                                // 数据列表不为空，则进行展示
                                if (!userInfoList.isEmpty()) {
                                    if (offset == 0) {// 偏移量为0，说明是第一页，所以清空数据列表
                                        // Since offset was already raised above, it is still 0
                                        // here only when the very first response came back with
                                        // islast set.
                                        PrivateSettingBlackActivity.this.userInfoList
                                                .clear();
                                    }
                                    // 加入请求到的数据
                                    PrivateSettingBlackActivity.this.userInfoList
                                            .addAll(userInfoList);
                                }
                            }
                        } else {
                            // The server's error text is preferred; the fixed toast is used only
                            // when that text is empty.
                            String errorMsg = UserRequests.getErrorMessage(
                                    mContext, responseHead);
                            if (!TextUtils.isEmpty(errorMsg)) {
                                ToastUtils.showShortToast(errorMsg);
                            } else {
                                ToastUtils.showShortToast("\u83b7\u53d6\u7528\u6237\u9ed1\u540d\u5355\u5931\u8d25");
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("\u83b7\u53d6\u7528\u6237\u9ed1\u540d\u5355\u5931\u8d25");
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast("\u83b7\u53d6\u7528\u6237\u9ed1\u540d\u5355\u5931\u8d25");
                    e.printStackTrace();
                } finally {
                    // Runs on success, server error and exception alike, so exactly one message is
                    // posted per response; on failure result and hasMoreData stay false, giving
                    // arg2 0.
                    if (listView != null) {
                        listView.setPullLoadEnable(!hasMoreData);
                    }
                    Message msg = new Message();
                    msg.what = MSG_LOAD_BLACK_LIST;
                    msg.arg1 = hasMoreData ? 1 : 0;
                    msg.arg2 = result ? 1 : 0;
                    uiHandler.sendMessage(msg);
                }
            }
        };
    }

    // XListView 的回调接口

    @Override
    public void onRefresh(XListView view) {
    }

    @Override
    public void onLoadMore(XListView view) {
        // Reuses the same request; the previous response has already advanced offset when that
        // page was not the last.
        requestBlackList();
    }

    @Override
    public String getRefreshTime() {
        return null;
    }

    public void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    public void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showListLoading() {
        listLoadingView.setVisibility(View.VISIBLE);
        listLoadingView.showLoading();
    }

    private void hideListLoading() {
        listLoadingView.setVisibility(View.GONE);
        listLoadingView.hideAll();
    }


    /**
     * errorCode 0 selects the network-disconnect state and 1 the empty state; any other value
     * leaves the view as it was. The view is hidden, registered as the list's empty view, and
     * given the blacklist icon and text on every call.
     */
    private void updateEmptyView(int errorCode) {
        if (errorCode == 0) {
            emptyView.showNetworkDisconnect();
        } else if (errorCode == 1) {
            emptyView.showEmpty();
        }
        emptyView.setVisibility(View.GONE);
        listView.setEmptyView(emptyView);
        if (listView.getEmptyView() != null
                && listView.getEmptyView() instanceof RefreshView) {
            ((RefreshView) listView.getEmptyView())
                    .setEmptyIcon(R.drawable.ic_empty_blacklist);
            ((RefreshView) listView.getEmptyView())
                    .setEmptyText(getString(R.string.empty_blacklist_hint));
        }
    }

    private void showList() {
        if (listView != null && listView.getVisibility() != View.VISIBLE) {
            listView.setVisibility(View.VISIBLE);
        }
    }

    private void hideList() {
        if (listView != null && listView.getVisibility() != View.GONE) {
            listView.setVisibility(View.GONE);
        }
    }

    /**
     * Attaches the retry click only while the network-disconnect state is visible on the
     * registered empty view.
     */
    private void setupEmptyRetry() {
        if (listView.getEmptyView() != null
                && listView.getEmptyView() instanceof RefreshView
                && ((RefreshView) listView.getEmptyView()).isNetworkDisconnectVisible()) {
            ((RefreshView) listView.getEmptyView()).getNetWorkView_Disconnect()
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Retry restores the loading layout the first request used, then
                            // requests again at the unchanged offset.
                            emptyView.setVisibility(View.GONE);
                            showListLoading();
                            hideList();
                            PrivateSettingBlackActivity.this.emptyView
                                    .setVisibility(View.GONE);
                            requestBlackList();
                        }
                    });
        }
    }

}
