/*
 * Decides when to show two kinds of confirm dialog: a rating prompt after about six days of daily
 * logins, and a prompt to set the factory location when the device is farther than
 * FACTORY_DISTANCE_LIMIT from the account's stored coordinates. recordLoginTime updates the login
 * streak and sets mCurrentTime, which setCurrentLocation later compares with the streak start.
 * setCurrentLocation computes the distance that onCurrentLocationReady reuses. Factory prompts
 * appear only after a server area-limit request reports a positive leftcount. Each shown or
 * disabled flag is cached in a field and persisted per account uin through DialogPrefs, so the
 * user's choices survive restarts.
 */
package com.obnoro.llb.posts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.activity.SearchPoiActivity;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.link.IntentUtils;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserSetAreaLimitResp;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.DialogUtils;
import com.velraria.utils.DialogUtils.ConfirmDialogInfo;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

/**
 * @ClassName: CommonDialogManager
 * @Description: 提供通用的弹出对话框功能
 */

public class CommonDialogManager {

    private static final String TAG = CommonDialogManager.class.getSimpleName();

    /**
     * Created eagerly when the class loads, so the constructor reads the login account at that
     * point and the instance keeps that account for the rest of the process.
     */
    private static CommonDialogManager INSTANCE = new CommonDialogManager();

    private static final int DIALOG_TYPE_FACTORY = 100;
    private static final int DIALOG_TYPE_DISABLE_FACTORY = 101;

    /**
     * Compared with the value from DistanceUtil.getDistance; a prompt needs a distance strictly
     * greater than this.
     */
    private static int FACTORY_DISTANCE_LIMIT = 10000;
    /**
     * Added to epoch seconds before dividing by SECONDS_PER_DAY, so day numbers change at midnight
     * of a UTC+8 clock rather than at UTC midnight.
     */
    private static int TIMEZONE_OFFSET_SECONDS = 8 * 3600;
    private static int SECONDS_PER_DAY = 24 * 3600;
    /**
     * Six days: the streak start must be more than 518400 seconds in the past before the rating
     * prompt is posted.
     */
    private static int STAY_THRESHOLD_SECONDS = 6 * 24 * 3600;

    private Context mContext;

    private LoginAccount mLoginAccount;

    /**
     * Last activity passed to any public entry point; the dialogs are shown on it, so it is
     * whichever screen called most recently.
     */
    private Activity mActivity;

    /**
     * Epoch seconds of the first login in the current unbroken run of daily logins; zero or less
     * means no run has been recorded yet.
     */
    private long mRecordBeginTime = 0;

    /**
     * Epoch seconds of the previous login, used to tell whether a whole calendar day was skipped.
     */
    private long mRecordLastTime = 0;

    /**
     * Set only by recordLoginTime; while it is still zero, setCurrentLocation sees a negative
     * elapsed time and takes the first-day branch.
     */
    private long mCurrentTime = 0;

    private boolean isPraiseDialogShow = false;

    private boolean isCommonSetFactoryDialogShow = false;

    private boolean isSetFactoryDialogDisable = false;

    private double mCurrentLongitude = 0.0;

    private double mCurrentLatitude = 0.0;

    private double mFromFactoryDistance = 0.0;

    /**
     * State of the not-remind checkbox, shared by every factory dialog this instance builds, so a
     * box ticked in one dialog stays set for the next until changed.
     */
    private boolean isNotRemind = false;

    /**
     * Lets the area refresh in setCurrentLocation run at most once per process.
     */
    private boolean mLocationErrorNotified = true;

    /**
     * Private so getInstance is the only way in; without a login account every flag and time keeps
     * its default and nothing is persisted.
     */
    private CommonDialogManager() {
        mContext = PaoMoApplication.getInstance().getApplicationContext();
        mLoginAccount = AccountManager.getLoginAccount();

        if(mLoginAccount != null) {
            mRecordBeginTime = DialogPrefs.getLoginRecordBeginTime(mLoginAccount.getUin());
            mRecordLastTime = DialogPrefs.getLoginRecordLastTime(mLoginAccount.getUin());
            isPraiseDialogShow = DialogPrefs.isPraiseDialogShown(mLoginAccount.getUin());
            isCommonSetFactoryDialogShow = DialogPrefs.isCommonFactoryDialogShown(mLoginAccount.getUin());
            isSetFactoryDialogDisable = DialogPrefs.isFactoryDialogDisabled(mLoginAccount.getUin());
            LogUtils.d(TAG, "CommonDialogManager : mRecordBeginTime = " + this.mRecordBeginTime);
            LogUtils.d(TAG, "CommonDialogManager : mRecordLastTime = " + this.mRecordLastTime);
            LogUtils.d(TAG, "CommonDialogManager : isPraiseDialogShow = " + this.isPraiseDialogShow);
            LogUtils.d(TAG, "CommonDialogManager : isCommonSetFactoryDialogShow = " + this.isCommonSetFactoryDialogShow);
            LogUtils.d(TAG, "CommonDialogManager : isSetFactoryDialogDisable = " + this.isSetFactoryDialogDisable);
        } else {
            LogUtils.e(TAG, "onError : CommonDialogManager --- mLoginAccount is null!");
        }
    }

    public static CommonDialogManager getInstance() {
        return INSTANCE;
    }

    /**
     * Call on each login or launch; it advances the daily streak and may schedule the rating
     * prompt.
     */
    public void recordLoginTime(Activity activity) {
        LogUtils.d(TAG, "--- recordLoginTime ---");

        mActivity = activity;
        // TimeUtils returns milliseconds here, while all stored times are in seconds.
        mCurrentTime = TimeUtils.getCurrentTime() / 1000;

        // Once the user has accepted the praise dialog, login times stop being tracked; only the
        // current time is kept, for the factory dialog's check.
        if(this.isPraiseDialogShow){
            LogUtils.d(TAG, "isPraiseDialogShow is done, return.");
            return;
        }

        // First record ever: start the streak at now and stop, since there is nothing to compare
        // with yet.
        if (this.mRecordBeginTime <= 0) {
            this.mRecordBeginTime = mCurrentTime;
            this.mRecordLastTime = mCurrentTime;
            if(mLoginAccount != null) {
                DialogPrefs.setLoginRecordBeginTime(mLoginAccount.getUin(), this.mRecordBeginTime);
                DialogPrefs.setLoginRecordLastTime(mLoginAccount.getUin(), this.mRecordLastTime);
            }
            LogUtils.d(TAG, "mRecordBeginTime is 0, return.");
            return;
        } else {
            // Example: last login on day 100 and now on day 101 gives a difference of 1, so the
            // streak continues; now on day 102 gives 2, so a whole day was missed and the streak
            // restarts at now. Two logins on the same day give 0.
            long currentDataNo = (mCurrentTime + TIMEZONE_OFFSET_SECONDS) / SECONDS_PER_DAY;
            long lastDataNo = (this.mRecordLastTime + TIMEZONE_OFFSET_SECONDS) / SECONDS_PER_DAY;
            if (currentDataNo - lastDataNo > 1) {
                this.mRecordBeginTime = mCurrentTime;
                if(mLoginAccount != null) {
                    DialogPrefs.setLoginRecordBeginTime(mLoginAccount.getUin(), this.mRecordBeginTime);
                }
            } else {
                LogUtils.d(TAG, "time record = " + (mCurrentTime - this.mRecordBeginTime));
                // Requires strictly more than six days of continuous daily use since the streak
                // began.
                if (mCurrentTime - this.mRecordBeginTime > STAY_THRESHOLD_SECONDS) {
                    // Removing first keeps repeated calls within the one-second delay from queuing
                    // more than one prompt.
                    PaoMoApplication.getInstance().getMainHandler().removeCallbacks(praiseDialogRunnable);
                    PaoMoApplication.getInstance().getMainHandler().postDelayed(praiseDialogRunnable, 1000);
                }
            }
        }
        // Runs after both the restart and the continue branches, so the next call compares against
        // this login.
        mRecordLastTime = mCurrentTime;
        if(mLoginAccount != null) {
            DialogPrefs.setLoginRecordLastTime(mLoginAccount.getUin(), this.mRecordLastTime);
        }
    }

    /**
     * Coordinates arrive as longitude then latitude, while LatLng below takes latitude first.
     */
    public void setCurrentLocation(Activity activity, double longtitude, double latitude) {
        mActivity = activity;
        LogUtils.d(TAG, "setCurrentLocation --- longtitude = " + longtitude + " --- latitude = " + latitude);
        mCurrentLongitude = longtitude;
        mCurrentLatitude = latitude;

        // Zero or negative coordinates, on either side, are treated as unknown; zero is also the
        // default before any fix.
        if(mLoginAccount != null
                && mCurrentLongitude > 0 && mCurrentLatitude > 0
                && mLoginAccount.longtitude > 0 && mLoginAccount.latitude > 0) {

            mFromFactoryDistance = DistanceUtil.getDistance(new LatLng(mCurrentLatitude, mCurrentLongitude), new LatLng(mLoginAccount.latitude, mLoginAccount.longtitude));

            LogUtils.d(TAG, "setCurrentLocation --- mFromFactoryDistance = " + mFromFactoryDistance);
            // The ordinary factory prompt is offered until either of its buttons is pressed, which
            // marks it shown for this account.
            if(!isCommonSetFactoryDialogShow) {
                // Requires more than one day (86400 seconds) since the streak start, so the prompt
                // never appears on a streak's first day.
                if((mCurrentTime - this.mRecordBeginTime) > SECONDS_PER_DAY) {
                    if(mFromFactoryDistance > FACTORY_DISTANCE_LIMIT) {
                        checkUserSetAreaLimited(DIALOG_TYPE_FACTORY);
                    }
                }  else {
                    LogUtils.d(TAG, "setCurrentLocation --- is first day, not show!");
                }
            }
        } else {
            if(mLoginAccount != null) {
                LogUtils.e(TAG, "mLoginAccount.longtitude = " + mLoginAccount.longtitude + " mLoginAccount.latitude = " + mLoginAccount.latitude);
                // Stored coordinates are missing, so the account's area is requested once; later
                // failures only log.
                if(mLocationErrorNotified) {
                    mLocationErrorNotified = false;
                    UserManager.getInstance().getArea();
                }
            }
            LogUtils.e(TAG, "setCurrentLocation --- Location err.");
        }
    }

    /**
     * Reuses the distance from the last setCurrentLocation call; until one computes a distance it
     * stays 0 and no prompt is requested.
     */
    public void onCurrentLocationReady(Activity activity) {
        LogUtils.d(TAG, "--- setCurrentLocation ---");
        mActivity = activity;
        // This prompt repeats on every call until the user ticks not-remind and then presses a
        // button.
        if(!isSetFactoryDialogDisable && mFromFactoryDistance > FACTORY_DISTANCE_LIMIT) {
            checkUserSetAreaLimited(DIALOG_TYPE_DISABLE_FACTORY);
        }
    }

    /**
     * The dialog of the given type is not shown here; it waits for the server reply handled by the
     * callback below.
     */
    private void checkUserSetAreaLimited(int dialogType) {
        LogUtils.d(TAG, "checkUserSetAreaLimited --- dialogType = " + dialogType);
        UserRequests.setAreaLimit(mContext, createSetAreaLimitedCallback(dialogType));
    }

    /**
     * Parses the reply as a Response, checks its login state, and decodes the body as
     * UserSetAreaLimitResp only on the success code; the dialog is shown only if leftcount is
     * positive. Parse errors are printed and dropped, and onError only logs, so a failed request
     * never shows a dialog.
     */
    private DataCallback createSetAreaLimitedCallback(final int dialogType) {
        return new DataCallback() {
            @Override
            public void onDataReceived(byte[] requestInfo) {
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(requestInfo, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, response);
                    Response.ResponseHead responseHead = response.head;
                    LogUtils.d(TAG, "checkSetAreaLimitedCallBack : responseHead = " + responseHead);
                    if (responseHead != null && responseHead.ret.intValue() == ErrMsgUser.EM_USER_SUC.getValue()) {
                        UserSetAreaLimitResp userSetAreaLimitResp = wire.parseFrom(response.body.toByteArray(), UserSetAreaLimitResp.class);
                        LogUtils.d(TAG, "checkSetAreaLimitedCallBack : userSetAreaLimitResp = " + userSetAreaLimitResp);

                        if (userSetAreaLimitResp != null && userSetAreaLimitResp.leftcount.intValue() > 0) {
                            DialogUtils.showConfirmDialog(mActivity, createSetFactoryDialogOptions(dialogType));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String err) {
                LogUtils.d(TAG, "onError : str = " + err);
            }
        };
    }


    /**
     * Posted on the main handler by recordLoginTime, so the dialog is built on the UI thread
     * against the current mActivity.
     */
    private Runnable praiseDialogRunnable = new Runnable() {
        @Override
        public void run() {
            DialogUtils.showConfirmDialog(mActivity, createPraiseDialogOptions());
        }
    };


    /**
     * The negative button leads to the store page and ends streak tracking for good; the positive
     * button restarts the streak at mCurrentTime, so the prompt can return after another six days
     * of daily logins.
     */
    private ConfirmDialogInfo createPraiseDialogOptions() {
        ConfirmDialogInfo options = new ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
                Intent intentRank = new Intent(Intent.ACTION_VIEW, uri);
                // Needed because the store page is started from the application context, not from
                // an activity.
                intentRank.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (IntentUtils.isIntentAvailable(mContext, intentRank)) {
                    mContext.startActivity(intentRank);
                } else {
                    ToastUtils.showShortToast(R.string.private_setting_goto_score_err);
                }
                // Marked shown whether or not a store app was found, so a device without one is
                // not asked again.
                if(mLoginAccount != null) {
                    isPraiseDialogShow = true;
                    DialogPrefs.setPraiseDialogShown(mLoginAccount.getUin());
                }
            }

            @Override
            public void onPositiveClick() {
                mRecordBeginTime = mCurrentTime;
                if(mLoginAccount != null) {
                    DialogPrefs.setLoginRecordBeginTime(mLoginAccount.getUin(), mRecordBeginTime);
                }
            }

            @Override
            public void onCancel() {

            }
        };

        options.hasTitle = false;
        options.message = mContext.getResources().getString(R.string.praise_dialog_info);
        options.positiveText = mContext.getResources().getString(R.string.praise_dialog_info_cancel);
        options.negativeText = mContext.getResources().getString(R.string.praise_dialog_info_goto_praise);
        return options;
    }

    /**
     * Both buttons mark the ordinary type shown at once; the disable type is switched off only
     * when not-remind is ticked, and its checkbox is visible only for that type.
     */
    private ConfirmDialogInfo createSetFactoryDialogOptions(final int dialogType) {
        ConfirmDialogInfo options = new ConfirmDialogInfo() {
            @Override
            public void onNegativeClick() {
                LogUtils.d(TAG, "onRightBtnClick --- dialogType = " + dialogType + " isNotRemind = " + isNotRemind);
                Intent intent = new Intent(mContext, SearchPoiActivity.class);
                intent.putExtra("com.obnoro.llb.searchpoiactivity.update", false);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mContext.startActivity(intent);

                if(DIALOG_TYPE_FACTORY == dialogType) {
                    if(mLoginAccount != null) {
                        isCommonSetFactoryDialogShow = true;
                        DialogPrefs.setCommonFactoryDialogShown(mLoginAccount.getUin());
                    }
                } else if(isNotRemind && DIALOG_TYPE_DISABLE_FACTORY == dialogType) {
                    if(mLoginAccount != null) {
                        isSetFactoryDialogDisable = true;
                        DialogPrefs.setFactoryDialogDisabled(mLoginAccount.getUin());
                    }
                }
            }

            @Override
            public void onPositiveClick() {
                LogUtils.d(TAG, "onRightBtnClick --- dialogType = " + dialogType + " isNotRemind = " + isNotRemind);
                if(DIALOG_TYPE_FACTORY == dialogType) {
                    if(mLoginAccount != null) {
                        isCommonSetFactoryDialogShow = true;
                        DialogPrefs.setCommonFactoryDialogShown(mLoginAccount.getUin());
                    }
                } else if(isNotRemind && DIALOG_TYPE_DISABLE_FACTORY == dialogType) {
                    if(mLoginAccount != null) {
                        isSetFactoryDialogDisable = true;
                        DialogPrefs.setFactoryDialogDisabled(mLoginAccount.getUin());
                    }
                }
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onNotRemindChanged(boolean isNotRemindActived) {
                // Called as the checkbox changes; the value is read only when a button is pressed.
                isNotRemind = isNotRemindActived;
                LogUtils.d(TAG, "onNotRemindState --- isNotRemind = " + isNotRemind);
            }
        };

        options.hasTitle = false;
        options.message = mContext.getResources().getString(R.string.set_factory_dialog_message);
        options.negativeText = mContext.getResources().getString(R.string.set_factory_dialog_goto_setting);

        if(DIALOG_TYPE_DISABLE_FACTORY == dialogType) {
            options.notRemindVisible = true;
        }
        return options;
    }
}
