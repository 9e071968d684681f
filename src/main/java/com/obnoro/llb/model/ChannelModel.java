/*
 * Holds one channel's data as its fields are named: an id, a start time, a description, user and
 * post counts, a name, and image and jump links. There is no logic, only getters and setters. The
 * ints start at 0 and the strings at null until their setters run.
 */
package com.obnoro.llb.model;

public class ChannelModel {

    /**
     * 频道ID
     */
    private int topicid;
    /**
     * 开始时间
     */
    private int begintime;
    /**
     * 频道描述
     */
    private String topicdesc;
    /**
     * 用户数
     */
    private int uidnum;
    /**
     * 详情图片
     */
    private String detailimgurl;
    /**
     * 跳转地址
     */
    private String jumpurl;
    /**
     * 频道名
     */
    private String topicname;
    /**
     * 帖子数量
     */
    private int postnum;
    /**
     * 标题图片
     */
    private String imgurl;


    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public int getBegintime() {
        return begintime;
    }

    public void setBegintime(int begintime) {
        this.begintime = begintime;
    }

    /**
     * The string getters return null until the matching setter runs, so callers reading them
     * should check for null before use.
     */
    public String getTopicdesc() {
        return topicdesc;
    }

    public void setTopicdesc(String topicdesc) {
        this.topicdesc = topicdesc;
    }

    public int getUidnum() {
        return uidnum;
    }

    public void setUidnum(int uidnum) {
        this.uidnum = uidnum;
    }

    public String getDetailimgurl() {
        return detailimgurl;
    }

    public void setDetailimgurl(String detailimgurl) {
        this.detailimgurl = detailimgurl;
    }

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }


    public String getTopicname() {
        return topicname;
    }

    public void setTopicname(String topicname) {
        this.topicname = topicname;
    }

    public int getPostnum() {
        return postnum;
    }

    public void setPostnum(int postnum) {
        this.postnum = postnum;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }
}
