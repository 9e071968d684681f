/*
 * Shows the user's point-task list. The activity requests the list each time it resumes, and the
 * network callback parses a Wire-encoded Response on the main thread. The outcome reaches the UI
 * as a message to the handler. The callback refills the shared tasks list, then sends arg1 1 for a
 * usable task list or 0 for any failure, including a non-success return code, a missing head or a
 * parse exception. On 1 the handler binds tasks to the adapter; on 0 it swaps the list for a
 * network-disconnect view whose click shows the loading view and requests again.
 */
package com.obnoro.llb.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.squareup.wire2.Wire;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.CreditTaskAdapter;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GetPointTaskListResp;
import com.obnoro.llb.protomodle.PointTask;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

public class CreditTaskActivity extends BaseActivity {
    private SecondNavigationTitleView navigationView;
    private Context mContext;
    /**
     * Static, so getPostLayout can hand it out without an instance; each initView overwrites it
     * with the layout of the newest instance.
     */
    private static FrameLayout postLayout;
    private XListView creditListView;
    private RefreshView emptyView;
    private RefreshView loadingView;
    private CreditTaskAdapter taskAdapter;
    /**
     * Passed with every list request and not changed in this class.
     */
    private int requestType = 0;
    /**
     * Shared between the callback, which clears and refills it, and the handler, which passes it
     * to the adapter; both run on the main thread.
     */
    private List<PointTask> tasks = new ArrayList<PointTask>();
    private  final int taskMessageWhat = 291;
    /**
     * Built as a field while the activity is constructed on the main thread, so the no-argument
     * Handler is tied to the main looper and onError can send to it from any thread.
     */
    private Handler handler = new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case taskMessageWhat:
                    hideLoading();
                    creditListView.setVisibility(View.VISIBLE);
                    // arg1 carries the outcome: 1 for a parsed task list, 0 for every error path.
                    if (msg.arg1 == 1) {
                        // The adapter receives the same list instance that the callback cleared
                        // and refilled.
                        taskAdapter.setData(tasks,true);
                        taskAdapter.notifyDataSetChanged();
                    }else if(msg.arg1 == 0){
                        creditListView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                        emptyView.showNetworkDisconnect();
                        // Set again on each failure message; setOnClickListener replaces the
                        // earlier listener rather than adding another.
                        emptyView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                emptyView.setVisibility(View.GONE);
                                emptyView.hideAll();
                                showLoading();
                                // Retries with a new callback, whose result comes back through
                                // this same handler.
                                requestTaskList();
                            }
                        });
                    }
                    break;
            }
        };
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credit_task);

        mContext = this;
        // The adapter must exist before initView, because initView attaches it to the list view.
        initData();
        initView();
    }

    private void initData() {
        taskAdapter = new CreditTaskAdapter(this);
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(this.getResources().getString(R.string.credit_task_navigation_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(CreditTaskActivity.this);
        postLayout = (FrameLayout) findViewById(R.id.fl_post_layout);
        creditListView = (XListView)findViewById(R.id.credit_list);
        loadingView = (RefreshView) findViewById(R.id.loading_all);
        emptyView = (RefreshView) findViewById(R.id.public_postslist_empty_layout);
        // The list stays hidden behind the loading view until the first handler message makes it
        // visible.
        creditListView.setVisibility(View.GONE);
        showLoading();
        creditListView.setDivider(null);
        // Paging and pull-to-refresh are off: the whole list arrives in one response, and reloads
        // come only from onResume or the retry click.
        creditListView.setPullLoadEnable(false);
        creditListView.setPullRefreshEnable(false);
        creditListView.setAdapter(taskAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first start as well as on every return to the screen, so the list is
        // reloaded each time; only the first load shows the loading view set in initView.
        requestTaskList();
    }

    private void showLoading(){
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    private void hideLoading(){
        loadingView.setVisibility(View.GONE);
        loadingView.hideAll();
    }

    public static View getPostLayout() {
        return postLayout;
    }

    private void requestTaskList(){
        UserRequests.getPointTaskList(mContext,createTaskCallback(),requestType);
    }

    /**
     * Builds a fresh callback per request; both of its paths end by sending a taskMessageWhat
     * message to handler.
     */
    LoginStateChecker.DataCallback createTaskCallback(){
        LoginStateChecker.DataCallback taskCallback = new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                Message m = new Message();
                m.what = taskMessageWhat;
                m.arg1 = 0;
                handler.sendMessage(m);
            }

            @Override
            public void onDataReceived(final byte[] data) {
                // Parsing and list updates are posted to the main thread so tasks only changes on
                // the thread where the handler reads it.
                Handler mainHandler = ThreadUtils.getMainHandler();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stays false unless a success response with a parsable body is seen; the
                        // finally block turns it into arg1.
                        boolean flg = false;
                        try {
                            Wire wire = new Wire();
                            Response response = wire.parseFrom(data,
                                    Response.class);
                            // Every parsed response goes through the login-state check before its
                            // head is read.
                            LoginStateChecker.isLoginStateValid(
                                    mContext,response);
                            Response.ResponseHead responseHead = response.head;
                            LogUtils.d("pao_protocal", "getCreditTaskListCallBack : responseHead=" + responseHead);

                            if (responseHead !=null){
                                // Every non-success code ends as a failure message, including the
                                // not-exist code, which only logs instead of showing a toast.
                                if (responseHead.ret != ErrMsgUser.EM_USER_SUC.getValue()){
                                    if(responseHead.ret ==ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()){
                                        LogUtils.w("pao_protocal",
                                                "pointtask not exist.");
                                    }else{
                                        // Other codes show the server's error text, or a generic
                                        // failure string when none is found, and then open
                                        // MainActivity.
                                        String errorMessage = UserRequests.getErrorMessage(
                                                mContext, responseHead);
                                        if (TextUtils.isEmpty(errorMessage)) {
                                            ToastUtils.showShortToast(mContext
                                                    .getString(R.string.search_step1_result_fail));
                                        } else {
                                            ToastUtils.showShortToast(errorMessage);
                                        }
                                        Intent mainInt = new Intent(mContext, MainActivity.class);
                                        mContext.startActivity(mainInt);
                                    }
                                }else{
                                    // The body holds a second Wire message, decoded with the same
                                    // Wire instance.
                                    GetPointTaskListResp taskListResp = wire.parseFrom(response.body
                                            .toByteArray(), GetPointTaskListResp.class);
                                    if (taskListResp!=null){
                                        flg = true;
                                        tasks.clear();
                                        tasks.addAll(taskListResp.tasks);
                                        // Tasks with id 7 are left out of the list
                                        for (int i=0;i<tasks.size();i++){
                                            if (tasks.get(i).taskid == 7) {
                                                tasks.remove(i);
                                                i--;
                                            }
                                        }
                                    }else{
                                        flg = false;
                                    }
                                }
                            }else{
                                flg = false;
                                ToastUtils.showShortToast(mContext.getResources().getString(
                                        R.string.search_step1_result_fail));
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext.getResources().getString(
                                    R.string.search_step1_result_fail));
                            e.printStackTrace();
                        } finally {
                            // Runs on every path, so exactly one message reaches the handler for
                            // each received response.
                            Message newmsg = new Message();
                            newmsg.what = taskMessageWhat;
                            if (flg){
                                newmsg.arg1 = 1;
                            }else{
                                newmsg.arg1 = 0;
                            }
                            handler.sendMessage(newmsg);
                        }
                    }
                });
            }
        };
        return taskCallback;
    }




}
