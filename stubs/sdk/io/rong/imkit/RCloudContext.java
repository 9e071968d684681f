/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the 1.x-style kit context. sendAction does the
 * kit service's work locally (send a message into the local store, create or look up a discussion) and answers
 * with a broadcast of the same action that carries the caller's hash code and intent_is_complete=true.
 */
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import io.rong.imkit.common.RongConst;
import io.rong.imkit.model.UIMessage;
import io.rong.imkit.utils.Util;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RCloudContext {
    private static final String EXTRA_HASH = "io.rong.imkit.service.RongIMService.EXTRA_ACTION_HASHCODE";
    private static final RCloudContext INSTANCE = new RCloudContext();

    private final Map<String, Intent> discussions = new HashMap<String, Intent>();
    private String currentTargetId;
    private int newMessageCount;

    public interface GetUserInfoProvider {
        RongIMClient.UserInfo getUserInfo(String userId);
    }

    /** Null until RongIM.init. */
    public static RCloudContext getInstance() {
        return RongContext.getInstance() == null ? null : INSTANCE;
    }

    public RongIMClient getRongIMClient() {
        return RongIMClient.getInstance();
    }

    /** The app's UserInfoProvider seen through 1.x-style user info; null when the app has set none. */
    public GetUserInfoProvider getGetUserInfoProvider() {
        final RongIM.UserInfoProvider provider = RongIM.getUserInfoProvider();
        if (provider == null) return null;
        return new GetUserInfoProvider() {
            @Override
            public RongIMClient.UserInfo getUserInfo(String userId) {
                UserInfo info = provider.getUserInfo(userId);
                if (info == null) return null;
                Uri p = info.getPortraitUri();
                return new RongIMClient.UserInfo(info.getUserId(), info.getName(), p == null ? null : p.toString());
            }
        };
    }

    public void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIMClient.getInstance().setConnectionStatusListener(listener);
    }

    public void setCurrentTargetId(String targetId) {
        currentTargetId = targetId;
    }

    public void setNotificationNewMessageCount(int count) {
        newMessageCount = count;
    }

    public void clearNotificationUserIdList() {
        newMessageCount = 0;
    }

    /** No map SDK is wired in, so every location request fails. */
    public RongIM.LocationProvider getLocationProvider() {
        return new RongIM.LocationProvider() {
            @Override
            public void onStartLocation(Context context, LocationCallback callback) {
                callback.onFailure("location is not available");
            }
        };
    }

    public void sendAction(Intent request) {
        String action = request.getAction();
        Intent reply = new Intent(action);
        reply.putExtra(EXTRA_HASH, request.getIntExtra(EXTRA_HASH, -1));
        reply.putExtra("intent_is_complete", true);
        if (RongConst.BROADCAST.ACTION_P2P_MESSAGE_SEND.equals(action)) {
            UIMessage msg = request.getParcelableExtra("message_obj");
            if (msg == null) return;
            // The sender becomes the current user's id when the client has one, or else keeps the
            // message's own. The message is then stored locally as SENT and never leaves the
            // device.
            msg.setSenderUserId(RongIMClient.getInstance().getCurrentUserInfo() == null ? msg.getSenderUserId()
                    : RongIMClient.getInstance().getCurrentUserInfo().getUserId());
            msg.setMessageDirection(RongIMClient.MessageDirection.SEND);
            msg.setSentStatus(RongIMClient.SentStatus.SENT);
            UIMessage stored = new UIMessage(RongIMClient.getInstance().storeLegacy(msg));
            stored.setMessageCategory(msg.getMessageCategory());
            reply.putExtra("message_obj", stored);
        } else if (RongConst.BROADCAST.ACTION_DISCUSSION_CREATE.equals(action)) {
            ArrayList<String> ids = request.getStringArrayListExtra("multi_talk_id_array");
            Intent d = new Intent();
            synchronized (discussions) {
                String id = "discussion" + (discussions.size() + 1);
                d.putExtra("multi_talk_id", id);
                d.putExtra("multi_talk_name", request.getStringExtra("multi_talk_name"));
                d.putStringArrayListExtra("multi_talk_id_array", ids == null ? new ArrayList<String>() : ids);
                discussions.put(id, d);
            }
            reply.putExtras(d);
        } else if (RongConst.BROADCAST.ACTION_DISCUSSION_INFO_GET.equals(action)) {
            Intent d;
            synchronized (discussions) {
                d = discussions.get(request.getStringExtra("multi_talk_id"));
            }
            // An unknown id still gets a reply, carrying only the hash code and the completion
            // flag.
            if (d != null) reply.putExtras(d);
        } else {
            // Any other action ends here without a reply broadcast.
            return;
        }
        Context context = RongContext.getInstance();
        reply.setPackage(Util.getBroadcastPackage(context));
        context.sendBroadcast(reply);
    }
}
