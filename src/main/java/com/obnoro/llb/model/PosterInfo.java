/*
 * Holds one poster record as plain fields with getters and setters, and can rebuild itself from an
 * Android Parcel by reading every field in a fixed order. Identity is the pair of pid and cid in
 * equals, while hashCode uses pid alone. That pairing stays consistent because equal records
 * always share a pid. clone gives a shallow copy, and toString prints every field as name = value
 * pairs.
 */
package com.obnoro.llb.model;

import android.os.Parcel;

import java.io.Serializable;
import java.util.List;

public class PosterInfo implements Serializable, Cloneable {

    /**
     * Leaves every field at its declared default: zero for ints, false for booleans, empty strings
     * for text, and null for imgList.
     */
    public PosterInfo() {

    }

    /**
     * A Parcel has no field names, so values must be read in exactly the order they were written.
     * Reordering, adding or removing a read here without the same change on the writing side
     * shifts every later value into the wrong field.
     */
    public PosterInfo(Parcel in) {
        setPid(in.readInt());
        setCatName(in.readString());
        setCid(in.readInt());
        setTitle(in.readString());
        setImgUrl(in.readString());
        setMessage(in.readString());
        // readArrayList returns whatever list was written, or null when a null list was written,
        // so imgList can still be null after this call.
        setImgList(in.readArrayList(String.class.getClassLoader()));
        setStartTime(in.readInt());
        setEndTime(in.readInt());
        setArea(in.readString());
        setAddress(in.readString());
        setReplyNum(in.readInt());
        setFavNum(in.readInt());
        setContact(in.readString());
        setUid(in.readInt());
        setNick(in.readString());
        setGender(in.readInt());
        setHeadImageUrl(in.readString());
        // Booleans travel as ints and only 1 becomes true, so 0, 2 or -1 all read as false;
        // isExpir below follows the same rule.
        setFav(in.readInt() == 1);
        setJumpType(in.readInt());
        setJumpUrl(in.readString());
        setExpir(in.readInt() == 1);
        setJumpName(in.readString());
        setSponsor(in.readString());
        setListJumpUrl(in.readString());
    }

    @Override
    public boolean equals(Object o) {
        // Two records match only when both pid and cid match. For example, pid 5 with cid 1 and
        // pid 5 with cid 2 are not equal.
        if (o != null && o instanceof PosterInfo) {
            final PosterInfo p = (PosterInfo) o;
            return p.pid == this.pid && p.cid == this.cid;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Records that differ only in cid get the same hash, yet equal records still get equal
        // hashes, as the equals/hashCode contract requires.
        return pid;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public void setCatName(String name) {
        catName = name;
    }

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String url) {
        imgUrl = url;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<String> getImgList() {
        return imgList;
    }

    public void setImgList(List<String> list) {
        imgList = list;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int time) {
        startTime = time;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int time) {
        endTime = time;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int num) {
        replyNum = num;
    }

    public int getFavNum() {
        return favNum;
    }

    public void setFavNum(int num) {
        favNum = num;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String num) {
        contact = num;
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

    public void setHeadImageUrl(String url) {
        headImageUrl = url;
    }

    public boolean isFav() {
        return isFav;
    }

    public void setFav(boolean fav) {
        isFav = fav;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setJumpUrl(String url) {
        jumpUrl = url;
    }

    public boolean isExpir() {
        return isExpir;
    }

    public void setExpir(boolean expir) {
        isExpir = expir;
    }

    public String getJumpName() {
        return jumpName;
    }

    public void setJumpName(String jumpName) {
        this.jumpName = jumpName;
    }

    public String getSponsor() {
        return sponsor;
    }

    public void setSponsor(String sponsor) {
        this.sponsor = sponsor;
    }

    public String getListJumpUrl() {
        return listJumpUrl;
    }

    public void setListJumpUrl(String listJumpUrl) {
        this.listJumpUrl = listJumpUrl;
    }

    @Override
    public Object clone() {
        Object o = null;
        try {
            // Object.clone copies field by field. Strings are immutable, but imgList is the same
            // list object in both copies, so changing its contents through one shows in the other.
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            // The class implements Cloneable, so this branch is not expected; if it were reached
            // with assertions disabled, the method would return null.
            assert (false);
        }
        return o;
    }

    @Override
    public String toString() {
        // imgList is printed through the list's own toString, or as null when unset.
        String data = "pid = " + pid + " catName = " + catName + " cid = " + cid
                + " title = " + title + " imgUrl = " + imgUrl + " message = " + message
                + " imgList = " + imgList + " startTime = " + startTime + " endTime = " + endTime
                + " area = " + area + " address = " + address + " replyNum = " + replyNum
                + " favNum = " + favNum + " contact = " + contact + " uid = " + uid
                + " nick = " + nick + " gender = " + gender + " headImageUrl = " + headImageUrl
                + " isFav = " + isFav + " jumpType = " + jumpType
                + " jumpUrl = " + jumpUrl + " isExpir = " + isExpir + " jumpName = " + jumpName
                + " sponsor = " + sponsor + " listJumpUrl = " + listJumpUrl;
        return data;
    }

    /**
     * These fields are package-private, so classes in this package can read and write them
     * directly, bypassing the setters.
     */
    int pid = 0;
    String catName = "";
    int cid = 0;
    String title = "";
    String imgUrl = "";
    String message = "";
    List<String> imgList = null;
    int startTime = 0;
    int endTime = 0;
    String area = "";
    String address = "";
    int replyNum = 0;
    int favNum = 0;
    String contact = "";
    int uid = 0;
    String nick = "";
    int gender = 0;
    String headImageUrl = "";
    boolean isFav = false;
    int jumpType = 0;
    String jumpUrl = "";
    boolean isExpir = false;
    String jumpName = "";
    String sponsor = "";
    String listJumpUrl = "";
}
