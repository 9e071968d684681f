/* Stand-in for Fresco's UiThreadImmediateExecutorService: runs a callback on the main thread, at once when already
 * there. */
package com.facebook.common.executors;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * Only an Executor here; Fresco's is a ScheduledExecutorService bound to the main looper.
 */
public class UiThreadImmediateExecutorService implements Executor {

    private static UiThreadImmediateExecutorService instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized UiThreadImmediateExecutorService getInstance() {
        if (instance == null) {
            instance = new UiThreadImmediateExecutorService();
        }
        return instance;
    }

    @Override
    public void execute(Runnable command) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            command.run();
        } else {
            handler.post(command);
        }
    }
}
