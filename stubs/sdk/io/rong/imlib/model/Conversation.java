/* Stand-in for the RongCloud IM SDK (not served by any registry): one conversation of the local store. */
package io.rong.imlib.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Conversation {
    /**
     * The SDK's enum also has NONE and public-service types; this stub has only these six.
     */
    public enum ConversationType {
        PRIVATE(1), DISCUSSION(2), GROUP(3), CHATROOM(4), CUSTOMER_SERVICE(5), SYSTEM(6);

        private final int value;

        ConversationType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /** The lower-case name used in rong:// conversation URIs, e.g. "private". */
        public String getName() {
            return name().toLowerCase(Locale.US);
        }
    }

    final ConversationType conversationType;
    final String targetId;
    boolean top;
    String draft;
    int unreadCount;
    /** Oldest first. */
    final List<Message> messages = new ArrayList<Message>();

    public Conversation(ConversationType type, String targetId) {
        this.conversationType = type;
        this.targetId = targetId;
    }

    public ConversationType getConversationType() { return conversationType; }
    public String getTargetId() { return targetId; }
    public boolean isTop() { return top; }
    public void setTop(boolean top) { this.top = top; }
    public String getDraft() { return draft; }
    public void setDraft(String draft) { this.draft = draft; }
    public int getUnreadMessageCount() { return unreadCount; }
    public void setUnreadMessageCount(int n) { unreadCount = n; }
    public List<Message> getMessages() { return messages; }

    public Message getLatest() {
        return messages.isEmpty() ? null : messages.get(messages.size() - 1);
    }

    public MessageContent getLatestMessage() {
        Message m = getLatest();
        return m == null ? null : m.getContent();
    }

    /**
     * Derived from the last stored message (0 if none); the SDK stores sent time as its own field.
     */
    public long getSentTime() {
        Message m = getLatest();
        return m == null ? 0 : m.getSentTime();
    }
}
