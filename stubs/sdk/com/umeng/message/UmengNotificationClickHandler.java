/* Stand-in for the Umeng push SDK (not served by any registry): handles a tap on a notification that the push SDK
   built itself. The stand-in push service shows none. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengNotificationClickHandler {
    public void handleMessage(Context context, UMessage message) {
    }
}
