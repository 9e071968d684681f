/*
 * Receives RongIM push notification callbacks: arrival only writes a log line, and both callbacks
 * return false without acting on the message.
 */
package com.obnoro.llb.activity.rongim2;

import android.content.Context;

import com.velraria.utils.LogUtils;

import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

/**
 * 融云推送接收类
 */
public class DemoNotificationReceiver extends PushMessageReceiver {
    /**
     * 接收到推送通知时回调
     */
    @Override
    public boolean onNotificationMessageArrived(Context context, PushNotificationMessage pushNotificationMessage) {
        LogUtils.i("test", "1234到打");
        return false;
    }

    /**
     * 点击通知的回调
     */
    @Override
    public boolean onNotificationMessageClicked(Context context, PushNotificationMessage pushNotificationMessage) {
        return false;
    }
}
