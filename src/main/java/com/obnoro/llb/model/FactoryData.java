/*
 * Carries one factory entry: id, name, distance, user and post counts, logo, times and an auth
 * type. It supports value-style equality, hashing and shallow copying. Instances come either from
 * the empty constructor with the field defaults or from a Parcel read in a fixed order. CREATOR
 * exposes that Parcel path.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class FactoryData  implements Serializable, Cloneable {

    /**
     * The only field without public access, so outside the package it is reachable only through
     * getFactoryId and setFactoryId.
     */
    int factoryId = 0;
    /**
     * Unlike logoUrl, the name has no initializer and stays null until set.
     */
    public String factoryName;
    public double distance = 0;
    public int userNum = 0;
    public int postsNum = 0;
    public String logoUrl = "";
    public int leaveTime = 0;
    public int beginTime = 0;
    public int endTime = 0;
    public int authType = 0;

    public FactoryData() {
        // 这里不需要设置一些变量, 因为已经设置了初始值
    }

    /**
     * Reads ten values in a fixed sequence of types: int, string, double, int, int, string, then
     * four ints. The writer must use the same sequence, for example putting distance as a double
     * between the name and userNum, or every later field shifts.
     */
    public FactoryData(Parcel in) {
        setFactoryId(in.readInt());
        setFactoryName(in.readString());
        setDistance(in.readDouble());
        setUserNum(in.readInt());
        setPostsNum(in.readInt());
        setLogoUrl(in.readString());
        setLeaveTime(in.readInt());
        setBeginTime(in.readInt());
        setEndTime(in.readInt());
        setAuthType(in.readInt());
    }

    public int getFactoryId() {
        return factoryId;
    }

    public void setFactoryId(int factoryId) {
        this.factoryId = factoryId;
    }

    public String getFactoryName() {
        return factoryName;
    }

    public void setFactoryName(String factoryName) {
        this.factoryName = factoryName;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public int getUserNum() {
        return userNum;
    }

    public void setUserNum(int userNum) {
        this.userNum = userNum;
    }

    public int getPostsNum() {
        return postsNum;
    }

    public void setPostsNum(int postsNum) {
        this.postsNum = postsNum;
    }

    public String getLogoUrl() {
        return logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    public int getLeaveTime() {
        return leaveTime;
    }

    public void setLeaveTime(int leaveTime) {
        this.leaveTime = leaveTime;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getAuthType() {
        return authType;
    }

    public void setAuthType(int authType) {
        this.authType = authType;
    }

    /**
     * Equal when id, distance and user count all match. Name, post count, logo and times are
     * ignored. A factory whose distance changes therefore compares unequal to an earlier copy of
     * itself, even though the id is the same.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof FactoryData)) {
            return false;
        }
        boolean result = false;
        FactoryData tmpData = (FactoryData) obj;
        if(tmpData.factoryId == this.factoryId &&
                tmpData.distance == this.distance && tmpData.userNum == this.userNum) {
            result = true;
        }

        return result;
    }

    /**
     * Hashes on factoryId alone, which equal objects always share, so the equals and hashCode
     * contract holds.
     */
    @Override
    public int hashCode() {
        return factoryId;
    }

    /**
     * Shallow copy: the primitives are copied and the strings are shared references. Since String
     * is immutable, a change made on the copy cannot reach the original.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            assert false;
        }
        return o;
    }

    @Override
    public String toString() {
        String result = "factoryId = " + factoryId + " factoryName = " + factoryName + " distance = " + distance +
                " userNum = " + userNum +  " postsNum = " + postsNum + " logoUrl = " + logoUrl + " leaveTime = " + leaveTime +
                " beginTime = " + beginTime + " endTime = " + endTime + " authType = " + authType;

        return result;
    }

    /**
     * Builds each instance through the Parcel constructor; newArray returns an array whose slots
     * are all null.
     */
    public static final Parcelable.Creator<FactoryData > CREATOR = new Parcelable.Creator<FactoryData>() {

        @Override
        public FactoryData  createFromParcel(Parcel in) {
            return new FactoryData(in);
        }

        @Override
        public FactoryData[] newArray(int size) {
            return new FactoryData[size];
        }
    };
}
