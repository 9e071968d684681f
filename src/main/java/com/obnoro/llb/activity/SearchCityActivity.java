/*
 * Lets the user pick a province, city and district on a three-wheel bottom dialog, then opens
 * NewFellowActivity for that place, or for the account's stored or default hometown when nothing
 * was confirmed. The first tap on the city text starts a chain of requests: provinces, then cities
 * under the hometown province, then districts under the hometown city. The district reply opens
 * the dialog and clears initialLoad, so later taps just show the dialog again. While the dialog is
 * open, selecting a province or city clears the lower lists and requests them again through the
 * same level-bound callback. Every district reply is decoded on the main handler and replaces one
 * of the shared District lists, which the dialog builder, the confirm button and the id lookups
 * all read. A separate path sends the confirmed hometown to the server and, on success, updates
 * the user cache and finishes the activity.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserSetUserInfoResp;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

// 寻找老乡
public class SearchCityActivity extends Activity {

    private static final String TAG = SearchCityActivity.class.getSimpleName();

    private Context mContext;
    private SharedPreferences saveCityPrefs;
    private SharedPreferences.Editor mEditor;
    private SecondNavigationTitleView navigationView;
    private TextView updateCityView;
    // 前往该地区老乡圈
    private TextView oldVillageView;
    /**
     * Parallel arrays split on '-' from the account's hometown code and name strings: index 0 is
     * the province, 1 the city and 2 the district. Fixed three-element defaults are used when
     * either stored string is empty.
     */
    private String[] hometownCodes;
    private String[] hometownNames;
    private String hometownPrefix;

    // 地理位置
    private List<District> provinceList = new ArrayList<District>();
    /**
     * Each list holds the latest successful server reply for its level. The district callback
     * clears and refills a list as a whole, and the wheel listeners clear the lower lists before
     * they request new ones.
     */
    private List<District> cityList = new ArrayList<District>();
    private List<District> districtList = new ArrayList<District>();

    /**
     * WheelItem mirrors of the District lists, one item per entry. The District name is the text
     * and the numeric id is a decimal string, which the pickers hand back through getSelectId and
     * which parseInt and findIndexById turn back into ints.
     */
    private List<WheelItem> provinceItems = new ArrayList<WheelItem>();
    private List<WheelItem> cityItems = new ArrayList<WheelItem>();
    private List<WheelItem> districtItems = new ArrayList<WheelItem>();

    /**
     * Built on the first showCityPicker call and reused afterwards. The three pickers stay null
     * until then, which is why the district callback checks each picker before it rebuilds that
     * picker's items.
     */
    private Dialog cityPickerDialog;
    private PickerScrollView provincePicker;
    private PickerScrollView cityPicker;
    private PickerScrollView districtPicker;

    private String cityName;
    private String provinceName;
    private HomeTown hometown;

    // 默认第一次进入地点选择的是上次定义的家乡
    private boolean initialLoad = true;

    /**
     * Set only by the dialog's confirm button, and always assigned together. While
     * selectedProvince is null, the fellow-townsman button uses the stored hometown arrays and
     * submitHometown refuses to send.
     */
    private District selectedProvince;
    private District selectedCity;
    private District selectedDistrict;

    private int provinceIndex;
    private int cityIndex;
    private int districtIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_city);

        mContext = this;

        initData();

        initView();

    }

    private void initData() {
        saveCityPrefs = getSharedPreferences("save_city", Context.MODE_PRIVATE);
        mEditor = saveCityPrefs.edit();
    }

    private void initView() {
        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.search_city_navigation_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        navigationView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        navigationView.setTitle(getResources().getString(R.string.search_city_navigation_title));
        navigationView.setBackButtonVisible(false);
        navigationView.setActivityContext(this);

        updateCityView = (TextView) findViewById(R.id.tv_updata_city);

        // When the account lacks either the hometown name or the code, the defaults are used.
        // Otherwise both strings are split on '-', and the code below reads indexes up to 2, so
        // each stored string needs at least three parts.
        if (TextUtils.isEmpty(AccountManager.getLoginAccount().getHometownName()) || TextUtils.isEmpty(AccountManager.getLoginAccount().getHometownCode())) {
            hometownCodes = new String[]{"440000", "440300", "440306"};
            hometownNames = new String[]{"广东", "深圳", "南山区"};
        } else {
            hometownCodes = AccountManager.getLoginAccount().getHometownCode().split("-");
            hometownNames = AccountManager.getLoginAccount().getHometownName().split("-");
        }
        // Only the province and city names are shown, joined with no separator; for example, names
        // [A, B, C] display as "AB".
        updateCityView.setText(hometownNames[0] + hometownNames[1]);

        // update city name
        updateCityView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // initialLoad stays true until the first district reply opens the dialog. Before
                // that, no dialog exists, so each tap starts the province, city and district
                // request chain again.
                if (initialLoad) {
                    showProvincePicker();
                } else {
                    showCityPicker();
                }
            }
        });

        // 前往XX老乡圈
        oldVillageView = (TextView) findViewById(R.id.lxq);
        // Uses the city part of the stored or default names. The confirm button later rewrites
        // this text with the chosen city.
        oldVillageView.setText("前往" + hometownNames[1] + "老乡圈");

        oldVillageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int province;
                int city;
                int region;
                String provincename;
                String cityname;
                String regionname;

                // With no confirmed pick, the stored or default code parts are parsed as ints, so
                // each part must be a decimal number or parseInt throws. After a confirm, all
                // three selected fields are non-null, because the confirm button assigns them as a
                // group.
                if (null == selectedProvince) {
                    LogUtils.d(TAG, "----selectedProvince--null");
                    province = Integer.parseInt(hometownCodes[0]);
                    city = Integer.parseInt(hometownCodes[1]);
                    region = Integer.parseInt(hometownCodes[2]);
                    provincename = hometownNames[0];
                    cityname = hometownNames[1];
                    regionname = hometownNames[2];
                } else {
                    province = selectedProvince.id;
                    city = selectedCity.id;
                    region = selectedDistrict.id;
                    provincename = selectedProvince.name;
                    cityname = selectedCity.name;
                    regionname = selectedDistrict.name;
                }

                Intent intent = new Intent();
                intent.setClass(SearchCityActivity.this, NewFellowActivity.class);

                // Packs the ids and names into a HomeTown message passed as the "hometownparams"
                // extra. Calling finish right after startActivity removes this screen from the
                // back stack.
                HomeTown.Builder buidler = new HomeTown.Builder();
                buidler.province = province;
                buidler.city = city;
                buidler.region = region;
                buidler.provincename = provincename;
                buidler.cityname = cityname;
                buidler.regionname = regionname;
                intent.putExtra("hometownparams", buidler.build());
                startActivity(intent);
                finish();

            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    /**
     * 显示省/市/区选择Picker，这边先显示省，再根据家乡选择市
     */
    private void showProvincePicker() {
        // Only the province level is requested here. While initialLoad is true, the callback
        // carries the chain on to cities and then districts, and the district reply finally calls
        // showCityPicker.
        requestDistricts(DistrictType.DT_PROVINCE, 0, 0);
    }


    /**
     * 请求分区列表
     */
    private void requestDistricts(DistrictType type, int parentId, int pageId) {
        // This is the option-based request, which also carries a page id; the top province level
        // is requested with parent 0. Replies go to a callback bound to the given level.
        UserRequests.getDistrictListByOption(mContext, buildDistrictCallback(type), type, parentId, pageId);
    }

    /**
     * 根据父ID（国家、省份、城市、地区）查询其对应的子 分区
     */
    private void requestDistrictsByParent(DistrictType type, int parentId) {
        // This is the plain parent-id request, used during the first chain and after a city list
        // arrives. Its callback is bound to the same level as the request, and the level decides
        // which list the reply replaces.
        UserRequests.getDistrictList(mContext, buildDistrictCallback(type), type, parentId);
    }

    /**
     * 显示地点选择Dialog
     */
    private void showCityPicker() {
        // The dialog and its wheels are built only once. Later calls just show it again; from then
        // on the wheels are kept current by the select listeners and the district callback rather
        // than by this block.
        if (cityPickerDialog == null) {
            cityPickerDialog = new Dialog(this, R.style.popWindowStyle);
            View cityLayout = getLayoutInflater().inflate(R.layout.layout_date_or_time_picker, null);
            cityPickerDialog.setContentView(cityLayout);

            provincePicker = (PickerScrollView) cityLayout.findViewById(R.id.wheel_one);
            provincePicker.setTextSize(13);
            cityPicker = (PickerScrollView) cityLayout.findViewById(R.id.wheel_two);
            cityPicker.setTextSize(13);
            districtPicker = (PickerScrollView) cityLayout.findViewById(R.id.wheel_three);
            districtPicker.setTextSize(13);

            TextView cancelBtn = (TextView) cityLayout.findViewById(R.id.tv_picker_cancel);
            TextView hometownSureBtn = (TextView) cityLayout.findViewById(R.id.tv_picker_sure);

            // setup list data
            if (!provinceList.isEmpty()) {
                provinceItems.clear();
                for (int i = 0; i < provinceList.size(); i++) {
                    provinceItems.add(new WheelItem(provinceList.get(i).name, Integer.toString(provinceList.get(i).id)));
                }
                provincePicker.setData(provinceItems);
            }

            if (!cityList.isEmpty()) {
                cityItems.clear();
                for (int i = 0; i < cityList.size(); i++) {
                    cityItems.add(new WheelItem(cityList.get(i).name, Integer.toString(cityList.get(i).id)));
                }
                cityPicker.setData(cityItems);
            }


            if (!districtList.isEmpty()) {
                districtItems.clear();
                for (int i = 0; i < districtList.size(); i++) {
                    districtItems.add(new WheelItem(districtList.get(i).name, Integer.toString(districtList.get(i).id)));
                }
                districtPicker.setData(districtItems);
            }

            bindPickerListeners();

            // select current city/ district/ district
            if (hasHometown()) {
                LogUtils.i("test", AccountManager.getLoginAccount().getHometownName().split("-")[0]);
                provincePicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[0]);
            } else {
                provincePicker.setSelected("广东省");
            }

            if (hasHometown()) {
                cityPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[1]);
            } else {
                cityPicker.setSelected("深圳市");
            }

            // The district wheel is filled again from districtList after the province and city
            // selections have been applied, before its own selection is made.
            districtItems.clear();
            for (int i = 0; i < districtList.size(); i++) {
                districtItems.add(new WheelItem(districtList.get(i).name, Integer.toString(districtList.get(i).id)));
            }
            districtPicker.setData(districtItems);

            if (hasHometown()) {
                districtPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[2]);

            }

            // 设置弹窗按钮
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cityPickerDialog && cityPickerDialog.isShowing()) {
                        cityPickerDialog.dismiss();
                    }
                }
            });
            hometownSureBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (null != cityPickerDialog && cityPickerDialog.isShowing()) {
                        String province = provincePicker.getSelectContent();
                        String city = cityPicker.getSelectContent();
                        String district = districtPicker.getSelectContent();

                        // Confirms only when all three wheels report non-empty text. Otherwise the
                        // dialog simply closes and any earlier confirmed selection stays as it
                        // was.
                        if (!TextUtils.isEmpty(province) && !TextUtils.isEmpty(city) && !TextUtils.isEmpty(district)
                                ) {
                            String updataCity = province + "-" + city + "-" + district;
                            selectedProvince = null;
                            selectedCity = null;
                            selectedDistrict = null;

                            // Each wheel's id string is mapped back to a position in its list.
                            // findIndexById returns 0 when no id matches, so an unmatched id
                            // selects the first entry of that list.
                            selectedProvince = provinceList.get(findIndexById(DistrictType.DT_PROVINCE, provincePicker.getSelectId()));
                            selectedCity = cityList.get(findIndexById(DistrictType.DT_CITY, cityPicker.getSelectId()));
                            selectedDistrict = districtList.get(findIndexById(DistrictType.DT_DISTRICT, districtPicker.getSelectId()));

                            oldVillageView.setText("前往" + selectedCity.name + "老乡圈");

                            updateCityView.setText(selectedProvince.name + selectedCity.name);

                        }
                        cityPickerDialog.dismiss();
                    }
                }
            });


            // Anchors the dialog at the bottom at full screen width, with the bottom animation
            // style. Back and outside touches both dismiss it.
            cityPickerDialog.setCancelable(true);
            cityPickerDialog.setCanceledOnTouchOutside(true);
            Window window = cityPickerDialog.getWindow();
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = ScreenUtils.getScreenWidth();
            window.setAttributes(wlp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style_bottom);
            cityPickerDialog.show();

        } else {
            cityPickerDialog.show();

        }

    }

    /**
     * Returns true only when an account exists and both its hometown code and name are non-empty.
     * Callers then split those strings on '-' and index parts 0 to 2.
     */
    private boolean hasHometown() {
        LoginAccount account = AccountManager.getLoginAccount();
        if (account == null || TextUtils.isEmpty(account.getHometownCode())
                || TextUtils.isEmpty(account.getHometownName())) {
            return false;
        } else {
            LogUtils.i("test", account.getHometownName());
            return true;
        }
    }

    /**
     * Selecting a province clears the city and district lists and wheels before requesting cities
     * for that province's id. The city reply then requests districts for whatever city the wheel
     * selects. Selecting a city does the same one level down. Clearing first means the lower
     * wheels show nothing from the old parent while the request is pending.
     */
    private void bindPickerListeners() {
        // 绑定联动列表
        provincePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {

            @Override
            public void onSelect(WheelItem pickers) {
                LogUtils.i("test", pickers.getId());
                cityList.clear();
                cityItems.clear();
                cityPicker.setData(cityItems);

                districtList.clear();
                districtItems.clear();
                districtPicker.setData(districtItems);

                // getId holds the decimal district id written when the item was built, so parseInt
                // turns it back into the parent id for the child request.
                requestDistricts(DistrictType.DT_CITY, Integer.parseInt(pickers.getId()), 0);
            }
        });

        // 绑定
        cityPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(WheelItem pickers) {
                districtList.clear();
                districtItems.clear();
                districtPicker.setData(districtItems);

                requestDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(pickers.getId()), 0);
            }
        });
    }

    //将省市区选项卡的ID和列表的ID对立起来
    private int findIndexById(DistrictType type, String id) {
        // Runs a linear search over the list for the given level; for example, with cityList ids
        // [10, 20] and id "20" it returns 1. It returns 0 when the list is empty, when nothing
        // matches or when the type is another level. parseInt throws on a non-numeric id.
        if (type == DistrictType.DT_PROVINCE) {
            if (!provinceList.isEmpty()) {
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).id == Integer.parseInt(id)) {
                        return i;
                    }
                }
            }
        } else if (type == DistrictType.DT_CITY) {
            if (!cityList.isEmpty()) {
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).id == Integer.parseInt(id)) {
                        return i;
                    }
                }
            }
        } else if (type == DistrictType.DT_DISTRICT) {
            if (!districtList.isEmpty()) {
                for (int i = 0; i < districtList.size(); i++) {
                    if (districtList.get(i).id == Integer.parseInt(id)) {
                        return i;
                    }
                }
            }
        }


        return 0;
    }

    /**
     * 分区列表
     */
    private LoginStateChecker.DataCallback buildDistrictCallback(final DistrictType districtType) {
        // Each callback is bound to one level when the request is made, and that level picks which
        // list the reply replaces and what the chain does next.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(final byte[] data) {
                // Use the main thread since it will update the UI
                ThreadUtils.getMainHandler().post(new Runnable() {
                    public void run() {
                        try {
                            // The outer Response is decoded first. Its body bytes are decoded
                            // again as UserGetDistrictListResp only when the head reports success.
                            Wire wire = new Wire();
                            Response resp = wire.parseFrom(data, Response.class);
                            //先判断登陆状态是否还有效
                            LoginStateChecker.isLoginStateValid(mContext, resp);

                            Response.ResponseHead responseHead = resp.head;

                            LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);

                            if (responseHead != null) {
                                if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                                    UserGetDistrictListResp responseBody = wire.parseFrom(resp.body.toByteArray(), UserGetDistrictListResp.class);

                                    if (responseBody != null) {
                                        List<District> districts = responseBody.dist;

                                        // A missing or empty list leaves the current lists
                                        // untouched, as does a reply for the country level.
                                        if (districts != null && districts.size() > 0 && districtType != DistrictType.DT_COUNTRY) {
                                            if (districtType == DistrictType.DT_PROVINCE) {
                                                provinceList.clear();
                                                provinceList.addAll(districts);
                                                // 更新provinceList里的内容
                                                provinceItems.clear();
                                                // Before the dialog exists the pickers are null, so
                                                // only the list is stored here. showCityPicker
                                                // builds the items from the list later.
                                                if (null != provincePicker) {

                                                    for (int i = 0; i < provinceList.size(); i++) {
                                                        provinceItems.add(new WheelItem(provinceList.get(i).name, Integer.toString(provinceList.get(i).id)));
                                                    }
                                                    provincePicker.setData(provinceItems);
                                                }
                                                // 默认显示家乡的地点
                                                if (initialLoad) {
                                                    // During the first chain, cities are requested under
                                                    // the stored hometown province code. Without a
                                                    // stored hometown, they are requested under the id
                                                    // found for the default province name; findIdByName
                                                    // yields 0 if that name is not in the list.
                                                    if (hasHometown()) {
                                                        requestDistrictsByParent(DistrictType.DT_CITY, Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[0]));
                                                    } else {
                                                        requestDistrictsByParent(DistrictType.DT_CITY, findIdByName(DistrictType.DT_PROVINCE, "广东省"));
                                                    }
                                                }
                                            } else if (districtType == DistrictType.DT_CITY) {
                                                cityList.clear();
                                                cityList.addAll(districts);

                                                // 更新cityLisit里的内容
                                                cityItems.clear();
                                                if (null != cityPicker) {
                                                    for (int i = 0; i < cityList.size(); i++) {
                                                        cityItems.add(new WheelItem(cityList.get(i).name, Integer.toString(cityList.get(i).id)));
                                                    }
                                                    cityPicker.setData(cityItems);
                                                }

                                                // During the first chain, districts come from the
                                                // stored hometown city code or the default city
                                                // name. Later, a new city list is followed by a
                                                // district request for whichever city the wheel now
                                                // selects, so the district wheel refills after a
                                                // province change.
                                                if (initialLoad) {
                                                    //默认显示家乡的数据
                                                    if (hasHometown()) {
                                                        requestDistrictsByParent(DistrictType.DT_DISTRICT, Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[1]));
                                                    } else {
                                                        requestDistrictsByParent(DistrictType.DT_DISTRICT, findIdByName(DistrictType.DT_CITY, "深圳市"));
                                                    }
                                                } else {
                                                    if (null != cityItems && cityItems.size() > 0) {
                                                        requestDistrictsByParent(DistrictType.DT_DISTRICT, Integer.parseInt(cityPicker.getSelectId()));
                                                    }
                                                }
                                            } else if (districtType == DistrictType.DT_DISTRICT) {
                                                districtList.clear();
                                                districtList.addAll(districts);
                                                districtItems.clear();
                                                if (null != districtPicker) {
                                                    for (int i = 0; i < districtList.size(); i++) {
                                                        districtItems.add(new WheelItem(districtList.get(i).name, Integer.toString(districtList.get(i).id)));
                                                    }
                                                    districtPicker.setData(districtItems);
                                                }

                                                // The district reply is the last link of the first
                                                // chain. It opens the dialog with all three lists
                                                // filled and clears initialLoad, so later taps only
                                                // show the dialog again.
                                                if (initialLoad) {
                                                    showCityPicker();
                                                    initialLoad = false;
                                                }
                                            }
                                        }

                                    }
                                } else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                                    // A missing district is only logged; the lists and wheels keep
                                    // what they had.
                                    LogUtils.w(TAG, "district not exist.");
                                } else {
                                    // Any other error code shows the server's message, or a
                                    // generic failure text when that message is empty, and then
                                    // starts MainActivity. This activity itself is not finished.
                                    String errorMsg = UserRequests.getErrorMessage(mContext, responseHead);
                                    if (TextUtils.isEmpty(errorMsg)) {
                                        ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
                                    } else {
                                        ToastUtils.showShortToast(errorMsg);
                                    }
                                    Intent intent = new Intent(mContext, MainActivity.class);
                                    mContext.startActivity(intent);
                                }
                            } else {
                                ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                            }

                        } catch (Exception ex) {
                            // Decoding failures and exceptions thrown while the lists and wheels
                            // are updated end in the same generic failure toast.
                            ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                            ex.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onError(String message) {
                // Transport errors only show the message. The lists and initialLoad stay as they
                // were, so if the first chain had not finished, the next tap starts it again.
                ToastUtils.showShortToast(message);
            }

        };
    }


    // 将位置名对应其id
    private int findIdByName(DistrictType type, String name) {
        // Returns the id of the first entry whose name equals the given text exactly. Only the
        // province and city levels are searched, and 0 is returned when nothing matches or the
        // list is empty.
        if (type == DistrictType.DT_PROVINCE) {
            if (!provinceList.isEmpty()) {
                for (int i = 0; i < provinceList.size(); i++) {
                    if (provinceList.get(i).name.equals(name)) {
                        return provinceList.get(i).id;
                    }
                }
            }
        } else if (type == DistrictType.DT_CITY) {
            if (!cityList.isEmpty()) {
                for (int i = 0; i < cityList.size(); i++) {
                    if (cityList.get(i).name.equals(name)) {
                        return cityList.get(i).id;
                    }
                }
            }
        }
        return 0;
    }

    public void onHometownCleared() {
    }

    // 提交家乡到服务器
    private void submitHometown() {
        // All three picks must be confirmed first, because both the request and the success
        // callback use their ids and names.
        if (null == selectedProvince || null == selectedCity || null == selectedDistrict) {
            ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_empty_message));
            return;
        }
        try {
            HomeTown hometown = new HomeTown(
                    selectedProvince.id,
                    selectedCity.id,
                    selectedDistrict.id,
                    selectedProvince.name,
                    selectedCity.name,
                    selectedDistrict.name
            );

            // Sends the hometown with unknown gender, empty strings and 0 for the other
            // setUserInfo arguments. Any exception while building or sending the request is only
            // printed.
            UserRequests.setUserInfo(mContext, buildSetHometownCallback(selectedProvince, selectedCity, selectedDistrict),
                    GENDER.GND_UNKNOW,
                    "",
                    "",
                    0,
                    hometown,
                    "");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The three District values are captured when the request is sent, so the cache update uses
     * those picks even if the selection changes before the reply arrives.
     */
    private LoginStateChecker.DataCallback buildSetHometownCallback(final District hometownProvince, final District hometownCity, final District hometownDistrict) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(final byte[] data) {
                boolean success;
                try {
                    Wire wire = new Wire();
                    Response resp = wire.parseFrom(data, Response.class);
                    // 先判断登陆状态是否还有效
                    LoginStateChecker.isLoginStateValid(mContext, resp);

                    Response.ResponseHead responseHead = resp.head;

                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseHead=" + responseHead);

                    if (responseHead != null) {
                        // Maps the head's return code to an ErrMsgUser constant. Only the success
                        // constant counts, and then only when an account and all three districts
                        // are present.
                        ErrMsgUser errMsgUser = Message.enumFromInt(ErrMsgUser.class, responseHead.ret);

                        switch (errMsgUser) {
                            case EM_USER_SUC:
                                // 设置家乡
                                final LoginAccount account = AccountManager.getLoginAccount();
                                if (account != null && hometownProvince != null && hometownCity != null && hometownDistrict != null) {
                                    // The body is decoded only for the log line below. The cache
                                    // is updated from the captured District values, with the
                                    // account's uin cast to int.
                                    UserSetUserInfoResp responseBody = wire.parseFrom(resp.body.toByteArray(), UserSetUserInfoResp.class);

                                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseBody = " + responseBody);

                                    // 更新缓存的家乡
                                    UserInfoCache.getInstance().updateHometown((int) account.getUin(),
                                            hometownProvince.id,
                                            hometownCity.id,
                                            hometownDistrict.id,
                                            hometownProvince.name,
                                            hometownCity.name,
                                            hometownDistrict.name);
                                    // 发送设置家乡成功消息
                                    android.os.Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
                                    PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
                                    success = true;
                                } else {
                                    success = false;
                                }
                                break;
                            default:
                                success = false;
                                break;
                        }
                    } else {
                        success = false;
                    }
                } catch (Exception ex) {
                    success = false;
                    ex.printStackTrace();
                }

                // Every failure path, including an exception while decoding, ends in the same
                // failure toast. Success shows a toast and finishes the activity.
                if (!success) {
                    ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_fail));
                } else {
                    ToastUtils.showShortToast(mContext.getString(R.string.set_hometown_sucess));
                    finish();
                }
            }

            @Override
            public void onError(String message) {
                ToastUtils.showShortToast(message);
            }

        };
    }
}
