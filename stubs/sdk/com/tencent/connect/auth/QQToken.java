/* Stand-in for the Tencent QQ SDK (not served by any registry): the sign-in token. There is never a signed-in user,
   so it holds the app id only. */
package com.tencent.connect.auth;

public class QQToken {
    private final String appId;

    public QQToken(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }
}
