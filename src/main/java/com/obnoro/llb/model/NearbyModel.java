/*
 * One nearby user from the home channel reply, kept as plain fields with a getter and setter each
 * and no field derived from another.
 */
package com.obnoro.llb.model;

/**
 * 首页附近的人 (index/getIndexChannel.do 的 nearby 项).
 */
public class NearbyModel {

    private int uid;
    private String nickname;
    private String imgurl;
    /**
     * gender and userlevel are plain int codes with no range check; an unset value reads as 0.
     */
    private int gender;
    private int age;
    private int userlevel;
    private String usersign;
    /**
     * distance as text and distanceInt as a number are set separately; nothing keeps them in step,
     * so code that sorts by one and shows the other relies on both being filled.
     */
    private String distance;
    private int distanceInt;
    /**
     * Extra display text stored as given; it is not computed from distance or any other field.
     */
    private String distanceTimeText;
    /**
     * The only long field here, unlike the int-typed times elsewhere in these models, so it can
     * hold values past the int range.
     */
    private long regTimeLong;

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public int getUserlevel() {
        return userlevel;
    }

    public void setUserlevel(int userlevel) {
        this.userlevel = userlevel;
    }

    public String getUsersign() {
        return usersign;
    }

    public void setUsersign(String usersign) {
        this.usersign = usersign;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public int getDistanceInt() {
        return distanceInt;
    }

    public void setDistanceInt(int distanceInt) {
        this.distanceInt = distanceInt;
    }

    public String getDistanceTimeText() {
        return distanceTimeText;
    }

    public void setDistanceTimeText(String distanceTimeText) {
        this.distanceTimeText = distanceTimeText;
    }

    public long getRegTimeLong() {
        return regTimeLong;
    }

    public void setRegTimeLong(long regTimeLong) {
        this.regTimeLong = regTimeLong;
    }
}
