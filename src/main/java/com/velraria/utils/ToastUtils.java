package com.velraria.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.obnoro.llb.app.PaoMoApplication;

/**
 * Toasts on the application context. Calls from other threads are posted to the main thread; a
 * new toast replaces the one still showing.
 */
public class ToastUtils {

    /**
     * Bound to the main looper, so posts from any thread run where toast is read and written.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Only touched on the main thread; kept so the next toast can cancel this one.
     */
    private static Toast toast;

    public static void showShortToast(CharSequence text) {
        showToast(PaoMoApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(int resId) {
        showToast(resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(CharSequence text, int duration) {
        showToast(PaoMoApplication.getInstance(), text, duration);
    }

    public static void showToast(int resId, int duration) {
        Context context = PaoMoApplication.getInstance();
        // A null application instance shows nothing.
        if (context != null) {
            showToast(context, context.getString(resId), duration);
        }
    }

    /**
     * Cancels the toast that is showing, if any.
     */
    public static void cancel() {
        // Always posted, so it runs in order after shows already posted from other threads.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (toast != null) {
                    toast.cancel();
                    toast = null;
                }
            }
        });
    }

    private static void showToast(Context context, final CharSequence text, final int duration) {
        // Null or empty text shows nothing and leaves the current toast up.
        if (context == null || text == null || text.length() == 0) {
            return;
        }
        // The application context keeps the toast from holding on to an activity.
        final Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Cancelled first so rapid calls replace the toast instead of queuing behind it.
                if (toast != null) {
                    toast.cancel();
                }
                toast = Toast.makeText(appContext, text, duration);
                toast.show();
            }
        };
        // Shown at once on the main thread, otherwise posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            mainHandler.post(show);
        }
    }
}
