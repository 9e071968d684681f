/*
 * Shows a list of nearby users based on the logged-in account's stored latitude and longitude,
 * optionally filtered by the sex code 0, 1 or 2 chosen through header tabs or a 1132 UI event.
 * loadPage sends a request through UserManager, and the reply arrives later as UI event 1079.
 * handleUIEvent checks that reply against the awaited page before appending it to userInfoList.
 * The Handler then sorts the list by distance, refills the adapter and switches between the list,
 * loading, empty and network-error views. Paging state is page plus distance, the distance of the
 * farthest listed user, and both return to 0 on every fresh load, while event 1078 reports follow
 * or unfollow results for listed users.
 */
package com.obnoro.llb.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.BaseFragment;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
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
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements UIEventListener to receive session events by ID, and XListViewListener for the list's
 * refresh and load-more callbacks.
 */
public class NearByPersonFragment extends BaseFragment implements UIEventListener,
        XListView.XListViewListener {
    /**
     * Index of the next page to request; a 1079 reply is accepted only when its key's page equals
     * this value, which is then incremented, so after page 0 arrives the next load-more asks for
     * page 1.
     */
    private int page = 0;
    private List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    private final int MSG_UPDATE_LIST = 291;
    private UserListAdapter adapter;
    /**
     * Set from arg2 of each accepted or failed 1079 reply and sent back as arg1 when a 1078 result
     * redraws the list, so the load-more state stays as it was.
     */
    private boolean hasMore = false;
    /**
     * Current filter code: 0 for all, 1 and 2 for the two sex tabs; onRefresh, onLoadMore and the
     * network-error retry all reuse it.
     */
    private int sexType = 0;
    /**
     * Set to the current time whenever a list update reports success, and formatted by
     * getRefreshTime.
     */
    private long lastRefreshTime = 0;
    private XListView listView;
    private TextView boyTab;
    private TextView girlTab;
    private TextView allTab;
    private RefreshView refreshView;
    /**
     * Distance of the last user in the sorted list, sent with the next page request; fresh loads
     * reset it to 0.
     */
    private double distance = 0;

    /**
     * Taken from the "source" argument; when it equals "NearbyActivity" the filter tabs are not
     * added.
     */
    private String source = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_nearbyperson);

        // getArguments may return null, which leaves source null so the tabs are shown.
        Bundle bundle = getArguments();
        if (bundle != null) {
            source = bundle.getString("source");
        }

        // initView must run before the first load, because loadPage and the Handler use listView
        // and refreshView.
        initView();

        // The same three IDs are removed in onDestroy; handleUIEvent treats 1079 as list replies,
        // 1078 as follow results and 1132 as filter changes.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079,
                this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078,
                this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1132,
                this);
        refreshList();
    }

    /**
     * Starts over from page 0 with sex code 0, the same request the all tab makes.
     */
    private void refreshList() {
        loadPage(0, true);
    }

    private void initView() {
        // The list stays hidden, with pull-to-load and pull-to-refresh off, until the first reply;
        // the Handler shows the list and enables load-more once users arrive.
        listView = (XListView) findViewById(R.id.nearby_list);
        if (!"NearbyActivity".equals(source)) {
            addHeaderTabs();
        }
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        adapter = new UserListAdapter(getActivity());
        adapter.setViewMode(1);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);

        refreshView = (RefreshView) findViewById(R.id.nearBy_loading_all);
        refreshView.showLoading();
    }

    /**
     * Requests one page; sex is only sent, not stored, so callers set sexType themselves. Without
     * a logged-in account nothing is sent and the loading view stays. With isFresh, page and
     * distance return to 0, so the reply handler clears the list; otherwise the current page and
     * last distance extend it.
     */
    private void loadPage(int sex, boolean isFresh) {
        if (AccountManager.getLoginAccount() != null) {
            double latitude = AppConfig.getLatitude(mContext);
            double longitude = AppConfig.getLongitude(mContext);
            // A latitude or longitude of exactly 0 counts as no location, and no request is made.
            if (latitude == 0 || longitude == 0) {
                // No location yet: show the "no location" view instead of the list
                refreshView.hideAll();
                listView.setVisibility(View.VISIBLE);
                View noLocationLayout = findViewById(R.id.no_location);
                listView.setEmptyView(noLocationLayout);
                return;
            }
            if (isFresh) {
                page = 0;
                distance = 0;
            }
            // The uin is cast to int for the request, while the reply key is compared with getUin
            // in handleUIEvent.
            UserManager.getInstance().getUserList((int) AccountManager.getLoginAccount().getUin(),
                    UserGetType.UGT_NEAR, page, null, sex, latitude, longitude, null, distance);
        }
    }

    /**
     * Each tab loads the first page of its filter, then stores that filter and restyles all three
     * tabs; loadPage runs before sexType changes but receives the sex code directly.
     */
    private void addHeaderTabs() {
        View header = LayoutInflater.from(getActivity()).inflate(R.layout.head_near_by_person, null);
        boyTab = (TextView) header.findViewById(R.id.tv_boy);
        girlTab = (TextView) header.findViewById(R.id.tv_girl);
        allTab = (TextView) header.findViewById(R.id.tv_all);
        boyTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage(1, true);
                sexType = 1;
                updateTabStyle(sexType);
            }
        });

        girlTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage(2, true);
                sexType = 2;
                updateTabStyle(sexType);
            }
        });

        allTab.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                loadPage(0, true);
                sexType = 0;
                updateTabStyle(sexType);
            }
        });

        // The header becomes the first list row, so the tabs scroll with the users.
        listView.addHeaderView(header);
    }

    /**
     * Gives the selected tab white text and a colored background and draws the other two in grey
     * with white borders; any code other than 0, 1 or 2 leaves the tabs unchanged.
     */
    private void updateTabStyle(int sexType) {
        if (sexType == 0) {
            boyTab.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
            boyTab.setBackgroundResource(R.drawable.white_border_ltb);
            girlTab.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
            girlTab.setBackgroundResource(R.drawable.white_border_ltb);
            allTab.setTextColor(getResources().getColor(R.color.white));
            allTab.setBackgroundResource(R.drawable.btn_topic_bg_radius_rb);
        } else if (sexType == 1) {
            boyTab.setTextColor(getResources().getColor(R.color.white));
            boyTab.setBackgroundResource(R.drawable.btn_topic_bg_radius_lt);
            girlTab.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
            girlTab.setBackgroundResource(R.drawable.white_border_ltb);
            allTab.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
            allTab.setBackgroundResource(R.drawable.white_bg_border);
        } else if (sexType == 2) {
            boyTab.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
            boyTab.setBackgroundResource(R.drawable.white_border_ltb);
            girlTab.setTextColor(getResources().getColor(R.color.white));
            girlTab.setBackgroundColor(getResources().getColor(R.color.new_topic_color));
            allTab.setTextColor(getResources().getColor(R.color.common_text_gray_color666666));
            allTab.setBackgroundResource(R.drawable.white_bg_border);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onPageStart() {
    }

    @Override
    public void onPageStop() {
    }

    @Override
    public void onPageResume() {
    }

    @Override
    public int getPageType() {
        return 0;
    }

    @Override
    public int getPageCount() {
        return 0;
    }

    @Override
    protected void onPageReset() {
    }

    /**
     * Restarts the current filter from page 0 and distance 0.
     */
    @Override
    public void onRefresh(XListView listview) {
        loadPage(sexType, true);
    }

    @Override
    public void onLoadMore(XListView view) {
        // Continues the current filter, so the request carries the next page index and the
        // farthest listed distance.
        loadPage(sexType, false);
    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRefreshTime(lastRefreshTime);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078,
                this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1132,
                this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Records whether the 1078 result names a user in the list; feedback is shown only then.
        boolean find = false;
        switch (msg.what) {
            case 1132: {
                // Only 0, 1 and 2 trigger a fresh load and become the stored filter; other
                // integers and non-integer payloads are ignored.
                if ((null != msg.obj) && (msg.obj instanceof Integer)) {
                    int sexType = (int) msg.obj;
                    if (sexType == 0) {
                        loadPage(sexType, true);
                        this.sexType = sexType;
                    } else if (sexType == 1) {
                        loadPage(sexType, true);
                        this.sexType = sexType;
                    } else if (sexType == 2) {
                        loadPage(sexType, true);
                        this.sexType = sexType;
                    }
                }
            }
            break;
            case 1078: {
                // The payload is "result|uid", so "1|42" gives result 1 and uid 42; a part that
                // does not parse becomes -1, and a payload with any other number of parts is
                // ignored. arg1 equal to 1 marks success, and arg2 holds the new follow state
                // stored on the user.
                if (null != msg.obj && msg.obj instanceof String) {
                    boolean fllwUser = msg.arg1 == 1;
                    String[] resultInfo = ((String) msg.obj).split("\\|");
                    if (null != resultInfo && resultInfo.length == 2) {
                        int result = StringUtils.parseIntValue(resultInfo[0], -1);
                        int UId = StringUtils.parseIntValue(resultInfo[1], -1);
                        for (UserInformation userInfo : userInfoList) {
                            if (userInfo.uid == UId) {
                                if (fllwUser) {
                                    userInfo.setCurrentFocusState(msg.arg2);
                                }
                                // Redraws the list with the unchanged load-more state; arg2 passes
                                // on the event's arg1, so only a successful change updates
                                // lastRefreshTime.
                                Message uiEventMsg = handler.obtainMessage();
                                uiEventMsg.what = MSG_UPDATE_LIST;
                                uiEventMsg.arg1 = hasMore ? 1 : 0;
                                uiEventMsg.arg2 = msg.arg1;
                                handler.sendMessage(uiEventMsg);
                                find = true;
                                break;
                            }
                        }
                        if (find) {
                            // result 1 reports adding a follow and any other value reports
                            // removing one; on failure arg1 is compared with an error code to
                            // choose between a dialog and a short toast.
                            if (result == 1) {
                                if (fllwUser) {
                                    ToastUtils.showDialog(getActivity(),
                                            1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog((Activity) mContext, DialogUtils.createSimpleMessage(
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
                                        DialogUtils.showMessageDialog((Activity) mContext, DialogUtils.createSimpleMessage(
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
                // A failed or empty reply still posts an update so the loading view goes away; for
                // an empty list, arg1 0 leads to the network-error view, while arg1 1 with no
                // payload leads to the "no results" view.
                if ((msg.arg1 != 1) || (msg.obj == null)) {
                    Message uiEventMsg = handler.obtainMessage();
                    uiEventMsg.what = MSG_UPDATE_LIST;
                    uiEventMsg.arg1 = msg.arg2;
                    uiEventMsg.arg2 = msg.arg1;
                    handler.sendMessage(uiEventMsg);
                    hasMore = msg.arg2 == 1;
                    return;
                }
                Pair<String, List<UserInformation>> data = (Pair<String, List<UserInformation>>) msg.obj;
                if (!TextUtils.isEmpty(data.first)) {
                    // Key format: uin-type-page
                    String[] keyInfo = data.first.split("-");
                    // Replies for another account, another list type or a page other than the
                    // awaited one are dropped without a redraw; a key part that fails to parse
                    // yields -1 and never matches.
                    if (keyInfo.length == 3) {
                        int uin = StringUtils.parseIntValue(keyInfo[0], -1);
                        int type = StringUtils.parseIntValue(keyInfo[1], -1);
                        int pg = StringUtils.parseIntValue(keyInfo[2], -1);
                        if (uin == AccountManager.getLoginAccount().getUin() && type == UserGetType.UGT_NEAR.getValue()
                                && page == pg) {
                            // Page 0 means a fresh load, so the earlier users are cleared before
                            // the new ones are added.
                            if (page == 0) {
                                userInfoList.clear();
                            }
                            if (data.second != null) {
                                userInfoList.addAll(data.second);
                            }
                            page++;
                            Message uiEventMsg = handler.obtainMessage();
                            uiEventMsg.what = MSG_UPDATE_LIST;
                            uiEventMsg.arg1 = msg.arg2;
                            uiEventMsg.arg2 = msg.arg1;
                            handler.sendMessage(uiEventMsg);
                            hasMore = msg.arg2 == 1;
                        }
                    }
                }
            }
            break;
            default:
                break;
        }
    }

    /**
     * Applies list updates on the Handler's thread; arg1 of 1 turns load-more off, and arg2 of 1
     * marks a successful reply.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST: {
                    refreshView.hideAll();
                    listView.stopRefreshAndLoadMore();
                    if ((null != userInfoList)) {
                        // Sorting nearest first makes the last element the farthest, which becomes
                        // the distance for the next request; for example, users at 0.5, 1.2 and
                        // 3.0 leave distance at 3.0.
                        DistanceComparator comparator = new DistanceComparator();
                        Collections.sort(userInfoList, comparator);
                        adapter.addUsers(userInfoList, true);
                        adapter.notifyDataSetChanged();
                        if (userInfoList.size() > 0) {
                            distance = userInfoList.get(userInfoList.size() - 1).distance;
                        }
                    }
                    // The list is shown only once it holds users, so it stays hidden behind the
                    // loading view until then.
                    if ((null != userInfoList) && (userInfoList.size() > 0) && (listView.getVisibility() != View.VISIBLE)) {
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (msg.arg1 == 1) {
                        listView.setPullLoadEnable(false);
                    } else if ((null != userInfoList) && (!userInfoList.isEmpty())) {
                        listView.setPullLoadEnable(true);
                    }
                    if (msg.arg2 == 1) {
                        lastRefreshTime = TimeUtils.getCurrentTime();
                    }
                    // The empty-state view depends on arg2: 0 shows network error with a tap to
                    // retry with the current filter, and 1 shows "no results".
                    if ((null == userInfoList) || userInfoList.isEmpty()) {
                        if (msg.arg2 == 0) {
                            refreshView.showNetworkDisconnect();
                            // The retry listener is set again on each empty failure; it shows
                            // loading and reloads from page 0 with the filter stored when it is
                            // tapped.
                            refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                                public void onClick(View v) {
                                    refreshView.showLoading();
                                    loadPage(sexType, true);
                                }
                            });
                        } else if (msg.arg2 == 1) {
                            refreshView.showEmpty();
                            refreshView.setEmptyIcon(R.drawable.search_no);
                            refreshView.setEmptyText(getString(R.string.empty_search));
                        }
                    }
                }
                break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Orders users by ascending distance; two null or equal users, by equals, compare as 0.
     */
    private class DistanceComparator implements Comparator {
        @Override
        public int compare(final Object o1, final Object o2) {
            return compareDistance((UserInformation) o1, (UserInformation) o2);
        }

        public int compareDistance(UserInformation temp1, UserInformation temp2) {
            int ret = 0;
            if (null == temp1 || null == temp2 || temp1.equals(temp2)) {
                return ret;
            }
            double dis1 = temp1.getDistance();
            double dis2 = temp2.getDistance();
            if (dis1 < dis2) {
                ret = -1;
            } else if (dis1 != dis2) {
                ret = 1;
            }
            return ret;
        }
    }
}
