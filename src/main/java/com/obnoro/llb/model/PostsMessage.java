/*
 * Carries one reply or message entry and moves it between Android components as a Parcelable, with
 * CREATOR rebuilding it through the Parcel constructor. writeToParcel and that constructor must
 * handle the same fields in the same order: booleans as 1 or 0 ints, and the praise list last as a
 * typed list. Identity is msgId alone in equals, hashCode and compareTo, so sorting a list of
 * these orders it by ascending msgId. clone is shallow, and toString lists every field except
 * praiseInfoList.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class PostsMessage implements Parcelable, Serializable, Cloneable, Comparable {
    /**
     * Android reads this static field to rebuild instances. createFromParcel hands off to the
     * Parcel constructor, and newArray returns an array of nulls of the requested size.
     */
    public static final Creator<PostsMessage> CREATOR = new Creator<PostsMessage>() {
        @Override
        public PostsMessage createFromParcel(Parcel source) {
            return new PostsMessage(source);
        }

        @Override
        public PostsMessage[] newArray(int size) {
            return new PostsMessage[size];
        }
    };

    public PostsMessage() {

    }

    /**
     * Each read mirrors one write in writeToParcel at the same position. Any change on one side
     * must be made on the other, or later values land in the wrong fields.
     */
    public PostsMessage(Parcel in) {
        setMsgId(in.readInt());
        setOrigPid(in.readInt());
        setReplyId(in.readInt());
        setOpType(in.readInt());
        setReplyUid(in.readInt());
        setReplyNick(in.readString());
        setReplyMsg(in.readString());
        setReplyTime(in.readInt());
        setImageUrl(in.readString());
        setPostsMsg(in.readString());
        setGender(in.readInt());
        setHeadImageUrl(in.readString());
        // Only an int of 1 becomes true, matching the 1 or 0 that writeToParcel writes; isSecret
        // below is read the same way.
        setBlock(in.readInt() == 1);
        setReplyType(in.readInt());
        setSecret(in.readInt() == 1);
        setReplyCount(in.readInt());
        // the list is still null here, so let the parcel create it
        praiseInfoList = in.createTypedArrayList(PraiseInfo.CREATOR);
    }

    public int getMsgId() {
        return msgId;
    }

    public void setMsgId(int msgId) {
        this.msgId = msgId;
    }

    public int getOrigPid() {
        return origPid;
    }

    public void setOrigPid(int origPid) {
        this.origPid = origPid;
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getOpType() {
        return opType;
    }

    public void setOpType(int opType) {
        this.opType = opType;
    }

    public int getReplyUid() {
        return replyUid;
    }

    public void setReplyUid(int replyUid) {
        this.replyUid = replyUid;
    }

    public String getReplyNick() {
        return replyNick;
    }

    public void setReplyNick(String replyNick) {
        this.replyNick = replyNick;
    }

    public String getReplyMsg() {
        return replyMsg;
    }

    public void setReplyMsg(String replyMsg) {
        this.replyMsg = replyMsg;
    }

    public int getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(int replyTime) {
        this.replyTime = replyTime;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getPostsMsg() {
        return PostsMsg;
    }

    public void setPostsMsg(String postsMsg) {
        PostsMsg = postsMsg;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImageUrl() {
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public boolean isBlock() {
        return isBlock;
    }

    public void setBlock(boolean block) {
        isBlock = block;
    }

    public int getReplyType() {
        return replyType;
    }

    public void setReplyType(int replyType) {
        this.replyType = replyType;
    }

    public boolean isSecret() {
        return isSecret;
    }

    public void setSecret(boolean secret) {
        isSecret = secret;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public List<PraiseInfo> getPraiseInfoList() {
        return praiseInfoList;
    }

    public void setPraiseInfoList(List<PraiseInfo> praiseInfoList) {
        this.praiseInfoList = praiseInfoList;
    }

    public static Creator<PostsMessage> getCreator() {
        return CREATOR;
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        // Every field except msgId is ignored, so two messages with msgId 12 are equal even if
        // their text differs.
        if (o != null && o instanceof PostsMessage) {
            PostsMessage p = (PostsMessage) o;
            result = this.msgId == p.msgId;
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Returning msgId directly keeps equal messages on equal hash codes.
        return msgId;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // This is a shallow copy: praiseInfoList is shared between the original and the clone,
            // so adding to it through one changes both.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected; if it were reached
            // with assertions disabled, the method would return null.
            assert (false);
        }
        return o;
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(msgId);
        dest.writeInt(origPid);
        dest.writeInt(replyId);
        dest.writeInt(opType);
        dest.writeInt(replyUid);
        dest.writeString(replyNick);
        dest.writeString(replyMsg);
        dest.writeInt(replyTime);
        dest.writeString(imageUrl);
        dest.writeString(PostsMsg);
        dest.writeInt(gender);
        dest.writeString(headImageUrl);
        dest.writeInt(isBlock ? 1 : 0);
        dest.writeInt(replyType);
        dest.writeInt(isSecret ? 1 : 0);
        dest.writeInt(replyCount);
        // writeTypedList writes the list length first, or -1 for null. On the read side,
        // createTypedArrayList therefore gives null for a null list, or a list of the same length
        // otherwise.
        dest.writeTypedList(praiseInfoList);
    }

    /**
     * Orders by ascending msgId. Equal msgIds give 0, matching equals. Null or
     * a non-PostsMessage gives -1, so the ordering is not symmetric for those cases.
     */
    @Override
    public int compareTo(Object o) {
        // The initial -1 covers both the smaller-msgId case and the non-PostsMessage case. For
        // example, msgId 3 compared with msgId 7 matches neither branch below and keeps -1.
        int result = -1;
        // The same reference returns 0 before any field is read.
        if (this == o) {
            result = 0;
        } else if (o != null && o instanceof PostsMessage) {
            PostsMessage p = (PostsMessage) o;
            if (this.msgId > p.msgId) {
                result = 1;
            } else if (this.msgId == p.msgId) {
                result = 0;
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // praiseInfoList is left out, so two messages that differ only in their praises print the
        // same text.
        String data = "msgId = " + msgId + " origPid = " + origPid + " replyId = " + replyId
                + " opType = " + opType + " replyUid = " + replyUid + " replyNick = " + replyNick
                + " replyMsg = " + replyMsg + " replyTime = " + replyTime + " imageUrl = "
                + imageUrl + " PostsMsg = " + PostsMsg + " gender = " + gender
                + " headImageUrl = " + headImageUrl + " isBlock = " + isBlock
                + " replyType = " + replyType + " isSecret = " + isSecret
                + " replyCount = " + replyCount;
        return data;
    }

    /**
     * These fields are package-private, so code in this package can reach them directly without
     * the setters.
     */
    int msgId = 0;
    int origPid = 0;
    int replyId = 0;
    int opType = 0;
    int replyUid = 0;
    String replyNick = "";
    String replyMsg = "";
    int replyTime = 0;
    String imageUrl = "";
    String PostsMsg = "";
    int gender = 0;
    String headImageUrl = "";
    boolean isBlock = false;
    int replyType = 0;
    boolean isSecret = false;
    int replyCount = 0;
    /**
     * The list stays null until it is set or read from a parcel, so getPraiseInfoList can return
     * null.
     */
    List<PraiseInfo> praiseInfoList = null;
}
