/* Stand-in for the RongCloud IM SDK (not served by any registry): user info as shown by the 1.x-style chat screens. */
package io.rong.imkit.model;

import io.rong.imlib.RongIMClient;

public class UIUserInfo extends RongIMClient.UserInfo implements RCloudType {
    public UIUserInfo(RongIMClient.UserInfo info) {
        super(info.getUserId(), info.getName(), info.getPortraitUri());
    }
}
