/*
 * Collects the profile a newly registered user must complete (head image, nickname, gender,
 * birthday and hometown) and submits it to the server. Each input sets a flag, and
 * updateSubmitButton reads those flags to restyle the finish button and the upload hint. Birthday
 * and hometown are picked in bottom dialogs with three wheels each; the hometown wheels are filled
 * by chained district requests that go from provinces to cities to districts. On finish, the
 * fields are checked, the head image is uploaded through PictureUploader unless an uploaded name
 * is already held, and the upload's completion callback sends the update request. The result comes
 * back as UI event 1135, and backing out asks whether to give up, which logs out and exits the
 * app.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.settings.R;
import com.obnoro.llb.adapter.LinkTarget;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.PublishPopupMenu;
import com.obnoro.llb.component.SecondNavigationTitleView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.event.UIEventListener;
import com.obnoro.llb.fresco.BitmapLoader;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.link.LinkRouter;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.photo.ImagePickerHelper;
import com.obnoro.llb.photo.PictureUploader;
import com.obnoro.llb.posts.ErrorReporter;
import com.obnoro.llb.posts.HttpClient2;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.posts.UserManager;
import com.obnoro.llb.protomodle.District;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserGetDistrictListResp;
import com.obnoro.llb.protomodle.UserSetUserInfoResp;
import com.velraria.utils.BitmapUtils;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.FileUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 功能：用户注册完善个人信息页面
 */
public class LoginUserInfoActivity extends BaseActivity implements UIEventListener {
    private static final String TAG = LoginUserInfoActivity.class.getSimpleName();
    /**
     * Set to this in initData and used by the network callbacks and listeners for strings, toasts
     * and starting activities.
     */
    private Context mContext;
    private SecondNavigationTitleView titleView;
    private SimpleDraweeView headImageView;
    private EditText nicknameEdit;
    private TextView birthdayText;
    private TextView hometownText;
    private TextView sexText;
    private Button finishButton;
    private PublishPopupMenu sexPopup;
    private UserManager configManager;
    /**
     * Opens the image picker and turns the returned activity result into a file path in
     * onActivityResult.
     */
    private ImagePickerHelper imageChooser;
    private LoadingView loadingView;
    /**
     * Login account read once in onCreate; it supplies the prefilled nickname, gender and head
     * image URL, and createSetUserInfoCallback reads it again when caching the result.
     */
    private LoginAccount account;
    /**
     * Path of the head image file waiting to be uploaded. It is set by the picker or by
     * onClickfinish saving the account's cached head image, and an empty value means no local file
     * is chosen yet.
     */
    private String localImagePath = null;
    /**
     * File name taken from a finished upload; while it is empty onClickfinish uploads first, and
     * onActivityResult clears it so that a newly picked image is uploaded again.
     */
    private String uploadedImageName;
    private String tempText = "";
    /**
     * nicknameValid, headImageSet, birthdaySet, hometownSet and gender are the five conditions
     * that updateSubmitButton checks before it shows the ready style.
     */
    private boolean nicknameValid = false;
    private boolean headImageSet = false;

    private LinearLayout nicknameLayout;
    private LinearLayout sexLayout;
    private String faceUrl;
    private PickerScrollView yearPicker;
    private PickerScrollView monthPicker;
    private PickerScrollView dayPicker;
    /**
     * 0 means no choice, 1 male, 2 female; initData sets it from the account and sexOptionListener
     * sets it from the popup.
     */
    private int gender = 0;
    /**
     * Items of the birthday wheels; dayItems is rebuilt whenever the year or month wheel changes
     * so the day count matches that month.
     */
    private List<WheelItem> yearItems = new ArrayList<WheelItem>();
    private List<WheelItem> monthItems = new ArrayList<WheelItem>();
    private List<WheelItem> dayItems = new ArrayList<WheelItem>();
    /**
     * Zero-based index of the chosen day, kept across rebuilds of the day list so the day wheel
     * returns to the same position after a year or month change.
     */
    private int selectedDay = 0;
    /**
     * Built on the first tap of the birthday row and reused afterwards, so the wheels keep their
     * last position.
     */
    private Dialog birthdayDialog = null;
    /**
     * Confirmed birthday as year-month-day with two-digit month and day, built by the dialog's
     * sure button.
     */
    private String birthday = null;
    private boolean birthdaySet = false;
    /**
     * Latest server lists for each hometown level; the WheelItem lists below are rebuilt from
     * them, with each district id stored as the item id string.
     */
    private List<District> provinces = new ArrayList<>();
    private List<District> cities = new ArrayList<>();
    private List<District> districts = new ArrayList<>();
    private List<WheelItem> provinceItems = new ArrayList<WheelItem>();
    private List<WheelItem> cityItems = new ArrayList<WheelItem>();
    private List<WheelItem> districtItems = new ArrayList<WheelItem>();
    private Dialog hometownDialog;
    /**
     * Objects confirmed by the hometown dialog's sure button; the update request and the cache
     * update read their ids and names.
     */
    private District province;
    private District city;
    private District district;
    private PickerScrollView provincePicker;
    private PickerScrollView cityPicker;
    private PickerScrollView districtPicker;
    /**
     * Stays true until the first province, city and district chain has loaded and opened the
     * dialog; while true, each reply starts the next level's request.
     */
    private boolean firstHometownLoad = true;
    private boolean hometownSet = false;
    private Bitmap bitmap;
    /**
     * Shared uploader; onCreate attaches this activity's progress and completion callbacks to it
     * before any upload can start.
     */
    private PictureUploader uploader;
    private TextView messageText;
    private TextView uploadHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(-1, -1);
        // Resizing the window lets the keyboard shrink the layout instead of covering the nickname
        // field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_login_user_info);
        account = AccountManager.getLoginAccount();
        imageChooser = new ImagePickerHelper(this, ImagePickerHelper.PictureType.OnlyImage);
        uploader = PictureUploader.getInstance();
        // The completion callback is what sends the profile request after an upload, so both
        // callbacks must be attached before onClickfinish can upload.
        uploader.setProgressCallback(progressCallback);
        uploader.setPutCallback(completedCallback);
        initView();
        initData();
        // Subscribes to event 1135, which carries the result of the update request; onDestroy
        // removes the same subscription.
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1135, this);
    }

    private void initView() {
        titleView = (SecondNavigationTitleView) findViewById(R.id.navigation_view);
        titleView.setTitle(getResources().getString(R.string.login_user_info_title));
        titleView.setBackButtonVisible(true);
        titleView.setActivityContext(this);
        titleView.setBgColor(R.color.new_topic_color);
        titleView.hideItemLine();
        uploadHintView = (TextView) findViewById(R.id.tv_hint_upload_picture);
        loadingView = (LoadingView) findViewById(R.id.loading);
        messageText = (TextView) findViewById(R.id.tv_msg);
        headImageView = (SimpleDraweeView) findViewById(R.id.civ_head_image);
        nicknameEdit = (EditText) findViewById(R.id.tv_nick);
        // Caps raw input at 28 chars, while the text watcher further trims typed text to 14 chars.
        nicknameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(28)});
        birthdayText = (TextView) findViewById(R.id.tv_birthday);
        hometownText = (TextView) findViewById(R.id.tv_hometown);
        sexText = (TextView) findViewById(R.id.tv_sex);
        finishButton = (Button) findViewById(R.id.bt_finish);
        nicknameLayout =  (LinearLayout) findViewById(R.id.ll_nick);
        sexLayout =  (LinearLayout) findViewById(R.id.ll_sex);
    }

    private void initData() {
        mContext = this;
        configManager = UserManager.getInstance();
        // Prefills the nickname from the account after removing four-byte characters and
        // non-visible characters; if either call throws, whatever was already stripped is kept.
        if (!TextUtils.isEmpty(account.getName())) {
            String nick = account.getName();
            try {
                nick = StringUtils.stripFourByteChars(nick);
                nick = StringUtils.filterVisibleChars(nick);
            } catch (Exception e){
                e.printStackTrace();
            }
            // A name counts as valid only if something with display length of at least 1 remains
            // after removing whitespace; otherwise the field stays empty and invalid.
            if (StringUtils.getDisplayLength(StringUtils.removeWhitespace(nick)) >= 1) {
                nicknameValid = true;
                updateSubmitButton();
                if(!TextUtils.isEmpty(nick)){
                    // Each single char string has length 1, so count equals i + 1 and the loop
                    // cuts at index 14, keeping the first 14 chars; a 20-char name becomes its
                    // first 14.
                    if(nick.length() > 14){
                        int count = 0;
                        for (int i = 0; i < nick.length(); i++) {
                            String temp = String.valueOf(nick.charAt(i));
                            count += temp.length();
                            if (count > 14) {
                                nick = nick.substring(0,i);
                                break;
                            }
                        }
                    }
                }
                nicknameEdit.setText(nick);
                // Puts the cursor after the prefilled text.
                nicknameEdit.setSelection(nick.length());
            }
        }

        // Only 1 and 2 show a label; any other value leaves the row unselected and fails the
        // gender condition of updateSubmitButton.
        gender = account.getGender();
        if(gender == 1){
            sexText.setText("男");
            updateSubmitButton();
        }else if(gender == 2){
            sexText.setText("女");
            updateSubmitButton();
        }

        // An existing account head URL counts as a head image, although no local file exists yet;
        // onClickfinish later turns the cached bitmap of this URL into a file to upload.
        if(!TextUtils.isEmpty(account.getHeadImageUrl())){
            headImageView.setImageURI(account.getHeadImageUrl());
            headImageSet = true;
            updateSubmitButton();
        }
        nicknameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence sequence, int start, int count, int before) {
            }

            @Override
            public void onTextChanged(CharSequence sequence, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A null, empty or whitespace-only nickname makes the form not ready.
                if (editable == null
                        || TextUtils.isEmpty(editable.toString())
                        || StringUtils.getDisplayLength(StringUtils.removeWhitespace(editable.toString())) < 1) {
                    nicknameValid = false;
                    updateSubmitButton();
                } else {
                    nicknameValid = true;
                    updateSubmitButton();
                    // The same 14-char trim as in initData, with a toast. setText here runs this
                    // watcher again with the shortened text, which is at most 14 chars, so the
                    // loop does not run a second time.
                    if(editable.toString().length() > 14){
                        int count = 0;
                        for (int i = 0; i < editable.toString().length(); i++) {
                            String temp = String.valueOf(editable.toString().charAt(i));
                            count += temp.length();
                            if (count > 14) {
                                nicknameEdit.setText(editable.toString().substring(0,i));
                                nicknameEdit.setSelection(editable.toString().substring(0,i).length());
                                ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_tip_too_long));
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        LogUtils.d(TAG, "--- onBackPressed ---");
        DialogUtils.showConfirmDialog(this, createExitConfirm());
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(-1, -1);
    }

    private DialogUtils.ConfirmDialogInfo createExitConfirm() {
        // Positive and cancel do nothing, so the user stays on the page to finish the form.
        DialogUtils.ConfirmDialogInfo exitConfirm = new DialogUtils.ConfirmDialogInfo() {
            @Override
            public void onPositiveClick() {

            }

            @Override
            public void onNegativeClick() {
                // Giving up logs out the cached account, closes this page, sends message 1114 to
                // the main handler and then exits the application.
                UserInfoCache.getInstance().logout();
                LoginUserInfoActivity.this.finish();
                Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1114);
                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                PaoMoApplication.getInstance().exit();
            }

            @Override
            public void onCancel() {

            }
        };
        exitConfirm.hasMessage = false;
        exitConfirm.message = getResources().getString(R.string.give_up_set_user_info_confirm);
        return exitConfirm;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Prevents the loading overlay from still showing when the page comes back into view.
        hideLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the addUiListener call in onCreate so the session manager stops sending events
        // here.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1135, this);
    }

    @Override
    public void handleUIEvent(Message msg) {
        // Event 1135 carries the outcome of the profile update sent by onClickfinish or by the
        // upload callback.
        super.handleUIEvent(msg);
        switch (msg.what) {
            case 1135:
                // The request is over either way, so the overlay that onClickfinish showed is
                // hidden first.
                hideLoading();
                Bundle data = msg.getData();
                // The success flag is only logged; what happens next depends on the login-state
                // code and the error text.
                boolean isSucceed = data.getBoolean("handler_key_success", false);
                LogUtils.d(TAG, "handleUIEvent --- isSucceed = " + isSucceed);
                String errorString = data.getString("handler_key_err_type");
                String SessionFaildTag ="0";
                // Login state "0" means the session is no longer valid and the user is sent back
                // to the main tab; otherwise a non-empty server error text is shown.
                String errorCode = data.getString("handler_key_login_state");
                if(errorCode.equals(SessionFaildTag)){
                    returnToHome();
                }else if(!TextUtils.isEmpty(errorString)){
                    // 显示服务端返回的错误信息
                    ToastUtils.showShortToast(errorString);
                }
                break;
            default:
                break;
        }
    }

    public void onClickBirthday(View view) {
        // The dialog and its wheels are built once; later taps call show on the same dialog.
        if (birthdayDialog == null) {
            birthdayDialog = new Dialog(this, R.style.popWindowStyle);
            View view1 = getLayoutInflater().inflate(R.layout.layout_date_or_time_picker, null);
            birthdayDialog.setContentView(view1);
            yearPicker = (PickerScrollView) view1.findViewById(R.id.wheel_one);
            yearPicker.setTextSize(10);
            monthPicker = (PickerScrollView) view1.findViewById(R.id.wheel_two);
            monthPicker.setTextSize(10);
            dayPicker = (PickerScrollView) view1.findViewById(R.id.wheel_three);
            dayPicker.setTextSize(10);
            TextView cancelText = (TextView) view1.findViewById(R.id.tv_picker_cancel);
            TextView sureText = (TextView) view1.findViewById(R.id.tv_picker_sure);
            // Calendar months are zero-based, so currentMonth + 1 is passed to getDaysInMonth and
            // currentMonth alone is used as the month wheel index.
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int currentDay = Calendar.getInstance().get(Calendar.DATE);
            // Year items run from 1896 to TimeUtils.CURRENT_YEAR, and each id is the offset from
            // 1896, so 1896 gets id "0" and 1900 gets id "4".
            for(int i = 1896; i <= TimeUtils.CURRENT_YEAR; i++){
                yearItems.add(new WheelItem(Integer.toString(i) + "年", Integer.toString(i - 1896)));
            }
            for(int i = 1; i <= 12; i++){
                monthItems.add(new WheelItem(Integer.toString(i) + "月", Integer.toString(i - 1)));
            }
            // The day wheel starts with as many days as the current month has.
            for(int i = 1; i <= TimeUtils.getDaysInMonth(currentYear, currentMonth + 1) ; i++){
                dayItems.add(new WheelItem(Integer.toString(i) + "日", Integer.toString(i - 1)));
            }
            yearPicker.setData(yearItems);
            monthPicker.setData(monthItems);
            dayPicker.setData(dayItems);
            if(!TextUtils.isEmpty(birthday)){
                // Restores a confirmed birthday by matching wheel texts. A month part like "07"
                // starts with 0, so the text after the first '0' gives 7; a part like "12" is
                // parsed directly.
                int year = Integer.parseInt(birthday.split("-")[0]);
                if(year >= 1896 && year <= TimeUtils.CURRENT_YEAR){
                    yearPicker.setSelected(birthday.split("-")[0] + "年");
                    int month = 0;
                    if(birthday.split("-")[1].startsWith("0")){
                        month = Integer.parseInt(birthday.split("-")[1].substring(birthday.split("-")[1].indexOf("0") + 1));
                    }else{
                        month = Integer.parseInt(birthday.split("-")[1]);
                    }
                    int day = 0;
                    if(birthday.split("-")[2].startsWith("0")){
                        day = Integer.parseInt(birthday.split("-")[2].substring(birthday.split("-")[2].indexOf("0") + 1));
                    }else{
                        day = Integer.parseInt(birthday.split("-")[2]);
                    }
                    monthPicker.setSelected(month + "月");
                    dayPicker.setSelected(day + "日");
                }
            }else{
                // Without a birthday the year index currentYear - 1896 - 23 selects the year 23
                // before the current one, and month and day default to today's position.
                yearPicker.setSelected(currentYear - 1896 - 23);
                monthPicker.setSelected(currentMonth);
                dayPicker.setSelected(currentDay - 1);
            }

            // Seeds the remembered day index with today's day, which the year and month listeners
            // reselect after rebuilding the day list.
            selectedDay = currentDay - 1;
            // Binds whichever wheels already exist; the hometown wheels are still null here, and
            // showHometownPicker calls this again once they exist.
            setupWheelListeners();
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (birthdayDialog != null) {
                        if (birthdayDialog.isShowing()) {
                            birthdayDialog.dismiss();
                        }
                    }
                }
            });
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int selectedYear, selectedMonth, selectedDay;
                    // Each wheel text ends with a unit character, so the number is the text before
                    // that character.
                    selectedYear = Integer.parseInt(yearPicker.getSelectContent().substring(0, yearPicker.getSelectContent().indexOf("年")));
                    selectedMonth = Integer.parseInt(monthPicker.getSelectContent().substring(0, monthPicker.getSelectContent().indexOf("月")));
                    selectedDay = Integer.parseInt(dayPicker.getSelectContent().substring(0, dayPicker.getSelectContent().indexOf("日")));
                    try{
                        TimeUtils.getAge(selectedYear,selectedMonth,selectedDay);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    Calendar c = Calendar.getInstance();
                    int currentYear = c.get(Calendar.YEAR);
                    int currentMonth = c.get(Calendar.MONTH) + 1;
                    int currentDay = c.get(Calendar.DAY_OF_MONTH);
                    // Rejects a future date only when the selected year is the current year or
                    // later, by comparing months and then days; if the current month is 5 and
                    // today is day 10, selecting day 11 of month 5 is refused.
                    if(selectedYear >= currentYear){
                        if(selectedMonth > currentMonth){
                            ToastUtils.showShortToast("所选时间不能大于当前时间");
                            return;
                        }else if(selectedMonth == currentMonth){
                            if(selectedDay > currentDay){
                                ToastUtils.showShortToast("所选时间不能大于当前时间");
                                return;
                            }
                        }
                    }

                    // Pads single digits with a leading zero, so month 3 and day 5 become "03" and
                    // "05".
                    String selectedMonthStr = selectedMonth >= 10 ? Integer.toString(selectedMonth) : "0" + selectedMonth;
                    String selectedDayStr = selectedDay >= 10 ? Integer.toString(selectedDay) : "0" + selectedDay;
                    birthday = selectedYear + "-" + selectedMonthStr + "-" + selectedDayStr;
                    String zodiac = TimeUtils.getZodiac(selectedMonth,selectedDay);
                    // The label becomes the date followed by the zodiac in parentheses;
                    // onClickfinish and the callbacks recover the date by cutting the text at '('.
                    birthdayText.setText(birthday + "(" + zodiac + ")");
                    birthdaySet = true;
                    updateSubmitButton();
                    if (birthdayDialog != null) {
                        if (birthdayDialog.isShowing()) {
                            birthdayDialog.dismiss();
                        }
                    }
                }
            });

            birthdayDialog.setCancelable(true);
            birthdayDialog.setCanceledOnTouchOutside(true);
            Window window = birthdayDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            // Makes the dialog full screen width, anchored at the bottom with the bottom slide
            // animation.
            wl.width = ScreenUtils.getScreenWidth();
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style_bottom);
            birthdayDialog.show();
        } else {
            birthdayDialog.show();
        }
    }

    /**
     * Wires the birthday and hometown wheels. A wheel that is still null is skipped, and a second
     * call replaces the listeners already set on existing wheels.
     */
    private void setupWheelListeners() {
        if(yearPicker != null){
            yearPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                @Override
                public void onSelect(WheelItem pickers) {
                    String monthContent = monthPicker.getSelectContent();
                    String yearContent = pickers.getText();
                    dayPicker.getSelectPosition();
                    // Either wheel may have no selection yet, and parsing a null text would throw,
                    // so the rebuild is skipped.
                    if(monthContent == null || yearContent == null){
                        return;
                    }
                    dayItems.clear();
                    // Rebuilds the days for the chosen year and month, parsing each number before
                    // its unit character, then reselects the remembered day index.
                    for(int i = 1; i <= TimeUtils.getDaysInMonth(Integer.parseInt(yearContent.substring(0,yearContent.indexOf("年"))),Integer.parseInt(monthContent.substring(0,monthContent.indexOf("月"))));i++){
                        dayItems.add(new WheelItem(Integer.toString(i) + "日", Integer.toString(i - 1)));
                    }
                    dayPicker.setData(dayItems);
                    dayPicker.setSelected(selectedDay);
                }
            });
        }

        if(monthPicker != null){
            monthPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                @Override
                public void onSelect(WheelItem pickers) {
                    String yearContent = yearPicker.getSelectContent();
                    String monthContent = pickers.getText();
                    if(monthContent == null || yearContent == null){
                        return;
                    }
                    dayItems.clear();
                    // Same rebuild as for the year wheel, here using the year wheel's current text
                    // and the newly chosen month.
                    for(int i = 1; i <= TimeUtils.getDaysInMonth(Integer.parseInt(yearContent.substring(0,yearContent.indexOf("年"))),Integer.parseInt(monthContent.substring(0,monthContent.indexOf("月"))));i++){
                        dayItems.add(new WheelItem(Integer.toString(i) + "日", Integer.toString(i - 1)));
                    }
                    dayPicker.setData(dayItems);
                    dayPicker.setSelected(selectedDay);
                }
            });
        }

        if(dayPicker != null){
            dayPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                @Override
                public void onSelect(WheelItem pickers) {
                    // Day ids are zero-based, so picking "1日" stores 0 and picking "31日" stores
                    // 30.
                    selectedDay = Integer.parseInt(pickers.getId());
                }
            });
        }
        if(provincePicker != null){
            // A new province empties the city and district wheels before asking for the cities of
            // the chosen province id; after the first load, the city reply then requests the
            // districts of the city wheel's selection.
            provincePicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                @Override
                public void onSelect(WheelItem pickers) {
                    LogUtils.i("test",pickers.getId());
                    cities.clear();
                    cityItems.clear();
                    cityPicker.setData(cityItems);
                    districts.clear();
                    districtItems.clear();
                    districtPicker.setData(districtItems);
                    loadDistricts(DistrictType.DT_CITY, Integer.parseInt(pickers.getId()));
                }
            });
        }
        if(cityPicker != null){
            cityPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
                // A new city empties only the district wheel and asks for the districts under the
                // chosen city id.
                @Override
                public void onSelect(WheelItem pickers) {
                    districts.clear();
                    districtItems.clear();
                    districtPicker.setData(districtItems);
                    loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(pickers.getId()));
                }
            });
        }
    }

    public void onClickHometown(View view) {
        // The first tap starts the province, city and district chain, which opens the dialog when
        // it finishes; later taps reopen the dialog built then.
        if (firstHometownLoad) {
            loadProvinces();
        } else {
            showHometownPicker();
        }
    }

    private void loadProvinces() {
        loadDistricts(DistrictType.DT_PROVINCE, 0);
    }

    private void loadDistricts(DistrictType districtType, int parentId) {
        // Shows the overlay before the request; both paths of createDistrictCallback hide it.
        showLoading();
        UserRequests.getDistrictList(mContext,
                createDistrictCallback(districtType), districtType, parentId);
    }

    /**
     * Builds a reply handler bound to one level; districtType tells which list and wheel the reply
     * fills and whether the first-load chain should continue.
     */
    private LoginStateChecker.DataCallback createDistrictCallback(final DistrictType districtType) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(final byte[] body) {
                // The reply is handled on the main thread because it touches views and the shared
                // lists.
                ThreadUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        hideLoading();
                        try {
                            Wire wire = new Wire();
                            // Parses the common envelope first; isLoginStateValid applies the
                            // shared expired-session handling, and its result is not used to stop
                            // parsing here.
                            Response response = wire.parseFrom(body, Response.class);
                            // 为了判定sid或则uid是否过期
                            // 1, 统一处理了公共的处理逻辑
                            LoginStateChecker.isLoginStateValid(mContext, response);

                            Response.ResponseHead responseHead = response.head;
                            LogUtils.d("pao_protocal", "getDistrictListCallBack : responseHead="+responseHead);
                            if (responseHead != null) {
                                // The body is parsed only when the head reports success; other
                                // codes go to the else branch below.
                                if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                                    // responseHead ok, so we can parse the responseBody now.
                                    UserGetDistrictListResp responseBody = wire.parseFrom(response.body.toByteArray(), UserGetDistrictListResp.class);
                                    if (responseBody != null) {
                                        List<District> mServerReturnedDistrictList = responseBody.dist;
                                        // An empty or missing list changes nothing; on the first
                                        // load the chain stops there, firstHometownLoad stays
                                        // true, and the next tap starts again from the provinces.
                                        if(mServerReturnedDistrictList!=null && mServerReturnedDistrictList.size() > 0) {
                                            if(districtType == DistrictType.DT_COUNTRY) {
                                                // 国家级别的数据暂不处理
                                            } else {
                                                if(districtType == DistrictType.DT_PROVINCE) {
                                                    // 把返回的省数据列表
                                                    provinces.clear();
                                                    provinces.addAll(mServerReturnedDistrictList);
                                                    provinceItems.clear();
                                                    // On the first load the hometown dialog does not
                                                    // exist yet, so only the list is stored and
                                                    // showHometownPicker builds the wheel items from it
                                                    // later.
                                                    if(provincePicker != null){
                                                        for(int i = 0; i < provinces.size();i++){
                                                            provinceItems.add(new WheelItem(provinces.get(i).name, Integer.toString(provinces.get(i).id)));
                                                        }
                                                        provincePicker.setData(provinceItems);
                                                    }
                                                    if (firstHometownLoad) {
                                                        // During the first load, the city request uses the
                                                        // first segment of the saved hometown code, or else
                                                        // the id found for the hard-coded default province
                                                        // name; findDistrictId gives 0 when that name is not
                                                        // in the list.
                                                        if(hasHometownSaved()) {
                                                            loadDistricts(DistrictType.DT_CITY , Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[0]));
                                                        } else {
                                                            loadDistricts(DistrictType.DT_CITY,findDistrictId(DistrictType.DT_PROVINCE, "广东省"));
                                                        }
                                                    }

                                                } else if(districtType == DistrictType.DT_CITY) {
                                                    cities.clear();
                                                    cities.addAll(mServerReturnedDistrictList);
                                                    cityItems.clear();
                                                    if(cityPicker != null){
                                                        for(int i = 0; i < cities.size();i++){
                                                            cityItems.add(new WheelItem(cities.get(i).name,Integer.toString(cities.get(i).id)));
                                                        }
                                                        cityPicker.setData(cityItems);
                                                    }

                                                    if (firstHometownLoad) {
                                                        // Same as for provinces, using the second segment of
                                                        // the saved code, or else the id found for the
                                                        // hard-coded default city name.
                                                        if(hasHometownSaved()) {
                                                            loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(AccountManager.getLoginAccount().getHometownCode().split("-")[1]));
                                                        } else {
                                                            loadDistricts(DistrictType.DT_DISTRICT, findDistrictId(DistrictType.DT_CITY, "深圳市"));
                                                        }
                                                    } else {
                                                        // 调整城市的时候，重新加载
                                                        if(cityItems!=null && cityItems.size() > 0) {
                                                            loadDistricts(DistrictType.DT_DISTRICT, Integer.parseInt(cityPicker.getSelectId()));
                                                        }
                                                    }

                                                } else if(districtType == DistrictType.DT_DISTRICT) {
                                                    districts.clear();
                                                    districts.addAll(mServerReturnedDistrictList);
                                                    districtItems.clear();
                                                    if(districtPicker != null){
                                                        for(int i = 0; i < districts.size();i++){
                                                            districtItems.add(new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id)));
                                                        }
                                                        districtPicker.setData(districtItems);
                                                    }
                                                    // The district reply ends the first-load chain: it
                                                    // opens the dialog and clears the flag, so later
                                                    // replies only refresh the wheels.
                                                    if (firstHometownLoad) {
                                                        showHometownPicker();
                                                        firstHometownLoad = false;
                                                    }
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    // A missing district is only logged. Any other error code
                                    // shows the server message, or a generic one, and starts
                                    // MainActivity.
                                    if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                                        LogUtils.w(TAG, "district not exist.");
                                    } else {
                                        String errStr = UserRequests.getErrorMessage(mContext, responseHead);
                                        if (TextUtils.isEmpty(errStr)) {
                                            ToastUtils.showShortToast(mContext.getString(R.string.search_step1_result_fail));
                                        } else {
                                            ToastUtils.showShortToast(errStr);
                                        }
                                        Intent login = new Intent(mContext, MainActivity.class);
                                        mContext.startActivity(login);
                                    }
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

            @Override
            public void onError(String errMsg) {
                // A transport error hides the overlay and shows the given message, and no further
                // level is requested.
                hideLoading();
                ToastUtils.showShortToast(errMsg);
            }
        };
    }

    private void showHometownPicker() {
        // Built once from the lists filled by the first-load chain; later calls only show the same
        // dialog.
        if (hometownDialog == null) {
            hometownDialog = new Dialog(this, R.style.popWindowStyle);
            View view1 = getLayoutInflater().inflate(R.layout.layout_date_or_time_picker, null);
            hometownDialog.setContentView(view1);
            provincePicker = (PickerScrollView) view1.findViewById(R.id.wheel_one);
            provincePicker.setTextSize(10);
            cityPicker = (PickerScrollView) view1.findViewById(R.id.wheel_two);
            cityPicker.setTextSize(10);
            districtPicker = (PickerScrollView) view1.findViewById(R.id.wheel_three);
            districtPicker.setTextSize(10);
            TextView cancelText = (TextView) view1.findViewById(R.id.tv_picker_cancel);
            TextView sureText = (TextView) view1.findViewById(R.id.tv_picker_sure);
            // The wheels are filled from the stored lists because the first-load replies arrived
            // before these wheels existed.
            if(!provinces.isEmpty()){
                provinceItems.clear();
                for(int i = 0; i < provinces.size(); i++){
                    provinceItems.add(new WheelItem(provinces.get(i).name,Integer.toString(provinces.get(i).id)));
                }
                provincePicker.setData(provinceItems);
            }
            if(!cities.isEmpty()){
                cityItems.clear();
                for(int i = 0; i < cities.size(); i++){
                    cityItems.add(new WheelItem(cities.get(i).name, Integer.toString(cities.get(i).id)));
                }
                cityPicker.setData(cityItems);
            }
            if(!districts.isEmpty()){
                districtItems.clear();
                for(int i = 0; i < districts.size(); i++){
                    districtItems.add(new WheelItem(districts.get(i).name,Integer.toString(districts.get(i).id)));
                }
                districtPicker.setData(districtItems);
            }

            // Attaches the province and city listeners now that those wheels exist, and rebinds
            // the birthday wheels if that dialog was built.
            setupWheelListeners();

            // The saved hometown name holds three names joined by '-'; each wheel is selected by
            // text, with the hard-coded default province and city names used when nothing is
            // saved.
            if(hasHometownSaved()){
                LogUtils.i("test",AccountManager.getLoginAccount().getHometownName().split("-")[0]);
                provincePicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[0]);
            }else {
                provincePicker.setSelected("广东省");
            }
            if(hasHometownSaved()){
                cityPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[1]);
            }else {
                cityPicker.setSelected("深圳市");
            }
            // Rebuilds the district items from the stored list once more before the optional
            // district selection.
            districtItems.clear();
            for(int i = 0; i < districts.size(); i++){
                districtItems.add(new WheelItem(districts.get(i).name, Integer.toString(districts.get(i).id)));
            }
            districtPicker.setData(districtItems);
            if(hasHometownSaved()){
                districtPicker.setSelected(AccountManager.getLoginAccount().getHometownName().split("-")[2]);
            }
            cancelText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (hometownDialog != null) {
                        if (hometownDialog.isShowing()) {
                            hometownDialog.dismiss();
                        }
                    }
                }
            });
            sureText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All three wheels must show a name. With one missing, a toast is shown and
                    // the dialog still closes, because dismiss runs in both branches.
                    if (hometownDialog != null) {
                        if (hometownDialog.isShowing()) {
                            String chosedProvinceName = provincePicker.getSelectContent();
                            String cityName = cityPicker.getSelectContent();
                            String districtName = districtPicker.getSelectContent();
                            if(TextUtils.isEmpty(chosedProvinceName) || TextUtils.isEmpty(cityName) || TextUtils.isEmpty(districtName)){
                                ToastUtils.showShortToast(getResources().getString(R.string.hometown_all_formation));
                            }else {
                                // The label joins the three names with '-', in the same layout as
                                // the saved hometown name that is read back on later visits.
                                String hometown = chosedProvinceName +"-"+cityName+"-"+districtName;
                                hometownText.setText(hometown);
                                hometownSet = true;
                                updateSubmitButton();

                                province = null;
                                city = null;
                                district = null;
                                // Turns each wheel's selected id into a position in the matching
                                // list; findDistrictPosition returns -1 when the id is not in the
                                // current list.
                                province = provinces.get(findDistrictPosition(DistrictType.DT_PROVINCE,provincePicker.getSelectId()));
                                city = cities.get(findDistrictPosition(DistrictType.DT_CITY,cityPicker.getSelectId()));
                                district = districts.get(findDistrictPosition(DistrictType.DT_DISTRICT,districtPicker.getSelectId()));
                            }
                            hometownDialog.dismiss();
                        }
                    }
                }
            });
            hometownDialog.setCancelable(true);
            hometownDialog.setCanceledOnTouchOutside(true);
            Window window = hometownDialog.getWindow();
            WindowManager.LayoutParams wl = window.getAttributes();
            wl.width = ScreenUtils.getScreenWidth();
            window.setAttributes(wl);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style_bottom);
            hometownDialog.show();
        } else {
            hometownDialog.show();
        }
    }
    /**
     * Linear search of the list for the given level that compares each int id with the parsed id
     * string; it returns -1 for no match, an empty list or any other level.
     */
    private int findDistrictPosition(DistrictType districtType, String districtId) {
        if(districtType == DistrictType.DT_PROVINCE) {
            if(!provinces.isEmpty()){
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).id == Integer.parseInt(districtId)) {
                        // 找到最新返回的省数据
                        return i;
                    }
                }
            }
        }
        else if(districtType == DistrictType.DT_CITY) {
            if(!cities.isEmpty()){
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).id == Integer.parseInt(districtId)) {
                        return i;
                    }
                }
            }
        }
        else if(districtType == DistrictType.DT_DISTRICT) {
            if(!districts.isEmpty()){
                for (int i = 0; i < districts.size(); i++) {
                    if (districts.get(i).id == Integer.parseInt(districtId)) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Reads the current account on every call; a hometown counts as saved only when both the code
     * and the name are non-empty.
     */
    private boolean hasHometownSaved() {
        LoginAccount account = AccountManager.getLoginAccount();
        if(account != null && !TextUtils.isEmpty(account.getHometownCode()) && !TextUtils.isEmpty(account.getHometownName())){
            LogUtils.i("test",account.getHometownName());
            return true;
        }
        return false;
    }

    /**
     * Finds an id by exact name in the province or city list; it returns 0 when nothing matches,
     * for empty lists and for district lookups.
     */
    private int findDistrictId(DistrictType districtType, String districtName) {
        if(districtType == DistrictType.DT_PROVINCE) {
            if(!provinces.isEmpty()){
                for (int i = 0; i < provinces.size(); i++) {
                    if (provinces.get(i).name.equals(districtName)) {
                        // 找到最新返回的省数据
                        return provinces.get(i).id;
                    }
                }
            }
        }
        else if(districtType == DistrictType.DT_CITY) {
            if(!cities.isEmpty()){
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).name.equals(districtName)) {
                        return cities.get(i).id;
                    }
                }
            }
        }
        return 0;
    }

    public void onClickSex(View view) {
        // The popup is created once and reused; its first option is male, its second female, and
        // its third is hidden.
        if (sexPopup == null) {
            sexPopup = new PublishPopupMenu(mContext, sexOptionListener);
            sexPopup.setPicText(getResources().getString(R.string.user_gender_male));
            sexPopup.setVideoText(getResources().getString(R.string.user_gender_female));
            sexPopup.hideThirdText();
        }
        sexPopup.showAtLocation(sexText, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
    /**
     * Dismisses the popup, then sets gender 1 or 2 only if the tapped option's text still equals
     * the matching gender string.
     */
    private View.OnClickListener sexOptionListener = new View.OnClickListener() {
        public void onClick(View v) {
            sexPopup.dismiss();
            switch (v.getId()) {
                case R.id.pic_tv:
                    if (sexPopup.getPicText().equals(getResources().getString(R.string.user_gender_male))) {
                        sexText.setText(getResources().getString(R.string.user_gender_male));
                        gender = 1;
                        updateSubmitButton();
                    }
                    break;
                case R.id.video_tv:
                    if (sexPopup.getVideoText().equals(getResources().getString(R.string.user_gender_female))) {
                        sexText.setText(getResources().getString(R.string.user_gender_female));
                        gender = 2;
                        updateSubmitButton();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public void onClickfinish(View view) {
        LogUtils.d(TAG, "--- clickJoinButton ---");
        // With no picked file, the account's head URL is used: its cached bitmap is saved as a
        // JPEG in the picture directory and that path becomes the file to upload. A missing URL, a
        // missing bitmap or a failed save clears headImageSet and stops with a toast.
        if(TextUtils.isEmpty(localImagePath)){
            if(TextUtils.isEmpty(account.getHeadImageUrl())){
                headImageSet = false;
                updateSubmitButton();
                ToastUtils.showShortToast(getResources().getString(R.string.headicon_no_empty));
                return;
            }else {
                Bitmap headBitmap = BitmapLoader.getBitmap(account.getHeadImageUrl());
                if(headBitmap == null){
                    LogUtils.i("test","bitmap是空");
                    headImageSet = false;
                    updateSubmitButton();
                    ToastUtils.showShortToast(getResources().getString(R.string.headicon_no_empty));
                    return;
                }
                boolean isok = saveBitmapToFile(headBitmap,"thridfang.jpg");
                if(!isok){
                    headImageSet = false;
                    updateSubmitButton();
                    ToastUtils.showShortToast(getResources().getString(R.string.headicon_no_empty));
                    return;
                }else{
                    localImagePath = FileUtils.getPicDirectory() + File.separator + "thridfang.jpg";
                    headImageSet = true;
                    updateSubmitButton();
                    LogUtils.i("test","保留本地成功");
                }
            }

        }

        // Checks run in this order and stop at the first failure with its own toast: empty name,
        // whitespace inside the name, display length under 1, banned words, display length over
        // 28, unset birthday and unset hometown.
        final String nickName = nicknameEdit.getText().toString();
        if (TextUtils.isEmpty(nickName)) {
            ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_tip_cantnull));
            return;
        }else if (!nickName.equals(StringUtils.removeWhitespace(nickName))) {
            ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_tip_cant_include_blank));
            return;
        }else if (StringUtils.getDisplayLength(nickName) < 1) {
            ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_tip_too_short));
            return;
        }else if (StringUtils.containsBannedWord(nickName)) {
            ToastUtils.showShortToast(mContext.getString(R.string.input_content_is_dirty));
            return;
        } else if (StringUtils.getDisplayLength(nickName) > 28) {
            ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_tip_too_long));
            return;
        } else if(!birthdaySet || birthdayText.getText().toString().equals(getString(R.string.select_sex))){
            ToastUtils.showShortToast(mContext.getString(R.string.birthday_no_empty));
            return;
        } else if(!hometownSet || hometownText.getText().toString().equals(getString(R.string.select_hometown))){
            ToastUtils.showShortToast(mContext.getString(R.string.hometown_no_empty));
            return;
        }
        GENDER mGender = GENDER.GND_UNKNOW;
        // Only gender 1 or 2 lets submission go on; any other value shows the choose-gender toast.
        if (gender == 1) {
            mGender = GENDER.GND_MALE;
        } else if (gender == 2) {
            mGender = GENDER.GND_FEMALE;
        }else {
            ToastUtils.showShortToast(R.string.choose_gender_info);
            return;
        }
        // The overlay stays visible until event 1135, an upload failure or an exception hides it.
        showLoading();
        try {
            // Without an uploaded name, the local file is uploaded first and completedCallback
            // sends the profile request once the upload succeeds.
            if (TextUtils.isEmpty(uploadedImageName)) {
                if (!TextUtils.isEmpty(localImagePath)) {
                    boolean isSuccess = uploader.uploadPicture(localImagePath, "face/", PictureUploader.PictureType.JPG);
                    if (!isSuccess) {
                        ToastUtils.showShortToast(R.string.upload_picture_fail);
                    }
                }
            } else {
                String mNickname = StringUtils.filterVisibleChars(StringUtils.removeWhitespace(nicknameEdit.getText().toString()));
                Map<String, String> params = new HashMap<>();
                params.put("uid",AccountManager.getLoginAccount().getUin()+"");
                params.put("gender",gender+"");
                params.put("nickname",mNickname);
                params.put("imgurl",uploadedImageName);
                // The ids and names come from the objects set by the hometown dialog's sure
                // button.
                params.put("province",province.id +"");
                params.put("city",city.id+"");
                params.put("region",district.id+"");
                params.put("provinceName",province.name);
                params.put("cityName",city.name);
                params.put("regionName",district.name);
                // Sends only the date part of the label, the text before '('.
                params.put("birthday", birthdayText.getText().toString().substring(0,birthdayText.getText().toString().indexOf('(')));
                HttpClient2.getInstance().requestUpdateUserInfo("http://api.example:8014/user/updateUserInfo.do", params);
            }
        } catch (Exception e) {
            e.printStackTrace();
            hideLoading();
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 100 to the picture directory under fileName. It
     * returns false for null arguments, when the file cannot be opened, or when compress fails.
     */
    private boolean saveBitmapToFile(Bitmap bitmap, String fileName) {
        boolean result = false;
        if (bitmap != null && fileName != null) {
            FileOutputStream fos = null;
            Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
            try {
                fos = new FileOutputStream(FileUtils.getPicDirectory()
                        + File.separator + fileName);
            } catch (FileNotFoundException ex) {
                ex.printStackTrace();
                return false;
            }

            result = bitmap.compress(format, 100, fos);
        }
        return result;
    }

    /**
     * Sends message 1114 to the main handler, opens the main tab through LinkRouter and closes
     * this page; both session loss and profile completion end here.
     */
    private void returnToHome() {
        Message msg = PaoMoApplication.getInstance().getMainHandler()
                .obtainMessage(1114);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);

        LinkRouter.openMainTab(mContext, LinkTarget.LinkTargetType.LOCAL, null);
        finish();
    }

    private void showLoading() {
        LogUtils.d(TAG, "--- showLoadingView --- ");
        // The visibility is changed only when it differs, so repeated calls have no effect.
        if (loadingView.getVisibility() != View.VISIBLE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }

    private void hideLoading() {
        LogUtils.d(TAG, "--- hideLoadingView ---");
        if (loadingView.getVisibility() != View.GONE) {
            loadingView.setVisibility(View.GONE);
        }
    }


    public void onClickHeadIcon(View view) {
        // The chosen image comes back through onActivityResult.
        imageChooser.openImagePickerDefault();
    }

    /**
     * Parses a profile update reply. The head's ret is mapped to ErrMsgUser: success caches the
     * new profile and returns home, and each known error shows its own toast.
     */
    private LoginStateChecker.DataCallback createSetUserInfoCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onDataReceived(final byte[] body) {

                // Hidden before parsing, so the overlay goes away on every outcome, including
                // exceptions.
                hideLoading();

                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(body, Response.class);
                    // 1, 统一处理了公共的处理逻辑
                    LoginStateChecker.isLoginStateValid(mContext, response);

                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseHead=" + responseHead);

                    if (responseHead != null) {
                        ErrMsgUser user = com.squareup.wire2.Message.enumFromInt(ErrMsgUser.class, responseHead.ret);
                        switch (user) {
                            case EM_USER_SUC:
                                if (null != account) {
                                    UserSetUserInfoResp rsp = wire.parseFrom(response.body.toByteArray(),
                                            UserSetUserInfoResp.class);
                                    LogUtils.d("pao_protocal", "setUserInfoApplyCallBack : responseBody = " + rsp);
                                    // The server returns the final face URL, which replaces the
                                    // account URL in the cache below.
                                    faceUrl = rsp.faceurl;
                                    // The home count from the reply is stored in AppPrefs through
                                    // NumberUtils.toInt.
                                    int gpsHomeNum = NumberUtils.toInt(rsp.sethomenum);
                                    AppPrefs.getInstance().setSetHomeNum(gpsHomeNum);

                                    // Caches the account with the cleaned nickname and then
                                    // updates gender, head image, birthday and hometown one by one
                                    // for the same uin, before returning to the main tab.
                                    String nickName = StringUtils.filterVisibleChars(StringUtils.removeWhitespace(nicknameEdit.getText().toString()));
                                    UserInfoCache.getInstance().saveAccount(account.getUin(),
                                            account.getSid(), account.getMobileNo(), nickName, account.getGender(), account.getHeadImageUrl());
                                    UserInfoCache.getInstance().updateGender((int) AccountManager.getLoginAccount().getUin(), gender);
                                    UserInfoCache.getInstance().updateHeadImage((int) AccountManager.getLoginAccount().getUin(), faceUrl);
                                    UserInfoCache.getInstance().updateBirthday((int) AccountManager.getLoginAccount().getUin(),birthdayText.getText().toString().substring(0,birthdayText.getText().toString().indexOf('(')));
                                    new HomeTown(province.id,city.id,district.id,province.name,city.name,district.name);

                                    UserInfoCache.getInstance().updateHometown((int) AccountManager.getLoginAccount().getUin(),(int)province.id,(int) city.id,
                                            (int)district.id,province.name,city.name,district.name);
                                    returnToHome();

                                }
                                break;
                            case EM_USER_DUP:
                                ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_update_fail_dup));
                                break;
                            case EM_USER_NICK_SENS:
                                ToastUtils.showShortToast(mContext.getString(R.string.input_content_is_dirty));
                                break;
                            case EM_USER_NICK_INVALID:
                                ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_update_fail_invalid));
                                break;
                            // This error also leaves the page, unlike the nickname errors, which
                            // keep the user here to edit.
                            case EM_USER_SETINFO_ERR:
                                ToastUtils.showShortToast(mContext.getString(R.string.set_user_info_fail_invalid));
                                returnToHome();
                                break;
                            // Unlisted codes are reported to the server with the server's message,
                            // and the same message is shown in brackets after the failure text.
                            default:
                                ErrorReporter.getInstance().reportErrorToServer("login", "rigister set userinfo fail_LoginUserInfoActivity",
                                        UserRequests.getErrorMessage(mContext, responseHead), 9);
                                ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_update_fail) + "["
                                        + UserRequests.getErrorMessage(mContext, responseHead) + "]");
                                break;
                        }
                    } else {
                        ErrorReporter.getInstance().reportErrorToServer("login", "rigister set userinfo fail_LoginUserInfoActivity",
                                mContext.getString(R.string.update_nickname_update_fail), 9);
                        ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_update_fail));
                    }
                } catch (Exception e) {
                    ErrorReporter.getInstance().reportErrorToServer("login", "rigister set userinfo fail_LoginUserInfoActivity",
                            (e.getMessage() != null) ? e.getMessage() : "have a exception", 9);
                    ToastUtils.showShortToast(mContext.getString(R.string.update_nickname_update_fail));
                    e.printStackTrace();
                }

             }

            @Override
            public void onError(String errMsg) {
                hideLoading();
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d(TAG, "onActivityResult: requestCode = " + requestCode);
        LogUtils.d(TAG, "onActivityResult: resultCode = " + resultCode);
        LogUtils.d(TAG, "onActivityResult: data = " + data);

        // The picker may return several paths joined by ';'; only the first one is used.
        String selectedHeadImagePath = imageChooser.onActivityResultPath(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(selectedHeadImagePath)) {
            String[] imgPathArray = selectedHeadImagePath.split(";");
            LogUtils.i("test",imgPathArray[0]);
            localImagePath = imgPathArray[0];
            // Clearing the uploaded name makes the next finish upload the new file instead of
            // reusing the old upload.
            uploadedImageName = "";
            bitmap = imageChooser.decodeBitmapFromPath(localImagePath);
            // The decoded image is cropped to a circle, and the preview and flag change only if a
            // usable bitmap results.
            bitmap = BitmapUtils.toCircleRecycling(bitmap);//圆形化

            if (bitmap != null && !bitmap.isRecycled()) {
                headImageView.setImageBitmap(bitmap);
                headImageSet = true;
                updateSubmitButton();
            }
        }
    }

    /**
     * Runs after a head image upload; on success it sends the profile update, and on failure it
     * only ends the loading state.
     */
    private OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback = new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
        @Override
        public void onSuccess(PutObjectRequest putObjectRequest, PutObjectResult result) {
            Log.i("test", "test" + putObjectRequest.getUploadFilePath());
            // The uploaded name is the part of the upload file path after its last '/'.
            String realName = putObjectRequest.getUploadFilePath().substring(putObjectRequest
                    .getUploadFilePath().lastIndexOf('/') + 1);
            uploadedImageName = realName.replace("face/", "");
            LogUtils.i("test", "Name" + uploadedImageName);
            // The local file is deleted once uploaded; the image is then represented only by
            // uploadedImageName.
            if (!TextUtils.isEmpty(localImagePath)) {
                uploader.deletePictureFile(localImagePath);
            }
            // Repeats onClickfinish's gender rule because this runs later, after the upload
            // finishes.
            GENDER mGender = GENDER.GND_UNKNOW;
            if (gender == 1) {
                mGender = GENDER.GND_MALE;
            } else if (gender == 2) {
                mGender = GENDER.GND_FEMALE;
            }else {
                ToastUtils.showShortToast(R.string.choose_gender_info);
                return;
            }
            String mNickname = StringUtils.filterVisibleChars(StringUtils.removeWhitespace(nicknameEdit.getText().toString()));

            // Builds the same parameters as onClickfinish, reading the form again at upload time,
            // so edits made during the upload are sent.
            Map<String, String> params = new HashMap<>();
            params.put("uid",AccountManager.getLoginAccount().getUin()+"");
            params.put("gender",gender+"");
            params.put("nickname",mNickname);
            params.put("imgurl",uploadedImageName);
            params.put("province",province.id +"");
            params.put("city",city.id+"");
            params.put("region",district.id+"");
            params.put("provinceName",province.name);
            params.put("cityName",city.name);
            params.put("regionName",district.name);
            params.put("birthday", birthdayText.getText().toString().substring(0,birthdayText.getText().toString().indexOf('(')));
            HttpClient2.getInstance().requestUpdateUserInfo("http://api.example:8014/user/updateUserInfo.do", params);
        }

        @Override
        public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serverException) {
            // Logs the client-side error; the server error code is passed to the uploader's error
            // lookup.
            if (clientException != null) {
               LogUtils.e(TAG, "[onFailure] - upload " + request + " failed!\n" + clientException.toString());
            }

            if (serverException != null && serverException.getErrorCode() != null) {
                uploader.getErrorString(serverException.getErrorCode());
            }
            // uploadedImageName stays empty after a failure, so the next finish tries the upload
            // again.
            hideLoading();
        }
    };

    private OSSProgressCallback<PutObjectRequest> progressCallback = new OSSProgressCallback<PutObjectRequest>() {

        @Override
        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
            // Progress is only logged, and nothing in the UI changes.
            logProgress(request, currentSize, totalSize);
        }

        public void logProgress(PutObjectRequest request, long currentSize, long totalSize) {
            LogUtils.d(TAG, "mSaveCallback.onProgress --- arg0 = " + request + " arg1 = " + currentSize + " arg2 = " + totalSize);
        }
    };

    /**
     * Shows the upload hint while no head image is set and switches the finish button's background
     * between the not-ready and ready styles. The button is never disabled, so onClickfinish does
     * its own checks.
     */
    private boolean updateSubmitButton() {
        boolean canSubmit = true;
        if(headImageSet){
            uploadHintView.setVisibility(View.GONE);
        }else {
            uploadHintView.setVisibility(View.VISIBLE);
        }
        // All five conditions must hold; a gender other than 1 or 2 counts as unset.
        if (!headImageSet
                || !nicknameValid
                || !hometownSet
                || !birthdaySet
                || (gender!=1 && gender!=2)) {
            canSubmit = false;
            finishButton.setBackgroundResource(R.drawable.common_bg_green);
        } else {
            canSubmit = true;
            finishButton.setBackgroundResource(R.drawable.bg_green_pressed);
        }
        return canSubmit;
    }
}
