/*
 * Holds one activity entry from the list reply as plain fields, one getter and setter each, with
 * nothing checked or derived from another field.
 */
package com.obnoro.llb.model;

/**
 * 活动列表项 (activity/list.do 的 data 项). state 0 = cancelled; status 1/2/3 = not started/running/ended.
 */
public class ActivityListModel {

    private int aid;
    private String title;
    private String imgurl;
    private String address;
    /**
     * Kept as text, so whatever the server sends is stored without being parsed as a number.
     */
    private String price;
    /**
     * begintime and endtime are plain ints with no unit or order check; an endtime before
     * begintime is kept as is.
     */
    private int begintime;
    private int endtime;
    private int readnum;
    /**
     * state and status are separate fields and nothing here ties them together, so an entry can
     * carry status 2 alongside state 0 and is stored as given.
     */
    private int state;
    private int status;
    private String disstr;
    private String distime;
    /**
     * Unset numeric fields read as 0 and unset strings as null, so a caller cannot tell a missing
     * value from a zero one.
     */
    private int uidnum;

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    public int getEndtime() {
        return endtime;
    }

    public void setEndtime(int endtime) {
        this.endtime = endtime;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getDisstr() {
        return disstr;
    }

    public void setDisstr(String disstr) {
        this.disstr = disstr;
    }

    public String getDistime() {
        return distime;
    }

    public void setDistime(String distime) {
        this.distime = distime;
    }

    public int getUidnum() {
        return uidnum;
    }

    public void setUidnum(int uidnum) {
        this.uidnum = uidnum;
    }
}
