/* Stand-in for Fresco's UiThreadImmediateExecutorService (com.facebook.common.c.i): runs a callback on the main
 * thread, at once when already there. sV() = getInstance. */
package com.facebook.common.c;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public class i implements Executor {

    private static i instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized i sV() {
        if (instance == null) {
            instance = new i();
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
