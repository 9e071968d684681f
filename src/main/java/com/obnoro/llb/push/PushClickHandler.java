package com.obnoro.llb.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

/**
 * Handles a tap on a notification that the push SDK showed itself. It hands the message to
 * NotificationService, the same way the notifications built by PushNotificationHandler do, so
 * click tracking and the after_open routing live in one place.
 */
public class PushClickHandler extends UmengNotificationClickHandler {

    private static final String TAG = PushClickHandler.class.getSimpleName();

    @Override
    public void handleMessage(Context context, UMessage uMessage) {
        // Without the raw JSON there is nothing to rebuild the message from, so the tap is
        // dropped.
        if (uMessage == null || uMessage.getRaw() == null) {
            return;
        }
        try {
            Intent intent = new Intent(context, NotificationService.class);
            Bundle extraBundle = new Bundle();
            extraBundle.putSerializable(NotificationService.customMessageDataKey, new CustomUMessage(uMessage.getRaw()));
            // The raw JSON also travels as text alongside the parsed copy.
            extraBundle.putSerializable(NotificationService.jsonStringKey, uMessage.getRaw().toString());
            intent.putExtras(extraBundle);
            context.startService(intent);
        } catch (Exception e) {
            Log.e(TAG, "PushClickHandler.handleMessage, start NotificationService err:" + e.getMessage());
        }
    }
}
