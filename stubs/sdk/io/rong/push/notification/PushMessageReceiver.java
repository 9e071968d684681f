/* Stand-in for the RongCloud push SDK (not served by any registry): hands push broadcasts to the app's two callbacks. Nothing is pushed here, as push is not rebuilt. */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Intent extras are ignored, so callbacks always get an empty message, unlike the SDK.
        PushNotificationMessage m = new PushNotificationMessage();
        if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, m);
        } else if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, m);
        }
    }

    public abstract boolean onNotificationMessageArrived(Context context, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushNotificationMessage message);
}
