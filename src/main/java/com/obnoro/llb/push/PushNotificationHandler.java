/*
 * Receives custom push messages, parses each into a CustomUMessage on the main thread, and either
 * clears PostsManager data (negative push types) or builds and posts a system notification.
 * showNotification sets the icon, the text, the sound, vibration and light defaults, a tap intent
 * to NotificationService and a dismiss intent to the push library's proxy receiver, then replaces
 * any notification with the same id. currentMessage and previousMessage are shared between the
 * handler, showNotification and the intent builders. currentMessage must be set before
 * showNotification runs, because both intent builders read its raw JSON. previousMessage is
 * reported as dismissed when its notification is replaced.
 */
package com.obnoro.llb.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.umeng.message.NotificationProxyBroadcastReceiver;
import com.umeng.message.PushAgent;
import com.umeng.message.UTrack;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.entity.UMessage;
import com.obnoro.llb.posts.PostsManager;
import com.obnoro.llb.posts.UserManager;
import com.velraria.utils.StringUtils;
import com.velraria.utils.ThreadUtils;
import com.obnoro.llb.view.face.EmojiManager;

import java.io.File;

import org.json.JSONObject;

public class PushNotificationHandler extends UmengMessageHandler {

    /**
     * Extra key whose integer value selects the action: negative values are commands, and positive
     * values also become the notification id.
     */
    private static final String PUSH_TYPE_KEY = "push_type";
    /**
     * Both command codes lead to the same action, clearing all PostsManager data.
     */
    private static final int PUSH_TYPE_CLEAR_ONE = -10001;
    private static final int PUSH_TYPE_CLEAR_TWO = -10002;

    private static final String TAG = PushNotificationHandler.class.getSimpleName();

    /**
     * Read by buildContentIntent and buildDeleteIntent, so it must be non-null before either is
     * called.
     */
    private UMessage currentMessage;
    /**
     * The message shown last, which UTrack is told was dismissed when the next notification takes
     * its place.
     */
    private UMessage previousMessage;

    @Override
    public void dealWithCustomMessage(final Context context, final UMessage uMessage) {
        // Handling is posted to the main handler, so parsing and the shared fields run on the main
        // thread rather than the caller's thread.
        ThreadUtils.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                JSONObject msgJson = null;
                // A null message passes null JSON on, and any exception from parsing is caught and
                // logged below.
                if (uMessage != null) {
                    msgJson = uMessage.getRaw();
                }
                Log.i("test", "UmengMessageHandler.dealWithCustomMessage, msg.Json="+msgJson);
                try {
                    CustomUMessage customUMessage = new CustomUMessage(msgJson);
                    Log.i("test", "UmengMessageHandler.dealWithCustomMessage, customUMessage="+customUMessage.toString());
                    if(customUMessage.extra.containsKey(PUSH_TYPE_KEY)) {
                        // A missing or unparsable value becomes -1, which takes the negative
                        // branch but matches neither clear code, so "abc" is ignored. A value of 0
                        // is not negative and is shown as a notification.
                        int pushType = StringUtils.parseIntValue(customUMessage.extra.get(PUSH_TYPE_KEY), -1);
                        if(pushType < 0) {
                            if(pushType == PUSH_TYPE_CLEAR_ONE){
                                PostsManager.getInstance().clearAllData();
                            }else if(pushType == PUSH_TYPE_CLEAR_TWO) {
                                PostsManager.getInstance().clearAllData();
                            }
                        } else {
                            // currentMessage is set before showing because the intent builders
                            // read it, and previousMessage is updated only after the old one has
                            // been tracked as dismissed.
                            currentMessage = uMessage;
                            showNotification(context, customUMessage);
                            previousMessage = uMessage;
                            Log.i(TAG, "UmengMessageHandler.dealWithCustomMessage, sucess.");
                        }
                    } else {
                        Log.w(TAG, "UmengMessageHandler.dealWithCustomMessage, fail, push_type is empty.");
                    }
                } catch (Exception e) {
                    Log.e(TAG, "UmengMessageHandler.dealWithCustomMessage, parse CustomUMessage err:"+e.getMessage());
                    e.printStackTrace();
                }
            }

        });
    }

    public void showNotification(final Context context, CustomUMessage customUMessage){
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        // When no small icon can be found, nothing is built or posted.
        if(setupIcon(context, builder, customUMessage)) {
            String text = customUMessage.text;
            // The emoji-converted text is used for both the collapsed and the expanded big-text
            // view.
            text = EmojiManager.getInstance().toEmojiText(text);
            builder.setContentTitle(customUMessage.title)
                    .setContentText(text)
                    .setTicker(customUMessage.ticker)
                    .setAutoCancel(true);
            NotificationCompat.BigTextStyle bigStyle = new NotificationCompat.BigTextStyle();
            bigStyle.setBigContentTitle(customUMessage.title);
            bigStyle.bigText(text);
            builder.setStyle(bigStyle);
            Notification n = builder.build();
            // The intents are assigned on the built Notification rather than through the builder.
            n.contentIntent = buildContentIntent(context, customUMessage);

            n.deleteIntent = buildDeleteIntent(context, customUMessage);

            // getDefaults may also wake the screen as a side effect.
            int defaults = getDefaults(context, customUMessage);
            // When a cached custom sound exists, it goes into n.sound and DEFAULT_SOUND is cleared
            // so the system default does not replace it. The XOR clears the bit because it is
            // known to be set here: vibrate plus sound (2 | 1 = 3) becomes 3 ^ 1 = 2.
            if ((defaults & Notification.DEFAULT_SOUND) != 0) {
                Uri soundUri = loadSoundUri(context, customUMessage);
                if(soundUri != null) {
                    n.sound = loadSoundUri(context, customUMessage);
                }
                if(soundUri!=null) {
                    defaults = defaults^Notification.DEFAULT_SOUND;
                }
            }
            n.defaults = defaults;
            NotificationManager notificationManager;
            try {
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                // Fallback id used when push_type is not positive. A positive type such as "3"
                // gives id 3, so a new message of that type replaces the previous one.
                int id = 20100401;
                if (customUMessage.extra.containsKey(PUSH_TYPE_KEY)) {
                    int pushType = StringUtils.parseIntValue(customUMessage.extra.get(PUSH_TYPE_KEY), 0);
                    if (pushType > 0) {
                        id = pushType;
                    }
                }
                try {

                    // The old notification with this id is cancelled and previousMessage is
                    // reported dismissed. Failures here are swallowed so that posting still goes
                    // ahead.
                    notificationManager.cancel(id);
                    Log.d(TAG, "preUMessage=" + previousMessage);
                    UTrack.getInstance(context).setClearPrevMessage(false);
                    UTrack.getInstance(context).trackMsgDismissed(previousMessage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // With the push agent's foreground flag off, the notification is not posted and
                // the current message is reported as dismissed instead.
                if(PushAgent.getInstance(context).getNotificationOnForeground()) {
                    notificationManager.notify(id, n);
                } else {
                    UTrack.getInstance(context).setClearPrevMessage(false);
                    UTrack.getInstance(context).trackMsgDismissed(currentMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * If the screen is off, takes a dim wake lock that causes wakeup. acquire(10000) releases it
     * after ten seconds, and ON_AFTER_RELEASE keeps the screen lit briefly after that.
     */
    private void wakeScreen(final Context context){
        try {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            boolean isScreenOn = pm.isScreenOn();
            Log.d(TAG, "screen on................................."+isScreenOn);

            if (!isScreenOn) {
                PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.ACQUIRE_CAUSES_WAKEUP |
                        PowerManager.ON_AFTER_RELEASE | PowerManager.SCREEN_DIM_WAKE_LOCK, "MyLock");
                wl.acquire(10000);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends both the parsed message and the raw JSON to NotificationService. The request code
     * comes from the current time truncated to int, so each notification gets its own
     * PendingIntent, and FLAG_CANCEL_CURRENT replaces any matching one.
     */
    public PendingIntent buildContentIntent(Context context, CustomUMessage customUMessage) {
        Intent intent = new Intent(context, NotificationService.class);
        Bundle extraBundle = new Bundle();
        extraBundle.putSerializable("extra_custom_umessage_data", customUMessage);
        extraBundle.putSerializable("extra_umessage_json_string", currentMessage.getRaw().toString());
        intent.putExtras(extraBundle);
        int intentID = (int)System.currentTimeMillis();
        return PendingIntent.getService(context, intentID, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Sends the raw message, action code 11 and the message and task ids to the library's proxy
     * receiver when the user dismisses the notification.
     */
    public PendingIntent buildDeleteIntent(Context context, CustomUMessage customUMessage) {
        Intent intent = new Intent();
        intent.setClass(context, NotificationProxyBroadcastReceiver.class);
        intent.putExtra("MSG", currentMessage.getRaw().toString());
        intent.putExtra("ACTION", 11);
        intent.putExtra("MESSAGE_ID", customUMessage.message_id);
        intent.putExtra("TASK_ID", customUMessage.task_id);

        // Adding one keeps this code different from the content intent's, which is built in the
        // same millisecond.
        int requestCode = (int)(System.currentTimeMillis() + 1);
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Returns 0 while do-not-disturb is on, which also skips waking the screen. Vibrate is
     * assigned with = because it is the first flag tested.
     */
    private int getDefaults(final Context context, CustomUMessage customUMessage){
        int defaults = 0;
        if(!UserManager.getInstance().isNotDisturb()) {
            if(customUMessage.play_vibrate)
                defaults = Notification.DEFAULT_VIBRATE;
            if(customUMessage.play_lights)
                defaults |= Notification.DEFAULT_LIGHTS;
            if(customUMessage.play_sound)
                defaults |= Notification.DEFAULT_SOUND;
            if(customUMessage.screen_on)
                wakeScreen(context);
        }
        return defaults;
    }

    private boolean setupIcon(final Context context, final NotificationCompat.Builder builder, CustomUMessage customUMessage){
        int smallIconId = getAppIconResId(context, customUMessage);
        Bitmap largeBitmap = loadLargeIcon(context, customUMessage);
        // without a small icon no notification is shown
        if (smallIconId < 0) {
            return false;
        } else {
            builder.setSmallIcon(smallIconId);
            if(largeBitmap != null) {
                builder.setLargeIcon(largeBitmap);
            }
        }
        return true;
    }

    /**
     * Uses the app's own icon from its package info and returns -1 if the lookup throws.
     */
    private int getAppIconResId(final Context context, CustomUMessage customUMessage) {
        int smallIconId = -1;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            smallIconId = packageInfo.applicationInfo.icon;
            if (smallIconId < 0) {
                Log.w(TAG, "Cann't find appropriate icon for notification, please make sure you have " +
                        "specified an icon for this notification or the app has defined an icon.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return smallIconId;
    }

    /**
     * Decodes only an image already cached under the message's cache dir, with the file named by
     * img.hashCode(), and scales it to a square the size of the system large-icon height. Returns
     * null if the image is not from the internet, the file is missing, or decoding fails.
     */
    private Bitmap loadLargeIcon(final Context context, CustomUMessage customUMessage){
        Bitmap largeIcon = null;
        try {
            Bitmap origin = null;
            if(customUMessage.isLargeIconFromInternet()){
                origin = BitmapFactory.decodeFile(getPushCacheDir(context, customUMessage)+customUMessage.img.hashCode());
            }
            if(origin != null) {
                int w = (int)context.getResources().getDimension(android.R.dimen.notification_large_icon_height);
                largeIcon = Bitmap.createScaledBitmap(origin, w, w, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return largeIcon;
    }

    /**
     * Returns a URI only when the sound is from the internet and its cached file, named by
     * sound.hashCode(), exists. Any Throwable yields null.
     */
    private Uri loadSoundUri(final Context context, CustomUMessage customUMessage) {
        Uri uri = null;
        try {
            String soundPath = null;
            if(customUMessage.isSoundFromInternet()) {
                soundPath = getPushCacheDir(context, customUMessage)+customUMessage.sound.hashCode();
                File soundFile = new File(soundPath);
                if(!soundFile.exists()) {
                    soundPath = null;
                }
            }
            if(soundPath!=null)
                uri = Uri.parse(soundPath);
        }catch(Throwable ex) {

        }
        return uri;
    }

    /**
     * Builds the cache path as <app cache>/umeng_push/<msg_id>/, so msg_id "abc" gives
     * ".../umeng_push/abc/". Without a msg_id the path stays at ".../umeng_push/".
     */
    private String getPushCacheDir(final Context context, CustomUMessage customUMessage){
        String cacheDir = context.getCacheDir()+"/umeng_push/";
        if(customUMessage != null) {
            if(customUMessage.msg_id != null) {
                cacheDir += customUMessage.msg_id+"/";
            }
        }
        return cacheDir;
    }
}
