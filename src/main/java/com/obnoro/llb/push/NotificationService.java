/*
 * Android service started with a push-click intent: it reads a CustomUMessage from the extras,
 * reports the click to Umeng's UTrack, then opens something for the user. The route follows
 * after_open ("go_url", "go_activity", "go_app"), and with no recognised value it falls back to
 * url, then activity, then this app's own launch activity. Every route that starts an activity
 * first copies the message's extra map into the intent as string extras. onBind returns null, and
 * the service keeps no per-click state in fields.
 */
package com.obnoro.llb.push;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.umeng.message.UTrack;
import com.umeng.message.entity.UMessage;
import com.obnoro.llb.link.LinkRouter;

import java.io.Serializable;
import java.util.Map;

import org.json.JSONObject;

public class NotificationService extends Service {

    private static final String TAG = NotificationService.class.getSimpleName();
    /**
     * Extras keys: jsonStringKey holds the raw message JSON used only for click tracking,
     * customMessageDataKey the Serializable CustomUMessage used for routing.
     */
    public static final String jsonStringKey = "extra_umessage_json_string";
    public static final String customMessageDataKey = "extra_custom_umessage_data";

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Handles the click before the base onStart; the boolean result of handleClick is not used
        // here.
        handleClick(intent);
        super.onStart(intent, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    private boolean handleClick(Intent intent) {
        if (intent == null) {
            return false;
        }

        Bundle bundle = intent.getExtras();

        if (bundle == null) {
            return false;
        }

        // Anything other than a CustomUMessage ends handling with no tracking and no routing.
        Serializable object = bundle.getSerializable(customMessageDataKey);
        if (object == null || !(object instanceof CustomUMessage)) {
            return false;
        }
        CustomUMessage customMessage = (CustomUMessage) object;
        UTrack.getInstance(getApplicationContext()).setClearPrevMessage(true);

        // Tracking errors, such as malformed JSON or a non-String under jsonStringKey
        // (ClassCastException), are only printed, so routing still runs.
        try {
            String bodyStringUri = (String) bundle.getSerializable(jsonStringKey);
            if (!TextUtils.isEmpty(bodyStringUri)) {
                UMessage message = new UMessage(new JSONObject(bodyStringUri));
                UTrack.getInstance(getApplicationContext()).trackMsgClick(message);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            // A non-empty after_open that matches none of the three values falls through to the
            // guessing below instead of returning.
            if (!TextUtils.isEmpty(customMessage.after_open)) {
                if (TextUtils.equals("go_url", customMessage.after_open)) {
                    openUrl(getApplicationContext(), customMessage);
                    return true;
                } else if (TextUtils.equals("go_activity", customMessage.after_open)) {
                    openActivity(getApplicationContext(), customMessage);
                    return true;
                } else if (TextUtils.equals("go_app", customMessage.after_open)) {
                    launchApp(getApplicationContext(), customMessage);
                    return true;
                }
            }

            // 没有type情况，按照情形猜测
            if (customMessage.url != null && !TextUtils.isEmpty(customMessage.url.trim())) {
                // Blank counts as absent after trimming, so a url of " " moves on to the activity
                // check.
                openUrl(getApplicationContext(), customMessage);
            } else if (customMessage.activity != null && !TextUtils.isEmpty(customMessage.activity.trim())) {
                openActivity(getApplicationContext(), customMessage);
            } else {
                launchApp(getApplicationContext(), customMessage);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any routing exception, e.g. ActivityNotFoundException from startActivity, makes
            // handleClick return false.
            return false;
        }
        return true;
    }

    /**
     * Does nothing for a blank url, yet the go_url branch in handleClick still returns true in
     * that case.
     */
    public void openUrl(Context context, CustomUMessage customMessage) {
        if (customMessage.url == null || TextUtils.isEmpty(customMessage.url.trim())) {
            return;
        }
        Log.d(TAG, "handleMessage(): open url: " + customMessage.url);
        LinkRouter.openUrl(context, customMessage.url);
    }

    public void openActivity(Context context, CustomUMessage customMessage) {
        if (customMessage.activity == null || TextUtils.isEmpty(customMessage.activity.trim())) {
            return;
        }
        Intent intent = new Intent();
        putExtras(intent, customMessage);

        // The activity string is taken as a class name inside the package of the given context.
        intent.setClassName(context, customMessage.activity);
        // Needed because a Service context has no activity task to start the new activity into.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void launchApp(Context context, CustomUMessage customMessage) {
        PackageManager pm = context.getPackageManager();
        // Null when the package has no launcher activity; then nothing is started and handleClick
        // still returns true.
        Intent intent = pm.getLaunchIntentForPackage(context.getPackageName());
        if (intent == null) {
            Log.d(TAG, "handleMessage(): cannot find app: " + context.getPackageName());
            return;
        }

        // Clears the package set on the launch intent; the component it carries still selects the
        // launcher activity.
        intent.setPackage(null);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        putExtras(intent, customMessage);
        context.startActivity(intent);
        Log.d(TAG, "handleMessage(): lunach app: " + context.getPackageName());
    }

    private Intent putExtras(Intent intent, CustomUMessage customMessage) {
        if (intent == null || customMessage == null || customMessage.extra == null) {
            return intent;
        }

        // Null keys are skipped, and null values are still put; e.g. extra {"id":"42"} gives the
        // intent a string extra id = "42".
        for (Map.Entry<String, String> entry : customMessage.extra.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            if (key == null) {
                continue;
            }

            intent.putExtra(key, value);
        }

        return intent;
    }

}
