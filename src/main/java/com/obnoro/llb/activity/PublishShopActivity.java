/*
 * Activity that lets a signed-in user list an item for sale: a name, a price, a category from a
 * grid, a description, an area picked on three linked wheels, and up to nine photos. Area lists
 * come from the server as protobuf messages, one level at a time, and each reply triggers the
 * request for the level below. Photos are decoded and scaled on a background thread into two
 * ordered maps keyed by local path. Publishing uploads the pending photos to OSS one at a time,
 * each success starting the next. UploadHandler brings SDK and worker results onto the main
 * thread, and once every photo is up, submitPost sends the JSON listing.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.Request;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.GsonBuilder;
import com.squareup.wire2.Wire;
import com.umeng.analytics.MobclickAgent;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.adapter.PictureGridAdapter;
import com.obnoro.llb.adapter.ShopTypeAdapter;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.NoScrollGridView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.http2.HttpClient2;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.model.BaseModel;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.KeyboardUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NetworkUtils;
import com.velraria.utils.BackgroundExecutor;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.ThreadUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/*
 * 发布商品
 *
 *  填写物品名称、价格、区域和描述，并选择、上传图片
 *
 */

public class PublishShopActivity extends BaseActivity {

    /**
     * Log tag, also used in the analytics log line written in onCreate.
     */
    private final String TAG = PublishShopActivity.class.getSimpleName();
    private static final int MSG_RESERVED         = 1;
    /**
     * UploadHandler dispatches on the codes below; a failure message carries the failed file's
     * byte size in arg1 and an optional error text in obj.
     */
    private static final int MSG_UPLOAD_FAILED    = 1024; // 图片上传失败
    private static final int MSG_UPLOAD_ALL_DONE  = 1025; // 所有图片上传完成
    private static final int MSG_PICTURE_DONE     = 1026; // 单个图片拍照或从本地相册读取完成
    private static final int MSG_UPLOAD_PROGRESS  = 1027; // 图片上传进度更新
    /**
     * Compared with the EditText's laid-out line count, so how many characters fit depends on the
     * view width; MAX_TEXT_LENGTH counts characters.
     */
    private static final int MAX_LINE_COUNT       = 3000; // 最大行数
    private static final int MAX_TEXT_LENGTH      = 5000; // 最大文本长度

    /**
     * Set in onCreate before anything else, because the district callbacks and toasts below read
     * it.
     */
    private Context mContext;
    private ImagePickerHelper  imagePicker; // 图片拾取助手类
    /**
     * Shared instance from getInstance; initData points its put and progress callbacks at this
     * activity's fields, so results land in this object's maps.
     */
    private PictureUploader imageUploader; // 图片上传助手类
    /**
     * Insertion order is both the grid order and the upload order; the value is the generated
     * remote name, which submitPost turns into image URLs and completedCallback matches by prefix.
     */
    private LinkedHashMap<String, String> selectedPathMap = new LinkedHashMap<>(); // Key:图片路径, Value:图片名称
    /**
     * Kept in the same key order as selectedPathMap, because replacing a grid slot rebuilds both
     * maps by position.
     */
    private LinkedHashMap<String, Bitmap> selectedBitmapMap = new LinkedHashMap<>();// Key:图片路径, Value:Bitmap
    /**
     * Holds local paths, not remote names; uploadNextImage skips these, so a retried publish
     * resumes with the first photo still pending.
     */
    private List<String> uploadedKeys = new ArrayList<>(); // 已经上传出OSS服务器的文件key
    private PictureGridAdapter pictureAdapter;
    private ShopTypeAdapter typeAdapter;
    /**
     * Handed to PictureGridAdapter; a message whose obj is a local path removes that photo through
     * removeImage.
     */
    private Handler deleteHandler;
    private ImageView backImg;
    private Button publishButton; // 发表按钮
    private EditText contentEdit; // 描述编辑框
    private EditText titleEdit; // 物品名称
    private EditText priceEdit;
    private TextView areaText;
    private NoScrollGridView typeGrid;
    private NoScrollGridView pictureGrid; // 图片选择区域
    private LoadingView loadingView;
    private Handler uploadHandler;

    /**
     * Sum of the selected files' sizes, recomputed on each publish attempt; it is the denominator
     * of the progress percentage.
     */
    long total = 0; // 上传的图片总大小

    /**
     * Zero-based grid position; the server receives it plus one as goodsType.
     */
    private int selectedTypeIndex = 0;
    private List<District> provinces = new ArrayList<>();
    private List<District> cities = new ArrayList<>();
    private List<District> districts = new ArrayList<>();
    /**
     * Wheel rows built from the District lists, with the district id stored as a decimal string so
     * the picker can hand it back.
     */
    private List<WheelItem> provinceItems = new ArrayList<>();
    private List<WheelItem> cityItems = new ArrayList<>();
    private List<WheelItem> districtItems = new ArrayList<>();
    private PickerScrollView provincePicker;
    private PickerScrollView cityPicker;
    private PickerScrollView districtPicker;
    /**
     * Built on the first showAreaPicker call and reused afterwards, so the wheels keep their last
     * position between openings.
     */
    private Dialog pickerDialog = null;
    /**
     * Filled only by the picker's confirm button; doPublish refuses to publish while any of the
     * three is null.
     */
    private District provinceDistrict;
    private District cityDistrict;
    private District districtDistrict;
    /**
     * True until the first load chain reaches district level and opens the picker; while it stays
     * true, every tap on the area field restarts that chain.
     */
    private boolean awaitingDefaultArea=true;
    /**
     * The no-argument Handler binds to the looper of the constructing thread, and activities are
     * constructed on the main thread, so removeImage runs there.
     */
    public PublishShopActivity() {
        super();
        deleteHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Messages without a String obj are ignored.
                if (null != msg.obj && msg.obj instanceof String) {
                    String path = (String) msg.obj;
                    removeImage(path);
                }
                super.handleMessage(msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publishshop);
        mContext = this;
        // initData must run first so the uploader callbacks and uploadHandler exist;
        // setupListeners needs the views that initView looks up.
        initData();
        initView();
        setupListeners();
        MobclickAgent.onEvent(mContext, "1000504");
        LogUtils.v("pao_stat",TAG+" report 1000504");
    }

    private void setupListeners() {
        // One watcher enforces both the character limit and the line limit and keeps the publish
        // button in step with the text.
        contentEdit.addTextChangedListener(new TextWatcher() {
            private CharSequence currentText;
            private int editStart;
            private int editEnd;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The same Editable that afterTextChanged receives, captured so the length check
                // can read it.
                currentText = s;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                editStart = contentEdit.getSelectionStart();
                editEnd = contentEdit.getSelectionEnd();
                LogUtils.d(TAG, "afterTextChanged --- editStart = " + editStart + " editEnd = " + editEnd);
                if (currentText.length() > MAX_TEXT_LENGTH){
                    ToastUtils.showToast(R.string.input_text_over_limit,Toast.LENGTH_SHORT);
                    // Collapsed cursor or selection starting at 0: with the cursor past the limit,
                    // e.g. 5200 after a paste, characters 5000 to 5200 are cut; with the cursor at
                    // 100, everything after 5000 is cut.
                    if (editStart == 0 || editStart == editEnd){
                        if (editEnd > MAX_TEXT_LENGTH){
                            s.delete(MAX_TEXT_LENGTH, editEnd);
                        } else if (editEnd > 0) {
                            s.delete(MAX_TEXT_LENGTH, currentText.length());
                        }
                    } else {
                        // With a selection that does not start at 0, the text from one character
                        // before the selection start through its end is removed.
                        s.delete(editStart - 1, editEnd);
                    }
                    int tempSelection = editStart;
                    // setText fires this watcher again, so trimming repeats until the text is
                    // within the limit; the cursor is then put back at the old start.
                    contentEdit.setText(s);
                    contentEdit.setSelection(tempSelection);
                } else {
                    // 统计内容输入框内容的行数, 超过行数限制时截断内容
                    int lines = contentEdit.getLineCount();
                    LogUtils.d(TAG, "afterTextChanged --- lines = " + lines);
                    if (lines > MAX_LINE_COUNT) {
                        ToastUtils.showToast(R.string.input_line_over_limit, Toast.LENGTH_SHORT);
                        String str = s.toString();
                        int cursorStart = contentEdit.getSelectionStart();
                        int cursorEnd = contentEdit.getSelectionEnd();
                        // Far over the limit, the text is cut in proportion to the excess lines:
                        // 9000 characters over 3010 lines gives 9000 - 9000*10/3010 = 9000 - 29 =
                        // 8971.
                        if (lines > MAX_LINE_COUNT + 2){
                            // 计算截取的长度
                            int endIndex = s.length() - s.length()*(lines -MAX_LINE_COUNT)/lines;
                            str = str.substring(0, endIndex);
                            LogUtils.d(TAG, "afterTextChanged --- endIndex = " + endIndex);
                        } else {
                            // Only one or two lines over: one character before a collapsed cursor
                            // is dropped, otherwise the last character; the setText re-entry
                            // repeats this until the line count fits.
                            if (cursorStart == cursorEnd && cursorStart < str.length() && cursorStart >= 1) {
                                str = str.substring(0, cursorStart - 1) + str.substring(cursorStart);
                            } else {
                                str = str.substring(0, s.length() - 1);
                            }
                        }
                        LogUtils.d(TAG, "afterTextChanged --- str = " + str);
                        contentEdit.setText(str);
                        contentEdit.setSelection(contentEdit.getText().length());
                    }

                    // This path looks only at the text, while refreshPublishButton also counts
                    // selected photos.
                    if (TextUtils.isEmpty(currentText)) {
                        publishButton.setEnabled(false);
                        publishButton.setBackgroundResource(R.drawable.btn_gray_raduis);
                    } else {
                        publishButton.setEnabled(true);
                        publishButton.setBackgroundResource(R.drawable.topic_radius_bg);
                    }
                }

            }
        });

        typeGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter draws the highlight, and the stored index is what submitPost sends.
                typeAdapter.setPosition(position);
                selectedTypeIndex=position;
            }
        });
        areaText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the first successful load the tap only starts the province request; the
                // reply chain opens the picker itself.
                if(awaitingDefaultArea){
                    loadProvinces();
                }else{
                    showAreaPicker();
                }

            }
        });
    }

    private void loadProvinces() {
        // Parent id 0 asks for the top level.
        loadDistricts(DistrictType.DT_PROVINCE, 0);
    }

    private void loadDistricts(DistrictType distType, int provinceId) {
        // A new callback per request remembers which level it asked for, so the reply is stored in
        // the matching list and wheel.
        UserRequests.getDistrictList(mContext , createDistrictCallback(distType), distType, provinceId);
    }

    private LoginStateChecker.DataCallback createDistrictCallback(final DistrictType districtType) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String msg) {
                ToastUtils.showShortToast(msg);
            }

            @Override
            public void onDataReceived(final byte[] data) {
                // The reply is parsed on the main thread because it rewrites the shared lists, the
                // wheels and the dialog.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {

                            Wire wire = new Wire();
                            // The outer Response carries a status head and a body that holds the
                            // serialized UserGetDistrictListResp.
                            Response response = wire.parseFrom(data, Response.class);
                            LoginStateChecker.isLoginStateValid(mContext, response);
                            Response.ResponseHead responseHead = response.head;

                            LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead=" + responseHead);
                            if (responseHead!= null) {
                                if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {

                                    UserGetDistrictListResp distrsResp = wire.parseFrom(
                                            response.body.toByteArray(), UserGetDistrictListResp.class);
                                    if(distrsResp != null) {
                                        List<District> distrs = distrsResp.dist;
                                        // An empty list or a country-level reply changes nothing,
                                        // so the previous lists and wheels stay as they were.
                                        if (distrs != null && distrs.size() > 0 && districtType != DistrictType.DT_COUNTRY) {
                                            if (districtType == DistrictType.DT_PROVINCE) {
                                                provinces.clear();
                                                provinces.addAll(distrs);
                                                provinceItems.clear();
                                                // Before the dialog exists the wheels are null; only
                                                // the lists are kept, and showAreaPicker builds rows
                                                // from them when it creates the dialog.
                                                if (provincePicker != null) {
                                                    for (int i = 0; i < provinces.size(); i++) {
                                                        provinceItems.add(new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id)));
                                                    }
                                                    provincePicker.setData(provinceItems);
                                                }
                                                // Default chain: provinces, look up the fixed
                                                // default province name, request its cities, look up
                                                // the fixed default city, request its districts,
                                                // then open the picker; a name not in the list gives
                                                // id 0.
                                                if(awaitingDefaultArea) {
                                                    int provinceId=findDistrictId(DistrictType.DT_PROVINCE,"广东省");
                                                    loadDistricts(DistrictType.DT_CITY, provinceId);
                                                }
                                            } else if (districtType == DistrictType.DT_CITY) {
                                                cities.clear();
                                                cities.addAll(distrs);
                                                cityItems.clear();
                                                if (cityPicker != null) {
                                                    for (int i = 0; i < cities.size(); i++) {
                                                        cityItems.add(new WheelItem(cities.get(i).name, Integer.toString(cities.get(i).id)));
                                                    }
                                                    cityPicker.setData(cityItems);
                                                }
                                                if(awaitingDefaultArea){
                                                    int cityId=findDistrictId(DistrictType.DT_CITY,"深圳市");
                                                    loadDistricts(DistrictType.DT_DISTRICT,cityId);
                                                }else {
                                                    // After the user picks a province, the new city list
                                                    // is loaded and districts are requested for whatever
                                                    // city the city wheel now reports as selected.
                                                    if(cityItems!=null&&cityItems.size()>0){
                                                        loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(cityPicker.getSelectId()));
                                                    }
                                                }
                                            } else if(districtType ==DistrictType.DT_DISTRICT){
                                                districts.clear();
                                                districts.addAll(distrs);
                                                districtItems.clear();
                                                if (districtPicker != null) {
                                                    for (int i = 0; i < districts.size(); i++) {
                                                        districtItems.add(new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id)));
                                                    }
                                                    districtPicker.setData(districtItems);
                                                }
                                                // The flag is cleared only here, so if any earlier
                                                // step fails the next tap starts again from
                                                // provinces.
                                                if (awaitingDefaultArea){
                                                    showAreaPicker();
                                                    awaitingDefaultArea = false;
                                                }
                                            }

                                        }
                                    }

                                }else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                                    // This status is only logged; the user sees no message.
                                    LogUtils.w(TAG, "district not exist.");
                                } else {
                                    // Any other status shows the server's text when UserRequests
                                    // finds one, otherwise a generic failure string.
                                    String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
                                    if (TextUtils.isEmpty(errorMessage))
                                        ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
                                    else
                                        ToastUtils.showShortToast(errorMessage);
                                }
                            } else {
                                ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                            }
                        } catch (Exception e) {
                            // Any parse or processing error ends in the same generic toast as a
                            // missing head.
                            ToastUtils.showShortToast(mContext.getResources().getString(R.string.search_step1_result_fail));
                            e.printStackTrace();
                        }
                    }
                });
            }
            // Linear search by exact name; returns 0 for an empty list, a name not found, or any
            // level other than province or city.
            private int findDistrictId(DistrictType districtType, String districtName) {
                if(districtType==DistrictType.DT_PROVINCE){
                    if(provinces.isEmpty()){
                        return 0;
                    }else{
                        for(int j=0;j<provinces.size();j++){
                            if(provinces.get(j).name.equals(districtName)){
                                return provinces.get(j).id;
                            }
                        }
                    }
                }else if(districtType==DistrictType.DT_CITY){
                    if(cities.isEmpty()){
                        return 0;
                    }else{
                        for(int k=0;k<cities.size();k++){
                            if(cities.get(k).name.equals(districtName)){
                                return cities.get(k).id;
                            }
                        }
                    }
                }
                return 0;
            }
        };
    }

    private void showAreaPicker() {
        // First call builds the dialog, wires its wheels to the cached lists, binds listeners and
        // preselects the fixed default names; later calls only show it again.
        if (pickerDialog == null) {
            pickerDialog = new Dialog(this, R.style.popWindowStyle);
            View pickerView = getLayoutInflater().inflate(R.layout.layout_date_or_time_picker, null);
            pickerDialog.setContentView(pickerView);
            provincePicker = (PickerScrollView) pickerView.findViewById(R.id.wheel_one);
            // All three wheels use the same text size.
            provincePicker.setTextSize(10);
            cityPicker = (PickerScrollView) pickerView.findViewById(R.id.wheel_two);
            cityPicker.setTextSize(10);
            districtPicker = (PickerScrollView) pickerView.findViewById(R.id.wheel_three);
            districtPicker.setTextSize(10);
            TextView cancelTV = (TextView) pickerView.findViewById(R.id.tv_picker_cancel);
            TextView confirmTV = (TextView) pickerView.findViewById(R.id.tv_picker_sure);
            // Each wheel is filled only if its list is already loaded; when the default chain
            // opens the picker, all three are.
            if (!provinces.isEmpty()) {
                provinceItems.clear();
                for (int i = 0; i < provinces.size(); i++) {
                    provinceItems.add(new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id)));
                }
                provincePicker.setData(provinceItems);
            }
            if (!cities.isEmpty()) {
                cityItems.clear();
                for (int i = 0; i < cities.size(); i++) {
                    cityItems.add(new WheelItem(cities.get(i).name, Integer.toString((cities.get(i).id))));
                }
                cityPicker.setData(cityItems);
            }
            if (!districts.isEmpty()) {
                districtItems.clear();
                for (int i = 0; i < districts.size(); i++) {
                    districtItems.add(new WheelItem(districts.get(i).name, Integer.toString((districts.get(i).id))));
                }
                districtPicker.setData(districtItems);
            }
            // Listeners are attached before the default names are selected on the wheels.
            bindPickerListeners();
            provincePicker.setSelected("广东省");
            cityPicker.setSelected("深圳市");
            // The district rows are rebuilt from the current districts list and set again before
            // the default district name is selected.
            districtItems.clear();
            for (int i = 0; i < districts.size(); i++) {
                districtItems.add(new WheelItem(districts.get(i).name, Integer.toString((districts.get(i).id))));
            }

            districtPicker.setData(districtItems);
            districtPicker.setSelected("南山区");

            cancelTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerDialog != null && pickerDialog.isShowing()) {
                        pickerDialog.dismiss();
                    }
                }
            });

            // 确定按钮
            confirmTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (pickerDialog != null && pickerDialog.isShowing()) {
                        String provinceStr = provincePicker.getSelectContent();
                        String cityStr = cityPicker.getSelectContent();
                        String areaStr = districtPicker.getSelectContent();
                        // All three wheels must show a value; otherwise the dialog closes and the
                        // previous area and District choices stay.
                        if (!TextUtils.isEmpty(provinceStr) && !TextUtils.isEmpty(cityStr) && !TextUtils.isEmpty(areaStr)) {
                            // Names are joined with no separator, e.g. "A" + "B" + "C" gives
                            // "ABC"; that string is shown and later sent as goodsAddress.
                            String area = new StringBuilder().append(provinceStr).append(cityStr).append(areaStr).toString();
                            areaText.setText(area);
                            provinceDistrict = null;
                            cityDistrict = null;
                            districtDistrict = null;
                            // Each wheel's selected id string is mapped back to its index in the
                            // matching list, so the stored objects carry the numeric ids
                            // submitPost sends.
                            provinceDistrict = provinces.get(findDistrictIndex(DistrictType.DT_PROVINCE,provincePicker.getSelectId()));
                            cityDistrict= cities.get(findDistrictIndex(DistrictType.DT_CITY,cityPicker.getSelectId()));
                            districtDistrict= districts.get(findDistrictIndex(DistrictType.DT_DISTRICT,districtPicker.getSelectId()));
                        }
                        pickerDialog.dismiss();
                    }
                }
            });

            pickerDialog.setCancelable(true);
            pickerDialog.setCanceledOnTouchOutside(true);
            // The dialog spans the full screen width, sits at the bottom and uses the bottom-sheet
            // animation style.
            Window dialogWindow = pickerDialog.getWindow();
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = ScreenUtils.getScreenWidth();
            dialogWindow.setAttributes(params);
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setWindowAnimations(R.style.dialog_style_bottom);
            pickerDialog.show();
        } else {
            pickerDialog.show();
        }
    }

    private void bindPickerListeners() {
        // A new province empties the city and district wheels at once, then asks for its cities;
        // the city reply in turn requests districts for the selected city.
        provincePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(WheelItem wheelItem) {
                LogUtils.i("test",wheelItem.getId());
                cities.clear();
                cityItems.clear();
                cityPicker.setData(cityItems);
                districts.clear();
                districtItems.clear();
                districtPicker.setData(districtItems);
                loadDistricts(DistrictType.DT_CITY,Integer.parseInt(wheelItem.getId()));
            }
        });

        cityPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            // A new city empties only the district wheel and requests that city's districts.
            @Override
            public void onSelect(WheelItem wheelItem) {
                districts.clear();
                districtItems.clear();
                districtPicker.setData(districtItems);
                loadDistricts(DistrictType.DT_DISTRICT,Integer.parseInt(wheelItem.getId()));
            }
        });
    }
    /**
     * Parses the wheel's id string and returns the index of the District with that id, or -1 for
     * an empty list or no match; a non-numeric id makes Integer.parseInt throw
     * NumberFormatException.
     */
    private int findDistrictIndex(DistrictType districtType, String districtID){

        if(districtType==DistrictType.DT_PROVINCE){
            if(provinces.isEmpty()){
                return -1;
            }else{
                for(int j=0;j<provinces.size();j++){
                    if(provinces.get(j).id==(Integer.parseInt(districtID))){
                        return j;
                    }
                }
            }
        }else if(districtType==DistrictType.DT_CITY){
            if(cities.isEmpty()){
                return -1;
            }else{
                for(int k=0;k<cities.size();k++){
                    if(cities.get(k).id==(Integer.parseInt(districtID))){
                        return k;
                    }
                }
            }
        }else if(districtType==DistrictType.DT_DISTRICT) {
            if (districts.isEmpty()) {
                return -1;
            } else {
                for (int l = 0; l < districts.size(); l++) {
                    if (districts.get(l).id == (Integer.parseInt(districtID))) {
                        return l;
                    }
                }
            }
        }
        return -1;
    }
    /**
     * super is not called, so no view hierarchy state is written to the bundle and a recreated
     * screen starts with an empty form.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存页面状态
    }

    private void initData() {
        // Created once on the main thread; the uploader's callbacks and the background decode
        // thread post into it.
        if (null == uploadHandler) {
            uploadHandler = new UploadHandler();
        }

        // 初始化图片助手类
        imagePicker = new ImagePickerHelper(this, ImagePickerHelper.PictureType.OnlyImage);
        imageUploader = PictureUploader.getInstance();
        // The uploader is a shared instance, so these assignments replace whatever callbacks it
        // held before.
        imageUploader.setPutCallback(completedCallback);
        imageUploader.setProgressCallback(progressCallback);
    }

    private void initView() {
        backImg = (ImageView) findViewById(R.id.backImg);
        publishButton = (Button) findViewById(R.id.btn_publish);
        backImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        contentEdit = (EditText) findViewById(R.id.posts_content);
        loadingView = (LoadingView) findViewById(R.id.loading);
        loadingView.setLoadingInfoVisibile(true);
        pictureGrid = (NoScrollGridView) findViewById(R.id.gv_added_picture);
        // The grid gets deleteHandler so its delete icon can call back into removeImage with a
        // local path.
        pictureAdapter = new PictureGridAdapter(mContext, ImagePickerHelper.PictureType.OnlyImage, deleteHandler);
        pictureGrid.setAdapter(pictureAdapter);
        titleEdit = (EditText) findViewById(R.id.et_title);
        // The input filter allows up to 64 characters, while doPublish accepts only 1 to 32 after
        // trimming.
        titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(64)});
        priceEdit = (EditText) findViewById(R.id.et_price);
        areaText = (TextView) findViewById(R.id.et_area);
        typeGrid = (NoScrollGridView) findViewById(R.id.gv_shoptype);
        typeAdapter = new ShopTypeAdapter(this);
        typeGrid.setAdapter(typeAdapter);
        // Category labels come from a string array resource; their order defines the index sent as
        // goodsType minus one.
        String[] Stringtypes=getResources().getStringArray(R.array.publishshop);
        List<String> types=new ArrayList<>();
        if(Stringtypes!=null&&Stringtypes.length>0){
            for(int i=0;i<Stringtypes.length;i++){
                types.add(Stringtypes[i]);
            }
        }
        // The highlight position is set before the items, so index 0 is highlighted when the list
        // first appears.
        typeAdapter.setPosition(selectedTypeIndex);
        typeAdapter.replaceItems(true, types);

        // With no text and no photos this leaves the button disabled, which onBackPressed reads as
        // an untouched form.
        refreshPublishButton();
    }

    /**
     * Drops one photo from the uploaded list, both maps and the local picture files; the button is
     * disabled only when both the text and the selection end up empty.
     */
    public void removeImage(String imagePath) {
        LogUtils.d(TAG, "--- clickOnImageDeleteIcon ---");
        if (!TextUtils.isEmpty(imagePath)) {
            if (selectedBitmapMap.containsKey(imagePath)) {
                imageUploader.deletePictureFile(imagePath);
                uploadedKeys.remove(imagePath);
                selectedPathMap.remove(imagePath);
                Bitmap bitmap = selectedBitmapMap.remove(imagePath);
                if (null != bitmap && bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
            if (TextUtils.isEmpty(contentEdit.getText().toString())
                    && selectedPathMap.isEmpty()) {
                publishButton.setEnabled(false);
                publishButton.setBackgroundResource(R.drawable.btn_gray_raduis);
            }
        }
    }

    @Override
    public void onBackPressed() {
        LogUtils.d(TAG, "--- onBackPressed ---");
        // 判断内容和图片是否已经输入了任何内容，若否则退出，是则弹出确认对话框
        if (!publishButton.isEnabled() && loadingView.getVisibility() != View.VISIBLE) {
            super.onBackPressed();
        } else {
            DialogUtils.showConfirmDialog(createExitDialogOptions());
        }
    }

    /**
     * Only the negative button finishes the activity; the positive button and cancelling keep the
     * user on the form.
     */
    private DialogUtils.ConfirmDialogInfo createExitDialogOptions() {
        DialogUtils.ConfirmDialogInfo confirmDialogInfo = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                finish();
            }

            @Override
            public void onPositiveClick() {
            }

            @Override
            public void onCancel() {
            }
        };

        confirmDialogInfo.singleButton = false;
        confirmDialogInfo.message = getResources().getString(R.string.give_up_posts_edit_confirm);
        return confirmDialogInfo;
    }

    /**
     * Public with a single View parameter, the signature an android:onClick handler needs; it only
     * delegates to doPublish.
     */
    public void clickOnButtonPublish(View view) {
        doPublish();
    }

    /**
     * Checks run in order: network, title length, price, area, description, banned words; the
     * first failure shows a toast and stops. The same method also serves as the one automatic
     * retry from onUploadResult.
     */
    public void doPublish() {
        KeyboardUtils.hideSoftInput(mContext, contentEdit);
        LogUtils.i("test","网络状态"+NetworkUtils.isNetworkConnecting());
        if (NetworkUtils.isNetworkConnecting()) {
            // The trimmed title must be 1 to 32 characters.
            if (titleEdit.getText().toString().trim().length()>0&&titleEdit.getText().toString().trim().length()<=32){
                String price=priceEdit.getText().toString().trim();
                // The price must be a decimal number, and exactly the strings "0", "0.0" and
                // "0.00" are rejected.
                if(!TextUtils.isEmpty(price)&& StringUtils.isDecimalNumber(price)&&!price.equals("0")&&!price.equals("0.0")&&!price.equals("0.00")){
                    // The area must have been confirmed in the picker, which is what sets all
                    // three District fields.
                    if(!TextUtils.isEmpty(areaText.getText().toString())&&cityDistrict!=null&&districtDistrict!=null&&provinceDistrict!=null){

                        if (contentEdit.getText().toString().length() < 1) {
                            ToastUtils.showShortToast(R.string.publish_shop_empty);
                            return;
                        } else if (StringUtils.containsBannedWord(contentEdit.getText().toString())){
                            ToastUtils.showShortToast(R.string.input_content_is_dirty);
                            return;
                        }
                        // Without photos the listing is sent at once; submitPost hides the loading
                        // view before its request starts, and the lines after it disable the
                        // button and show loading until the HTTP callback.
                        if (selectedPathMap == null || selectedPathMap.isEmpty()) {
                            this.submitPost();
                            publishButton.setEnabled(false);
                            publishButton.setBackgroundResource(R.drawable.btn_gray_raduis);
                            showLoading();
                        } else {
                            // A copy of the selection is used only to work out which photos still
                            // need uploading.
                            Map<String, String> tempMap = new HashMap<>();
                            tempMap.putAll(selectedPathMap);
                            // 计算总的图片大小
                            total = 0;
                            for (Map.Entry<String, String> entry : selectedPathMap.entrySet()) {
                                total = total + FileUtils.getFileSize(entry.getKey());
                            }
                            // 禁用发表按钮以及显示加载进度
                            publishButton.setEnabled(false);
                            publishButton.setBackgroundResource(R.drawable.btn_gray_raduis);
                            showLoading();
                            // On a retry, photos that already reached OSS are left out of the
                            // pending set.
                            if (!uploadedKeys.isEmpty()) {
                                for (String uploadedKey : uploadedKeys) {
                                    tempMap.remove(uploadedKey);
                                }
                            }

                            if (!tempMap.isEmpty()) {
                                // Only the first pending upload is started here; completedCallback
                                // starts each following one. If the start fails, the button is
                                // re-enabled and loading hidden.
                                if (!uploadNextImage()) {
                                    ToastUtils.showShortToast(R.string.upload_picture_fail);
                                    LogUtils.log("图片上传启动失败");
                                    publishButton.setEnabled(true);
                                    publishButton.setBackgroundResource(R.drawable.topic_radius_bg);
                                    hideLoading();
                                } else {
                                    tempMap.clear();
                                }
                            } else {
                                // Everything is already uploaded, as after a retry that failed
                                // only at submission, so the listing is sent directly.
                                submitPost();
                            }
                        }
                    } else {
                        ToastUtils.showShortToast("请选择区域");
                        return ;
                    }
                }else{
                    ToastUtils.showShortToast("请输入正确的物品价格");
                    return ;
                }
            }else{
                ToastUtils.showShortToast("物品名称字数限制在1-32个字");
                return ;
            }

        } else {
            ToastUtils.showShortToast(R.string.network_disconnected);
        }
    }

    /***
     * 刷新预览界面
     */
    private void refreshPreview() {
        LogUtils.d(TAG, "--- showBackgroundPreview ---");
        refreshPublishButton();
    }

    /**
     * Enabled while there is text or at least one photo; also hands the current bitmap map to the
     * grid and redraws it.
     */
    private void refreshPublishButton() {
        publishButton.setEnabled(!TextUtils.isEmpty(contentEdit.getText().toString()) || !selectedPathMap.isEmpty());
        if (TextUtils.isEmpty(contentEdit.getText().toString()) && selectedPathMap.isEmpty()) {
            publishButton.setBackgroundResource(R.drawable.btn_gray_raduis);
        } else {
            publishButton.setBackgroundResource(R.drawable.topic_radius_bg);
        }
        pictureAdapter.updateBitmaps(selectedBitmapMap);
        pictureAdapter.notifyDataSetChanged();
    }

    /***
     * 上传下一张图片
     */
    private boolean uploadNextImage() {
        // Picks the first path in insertion order that is not in uploadedKeys and returns whether
        // the uploader started it; e.g. paths A, B, C with A uploaded start B. Returns false when
        // nothing is pending or the start throws.
        if (selectedPathMap != null && !selectedPathMap.isEmpty()) {
            for (Map.Entry<String, String> entry : selectedPathMap.entrySet()) {
                if (uploadedKeys.contains(entry.getKey())) {
                    continue;
                }
                try {
                    return imageUploader.uploadPictureToOss(entry.getKey(),
                            entry.getValue(),
                            null,
                            PictureUploader.PictureType.JPG);
                } catch (Exception e) {
                    e.printStackTrace();
                    return false;
                }
            }
        }

        return false;
    }

    /***
     * 提交商品信息
     */
    private void submitPost() {
        String content = contentEdit.getText().toString();

        try {
            // Emoji are turned into codes first, then remaining four-byte characters are stripped;
            // if either step throws, the content from the last successful step is sent.
            content = EmojiManager.getInstance().emojiToCode(content);
            content =StringUtils.stripFourByteChars(content);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        String imageUrls="";
        // Remote names in grid order become a comma-separated URL list on a fixed base, e.g. names
        // n1 and n2 give base+n1 + "," + base+n2; with no photos it stays empty.
        if (selectedPathMap != null && !selectedPathMap.isEmpty()) {
            Set<Map.Entry<String, String>> set = selectedPathMap.entrySet();
            if (set != null) {
                Iterator iterator = set.iterator();
                while (iterator.hasNext()){
                    Map.Entry<String, String> entry = (Map.Entry<String, String>) iterator.next();
                    String imageurl = "http://image.shop.example/" + entry.getValue();
                    imageUrls = imageUrls + (TextUtils.isEmpty(imageUrls)?"":",")+imageurl;
                }
            }
        }
        hideLoading();
        Map<String,Object> params=new HashMap<>();
        params.put("goodsName",titleEdit.getText().toString().trim());
        // The server's category numbers start at 1, hence the added one.
        params.put("goodsType",selectedTypeIndex+1);
        params.put("goodsPrice",priceEdit.getText().toString().trim());
        params.put("goodsDesc",content);
        long uid = 0;
        String username = "";
        // With no logged-in account, user id 0 and an empty name are sent.
        if(AccountManager.getLoginAccount() != null) {
            uid = AccountManager.getLoginAccount().getUin();
            username = AccountManager.getLoginAccount().getName();
        }
        params.put("userId",uid);
        params.put("userName",username);
        // These dereferences depend on doPublish having checked that all three District fields are
        // set.
        params.put("province",provinceDistrict.id);
        params.put("city",cityDistrict.id);
        params.put("region",districtDistrict.id);
        params.put("goodsAddress",areaText.getText().toString().trim());
        params.put("imagelist",imageUrls);
        // HTML escaping is off so characters such as < and = reach the server unescaped in the
        // JSON.
        HttpClient2.postJsonAsync("http://conn.shop.example:8014//market/insert.do", new GsonBuilder().disableHtmlEscaping().create().toJson(params), new HttpClient2.HttpCallback() {
            @Override
            public void onError(Request request, IOException e) {
                // On a network error the button is re-enabled and loading hidden with no message
                // to the user.
                publishButton.setEnabled(true);
                publishButton.setBackgroundResource(R.drawable.topic_radius_bg);
                hideLoading();
            }

            @Override
            public void onSuccess(String rb) {
                publishButton.setEnabled(true);
                publishButton.setBackgroundResource(R.drawable.topic_radius_bg);
                hideLoading();
                try {
                    if(!TextUtils.isEmpty(rb)) {
                        BaseModel response = new GsonBuilder().disableHtmlEscaping().create().fromJson(rb, BaseModel.class);
                        if(response != null) {
                            // Code "0" means success: a timed success dialog is shown and message
                            // 1139, carrying the category number in arg1, goes to the
                            // application's main handler; the activity stays open.
                            if (response.getCode().equals("0")) {
                                SpannableString spanString = new SpannableString(getString(R.string.publish_shop_success));
                                ToastUtils.showDialog(PublishShopActivity.this, 1500, false,
                                        null, 0, 0, spanString, 18, R.color.btn_green_pressed_bg_color,
                                        R.drawable.dialog_common_bg, true,0.639F,0.3208F);
                                Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
                                message.what = 1139;
                                message.arg1=selectedTypeIndex+1;
                                PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
                            } else {
                                // Other codes show the server's message when there is one,
                                // otherwise a generic error string.
                                if(!TextUtils.isEmpty(response.getMessage())) {
                                    ToastUtils.showShortToast(response.getMessage());
                                } else {
                                    ToastUtils.showShortToast(getResources().getString(R.string.data_wfq_error));
                                }
                            }
                        } else {
                            ToastUtils.showShortToast(getResources().getString(R.string.data_jx_error));
                        }
                    } else {
                        ToastUtils.showShortToast(getResources().getString(R.string.data_wfq_error));
                    }
                } catch (Exception e) {
                    ToastUtils.showShortToast(getResources().getString(R.string.data_jx_error));
                }
            }

        });
    }


    /**
     * Resets the selection, the bitmaps and the upload record together; files on disk are left
     * alone.
     */
    private void clearSelection() {
        selectedBitmapMap.clear();
        selectedPathMap.clear();
        uploadedKeys.clear();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode);
        LogUtils.d(TAG, "onActivityResult: resultCode = " + resultCode);
        LogUtils.d(TAG, "onActivityResult: data = " + data);
        // Runs for every result, cancelled ones included; loading stays shown and the button
        // disabled until the background work posts back.
        showLoading();
        publishButton.setEnabled(false);
        publishButton.setBackgroundColor(getResources().getColor(R.color.btn_gray));
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // The picker returns the chosen paths as one string separated by semicolons; an
                // empty string means nothing usable came back.
                String selectedPicturePathParams = imagePicker.onActivityResultPath(requestCode, resultCode, data);
                LogUtils.d(TAG, "onActivityResult: selectedPicturePathParams = " + selectedPicturePathParams);
                if (TextUtils.isEmpty(selectedPicturePathParams)) {
                    ThreadUtils.getMainHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            hideLoading();
                        }
                    });
                    LogUtils.e(TAG, "onActivityResult: selectedPicturePathParams is null!");
                    // Even with nothing picked, MSG_PICTURE_DONE makes the main thread recompute
                    // the button state from the unchanged selection.
                    if (uploadHandler != null) {
                        Message message = new Message();
                        message.what = MSG_PICTURE_DONE;
                        uploadHandler.sendMessage(message);
                    }
                } else {
                    LogUtils.d(TAG, "onActivityResult: Thread start decode Bitmap");

                    long timetemp = System.currentTimeMillis();
                    // String.split never returns null; an input of only separators, such as ";",
                    // yields a zero-length array.
                    String[] selectedPathArray = selectedPicturePathParams.split(";");
                    if (null == selectedPathArray || 0 == selectedPathArray.length) {
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        LogUtils.e(TAG, "onActivityResult: selectedPathArray is null!");
                        if (uploadHandler != null) {
                            Message message = new Message();
                            message.what = MSG_PICTURE_DONE;
                            uploadHandler.sendMessage(message);
                        }
                    } else {
                        // 替换指定位置或单张拍照时保留已选图片，否则以本次选择为准
                        boolean isClearable = true;
                        if (pictureAdapter.selectedIndex >= 0) {
                            isClearable = false;
                        } else if (1 == selectedPathArray.length) {
                            String cacheKey = BitmapUtils.getCacheKeyByPath(selectedPathArray[0]);
                            if (!TextUtils.isEmpty(cacheKey)
                                    && cacheKey.contains(ImagePickerHelper.TEMP_PHOTO_DIR)) {
                                isClearable = false;
                            }
                        }
                        if (isClearable) {
                            clearSelection();
                        }
                        for (String cachePath : selectedPathArray) {
                            // When appending, at most nine photos are kept; the rest of the batch
                            // is dropped with a toast. In replace mode the count does not change,
                            // so no cap applies.
                            if (pictureAdapter.selectedIndex < 0) {
                                if (selectedPathMap.size() >= 9) {
                                    ThreadUtils.getMainHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            hideLoading();
                                            ToastUtils.showShortToast(mContext.getString(R.string.album_photo_over_max_msg, 9));
                                        }
                                    });
                                    break;
                                }
                            }
                            Bitmap currentBitmap = imagePicker.decodeBitmapFromPath(cachePath);
                            // A photo that cannot be decoded stops the batch; photos already added
                            // stay selected.
                            if (null == currentBitmap) {
                                ThreadUtils.getMainHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideLoading();
                                    }
                                });
                                LogUtils.e(TAG, "onActivityResult: currentBitmap is null!");
                                break;
                            }
                            LogUtils.d(TAG, "onActivityResult: Thread time2 = "
                                    + (System.currentTimeMillis() - timetemp));
                            timetemp = System.currentTimeMillis();

                            int widthPixels = ScreenUtils.getScreenWidth();
                            int heightPixels = ScreenUtils.getScreenHeight();
                            // Photos are scaled so their longest side fits the screen's shortest
                            // side: on a 1080x1920 screen a 4000x3000 photo gets ratio 0.27 and
                            // becomes 1080x810.
                            int minScreenSize = Math.min(widthPixels, heightPixels);
                            int maxBitmapSize = Math.max(currentBitmap.getWidth(), currentBitmap.getHeight());

                            if (maxBitmapSize > minScreenSize) {
                                float radio = (float) minScreenSize / (float) maxBitmapSize;
                                Matrix matrix = new Matrix();
                                matrix.postScale(radio, radio);
                                LogUtils.d(TAG, "onActivityResult: maxBitmapSize = " + maxBitmapSize
                                        + " radio = " + radio);
                                try {
                                    Bitmap resizedBitmap = Bitmap.createBitmap(currentBitmap, 0, 0,
                                            currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                                    currentBitmap = resizedBitmap;
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                    LogUtils.e(TAG,
                                            "onActivityResult: createBitmap exception:" + e.getMessage());
                                }
                            }

                            if (null != currentBitmap && !currentBitmap.isRecycled()) {
                                // 判断是否为替换指定位置的图片
                                if (pictureAdapter.selectedIndex >= 0) {
                                    LinkedHashMap<String, String> tempMap = new LinkedHashMap<>();
                                    LinkedHashMap<String, Bitmap> bitmapMap = new LinkedHashMap<>();
                                    tempMap.putAll(selectedPathMap);
                                    bitmapMap.putAll(selectedBitmapMap);
                                    Iterator<Map.Entry<String, String>> iitor1 = tempMap.entrySet().iterator();
                                    Iterator<Map.Entry<String, Bitmap>> iitor2 = bitmapMap.entrySet().iterator();
                                    // 替换位置图片
                                    int i = 0;
                                    selectedPathMap.clear();
                                    selectedBitmapMap.clear();
                                    while (iitor1.hasNext()) {
                                        Map.Entry<String, String> entry2 = iitor1.next();
                                        if (pictureAdapter.selectedIndex == i) {
                                            selectedPathMap.put(cachePath, imageUploader.generatePictureName(
                                                    PictureUploader.PictureType.JPG));
                                        } else {
                                            selectedPathMap.put(entry2.getKey(), entry2.getValue());
                                        }
                                        i++;
                                    }
                                    i = 0;
                                    while (iitor2.hasNext()) {
                                        Map.Entry<String, Bitmap> entry2 = iitor2.next();
                                        if (pictureAdapter.selectedIndex == i) {
                                            selectedBitmapMap.put(cachePath, currentBitmap);
                                        } else {
                                            selectedBitmapMap.put(entry2.getKey(), entry2.getValue());
                                        }
                                        i++;
                                    }
                                } else {
                                    // 新增图片
                                    selectedPathMap.put(cachePath, imageUploader.generatePictureName(
                                            PictureUploader.PictureType.JPG));
                                    selectedBitmapMap.put(cachePath, currentBitmap);
                                }

                                LogUtils.d(TAG, "onActivityResult: Thread time3 = "
                                        + (System.currentTimeMillis() - timetemp));
                            }
                        }
                        // After the loop the loading view is hidden and MSG_PICTURE_DONE refreshes
                        // the grid and the button on the main thread.
                        ThreadUtils.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                hideLoading();
                            }
                        });
                        if (uploadHandler != null) {
                            Message message = new Message();
                            message.what = MSG_PICTURE_DONE;
                            uploadHandler.sendMessage(message);
                        }

                        // Reset so the next pick appends instead of replacing a slot.
                        pictureAdapter.selectedIndex = -1; // 处理完成后恢复为默认值
                    }
                }
            }
        });
    }

    private void showLoading() {
        // Both loading helpers only change visibility when needed, so calling them twice is
        // harmless.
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
     * Bytes of files fully uploaded so far; only UploadHandler changes it, on the main thread.
     */
    long uploadedSize = 0; // 已经完成上传的图片总大小
    /**
     * Called by the OSS SDK during each upload; the percentage counts finished files plus the
     * current file's bytes.
     */
    private OSSProgressCallback<PutObjectRequest> progressCallback =
            new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest arg0, long arg1, long arg2) {
                    LogUtils.i("test","onProgress --- arg0 = " + arg0 + " arg1 = " + arg1 + " arg2 = " + arg2);

                    if (uploadHandler != null) {
                        Message message = uploadHandler.obtainMessage();
                        message.what = MSG_UPLOAD_PROGRESS;
                        // arg1: 单个文件当前上传进度，arg2: 单个文件总大小
                        int percent = (int)((uploadedSize + arg1)*100 / total);
                        message.arg1 = percent;
                        // 如果该图片上传完成，则更新已上传大小
                        if (arg1 == arg2) {
                            // When the current file's bytes equal its size, obj carries that size
                            // so the handler adds it to uploadedSize once.
                            message.obj = arg2;
                        }
                        uploadHandler.sendMessage(message);
                    }
                }
            };

    /**
     * On each success the finished object is mapped back to its local path, that path is recorded,
     * and the next upload starts or, when none remain, MSG_UPLOAD_ALL_DONE is sent.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback =
            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest arg0, PutObjectResult arg1) {
                    LogUtils.log("OnSuccess");
                    LogUtils.i("test","上传成功yy+"+arg0.getUploadFilePath()+"--"+arg1.getETag()+"--"+arg1.getRequestId()+"--"+arg1.getStatusCode()+"");
                    if (TextUtils.isEmpty(arg0.getUploadFilePath())) {
                        LogUtils.e(TAG, "onSuccess --- arg0 = " + arg0);
                    } else {
                        String wholeNewPath = arg0.getUploadFilePath();
                        // The last path segment is the uploaded name, e.g. "dir/abc.jpg" gives
                        // "abc.jpg"; the check is a prefix match against each generated remote
                        // name.
                        String nameAfterUpload = wholeNewPath.substring(wholeNewPath.lastIndexOf('/') + 1);
                        String originPicPath = "";
                        if (!selectedPathMap.isEmpty()) {
                            Set<Map.Entry<String, String>> set = selectedPathMap.entrySet();
                            if (set != null) {
                                Iterator iterator = set.iterator();
                                while (iterator.hasNext()) {
                                    Map.Entry<String, String> entry = (Map.Entry<String, String>)iterator.next();
                                    Log.d(TAG, "onSuccess --- mSelectedPicturePathNameMap = " + entry.getKey() + " -> "
                                            + entry.getValue());
                                    if (!TextUtils.isEmpty(entry.getValue()) && !TextUtils.isEmpty(nameAfterUpload)
                                            && nameAfterUpload.startsWith(entry.getValue())) {
                                        originPicPath = entry.getKey();
                                        // After a match both the local source file and the copy
                                        // named after the remote name in the picture directory are
                                        // deleted.
                                        imageUploader.deletePictureFile(originPicPath);
                                        imageUploader.deletePictureFile(FileUtils.getPicDirectory() + "/" + entry.getValue());
                                        break;
                                    }
                                }
                            }
                        }
                        // If no entry matches, no further upload starts and no message is sent.
                        if (!TextUtils.isEmpty(originPicPath)) {
                            if (!uploadedKeys.contains(originPicPath)) {
                                uploadedKeys.add(originPicPath);
                            }
                            // Chains while fewer than nine and fewer than all selected are done:
                            // with three photos, after the second success 2 < 3 starts the third,
                            // after the third 3 is not < 3, so all-done is sent.
                            if (uploadedKeys.size() < 9
                                    && (uploadedKeys.size() < selectedPathMap.size())) {
                                // If the next upload cannot start, a failure message with empty
                                // text goes through the normal retry logic.
                                if (!uploadNextImage()) {
                                    if (uploadHandler != null) {
                                        Message message = uploadHandler.obtainMessage();
                                        message.what = MSG_UPLOAD_FAILED;
                                        message.obj = "";
                                        uploadHandler.sendMessage(message);
                                    }
                                    return;
                                }
                            } else {
                                if (uploadHandler != null) {
                                    uploadHandler.sendEmptyMessage(MSG_UPLOAD_ALL_DONE);
                                }
                            }
                            // 添加日志上传(function + timeString + 结果)
                            try {
                                // A success line with a timestamp and the uploaded name is sent
                                // through ErrorReporter; a failure to send is only logged.
                                StringBuilder messageBuilder = new StringBuilder(TimeUtils.formatTime(
                                        Long.valueOf(TimeUtils.getCurrentTime())));
                                messageBuilder.append("|")
                                        .append(String.format("PublishPostsActivity onSuccess arg0: [%s]", nameAfterUpload));
                                ErrorReporter.getInstance().sendErrorLog(PaoMoApplication.getInstance(), messageBuilder.toString());
                            } catch (Exception e) {
                                Log.e(TAG, "onFailure, send log exception:" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }

                @Override
                public void onFailure(PutObjectRequest arg0, ClientException arg1, ServiceException arg2) {
                    String detailErrorMsg = null;
                    // The server error code, when present, is turned into readable text by the
                    // uploader; otherwise obj stays null and a generic toast is used later.
                    if (null != arg2 && null != arg2.getErrorCode()) {
                        detailErrorMsg = imageUploader.getErrorString(arg2.getErrorCode());
                    }
                    if (uploadHandler != null) {
                        Message message = uploadHandler.obtainMessage();
                        message.what = MSG_UPLOAD_FAILED;
                        LogUtils.log("onFailure");
                        message.obj = detailErrorMsg;
                        File picFile = new File(arg0.getUploadFilePath());
                        // The size of the local file, or 0 when it no longer exists, is passed in
                        // arg1 for the handler to subtract from uploadedSize.
                        int size = 0;
                        if (picFile.exists()) {
                            size = (int) picFile.length();
                        }
                        message.arg1 = size;
                        uploadHandler.sendMessage(message);
                    }

                    // 添加日志上传(function + timeString + 结果)
                    try {
                        // The failure line records both exceptions plus total and uploadedSize as
                        // they stand.
                        StringBuilder messageBuilder = new StringBuilder(TimeUtils.formatTime(
                                Long.valueOf(TimeUtils.getCurrentTime())));
                        messageBuilder.append("|")
                                .append(String.format("PublishPostsActivity onFailure arg0: [%s] OSSException: [%s] file_total_size: [%d] " +
                                    "file_process_size: [%d]", arg2, arg1, total, uploadedSize));
                        ErrorReporter.getInstance().sendErrorLog(PaoMoApplication.getInstance(), messageBuilder.toString());
                    } catch (Exception e) {
                        Log.e(TAG, "onFailure, send log exception:" + e.getMessage());
                        e.printStackTrace();
                    }
                }
            };

    /**
     * Created on the main thread, so messages sent from SDK callbacks and the decode thread are
     * all handled there, in order.
     */
    private class UploadHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PICTURE_DONE: {
                    // Refreshes the button and grid from the maps the decode thread just filled.
                    refreshPreview();
                    break;
                }
                case MSG_UPLOAD_PROGRESS: {
                    int progress = msg.arg1;
                    if (msg.obj != null && (msg.obj instanceof Long)) {
                        // obj is set only on a file's final progress call, so each finished file's
                        // size is added once.
                        uploadedSize = uploadedSize + (long)msg.obj;
                    }
                    // The displayed percentage is capped at 100.
                    int displayProgress = (progress>100?100:progress);
                    loadingView.setLoadingInfo("正在上传" + displayProgress + "%");
                    break;
                }
                case MSG_UPLOAD_ALL_DONE: {
                    onUploadResult(true, null);
                    break;
                }
                case MSG_UPLOAD_FAILED: {
                    // 上传失败后，将已经上传的字节数恢复为上传前的大小
                    uploadedSize = uploadedSize - msg.arg1;
                    onUploadResult(false, (String) msg.obj);
                }
                    break;
                default:
                    break;
            }

            super.handleMessage(msg);
        }
    }
    /**
     * True means one retry is still available; the first failure spends it by calling doPublish
     * again, which resumes with photos not yet uploaded, and the second failure shows the error
     * and restores it.
     */
    private boolean retryUsed = true;
    private void onUploadResult(boolean ok, String errmsg) {
        if(!ok) {
            if(retryUsed) {

                LogUtils.log("尝试一次几回!");
                retryUsed = false;
                doPublish();
            } else {
                LogUtils.log("无机会尝试!");
                retryUsed = true;
                // A null error text falls back to the generic upload-failure string.
                if(errmsg != null) {
                    ToastUtils.showShortToast(errmsg);
                } else {
                    ToastUtils.showShortToast(R.string.upload_picture_fail);
                }

                publishButton.setEnabled(true);
                publishButton.setBackgroundResource(R.drawable.topic_radius_bg);
                hideLoading();
            }
        } else {
            // All photos are up, so the listing is sent with the URLs of every selected photo.
            submitPost();
        }
    }

}
