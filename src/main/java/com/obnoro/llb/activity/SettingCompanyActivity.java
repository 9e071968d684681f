/*
 * Lets the user find an area by keyword and make it their company on the server. Typing in the
 * search bar is debounced through messageHandler. SEARCH_MESSAGE fetches suggestion words, or
 * replays the cached hot words when the box is empty. SELECT_MESSAGE fills the box with a chosen
 * word and runs submitSearch, whose area-list response is sorted and shown. Tapping a result opens
 * a confirm dialog that sends the set-area request. On success the user cache is updated, the
 * application's main handler and a broadcast are notified, and the activity finishes.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.AreaListAdapter;
import com.obnoro.llb.adapter.SearchWordAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SearchBarView;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.Area;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.FacSearchWord;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetAreaListResp;
import com.obnoro.llb.protomodle.UserGetFacWordResp;
import com.obnoro.llb.protomodle.UserSetAreaResp;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.velraria.utils.AreaDistanceComparator;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.DialogUtils.ConfirmDialogInfo;
import com.velraria.utils.LogUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SettingCompanyActivity extends BaseActivity {
    private static final String TAG = SettingCompanyActivity.class
            .getSimpleName();
    /**
     * What-code for the debounced suggestion request; scheduleSearch keeps at most one of these
     * queued.
     */
    private static final int SEARCH_MESSAGE = 20010;
    /**
     * Handled below with msg.obj taken as the chosen keyword String; it is public so code holding
     * messageHandler, which is handed to SearchWordAdapter, can post it.
     */
    public static final int SELECT_MESSAGE = 20020;
    private static final int CODE_10010 = 10010;
    private static final int CODE_10020 = 10020;
    private static final int CODE_10030 = 10030;
    private static final int CODE_10040 = 10040;
    private static final int CODE_10050 = 10050;
    private static final int CODE_10060 = 10060;
    private static final int CODE_10070 = 10070;
    private Context mContext;
    private SecondNavigationTitleView navigationView;
    private TextView hotFactoryHint;
    private View dividerView;
    private RelativeLayout stepSearchLayout;
    private RelativeLayout searchContainer;
    private TextView emptyHintText;
    private Button actionButton;
    private ListView searchWordList;
    private SearchWordAdapter searchWordAdapter;
    private AreaListAdapter areaAdapter;
    public SearchBarView searchBar = null;
    /**
     * Hot words collected from responses to empty-keyword requests. While it is non-empty, an
     * empty search box shows these locally instead of asking the server. Each cached response is
     * appended, not replaced.
     */
    List<FacSearchWord> searchWords = new ArrayList<FacSearchWord>();
    /**
     * When null, SEARCH_MESSAGE sends longitude and latitude as 0.
     */
    public BDLocation location = null;
    private ListView searchResultList;
    /**
     * Replaced by a new sorted list on each successful area response; the adapter is given that
     * same list.
     */
    private List<Area> areaResults = new ArrayList<Area>();
    private List<Area> filteredAreas = new ArrayList<Area>();
    private List<String> keywordHistory = new ArrayList<String>();
    /**
     * Set just before the box is filled from a suggestion, so the text watcher does not schedule a
     * suggestion request for that change. The watcher resets it after every change.
     */
    boolean inputFromSuggestion = false;
    /**
     * The last tapped result; after a successful set, its coordinates are stored in UserInfoCache.
     */
    private Area selectedArea = null;

    private static enum SearchMode {
        NEAR, CITY;
    }

    /**
     * Built without a Looper argument, so it posts to the thread that creates the activity.
     * Delayed SEARCH_MESSAGEs wait here, which is what makes the debounce work.
     */
    private Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // Stay 0 when no location is available.
            double longitude = 0, latitude = 0;
            switch (msg.what) {
            case SEARCH_MESSAGE:

                if (location != null) {
                    longitude = location.getLongitude();
                    latitude = location.getLatitude();
                }
                // An empty box with cached hot words shows the cache with no request. Anything
                // else goes to the server: typed text, or an empty box while the cache is still
                // empty. In the second case the empty-keyword response fills the cache.
                if (TextUtils.isEmpty(searchBar.getInputText())
                        && (searchWords != null && searchWords.size() > 0)) {
                    showSearchWords(searchBar.getInputText(), searchWords);
                    hotFactoryHint.setVisibility(View.VISIBLE);
                } else {
                    // The callback captures the text at send time, so each response knows its own
                    // keyword, and only empty-keyword responses get cached.
                    UserRequests.getFacWord(mContext,
                            hotWordCallback(searchBar.getInputText()),
                            longitude, latitude, searchBar.getInputText());
                }
                break;
            case SELECT_MESSAGE:
                String key = (String) msg.obj;
                // Must be set before setInputText so the watcher sees it when the text changes.
                inputFromSuggestion = true;
                searchBar.setInputText(key);
                hotFactoryHint.setVisibility(View.GONE);
                searchWordList.setVisibility(View.GONE);
                // submitSearch returns false for a blank query, and then nothing else happens
                // here.
                if (submitSearch()) {

                }
                break;
            default:
                break;
            }
        };
    };
    private boolean searchBoxAutoCleared = false;
    /**
     * The text seen by the previous afterTextChanged, used to spot a change from non-empty to
     * empty.
     */
    private String lastSearchText = "";
    private TextWatcher searchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Non-empty text typed by hand schedules a request after 500 ms. A box just cleared
            // from non-empty schedules one after 5 ms, which brings up the hot words. Other empty
            // changes schedule nothing. For example, typing "ab" quickly reposts the request on
            // each key, so only one request, for "ab", is sent.
            String newText = searchBar.getInputText();
            LogUtils.d(TAG, "mSearchBoxTextWatcher, oldText=" + lastSearchText
                    + ", newText=" + newText + ", mSearchBoxIsFromAutoClear="
                    + searchBoxAutoCleared);
            if (!TextUtils.isEmpty(newText) && !inputFromSuggestion) {
                // 手动输入不为空，延时请求搜索建议
                scheduleSearch(true);
            } else if (!searchBoxAutoCleared
                    && !TextUtils.isEmpty(lastSearchText)
                    && TextUtils.isEmpty(newText)) {
                // 输入被清空，显示热门搜索词
                scheduleSearch(false);
            }
            inputFromSuggestion = false;
            lastSearchText = newText;
            searchBoxAutoCleared = false;
        }
    };
    private View.OnKeyListener searchKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_ENTER
                    && event.getAction() == KeyEvent.ACTION_UP) {
            }
            // Returning false leaves every key, Enter included, to the default handling.
            return false;
        }
    };
    private View.OnFocusChangeListener searchFocusListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Focusing an empty box brings up the hot words after 5 ms, from the cache or from a
            // request.
            if (hasFocus
                    && TextUtils.isEmpty(searchBar
                            .getInputText())) {
                scheduleSearch(false);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_company);
        mContext = this;
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(
                R.string.setting_company_navigation_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);
        // layout：搜索词列表
        stepSearchLayout = (RelativeLayout) findViewById(R.id.layout_step_search_word);
        // hint
        hotFactoryHint = (TextView) findViewById(R.id.txt_hot_factory_hint);
        searchWordList = (ListView) findViewById(R.id.list_search_word);
        areaAdapter = new AreaListAdapter(mContext);
        searchResultList = (ListView) findViewById(R.id.list_search_result);
        // Stays hidden until an area response arrives.
        searchResultList.setVisibility(View.GONE);
        searchResultList.setDivider(null);
        searchResultList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        searchResultList.setAdapter(areaAdapter);
        searchResultList.setScrollbarFadingEnabled(false);
        searchResultList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
                        // The Area is read from the row view's tag rather than from the position,
                        // so AreaListAdapter has to set poi_select_result_tag on each row. A
                        // missing tag gives null, and the log line below would throw.
                        selectedArea = (Area) view
                                .getTag(R.id.poi_select_result_tag);
                        LogUtils.i(
                                "test",
                                selectedArea.address
                                        + "province"
                                        + selectedArea.province
                                        + "city"
                                        + selectedArea.city
                                        + "district"
                                        + selectedArea.region);
                        setSelectedArea(selectedArea);
                    }
                });

        // The adapter gets messageHandler, which is the route for SELECT_MESSAGE back into this
        // activity.
        searchWordAdapter = new SearchWordAdapter(mContext, messageHandler);
        searchWordList.setDivider(null);
        searchWordList.setSelector(new ColorDrawable(Color.TRANSPARENT));
        searchWordList.setAdapter(searchWordAdapter);
        searchWordList.setScrollbarFadingEnabled(false);
        searchBar = (SearchBarView) findViewById(R.id.search_bar);
        searchBar
                .setSearchButtonClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A blank query returns false and does nothing.
                        if (submitSearch()) {
                            LogUtils.d(TAG, "------onclick------");
                        }
                    }
                });
        // Listeners are attached last, once searchBar and both lists are bound, because each
        // callback touches them.
        searchBar.getInputArea().addTextChangedListener(searchTextWatcher);
        searchBar.getInputArea().setOnKeyListener(searchKeyListener);
        searchBar.getInputArea().setOnFocusChangeListener(searchFocusListener);
    }

    /**
     * 隐藏结果列表，并安排一次搜索词请求
     * 
     * @param delayed
     *            true 时延时 500ms，否则 5ms
     */
    private void scheduleSearch(boolean delayed) {
        // Both lists are hidden so stale words or results don't stay on screen while the new
        // request is pending.
        stepSearchLayout.setVisibility(View.GONE);
        searchResultList.setVisibility(View.GONE);
        // 输入为空时显示热门提示
        if (!TextUtils.isEmpty(searchBar.getInputText())) {
            hotFactoryHint.setVisibility(View.GONE);
        } else {
            hotFactoryHint.setVisibility(View.VISIBLE);
        }

        Message message = messageHandler
                .obtainMessage(SEARCH_MESSAGE);
        // Drops any still-pending SEARCH_MESSAGE before queuing the new one. The message obtained
        // above is not queued yet, so the removal does not touch it.
        messageHandler.removeMessages(SEARCH_MESSAGE);
        int delay = delayed ? 500 : 5;
        messageHandler.sendMessageDelayed(message, delay);
    }

    /**
     * 
     * 提交搜索<br>
     * 功能详细描述: 搜索关键词，必须有关键词才能搜索
     * 
     * @return boolean
     */
    private boolean submitSearch() {
        // Whitespace is stripped only for this emptiness test; requestAreas sends the raw box
        // text. For example, "  " becomes "" and the method returns false.
        String queryText = StringUtils.removeWhitespace(searchBar
                .getInputText());
        if (TextUtils.isEmpty(queryText)) {
            return false;
        }
        // Cancels a pending suggestion request so it cannot reopen the word list after a search
        // has been submitted.
        messageHandler.removeMessages(SEARCH_MESSAGE);
        areaResults.clear();
        filteredAreas.clear();
        keywordHistory.clear();

        // Always a NEAR search with empty filter and keyword; the query itself is read from the
        // search bar inside requestAreas.
        requestAreas(SearchMode.NEAR, "", "");
        searchBar.hideKeyboard();
        return true;

    }

    private void requestAreas(SearchMode mode, String districtFilter,
            String keyword) {

        String q = searchBar.getInputText();

        // Coordinates go out as 0.0 here whatever location holds.
        UserRequests.getAreaList(mContext,
                areaCallback(mode, districtFilter, keyword), 0.0, 0.0, q, 1, 0);
    }

    /**
     * Builds the handler for the area-list response. It parses the outer Response envelope, and on
     * a success code parses the body as UserGetAreaListResp and shows the sorted areas. Any
     * failure shows a toast and leaves the list as it was.
     */
    private DataCallback areaCallback(final SearchMode mode,
            final String districtFilter, final String keyword) {
        return new DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onDataReceived(byte[] hexData) {
                try {

                    Wire wire = new Wire();
                    Response response = wire.parseFrom(hexData,
                            Response.class);
                    LoginStateChecker.isLoginStateValid(mContext,
                            response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal",
                            "getRecommendAreaListCallBack : responseHead="
                                    + responseHead);

                    if (null != responseHead) {
                        // Any ret other than EM_USER_SUC shows the server's message from
                        // getErrorMessage, or the generic search failure string when that message
                        // is empty.
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC
                                .getValue()) {
                            UserGetAreaListResp res = wire.parseFrom(
                                    response.body.toByteArray(),
                                    UserGetAreaListResp.class);
                            LogUtils.d("pao_protocal",
                                    "getRecommendAreaListCallBack : responseBody="
                                            + res);
                            for (Area area : res.pArea) {
                                LogUtils.d(TAG, "Server Factory：" + area.areaname);

                            }
                            // A fresh copy of pArea is built, and only the copy is sorted and
                            // handed to the adapter.
                            areaResults = new ArrayList<Area>();
                            areaResults.addAll(res.pArea);
                            // The display order comes entirely from AreaDistanceComparator.
                            Collections.sort(areaResults,
                                    new AreaDistanceComparator());
                            searchResultList.setVisibility(View.VISIBLE);
                            areaAdapter.setAreas(areaResults);
                            areaAdapter.notifyDataSetChanged();

                        } else {
                            String errString = UserRequests
                                    .getErrorMessage(mContext,
                                            responseHead);
                            if (TextUtils.isEmpty(errString)) {
                                ToastUtils
                                        .showShortToast(mContext
                                                .getString(R.string.search_poi_result_fail));
                            } else {
                                ToastUtils.showShortToast(errString);
                            }

                        }
                    } else {
                        String errStr = mContext
                                .getResources()
                                .getString(R.string.search_poi_result_fail);
                        ToastUtils.showShortToast(mContext, errStr);
                    }

                } catch (Exception e) {
                    // Any exception in parsing, such as a null body or ret, falls back to the
                    // generic failure toast.
                    e.printStackTrace();
                    String errStr = mContext.getResources().getString(
                            R.string.search_poi_result_fail);
                    ToastUtils.showShortToast(mContext, errStr);
                }
            }
        };
    }

    private void showSearchWords(String queryText, List<FacSearchWord> words) {
        // A null list is treated as empty, which hides both the word section and the list.
        if (words == null) {
            words = new ArrayList<FacSearchWord>();
        }
        stepSearchLayout.setVisibility(words.size() > 0 ? View.VISIBLE
                : View.GONE);
        searchWordList
                .setVisibility(words.size() > 0 ? View.VISIBLE : View.GONE);
        // The query text goes along with the words, so the adapter knows what was typed.
        searchWordAdapter.setWords(queryText, words);
        searchWordAdapter.notifyDataSetChanged();

    }

    /**
     * 获取热门关键字<br>
     * 功能详细描述: 返回热门搜索词请求的回调，关键词为空时缓存结果
     * 
     * @return DataCallback
     */
    private DataCallback hotWordCallback(final String keyword) {
        // The keyword is captured when the request is sent. Empty-keyword results are appended to
        // searchWords. The word list is refreshed in every case, even on failure.
        return new DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onDataReceived(byte[] hexData) {
                // Starts empty, so an error reply or an exception still reaches showSearchWords
                // with no words, which hides the suggestions.
                List<FacSearchWord> factoryHotSearchWords = new ArrayList<FacSearchWord>();
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(hexData,
                            Response.class);
                    LoginStateChecker.isLoginStateValid(mContext,
                            response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal",
                            "getFactoryHotSearchWordsCallBack : responseHead="
                                    + responseHead);

                    if (null != responseHead
                            && responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC
                                    .getValue()) {
                        UserGetFacWordResp res = wire.parseFrom(
                                response.body.toByteArray(),
                                UserGetFacWordResp.class);
                        LogUtils.d("pao_protocal",
                                "getFactoryHotSearchWordsCallBack : responseBody="
                                        + res);

                        if (res.searchword != null
                                && !res.searchword.isEmpty()) {
                            LogUtils.i("test", "-----responseBody"
                                    + res.searchword.size());
                        } else {
                            LogUtils.i("test", "----为空");
                        }

                        for (FacSearchWord word : res.searchword) {
                            LogUtils.d(TAG, "Server facSearchWord："
                                    + word.name);
                            factoryHotSearchWords.add(word);
                        }
                        // Only hot-word results (empty keyword) are cached; results for typed text
                        // are shown and not kept.
                        if (TextUtils.isEmpty(keyword)) {
                            searchWords.addAll(factoryHotSearchWords);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs after the catch as well, so the UI is updated on every received reply.
                showSearchWords(keyword, factoryHotSearchWords);
            }
        };
    }

    private void setSelectedArea(Area area) {
        // mContext is this activity, which makes the Activity cast hold.
        DialogUtils.showConfirmDialog((Activity) mContext,
                buildConfirmDialog(area));
    }

    private ConfirmDialogInfo buildConfirmDialog(final Area area) {
        ConfirmDialogInfo result = new ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onCancel() {

            }

            // Here the negative button is the one that commits the choice; the positive and cancel
            // callbacks do nothing.
            @Override
            public void onNegativeClick() {
                // When the logged-in account's factory id already equals area.fid, a duplicate
                // notice is shown and no request is sent. With no login or a null fid, the request
                // goes out.
                if (AccountManager.getLoginAccount() != null
                        && area.fid != null
                        && AccountManager.getLoginAccount().getFactoryId() == area.fid.intValue()) {
                    ToastUtils.showShortToast(String.format(
                            mContext.getString(R.string.set_factory_dup_message),
                            area.areaname));
                } else {
                    LogUtils.i(
                            "test",
                            "信息" + area.longtitude + ","
                                    + area.latitude + "," + area.mapid + ","
                                    + area.areaname + "," + area.address + ","
                                    + area.province + "," + area.city + ","
                                    + area.region);
                    // The coordinates are unboxed from the Area, so both must be non-null.
                    UserRequests.setArea(mContext, setAreaCallback(),
                            area.longtitude.doubleValue(), area.latitude.doubleValue(), area.mapid,
                            area.areaname, area.address, area.province,
                            area.city, area.region);

                }
            }
        };
        // The dialog text is set_factory_dialog_info formatted with the area name.
        result.hasMessage = false;
        result.message = String.format(
                mContext.getString(R.string.set_factory_dialog_info),
                area.areaname);

        return result;
    }

    /**
     * Handles the set-area reply. Only a success code together with a valid returned area updates
     * local state and finishes the activity. Every other outcome shows poi_set_fail or the
     * server's message and keeps the screen open.
     */
    private DataCallback setAreaCallback() {
        return new DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onDataReceived(byte[] hexData) {
                try {

                    Wire wire = new Wire();
                    Response response = wire.parseFrom(hexData,
                            Response.class);
                    LoginStateChecker.isLoginStateValid(mContext,
                            response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal",
                            "setSelectedAreaCallBack : responseHead="
                                    + responseHead);

                    if (null != responseHead) {
                        if (responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC
                                .getValue()) {
                            UserSetAreaResp res = wire.parseFrom(
                                    response.body.toByteArray(),
                                    UserSetAreaResp.class);
                            LogUtils.d("pao_protocal",
                                    "setSelectedAreaCallBack : responseBody="
                                            + res);

                            // Success needs all four checks: an area is returned, its fid is above
                            // 0, its name is non-empty, and an account is logged in. Otherwise
                            // poi_set_fail is shown.
                            if (res.area != null
                                    && res.area.fid.intValue() > 0
                                    && !TextUtils.isEmpty(res.area.areaname)
                                    && AccountManager.getLoginAccount() != null) {
                                // The account uin is narrowed to int for the cache key, both here
                                // and for the location update below.
                                UserInfoCache
                                        .getInstance()
                                        .updateFactory(
                                                (int) AccountManager
                                                        .getLoginAccount()
                                                        .getUin(),
                                                res.area.fid.intValue(),
                                                res.area.areaname,
                                                res.area.logo);
                                // Sends what-code 1086 to the application's main handler with no
                                // payload.
                                Message msg = PaoMoApplication
                                        .getInstance()
                                        .getMainHandler()
                                        .obtainMessage(1086);
                                PaoMoApplication.getInstance()
                                        .getMainHandler().sendMessage(msg);
                                // The stored coordinates come from the tapped row, not from the
                                // server's reply.
                                if (selectedArea != null) {
                                    UserInfoCache.getInstance().updateLocation(
                                            (int) AccountManager
                                                    .getLoginAccount().getUin(),
                                            selectedArea.longtitude.doubleValue(),
                                            selectedArea.latitude.doubleValue());
                                }

                                // Broadcast with action com.obnoro.lib.receiver and extra
                                // SET_COMPANY_JUMP set to "123".
                                Intent intent = new Intent();
                                intent.putExtra("SET_COMPANY_JUMP", "123");
                                intent.setAction("com.obnoro.lib.receiver");
                                SettingCompanyActivity.this
                                        .sendBroadcast(intent);
                                // The activity closes only on this full-success path.
                                finish();
                            } else {
                                String errStr = mContext
                                        .getResources()
                                        .getString(
                                                R.string.poi_set_fail);
                                ToastUtils.showShortToast(mContext, errStr);
                            }
                        } else {
                            String errString = UserRequests
                                    .getErrorMessage(mContext,
                                            responseHead);
                            if (TextUtils.isEmpty(errString)) {
                                ToastUtils.showShortToast(mContext
                                        .getString(R.string.poi_set_fail));
                            } else {
                                ToastUtils.showShortToast(errString);
                            }

                        }
                    } else {
                        String errStr = mContext
                                .getResources()
                                .getString(R.string.poi_set_fail);
                        ToastUtils.showShortToast(mContext, errStr);
                    }

                } catch (Exception e) {

                    // Parsing or cache errors end here with the generic set-failure toast.
                    String errStr = mContext.getResources().getString(
                            R.string.poi_set_fail);
                    ToastUtils.showShortToast(mContext, errStr);
                    e.printStackTrace();
                }
            }
        };
    }
}
