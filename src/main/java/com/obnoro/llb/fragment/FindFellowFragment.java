/*
 * Shows the logged-in account's hometown fellows in a paged list or, while the account lacks a
 * hometown name or code, a paged district list plus a three-wheel province/city/district picker
 * that submits a new hometown. loadFellows requests users through UserManager, whose pages come
 * back as UI event 1079, or requests districts through createHometownCallback. Both paths end in a
 * message to uiHandler, which fills the adapters and sets pull-to-load, refresh time and empty or
 * error views. The picker chain runs loadDistricts and createDistrictCallback level by level,
 * opens the dialog, and submitHometown saves the choice through createSaveCallback.
 */
package com.obnoro.llb.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.HometownListAdapter;
import com.obnoro.llb.adapter.UserListAdapter;
import com.obnoro.llb.activity.BaseFragment;
import com.obnoro.llb.activity.MainActivity;
import com.obnoro.llb.activity.PrivateSetHometownActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.RefreshView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.protomodle.UserSetUserInfoResp;
import com.velraria.utils.AppConfig;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.obnoro.llb.view.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens on two fronts: handleUIEvent receives session events 1078 and 1079, and onRefresh and
 * onLoadMore receive pull gestures from the XListView. Fragment state such as fellows, pageIndex
 * and districtList is shared by both paths and by uiHandler.
 */
public class FindFellowFragment extends BaseFragment implements UIEventListener, XListView.XListViewListener {
    private XListView listView;
    private View headerView;
    private LoadingView loadingView;
    private RefreshView refreshView;

    private LinearLayout hasSettingLayout;  //已设置家乡
    private TextView hometownText;          //家乡名
    private TextView fellowNumText;         //同乡数
    private Button setHometownButton;       //设置家乡
    private RelativeLayout noSettingLayout; //未设置家乡
    private TextView settingText;

    /**
     * Both adapters are created once, and initView and loadFellows switch the list between them
     * depending on whether a hometown is set.
     */
    private UserListAdapter fellowAdapter;
    private HometownListAdapter districtAdapter;

    /**
     * Server time of the last result message whose arg2 was 1. It stays 0 until such a message
     * arrives, and getRefreshTime passes it to TimeUtils for display.
     */
    private long lastRefreshTime = 0;

    private boolean pendingLoad = false;

    /**
     * Holds the users of every accepted page in arrival order. handleUIEvent clears it only when
     * it accepts a page-0 result, and the 1078 path edits its entries in place.
     */
    List<UserInformation> fellows = new ArrayList<>();

    /**
     * Copies arg2 of the last 1079 event as a boolean. The 1078 path sends it again as arg1 of the
     * fellow message, where 1 turns pull-to-load off.
     */
    private boolean hasMore = false;
    /**
     * Reset to 0 by a first load and advanced only when handleUIEvent accepts the page it names.
     * As a result, onLoadMore asks for the next page, and a late duplicate of an old page no
     * longer matches.
     */
    private int pageIndex = 0;  //分页拉取 好有分页索引

    /**
     * A final int set from a literal is a constant variable, which is what lets uiHandler use it
     * as a case label. It must differ from districtMsgWhat.
     */
    private final int fellowMsgWhat = 0x123;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_findfellow);
        initView();
        /*注册页面UI事件监听*/
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1078, this);
        initData();
        bindListeners();
    }

    private void initView() {
        listView = (XListView) findViewById(R.id.xlv_fellow);
        loadingView = (LoadingView) findViewById(R.id.loading);
        refreshView = (RefreshView) findViewById(R.id.fellow_loading_all);
        headerView = LayoutInflater.from(mContext).inflate(R.layout.headview_findfellow_fra, null);
        initHeaderViews();
        listView.addHeaderView(headerView);
        // Both pull gestures start off. uiHandler turns pull-to-load on once a non-empty list
        // arrives that isn't marked complete, and nothing in this class turns pull-to-refresh back
        // on.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(false);
        listView.setXListViewListener(this);

        fellowAdapter = new UserListAdapter(getActivity());
        districtAdapter = new HometownListAdapter(getActivity());

        // Picks the starting adapter with the same rule as hasHometown: an empty name or an empty
        // code means the district list. With no login account no adapter is set here, and
        // loadFellows then returns early as well.
        if (AccountManager.getLoginAccount() != null) {
            String hometown = AccountManager.getLoginAccount().getHometownName();
            String code = AccountManager.getLoginAccount().getHometownCode();
            if (TextUtils.isEmpty(hometown) || TextUtils.isEmpty(code)) {
                listView.setAdapter(districtAdapter);
            } else {
                listView.setAdapter(fellowAdapter);
            }
        }
    }

    /**
     * Must run after headerView is inflated. updateHometownView returns early while any of its
     * views is still null.
     */
    private void initHeaderViews() {
        hasSettingLayout = (LinearLayout) headerView.findViewById(R.id.ll_hasSetting);
        hometownText = (TextView) headerView.findViewById(R.id.tv_hometown);
        fellowNumText = (TextView) headerView.findViewById(R.id.tv_fellow_num);
        setHometownButton = (Button) headerView.findViewById(R.id.btn_set_hometown);
        noSettingLayout = (RelativeLayout) headerView.findViewById(R.id.rl_no_Setting);
        settingText = (TextView) headerView.findViewById(R.id.shezhi);

        updateHometownView();
    }

    private void initData() {
        // Puts the refresh view into its loading state. uiHandler's hideAll clears it when the
        // first result message arrives.
        refreshView.showLoading();
        loadFellows(true);
    }

    /**
     * Count of districts received so far, passed as the paging offset of the next district
     * request. For example, after pages of 20 and 15 it is 35. Only a first load without a
     * hometown resets it to 0.
     */
    private int districtOffset = 0;

    /**
     * With first set, paging restarts: pageIndex goes to 0 and the fellow adapter is set, then
     * swapped for the district adapter if no hometown is set. Without a login account or a bound
     * refreshView nothing is requested, so any loading state stays up.
     */
    private void loadFellows(boolean first) {
        if (refreshView == null || AccountManager.getLoginAccount() == null) {
            return;
        }

        String hometownText = AccountManager.getLoginAccount().getHometownName();
        String hometownCode = AccountManager.getLoginAccount().getHometownCode();

        double latitude = AppConfig.getLatitude(mContext);
        double longitude = AppConfig.getLongitude(mContext);

        if (first) {
            pageIndex = 0;
            listView.setAdapter(fellowAdapter);
        }

        if (!TextUtils.isEmpty(hometownText)&&!TextUtils.isEmpty(hometownCode)) {
            // The 0, UGT_HOMETOWN and pageIndex passed here are the values handleUIEvent later
            // matches against the result key. Changing one side means changing the other.
            UserManager.getInstance().getUserList(0, UserGetType.UGT_HOMETOWN, pageIndex, null, 0, latitude, longitude, null, 0.0);
        } else {
            // Only the offset restarts; districtList itself is not cleared here, so entries
            // already loaded stay in the list the handler shows.
            if (first) {
                districtOffset = 0;
                listView.setAdapter(districtAdapter);
            }
            UserRequests.getDistrictListFiltered(mContext, createHometownCallback(),
                    0, 0, 1, districtOffset, 0);
        }
    }

    /**
     * Districts from every page received for the no-hometown list. createHometownCallback appends
     * to it and uiHandler reads it.
     */
    private List<District> districtList = new ArrayList<>();
    private final int districtMsgWhat = 0x124;

    /**
     * onError reports arg1 1 and arg2 0. The handler then turns pull-to-load off and, if no
     * district has loaded yet, shows the network error view with a retry.
     */
    LoginStateChecker.DataCallback createHometownCallback() {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onError(String errMsg) {
                Message msg = uiHandler.obtainMessage();
                msg.what = districtMsgWhat;
                msg.arg1 = 1;
                msg.arg2 = 0;
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // isFetchAll becomes true only on a successful but empty page, and fetchRet only
                // when the head reports success. Both feed the message sent in finally.
                boolean isFetchAll = false;
                boolean fetchRet = false;
                try {
                    Wire wireParser = new Wire();
                    // Response is an envelope: its head carries the status code, and its body
                    // holds the encoded UserGetDistrictListResp, which is parsed only after a
                    // success status.
                    Response response = wireParser.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                            fetchRet = true;
                            UserGetDistrictListResp resp = wireParser.parseFrom(response.body.toByteArray(),
                                    UserGetDistrictListResp.class);
                            if (resp != null) {
                                List<District> districts = resp.dist;
                                if (districts != null && districts.size() > 0) {
                                    // Appends rather than replaces, and advances the offset by the
                                    // page size. With offset 0 and 20 districts received, the next
                                    // request starts at 20.
                                    districtList.addAll(districts);
                                    districtOffset += districts.size();
                                } else {
                                    isFetchAll = true;
                                }
                            }
                        } else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                            // A missing district is only logged. fetchRet stays false, so an empty
                            // list ends on the network error view.
                            LogUtils.w(TAG, "district not exist.");
                        } else {
                            // For any other status, getErrorMessage may return empty, and then the
                            // generic failure text is shown instead. MainActivity is started
                            // afterwards in either case.
                            String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errorMessage)) {
                                ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
                            } else {
                                ToastUtils.showShortToast(errorMessage);
                            }
                            Intent mIntent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(mIntent);
                        }
                    } else {
                        ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                    e.printStackTrace();
                } finally {
                    // Runs on every path, including a parse exception, so the handler always stops
                    // the refresh indicator. This callback touches no view itself and hands all
                    // view work to uiHandler.
                    Message msg = uiHandler.obtainMessage();
                    msg.what = districtMsgWhat;
                    msg.arg1 = isFetchAll ? 1 : 0;
                    msg.arg2 = fetchRet ? 1 : 0;
                    uiHandler.sendMessage(msg);
                }
            }
        };
    }

    /**
     * Uses the same non-empty name-and-code rule as hasHometown. The name is split on '-' and its
     * second part is shown, so "A-B-C" shows "B". With fewer than two parts, the visible layout
     * keeps its earlier text.
     */
    private void updateHometownView() {
        if (hasSettingLayout == null || noSettingLayout == null || hometownText == null || fellowNumText == null) {
            return;
        }
        boolean hasHometown = false;
        if (AccountManager.getLoginAccount() != null) {
            String hometown = AccountManager.getLoginAccount().getHometownName();
            String code = AccountManager.getLoginAccount().getHometownCode();
            if (!TextUtils.isEmpty(hometown) && !TextUtils.isEmpty(code)) {
                hasHometown = true;
            }
        }
        if (hasHometown) {
            hasSettingLayout.setVisibility(View.VISIBLE);
            noSettingLayout.setVisibility(View.GONE);
            String[] arr = AccountManager.getLoginAccount().getHometownName().split("-");
            if (arr != null && arr.length >= 2) {
                hometownText.setText(arr[1]);
                SpannableString ss = new SpannableString(String.format(getString(R.string.fellow_num), AppPrefs.getInstance().getUserHomeNum()));
                // The colour span starts at index 2 and covers one character more than the count
                // has digits. A count of 35 colours indexes 2 to 5, so moving the number within
                // the fellow_num text means changing these offsets.
                ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.part_time_price)), 2, 2 + 1 + String.valueOf(AppPrefs.getInstance().getUserHomeNum()).length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                fellowNumText.setText(ss);
            }
        } else {
            hasSettingLayout.setVisibility(View.GONE);
            noSettingLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 刷新家乡信息并重新加载同乡列表
     */
    public void refreshHometown() {
        // Both calls re-read the login account, so the account must already hold the new hometown
        // for the header and the list choice to change.
        updateHometownView();
        loadFellows(true);
    }

    /**
     * Called from onCreate and again from showHometownPicker. The wheel listeners can bind only on
     * the second call, after the dialog has created the wheels; the header handlers are simply set
     * again.
     */
    private void bindListeners() {
        if(setHometownButton != null){
            setHometownButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, PrivateSetHometownActivity.class);
                    intent.putExtra(PrivateSetHometownActivity.forwardTargetExtra, 5);
                    mContext.startActivity(intent);
                }
            });
        }

        if(settingText != null){
            settingText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While autoSelect is true, a tap starts the province, city and district load
                    // chain, which opens the dialog at its end. Once the chain has finished, taps
                    // only reopen the existing dialog. If the chain stops on an error, autoSelect
                    // stays true and the next tap restarts it.
                    if (autoSelect) {
                        showProvincePicker();;
                    } else {
                        showHometownPicker();
                    }
                }
            });
        }

        if (provincePicker != null) {
            provincePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                @Override
                public void onSelect(WheelItem WheelItem) {
                    LogUtils.i("test", WheelItem.getId());
                    // City and district data are cleared before the new province's cities load, so
                    // stale children stay out of the wheels and out of indexOfDistrict. Wheel ids
                    // are built with Integer.toString of District.id, so parseInt recovers the id.
                    cities.clear();
                    cityItems.clear();
                    cityPicker.setData(cityItems);
                    districts.clear();
                    districtItems.clear();
                    districtPicker.setData(districtItems);
                    loadDistricts(DistrictType.DT_CITY, Integer.parseInt(WheelItem.getId()));
                }
            });
        }

        if (cityPicker != null) {
            cityPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                @Override
                public void onSelect(WheelItem WheelItem) {
                    // After a city change only the district level is stale, so provinces and
                    // cities are kept.
                    districts.clear();
                    districtItems.clear();
                    districtPicker.setData(districtItems);
                    loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(WheelItem.getId()));
                }
            });
        }
    }

    /**
     * showHometownPicker builds this once and reuses it. Later calls only show it again, so the
     * wheels keep their last data and selection.
     */
    private Dialog pickerDialog;
    private PickerScrollView provincePicker;
    private PickerScrollView cityPicker;
    private PickerScrollView districtPicker;

    /**
     * Each level keeps the server District objects plus WheelItems built from them in the same
     * order, with the name as label and the id as a string. The selected fields are set by the OK
     * handler.
     */
    private List<District> provinces = new ArrayList<>();
    private District selectedProvince;
    private List<WheelItem> provinceItems = new ArrayList<>();

    private List<District> cities = new ArrayList<>();
    private District selectedCity;
    private List<WheelItem> cityItems = new ArrayList<>();

    private List<District> districts = new ArrayList<>();
    private District selectedDistrict;
    private List<WheelItem> districtItems = new ArrayList<>();

    /**
     * True until the first chain reaches the district level. While true, a province response loads
     * cities, a city response loads districts, and the district response opens the dialog and
     * clears the flag.
     */
    private boolean autoSelect = true;

    /**
     * Only starts the chain, using parent 0 for the province level. The dialog appears when the
     * district response arrives.
     */
    private void showProvincePicker() {
        loadDistricts(DistrictType.DT_PROVINCE, 0);
    }

    /**
     * Shows the overlay before each request. Every callback outcome hides it again, either in
     * onError or at the start of the posted parse.
     */
    private void loadDistricts(DistrictType type, int parent) {
        showLoading();
        UserRequests.getDistrictList(mContext, createDistrictCallback(type), type, parent);
    }

    /**
     * type is captured so one callback serves all three levels. onError shows its toast directly,
     * while onDataReceived moves parsing and all list and wheel updates to the main thread through
     * the posted Runnable.
     */
    private LoginStateChecker.DataCallback createDistrictCallback(final DistrictType type) {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onError(String errMsg) {
                hideLoading();
                ToastUtils.showShortToast(errMsg);
            }

            @Override
            public void onDataReceived(final byte[] data) {
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        try {
                            Wire wireParser = new Wire();
                            Response response = wireParser.parseFrom(data, Response.class);
                            LoginStateChecker.isLoginStateValid(mContext, response);
                            Response.ResponseHead responseHead = response.head;
                            LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);
                            if (responseHead != null) {
                                if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                                    UserGetDistrictListResp resp = wireParser.parseFrom(response.body.toByteArray(),
                                            UserGetDistrictListResp.class);
                                    if (resp != null) {
                                        List<District> dists = resp.dist;
                                        // An empty list, or a DT_COUNTRY response, changes nothing
                                        // and ends the chain, so autoSelect stays true.
                                        if (null != dists && dists.size() > 0 && type != DistrictType.DT_COUNTRY) {
                                            if (type == DistrictType.DT_PROVINCE) {
                                                provinces.clear();
                                                provinces.addAll(dists);
                                                provinceItems.clear();
                                                // During the first chain the wheels don't exist yet,
                                                // so only the District lists fill.
                                                // showHometownPicker builds the wheel items from
                                                // those lists when it creates the dialog.
                                                if (provincePicker != null) {
                                                    for (int i = 0; i < provinces.size(); i++) {
                                                        WheelItem province = new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id));
                                                        provinceItems.add(province);
                                                    }
                                                    provincePicker.setData(provinceItems);
                                                }
                                                if(autoSelect) {
                                                    // With a hometown, the first '-' part of the
                                                    // hometown code is the province whose cities load
                                                    // next; a code "12-345-678" loads the cities of 12.
                                                    // Otherwise the fixed default province name is
                                                    // looked up in provinces, and idOfDistrict gives 0
                                                    // when it isn't found.
                                                    if(hasHometown()) {
                                                        loadDistricts(DistrictType.DT_CITY, Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[0]));
                                                    }else {
                                                        loadDistricts(DistrictType.DT_CITY, idOfDistrict(DistrictType.DT_PROVINCE, "广东省"));
                                                    }
                                                }
                                            } else if (type == DistrictType.DT_CITY) {
                                                cities.clear();
                                                cities.addAll(dists);
                                                cityItems.clear();
                                                if (cityPicker != null) {
                                                    for (int i = 0; i < cities.size(); i++) {
                                                        WheelItem city = new WheelItem(cities.get(i).name, Integer.toString(cities.get(i).id));
                                                        cityItems.add(city);
                                                    }
                                                    cityPicker.setData(cityItems);
                                                }
                                                if(autoSelect) {
                                                    // Same scheme one level down: the second code part
                                                    // (345 in that example), or else the id of the fixed
                                                    // default city name.
                                                    if(hasHometown()) {
                                                        loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[1]));
                                                    }else{
                                                        loadDistricts(DistrictType.DT_DISTRICT, idOfDistrict(DistrictType.DT_CITY, "深圳市"));
                                                    }
                                                }else{
                                                    // Outside the chain, a new city list loads the
                                                    // districts of whatever the city wheel currently
                                                    // reports as selected.
                                                    if(cityItems != null && cityItems.size() > 0){
                                                        loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(cityPicker.getSelectId()));
                                                    }
                                                }
                                            } else if (type == DistrictType.DT_DISTRICT) {
                                                districts.clear();
                                                districts.addAll(dists);
                                                districtItems.clear();
                                                if (districtPicker != null) {
                                                    for (int i = 0; i < districts.size(); i++) {
                                                        WheelItem ward = new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id));
                                                        districtItems.add(ward);
                                                    }
                                                    districtPicker.setData(districtItems);
                                                }
                                                // End of the chain: all three lists are loaded, so
                                                // the dialog opens with them. Clearing the flag
                                                // makes later taps just reopen it.
                                                if(autoSelect) {
                                                    showHometownPicker();
                                                    autoSelect = false;
                                                }
                                            }
                                        }
                                    }
                                } else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                                    //地区不存在,目前做忽略处理
                                    LogUtils.w(TAG, "district not exist.");
                                } else {
                                    // As in createHometownCallback, other status codes show a
                                    // message and start MainActivity, and no further level is
                                    // loaded.
                                    String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
                                    if(TextUtils.isEmpty(errorMessage)){
                                        ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
                                    }else{
                                        ToastUtils.showShortToast(errorMessage);
                                    }
                                    Intent mIntent = new Intent(mContext, MainActivity.class);
                                    mContext.startActivity(mIntent);
                                }
                            } else {
                                ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                            }
                        } catch (Exception e) {
                            ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                            e.printStackTrace();
                        }
                    }
                });
            }
        };
    }

    /**
     * The first call builds the dialog and fills each wheel from any list already loaded;
     * bindListeners then attaches the wheel listeners, which needs the wheels to exist.
     * Preselection is by name, using the '-' parts of the hometown name, or fixed defaults for
     * province and city with no district default.
     */
    private void showHometownPicker() {
        if (pickerDialog == null) {
            pickerDialog = new Dialog(getActivity(), R.style.popWindowStyle);
            View view = getActivity().getLayoutInflater().inflate(R.layout.layout_date_or_time_picker, null);
            pickerDialog.setContentView(view);
            provincePicker = (PickerScrollView) view.findViewById(R.id.wheel_one);
            provincePicker.setTextSize(10);
            cityPicker = (PickerScrollView) view.findViewById(R.id.wheel_two);
            cityPicker.setTextSize(10);
            districtPicker = (PickerScrollView) view.findViewById(R.id.wheel_three);
            districtPicker.setTextSize(10);
            TextView cancelTV = (TextView) view.findViewById(R.id.tv_picker_cancel);
            TextView okTV = (TextView) view.findViewById(R.id.tv_picker_sure);

            if(!provinces.isEmpty()){
                provinceItems.clear();
                for(int i=0;i<provinces.size();i++){
                    WheelItem province = new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id));
                    provinceItems.add(province);
                }
                provincePicker.setData(provinceItems);
            }
            if(!cities.isEmpty()){
                cityItems.clear();
                for(int i=0;i<cities.size();i++){
                    WheelItem city = new WheelItem(cities.get(i).name, Integer.toString(cities.get(i).id));
                    cityItems.add(city);
                }
                cityPicker.setData(cityItems);
            }
            if(!districts.isEmpty()) {
                districtItems.clear();
                for(int i=0;i<districts.size();i++){
                    WheelItem district = new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id));
                    districtItems.add(district);
                }
                districtPicker.setData(districtItems);
            }

            bindListeners();

            if(hasHometown()) {
                LogUtils.i("test", AccountManager.getLoginAccount().getHometownName().split("-")[0]);
                provincePicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[0]);
            }else {
                provincePicker.setSelected("广东省");
            }
            if(hasHometown()) {
                cityPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[1]);
            }else {
                cityPicker.setSelected("深圳市");
            }
            districtItems.clear();
            for(int i=0;i<districts.size();i++){
                WheelItem district = new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id));
                districtItems.add(district);
            }
            districtPicker.setData(districtItems);
            if(hasHometown()) {
                districtPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[2]);
            }

            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerDialog != null && pickerDialog.isShowing()) {
                        pickerDialog.dismiss();
                    }
                }
            });
            // OK needs a label on all three wheels. Each selected id string is mapped back to a
            // position in its District list by indexOfDistrict before submitHometown runs. The
            // dialog closes whether or not the save is sent.
            okTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerDialog != null && pickerDialog.isShowing()) {
                        String shengSelected = provincePicker.getSelectContent();
                        String shiSelected = cityPicker.getSelectContent();
                        String xianSelected = districtPicker.getSelectContent();
                        if(!TextUtils.isEmpty(shengSelected) && !TextUtils.isEmpty(shiSelected) && !TextUtils.isEmpty(xianSelected)) {
                            selectedProvince = null;
                            selectedCity = null;
                            selectedDistrict = null;
                            selectedProvince = provinces.get(indexOfDistrict(DistrictType.DT_PROVINCE, provincePicker.getSelectId()));
                            selectedCity = cities.get(indexOfDistrict(DistrictType.DT_CITY, cityPicker.getSelectId()));
                            selectedDistrict = districts.get(indexOfDistrict(DistrictType.DT_DISTRICT, districtPicker.getSelectId()));
                            submitHometown();
                        }else {
                            ToastUtils.showShortToast(getResources().getString(R.string.hometown_all_formation));
                        }

                        pickerDialog.dismiss();
                    }
                }
            });
            pickerDialog.setCancelable(true);
            pickerDialog.setCanceledOnTouchOutside(true);
            Window window = pickerDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ScreenUtils.getScreenWidth(); // 设置宽度
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style_bottom);
            pickerDialog.show();
        } else {
            pickerDialog.show();
        }
    }

    /**
     * All three selections must be set, and the HomeTown carries both their ids and their names.
     * Only the hometown argument of setUserInfo carries chosen values here; the others are fixed.
     */
    private void submitHometown() {
        if (selectedProvince != null && selectedCity != null && selectedDistrict != null) {
            try {
                HomeTown homeTown = new HomeTown(selectedProvince.id, selectedCity.id, selectedDistrict.id, selectedProvince.name, selectedCity.name, selectedDistrict.name);
                showLoading();
                UserRequests.setUserInfo(mContext, createSaveCallback(selectedProvince, selectedCity, selectedDistrict), GENDER.GND_UNKNOW, "", "", 0, homeTown, "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_empty_message));
        }
    }

    /**
     * Success means only the EM_USER_SUC status together with a cached account. Every other
     * status, and any exception, ends in the failure toast from finally.
     */
    private LoginStateChecker.DataCallback createSaveCallback(final District province, final District city, final District district) {
        return new LoginStateChecker.DataCallback() {

            @Override
            public void onError(String errMsg) {
                hideLoading();
                ToastUtils.showShortToast(errMsg);
            }

            @Override
            public void onDataReceived(byte[] data) {
                hideLoading();
                boolean isSuccess = false;
                try {
                    Wire wireParser = new Wire();
                    Response response = wireParser.parseFrom(data, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        ErrMsgUser errMsgUser = com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, responseHead.ret);
                        switch (errMsgUser) {

                            case EM_USER_SUC:
                                // On success, the cached hometown is updated under the account uin
                                // cast to int. The sethomenum count from the body is stored, and
                                // message 1085 goes to the application's main handler before
                                // success is marked.
                                LoginAccount cacheAccount = AccountManager.getLoginAccount();
                                if ((cacheAccount != null) && (province != null && city != null && district != null)) {
                                    UserSetUserInfoResp resp = wireParser.parseFrom(response.body.toByteArray(),
                                            UserSetUserInfoResp.class);
                                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseBody = " + resp);
                                    UserInfoCache.getInstance().updateHometown((int) cacheAccount.getUin(), province.id, city.id, district.id, province.name, city.name, district.name);
                                    int num = NumberUtils.toInt(resp.sethomenum);
                                    AppPrefs.getInstance().setSetHomeNum(num);
                                    Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
                                    PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                                    isSuccess = true;
                                }
                                break;

                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // On success, the account's full user info is also requested again through
                    // UserManager.
                    if (isSuccess) {
                        ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_sucess));
                        if (AccountManager.getLoginAccount() != null) {
                            UserManager.getInstance().getUserInfo((int) AccountManager.getLoginAccount().getUin());
                        }
                    } else {
                        ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_fail));
                    }
                }
            }
        };
    }

    /**
     * Linear search by id over the list of the given level, parsing the id string as an int on
     * each comparison. Returns -1 for an empty list, no match or any other type. For example, id
     * "345" in cities with ids [12, 345] gives 1.
     */
    private int indexOfDistrict(DistrictType type, String districtId) {
        int index = -1;
        if (type == DistrictType.DT_PROVINCE) {
            if (!provinces.isEmpty()) {
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).id == Integer.parseInt(districtId)) {
                        index = i;
                        break;
                    }
                }
            }
        } else if (type == DistrictType.DT_CITY) {
            if (!cities.isEmpty()) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).id == Integer.parseInt(districtId)) {
                        index = i;
                        break;
                    }
                }
            }
        } else if (type == DistrictType.DT_DISTRICT) {
            if (!districts.isEmpty()) {
                for (int i = 0; i < districts.size(); i++) {
                    if (districts.get(i).id == Integer.parseInt(districtId)) {
                        index = i;
                        break;
                    }
                }
            }
        }
        return index;
    }

    /**
     * Requires both code and name to be non-empty, the same rule initView and updateHometownView
     * use.
     */
    private boolean hasHometown() {
        boolean result = false;
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null && (!TextUtils.isEmpty(account.getHometownCode())) && (!TextUtils.isEmpty(account.getHometownName()))) {
            result = true;
            LogUtils.i("test", account.getHometownName());
        }
        return result;
    }

    /**
     * Exact name match within provinces or cities only. Returns 0 when the list is empty, nothing
     * matches or the type is another level; 0 is also the parent showProvincePicker passes for the
     * province level.
     */
    private int idOfDistrict(DistrictType type, String districtName) {
        int id = 0;
        if (type == DistrictType.DT_PROVINCE) {
            if (!provinces.isEmpty()) {
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).name.equals(districtName)) {
                        id = provinces.get(i).id;
                        break;
                    }
                }
            }
        } else if (type == DistrictType.DT_CITY) {
            if (!cities.isEmpty()) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).name.equals(districtName)) {
                        id = cities.get(i).id;
                        break;
                    }
                }
            }
        }
        return id;
    }

    /**
     * Changes visibility only when the state actually differs. loadingView must already be bound
     * by initView.
     */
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
     * The following BaseFragment hooks are left empty or return 0; this fragment sets its layout
     * and wires itself in onCreate instead.
     */
    @Override
    public void dispatchVisibility(boolean isVisibleToUser) {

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
    public int getLayoutId() {
        return 0;
    }

    @Override
    public int getTitleId() {
        return 0;
    }

    @Override
    protected void onUserVisible() {

    }

    @Override
    public void onRefresh(XListView xListView) {
        loadFellows(true);
    }

    @Override
    public void onLoadMore(XListView xListView) {
        // Continues where the last accepted result ended, using the current pageIndex for fellows
        // or districtOffset for districts.
        loadFellows(false);
    }

    @Override
    public String getRefreshTime() {
        return TimeUtils.formatRelativeServerTime(lastRefreshTime);
    }

    private final String TAG = FindFellowFragment.class.getSimpleName();

    /**
     * 定义 一个UI消息处理的handler
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case districtMsgWhat:
                    // The district adapter gets the whole accumulated list, and pull-to-load turns
                    // on only when more may follow and the list has items. With an empty list,
                    // arg2 0 shows the network error view, whose click reloads from the start, and
                    // arg2 1 shows the empty search view. For example, onError (arg1 1, arg2 0)
                    // before any data turns pull-to-load off and shows the error view.
                    refreshView.hideAll();
                    listView.stopRefresh();
                    if (districtList != null && districtList.size() > 0) {
                        if (listView.getVisibility() != View.VISIBLE) {
                            listView.setVisibility(View.VISIBLE);
                        }
                        districtAdapter.setDistricts(districtList, true);
                        districtAdapter.notifyDataSetChanged();
                    }

                    if (msg.arg1 == 1) {//all
                        listView.setPullLoadEnable(false);
                    } else {
                        if (districtList != null && !districtList.isEmpty()) {
                            listView.setPullLoadEnable(true);
                        }
                    }
                    if (msg.arg2 == 1) {
                        lastRefreshTime = TimeUtils.getServerTime();
                    }

                    if (districtList == null || districtList.isEmpty()) {
                        if (msg.arg2 == 0) {
                            refreshView.showNetworkDisconnect();
                            refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    refreshView.showLoading();
                                    loadFellows(true);
                                }
                            });
                        } else if (msg.arg2 == 1) {
                            refreshView.showEmpty();
                            refreshView.setEmptyIcon(R.drawable.search_no);
                            refreshView.setEmptyText(getString(R.string.empty_search));
                        }
                    }
                    break;
                case fellowMsgWhat:
                    // Same rules for fellows, except that the list is made visible only when
                    // fellows has entries. The whole accumulated fellows list is handed to
                    // addUsers each time.
                    refreshView.hideAll();
                    listView.stopRefresh();
                    if (fellows != null) {
                        fellowAdapter.addUsers(fellows, true);
                        fellowAdapter.notifyDataSetChanged();
                    }
                    if(fellows!=null  && fellows.size()>0 &&  listView.getVisibility()!=View.VISIBLE ){
                        listView.setVisibility(View.VISIBLE);
                    }
                    if (msg.arg1 == 1) {
                        listView.setPullLoadEnable(false);
                    } else {
                        if (fellows != null && !fellows.isEmpty()) {
                            listView.setPullLoadEnable(true);
                        }
                    }
                    if (msg.arg2 == 1) {
                        lastRefreshTime = TimeUtils.getServerTime();
                    }
                    if (fellows == null || fellows.isEmpty()) {
                        if (msg.arg2 == 0) {
                            refreshView.showNetworkDisconnect();
                            refreshView.getNetWorkView_Disconnect().setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    refreshView.showLoading();
                                    loadFellows(true);
                                }
                            });
                        } else if (msg.arg2 == 1) {
                            refreshView.showEmpty();
                            refreshView.setEmptyIcon(R.drawable.search_no);
                            refreshView.setEmptyText(getString(R.string.empty_search));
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
     * UI消息处理的回调
     */
    @Override
    public void handleUIEvent(android.os.Message msg) {
        // Event 1078 reports a follow or unfollow result. obj is "state|uid"; arg1 1 means success
        // and otherwise carries the error code; arg2 is the new focus state. Only a uid found in
        // fellows updates an entry, re-renders the list and shows feedback. For example, "1|1001"
        // with arg1 1 gives user 1001 focus state arg2 and shows the follow-success dialog.
        switch (msg.what) {
            case 1078:
                if (msg.obj != null && msg.obj instanceof String) {
                    boolean isFollowSuccess = msg.arg1 == 1;
                    String targetValue = (String) msg.obj;
                    // obj 格式: "关注状态|用户uid"
                    String[] args = targetValue.split("\\|");
                    if (args != null && args.length == 2) {
                        int newFocusState = StringUtils.parseIntValue(args[0], -1);
                        int targetUid = StringUtils.parseIntValue(args[1], -1);
                        boolean isFound = false;
                        for (UserInformation info : fellows) {
                            if (info.uid == targetUid) {
                                isFound = true;
                                if (isFollowSuccess) {
                                    info.setCurrentFocusState(msg.arg2);
                                }
                                android.os.Message msg1 = uiHandler.obtainMessage();
                                msg1.what = fellowMsgWhat;
                                msg1.arg1 = hasMore ? 1 : 0;
                                // The event's arg1 becomes arg2, so a success also updates
                                // lastRefreshTime. A failure code other than 0 or 1 triggers
                                // neither empty-state view.
                                msg1.arg2 = msg.arg1;
                                uiHandler.sendMessage(msg1);
                                break;
                            }
                        }

                        if (isFound) {
                            // State 1 is handled as a follow. Any other value, including the -1 a
                            // parse failure gives, is handled as an unfollow.
                            if (newFocusState == 1) {
                                if (isFollowSuccess) {
                                    ToastUtils.showDialog(getActivity(), 1500, mContext.getString(R.string.system_add_user_to_focuslist_sucess));
                                } else {
                                    if (msg.arg1 == ErrMsgUser.EM_USER_FOLLOWMAX.getValue()) {
                                        DialogUtils.showMessageDialog(getActivity(), DialogUtils.createSimpleMessage(mContext.getString(R.string.system_add_user_to_focuslist_fail_max)));
                                    } else {
                                        ToastUtils.showShortToast(mContext.getString(R.string.system_add_user_to_focuslist_fail));
                                    }
                                }
                            } else {
                                if (isFollowSuccess) {
                                    ToastUtils.showDialog(getActivity(), 1500, mContext.getString(R.string.system_cancel_user_from_focuslist_sucess));
                                } else {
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

            case 1079:
                // Event 1079 carries a fellow page: arg1 1 means success, arg2 is copied into
                // hasMore, and obj pairs the request key "cond-type-page" with the users. A page
                // is accepted only when the key has three parts with cond 0, the hometown type and
                // the current pageIndex; anything else is dropped without a render.
                if (msg.arg1 == 1 && msg.obj != null) {
                    Pair<String, List<UserInformation>> pair = (Pair<String, List<UserInformation>>) msg.obj;
                    boolean reachExpect = false;
                    if (!TextUtils.isEmpty(pair.first)) {
                        // first 格式: "条件-类型-页码"
                        String[] splits = pair.first.split("-");
                        if (splits.length == 3) {
                            int cond = StringUtils.parseIntValue(splits[0], -1);
                            int type = StringUtils.parseIntValue(splits[1], -1);
                            int pageIdx = StringUtils.parseIntValue(splits[2], -1);
                            if (cond == 0 && type == UserGetType.UGT_HOMETOWN.getValue()) {
                                if (pageIndex == pageIdx) {
                                    reachExpect = true;
                                }
                            }
                        }
                    }

                    // Accepting page 0 replaces the list, later pages append, and then pageIndex
                    // advances. For example, after loadFellows(true) a key ending in -0 is
                    // accepted, fellows is replaced and pageIndex becomes 1, so onLoadMore asks
                    // for page 1.
                    if (reachExpect) {
                        if (pageIndex == 0) {
                            fellows.clear();
                        }
                        if (pair.second != null) {
                            List<UserInformation> more = pair.second;
                            fellows.addAll(more);
                        }
                        pageIndex++;
                        android.os.Message msg1 = uiHandler.obtainMessage();
                        msg1.what = fellowMsgWhat;
                        msg1.arg1 = msg.arg2;
                        msg1.arg2 = msg.arg1;
                        uiHandler.sendMessage(msg1);
                        hasMore = msg.arg2 == 1;
                    }
                } else {
                    // A failed event, or one without obj, still renders, so the refresh indicator
                    // stops. Its arg1 becomes arg2, so with no fellows and arg1 0 the network
                    // error view appears.
                    android.os.Message msg1 = uiHandler.obtainMessage();
                    msg1.what = fellowMsgWhat;
                    msg1.arg1 = msg.arg2;
                    msg1.arg2 = msg.arg1;
                    uiHandler.sendMessage(msg1);
                    hasMore = msg.arg2 == 1;
                }
                break;

            default:

                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the two listeners added in onCreate, so session events 1078 and 1079 no longer
        // reach this fragment.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1079, this);
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1078, this);
    }

}
