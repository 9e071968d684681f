package com.velraria.utils;

/**
 * Whether the Tencent X5 browser core can be used: it can when its SDK is in the app.
 */
public class X5Support {

    private static Boolean enabled;

    public static synchronized boolean isX5Enabled() {
        if (enabled == null) {
            try {
                // Checks presence only, cached for the life of the process; Class.forName also
                // runs QbSdk's static initialisation.
                Class.forName("com.tencent.smtt.sdk.QbSdk");
                enabled = true;
            } catch (ClassNotFoundException e) {
                enabled = false;
            }
        }
        return enabled;
    }
}
