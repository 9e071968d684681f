package com.obnoro.llb.js;

import com.obnoro.settings.AccountManager;

/**
 * The state a web page is told when it comes back to the front: 1 when a user is signed in, 0
 * otherwise, so the page can refresh after a sign-in that happened outside it.
 */
public class JsPageState {

    public static int getState() {
        // This is read on each call, so a sign-in or sign-out shows at once.
        return AccountManager.getLoginAccount() != null ? 1 : 0;
    }
}
