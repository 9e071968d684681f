/*
 * Holds one recommendation group: a type code, its name, a channel ID and a list of
 * SqareRecommendDelList items. It can travel both by Parcel and by Java serialization. There is no
 * no-argument constructor; the only one is protected and reads a Parcel.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.List;

public class SqareRecommendDataList implements Parcelable,Serializable{
    /**
     * recType, typeName and channelId are public, so callers may bypass the getters and setters,
     * which add no logic anyway.
     */
    public int recType;
    public String typeName;
    public int channelId;
    List<SqareRecommendDelList> list;

    protected SqareRecommendDataList(Parcel in) {
        recType = in.readInt();
        typeName = in.readString();
        channelId = in.readInt();
        // The list is rebuilt with SqareRecommendDelList.CREATOR, matching writeTypedList below.
        // The four values must stay in the same order in the constructor and in writeToParcel.
        list = in.createTypedArrayList(SqareRecommendDelList.CREATOR);
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(recType);
        dest.writeString(typeName);
        dest.writeInt(channelId);
        dest.writeTypedList(list);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SqareRecommendDataList> CREATOR = new Creator<SqareRecommendDataList>() {
        @Override
        public SqareRecommendDataList createFromParcel(Parcel in) {
            return new SqareRecommendDataList(in);
        }

        @Override
        public SqareRecommendDataList[] newArray(int size) {
            return new SqareRecommendDataList[size];
        }
    };

    public int getRecType() {
        return recType;
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public List<SqareRecommendDelList> getList() {
        return list;
    }

    public void setList(List<SqareRecommendDelList> list) {
        this.list = list;
    }

}
