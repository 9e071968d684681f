/*
 * Holds the data for one post in a list: each value has a private field with a getter and a
 * setter, and there is no other logic. Several values exist in two forms side by side, such as
 * imglist with imglistlist and imglistsize with imglistsizelist. The setters never keep these
 * pairs in step, so whoever fills the object must set both forms if both are read. Primitive
 * fields start at zero and reference fields at null until set.
 */
package com.obnoro.llb.model;

import java.util.List;

public class PostsListModel {
    private int pid;
    private int uid;
    /**
     * The string is stored exactly as given, with no parsing or validation; null is accepted.
     */
    private String geohash;
    private int fid;
    private int topicid;
    private int channelid; //频道id
    private String message;
    private String tags;
    private int isanon; // 是否匿名
    /**
     * hasimage is held as a String rather than a boolean, and no value is checked here.
     */
    private String hasimage; // 是否有图片
    private String imgurl;
    /**
     * posttime and posttimelong are separate long fields with no conversion between them, so
     * setting one leaves the other unchanged.
     */
    private long posttime; //发帖的时间
    private long posttimelong; //发帖的时间
    private int isvalid;
    private int upnum; //点赞数
    private int replynum; //回复数
    private int floornum; //楼层数
    private int ishot; //热门
    private int posttype; //帖子类别
    /**
     * modifytime and modifytimelong are independent in the same way as the post time pair.
     */
    private long modifytime;
    private long modifytimelong;
    private int reportnum; //举报数
    private int ishistory;
    private int isdown;
    private String title;
    /**
     * imglist holds a single string while imglistlist holds a list. Neither setter derives one
     * from the other, so they can disagree if only one is set.
     */
    private String imglist;
    private List<String> imglistlist;
    /**
     * imglistsize is a string and imglistsizelist a list of Double; they are independent in the
     * same way as the image list pair.
     */
    private String imglistsize;
    private List<Double> imglistsizelist;
    private String flag;
    private int readnum;
    private int sharenum;
    private int extype;
    private String jumpurl;
    private String detailimgurl;//详情页面cover
    private int isup;
    private int iscollection;
    /**
     * distance is a boxed Double that stays null until set, so unboxing it into a double before
     * any value is set throws NullPointerException.
     */
    private Double distance;

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getGeohash() {
        return geohash;
    }

    public void setGeohash(String gh) {
        geohash = gh;
    }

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

    public int getChannelid() {
        return channelid;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public int getIsanon() {
        return isanon;
    }

    public void setIsanon(int isanon) {
        this.isanon = isanon;
    }

    public String getHasimage() {
        return hasimage;
    }

    public void setHasimage(String hasimage) {
        this.hasimage = hasimage;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public int getUpnum() {
        return upnum;
    }

    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public long getPosttime() {
        return posttime;
    }

    public void setPosttime(long time) {
        posttime = time;
    }

    public long getPosttimelong() {
        return posttimelong;
    }

    public void setPosttimelong(long posttimelong) {
        this.posttimelong = posttimelong;
    }

    public int getIshot() {
        return ishot;
    }

    public void setIshot(int ishot) {
        this.ishot = ishot;
    }

    public int getIsvalid() {
        return isvalid;
    }

    public void setIsvalid(int isvalid) {
        this.isvalid = isvalid;
    }

    public int getFloornum() {
        return floornum;
    }

    public void setFloornum(int floornum) {
        this.floornum = floornum;
    }

    public long getModifytime() {
        return modifytime;
    }

    public void setModifytime(long modifytime) {
        this.modifytime = modifytime;
    }

    public long getModifytimelong() {
        return modifytimelong;
    }

    public void setModifytimelong(long modifytimelong) {
        this.modifytimelong = modifytimelong;
    }

    public int getPosttype() {
        return posttype;
    }

    public void setPosttype(int posttype) {
        this.posttype = posttype;
    }

    public int getReportnum() {
        return reportnum;
    }

    public void setReportnum(int reportnum) {
        this.reportnum = reportnum;
    }

    public int getIshistory() {
        return ishistory;
    }

    public void setIshistory(int ishistory) {
        this.ishistory = ishistory;
    }

    public int getIsdown() {
        return isdown;
    }

    public void setIsdown(int isdown) {
        this.isdown = isdown;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImglist() {
        return imglist;
    }

    public void setImglist(String imglist) {
        this.imglist = imglist;
    }

    public List<String> getImglistlist() {
        return imglistlist;
    }

    /**
     * Stores the caller's list reference without copying it, so later changes to that list show
     * through getImglistlist.
     */
    public void setImglistlist(List<String> imglistlist) {
        this.imglistlist = imglistlist;
    }

    public String getImglistsize() {
        return imglistsize;
    }

    public void setImglistsize(String imglistsize) {
        this.imglistsize = imglistsize;
    }

    public List<Double> getImglistsizelist() {
        return imglistsizelist;
    }

    /**
     * The reference is kept as given, so the caller and this object share the same list.
     */
    public void setImglistsizelist(List<Double> imglistsizelist) {
        this.imglistsizelist = imglistsizelist;
    }

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getSharenum() {
        return sharenum;
    }

    public void setSharenum(int sharenum) {
        this.sharenum = sharenum;
    }

    public int getExtype() {
        return extype;
    }

    public void setExtype(int extype) {
        this.extype = extype;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public String getDetailimgurl() {
        return detailimgurl;
    }

    public void setDetailimgurl(String detailimgurl) {
        this.detailimgurl = detailimgurl;
    }

    public int getIsup() {
        return isup;
    }

    public void setIsup(int isup) {
        this.isup = isup;
    }

    public int getIscollection() {
        return iscollection;
    }

    public void setIscollection(int iscollection) {
        this.iscollection = iscollection;
    }

    public Double getDistance() {
        return distance;
    }

    /**
     * Accepts null, which clears a previously set distance.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }
}
