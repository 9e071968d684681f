package com.obnoro.llb.push;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * A Umeng push message read from its raw JSON: msg_id, task_id and message_id at the top level,
 * the display fields under "body" and the custom key/value pairs under "extra". Serializable, so
 * it can ride in the notification's PendingIntent to NotificationService.
 */
public class CustomUMessage implements Serializable {

    /**
     * Fixed at 1, so a message serialized into a pending notification still reads back after
     * compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    public String msg_id;
    public String task_id;
    public String message_id;
    public String display_type;

    public String ticker;
    public String title;
    public String text;
    /** go_url, go_activity, go_app or go_custom. */
    public String after_open;
    public String url;
    public String activity;
    public String custom;
    /** Large icon address; an internet one was cached by the push SDK under its hashCode. */
    public String img;
    public String sound;

    public boolean play_vibrate;
    public boolean play_lights;
    public boolean play_sound;
    public boolean screen_on;

    /**
     * Starts empty rather than null, so lookups work even on a message built from null JSON.
     */
    public Map<String, String> extra = new HashMap<String, String>();

    /**
     * A null JSON gives an empty message. The play_* flags default to true when absent.
     */
    public CustomUMessage(JSONObject json) {
        if (json == null) {
            return;
        }
        // A null default keeps absent keys null rather than "", so null means the key was not
        // sent.
        msg_id = json.optString("msg_id", null);
        task_id = json.optString("task_id", null);
        message_id = json.optString("message_id", null);
        display_type = json.optString("display_type", null);

        // With no body, every display field stays null and all four flags stay false, not the
        // defaults set below.
        JSONObject body = json.optJSONObject("body");
        if (body != null) {
            ticker = body.optString("ticker", null);
            title = body.optString("title", null);
            text = body.optString("text", null);
            after_open = body.optString("after_open", null);
            url = body.optString("url", null);
            activity = body.optString("activity", null);
            custom = body.optString("custom", null);
            img = body.optString("img", null);
            sound = body.optString("sound", null);
            // Sound, vibration and lights stay on unless the body turns them off. screen_on stays
            // off unless asked for.
            play_vibrate = body.optBoolean("play_vibrate", true);
            play_lights = body.optBoolean("play_lights", true);
            play_sound = body.optBoolean("play_sound", true);
            screen_on = body.optBoolean("screen_on", false);
        }

        JSONObject extraJson = json.optJSONObject("extra");
        if (extraJson != null) {
            Iterator<String> keys = extraJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Every value is stored as text, so a number or nested object arrives in its
                // string form.
                extra.put(key, extraJson.optString(key));
            }
        }
    }

    public boolean isLargeIconFromInternet() {
        return isInternetUrl(img);
    }

    public boolean isSoundFromInternet() {
        return isInternetUrl(sound);
    }

    private static boolean isInternetUrl(String value) {
        return !TextUtils.isEmpty(value) && (value.startsWith("http://") || value.startsWith("https://"));
    }

    @Override
    public String toString() {
        return "CustomUMessage{msg_id=" + msg_id + ", title=" + title + ", text=" + text
                + ", after_open=" + after_open + ", url=" + url + ", activity=" + activity
                + ", extra=" + extra + "}";
    }
}
