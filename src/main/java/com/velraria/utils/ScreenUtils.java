/*
 * Reads display metrics from the given context or, when it is null, from PaoMoApplication's
 * instance, and converts between units with them. Screen size, sp conversion and the status bar
 * height always use the application's metrics.
 */
package com.velraria.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.obnoro.llb.app.PaoMoApplication;

/**
 * Screen size and dp/sp/px conversion. A null context means the application's.
 */
public class ScreenUtils {

    private static DisplayMetrics getMetrics(Context context) {
        if (context == null) {
            context = PaoMoApplication.getInstance();
        }
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth() {
        return getMetrics(null).widthPixels;
    }

    public static int getScreenHeight() {
        return getMetrics(null).heightPixels;
    }

    public static float getDensity(Context context) {
        return getMetrics(context).density;
    }

    public static int getDensityDpi(Context context) {
        return getMetrics(context).densityDpi;
    }

    /** dp to px, rounded. */
    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel. Example: 10
        // dp at density 2.75 is 27.5 + 0.5, which gives 28 px.
        return (int) (dpValue * getMetrics(context).density + 0.5f);
    }

    /** px to dp, rounded. */
    public static int px2dip(Context context, float pxValue) {
        // Example: 28 px at density 2.75 is about 10.18, and adding 0.5 gives 10 dp.
        return (int) (pxValue / getMetrics(context).density + 0.5f);
    }

    /** sp to px, rounded. */
    public static int sp2px(float spValue) {
        // scaledDensity includes the user's font scale, so sp sizes follow that setting.
        return (int) (spValue * getMetrics(null).scaledDensity + 0.5f);
    }

    /** Height of the status bar, 0 when the system does not define it. */
    public static int getStatusBarHeight() {
        Context context = PaoMoApplication.getInstance();
        // Looked up by name among the platform's resources; valid resource ids are positive, so 0
        // means none was found.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    /** Height shown of a long post before "show all": half the screen. */
    public static int getLongPostPartHeight() {
        // Example: a screen 1920 px tall gives 960.
        return getScreenHeight() / 2;
    }

    /**
     * Writes the view's top-left corner into location: on the screen when relativeTo is null,
     * otherwise relative to relativeTo's top-left corner.
     */
    public static void getLocation(View view, View relativeTo, int[] location) {
        // location[0] gets x and location[1] gets y, so location needs at least two slots.
        view.getLocationOnScreen(location);
        if (relativeTo != null) {
            int[] origin = new int[2];
            relativeTo.getLocationOnScreen(origin);
            // Subtracting the other view's screen origin gives an offset, which is negative when
            // the view lies above or to the left of it.
            location[0] -= origin[0];
            location[1] -= origin[1];
        }
    }
}
