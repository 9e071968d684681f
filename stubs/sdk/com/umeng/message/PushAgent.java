/* Stand-in for the Umeng push SDK (not served by any registry): push is not rebuilt. Settings and handlers are
   stored, registration always fails ("not registered", no device token) and no message ever arrives. */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    public static final String NOT_REGISTERED = "not registered";

    private static PushAgent instance;
    private UmengMessageHandler messageHandler;
    private UmengNotificationClickHandler clickHandler;
    private int playSound;
    private int playLights;
    private int playVibrate;
    private boolean notificationOnForeground = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    /**
     * Answers before register returns, on the caller's thread; the real SDK answers only after
     * reaching its server.
     */
    public void register(IUmengRegisterCallback callback) {
        if (callback != null) {
            callback.onFailure("-1", NOT_REGISTERED);
        }
    }

    /** The device token: "" because registration never succeeds. */
    public String getRegistrationId() {
        return "";
    }

    public void removeAlias(String alias, String type, UTrack.ICallBack callback) {
        if (callback != null) {
            callback.onMessage(false, NOT_REGISTERED);
        }
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
        this.clickHandler = handler;
    }

    public void setNotificationPlaySound(int mode) {
        this.playSound = mode;
    }

    public void setNotificationPlayLights(int mode) {
        this.playLights = mode;
    }

    public void setNotificationPlayVibrate(int mode) {
        this.playVibrate = mode;
    }

    public boolean getNotificationOnForeground() {
        return notificationOnForeground;
    }
}
