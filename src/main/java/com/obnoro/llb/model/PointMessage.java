/*
 * Holds a points notice: its type, the award count, a text and a nextTime value. These sit in
 * public fields that Java serialization can store. A private constructor fills them from a Parcel
 * in the order type, count, text, nextTime.
 */
package com.obnoro.llb.model;

import android.os.Parcel;

import java.io.Serializable;

public class PointMessage implements Serializable  {
    /**
     * A fixed id lets instances stored earlier still be read after compatible edits to the class.
     */
    private static final long serialVersionUID = 193839281982L;
    
    public static final int POINT_MESSAGE_TYPE_REGISTER = 1;
    public static final int POINT_MESSAGE_TYPE_TASK = 2;
    public static final int POINT_MESSAGE_TYPE_SHARE = 3;
    
    public PointMessage() {
        
    }
    
    /**
     * Field initializers run before this body even though they appear below it, so the values read
     * from the parcel are the ones kept.
     */
    private PointMessage(Parcel parcel) {
        this.messageType = parcel.readInt();
        this.awardCount = parcel.readInt();
        this.message = parcel.readString();
        this.nextTime = parcel.readInt();
    }
    
    public int messageType = 0; // 取值见 POINT_MESSAGE_TYPE_*
        
    public int awardCount = 0; // 获得的奖励积分值

    public String message = "";
    
    public int nextTime = 0;

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public void setAwardCount(int awardCount) {
        this.awardCount = awardCount;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setNextTime(int nextTime) {
        this.nextTime = nextTime;
    }

    @Override
    public String toString() {
        return "messageType = " + messageType + " awardCount = " + awardCount 
                + " message = " + message + " nextTime = " + nextTime;
    }
}
