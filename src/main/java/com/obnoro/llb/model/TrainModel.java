/*
 * One training or topic list item: a title, an image address, a target address opened on tap, a
 * read count and an int time value.
 */
package com.obnoro.llb.model;

/**
 * 培训/专题列表项 (portal/specialList.do, portal/trainList.do 的 data 项).
 */
public class TrainModel {

    private String title;
    private String imgurl;
    private String jumpurl;
    private int readnum;
    /**
     * Stored as an int, so any time value it holds must fit in 32 bits.
     */
    private int ctime;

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

    public String getJumpurl() {
        return jumpurl;
    }

    public void setJumpurl(String jumpurl) {
        this.jumpurl = jumpurl;
    }

    public int getReadnum() {
        return readnum;
    }

    public void setReadnum(int readnum) {
        this.readnum = readnum;
    }

    public int getCtime() {
        return ctime;
    }

    public void setCtime(int ctime) {
        this.ctime = ctime;
    }
}
