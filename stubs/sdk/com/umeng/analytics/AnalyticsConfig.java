/* Stand-in for the Umeng analytics SDK (not served by any registry): configuration calls are accepted and ignored. */
package com.umeng.analytics;

public class AnalyticsConfig {
    public static void setChannel(String channel) {
    }

    public static void enableEncrypt(boolean enabled) {
    }
}
