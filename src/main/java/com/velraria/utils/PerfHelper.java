package com.velraria.utils;

import android.os.SystemClock;

/**
 * Logs how long the web view takes to come up after the browser screen starts.
 */
public class PerfHelper {

    private static final String TAG = "PerfHelper";

    private static long startTime;

    /** Marks the start. */
    public static void init() {
        // Called when the browser screen starts; calling it again restarts the measurement.
        startTime = SystemClock.elapsedRealtime();
    }

    /** Logs the time since init(), if init() ran. */
    public static void onWebViewInit() {
        if (startTime > 0) {
            LogUtils.d(TAG, "webview init cost " + (SystemClock.elapsedRealtime() - startTime) + "ms");
            // Reset so only the first web view after init() is logged, until init() runs again.
            startTime = 0;
        }
    }
}
