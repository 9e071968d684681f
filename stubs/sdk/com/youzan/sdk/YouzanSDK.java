/* Stand-in for the Youzan shop SDK (not served by any registry): the shop and its payments are not rebuilt.
   Registering a user always fails (answered on the main thread), so no shop page is signed in and nothing is paid. */
package com.youzan.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.youzan.sdk.http.engine.OnRegister;
import com.youzan.sdk.http.engine.QueryError;

public class YouzanSDK {
    public static void init(Context context, String userAgent) {
    }

    public static void asyncRegisterUser(YouzanUser user, final OnRegister callback) {
        if (callback == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onFailed(new QueryError("The Youzan shop service is not available"));
            }
        });
    }

    public static void userLogout(Context context) {
    }
}
