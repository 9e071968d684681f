/*
 * Holds the values of one long-post publish as plain fields, with a getter and setter for each and
 * no validation or logic. Ints start at 0 and strings at null until set.
 */
package com.obnoro.llb.model;

public class ResponsePublishLongPostModel {
    private int fid;
    private int topicid;
    private String message;
    private int channelid;
    /**
     * isanon is an int, not a boolean, so whatever value is set is stored as is.
     */
    private int isanon;
    private String imgurl;
    /**
     * imglist and imglistsize are single strings, not collections; nothing in this class splits
     * them or checks them against each other.
     */
    private String imglist;
    private String imglistsize;
    private int extype;


    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public int getIsanon() {
        return isanon;
    }

    public void setIsanon(int isanon) {
        this.isanon = isanon;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImglist() {
        return imglist;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }

    public String getImglistsize() {
        return imglistsize;
    }

    public void setImglistsize(String imglistsize) {
        this.imglistsize = imglistsize;
    }

    public int getExtype() {
        return extype;
    }

    public void setExtype(int extype) {
        this.extype = extype;
    }
}
