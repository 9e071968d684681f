/*
 * Pair of identity type and level. Because only two ints are involved, it is cheap to parcel
 * alongside a larger model. Both ints default to 0 until they are set or read from a Parcel.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户身份等级 (from protomodle admin entries): type and level; parcelled inside NormalPosts and
 * UserInformation.
 */
public class UserLevelInfo implements Parcelable {

    private int type;
    private int level;

    public UserLevelInfo() {
    }

    /**
     * Reads type before level, the same order writeToParcel writes them. Swapping either side
     * would silently exchange the two values.
     */
    protected UserLevelInfo(Parcel in) {
        type = in.readInt();
        level = in.readInt();
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(level);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by enclosing models to rebuild this object from their own Parcel through the name
     * CREATOR.
     */
    public static final Creator<UserLevelInfo> CREATOR = new Creator<UserLevelInfo>() {
        @Override
        public UserLevelInfo createFromParcel(Parcel in) {
            return new UserLevelInfo(in);
        }

        @Override
        public UserLevelInfo[] newArray(int size) {
            return new UserLevelInfo[size];
        }
    };
}
