/*
 * Shows a paged list of users who praised the item given by the "aid" extra, fetched as JSON from
 * a server, and keeps each row's follow state in step with follow results that arrive as session
 * event 1150. onCreate reads the intent, builds the adapter, wires the list and requests page 1,
 * and onLoadMore advances pageNo and asks for the next page. Each network callback fills the
 * shared userInfoList and posts MSG_LOAD_COMPLETE to messageHandler, which rebinds the adapter,
 * turns load-more on or off, and chooses the empty or disconnected placeholder. Follow events
 * reuse that same message to redraw.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import okhttp3.Request;

import com.google.gson.GsonBuilder;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.ParentUpListModel;
import com.obnoro.llb.model.UpListModel;
import com.obnoro.llb.model.UserInformation;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.LogUtils;
import com.obnoro.llb.view.XListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ShopPraiseUserListActivity extends BaseActivity implements UIEventListener, XListView.XListViewListener {
    private static final String TAG = PraiseUserListActivity.class.getSimpleName();

    private XListView listView;
    private UserListAdapter adapter;
    /**
     * Shared by the network callbacks, messageHandler and handleUIEvent. The adapter receives the
     * whole list again on every load completion, not just the new page.
     */
    List<UserInformation> userInfoList = new ArrayList<UserInformation>();
    private LoadingView loadingView;
    private RefreshView refreshView;
    private SecondNavigationTitleView titleView;

    /**
     * Stays 0 when the intent has no "aid" extra. uid likewise stays 0 when no account is logged
     * in.
     */
    private int aid = 0;
    /**
     * One-based page index. It is incremented before a load-more request and rolled back if that
     * request fails.
     */
    private  int pageNo =1;
    private boolean isLastPage = false;
    private long uid = 0;

    private Context mContext;
    /**
     * For this message, arg1 is 1 when the server code was "0" and 0 otherwise, and arg2 is 1 when
     * the server reported the last page.
     */
    private static final int MSG_LOAD_COMPLETE = 1024;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_my_fans_user_list);

        // Intent parameters must be read before loadUserList so the first request carries aid and
        // uid. initData must run before initView because setAdapter needs the adapter.
        loadIntentParams();
        initData();
        initView();
        loadUserList(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        LogUtils.d(TAG, "--- onNewIntent --- ");

        // Only re-reads aid and uid. Nothing is reloaded here, so the list keeps its rows until
        // the next request is made.
        loadIntentParams();
    }

    private void loadIntentParams() {
        aid = getIntent().getIntExtra("aid", 0);
        if(AccountManager.getLoginAccount() != null)
            uid = AccountManager.getLoginAccount().getUin();

    }

    private void initData() {
        adapter = new UserListAdapter(this);
        adapter.setFocusAction(1);//点赞列表
        adapter.addUsers(userInfoList, true);

        // Subscribes to event 1150, which is delivered to handleUIEvent. onDestroy removes the
        // same subscription.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1150, this);
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.private_title_praise));
        titleView.hideRightButton();
        titleView.setActivityContext(ShopPraiseUserListActivity.this);

        loadingView = (LoadingView) findViewById(R.id.loading_all);
        refreshView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        refreshView.showLoading();

        listView = (XListView) findViewById(R.id.content_list);
        // Pull-to-refresh is off, so onRefresh is never expected to do work. Load-more starts on
        // and is switched off by messageHandler once the last page arrives.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        listView.setAdapter(adapter);
    }

    @Override
    public void onRefresh(XListView view) {
        //下拉刷新
    }

    @Override
    public void onLoadMore(XListView view) {
        LogUtils.d(TAG, "--------onLoadMore--------");
        // Example: if page 2 fails, the error path sets pageNo back to 1, so the next scroll asks
        // for page 2 again.
        pageNo++;
        loadUserList(false);
    }

    @Override
    public String getRefreshTime() {
        return null;
    }


    private void showLoading() {
        if (loadingView.getVisibility() != View.VISIBLE)
            loadingView.setVisibility(View.VISIBLE);
    }

    private void hideLoading() {
        if (loadingView.getVisibility() != View.GONE)
            loadingView.setVisibility(View.GONE);
    }

    private void loadUserList(final boolean isRefresh){
        showLoading();

        Map<String, Object> map = new HashMap<String, Object>();
        map.put("aid", aid);
        map.put("uid", uid);
        map.put("pageNo",pageNo);
        // Serialises a JSON object with the keys aid, uid and pageNo. The order of the keys
        // follows the HashMap, not the order of the put calls.
        String content = new GsonBuilder().disableHtmlEscaping().create().toJson(map);

        HttpClient2.postJsonAsync(
                "http://conn.example:8014//market/getUpUserList.do", content, new HttpClient2.HttpCallback() {
            @Override
            public void onError(Request request, IOException e) {
                hideLoading();

                // Sends arg1 = 0 and arg2 = 0. An empty list therefore shows the disconnected
                // view, while a non-empty list keeps load-more enabled.
                Message msg = messageHandler.obtainMessage();
                msg.what = MSG_LOAD_COMPLETE;
                msg.arg1 = 0;
                msg.arg2 = 0;
                messageHandler.sendMessage(msg);

                // Only load-more requests undo the increment. A refresh never advanced pageNo in
                // the first place.
                if(!isRefresh){
                    pageNo --;
                }
            }

            @Override
            public void onSuccess(String content) {
                hideLoading();

                boolean isSuccess = false;
                try {
                    if (!TextUtils.isEmpty(content)) {
                        ParentUpListModel userListModel = new GsonBuilder().disableHtmlEscaping().create().fromJson(content, ParentUpListModel.class);
                        if(userListModel != null){
                            isSuccess = userListModel.getCode().equals("0");
                            // Taken from the response even when the code is not "0", and it is
                            // kept even if parsing fails later on.
                            isLastPage = userListModel.getIsLast() == 1;
                            List<UpListModel> upList = userListModel.getData();

                            if (upList != null && upList.size() > 0 ) {
                                // On page 1 the old rows are cleared, so a first load or a retry
                                // replaces the list instead of appending duplicates.
                                if(pageNo == 1){
                                    userInfoList.clear();
                                }

                                UserInformation userInformation ;

                                for(int i = 0; i < upList.size(); i++){
                                    userInformation = new UserInformation();
                                    // The server id is narrowed to int. handleUIEvent matches rows
                                    // by comparing this int with the Integer carried in the event.
                                    userInformation.setUid((int)upList.get(i).getUserId());
                                    userInformation.setGender(upList.get(i).getSexType());
                                    userInformation.setNick(upList.get(i).getNickname());
                                    userInformation.setHeadUrl(upList.get(i).getFaceUrl());
                                    userInformation.setCurrentFocusState(upList.get(i).getIsFollow());
                                    userInformation.setRemark(upList.get(i).getUserSign());

                                    userInfoList.add(userInformation);
                                }

                            }else {
                                // An empty page with code "0" keeps pageNo advanced. Example: page
                                // 3 returning no rows with code "0" leaves pageNo at 3, and only a
                                // non-"0" code rolls it back to 2.
                                if(!isRefresh && !userListModel.getCode().equals("0")){
                                    pageNo --;
                                }
                            }

                        }

                    }

                } catch (Exception e) {
                    // the result message is still sent below
                } finally {
                    // Runs on every path, including parse exceptions, so the load-more footer
                    // always stops. isSuccess stays false if parsing failed before it was set.
                    Message msg = messageHandler.obtainMessage();
                    msg.what = MSG_LOAD_COMPLETE;
                    msg.arg1 = isSuccess ? 1 : 0;
                    msg.arg2 = isLastPage ? 1 : 0;
                    messageHandler.sendMessage(msg);
                }
            }
        }
        );

    }


    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_COMPLETE: {
                    // Clears the initial loading state and the footer spinner before rebinding.
                    // The adapter is handed the full list with the same true flag used in
                    // initData.
                    refreshView.hideAll();
                    listView.stopLoadMore();
                    LogUtils.d(TAG, "handleUIEvent, mUserInfoList.size() = " + userInfoList.size());
                    if (userInfoList != null) {
                        adapter.addUsers(userInfoList, true);
                        adapter.notifyDataSetChanged();
                    }

                    // When arg2 is 0, load-more is re-enabled only if rows exist. An empty list
                    // that is not the last page leaves the current setting unchanged.
                    if(msg.arg2 == 1){
                        listView.setPullLoadEnable(false);
                    }else{
                        if(userInfoList != null && !userInfoList.isEmpty()){
                            listView.setPullLoadEnable(true);
                        }
                    }

                    if (userInfoList == null || userInfoList.isEmpty()) {
                        // arg1 = 0 covers both transport errors and non-"0" server codes, so
                        // either one shows the disconnected view.
                        if (msg.arg1 == 0) {
                            refreshView.showNetworkDisconnect();
                            refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshView.showLoading();
                                    // Retries with isRefresh = true at the current pageNo, so a
                                    // further failure does not decrement it.
                                    loadUserList(true);
                                }
                            });
                        } else if(msg.arg1 == 1){
                            // Shown only when the server answered with code "0" and no rows were
                            // collected.
                            refreshView.showEmpty();
                            refreshView.setEmptyIcon(R.drawable.zan_no);
                            refreshView.setEmptyText("当前没有人赞你");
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

    @Override
    protected void onDestroy() {
        // Pairs with the registration in initData so events stop reaching this activity after it
        // is destroyed.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1150, this);
        super.onDestroy();
    }

    public void clickOnButtonBack(View v) {
        this.onBackPressed();
    }

    @Override
    public void handleUIEvent(Message msg) {
        boolean isUserListView = false;

        switch (msg.what) {
            case 1150: {
                LogUtils.d(TAG, "--------------赞列表--关注取消关注---------------------");
                hideLoading();
                // Event layout: arg1 = 1 means the operation succeeded, obj holds the user id as
                // an Integer, and arg2 is the operation, with 1 meaning follow and anything else
                // meaning unfollow.
                boolean ret = (msg.arg1 == 1) ? true : false;
                int uid = (Integer)msg.obj;
                int type = msg.arg2;  //关注或取消关注

                Iterator<UserInformation> iterator = userInfoList.iterator();
                while(iterator.hasNext()){
                    UserInformation userInformation = iterator.next();
                    // Only the first row with a matching id is updated, then the loop stops. The
                    // focus state is set to the operation value arg2, and only on success.
                    if(userInformation.uid == uid){
                       if(ret){
                            userInformation.setCurrentFocusState(msg.arg2);
                        }
                        isUserListView = true;
                        Message message = messageHandler.obtainMessage();
                        message.what = MSG_LOAD_COMPLETE;
                        message.arg2 = isLastPage ? 1 : 0;
                        // The list cannot be empty here because a row matched, so arg1 does not
                        // affect which placeholder is shown. The message only triggers a rebind.
                        message.arg1 = msg.arg1;
                        messageHandler.sendMessage(message);

                        break;
                    }
                }

                // Feedback is shown only for users in this list. Events about other users are
                // ignored by this screen.
                if(isUserListView){
                    if(type == 1){//关注
                        if(ret)
                            ToastUtils.showDialog(ShopPraiseUserListActivity.this, 1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                        else
                            ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));

                    }else{//取消关注
                        if(ret)
                            ToastUtils.showDialog(ShopPraiseUserListActivity.this, 1500, mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                        else
                            ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));

                    }
                }

                break;
            }
        }

    }

}
