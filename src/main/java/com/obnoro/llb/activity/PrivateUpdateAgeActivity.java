/*
 * Shows the logged-in account's age and zodiac sign and lets the user pick a new birthday and
 * submit it. onCreate reads the account, and initData fills the age and sign text from its stored
 * "yyyy-MM-dd" birthday. onClickAge builds a bottom dialog once, with three wheels for year, month
 * and day; its confirm button rewrites the shared birthday field and the displayed text.
 * onClickSave sends that field to the server, and on success the callback updates the user cache,
 * posts message 1085 on the main handler and closes the screen. The listener for 1085 is added in
 * initData and removed in onDestroy.
 */
package com.obnoro.llb.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.settings.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.component.LoadingView;
import com.obnoro.llb.component.wheel.PickerScrollView;
import com.obnoro.llb.component.wheel.WheelItem;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.UserInfoCache;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.velraria.utils.ScreenUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Screen state lives in fields that the dialog, the wheel listeners and the save callback share,
 * so it all depends on this one activity instance.
 */
public class PrivateUpdateAgeActivity extends BaseActivity{

    private TextView ageText;
    private TextView starText;

    private PickerScrollView yearPicker;
    private PickerScrollView monthPicker;
    private PickerScrollView dayPicker;

    /**
     * The wheels show these lists. Each item's id is its zero-based position as a string: year
     * 1896 has id "0", and "3月" has id "2".
     */
    private List<WheelItem> yearItems = new ArrayList<>();
    private List<WheelItem> monthItems = new ArrayList<>();
    private List<WheelItem> dayItems = new ArrayList<>();

    /**
     * Zero-based day position that the year and month listeners reselect after they rebuild the
     * day list. The day wheel's listener keeps it current.
     */
    private int selectedDayIndex = 0;

    private Dialog datePickerDialog = null; // 开生日选择器
    private LoadingView loadingView;

    /**
     * Holds the value in "yyyy-MM-dd" form, zero-padded, such as "1990-03-07". It stays null until
     * initData finds a stored birthday or the confirm button sets one, and onClickSave sends
     * nothing while it is empty.
     */
    private String birthday = null;
    private LoginAccount loginAccount;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_private_update_age);
        mContext = this;
        // The account must be read before initData, which returns early when it is null or has no
        // birthday.
        loginAccount = AccountManager.getLoginAccount();
        initView();
        initData();
    }

    // 设置滚轮监听器
    private void setPickerListeners() {
        // Rebuilds the day list whenever the year changes, so the number of days follows the
        // chosen year and month. February, for example, gets as many items as
        // TimeUtils.getDaysInMonth reports for that year.
        yearPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(WheelItem pickers) {
                String monthStr = monthPicker.getSelectContent();
                String yearStr = pickers.getText();
                dayPicker.getSelectPosition();

                if (monthStr != null && yearStr != null) {
                    // 解析出具体的年月份
                    dayItems.clear();
                    // Strips the unit character from the wheel text: "1990年" becomes 1990 and "3月"
                    // becomes 3.
                    int year = Integer.parseInt(yearStr.substring(0, yearStr.indexOf("年")));
                    int month = Integer.parseInt(monthStr.substring(0, monthStr.indexOf("月")));
                    int totalDays = TimeUtils.getDaysInMonth(year, month);
                    for (int i = 1; i <= totalDays; i++) {
                        dayItems.add(new WheelItem(i + "日", Integer.toString(i - 1)));
                    }

                    dayPicker.setData(dayItems);
                    // Reapplies the remembered day position, so the day the user picked stays
                    // selected while the year or month moves.
                    dayPicker.setSelected(selectedDayIndex);
                }
            }
        });

        // Mirrors the year listener, but takes the month from the selected item and the year from
        // the year wheel's current text.
        monthPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(WheelItem pickers) {
                String yearStr = yearPicker.getSelectContent();
                String monthStr = pickers.getText();

                if (monthStr != null && yearStr != null) {
                    // 解析出具体的年月份
                    dayItems.clear();
                    int year = Integer.parseInt(yearStr.substring(0, yearStr.indexOf("年")));
                    int month = Integer.parseInt(monthStr.substring(0, monthStr.indexOf("月")));
                    int totalDays = TimeUtils.getDaysInMonth(year, month);
                    for (int i = 1; i <= totalDays; i++) {
                        dayItems.add(new WheelItem(i + "日", Integer.toString(i - 1)));
                    }

                    dayPicker.setData(dayItems);
                    dayPicker.setSelected(selectedDayIndex);
                }
            }
        });

        dayPicker.setOnSelectListener(new PickerScrollView.OnSelectListener() {
            @Override
            public void onSelect(WheelItem pickers) {
                // The item id is the zero-based day, so "7日" stores 6.
                selectedDayIndex = Integer.parseInt(pickers.getId());
            }
        });
    }

    // 根据日期更新星座
    private void updateStarText() {
        // Reads the wheels rather than the birthday field, so it must run while the dialog's
        // wheels exist, after they have been built in onClickAge.
        int month = Integer.parseInt(monthPicker.getSelectContent().substring(0,
                monthPicker.getSelectContent().indexOf("月")));
        int day = Integer.parseInt(dayPicker.getSelectContent().substring(0,
                dayPicker.getSelectContent().indexOf("日")));

        String starStr = TimeUtils.getZodiac(month, day);
        starText.setText(starStr);
    }

    private void initView() {
        ageText = (TextView) findViewById(R.id.tv_updata_age);
        starText = (TextView) findViewById(R.id.tv_update_star);
        loadingView = (LoadingView) findViewById(R.id.loading);
        // The loading view starts hidden, and each path of the save callback hides it again.
        loadingView.setVisibility(View.GONE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Registering for message 1085 here pairs with the removal in onDestroy.
     */
    private void initData() {
        // 1085: birthday update message id
        PaoMoApplication.getInstance().getSessionManager().addUiListener(1085, this);

        // 获取登录用户信息
        if (loginAccount == null || TextUtils.isEmpty(loginAccount.getBirthday())) {
            return;
        }
        birthday = loginAccount.getBirthday();
        // Example: "1990-03-07" splits into "1990", "03" and "07", giving year 1990.
        int birthdatYear = Integer.parseInt(birthday.split("-")[0]);
        int birthdatMonth;
        // A leading zero is dropped by taking the text after the first "0", so "03" gives 3, while
        // "10" skips this branch and parses as 10.
        if (birthday.split("-")[1].startsWith("0")) {
            birthdatMonth = Integer.parseInt(birthday.split("-")[1]
                    .substring(birthday.split("-")[1].indexOf("0") + 1));
        } else {
            birthdatMonth = Integer.parseInt(birthday.split("-")[1]);
        }
        int birthdatDay;
        if (birthday.split("-")[2].startsWith("0")) {
            birthdatDay = Integer.parseInt(birthday.split("-")[2]
                    .substring(birthday.split("-")[2].indexOf("0") + 1));
        } else {
            birthdatDay = Integer.parseInt(birthday.split("-")[2]);
        }


        int age;
        // If getAge throws, the exception is printed and the age text keeps its layout value, but
        // the zodiac below is still set.
        try {
            age = TimeUtils.getAge(birthdatYear, birthdatMonth, birthdatDay);
            ageText.setText(Integer.toString(age));

        } catch (Exception e) {
            e.printStackTrace();
        }

        starText.setText(TimeUtils.getZodiac(birthdatMonth, birthdatDay));
    }

    public void onClickCancel(View view) {
        finish();
    }

    public void onClickSave(View view) {
        //提交更改到服务器
        if (!TextUtils.isEmpty(birthday)) {
            // The request goes out only when a birthday exists, either loaded from the account or
            // chosen in the dialog.
            UserRequests.setBirthday(this, createUpdateCallback(), birthday);
        }
    }

    /**
     * Both callback methods switch to the UI thread before they touch views, because they update
     * the loading view and show toasts.
     */
    private LoginStateChecker.DataCallback createUpdateCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(final String errorMsg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingView.setVisibility(View.GONE);
                        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void onDataReceived(byte[] message) {
                // Stays null on success, so the finally block shows a toast only when some branch
                // below set an error text.
                String errorMsg = null;
                try {
                    // The reply bytes are decoded as a Wire Response, and any decoding or later
                    // failure falls into the catch with the generic failure text.
                    Response response = new Wire().parseFrom(message, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "updateRemarkApplyCallBack : responseHead=" + responseHead);

                    if (responseHead != null) {
                        // Success is the ret value that matches EM_USER_SUC. Any other ret uses
                        // the server's message, or the generic failure text when that message is
                        // empty.
                        if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                            if (loginAccount != null) {
                                ToastUtils.showShortToast(R.string.update_birthday_update_success);
                                // The cache is keyed by the account's uin cast to int and gets the
                                // same string that was sent.
                                UserInfoCache.getInstance().updateBirthday((int) loginAccount.getUin(), birthday);
                                // Posts message 1085 on the application's main handler. Message
                                // 1085 is the id this screen registered for in initData.
                                Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1085);
                                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                                finish();
                            }
                        } else {
                            errorMsg = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errorMsg)) {
                                errorMsg = mContext.getString(R.string.update_birthday_update_fail);
                            }
                        }
                    } else {
                        errorMsg = mContext.getString(R.string.update_birthday_update_fail);
                    }
                } catch (Exception e) {
                    errorMsg = mContext.getString(R.string.update_birthday_update_fail);
                    e.printStackTrace();
                } finally {
                    // Copied into a final local so the anonymous Runnable can capture it.
                    final String finalErrorMsg = errorMsg;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadingView.setVisibility(View.GONE);
                            if (!TextUtils.isEmpty(finalErrorMsg)) {
                                Toast.makeText(mContext, finalErrorMsg, Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }
            }
        };
    }

    public void onClickAge(View view) {
        // The dialog and its wheel data are built only on the first click. Later clicks show the
        // same dialog, with the wheels where they were left.
        if (datePickerDialog == null) {
            datePickerDialog = new Dialog(PrivateUpdateAgeActivity.this, R.style.popWindowStyle);
            LayoutInflater inflater = getLayoutInflater();
            View pickerView = inflater.inflate(R.layout.layout_date_or_time_picker, null);
            datePickerDialog.setContentView(pickerView);

            // 初始化滚轮
            yearPicker = (PickerScrollView) pickerView.findViewById(R.id.wheel_one);
            yearPicker.setTextSize(10);
            monthPicker = (PickerScrollView) pickerView.findViewById(R.id.wheel_two);
            monthPicker.setTextSize(10);
            dayPicker = (PickerScrollView) pickerView.findViewById(R.id.wheel_three);
            dayPicker.setTextSize(10);

            TextView cancelTv = (TextView) pickerView.findViewById(R.id.tv_picker_cancel);
            TextView sureTv = (TextView) pickerView.findViewById(R.id.tv_picker_sure);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);;
            // Calendar.MONTH is zero-based, which is why +1 is added for getDaysInMonth below,
            // while the raw value serves as the month wheel's position.
            int currentMonth = Calendar.getInstance().get(Calendar.MONTH);
            int currentDay = Calendar.getInstance().get(Calendar.DATE);

            // Years run from 1896 up to TimeUtils.CURRENT_YEAR, so a year's wheel position is year
            // minus 1896.
            for (int i = 1896; i <= TimeUtils.CURRENT_YEAR; i++) {
                yearItems.add(new WheelItem(Integer.toString(i) + "年", Integer.toString(i - 1896)));
            }
            for (int i = 1; i <= 12; i++) {
                monthItems.add(new WheelItem(Integer.toString(i) + "月", Integer.toString(i - 1)));
            }
            // The first day list uses the current month's length, and is replaced below when a
            // birthday is preselected.
            for (int i = 1; i <= TimeUtils.getDaysInMonth(currentYear, currentMonth + 1); i++) {
                dayItems.add(new WheelItem(Integer.toString(i) + "日", Integer.toString(i - 1)));
            }

            yearPicker.setData(yearItems);
            monthPicker.setData(monthItems);
            dayPicker.setData(dayItems);

            // Seeded with today's day index, or with the birthday's day index when one is
            // preselected. This is what the year and month listeners reapply until the user moves
            // the day wheel.
            selectedDayIndex = currentDay - 1;

            if (!TextUtils.isEmpty(birthday)) {
                int birthdatYear = Integer.parseInt(birthday.split("-")[0]);
                // A stored year outside the wheel's range skips preselection, and the wheels keep
                // their initial positions.
                if (birthdatYear >= 1896 && birthdatYear <= TimeUtils.CURRENT_YEAR) {
                    yearPicker.setSelected(birthday.split("-")[0] + "年");
                    int birthdatMonth;
                    if (birthday.split("-")[1].startsWith("0")) {
                        birthdatMonth = Integer.parseInt(birthday.split("-")[1]
                                .substring(birthday.split("-")[1].indexOf("0") + 1));
                    } else {
                        birthdatMonth = Integer.parseInt(birthday.split("-")[1]);
                    }
                    int birthdatDay;
                    if (birthday.split("-")[2].startsWith("0")) {
                        birthdatDay = Integer.parseInt(birthday.split("-")[2]
                                .substring(birthday.split("-")[2].indexOf("0") + 1));
                    } else {
                        birthdatDay = Integer.parseInt(birthday.split("-")[2]);
                    }

                    monthPicker.setSelected(birthdatMonth + "月");
                    dayItems.clear();
                    for (int i = 1; i <= TimeUtils.getDaysInMonth(birthdatYear, birthdatMonth); i++) {
                        dayItems.add(new WheelItem(Integer.toString(i) + "日", Integer.toString(i - 1)));
                    }
                    dayPicker.setData(dayItems);
                    // The day list is rebuilt for the stored month before the day is selected, so
                    // a day such as 31 exists in the list.
                    dayPicker.setSelected(birthdatDay + "日");
                    selectedDayIndex = birthdatDay - 1;
                }
            } else {
                // Defaults to the year twenty years before now, today's month and today's day. For
                // example, in 2020 the position is 2020 - 1896 - 20 = 104, which is year 2000.
                yearPicker.setSelected(currentYear - 1896 - 20);
                monthPicker.setSelected(currentMonth);
                dayPicker.setSelected(currentDay - 1);
            }
            setPickerListeners();

            cancelTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (datePickerDialog != null && datePickerDialog.isShowing()) {
                        datePickerDialog.dismiss();
                    }
                }
            });
            sureTv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Each value is parsed from the wheel's display text, so "1990年", "3月" and
                    // "7日" give 1990, 3 and 7.
                    int selectYear = Integer.parseInt(yearPicker.getSelectContent().substring(0, yearPicker.getSelectContent().indexOf("年")));
                    int selectMonth = Integer.parseInt(monthPicker.getSelectContent().substring(0, monthPicker.getSelectContent().indexOf("月")));
                    int selectDay = Integer.parseInt(dayPicker.getSelectContent().substring(0, dayPicker.getSelectContent().indexOf("日")));
                    int age = 0;
                    try {
                        age = TimeUtils.getAge(selectYear, selectMonth, selectDay);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);
                    int currentMonth = calendar.get(Calendar.MONTH) + 1;
                    int currentDay = calendar.get(Calendar.DAY_OF_MONTH);
                    // A date later than today is rejected with a toast, and the dialog and
                    // birthday field stay as they were. Example: today is 2024-05-10, so
                    // 2024-05-11 and 2024-06-01 are refused, while 2024-05-10 is accepted.
                    if (selectYear >= currentYear) {
                        if (selectMonth > currentMonth) {
                            ToastUtils.showShortToast("所选时间不能大于当前时间");
                            return;
                        } else if (selectMonth == currentMonth) {
                            if (selectDay > currentDay) {
                                ToastUtils.showShortToast("所选时间不能大于当前时间");
                                return;
                            }
                        }
                    }

                    // Pads to two digits: 3 becomes "03", so the field keeps the same "yyyy-MM-dd"
                    // form that initData parses.
                    String birthdatMonth = selectMonth >= 10 ? Integer.toString(selectMonth) : "0" + selectMonth;
                    String birthdatDay = selectDay >= 10 ? Integer.toString(selectDay) : "0" + selectDay;

                    // The new birthday is only stored locally here. It reaches the server only
                    // when the user presses save.
                    birthday = selectYear + "-" + birthdatMonth + "-" + birthdatDay;
                    ageText.setText(Integer.toString(age));
                    updateStarText();

                    if (datePickerDialog != null && datePickerDialog.isShowing()) {
                        datePickerDialog.dismiss();
                    }
                }
            });

            datePickerDialog.setCancelable(true);
            datePickerDialog.setCanceledOnTouchOutside(true);
            Window window = datePickerDialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            // Makes the dialog as wide as the screen and anchors it at the bottom with the bottom
            // animation style.
            lp.width = ScreenUtils.getScreenWidth();
            window.setAttributes(lp);
            window.setGravity(Gravity.BOTTOM);
            window.setWindowAnimations(R.style.dialog_style_bottom);
            datePickerDialog.show();
        } else {
            datePickerDialog.show();
        }

    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from showing.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning false leaves menu item handling to other handlers.
        return false;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the addUiListener call in initData.
        PaoMoApplication.getInstance().getSessionManager().removeUiListener(1085, this);
    }
}
