/*
 * Shows toasts and self-closing tip dialogs from any thread. Every toast passes through the
 * private showToast, which drops null or empty text and runs the show step on the main thread:
 * directly when already there, posted otherwise. The single static toast field is read and written
 * only in those main-thread steps, so a new toast cancels the one before it. The dialog path
 * builds a centred vertical layout of one or two TextViews, sizes the window as fractions of the
 * screen, and posts its own dismissal on the same main-thread handler.
 */
package com.velraria.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;

/**
 * Toasts on the application context. Calls from other threads are posted to the main thread; a
 * new toast replaces the one still showing. Also tip dialogs that close by themselves after the
 * given number of milliseconds: a main text and, when asked for, a second text, on a background
 * drawable, sized as a fraction of the screen.
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so every Runnable posted here runs on the UI thread whatever
     * thread posted it.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The last toast shown; touched only on the main thread.
     */
    private static Toast toast;

    public static void showShortToast(CharSequence text) {
        showToast(PaoMoApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text, int duration) {
        showToast(PaoMoApplication.getInstance(), text, duration);
    }

    public static void showToast(int resId, int duration) {
        // Nothing happens while the application instance is null, since the string cannot be
        // resolved.
        Context context = PaoMoApplication.getInstance();
        if (context != null) {
            showToast(context, context.getString(resId), duration);
        }
    }

    /**
     * Cancels the toast that is showing, if any.
     */
    public static void cancel() {
        // Always posted, even from the main thread, so the cancel takes effect only after the
        // current main-thread task finishes.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }

    private static void showToast(Context context, final CharSequence text, final int duration) {
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // The application context keeps the toast from holding an Activity; the given context is
        // the fallback when that returns null.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, text, duration);
                toast.show();
            }
        };
        // Running inline on the main thread makes the toast appear before this call returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }

    /**
     * The common grey tip: the text alone, 16sp, on the common dialog background.
     */
    public static void showDialog(Context context, int durationMillis, CharSequence text) {
        // Worked size: on a 1080 x 1920 screen the tip is (int)(1080 * 0.639) = 690 px wide and
        // (int)(1920 * 0.278) = 533 px high.
        showDialog(context, durationMillis, false, null, 0, 0, new SpannableString(text), 16,
                R.color.common_text_gray_color666666, R.drawable.dialog_common_bg, false,
                0.639f, 0.278f);
    }

    /**
     * @param showSubText    whether subText is shown under the main text
     * @param subText        second text (size subTextSize sp, color subTextColorRes)
     * @param text           main text (size textSize sp, color textColorRes)
     * @param backgroundRes  background drawable of the dialog
     * @param finishOnClose  whether the screen (an Activity context) closes when the tip goes: the success tips of
     *                       the form screens (创建成功, 发布成功), whose work is done
     * @param widthRatio     dialog width as a fraction of the screen width
     * @param heightRatio    dialog height as a fraction of the screen height
     */
    public static void showDialog(Context context, int durationMillis, boolean showSubText,
                                  CharSequence subText, int subTextSize, int subTextColorRes,
                                  CharSequence text, int textSize, int textColorRes,
                                  int backgroundRes, final boolean finishOnClose, float widthRatio,
                                  float heightRatio) {
        // A null context, or an Activity already finishing, gets no dialog.
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        if (backgroundRes != 0) {
            layout.setBackgroundResource(backgroundRes);
        }
        layout.addView(createText(context, text, textSize, textColorRes));
        // The second text needs both the flag and a non-null subText.
        if (showSubText && subText != null) {
            layout.addView(createText(context, subText, subTextSize, subTextColorRes));
        }
        dialog.setContentView(layout);
        // A touch outside closes the tip early; that dismissal, like the timed one, fires the
        // finish listener below.
        dialog.setCanceledOnTouchOutside(true);
        // Only added for Activity contexts, since only they can be finished; other contexts just
        // close the tip.
        if (finishOnClose && context instanceof Activity) {
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    ((Activity) context).finish();
                }
            });
        }

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background means only the layout's drawable and its shape show,
            // not the dialog's default frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            WindowManager.LayoutParams lp = window.getAttributes();
            int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
            int screenHeight = context.getResources().getDisplayMetrics().heightPixels;
            // Ratios are of the full display metrics, so 0.5 gives half the screen; the cast
            // truncates.
            lp.width = (int) (screenWidth * widthRatio);
            lp.height = (int) (screenHeight * heightRatio);
            window.setAttributes(lp);
        }
        dialog.show();

        // The timer counts from show(); the isShowing check skips tips already closed by a touch
        // outside, and the catch keeps any exception from dismiss out of the main looper.
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    if (dialog.isShowing()) {
                        dialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, durationMillis);
    }

    private static TextView createText(Context context, CharSequence text, int sizeSp,
                                       int colorRes) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        // A size of zero or less keeps the TextView's default size; a colour resource of 0 keeps
        // its default colour.
        if (sizeSp > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        }
        if (colorRes != 0) {
            view.setTextColor(context.getResources().getColor(colorRes));
        }
        return view;
    }
}
