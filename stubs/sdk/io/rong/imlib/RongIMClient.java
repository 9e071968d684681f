/*
 * Stand-in for the RongCloud IM SDK (not served by any registry): the client, its nested 1.x-style types and
 * callbacks, and the in-memory store (conversations, messages, drafts, blacklist) that both the 1.x-style
 * calls (RCloudContext.getRongIMClient()) and RongIM use. No server, no network: a sent message is stored
 * locally and reported as sent; nothing ever arrives from other users.
 */
package io.rong.imlib;

import android.net.Uri;

import io.rong.imkit.RongContext;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.MessageContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class RongIMClient {

    public enum ConversationType {
        PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) { this.value = value; }

        public int getValue() { return value; }

        public static ConversationType setValue(int code) {
            for (ConversationType t : values()) {
                if (t.value == code) return t;
            }
            return PRIVATE;
        }
    }

    public enum MessageDirection {
        SEND(1), RECEIVE(2);

        private final int value;

        MessageDirection(int value) { this.value = value; }

        public int getValue() { return value; }

        public static MessageDirection setValue(int code) {
            return code == SEND.value ? SEND : RECEIVE;
        }
    }

    public enum SentStatus {
        SENDING(10), FAILED(20), SENT(30);

        private final int value;

        SentStatus(int value) { this.value = value; }

        public int getValue() { return value; }

        public static SentStatus setValue(int code) {
            for (SentStatus s : values()) {
                if (s.value == code) return s;
            }
            return SENT;
        }
    }

    public enum ErrorCode {
        UNKNOWN(-1, "unknown error");

        private final int code;
        private final String msg;

        ErrorCode(int code, String msg) { this.code = code; this.msg = msg; }

        public int getValue() { return code; }

        public String getMessage() { return msg; }
    }

    public enum BlacklistStatus { IN_BLACK_LIST, NOT_IN_BLACK_LIST }

    /** Flag bits: 1 read, 2 listened. */
    public static class ReceivedStatus {
        private int flag;

        public ReceivedStatus(int flag, int messageId) { this.flag = flag; }

        public int getFlag() { return flag; }

        public boolean isListened() { return (flag & 2) != 0; }

        public void setListened() { flag |= 2; }
    }

    public static class UserInfo {
        private final String userId;
        private final String name;
        private final String portraitUri;

        public UserInfo(String userId, String name, String portraitUri) {
            this.userId = userId;
            this.name = name;
            this.portraitUri = portraitUri;
        }

        public String getUserId() { return userId; }

        public String getName() { return name; }

        public String getPortraitUri() { return portraitUri; }
    }

    public static class Message {
        private ConversationType conversationType;
        private String targetId;
        private int messageId;
        private MessageDirection messageDirection;
        private String senderUserId;
        private ReceivedStatus receivedStatus;
        private SentStatus sentStatus;
        private long receivedTime;
        private long sentTime;
        private String objectName;
        private MessageContent content;
        private String extra;
        private boolean selfSent;

        public ConversationType getConversationType() { return conversationType; }
        public void setConversationType(ConversationType t) { conversationType = t; }
        public String getTargetId() { return targetId; }
        public void setTargetId(String id) { targetId = id; }
        public int getMessageId() { return messageId; }
        public void setMessageId(int id) { messageId = id; }
        public MessageDirection getMessageDirection() { return messageDirection; }
        public void setMessageDirection(MessageDirection d) { messageDirection = d; }
        public String getSenderUserId() { return senderUserId; }
        public void setSenderUserId(String id) { senderUserId = id; }
        public ReceivedStatus getReceivedStatus() { return receivedStatus; }
        public void setReceivedStatus(ReceivedStatus s) { receivedStatus = s; }
        public SentStatus getSentStatus() { return sentStatus; }
        public void setSentStatus(SentStatus s) { sentStatus = s; }
        public long getReceivedTime() { return receivedTime; }
        public void setReceivedTime(long t) { receivedTime = t; }
        public long getSentTime() { return sentTime; }
        public void setSentTime(long t) { sentTime = t; }
        public String getObjectName() { return objectName; }
        public void setObjectName(String n) { objectName = n; }
        public MessageContent getContent() { return content; }
        public void setContent(MessageContent c) { content = c; }
        public String getExtra() { return extra; }
        public void setExtra(String e) { extra = e; }
        public boolean isSelfSent() { return selfSent; }
        public void setSelfSent(boolean s) { selfSent = s; }
    }

    /** Types: 1 members added, 2 member quit, 3 discussion renamed, 4 member removed, 5 invite setting changed. */
    public static class DiscussionNotificationMessage extends MessageContent {
        private final int type;
        private final String operator;
        private final String extension;

        public DiscussionNotificationMessage(int type, String operator, String extension) {
            this.type = type;
            this.operator = operator;
            this.extension = extension;
        }

        public int getType() { return type; }

        public String getOperator() { return operator; }

        public String getExtension() { return extension; }
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class ResultCallback<T> {
        public abstract void onSuccess(T t);

        public abstract void onError(ErrorCode errorCode);
    }

    /** Only its error codes are used: a local send never fails. */
    public abstract static class SendMessageCallback {
        public enum ErrorCode {
            REJECTED_BY_BLACKLIST(405), NOT_IN_DISCUSSION(21406);

            private final int value;

            ErrorCode(int value) { this.value = value; }

            public int getValue() { return value; }
        }
    }

    public interface OnReceiveMessageListener {
        boolean onReceived(io.rong.imlib.model.Message message, int left);
    }

    public interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1, "Network is unavailable."), CONNECTED(0, "Connect Success."),
            CONNECTING(1, "Connecting"), DISCONNECTED(2, "Disconnected"),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3, "Login on the other device, and be kicked offline.");

            private final int code;
            private final String msg;

            ConnectionStatus(int code, String msg) { this.code = code; this.msg = msg; }

            public int getValue() { return code; }

            public String getMessage() { return msg; }
        }

        void onChanged(ConnectionStatus status);
    }

    // ---- the local store ----

    private static final RongIMClient INSTANCE = new RongIMClient();

    private final Map<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();
    private final Set<String> blacklist = new HashSet<String>();
    private int nextMessageId = 1;
    /**
     * Nothing here connects, so this stays DISCONNECTED until setStatus is called, whereas the SDK
     * client moves through connecting and connected states as it reaches its server.
     */
    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private ConnectionStatusListener statusListener;
    private String quietStart;
    private int quietSpanMinutes;

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public static Conversation.ConversationType toModelType(ConversationType type) {
        return type == null ? null : Conversation.ConversationType.valueOf(type.name());
    }

    public static ConversationType toLegacyType(Conversation.ConversationType type) {
        return type == null ? null : ConversationType.valueOf(type.name());
    }

    public synchronized Conversation getConversation(Conversation.ConversationType type, String targetId, boolean create) {
        Conversation c = conversations.get(key(type, targetId));
        if (c == null && create && targetId != null) {
            c = new Conversation(type, targetId);
            conversations.put(key(type, targetId), c);
        }
        return c;
    }

    /** Pinned conversations first, then the most recent. */
    public synchronized List<Conversation> getConversationList() {
        List<Conversation> list = new ArrayList<Conversation>();
        for (Conversation c : conversations.values()) {
            if (c.getLatest() != null || c.getDraft() != null) list.add(c);
        }
        Collections.sort(list, new Comparator<Conversation>() {
            @Override
            public int compare(Conversation a, Conversation b) {
                if (a.isTop() != b.isTop()) return a.isTop() ? -1 : 1;
                return Long.compare(b.getSentTime(), a.getSentTime());
            }
        });
        return list;
    }

    public synchronized boolean removeConversation(Conversation.ConversationType type, String targetId) {
        return conversations.remove(key(type, targetId)) != null;
    }

    /** Stores a message in its conversation and gives it the next id. */
    public synchronized io.rong.imlib.model.Message store(io.rong.imlib.model.Message m) {
        Conversation c = getConversation(m.getConversationType(), m.getTargetId(), true);
        m.setMessageId(nextMessageId++);
        if (m.getSentTime() == 0) m.setSentTime(System.currentTimeMillis());
        c.getMessages().add(m);
        if (m.getMessageDirection() == MessageDirection.RECEIVE) {
            c.setUnreadMessageCount(c.getUnreadMessageCount() + 1);
        }
        return m;
    }

    /** Sends locally: the message is stored as sent by the current user and reported at once. */
    public io.rong.imlib.model.Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        io.rong.imlib.model.Message m = io.rong.imlib.model.Message.obtain(targetId, type, content);
        m.setMessageDirection(MessageDirection.SEND);
        m.setSenderUserId(currentUserId());
        m.setSentStatus(SentStatus.SENT);
        store(m);
        RongContext ctx = RongContext.getInstance();
        if (ctx != null) ctx.getEventBus().post(m);
        return m;
    }

    static String currentUserId() {
        RongContext ctx = RongContext.getInstance();
        io.rong.imlib.model.UserInfo me = ctx == null ? null : ctx.getCurrentUserInfo();
        return me == null ? null : me.getUserId();
    }

    public synchronized int getUnreadCount(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId, false);
        return c == null ? 0 : c.getUnreadMessageCount();
    }

    public synchronized void clearUnread(Conversation.ConversationType type, String targetId) {
        Conversation c = getConversation(type, targetId, false);
        if (c != null) c.setUnreadMessageCount(0);
    }

    public synchronized boolean deleteMessages(List<Integer> ids) {
        boolean any = false;
        for (Conversation c : conversations.values()) {
            for (int i = c.getMessages().size() - 1; i >= 0; i--) {
                if (ids.contains(c.getMessages().get(i).getMessageId())) {
                    c.getMessages().remove(i);
                    any = true;
                }
            }
        }
        return any;
    }

    public synchronized void setBlacklisted(String userId, boolean black) {
        if (black) blacklist.add(userId); else blacklist.remove(userId);
    }

    public synchronized boolean isBlacklisted(String userId) {
        return blacklist.contains(userId);
    }

    /**
     * These values are only recorded and nothing in this stub reads them, so no notification is
     * ever held back, unlike the SDK, which mutes notifications during quiet hours.
     */
    public synchronized void setQuietHours(String start, int spanMinutes) {
        quietStart = start;
        quietSpanMinutes = spanMinutes;
    }

    public void setStatus(ConnectionStatusListener.ConnectionStatus s) {
        status = s;
        ConnectionStatusListener l = statusListener;
        if (l != null) l.onChanged(s);
    }

    public ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void setConnectionStatusListener(ConnectionStatusListener listener) {
        statusListener = listener;
    }

    // ---- 1.x-style calls ----

    public static Message toLegacy(io.rong.imlib.model.Message m) {
        Message l = new Message();
        l.setConversationType(toLegacyType(m.getConversationType()));
        l.setTargetId(m.getTargetId());
        l.setMessageId(m.getMessageId());
        l.setMessageDirection(m.getMessageDirection());
        l.setSenderUserId(m.getSenderUserId());
        l.setReceivedStatus(new ReceivedStatus(m.isListened() ? 2 : 0, m.getMessageId()));
        l.setSentStatus(m.getSentStatus());
        l.setReceivedTime(m.getReceivedTime());
        l.setSentTime(m.getSentTime());
        l.setObjectName(m.getObjectName());
        l.setContent(m.getContent());
        l.setExtra(m.getExtra());
        l.setSelfSent(m.getMessageDirection() == MessageDirection.SEND);
        return l;
    }

    /** Stores a 1.x-style message as it is (direction, sender, status) and returns it with its new id. */
    public Message storeLegacy(Message l) {
        io.rong.imlib.model.Message m = io.rong.imlib.model.Message.obtain(l.getTargetId(),
                toModelType(l.getConversationType()), l.getContent());
        m.setMessageDirection(l.getMessageDirection() == null ? MessageDirection.SEND : l.getMessageDirection());
        m.setSenderUserId(l.getSenderUserId());
        m.setSentStatus(l.getSentStatus());
        m.setSentTime(l.getSentTime());
        m.setExtra(l.getExtra());
        store(m);
        return toLegacy(m);
    }

    public void clearNotifications() {
        // this stand-in posts no notifications
    }

    public UserInfo getCurrentUserInfo() {
        RongContext ctx = RongContext.getInstance();
        io.rong.imlib.model.UserInfo me = ctx == null ? null : ctx.getCurrentUserInfo();
        if (me == null) return null;
        Uri p = me.getPortraitUri();
        return new UserInfo(me.getUserId(), me.getName(), p == null ? null : p.toString());
    }

    public void getUserInfo(String userId, ResultCallback<UserInfo> callback) {
        io.rong.imlib.model.UserInfo info = RongUserInfoManager.getInstance().getUserInfo(userId);
        if (info == null) {
            callback.onError(ErrorCode.UNKNOWN);
        } else {
            Uri p = info.getPortraitUri();
            callback.onSuccess(new UserInfo(info.getUserId(), info.getName(), p == null ? null : p.toString()));
        }
    }

    public synchronized String getTextMessageDraft(ConversationType type, String targetId) {
        Conversation c = getConversation(toModelType(type), targetId, false);
        return c == null ? null : c.getDraft();
    }

    public boolean saveTextMessageDraft(ConversationType type, String targetId, String content) {
        synchronized (this) {
            getConversation(toModelType(type), targetId, true).setDraft(content == null || content.isEmpty() ? null : content);
        }
        RongContext ctx = RongContext.getInstance();
        if (ctx != null) ctx.getEventBus().post(new io.rong.imkit.model.Draft(toModelType(type), targetId, content));
        return true;
    }

    public Message insertMessage(ConversationType type, String targetId, String senderUserId, MessageContent content) {
        io.rong.imlib.model.Message m = io.rong.imlib.model.Message.obtain(targetId, toModelType(type), content);
        m.setSenderUserId(senderUserId);
        m.setMessageDirection(senderUserId != null && senderUserId.equals(currentUserId())
                ? MessageDirection.SEND : MessageDirection.RECEIVE);
        m.setSentStatus(SentStatus.SENT);
        m.setListened(true);
        store(m);
        return toLegacy(m);
    }

    /** Newest first. */
    public List<Message> getLatestMessages(ConversationType type, String targetId, int count) {
        return getHistoryMessages(type, targetId, -1, count);
    }

    /** Messages older than oldestMessageId (all when it is -1), newest first. */
    public synchronized List<Message> getHistoryMessages(ConversationType type, String targetId, int oldestMessageId, int count) {
        List<Message> out = new ArrayList<Message>();
        Conversation c = getConversation(toModelType(type), targetId, false);
        if (c == null) return out;
        List<io.rong.imlib.model.Message> all = c.getMessages();
        for (int i = all.size() - 1; i >= 0 && out.size() < count; i--) {
            if (oldestMessageId < 0 || all.get(i).getMessageId() < oldestMessageId) out.add(toLegacy(all.get(i)));
        }
        return out;
    }
}
