/*
 * One menu grid entry as plain fields: a numeric id, the label, the url it opens and its picture
 * url.
 */
package com.obnoro.llb.model;

/**
 * 首页九宫格菜单项 (index/getIndexChannel.do 的 clist 项).
 */
public class MenuModel {

    private int cid;
    private String cname;
    /**
     * Stored as sent; nothing here checks the scheme or that it is present.
     */
    private String url;
    private String imgUrl;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getCname() {
        return cname;
    }

    public void setCname(String cname) {
        this.cname = cname;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
