/* Stand-in for the RongCloud IM SDK (not served by any registry): the kit's message database, here the in-memory store. */
package io.rong.imkit.data;

import io.rong.imlib.RongIMClient;

import java.util.List;

public class DBHelper {
    private static final DBHelper INSTANCE = new DBHelper();

    public static DBHelper getInstance() {
        return INSTANCE;
    }

    public boolean deleteMessage(List<Integer> messageIds) {
        return RongIMClient.getInstance().deleteMessages(messageIds);
    }

    public void clearUnReadMessage(RongIMClient.ConversationType type, String targetId) {
        RongIMClient.getInstance().clearUnread(RongIMClient.toModelType(type), targetId);
    }
}
