/*
 * Describes an advertisement placed in a post list. It extends the shared post base with position,
 * image, jump target, display, size, date and naming fields. An instance is built either empty,
 * relying on the field initializers, or from a Parcel. In the Parcel case the base fields are read
 * first and then this class's fields in a fixed order. The show-type and jump-type codes are kept
 * here as int constants.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.obnoro.llb.protomodle.GetPostSource;

public class AdPosts extends BasePosts {
    /**
     * Show-type codes are 1 and 2. Jump-type codes run from 0 to 9, and the two H5 targets sit
     * apart at 98 and 99.
     */
    public final static int AD_SHOW_TYPE_SLIDE = 1;
    public final static int AD_SHOW_TYPE_RANDOM = 2;

    final public static int AD_JUMP_TYPE_URL = 0; // 链接
    final public static int AD_JUMP_TYPE_POSTS = 1; // 帖子
    final public static int AD_JUMP_TYPE_TOPIC = 2; // 话题
    final public static int AD_JUMP_TYPE_CHANNEL = 3; // 频道
    final public static int AD_JUMP_TYPE_ACTIVITY = 4; // 活动
    final public static int AD_JUMP_TYPE_TRUTH = 5; // 整点真相
    final public static int AD_JUMP_TYPE_DARE = 6; // 整点不要怂
    final public static int AD_JUMP_TYPE_VOTE = 7; // 整点撕起来
    final public static int AD_JUMP_TYPE_HOMETOWN = 8;// 家乡
	final public static int AD_JUMP_TYPE_FACTORY_CHANNEL = 9; // 工厂
    final public static int AD_JUMP_TYPE_ACTIVITY_H5 = 99; // 活动h5
    final public static int AD_JUMP_TYPE_SHOP_H5 = 98; // 商店h5

    int adPosition = 0; // 广告位置
    String message = ""; // 广告描述
    int areaId = 0; // 地域编号

    int jumpId = 0; // 跳转频道号/topicID/postID/activityID
    String imageUrl = ""; // 图片链接
    String jumpUrl = ""; // 跳转URL
    int jumpType = 0; // 跳转类型

    // 来源频道
    int showSource = GetPostSource.GPS_UNKNOW.getValue();
    int showMode = 0;
    boolean canClose = false; // 是否可关闭

    int width = 0;
    int height = 0;

    // 失效时间
    long expiresDate = 0;
    // 发布时间
    long postDate = 0;

    int aid = 0; // 广告id
    int type = 0; // 广告分发类型
    String adName = ""; // 广告名字
    String addesc = ""; // 广告描述

    public AdPosts() {
        // 这里不需要设置一些变量, 因为已经设置了初始值
        super();
    }

    /**
     * Reads 18 values after the base's 4, in exactly this order and with these types; whatever
     * writes the parcel must match it field for field.
     */
    public AdPosts(Parcel in) {
        // The base constructor calls setShowSource, which dispatches to the override here before
        // this class's field initializers run. The initializer on showSource then resets it, so
        // only the value read by the later setShowSource call remains.
        super(in);
        setAdPosition(in.readInt());
        setMessage(in.readString());
        setAreaId(in.readInt());
        setJumpId(in.readInt());
        setImageUrl(in.readString());
        setJumpUrl(in.readString());
        setJumpType(in.readInt());
        setShowSource(in.readInt()); // 显示出来自哪个频道
        setShowMode(in.readInt()); // 显示模式
        // The boolean is carried as an int, and only 1 means closable; 0, 2 or -1 all read as
        // false.
        setCanClose(in.readInt() == 1); // 是否可关闭
        setWidth(in.readInt());
        setHeight(in.readInt());

        // Both dates are read with readLong; reading either as an int would shift every value that
        // follows.
        setExpiresDate(in.readLong());
        setPostDate(in.readLong());

        setAid(in.readInt());
        setType(in.readInt());
        setAdName(in.readString());
        setAddesc(in.readString());
    }

    public int getAdPosition() {
        return adPosition;
    }

    public void setAdPosition(int adPosition) {
        this.adPosition = adPosition;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getAreaId() {
        return areaId;
    }

    public void setAreaId(int areaId) {
        this.areaId = areaId;
    }

    public int getJumpId() {
        return jumpId;
    }

    public void setJumpId(int jumpId) {
        this.jumpId = jumpId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    /**
     * Overridden so that base-class code calling getShowSource reads this class's field rather
     * than the hidden base field.
     */
    @Override
    public int getShowSource() {
        return showSource;
    }

    @Override
    public void setShowSource(int showSource) {
        this.showSource = showSource;
    }

    public int getShowMode() {
        return showMode;
    }

    public void setShowMode(int showMode) {
        this.showMode = showMode;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public boolean isCanClose() {
        return canClose;
    }

    public void setCanClose(boolean canClose) {
        this.canClose = canClose;
    }

    /**
     * Appends the ad fields up to height onto the base text; the two dates, aid, type, adName and
     * addesc are not included.
     */
    @Override
    public String toString() {
        String result = super.toString();
        result += " adPosition = " + adPosition + " message = " + message +
                " areaId = " + areaId + " jumpId = " + jumpId + " imageUrl = " + imageUrl + " jumpUrl = " + jumpUrl +
                " jumpType = " + jumpType + " showSource = " + showSource + " showMode = " + showMode +
                " canClose = " + canClose + " width = " + width + " height = " + height;

        return result;
    }

    public long getExpiresDate() {
        return expiresDate;
    }

    public void setExpiresDate(long expiresDate) {
        this.expiresDate = expiresDate;
    }

    public long getPostDate() {
        return postDate;
    }

    public void setPostDate(long postDate) {
        this.postDate = postDate;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getAddesc() {
        return addesc;
    }

    public void setAddesc(String addesc) {
        this.addesc = addesc;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    /**
     * createFromParcel rebuilds an ad through the Parcel constructor; newArray only allocates, so
     * every slot is null.
     */
    public static final Parcelable.Creator<AdPosts> CREATOR = new Parcelable.Creator<AdPosts>() {

        @Override
        public AdPosts createFromParcel(Parcel in) {
            return new AdPosts(in);
        }

        @Override
        public AdPosts[] newArray(int size) {
            return new AdPosts[size];
        }
    };
}
