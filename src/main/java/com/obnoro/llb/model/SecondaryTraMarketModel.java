/*
 * One second-hand market item as the list and detail answers deliver it. It holds the seller's
 * identity and chat id, the goods text fields, counters, the viewer's up and collect flags, image
 * addresses and the up-user list. Every field stays at its default until a setter runs, and the
 * two lists are null, not empty, until they are set.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 二手交易商品 (market/list.do, market/info.do 的 data 项). isUp/isCollect are 1 or 0.
 */
public class SecondaryTraMarketModel {

    private int id;
    /**
     * The seller id is a long, while the item id is an int, so the two must not be mixed in one id
     * variable.
     */
    private long userId;
    private String userName;
    private String faceUrl;
    private int sexType;
    private String imId;
    private String goodsName;
    /**
     * The price is kept as the server's text and is never parsed here, so any formatting stays
     * exactly as received.
     */
    private String goodsPrice;
    private String goodsDesc;
    private String goodsAddress;
    /**
     * Held as a long, unlike the int time fields of the other models, so the two should not be
     * mixed without converting.
     */
    private long createtimes;
    private int replynum;
    private int upnum;
    private int isUp;
    private int isCollect;
    /**
     * Null until setImgs runs, so readers must check for null before iterating.
     */
    private List<String> imgs;
    /**
     * Null until setUplist runs, and it is separate from upnum, so its size need not equal the
     * count.
     */
    private List<UpListModel> uplist;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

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

    public String getImId() {
        return imId;
    }

    public void setImId(String imId) {
        this.imId = imId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsDesc() {
        return goodsDesc;
    }

    public void setGoodsDesc(String goodsDesc) {
        this.goodsDesc = goodsDesc;
    }

    public String getGoodsAddress() {
        return goodsAddress;
    }

    public void setGoodsAddress(String goodsAddress) {
        this.goodsAddress = goodsAddress;
    }

    public long getCreatetimes() {
        return createtimes;
    }

    public void setCreatetimes(long createtimes) {
        this.createtimes = createtimes;
    }

    public int getReplynum() {
        return replynum;
    }

    public void setReplynum(int replynum) {
        this.replynum = replynum;
    }

    public int getUpnum() {
        return upnum;
    }

    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }

    /**
     * Returns the raw int flag, not a boolean, despite the is-prefix, so callers must compare it
     * with 1 to get true or false.
     */
    public int isUp() {
        return isUp;
    }

    public void setUp(int isUp) {
        this.isUp = isUp;
    }

    /**
     * Like isUp, this returns 1 or 0 as an int, and setCollect stores any int it is given
     * unchecked.
     */
    public int isCollect() {
        return isCollect;
    }

    public void setCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<UpListModel> getUplist() {
        return uplist;
    }

    public void setUplist(List<UpListModel> uplist) {
        this.uplist = uplist;
    }
}
