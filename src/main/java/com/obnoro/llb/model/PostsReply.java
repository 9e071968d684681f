/*
 * Carries one reply in a post thread: the reply's own ids, author, text, floor and time, plus data
 * about the reply it answers. It moves between Android components through Parcel, where the Parcel
 * constructor and writeToParcel must handle the same fields in the same order. It compares, hashes
 * and tests equality by replyId alone. getNick and getHeadImageUrl are the only getters that do
 * more than return a field: for replies whose uid matches the logged-in account, they substitute
 * that account's current name and avatar.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnoro.settings.AccountManager;

/**
 * 回复帖子返回model
 */
public class PostsReply implements Parcelable, Cloneable, Comparable {

    int replyId = 0;			// 回复ID
    int uid = 0;				// 回复者uin
    String nick = "";				// 回复者昵称
    int pid = 0;				// 回复者贴子ID
    int replypid = 0;			// 被回复贴者子ID
    int replyuid = 0;			// 被回复者UIN
    String message = "";			// 回复内容
    int upNum = 0;				// 顶贴数量
    int replyTime = 0;			// 回复时间
    int floor = 0;				// 楼层
    int replyFloor = 0;			// 被回复的楼层

    /**
     * The fields below are parcelled after replyFloor. The two booleans travel as ints, 1 for true
     * and 0 for false, and any other int read back counts as false.
     */
    boolean isUp = false;
    int gender = 0;
    String headImageUrl = "";
    String replyMessage = "";
    int replyMsgTime = 0;
    String replyNick = "";

    /**
     * Starts true, so a reply built with the no-argument constructor counts as valid until
     * setReplyValid(false) is called.
     */
    boolean isReplyValid = true;
    int userLevel = 0;

    /**
     * Compared against the trimmed nick in getNick; a match keeps the stored nick even for the
     * logged-in user's own replies.
     */
    private static final String NICK_ANONYMITY = "匿名";

    /**
     * Leaves every field at its declared default: ints 0, strings empty, isUp false and
     * isReplyValid true.
     */
    public PostsReply() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting, removing or
     * reordering a read on one side without the other shifts every later value into the wrong
     * field.
     */
    public PostsReply(Parcel p) {
        setReplyId(p.readInt());
        setUid(p.readInt());
        setNick(p.readString());
        setPid(p.readInt());
        setReplypid(p.readInt());
        setReplyuid(p.readInt());
        setMessage(p.readString());
        setUpNum(p.readInt());
        setReplyTime(p.readInt());
        setFloor(p.readInt());
        setReplyFloor(p.readInt());

        setUp(p.readInt() == 1);
        setGender(p.readInt());
        setHeadImageUrl(p.readString());
        setReplyMessage(p.readString());
        setReplyMsgTime(p.readInt());
        setReplyNick(p.readString());
        setReplyValid(p.readInt() == 1);
        setUserLevel(p.readInt());
    }

    public int getReplyId() {
        return replyId;
    }

    public void setReplyId(int replyId) {
        this.replyId = replyId;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        // Example: with logged-in uin 100 and uid 100, nick "abc" returns the account's name,
        // while a null nick or one that trims to NICK_ANONYMITY returns the stored nick. With uid
        // 200, the stored nick is returned.
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null
                && uid == account.getUin()
                && nick != null
                && !nick.trim().equals(NICK_ANONYMITY)) {
            return account.getName();
        }
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getReplypid() {
        return replypid;
    }

    public void setReplypid(int replypid) {
        this.replypid = replypid;
    }

    public int getReplyuid() {
        return replyuid;
    }

    public void setReplyuid(int replyuid) {
        this.replyuid = replyuid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(int replyTime) {
        this.replyTime = replyTime;
    }

    public int getFloor() {
        return floor;
    }

    public void setFloor(int floor) {
        this.floor = floor;
    }

    public int getReplyFloor() {
        return replyFloor;
    }

    public void setReplyFloor(int replyFloor) {
        this.replyFloor = replyFloor;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean isUp) {
        this.isUp = isUp;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getHeadImageUrl() {
        // Unlike getNick, this has no anonymity check, so a logged-in user's reply whose nick is
        // NICK_ANONYMITY still returns the account's own avatar URL.
        LoginAccount account = AccountManager.getLoginAccount();
        if (account != null
                && uid == account.getUin()) {
            return account.getHeadImageUrl();
        }
        return headImageUrl;
    }

    public void setHeadImageUrl(String headImageUrl) {
        this.headImageUrl = headImageUrl;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public int getReplyMsgTime() {
        return replyMsgTime;
    }

    public void setReplyMsgTime(int replyMsgTime) {
        this.replyMsgTime = replyMsgTime;
    }

    public String getReplyNick() {
        return replyNick;
    }

    public void setReplyNick(String replyNick) {
        this.replyNick = replyNick;
    }

    public boolean isReplyValid() {
        return isReplyValid;
    }

    public void setReplyValid(boolean isReplyValid) {
        this.isReplyValid = isReplyValid;
    }

    public int getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(int userLevel) {
        this.userLevel = userLevel;
    }

    /**
     * Android's Parcelable contract needs the public static CREATOR field; this accessor only
     * returns that same instance.
     */
    public static Parcelable.Creator<PostsReply> getCreator() {
        return CREATOR;
    }

    public static final Creator<PostsReply> CREATOR = new Creator<PostsReply>() {
        @Override
        public PostsReply createFromParcel(Parcel p) {
            return new PostsReply(p);
        }

        @Override
        public PostsReply[] newArray(int size) {
            return new PostsReply[size];
        }
    };

    @Override
    public boolean equals(Object obj) {
        // Two replies are equal when replyId matches, even if every other field differs, so
        // hash-based collections treat an edited copy as the same reply.
        boolean eq = obj != null
                && (obj instanceof PostsReply);
        return eq && replyId == ((PostsReply)obj).replyId;
    }

    @Override
    public int hashCode() {
        // Returns replyId directly, which keeps hashCode consistent with equals.
        return replyId;
    }

    @Override
    public Object clone() {
        Object obj = null;
        try {
            // Shallow copy: every field is a primitive or an immutable String, so the copy shares
            // no mutable state. The class implements Cloneable, so the catch branch is not
            // reached.
            obj = super.clone();
        } catch (CloneNotSupportedException e) {
            assert (false);
        }
        return obj;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel p, int arg1) {
        // Writes in the order the Parcel constructor reads, with booleans as 1 or 0.
        p.writeInt(replyId);
        p.writeInt(uid);
        p.writeString(nick);
        p.writeInt(pid);
        p.writeInt(replypid);
        p.writeInt(replyuid);
        p.writeString(message);
        p.writeInt(upNum);
        p.writeInt(replyTime);
        p.writeInt(floor);
        p.writeInt(replyFloor);

        p.writeInt(isUp ? 1 : 0);
        p.writeInt(gender);
        p.writeString(headImageUrl);
        p.writeString(replyMessage);
        p.writeInt(replyMsgTime);
        p.writeString(replyNick);
        p.writeInt(isReplyValid ? 1 : 0);
        p.writeInt(userLevel);
    }

    /**
     * Orders replies ascending by replyId. Returns 0 for the same instance or an equal replyId.
     * Null or a non-PostsReply compare as -1.
     */
    @Override
    public int compareTo(Object o) {
        // Example: replyId 3 against 7 skips both inner branches and keeps this -1, while 7
        // against 3 yields 1.
        int result = -1;
        if (this == o) {
            result = 0;
        } else {
            if (o != null && (o instanceof PostsReply)) {
                PostsReply r = (PostsReply) o;
                if (replyId > r.replyId) {
                    result = 1;
                } else if (replyId == r.replyId) {
                    result = 0;
                }
            }
        }
        return result;
    }

    @Override
    public String toString() {
        // Dumps raw field values, so nick and headImageUrl appear as stored, without the logged-in
        // account substitution the getters apply.
        final StringBuilder sb = new StringBuilder();
        sb.append("replyId = " + replyId + " ");
        sb.append("uid = " + uid + " ");
        sb.append("nick = " + nick + " ");
        sb.append("pid = " + pid + " ");
        sb.append("replypid = " + replypid + " ");
        sb.append("replyuid = " + replyuid + " ");
        sb.append("message = " + message + " ");
        sb.append("upNum = " + upNum + " ");
        sb.append("replyTime = " + replyTime + " ");
        sb.append("floor = " + floor + " ");
        sb.append("replyFloor = " + replyFloor + " ");

        sb.append("isUp = " + isUp + " ");
        sb.append("gender = " + gender + " ");
        sb.append("headImageUrl = " + headImageUrl + " ");
        sb.append("replyMessage = " + replyMessage + " ");
        sb.append("replyMsgTime = " + replyMsgTime + " ");
        sb.append("replyNick = " + replyNick + " ");
        sb.append("isReplyValid = " + isReplyValid + " ");
        sb.append("userLevel = " + userLevel);
        return sb.toString();
    }
}
