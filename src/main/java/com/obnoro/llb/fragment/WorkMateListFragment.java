/*
 * Shows the colleague list page by page, loaded through UserManager with list type UGT_COLLEAGUE,
 * uin 0 and the stored location. loadColleagues requests the current page, and the reply returns
 * as UI event 1079, which handleUIEvent appends to userInfoList only when its key matches uin 0,
 * the colleague type and the awaited page. Every 1079 reply, matched or not, posts MSG_LIST_DONE,
 * so the Handler hides the loading view, refreshes the adapter and shows or hides the list. Event
 * 1078 updates the follow state of a listed user and shows feedback, and getScrollableView exposes
 * the list for ScrollHelper.ScrollListener.
 */
package com.obnoro.llb.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnoro.llb.R;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 同事列表
 */
public class WorkMateListFragment extends ScrollAbleFragment implements UIEventListener,
        XListView.XListViewListener {
    private final String TAG = WorkMateListFragment.class.getSimpleName();
    private XListView listView;
    private UserListAdapter adapter;
    private LoadingView loadingView;
    private RefreshView loadingAllView;
    private RefreshView refreshView;
    private Context mContext;
    private long lastRefreshTime = 0;
    private boolean hasLoaded = false;
    List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    /**
     * Set from arg2 of every 1079 reply and resent as arg1 when a follow result redraws the list,
     * so the no-more-data state is kept.
     */
    private boolean hasMore = false;
    private final int MSG_UPDATE_LIST = 291;
    /**
     * Next page to request; it advances only when a matching reply arrives, so a repeated
     * load-more before that reply asks for the same page again.
     */
    private int page = 0;
    private String searchkey = null;
    private final int MSG_LIST_DONE = 292;
    private final int REQUEST_CODE = 1023;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // initData runs before setAdapter because it creates the adapter; the loading view then
        // shows and the first page is requested.
        View view = inflater.inflate(R.layout.fragment_workpost, container, false);
        initData();
        listView = (XListView) view.findViewById(R.id.xListView);
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
        loadingView = (LoadingView) view.findViewById(R.id.loading);
        refreshView = (RefreshView) view.findViewById(R.id.post_loading_all);
        showLoading();
        loadColleagues();
        return view;
    }

    /**
     * mContext is the hosting activity, used for the adapter, the location lookup and string
     * resources. The listeners registered here are removed in onDestroy.
     */
    private void initData() {
        mContext = getActivity();
        adapter = new UserListAdapter(mContext);
        // Each onCreateView clears the list and resets page, so a recreated view starts again
        // from the first page.
        userInfoList.clear();
        page = 0;
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079,
                this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
    }

    /**
     * Asks for uin 0, sex code 0 and distance 0 with the current searchkey; the reply key must
     * carry uin 0 for handleUIEvent to accept it.
     */
    private void loadColleagues() {
        double latitude = AppConfig.getLatitude(mContext);
        double longitude = AppConfig.getLongitude(mContext);
        UserManager.getInstance().getUserList(0, UserGetType.UGT_COLLEAGUE,
                page, searchkey, 0, latitude, longitude, null, 0);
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

    @Override
    public void onRefresh(XListView listview) {

    }

    @Override
    public void onLoadMore(XListView view) {
        loadColleagues();
    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRefreshTime(lastRefreshTime);
    }

    @Override
    public void handleUIEvent(Message msg) {
        boolean find = false;
        switch (msg.what) {
            case 1078: {
                if (null != msg.obj && msg.obj instanceof String) {
                    boolean fllwUser = msg.arg1 == 1;
                    // The payload is "result|uid", so "0|17" gives result 0 and uid 17; parts that
                    // do not parse become -1. arg1 of 1 marks success, and arg2 holds the new
                    // follow state.
                    String[] resultInfo = ((String) msg.obj).split("\\|");
                    if (null != resultInfo && resultInfo.length == 2) {
                        int result = StringUtils.parseIntValue(resultInfo[0], -1);
                        int UId = StringUtils.parseIntValue(resultInfo[1], -1);
                        for (UserInformation userInfo : userInfoList) {
                            if (userInfo.uid == UId) {
                                if (fllwUser) {
                                    userInfo.setCurrentFocusState(msg.arg2);
                                }
                                // Redraws the list and keeps the load-more state in arg1; the
                                // Handler does not read arg2 for MSG_LIST_DONE.
                                Message uiEventMsg = handler.obtainMessage();
                                uiEventMsg.what = MSG_LIST_DONE;
                                uiEventMsg.arg1 = hasMore ? 1 : 0;
                                handler.sendMessage(uiEventMsg);
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            if (result == 1) {
                                if (fllwUser) {
                                    ToastUtils.showDialog(getActivity(),
                                            1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog(getActivity(), DialogUtils.createSimpleMessage(
                                                mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (fllwUser) {
                                    ToastUtils.showDialog(getActivity(),
                                            1500, mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                        DialogUtils.showMessageDialog(this.getActivity(), DialogUtils.createSimpleMessage(
                                                mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                                    }
                                }
                            }
                        }
                    }
                }
            }
            break;
            case 1079: {
                // A failed or empty reply skips the merge but still reaches the MSG_LIST_DONE post
                // below, so the loading view is hidden either way.
                if ((msg.arg1 == 1) && (msg.obj != null)) {
                    Pair<String, List<UserInformation>> data = (Pair<String, List<UserInformation>>) msg.obj;
                    if (!TextUtils.isEmpty(data.first)) {
                        // Key format: uin-type-page
                        String[] keyInfo = data.first.split("-");
                        if (keyInfo.length == 3) {
                            int uin = StringUtils.parseIntValue(keyInfo[0], -1);
                            int type = StringUtils.parseIntValue(keyInfo[1], -1);
                            int pg = StringUtils.parseIntValue(keyInfo[2], -1);
                            // Matching uin 0 mirrors the request in loadColleagues; a key part
                            // that fails to parse gives -1 and never matches.
                            if (uin == 0 && type == UserGetType.UGT_COLLEAGUE.getValue()
                                    && page == pg) {
                                // Page 0 is the first reply after onCreateView resets page, so the
                                // list is replaced rather than extended.
                                if (page == 0) {
                                    userInfoList.clear();
                                }
                                if (data.second != null) {
                                    userInfoList.addAll(data.second);
                                }
                                page++;
                            }
                        }
                    }
                }
                // arg1 carries the reply's arg2, which the Handler reads as no more data; arg2
                // carries the success flag.
                Message uiEventMsg = handler.obtainMessage();
                uiEventMsg.what = MSG_LIST_DONE;
                uiEventMsg.arg1 = msg.arg2;
                uiEventMsg.arg2 = msg.arg1;
                handler.sendMessage(uiEventMsg);
                hasMore = msg.arg2 == 1;
            }
            break;
            default:
                break;
        }
    }

    /**
     * Applies list updates on the Handler's thread: it hides the loading view, ends the list's
     * refresh and load-more state, and refreshes the adapter with the whole list.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LIST_DONE: {
                    hideLoading();
                    listView.stopRefreshAndLoadMore();
                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userInfoList.size());
                    if ((null != userInfoList)) {
                        adapter.addUsers(userInfoList, true);
                        adapter.notifyDataSetChanged();
                    }
                    // arg1 of 1 marks the end of data; otherwise load-more is re-enabled only when
                    // users are listed.
                    if (msg.arg1 == 1) {
                        listView.setNoMoreData(true);
                    } else if ((null != userInfoList) && (!userInfoList.isEmpty())) {
                        listView.setPullLoadEnable(true);
                    }
                    // An empty result hides the list, and a later non-empty reply shows it again.
                    if ((null == userInfoList) || userInfoList.isEmpty()) {
                        listView.setVisibility(View.GONE);
                    } else {
                        listView.setVisibility(View.VISIBLE);
                    }
                }
                break;
            }
            super.handleMessage(msg);
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
    }

    /**
     * Returns null until onCreateView has assigned listView.
     */
    @Override
    public View getScrollableView() {
        return listView;
    }
}
