/*
 * Writes cookies into the WebView SDK's cookie store for URLs whose host ends in one of two fixed
 * domain suffixes, and clears that store. Each write method lowercases the URL's host, picks the
 * matching suffix as the cookie domain, formats each cookie with buildCookieString, then forces a
 * sync. It also holds a one-shot login mode that getLoginType hands back once and then resets to
 * the primary mode.
 */
package com.obnoro.llb.js;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.CookieSyncManager;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.velraria.utils.DeviceUtils;

public class CookieHelper {

    public static final int LOGIN_MODE_PRIMARY = 1;

    public static final int LOGIN_MODE_SECONDARY = 2;

    public static final int LOGIN_MODE_TERTIARY = 3;

    /**
     * Read and reset by getLoginType, so a value set here lasts only until the next read.
     */
    private static int loginType = LOGIN_MODE_PRIMARY;

    /**
     * Values copied into three cookies by syncLoginCookies; appId is written as its decimal text.
     */
    public static class LoginInfo {

        public String openId;
        public String accessToken;
        public long appId;
    }

    /**
     * Writes device id and account id cookies scoped to the matched suffix; an empty URL, a URL
     * without a host, or a host matching neither suffix writes nothing.
     */
    public synchronized static void syncDeviceCookies(Context context, String url, String domain) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The sync manager must be created before getInstance().sync() is called below.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        Uri uri = Uri.parse(url);

        if (uri != null && uri.getHost() != null) {
            // Lowercased so the suffix test ignores case.
            String host = uri.getHost().toLowerCase();
            String cookieDomain = null;
            if (host.endsWith(".mainsite.example")) {
                cookieDomain = ".mainsite.example";
            } else if (host.endsWith(".partnersite.example")) {
                cookieDomain = ".partnersite.example";
            }

            if (cookieDomain == null) {
                return;
            }

            // Example: with domain .d this writes "imei=VALUE; path=/; domain=.d", so the cookie
            // goes to every host under that suffix.
            cookieManager.setCookie(url, buildCookieString("imei", DeviceUtils.getImei(), cookieDomain));
            cookieManager.setCookie(url, buildCookieString("guid", AccountManager.getPid(), cookieDomain));

            CookieSyncManager.getInstance().sync();
        }
    }

    public synchronized static void syncLoginCookies(Context context, String url, LoginInfo loginInfo) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        Uri uri = Uri.parse(url);

        if (uri != null && uri.getHost() != null) {
            String host = uri.getHost().toLowerCase();
            String cookieDomain = null;
            if (host.endsWith(".mainsite.example")) {
                cookieDomain = ".mainsite.example";
            } else if (host.endsWith(".partnersite.example")) {
                cookieDomain = ".partnersite.example";
            }

            if (cookieDomain == null) {
                return;
            }

            // loginInfo must be non-null once a suffix matches, since its fields are read here.
            cookieManager.setCookie(url, buildCookieString("qopenid", loginInfo.openId, cookieDomain));
            cookieManager.setCookie(url, buildCookieString("qaccesstoken", loginInfo.accessToken, cookieDomain));
            cookieManager.setCookie(url, buildCookieString("openappid", "" + loginInfo.appId, cookieDomain));

            CookieSyncManager.getInstance().sync();
        }
    }

    public static synchronized void setCookie(Context context, String url, String key, String value) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);

        Uri uri = Uri.parse(url);

        if (uri != null && uri.getHost() != null) {
            String host = uri.getHost().toLowerCase();
            String cookieDomain = null;
            if (host.endsWith(".mainsite.example")) {
                cookieDomain = ".mainsite.example";
            } else if (host.endsWith(".partnersite.example")) {
                cookieDomain = ".partnersite.example";
            }

            // Unlike the other writers there is no early return for an unmatched host:
            // cookieDomain stays null and buildCookieString yields a bare name=value cookie, which
            // the cookie manager keeps for the URL's own host.
            cookieManager.setCookie(url, buildCookieString(key, value, cookieDomain));

            CookieSyncManager.getInstance().sync();
        }
    }

    /**
     * Joins name and value with '='; only when a domain is given does it append path=/ and the
     * domain attribute.
     */
    private static String buildCookieString(String name, String value, String domain) {
        String cookie = name + "=" + value;
        if (domain != null) {
            cookie += "; path=/";
            cookie += "; domain=" + domain;
        }

        return cookie;
    }

    /**
     * True only for a non-null host ending in either suffix, ignoring case; the suffixes start
     * with a dot, so the bare domain itself does not match.
     */
    public static boolean isTrustedHost(String host) {
        return host != null && (host.toLowerCase().endsWith(".mainsite.example") || host.toLowerCase().endsWith(".partnersite.example"));
    }

    /**
     * Removes every stored cookie, not only those under the two suffixes, using the application
     * context so no caller context is needed.
     */
    public static synchronized void clearCookies() {
        CookieSyncManager.createInstance(PaoMoApplication.getInstance().getApplicationContext());
        CookieManager.getInstance().removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    public static void setLoginType(int type) {
        loginType = type;
    }

    /**
     * Example: after setLoginType(3) the first call returns 3 and the next returns 1.
     */
    public static int getLoginType() {
        int tmp = loginType;
        loginType = LOGIN_MODE_PRIMARY; // reset
        return tmp;
    }
}
