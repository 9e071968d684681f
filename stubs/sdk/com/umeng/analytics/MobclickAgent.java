/* Stand-in for the Umeng analytics SDK (not served by any registry): analytics is not rebuilt. Events and page
   sessions are dropped and nothing is recorded; there is no online configuration, so every parameter is "". */
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {
    public static void onEvent(Context context, String eventId) {
    }

    public static void onEvent(Context context, String eventId, Map<String, String> attributes) {
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void updateOnlineConfig(Context context) {
    }

    /** The online parameter of that name: always "" (none was ever fetched). */
    public static String getConfigParams(Context context, String key) {
        return "";
    }

    public static void setCatchUncaughtExceptions(boolean enabled) {
    }

    public static void onKillProcess(Context context) {
    }
}
