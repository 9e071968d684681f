package com.velraria.utils;

import android.os.Handler;
import android.os.HandlerThread;

import com.obnoro.llb.app.PaoMoApplication;

/**
 * Main-thread and worker-thread handlers.
 */
public class ThreadUtils {

    /** The application's main-thread handler. */
    public static Handler getMainHandler() {
        return PaoMoApplication.getInstance().getMainHandler();
    }

    /** A handler on a new background thread of that name. */
    public static Handler createHandler(String threadName) {
        // Each call starts a thread that keeps running until its looper is quit; this class never
        // quits it.
        HandlerThread thread = new HandlerThread(threadName);
        thread.start();
        return new Handler(thread.getLooper());
    }
}
