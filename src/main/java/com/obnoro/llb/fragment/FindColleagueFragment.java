/*
 * Shows the colleagues of the logged-in account's factory in a paged list, or a POI search view
 * when the account has no factory name or a zero factory id. onCreate builds the views, registers
 * for session UI events 1079 and 1078, then requests page 0. handleUIEvent receives the results:
 * 1079 brings a page of users that is appended to the shared colleagues list, and 1078 brings a
 * follow or unfollow result for one user. Both then post REFRESH_LIST_MSG to messageHandler, which
 * pushes the list into the adapter and switches the loading, empty and error views. onDestroy
 * removes both listeners.
 */
package com.obnoro.llb.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.activity.BaseFragment;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.SearchPoiView;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.UserGetType;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 找同事界面函数类
 **/
public class FindColleagueFragment extends BaseFragment implements UIEventListener, XListView.XListViewListener {

    /**
     * 找同事列表list
     **/
    private XListView colleagueList;
    /**
     * Assigned only in initView when factory info is incomplete or no one is logged in, so it
     * stays null otherwise; clearSearchPoi and refreshFactoryInfo check for that.
     */
    private SearchPoiView searchPoiView;
    /**
     * 找同事加载中
     **/
    private RefreshView loadingView;
    private UserListAdapter colleagueAdapter;
    /**
     * 本次请求数据时的翻页id
     **/
    private int pageIndex = 0;
    /**
     * 找同事返回的数据列表
     **/
    List<UserInformation> colleagues = new ArrayList<UserInformation>();
    /**
     * 是否有更多可刷新数据
     **/
    private boolean hasMoreData = false;
    /**
     * Server time of the last refresh message whose result flag was 1; it stays 0 until then and
     * is shown by getRefreshTime.
     */
    private long lastRefreshTime = 0;

    /**
     * the message is to refresh the colleagues list
     */
    private static final int REFRESH_LIST_MSG = 0x123;

    /**
     * head view
     **/
    private View headView;
    /**
     * Header widgets, found in initHeadView on the inflated headView rather than on the fragment
     * layout.
     */
    private Button setColleagueButton;
    private LinearLayout hasSettingLayout;
    private RelativeLayout emptyFactoryLayout;
    private TextView companyNameText;
    private TextView colleagueNumText;
    private EditText factoryInputBox;

    /**
     * 消息处理
     **/
    private Handler messageHandler = new Handler() {

        // Message contract: arg1 == 1 turns pull-to-load off. arg2 is the result flag: 1 records
        // the refresh time and shows the empty view for an empty list, and 0 shows the disconnect
        // view with a retry.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case REFRESH_LIST_MSG: {
                    loadingView.hideAll();
                    colleagueList.stopRefreshAndLoadMore();
                    if (colleagues != null) {
                        // The whole accumulated list goes to the adapter on every refresh, not
                        // only the newest page.
                        colleagueAdapter.addUsers(colleagues, true);
                        colleagueAdapter.notifyDataSetChanged();
                    }

                    // The list is only made visible here, never hidden, so an empty result leaves
                    // its current visibility alone.
                    if (colleagues != null && colleagues.size() > 0) {
                        if (colleagueList.getVisibility() != View.VISIBLE) {
                            colleagueList.setVisibility(View.VISIBLE);
                        }
                    }

                    // 是否还有可刷新的数据
                    if (msg.arg1 == 1) {
                        colleagueList.setPullLoadEnable(false);
                    } else {
                        // Load-more is turned on only when at least one colleague exists; an empty
                        // list leaves the current setting as it is.
                        if (colleagues != null && !colleagues.isEmpty()) {
                            colleagueList.setPullLoadEnable(true);
                        }
                    }

                    if (msg.arg2 == 1) {
                        lastRefreshTime = TimeUtils.getServerTime();
                    }

                    // 获取结果为空
                    if (colleagues == null || colleagues.isEmpty()) {
                        // Example: a failed first load (arg2 0) shows the disconnect view, and a
                        // tap restarts from page 0. A successful load of zero users (arg2 1) shows
                        // the empty icon and text. Any other arg2, such as an error code passed
                        // through from event 1078, changes neither view.
                        if (msg.arg2 == 0) {
                            loadingView.showNetworkDisconnect();
                            loadingView.getNetWorkView_Disconnect().setOnClickListener(
                                    new View.OnClickListener() {

                                        @Override
                                        public void onClick(View arg0) {
                                            loadingView.showLoading();
                                            loadColleagues(true);
                                        }
                                    });

                        } else if (msg.arg2 == 1) {
                            loadingView.showEmpty();
                            loadingView.setEmptyIcon(R.drawable.search_no);
                            loadingView.setEmptyText(getString(R.string.empty_search));
                        }
                    }

                    break;
                }

            }
            super.handleMessage(msg);
        }

    };

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void initViews() {

    }

    @Override
    public void bindData() {
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before initView, which looks up views by id.
        setContentView(R.layout.fragment_findcolleague);
        initView();

        // Listeners are registered before initData sends the first request, so its response can
        // reach handleUIEvent.
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager()
                .addUiListener(1078, this);

        initData();
        // Runs after initView because the button lives in the header that initView inflates.
        setupSetColleagueButton();
    }

    private void initView() {
        colleagueList = (XListView) findViewById(R.id.xlv_colleague);
        loadingView = (RefreshView) findViewById(R.id.colleague_loading_all);
        headView = LayoutInflater.from(mContext).inflate(R.layout.headview_findcolleague_fra, null);
        initHeadView();
        colleagueList.addHeaderView(headView);
        // Both pull gestures start off. The message handler turns load-more on after a non-empty
        // page. Nothing here ever turns pull-refresh on.
        colleagueList.setPullLoadEnable(false);
        colleagueList.setPullRefreshEnable(false);
        colleagueList.setXListViewListener(this);
        colleagueAdapter = new UserListAdapter(getActivity());
        colleagueList.setAdapter(colleagueAdapter);
        // Factory info counts as complete when the name is non-empty and the id is non-zero;
        // refreshFactoryInfo, initData and loadColleagues repeat the same test.
        if (AccountManager.getLoginAccount() != null) {
            String myFactoryName = AccountManager.getLoginAccount().getFactoryName();
            int myFactoryId = AccountManager.getLoginAccount().getFactoryId();
            //若已经完善公司信息
            if (!TextUtils.isEmpty(myFactoryName) && myFactoryId != 0) {
                colleagueList.setVisibility(View.VISIBLE);
            }else{
                searchPoiView = (SearchPoiView) findViewById(R.id.view_search_poi);
                searchPoiView.setmContext(getActivity());
                searchPoiView.showNearbyEntries();
                searchPoiView.setPageFrom(FindColleagueFragment.class.getSimpleName());

                colleagueList.setVisibility(View.GONE);
                searchPoiView.setVisibility(View.VISIBLE);
                clearSearchPoi();
                searchPoiView.afterSetAreaIntent = null;
            }
        } else {
            // Logged out: same POI setup as the incomplete-factory branch above, except that no
            // page source is set.
            searchPoiView = (SearchPoiView) findViewById(R.id.view_search_poi);
            searchPoiView.setmContext(getActivity());
            searchPoiView.showNearbyEntries();

            colleagueList.setVisibility(View.GONE);
            searchPoiView.setVisibility(View.VISIBLE);
            clearSearchPoi();
            searchPoiView.afterSetAreaIntent = null;
        }
    }

    private void clearSearchPoi() {
        // searchPoiView exists only on the no-factory path, hence the null check.
        if (searchPoiView != null) {
            searchPoiView.setData(null);
        }
    }

    private void initHeadView() {
        hasSettingLayout = (LinearLayout) headView.findViewById(R.id.ll_hasSetting);
        companyNameText = (TextView) headView.findViewById(R.id.tv_company);
        colleagueNumText = (TextView) headView.findViewById(R.id.tv_colleague_num);
        setColleagueButton = (Button) headView.findViewById(R.id.btn_set_colleague);
        emptyFactoryLayout = (RelativeLayout) headView.findViewById(R.id.lr_empty_factory);
        factoryInputBox = (EditText) headView.findViewById(R.id.input_factory_box);
        refreshFactoryInfo();
    }

    /**
     * Called from initHeadView and again from onFactoryChanged. Once factory info is complete, it
     * tears down a visible POI view, shows the list and fills the header. emptyFactoryLayout is
     * hidden in every branch.
     */
    private void refreshFactoryInfo() {
        // Returns early until initHeadView has found the header widgets.
        if (hasSettingLayout == null || emptyFactoryLayout == null || companyNameText == null || colleagueNumText == null) {
            return;
        }

        if (AccountManager.getLoginAccount() != null) {
            String myFactoryName = AccountManager.getLoginAccount().getFactoryName();
            int myFactoryId = AccountManager.getLoginAccount().getFactoryId();

            //若已经完善公司信息
            if (!TextUtils.isEmpty(myFactoryName) && myFactoryId != 0) {

                if (searchPoiView != null && searchPoiView.getVisibility() == View.VISIBLE) {
                    searchPoiView.onDestroy();
                    searchPoiView.setVisibility(View.GONE);
                }
                
                if (colleagueList.getVisibility() != View.VISIBLE) {
                    colleagueList.setVisibility(View.VISIBLE);
                }

                hasSettingLayout.setVisibility(View.VISIBLE);
                emptyFactoryLayout.setVisibility(View.GONE);
                companyNameText.setText(myFactoryName);
                SpannableString colleagueStr = new SpannableString(String.format(
                        getString(R.string.colleague_num),
                        AppPrefs.getInstance().getUserColleagueNum()));
                // Colours the colleague count starting at character index 2. The end is 2 + 1 +
                // the count's digit count, so 15 colleagues gives the range [2,5), which is three
                // characters.
                colleagueStr.setSpan(new ForegroundColorSpan(getResources().getColor(
                                R.color.part_time_price)), 2,
                        2 + 1 + String.valueOf(AppPrefs.getInstance().getUserColleagueNum()).length(),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                colleagueNumText.setText(colleagueStr);
            } else {
                hasSettingLayout.setVisibility(View.GONE);
                emptyFactoryLayout.setVisibility(View.GONE);
            }

        } else {
            hasSettingLayout.setVisibility(View.GONE);
            emptyFactoryLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Requests data only when factory info is complete; otherwise no request is sent and the
     * loading view is not shown.
     */
    private void initData() {
        if (AccountManager.getLoginAccount() != null) {
            String myFactoryName = AccountManager.getLoginAccount().getFactoryName();
            int myFactoryId = AccountManager.getLoginAccount().getFactoryId();
            //若已经完善公司信息
            if (!TextUtils.isEmpty(myFactoryName) && myFactoryId != 0) {
                loadingView.showLoading();
                loadColleagues(true);
            }
        }
    }

    /**
     * 异步加载数据
     *
     * @param reload 是否是从头加载
     */
    private void loadColleagues(final boolean reload) {
        // Builds the request but never advances pageIndex. handleUIEvent increments it after a
        // matching response, so after two pages a load-more asks for page 2 and expects a reply
        // keyed with index 2.
        if (AccountManager.getLoginAccount() != null && loadingView != null) {
            String myFactoryName = AccountManager.getLoginAccount().getFactoryName();
            int myFactoryId = AccountManager.getLoginAccount().getFactoryId();
            //若已经完善公司信息
            if (!TextUtils.isEmpty(myFactoryName) && myFactoryId != 0) {
                double latitude = AppConfig.getLatitude(mContext);
                double longitude = AppConfig.getLongitude(mContext);
                // A reload restarts at page 0. handleUIEvent then clears the list before
                // appending, so the new first page replaces the old contents.
                if (reload) {
                    pageIndex = 0;
                }
                // The response filter in handleUIEvent accepts only type id 0, type UGT_COLLEAGUE
                // and the current pageIndex.
                UserManager.getInstance().getUserList(0, UserGetType.UGT_COLLEAGUE, pageIndex, null,
                        0, latitude, longitude, null, 0);
            }
        }

    }

    private void setupSetColleagueButton() {
        if (setColleagueButton != null) {
            setColleagueButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, SearchPoiActivity.class);
                    // The update flag is true only when a logged-in account already has a
                    // non-empty factory name.
                    intent.putExtra(
                            "com.obnoro.llb.searchpoiactivity.update",
                            ((AccountManager.getLoginAccount() != null) && (!TextUtils
                                    .isEmpty(AccountManager.getLoginAccount().getFactoryName()))));
                    intent.putExtra(SearchPoiActivity.AFTER_SET_AREA_EXTRA_KEY, 4);
                    intent.putExtra("pageFrom",
                            FindColleagueFragment.class.getSimpleName());
                    mContext.startActivity(intent);
                }
            });
        }
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void dispatchVisibility(boolean visible){
    }

    /**
     * 刷新的回调接口
     */
    @Override
    public void onRefresh(XListView view) {
        // Pull-refresh always reloads from page 0.
        loadColleagues(true);
    }

    /**
     * 加载更多的回调接口
     */
    @Override
    public void onLoadMore(XListView view) {
        // Load-more continues from the current pageIndex.
        loadColleagues(false);
    }

    @Override
    public String getRefreshTime() {
        // Before any refresh with result flag 1, this formats 0.
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    /**
     * 处理上抛的UI事件
     */
    @SuppressWarnings("unchecked")
    @Override
    public void handleUIEvent(Message msg) {
        Message handlerMsg;
        // Both cases change the colleagues list here and leave view updates to messageHandler.
        switch (msg.what) {
            case 1079: {
                // Success means arg1 == 1 with a non-null Pair. Anything else takes the else
                // branch, which re-posts the unchanged list.
                if (msg.arg1 == 1 && msg.obj != null) {
                    @SuppressWarnings("rawtypes")
                    Pair result = (Pair) msg.obj;
                    if (!TextUtils.isEmpty((CharSequence) result.first)) {
                        // The key must split into exactly three parts; a part that does not parse
                        // becomes -1 and fails the match. Example: "0-<UGT_COLLEAGUE value>-2"
                        // matches only while pageIndex is 2. A reply that does not match posts
                        // nothing.
                        String[] args = ((String) result.first).split("-");
                        if (args.length == 3) {
                            int typeId = StringUtils.parseIntValue(args[0], -1);
                            int type = StringUtils.parseIntValue(args[1], -1);
                            int index = StringUtils.parseIntValue(args[2], -1);
                            // 判断是否是属于本列表的请求
                            if (typeId == 0 && type == UserGetType.UGT_COLLEAGUE.getValue()
                                    && (pageIndex == index)) {
                                // A reply for page 0 replaces the list, and later pages append to
                                // it.
                                if (pageIndex == 0) {
                                    colleagues.clear();
                                }
                                if (result.second != null) {
                                    Collection<UserInformation> resultList = (Collection<UserInformation>) result.second;
                                    colleagues.addAll(resultList);
                                }
                                // Advances only on a matching reply, so repeating a request after
                                // a failure asks for the same page again.
                                pageIndex++;

                                handlerMsg = messageHandler.obtainMessage();
                                handlerMsg.what = REFRESH_LIST_MSG;
                                // Swaps the arguments: the event's arg2 (the more-data flag)
                                // becomes the handler's arg1, and the event's arg1 (the result)
                                // becomes the handler's arg2.
                                handlerMsg.arg1 = msg.arg2;
                                handlerMsg.arg2 = msg.arg1;
                                messageHandler.sendMessage(handlerMsg);
                                // Kept so that event 1078 can re-post the refresh without changing
                                // the load-more setting.
                                hasMoreData = msg.arg2 == 1 ? true : false;
                            }
                        }
                    }
                } else {
                    // A failure or empty reply re-posts the current list; when that list is empty
                    // and arg1 is 0, the disconnect view appears.
                    handlerMsg = messageHandler.obtainMessage();
                    handlerMsg.what = REFRESH_LIST_MSG;
                    handlerMsg.arg1 = msg.arg2;
                    handlerMsg.arg2 = msg.arg1;
                    messageHandler.sendMessage(handlerMsg);
                    hasMoreData = msg.arg2 == 1 ? true : false;
                }
                break;
            }
            case 1078: {
                // obj is "optType|uid", split on a literal pipe and required to have exactly two
                // parts. arg1 == 1 means success, and arg2 then holds the user's new follow state.
                if (msg.obj != null && msg.obj instanceof String) {
                    boolean isFocuskAction = (msg.arg1 == 1);
                    boolean isFind = false;
                    String[] infos = ((String)msg.obj).split("\\|");
                    if (infos != null && infos.length == 2) {
                        int optType = StringUtils.parseIntValue(infos[0], -1); // 1表示关注，0代表取消
                        int uid = StringUtils.parseIntValue(infos[1], -1);
                        // Only the first user with a matching uid is updated. When no colleague
                        // matches, no refresh is posted and no message is shown.
                        for ( UserInformation user : colleagues) {
                            if (user.uid == uid) {
                                if (isFocuskAction) {
                                    user.setCurrentFocusState(msg.arg2);
                                }

                                handlerMsg = messageHandler.obtainMessage();
                                handlerMsg.what = REFRESH_LIST_MSG;

                                // Reuses the stored more-data flag. arg2 gets the raw result, so a
                                // failure code other than 0 or 1 leaves the empty and disconnect
                                // views unchanged.
                                handlerMsg.arg1 = hasMoreData ? 1 : 0;
                                handlerMsg.arg2 = msg.arg1;
                                messageHandler.sendMessage(handlerMsg);

                                isFind = true;
                                break;
                            }
                        }

                        if (isFind) {
                            // optType 1 is a follow and any other value an unfollow. Success shows
                            // a 1500 ms dialog toast, while the two known failure codes get a
                            // message dialog and other failures a short toast.
                            if (optType == 1) {
                                if (isFocuskAction) {
                                 //关注成功提示
                                    ToastUtils.showDialog(getActivity(), 1500, mContext.getString((R.string.system_add_user_to_focuslist_sucess)));
                                } else {
                                    // 关注失败，需要提示失败原因
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog(getActivity(), DialogUtils.createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (isFocuskAction) {
                                 //取消关注成功提示
                                    ToastUtils.showDialog(getActivity(), 1500, mContext.getString((R.string.system_cancel_user_from_focuslist_sucess)));
                                } else {
                                    // 取消关注失败，需要提示失败原因
                                    if (msg.arg1 == ErrMsgUser.EM_USER_CANNOTUNFO.getValue()) {
                                        DialogUtils.showMessageDialog(getActivity(), DialogUtils.createSimpleMessage(mContext.getString(R.string.system_cancel_user_from_focuslist_fail_reject)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_cancel_user_from_focuslist_fail));
                                    }
                                }
                            }

                        }
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the two registrations made in onCreate, so this fragment stops receiving session
        // events.
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager()
                .removeUiListener(1078, this);
    }

    /**
     * Updates the header, then reloads from page 0. If factory info is still incomplete,
     * loadColleagues sends nothing.
     */
    public void onFactoryChanged() {
        refreshFactoryInfo();
        loadColleagues(true);
    }


}
