/* Stand-in for the RongCloud IM SDK (not served by any registry): a 1.x-style conversation handed between chat screens. */
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public class UIConversation implements Parcelable, RCloudType {
    private RongIMClient.ConversationType conversationType;
    private String targetId;
    private String conversationTitle;
    private String draft;
    private MessageContent latestMessage;
    private int latestMessageId;
    private String objectName;
    private long receivedTime;
    private long sentTime;
    private String senderUserId;
    private UIDiscussion uiDiscussion;
    private UIUserInfo userInfo;

    public UIConversation() {
    }

    public RongIMClient.ConversationType getConversationType() { return conversationType; }
    public void setConversationType(RongIMClient.ConversationType t) { conversationType = t; }
    public String getTargetId() { return targetId; }
    public void setTargetId(String id) { targetId = id; }
    public String getConversationTitle() { return conversationTitle; }
    public void setConversationTitle(String title) { conversationTitle = title; }
    public String getDraft() { return draft; }
    public void setDraft(String d) { draft = d; }
    public MessageContent getLatestMessage() { return latestMessage; }
    public void setLatestMessage(MessageContent m) { latestMessage = m; }
    public int getLatestMessageId() { return latestMessageId; }
    public void setLatestMessageId(int id) { latestMessageId = id; }
    public String getObjectName() { return objectName; }
    public void setObjectName(String n) { objectName = n; }
    public long getReceivedTime() { return receivedTime; }
    public void setReceivedTime(long t) { receivedTime = t; }
    public long getSentTime() { return sentTime; }
    public void setSentTime(long t) { sentTime = t; }
    public String getSenderUserId() { return senderUserId; }
    public void setSenderUserId(String id) { senderUserId = id; }
    public UIDiscussion getUiDiscussion() { return uiDiscussion; }
    public void setUiDiscussion(UIDiscussion d) { uiDiscussion = d; }
    public UIUserInfo getUserInfo() { return userInfo; }
    public void setUserInfo(UIUserInfo u) { userInfo = u; }

    @Override
    public int describeContents() {
        return 0;
    }

    /** The discussion and user info are looked up again by the receiving screen and not parcelled. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(conversationType == null ? 0 : conversationType.getValue());
        dest.writeString(targetId);
        dest.writeString(conversationTitle);
        dest.writeString(draft);
        dest.writeSerializable(latestMessage);
        dest.writeInt(latestMessageId);
        dest.writeString(objectName);
        dest.writeLong(receivedTime);
        dest.writeLong(sentTime);
        dest.writeString(senderUserId);
    }

    public static final Creator<UIConversation> CREATOR = new Creator<UIConversation>() {
        @Override
        public UIConversation createFromParcel(Parcel in) {
            UIConversation c = new UIConversation();
            int type = in.readInt();
            c.conversationType = type == 0 ? null : RongIMClient.ConversationType.setValue(type);
            c.targetId = in.readString();
            c.conversationTitle = in.readString();
            c.draft = in.readString();
            c.latestMessage = (MessageContent) in.readSerializable();
            c.latestMessageId = in.readInt();
            c.objectName = in.readString();
            c.receivedTime = in.readLong();
            c.sentTime = in.readLong();
            c.senderUserId = in.readString();
            return c;
        }

        @Override
        public UIConversation[] newArray(int size) {
            return new UIConversation[size];
        }
    };
}
