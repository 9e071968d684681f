package com.velraria.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.obnoro.llb.app.PaoMoApplication;

/**
 * Soft keyboard, SDK level and starting other activities or apps.
 */
public class KeyboardUtils {

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Nothing happens for a view that is not attached, because its window token is null.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** Callers may be on any thread (a Timer's): focus and keyboard are handed to the view's own thread. */
    public static void showSoftInput(final Context context, final View view) {
        if (context == null || view == null) {
            return;
        }
        // The work is posted to the view's thread because focus and the input method must be
        // handled there. The post also waits until the view is attached.
        view.post(new Runnable() {
            @Override
            public void run() {
                // Focus comes first, because the input method is shown only for the focused view.
                view.requestFocus();
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                }
            }
        });
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static boolean isSupportMultiTouch() {
        return PaoMoApplication.getInstance().getPackageManager()
                .hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH);
    }

    /**
     * Starts the launch activity of the package, with the extras if any; false when the package
     * has none or it cannot be started.
     */
    public static boolean openAppByPackageName(String packageName, Bundle extra) {
        Context context = PaoMoApplication.getInstance();
        // This is null when the package is not installed or has no launcher activity.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        return intent != null && start(context, intent, extra);
    }

    /**
     * Starts the activity of this app with that class name, with the extras if any.
     */
    public static boolean openActivityByClassName(String className, Bundle extra) {
        Context context = PaoMoApplication.getInstance();
        Intent intent = new Intent();
        // Only this app's package is used, so className must be the full name of one of its own
        // activities.
        intent.setComponent(new ComponentName(context.getPackageName(), className));
        return start(context, intent, extra);
    }

    private static boolean start(Context context, Intent intent, Bundle extra) {
        if (extra != null) {
            intent.putExtras(extra);
        }
        // NEW_TASK is needed because the Context is the application, not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
