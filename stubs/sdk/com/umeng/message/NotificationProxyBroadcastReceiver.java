/* Stand-in for the Umeng push SDK (not served by any registry): receives the dismissal of a push notification, which
   the SDK would report to its server. Nothing is reported. */
package com.umeng.message;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationProxyBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
