/*
 * Shows a seven-day sign-in calendar in a full-screen window, lets the user claim today's slot
 * once, and reports the claim to the server. The launching intent supplies the streak count, the
 * last sign time and today's signed flag. onCreate reads these, then binds the views and paints
 * them from that state. One shared click listener guards each slot against the counters before
 * calling signIn. signIn awards points, updates the views, advances the counters and submits the
 * result, and createCallback handles the server reply.
 */
package com.obnoro.llb.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.wire2.Wire;
import com.obnoro.llb.R;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.LogUtils;
import com.velraria.utils.DialogUtils;

import java.util.Random;

/**
 * The calendar signin activity.
 */
public class SignInActivity extends Activity {
    /**
     * Log tag for every debug line in this activity.
     */
    private static final String TAG = SignInActivity.class.getSimpleName();

    /**
     * Always this activity, so showError can cast it to Activity.
     */
    private Context mContext;

    /**
     * Number of slots in one streak cycle; both view arrays and the modulo in loadIntentExtras use
     * it.
     */
    private final int length = 7;
    private ImageView[] dayIcons;
    private ImageView signButton, signInImage;
    private Animation signAnimation;
    private TextView[] dayLabels;
    View upPart, bottomPart;
    /**
     * Days already claimed in the current cycle, 0 to 7; it is also the index of the next slot to
     * claim.
     */
    private int signCount = 0;
    /**
     * Time of the last sign-in as sent by the caller; refreshSignViews multiplies it by 1000
     * before comparing it with the current time.
     */
    private long lastSignTime = 0;
    /**
     * 1 once today's slot has been claimed, 0 otherwise; signIn sets it to 1, which blocks a
     * second claim in the same activity.
     */
    private int isSigned = 0;
    /**
     * Starts at 0, so the first reward draw loop in signIn always runs at least once.
     */
    private int rewardPoints = 0;
    private Random random = new Random();
    private View.OnClickListener clickListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: extras must be loaded before initView paints from signCount, and initView
        // must fill the arrays before bindClickListeners attaches to them.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_in);

        mContext = this;
        loadIntentExtras();
        adjustWindowLayout();
        initView();
        bindClickListeners();
    }

    /**
     * Expects the extras "signCount", "signTime" and "isSigned" in the launching intent.
     */
    private void loadIntentExtras() {
        Bundle bundle = getIntent().getExtras();
        signCount = bundle.getInt("signCount");
        lastSignTime = bundle.getLong("signTime");
        isSigned = bundle.getInt("isSigned");
        // A count of 7 survives only when today's sign-in completed the week; otherwise the count
        // wraps, e.g. 9 becomes 2 and an unsigned 7 becomes 0.
        if (isSigned != 1 || signCount != 7) {
            signCount %= length;
        }
        LogUtils.d(TAG, "---mCounts-----" + signCount);
        LogUtils.d(TAG, "---lastSignTime-----" + lastSignTime);
        LogUtils.d(TAG, "---isSign-----" + isSigned);
    }

    /**
     * Claims the slot at the current signCount; the icon and label passed in must belong to that
     * same index.
     */
    private void signIn(ImageView icon, TextView rewardReminderText) {
        // Third day draws again until the value is at least 2, giving 2 to 9; seventh day draws
        // until at least 5, giving 5 to 14; every other day gives a fixed 2.
        if (signCount == 2) {
            while (rewardPoints < 2) {
                rewardPoints = random.nextInt(10);
            }
        } else if (signCount == 6) {
            while (rewardPoints < 5) {
                rewardPoints = random.nextInt(15);
            }
        } else {
            rewardPoints = 2;
        }
        rewardReminderText.setText("+" + rewardPoints);
        // Only the seventh slot (index 6) gets the gift image; earlier slots get the plain claimed
        // image.
        if (signCount < length - 1) {
            icon.setBackground(getResources().getDrawable(R.drawable.yiling));
        } else {
            icon.setBackground(getResources().getDrawable(R.drawable.jifen_gift));
        }
        signButton.setBackground(getResources().getDrawable(R.drawable.yiqiandao_btn));
        // Plays the device's default notification sound as feedback.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(getApplicationContext(), notification);
        r.play();
        rewardReminderText.setVisibility(View.VISIBLE);
        rewardReminderText.setBackground(getResources().getDrawable(R.drawable.txt_signed_in_shape));
        rewardReminderText.startAnimation(signAnimation);
        // Hides the reward label one second after its animation starts.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                rewardReminderText.setVisibility(View.GONE);
            }
        }, 1000);
        // The counters advance before submitSignIn, so the server receives the new count; claiming
        // index 2 sends 3.
        isSigned = 1;
        signCount++;

        submitSignIn();
    }

    /**
     * Sizes the window to the full display, fully opaque and with no dimming behind it.
     */
    private void adjustWindowLayout() {
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = (int) (display.getHeight() * 1.0);
        lp.width = (int) (display.getWidth() * 1.0);
        lp.alpha = 1.0f;
        lp.dimAmount = 0f;
        getWindow().setAttributes(lp);
    }

    /**
     * initialize the views.
     */
    private void initView() {
        // Slot i in both arrays is day i+1 in the layout.
        dayIcons = new ImageView[length];
        dayLabels = new TextView[length];
        dayIcons[0] = (ImageView) findViewById(R.id.ib1);
        dayIcons[1] = (ImageView) findViewById(R.id.ib2);
        dayIcons[2] = (ImageView) findViewById(R.id.ib3);
        dayIcons[3] = (ImageView) findViewById(R.id.ib4);
        dayIcons[4] = (ImageView) findViewById(R.id.ib5);
        dayIcons[5] = (ImageView) findViewById(R.id.ib6);
        dayIcons[6] = (ImageView) findViewById(R.id.ib7);

        dayLabels[0] = (TextView) findViewById(R.id.animation1);
        dayLabels[1] = (TextView) findViewById(R.id.animation2);
        dayLabels[2] = (TextView) findViewById(R.id.animation3);
        dayLabels[3] = (TextView) findViewById(R.id.animation4);
        dayLabels[4] = (TextView) findViewById(R.id.animation5);
        dayLabels[5] = (TextView) findViewById(R.id.animation6);
        dayLabels[6] = (TextView) findViewById(R.id.animation7);

        signButton = (ImageView) findViewById(R.id.siginbtn);
        upPart = findViewById(R.id.up_part);
        bottomPart = findViewById(R.id.bottom_part);

        signAnimation = AnimationUtils.loadAnimation(this, R.anim.applaud_animation);

        // Must run after every view is found, since it indexes both arrays.
        refreshSignViews();
    }

    /**
     * Bind click listener to the view.
     */
    private void bindClickListeners() {
        // A slot is claimable only when its index equals signCount and today is unsigned; earlier
        // slots report already signed and later ones report not yet. On the first slot, a tap
        // while signed today with a count of 0 shows nothing.
        clickListener = new View.OnClickListener() {
            public void onClick(View v) {
                switch (v.getId()) {
                case R.id.ib1:
                    if (signCount == 0) {
                        if (isSigned == 0) {
                            signIn(dayIcons[0], dayLabels[0]);
                        }
                    } else {
                        showToast("签到过了！");
                    }
                    break;
                case R.id.ib2:
                    if (signCount == 1) {
                        if (isSigned == 0) {
                            signIn(dayIcons[1], dayLabels[1]);
                        } else {
                            showToast("明天才可以签噢");
                        }
                    } else if (signCount > 1) {
                        showToast("签过到了！");
                    } else {
                        showToast("还不可以签到噢！");
                    }
                    break;
                case R.id.ib3:
                    if (signCount == 2) {
                        if (isSigned == 0) {
                            signIn(dayIcons[2], dayLabels[2]);
                            showToast("连续签到3天！");
                        } else {
                            showToast("明天才可以签噢");
                        }
                    } else if (signCount > 2) {
                        showToast("签过到了！");
                    } else {
                        showToast("还不可以签到噢！");
                    }
                    break;
                case R.id.ib4:
                    if (signCount == 3) {
                        if (isSigned == 0) {
                            signIn(dayIcons[3], dayLabels[3]);
                        } else {
                            showToast("明天才可以签噢");
                        }
                    } else if (signCount > 3) {
                        showToast("签过到了！");
                    } else {
                        showToast("还不可以签到噢！");
                    }
                    break;
                case R.id.ib5:
                    if (signCount == 4) {
                        if (isSigned == 0) {
                            signIn(dayIcons[4], dayLabels[4]);
                        } else {
                            showToast("明天才可以签噢");
                        }
                    } else if (signCount > 4) {
                        showToast("签过到了！");
                    } else {
                        showToast("还不可以签到噢！");
                    }
                    break;
                case R.id.ib6:
                    if (signCount == 5) {
                        if (isSigned == 0) {
                            signIn(dayIcons[5], dayLabels[5]);
                        } else {
                            showToast("明天才可以签噢");
                        }
                    } else if (signCount > 5) {
                        showToast("签过到了！");
                    } else {
                        showToast("还不可以签到噢！");
                    }
                    break;
                case R.id.ib7:
                    if (signCount == 6) {
                        if (isSigned == 0) {
                            signIn(dayIcons[6], dayLabels[6]);
                            showToast("连续签到7天！");
                        } else {
                            showToast("明天才可以签噢");
                        }
                    } else if (signCount > 6) {
                        showToast("签过到了！");
                    } else {
                        showToast("还不可以签到噢！");
                    }
                    break;
                // Claims the next slot directly, using signCount as the index.
                case R.id.siginbtn:

                    if (isSigned == 1) {
                        signButton.setBackground(getResources().getDrawable(R.drawable.yiqiandao_btn));
                        showToast("签到过了！");
                    } else {
                        signIn(dayIcons[signCount], dayLabels[signCount]);
                        signButton.setBackground(getResources().getDrawable(R.drawable.yiqiandao_btn));
                    }
                    break;

                // Taps on the areas around the calendar close the activity at once.
                case R.id.up_part:
                case R.id.bottom_part:
                    finish();
                    break;
                default:
                    LogUtils.d(TAG, "---default---signin-error-");
                    break;
                }
                // Every click, including the default case, schedules the activity to close 1.5
                // seconds later.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        SignInActivity.this.finish();
                    }
                }, 1500);
            }
        };
        dayIcons[0].setOnClickListener(clickListener);
        dayIcons[1].setOnClickListener(clickListener);
        dayIcons[2].setOnClickListener(clickListener);
        dayIcons[3].setOnClickListener(clickListener);
        dayIcons[4].setOnClickListener(clickListener);
        dayIcons[5].setOnClickListener(clickListener);
        dayIcons[6].setOnClickListener(clickListener);
        signButton.setOnClickListener(clickListener);

        // Tapping outside the calendar goes through the same listener and closes it.
        upPart.setOnClickListener(clickListener);
        bottomPart.setOnClickListener(clickListener);
    }

    private void refreshSignViews() {
        long currenTime = TimeUtils.getCurrentTime();
        LogUtils.d(TAG, "------CurrenTime----" + currenTime);
        LogUtils.d(TAG, "------lastSignTime----" + lastSignTime);
        // If more than one day has passed since the last sign-in, the streak breaks and restarts
        // at zero; isSigned is left as received.
        int n = TimeUtils.daysBetween(lastSignTime * 1000, currenTime);
        LogUtils.d(TAG, "--signactivity----n----" + n);
        if (n > 1) {
            signCount = 0;
            LogUtils.d(TAG, "------time----");
        }
        // With no claimed days, only the first slot gets the image for the next claimable day.
        if (signCount == 0) {
            dayIcons[0].setBackground(getResources().getDrawable(R.drawable.meiling));
        } else {
            int i = 0;
            // Marks every claimed slot; afterwards i equals signCount and ind points at the last
            // claimed slot.
            for (; i < signCount; i++) {
                dayIcons[i].setBackground(getResources().getDrawable(R.drawable.yiling));
                dayLabels[i].setBackground(getResources().getDrawable(R.drawable.txt_signed_in_shape));
            }
            int ind = i - 1;
            // A full week swaps the seventh slot's image and shows the button as already signed.
            if (signCount == length) {
                dayIcons[length - 1].setBackground(getResources().getDrawable(R.drawable.jifen_yiling));
                signButton.setBackground(getResources().getDrawable(R.drawable.yiqiandao_btn));
            } else if (isSigned == 1) {
                LogUtils.d(TAG, "------isSign----" + isSigned);
                dayIcons[ind].setBackground(getResources().getDrawable(R.drawable.yiling));
                dayLabels[ind].setBackgroundColor(0xb1917a);
                signButton.setBackground(getResources().getDrawable(R.drawable.yiqiandao_btn));
            } else {
                LogUtils.d(TAG, "------isSign----" + isSigned);
                // Not signed today, so i is the next claimable slot; for example, signCount 3
                // marks indices 0 to 2 and gives index 3 the next-day image, or the gift image if
                // i is 6.
                if (i == (length - 1)) {
                    dayIcons[i].setBackground(getResources().getDrawable(R.drawable.jifen_gift));
                } else {
                    dayIcons[i].setBackground(getResources().getDrawable(R.drawable.meiling));
                }
            }
        }
    }

    /**
     * Shows a message dialog and ignores null or empty text, so an empty onError message shows
     * nothing.
     */
    private void showError(String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) {
            DialogUtils.showMessageDialog((Activity) mContext, DialogUtils.createSimpleMessage(errorMsg));
        }
    }

    /**
     * Short centered toast; null or empty text is skipped.
     */
    private void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast toast = Toast.makeText(mContext, msg, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }
    }

    /**
     * 提交签到信息
     */
    private void submitSignIn() {
        // Sends the advanced signCount and the points just drawn; the reply goes to
        // createCallback.
        UserRequests.signDay(mContext, createCallback(), signCount, rewardPoints);
    }

    /**
     * 创建一个回调类
     *
     * @return DataCallback 网络请求回调
     */
    LoginStateChecker.DataCallback createCallback() {
        // 网络回调
        return new LoginStateChecker.DataCallback() {

            // Decodes the raw reply as a Response with Wire; any decoding failure falls through to
            // the generic error below.
            @Override
            public void onDataReceived(byte[] result) {
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(result, Response.class);
                    // Check user state.
                    LoginStateChecker.isLoginStateValid(mContext, response);

                    final Response.ResponseHead responseHead = response.head;
                    LogUtils.d("pao_protocal", "sendSiginParameCallBack : responseHead=" + responseHead);
                    if (responseHead != null) {
                        // Success and the not-exist code only log; every other code shows the
                        // server's message and opens MainActivity.
                        if (responseHead.ret == ErrMsgUser.EM_USER_SUC.getValue()) {
                            LogUtils.d("pao_protocal", "----body--=");

                        } else if (responseHead.ret == ErrMsgUser.EM_USER_DISTNOTEXIST.getValue()) {
                            LogUtils.w(TAG, "SiginParame not exist.");
                        } else {
                            String errorMessage = UserRequests.getErrorMessage(mContext, responseHead);
                            if (TextUtils.isEmpty(errorMessage)) {
                                // Falls back to the generic failure string when the server gives
                                // no readable message.
                                showError(mContext.getString(R.string.search_step1_result_fail));
                            } else {
                                showError(errorMessage);
                            }
                            Intent loginIntent = new Intent(mContext, MainActivity.class);
                            mContext.startActivity(loginIntent);
                        }
                    } else {
                        // 业务层没有返回
                        showError(mContext.getResources().getString(R.string.search_step1_result_fail));
                    }
                } catch (Exception e) {
                    // Any exception during parsing or handling shows the generic failure text
                    // instead of crashing.
                    showError(mContext.getResources().getString(R.string.search_step1_result_fail));
                    e.printStackTrace();
                }
            };

            // Shows the transport error text unchanged, with no navigation.
            @Override
            public void onError(String errorMsg) {
                showError(errorMsg);
            }
        };
    }
}
