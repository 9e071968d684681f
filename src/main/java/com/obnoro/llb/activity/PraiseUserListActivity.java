/*
 * Shows a paged list of the users tied to one post, taken from the "pid" and "postType" intent
 * extras. postType chooses between a channel-follower screen and a praise screen. Each request
 * sends the current uptime cursor to PostRequests.getPostUpUsers. Its callback decodes the Wire
 * response, clears or extends the shared userInfoList, sets isLastPage and then posts
 * MSG_USER_LIST to listHandler, which refreshes the adapter, the load-more footer and the empty or
 * network-error view. Session UI events with code 1078, registered in initData and removed in
 * onDestroy, update one listed user's follow state and show the outcome.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.squareup.wire2.Wire;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.PostsGetPostUpUsersResp;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UpUserInfo;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.DialogUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 点赞的用户列表 关注用户列表
 */
public class PraiseUserListActivity extends BaseActivity implements
        UIEventListener, XListView.XListViewListener {
    private static final String TAG = PraiseUserListActivity.class.getSimpleName();
    /**
     * The only message listHandler acts on: arg1 is 1 after a successful load and 0 after a failed
     * one, and arg2 is 1 once the last page has been reached.
     */
    private static final int MSG_USER_LIST = 0x0400;

    private SecondNavigationTitleView titleView;
    private LoadingView loadingView;

    private Context mContext;
    /**
     * Compared with PostType.PT_CHNUSER to pick the title, the empty-state icon and text, and the
     * way the uptime cursor advances.
     */
    private int postType;

    private int pid;
    private XListView listView;
    private UserListAdapter adapter;
    /**
     * One list instance for the whole screen: the response callback fills it, and listHandler hands
     * it to the adapter again after every load.
     */
    List<UserInformation> userInfoList = new ArrayList<UserInformation>();

    private RefreshView refreshView;  // 空态显示


    // 分页使用的字段
    private int uptime = 0;
    private int pageCount = 0;
    /**
     * Set from the islast field of each successful response and copied into arg2 of every
     * MSG_USER_LIST message, including those sent from handleUIEvent.
     */
    private boolean isLastPage = false;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_fans_user_list);
        // Must run before initView, which reads postType to choose the title.
        loadArguments();
        initData();
        initView();
        // First request runs with uptime 0, so its result replaces the list instead of extending
        // it.
        requestPraiseList();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the first intent and loadArguments would
        // reread the old pid and postType.
        setIntent(intent);

        LogUtils.d(TAG, "--- onNewIntent --- ");

        // pid and postType are refreshed, the title follows postType, and the first page of the
        // new post is requested; uptime 0 makes the callback replace the list.
        loadArguments();
        uptime = 0;
        if (postType == PostType.PT_CHNUSER.getValue()) {
            titleView.setTitle(getResources().getString(R.string.channel_focus_user));
        } else {
            titleView.setTitle(getResources().getString(R.string.private_title_praise));
        }
        requestPraiseList();
    }

    private void loadArguments() {
        // A missing extra gives 0 for both pid and postType.
        pid = getIntent().getIntExtra("pid", 0);
        postType = getIntent().getIntExtra("postType", 0);
    }

    private void initData() {
        adapter = new UserListAdapter(this);
        // The adapter receives the shared list while it is still empty; listHandler passes the
        // same list object again after each load.
        adapter.addUsers(userInfoList, true);
        // Registers this screen for session events with code 1078. handleUIEvent ignores every
        // other code, and onDestroy removes the registration.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        if (postType == PostType.PT_CHNUSER.getValue()) {
            titleView.setTitle(getResources().getString(R.string.channel_focus_user));
        } else {
            titleView.setTitle(getResources().getString(R.string.private_title_praise));
        }
        titleView.setBackButtonVisible(false);
        titleView.setActivityContext(this);

        loadingView = (LoadingView) findViewById(R.id.loading_all);

        refreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        // The loading state stays until listHandler handles its first MSG_USER_LIST and calls
        // hideAll.
        refreshView.showLoading();

        listView = (XListView) findViewById(R.id.content_list);
        // Pull-down refresh is off, which is why onRefresh is empty. Load-more stays on until
        // listHandler sees a last-page flag.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView mListView) {
    }

    @Override
    public void onLoadMore(XListView mListView) {
        LogUtils.d(TAG, "--------onLoadMore--------");
        // Reuses the current uptime, which is nonzero after a filled page, so the callback appends
        // to the list instead of clearing it.
        requestPraiseList();
    }

    @Override
    public String getRefreshTime() {
        // Returns null, so no refresh time is supplied to the list header.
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

    /**
     * Built on the main thread together with the activity, so handleMessage runs there and the
     * network callbacks can hand their UI work over through it.
     */
    private Handler listHandler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case MSG_USER_LIST:
                    // Clears the loading and empty views and ends the footer's load-more state
                    // before deciding what to show.
                    refreshView.hideAll();
                    listView.stopLoadMore();
                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userInfoList.size());
                    if (null != userInfoList) {
                        adapter.addUsers(userInfoList, true);
                        adapter.notifyDataSetChanged();
                    }

                    // A last page disables load-more. Otherwise it is re-enabled only when the
                    // list has users, so an empty page that is not the last keeps the previous
                    // setting.
                    if (1 == message.arg2) {
                        listView.setPullLoadEnable(false);
                    } else if (null != userInfoList && !userInfoList.isEmpty()) {
                        listView.setPullLoadEnable(true);
                    }

                    if (null == userInfoList || userInfoList.isEmpty()) {
                        // arg1 0 (failure) shows the disconnect view, and tapping it retries with
                        // the same cursor. arg1 1 shows the empty state. Any other arg1 value
                        // shows neither.
                        if (0 == message.arg1) {
                            refreshView.showNetworkDisconnect();
                            refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                                public void onClick(View view) {
                                    refreshView.showLoading();
                                    requestPraiseList();
                                }
                            });
                        } else if (1 == message.arg1) {
                            refreshView.showEmpty();

                            if (postType == PostType.PT_CHNUSER.getValue()) {
                                refreshView.setEmptyIcon(R.drawable.guanzhu_no);
                                refreshView.setEmptyText("当前没有人关注这个频道");

                            } else {
                                refreshView.setEmptyIcon(R.drawable.zan_no);
                                refreshView.setEmptyText("当前没有人赞你");
                            }
                        }
                    }
                    break;

            }

            super.handleMessage(message);
        }
    };

    private void requestPraiseList() {
        LogUtils.d(TAG, "-------mUptime-----" + uptime);
        // The int postType is converted back to the PostType enum for the request; uptime is the
        // paging cursor, where 0 means the first page.
        PostRequests.getPostUpUsers(mContext, createResponseCallback(), PostType.valueOf(postType), pid, uptime);
    }

    /**
     * A new callback is created per request. It writes uptime, isLastPage and userInfoList, which
     * listHandler then reads.
     */
    private LoginStateChecker.DataCallback createResponseCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String error) {
                Message message = listHandler.obtainMessage();
                message.what = MSG_USER_LIST;
                // A failure with arg2 0 never disables load-more, so the user can retry from the
                // footer. isLastPage itself is left unchanged.
                message.arg1 = 0;
                message.arg2 = 0;

                listHandler.sendMessage(message);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Stays false unless the head reports EM_USER_SUC. The finally block always posts
                // it as arg1.
                boolean isLoadSuccess = false;

                try {
                    Wire wire = new Wire();
                    Response responseMessage = wire.parseFrom(data, Response.class);
                    // 首先判断是否在其他设备登录了
                    LoginStateChecker.isLoginStateValid(mContext, responseMessage);

                    Response.ResponseHead responseHead = responseMessage.head;
                    LogUtils.d("pao_protocal", "getPraiseListCallBack : responseHead=" + responseHead);

                    PostsGetPostUpUsersResp responseBody =
                            wire.parseFrom(responseMessage.body.toByteArray(), PostsGetPostUpUsersResp.class);

                    LogUtils.d("pao_protocal", "getPraiseListCallBack : responseBody=" + responseBody);

                    // A missing head counts as a failed load; a toast is shown and the list is
                    // left untouched.
                    if (null == responseHead) {
                        ToastUtils.showShortToast(mContext.getResources().getString(
                                R.string.search_step1_result_fail));

                        isLoadSuccess = false;
                    } else if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                        isLoadSuccess = true;

                        List<UpUserInfo> usersList = responseBody.users;
                        // 是否是最后一页
                        int islast = NumberUtils.toInt(responseBody.islast);
                        // Any islast value of 1 or more marks the last page; for example, 0 keeps
                        // load-more available.
                        if (islast >= 1) {
                            isLastPage = true;
                        } else {
                            isLastPage = false;
                        }

                        // uptime 0 marks a first-page load, so earlier entries are dropped before
                        // the new users are added. The check runs before the loop below moves the
                        // cursor.
                        if (uptime == 0) {
                            userInfoList.clear();
                        }
                        for (int i = 0; i < usersList.size(); i++) {
                            UserInformation userInfo = new UserInformation();

                            userInfo.setUid(NumberUtils.toInt(usersList.get(i).uid));
                            userInfo.setGender(NumberUtils.toInt(usersList.get(i).gender));
                            userInfo.nick = usersList.get(i).nick;
                            userInfo.headUrl = usersList.get(i).faceurl;
                            userInfo.currentFocusState = NumberUtils.toInt(usersList.get(i).followstate);
                            userInfo.remark = usersList.get(i).usersign;
                            userInfo.userLevel = NumberUtils.toInt(usersList.get(i).level);
                            userInfo.visitNum = NumberUtils.toInt(usersList.get(i).visitcount);
                            // Channel lists page by count: starting from 0 with 20 users, uptime
                            // ends at 20. Other lists use the uptime of the last user in the page;
                            // if that is 1500, the next request sends 1500.
                            if (postType == PostType.PT_CHNUSER.getValue()) {
                                uptime = uptime + 1;
                            } else {
                                uptime = NumberUtils.toInt(usersList.get(i).uptime);
                            }

                            userInfoList.add(userInfo);
                        }
                    } else {
                        isLoadSuccess = false;

                        // For this code no toast is shown and the list stays as it was.
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                            // 客服端当前所在的地区区域ID 在服务器区域列表中不存在 用户可以正常使用，
                            // 仅仅是没有帖子列表获取   不需要显示任何提示信息
                            LogUtils.w(TAG, "district not exist.");
                        } else {
                            // Any other error shows the server's message, or a generic text when
                            // that message is empty, and then opens MainActivity.
                            String errMsg = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errMsg)) {
                                ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
                            } else {
                                ToastUtils.showShortToast(errMsg);
                            }

                            Intent mainIntent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(mainIntent);

                        }
                    }
                } catch (Exception e) {
                    // isLoadSuccess keeps whatever value it had when the exception was thrown, so
                    // a failure partway through the loop can still be reported as a success.
                    ToastUtils.showShortToast(mContext.getResources().getString(
                            R.string.search_step1_result_fail));
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including after exceptions, so listHandler always stops
                    // the footer's loading state.
                    Message message = listHandler.obtainMessage();
                    message.what = MSG_USER_LIST;
                    message.arg1 = isLoadSuccess ? 1 : 0;
                    message.arg2 = isLastPage ? 1 : 0;

                    listHandler.sendMessage(message);
                }
            }

        };
    }

    @Override
    protected void onDestroy() {
        // Matches the addUiListener call in initData.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
        super.onDestroy();
    }

    /**
     * 点击后退按钮操作
     */
    public void clickOnButtonBack(View view) {
        onBackPressed();
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Only event code 1078 is handled here.
        if (1078 != msg.what) {
            return;
        }

        LogUtils.d(TAG,
                "--------------赞列表--关注取消关注---------------------");
        // Hides the full-screen loading view shown during a follow or unfollow operation.
        hideLoading();
        boolean success = false;

        // The event carries the text "result|uid" in obj. arg1 is 1 on success and otherwise holds
        // an error code, and arg2 holds the new focus state.
        if (null != msg.obj && msg.obj instanceof String) {
            boolean isBefocus = false;
            if (1 == msg.arg1) {
                // 操作成功
                isBefocus = true;
            } else {
                isBefocus = false;
            }

            // The pipe is escaped because split takes a regex. For example, "1|42" gives result 1
            // and uid 42, and an unparsable part becomes -1.
            String[] bizData = ((String) msg.obj).split("\\|");
            if (null != bizData && 2 == bizData.length) {
                int result = StringUtils.parseIntValue(bizData[0], -1);
                int uid = StringUtils.parseIntValue(bizData[1], -1);

                // Only the first entry with a matching uid is updated. When no entry matches,
                // success stays false and nothing is shown.
                for (UserInformation userInfo : userInfoList) {
                    if (userInfo.uid == uid) {
                        if (isBefocus) {
                            userInfo.setCurrentFocusState(msg.arg2);
                        }

                        // The refresh reuses the event's arg1. With a non-empty list, listHandler
                        // then only redraws the adapter and resets the footer.
                        Message message = listHandler.obtainMessage();
                        message.what = MSG_USER_LIST;
                        message.arg2 = isLastPage ? 1 : 0;
                        message.arg1 = msg.arg1;
                        listHandler.sendMessage(message);

                        success = true;

                        break;
                    }
                }

                if (success) {
                    // A result of 1 is a follow request; any other value is treated as an unfollow
                    // request.
                    if (result == 1) {
                        // 关注用户操作
                        if (isBefocus) {
                            ToastUtils.showDialog(this, 1500,
                                    mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                        } else {
                            // Reaching the follow limit gets a dialog, while other follow failures
                            // get a short toast.
                            if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                DialogUtils.showMessageDialog(this, DialogUtils
                                        .createSimpleMessage(mContext
                                                .getString(R.string.system_add_user_to_focuslist_fail_max)));
                            } else {
                                ToastUtils.showShortToast(mContext
                                        .getString(R.string.system_add_user_to_focuslist_fail));
                            }
                        }
                    } else {
                        // 取消关注用户操作
                        if (isBefocus) {
                            ToastUtils.showDialog(this, 1500,
                                    mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                        } else {
                            // A rejected unfollow gets a dialog, while other unfollow failures get
                            // a short toast.
                            if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                DialogUtils.showMessageDialog(this, DialogUtils
                                        .createSimpleMessage(mContext
                                                .getString(R.string.
                                                		system_cancel_user_from_focuslist_fail_reject)));
                            } else {
                                ToastUtils.showShortToast(mContext
                                        .getString(R.string.system_cancel_user_from_focuslist_fail));
                            }
                        }
                    }
                }
            }
        }
    }
}
