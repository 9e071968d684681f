/*
 * Profile of one user in an up or visitor list. It can cross process or component boundaries
 * either as a Parcel or through Java serialization. The Parcel path depends on writeToParcel and
 * the Parcel constructor handling the nine fields in exactly the same order.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 点赞/来访用户 (from protomodle.UpUserInfo): uid, nick, gender, head image, remark (user sign),
 * visit count, up time, the current user's follow state towards him, and level.
 */
public class PraiseInfo implements Parcelable, Serializable {

    private int uid;
    private String nick;
    private int gender;
    private String headImageUrl;
    private String remark;
    private int visitCount;
    private int upTime;
    private int currentFocusState;
    private int level;

    public PraiseInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them: int, string, int, string, string, then
     * four ints. Adding or moving a field on only one side shifts every later read onto the wrong
     * value.
     */
    protected PraiseInfo(Parcel in) {
        uid = in.readInt();
        nick = in.readString();
        gender = in.readInt();
        headImageUrl = in.readString();
        remark = in.readString();
        visitCount = in.readInt();
        upTime = in.readInt();
        currentFocusState = in.readInt();
        level = in.readInt();
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public int getVisitCount() {
        return visitCount;
    }

    public void setVisitCount(int visitCount) {
        this.visitCount = visitCount;
    }

    public int getUpTime() {
        return upTime;
    }

    public void setUpTime(int upTime) {
        this.upTime = upTime;
    }

    public int getCurrentFocusState() {
        return currentFocusState;
    }

    public void setCurrentFocusState(int currentFocusState) {
        this.currentFocusState = currentFocusState;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Strings go through writeString, which accepts null, so a missing nick, head image or remark
     * comes back as null rather than failing.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(uid);
        dest.writeString(nick);
        dest.writeInt(gender);
        dest.writeString(headImageUrl);
        dest.writeString(remark);
        dest.writeInt(visitCount);
        dest.writeInt(upTime);
        dest.writeInt(currentFocusState);
        dest.writeInt(level);
    }

    /**
     * Returns 0 because no field carries a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The framework looks up this static CREATOR field by name to rebuild instances, so it must
     * stay public, static and named CREATOR.
     */
    public static final Creator<PraiseInfo> CREATOR = new Creator<PraiseInfo>() {
        @Override
        public PraiseInfo createFromParcel(Parcel in) {
            return new PraiseInfo(in);
        }

        @Override
        public PraiseInfo[] newArray(int size) {
            return new PraiseInfo[size];
        }
    };
}
