package com.velraria.utils;

import android.content.Context;

/**
 * Start-up work that every process of the app needs: the device facts (screen, model) that the
 * helpers in this package read.
 */
public class AppInitializer {

    private static AppInitializer instance;

    private boolean initialized;

    public static synchronized AppInitializer getInstance() {
        if (instance == null) {
            instance = new AppInitializer();
        }
        return instance;
    }

    /** Runs once per process; later calls do nothing. */
    public synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        // The flag is set before DeviceUtils.init runs, so if init throws, a later call does not
        // retry it.
        initialized = true;
        DeviceUtils.init(context);
    }
}
