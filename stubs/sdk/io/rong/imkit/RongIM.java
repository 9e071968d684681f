/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the IM kit's entry point. Works on the local
 * store in RongIMClient: connect succeeds for a non-empty token, conversations, unread counts, blacklist and
 * quiet hours are kept in memory, startPrivateChat opens the app's rong:// conversation screen. No server.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imkit.utils.Util;
import io.rong.imkit.widget.provider.InputProvider;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.LocationMessage;

import java.util.List;

public class RongIM {
    private static RongIM instance;
    private static ConversationBehaviorListener behaviorListener;
    private static RongIMClient.OnReceiveMessageListener receiveMessageListener;

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface ConversationBehaviorListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType type, UserInfo userInfo);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link);

        boolean onMessageLongClick(Context context, View view, Message message);
    }

    public interface LocationProvider {
        interface LocationCallback {
            void onSuccess(LocationMessage message);

            void onFailure(String message);
        }

        void onStartLocation(Context context, LocationCallback callback);
    }

    private RongIM() {
    }

    public static void init(Context context) {
        RongContext.init(context);
        Util.initBroadcastPackage(context.getPackageName());
        if (instance == null) instance = new RongIM();
    }

    /** Null until init. */
    public static RongIM getInstance() {
        return instance;
    }

    /** Succeeds for a non-empty token; the callback runs on the main thread. */
    public static void connect(final String token, final RongIMClient.ConnectCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Only an empty token is rejected. Any other string connects, where the real SDK
                // has its server check the token.
                if (TextUtils.isEmpty(token)) {
                    if (callback != null) callback.onTokenIncorrect();
                    return;
                }
                RongIMClient.getInstance().setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED);
                RongContext ctx = RongContext.getInstance();
                UserInfo me = ctx == null ? null : ctx.getCurrentUserInfo();
                // onSuccess gets the id of RongContext's current user, or null when none is set,
                // rather than the id the server would return for the token.
                if (callback != null) callback.onSuccess(me == null ? null : me.getUserId());
            }
        });
    }

    public void logout() {
        RongIMClient.getInstance().setStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED);
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        RongUserInfoManager.getInstance().setProvider(provider, isCacheUserInfo);
    }

    public static UserInfoProvider getUserInfoProvider() {
        return RongUserInfoManager.getInstance().getProvider();
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        // The listener is only stored. This class never calls it.
        receiveMessageListener = listener;
    }

    public static void setConversationBehaviorListener(ConversationBehaviorListener listener) {
        behaviorListener = listener;
    }

    public static ConversationBehaviorListener getConversationBehaviorListener() {
        return behaviorListener;
    }

    public static void setPrimaryInputProvider(InputProvider.MainInputProvider provider) {
        RongContext.getInstance().primaryInputProvider = provider;
    }

    public static void resetInputExtensionProvider(Conversation.ConversationType type, InputProvider.ExtendProvider[] providers) {
        RongContext.getInstance().extendProviders.put(type, providers);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        RongUserInfoManager.getInstance().setUserInfo(userInfo);
        RongContext.getInstance().getEventBus().post(userInfo);
    }

    public void startPrivateChat(Context context, String targetUserId, String title) {
        if (context == null || TextUtils.isEmpty(targetUserId)) throw new IllegalArgumentException();
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(Conversation.ConversationType.PRIVATE.getName())
                .appendQueryParameter("targetId", targetUserId).appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void getConversationList(RongIMClient.ResultCallback<List<Conversation>> callback) {
        // The callback runs at once, on the caller's thread, before this method returns.
        callback.onSuccess(RongIMClient.getInstance().getConversationList());
    }

    public boolean setConversationToTop(Conversation.ConversationType type, String targetId, boolean isTop) {
        Conversation c = RongIMClient.getInstance().getConversation(type, targetId, false);
        if (c == null) return false;
        c.setTop(isTop);
        return true;
    }

    public boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().removeConversation(type, targetId);
    }

    public int getUnreadCount(Conversation.ConversationType type, String targetId) {
        return RongIMClient.getInstance().getUnreadCount(type, targetId);
    }

    public void addToBlacklist(String userId, RongIMClient.OperationCallback callback) {
        // The blacklist lives only in the local store. No server is told, and the callback always
        // reports success.
        RongIMClient.getInstance().setBlacklisted(userId, true);
        if (callback != null) callback.onSuccess();
    }

    public void removeFromBlacklist(String userId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setBlacklisted(userId, false);
        if (callback != null) callback.onSuccess();
    }

    public void getBlacklistStatus(String userId, RongIMClient.ResultCallback<RongIMClient.BlacklistStatus> callback) {
        callback.onSuccess(RongIMClient.getInstance().isBlacklisted(userId)
                ? RongIMClient.BlacklistStatus.IN_BLACK_LIST : RongIMClient.BlacklistStatus.NOT_IN_BLACK_LIST);
    }

    public void joinChatRoom(String chatRoomId, int defMessageCount, RongIMClient.OperationCallback callback) {
        // Joining only creates a local chat-room conversation. defMessageCount is ignored and no
        // earlier messages are fetched.
        RongIMClient.getInstance().getConversation(Conversation.ConversationType.CHATROOM, chatRoomId, true);
        if (callback != null) callback.onSuccess();
    }

    /** Leaving a chat room drops its local messages. */
    public void quitChatRoom(String chatRoomId, RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().removeConversation(Conversation.ConversationType.CHATROOM, chatRoomId);
        if (callback != null) callback.onSuccess();
    }

    public void setNotificationQuietHours(String startTime, int spanMinutes, RongIMClient.OperationCallback callback) {
        // Quiet hours are kept locally only.
        RongIMClient.getInstance().setQuietHours(startTime, spanMinutes);
        if (callback != null) callback.onSuccess();
    }

    public void removeNotificationQuietHours(RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().setQuietHours(null, 0);
        if (callback != null) callback.onSuccess();
    }
}
