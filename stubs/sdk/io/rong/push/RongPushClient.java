/* Stand-in for the RongCloud push SDK (not served by any registry): push is not rebuilt; registering does nothing. */
package io.rong.push;

import android.content.Context;

public class RongPushClient {
    public static void registerMiPush(Context context, String appId, String appKey) {
    }
}
