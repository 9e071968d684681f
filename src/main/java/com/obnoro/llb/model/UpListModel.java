/*
 * Holds one user entry for a list: avatar link, sex type, user id, nickname, signature and follow
 * state, exposed through getters and setters. It implements Serializable, so all fields go through
 * default Java serialization.
 */
package com.obnoro.llb.model;

import java.io.Serializable;

public class UpListModel implements Serializable {

    private String faceUrl;//头像url

    private int sexType;// 用户性别

    private long userId;//uid

    private String nickname;//用户昵称

    private String userSign;//用户签名

    public int getIsFollow() {
        return isFollow;
    }

    public void setIsFollow(int isFollow) {
        this.isFollow = isFollow;
    }

    /**
     * Declared after its own accessors; as an int it reads 0 until set.
     */
    private int isFollow;

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getUserSign() {
        return userSign;
    }

    public void setUserSign(String userSign) {
        this.userSign = userSign;
    }
}
