/* Stand-in for the RongCloud IM SDK (not served by any registry): a message kept in the local store. */
package io.rong.imlib.model;

import io.rong.imlib.RongIMClient;

public class Message {
    int messageId;
    Conversation.ConversationType conversationType;
    String targetId;
    String senderUserId;
    RongIMClient.MessageDirection messageDirection;
    RongIMClient.SentStatus sentStatus;
    boolean listened;
    long sentTime;
    long receivedTime;
    String objectName;
    String extra;
    MessageContent content;

    public static Message obtain(String targetId, Conversation.ConversationType type, MessageContent content) {
        Message m = new Message();
        m.targetId = targetId;
        m.conversationType = type;
        m.content = content;
        return m;
    }

    public int getMessageId() { return messageId; }
    public void setMessageId(int id) { messageId = id; }
    public Conversation.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(Conversation.ConversationType t) { conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String id) { targetId = id; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { senderUserId = id; }
    public RongIMClient.MessageDirection getMessageDirection() { return messageDirection; }
    public void setMessageDirection(RongIMClient.MessageDirection d) { messageDirection = d; }
    public RongIMClient.SentStatus getSentStatus() { return sentStatus; }
    public void setSentStatus(RongIMClient.SentStatus s) { sentStatus = s; }
    public boolean isListened() { return listened; }
    public void setListened(boolean l) { listened = l; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long t) { sentTime = t; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long t) { receivedTime = t; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String n) { objectName = n; }
    public String getExtra() { return extra; }
    public void setExtra(String e) { extra = e; }
    public MessageContent getContent() { return content; }
    public void setContent(MessageContent c) { content = c; }
}
