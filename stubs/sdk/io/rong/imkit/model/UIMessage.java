/* Stand-in for the RongCloud IM SDK (not served by any registry): a 1.x-style message as carried in the kit's broadcasts. */
package io.rong.imkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;

public class UIMessage extends RongIMClient.Message implements Parcelable, RCloudType {
    private String messageCategory;

    public UIMessage() {
    }

    public UIMessage(RongIMClient.Message m) {
        setConversationType(m.getConversationType());
        setTargetId(m.getTargetId());
        setMessageId(m.getMessageId());
        setMessageDirection(m.getMessageDirection());
        setSenderUserId(m.getSenderUserId());
        setReceivedStatus(m.getReceivedStatus());
        setSentStatus(m.getSentStatus());
        setReceivedTime(m.getReceivedTime());
        setSentTime(m.getSentTime());
        setObjectName(m.getObjectName());
        setContent(m.getContent());
        setExtra(m.getExtra());
        setSelfSent(m.isSelfSent());
    }

    public String getMessageCategory() { return messageCategory; }

    public void setMessageCategory(String category) { messageCategory = category; }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(getConversationType() == null ? 0 : getConversationType().getValue());
        dest.writeString(getTargetId());
        dest.writeInt(getMessageId());
        dest.writeInt(getMessageDirection() == null ? 0 : getMessageDirection().getValue());
        dest.writeString(getSenderUserId());
        dest.writeInt(getReceivedStatus() == null ? 0 : getReceivedStatus().getFlag());
        dest.writeInt(getSentStatus() == null ? 0 : getSentStatus().getValue());
        dest.writeLong(getReceivedTime());
        dest.writeLong(getSentTime());
        dest.writeString(getObjectName());
        dest.writeSerializable(getContent());
        dest.writeString(getExtra());
        dest.writeString(messageCategory);
        dest.writeInt(isSelfSent() ? 1 : 0);
    }

    public static final Creator<UIMessage> CREATOR = new Creator<UIMessage>() {
        @Override
        public UIMessage createFromParcel(Parcel in) {
            UIMessage m = new UIMessage();
            int type = in.readInt();
            m.setConversationType(type == 0 ? null : RongIMClient.ConversationType.setValue(type));
            m.setTargetId(in.readString());
            m.setMessageId(in.readInt());
            int dir = in.readInt();
            m.setMessageDirection(dir == 0 ? null : RongIMClient.MessageDirection.setValue(dir));
            m.setSenderUserId(in.readString());
            m.setReceivedStatus(new RongIMClient.ReceivedStatus(in.readInt(), m.getMessageId()));
            int sent = in.readInt();
            m.setSentStatus(sent == 0 ? null : RongIMClient.SentStatus.setValue(sent));
            m.setReceivedTime(in.readLong());
            m.setSentTime(in.readLong());
            m.setObjectName(in.readString());
            m.setContent((MessageContent) in.readSerializable());
            m.setExtra(in.readString());
            m.messageCategory = in.readString();
            m.setSelfSent(in.readInt() == 1);
            return m;
        }

        @Override
        public UIMessage[] newArray(int size) {
            return new UIMessage[size];
        }
    };
}
