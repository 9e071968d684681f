/*
 * Lists users from one hometown area page by page and reflects follow results on them.
 * onCreateView builds the adapter, registers for session events 1079 and 1078, and requests page
 * 0; each load-more requests the page in pageIndex. Event 1079 delivers a page, which is appended
 * to userList only when its tag matches this query and the awaited page, and then pageIndex
 * advances. Event 1078 updates one listed user's focus state and shows a result message. Both
 * events post MSG_UPDATE_LIST to uiHandler, which pushes userList into the adapter and sets the
 * list footer. setHomeTown must be called before onCreateView, because that sends the first
 * request.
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
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 找老乡fragment
 */
public class FellowListFragment extends ScrollAbleFragment implements UIEventListener, XListView.XListViewListener{
    private Context mContext;
    private final String TAG = FellowListFragment.class.getSimpleName();

    private XListView listView;                 // 下拉刷新列表
    private UserListAdapter adapter;          // Adapter
    private LoadingView loadingView;
    private RefreshView postLoadingView;

    private long lastRefreshTime = 0;           //刷新时间

    private RefreshView refreshView;

    private boolean loading = false;

    private HomeTown hometown;                  // 家乡信息

    public void setHomeTown(HomeTown hometown) {
        this.hometown = hometown;
    }

    /**
     * Holds every page accepted so far. It is cleared only when a page-0 reply arrives.
     */
    List<UserInformation> userList = new ArrayList<>();    // 老乡列表
    /**
     * Copied from arg2 of the latest 1079 event and replayed as arg1 in update messages posted
     * after a 1078 event.
     */
    private boolean hasMoreData = false;        //更多数据

    private final int MSG_CHECK_DATA = 291;

    /**
     * The next page to request and the only page whose reply is accepted. It grows by one per
     * accepted reply.
     */
    private int pageIndex = 0;                  // 页索引
    private String searchkey = null;            // 搜索关键字
    private final int MSG_UPDATE_LIST = 292;    // 更新UI列表
    private final int MSG_CANCEL_REQUEST = 1023;

    public FellowListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_workpost, container, false);

        initData();

        listView = (XListView)view.findViewById(R.id.xListView);
        // Only load-more is enabled, which matches the empty onRefresh.
        listView.setPullLoadEnable(true);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);


        loadingView = (LoadingView) view.findViewById(R.id.loading);
        postLoadingView = (RefreshView) view.findViewById(R.id.post_loading_all);


        // The loading view stays up until the first MSG_UPDATE_LIST hides it.
        showLoading();
        loadUserList();

        return view;
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mContext = getActivity();
        adapter = new UserListAdapter(mContext);
        userList.clear();
        pageIndex = 0;

        // Both listeners are removed again in onDestroy.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
    }

    /**
     * 加载用户列表
     */
    private void loadUserList(){
        // The reply comes back later as event 1079, so pageIndex is not advanced here.
        UserManager.getInstance().getUserList(0,
                UserGetType.UGT_SOMEAREA,
                pageIndex, null, 0, 0.0, 0.0,
                hometown, 0.0);
    }

    /**
     * 显示加载视图
     */
    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏加载视图
     */
    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRefresh(XListView view) {

    }

    @Override
    public void onLoadMore(XListView view) {
        loadUserList();
    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatTime(lastRefreshTime);
    }

    @Override
    public void handleUIEvent(Message uiMsg) {
        switch (uiMsg.what) {
            case 1079:
            {
                // The payload is read only when arg1 is 1 and obj is set. Otherwise the update
                // message below is still posted, so the loading view and load-more footer are
                // still cleared.
                if(uiMsg.arg1 == 1 && uiMsg.obj != null){
                    Pair data = (Pair)uiMsg.obj;

                    if(!TextUtils.isEmpty((CharSequence)data.first)){
                        // The tag has the form "errCode-subCmd-page", for example "0-<type>-2". A
                        // tag with any other number of parts is ignored.
                        String[] info = ((String)data.first).split("-");
                        if(info.length == 3){
                            int cbkErrCode = StringUtils.parseIntValue(info[0], -1);
                            int cbkSubCmd = StringUtils.parseIntValue(info[1], -1);
                            int cbkPageIndex = StringUtils.parseIntValue(info[2], -1);

                            // Replies with an error, another query type or another page are
                            // dropped. For example, with pageIndex 1, the first "0-type-1" reply
                            // is appended and pageIndex becomes 2, and a repeated "0-type-1" is
                            // then ignored.
                            if (cbkErrCode == 0 &&
                                    cbkSubCmd == UserGetType.UGT_SOMEAREA.getValue() &&
                                    pageIndex == cbkPageIndex) {

                                if(pageIndex == 0){
                                    userList.clear();
                                }

                                if(data.second != null){
                                    userList.addAll((Collection<UserInformation>)data.second);
                                }

                                pageIndex++;

                            }
                        }

                    }
                }

                // Posted whatever the outcome, so loading always ends.
                Message msg = uiHandler.obtainMessage();
                msg.what = MSG_UPDATE_LIST;
                // The event's arg2 is forwarded as arg1, where 1 makes the handler mark the list
                // as having no more data.
                msg.arg1 = uiMsg.arg2;
                msg.arg2 = uiMsg.arg1;
                uiHandler.sendMessage(msg);
                hasMoreData = (uiMsg.arg2 == 1);
            }
                break;
            case 1078:
            {
                if(!(uiMsg.obj instanceof String)){
                    return;
                }
                // arg1 为 1 表示操作成功，否则为错误码
                boolean isAdd = (uiMsg.arg1) == 1?true:false;
                String data = (String) uiMsg.obj;
                // obj must hold exactly two parts separated by "|", for example "1|123"; anything
                // else is dropped.
                String[] uids = data.split("\\|");
                if(uids == null || uids.length != 2){
                    return;
                }

                // 第一段为 1 表示加关注，否则为取消关注
                int errCode = StringUtils.parseIntValue(uids[0], -1);
                int uid = StringUtils.parseIntValue(uids[1], -1);
                boolean update = false;

                // Only the first user with this uid is touched. An event for a uid that is not in
                // the list changes nothing and shows no message.
                for(UserInformation info : userList){
                    if(info.uid != uid){
                        continue;
                    }
                    if(isAdd){
                        // On success, arg2 becomes the user's new focus state.
                        info.setCurrentFocusState(uiMsg.arg2);
                    }

                    update = true;

                    Message msg = uiHandler.obtainMessage();
                    msg.what = MSG_UPDATE_LIST;
                    // Replays the last hasMoreData, so the footer keeps the state set by the last
                    // page.
                    msg.arg1 = hasMoreData?1:0;
                    uiHandler.sendMessage(msg);

                    break;
                }

                if(!update){
                    return;
                }

                // The first segment selects follow or unfollow messages, and arg1 of 1 selects
                // success. For example, "1|123" with arg1 1 shows the follow-success dialog for
                // 1500 ms. With arg1 equal to EM_USER_FOLLOWMAX it shows the follow-limit dialog,
                // and any other arg1 shows a short failure toast. Other first segments follow the
                // same pattern with the unfollow strings and EM_USER_CANNOTUNFO.
                if(errCode == 1){
                    if(isAdd){
                        ToastUtils.showDialog(getActivity(),
                                1500,
                                mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                    }else {
                        if(uiMsg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()){
                            DialogUtils.showMessageDialog(getActivity(),
                                    DialogUtils.createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                        }else{
                            ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                        }
                    }
                }else {
                    if(isAdd){
                        ToastUtils.showDialog(getActivity(),
                                1500,
                                mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                    }else{
                        if(uiMsg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()){
                            DialogUtils.showMessageDialog(getActivity(),
                                    DialogUtils.createSimpleMessage(mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                        }else{
                            ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                        }
                    }

                }
            }
                break;
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so the
     * list and view changes below run on that thread.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case MSG_UPDATE_LIST:{
                    hideLoading();
                    listView.stopLoadMore();

                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userList.size());
                    if (userList != null) {
                        // The whole accumulated list is passed each time, not only the newest
                        // page.
                        adapter.addUsers(userList, true);
                        adapter.notifyDataSetChanged();
                    }

                    // A value of 1 means the server reported the last page; otherwise load-more
                    // stays enabled only while the list has items.
                    if(msg.arg1 == 1){
                        listView.setNoMoreData(true);
                    }else if(userList != null && !userList.isEmpty()){
                        listView.setPullLoadEnable(true);
                    }

                    // An empty result hides the list view.
                    if (userList == null || userList.isEmpty()){
                        listView.setVisibility(View.GONE);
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

        // Without removal, the session manager would keep delivering events to this destroyed
        // fragment and its views.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
    }


    @Override
    public View getScrollableView() {
        return listView;
    }
}
