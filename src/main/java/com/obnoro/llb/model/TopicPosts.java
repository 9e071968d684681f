/*
 * Holds a topic's descriptive text, image links, counts, two-sided vote figures, jump target,
 * posting rules and two user lists, on top of the fields held by BasePosts. The Parcel constructor
 * first lets BasePosts read its own part. It then reads this class's fields in a fixed order
 * through their setters, and CREATOR exposes that constructor to Android. Apart from that
 * constructor and toString, the members are plain getters and setters with no checks.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class TopicPosts extends BasePosts {

    /**
     * Parcel looks up CREATOR on the concrete class, so this field is what turns a parcel back
     * into a TopicPosts; it must stay public, static and named CREATOR.
     */
    public static final Parcelable.Creator<TopicPosts> CREATOR = new Parcelable.Creator<TopicPosts>() {

        @Override
        public TopicPosts createFromParcel(Parcel source) {
            return new TopicPosts(source);
        }

        @Override
        public TopicPosts[] newArray(int size) {
            return new TopicPosts[size];
        }
    };

    /**
     * topicid and uidnum are private, while the remaining fields are package-private and can be
     * set directly by other classes in this package.
     */
    private int topicid;
    private int uidnum;
    int topicSource = 0;// 话题来源
    String topicName = "";// 话题名称
    String topicDesc = "";// 话题描述
    String imageUrl = "";// 小图url
    String detailImageUrl = "";// 长图url
    /**
     * Counts start at 0 and are stored as given. No field here is derived from another, so
     * blueCount plus redCount is not tied to UserNum.
     */
    int postsNum = 0;// 帖子数
    int beginTime = 0;// 开始时间
    int topicType = 0;// 话题类型
    int blueCount = 0;// 蓝方人数
    int redCount = 0;// 红方人数
    int UserNum = 0;// 发表过话题用户数
    String blueName = "";// 蓝方名称
    String redName = "";// 红方名称
    int spColor = 0;// 进度条颜色
    String topicTitle = "";// 话题标题
    int jumpType = 0;// 跳转类型
    String jumpUrl = "";// 跳转url
    /**
     * Defaults to true, so an object built with the no-argument constructor allows posting until
     * told otherwise. A parcel keeps it true only by holding the int 1.
     */
    boolean isAllowPost = true;// 是否允许post发帖
    int sortType = 0;// 排序类型
    /**
     * Both PraiseInfo lists start as null rather than empty, so callers must check for null before
     * iterating.
     */
    List<PraiseInfo> channelManagerUserList = null;// 圈主或管理员
    int acttype = 0;// 活动类型
    String groupdesc = "";// group描述
    int endTime = 0;// 结束时间
    String limitdesc = "";// 活动结束原因
    boolean activity = false;// 是否为活动号
    List<PraiseInfo> channelFocusUserList = null;// focus下推荐用户
    int focusState = 0;// 话题关注状态, 0:取消关注；1：关注

    /**
     * Leaves every field here at its declared default and implicitly runs the no-argument
     * BasePosts constructor.
     */
    public TopicPosts() {

    }

    /**
     * super(in) must come first because the superclass fields sit at the front of the parcel. The
     * reads below must then keep the exact order and types of the write side, or every later field
     * receives the wrong bytes.
     */
    public TopicPosts(Parcel in) {
        super(in);
        // topicid and uidnum are the first two values after the superclass part.
        setTopicid(in.readInt());
        setUidnum(in.readInt());
        setTopicSource(in.readInt());
        setTopicName(in.readString());
        setTopicDesc(in.readString());
        setImageUrl(in.readString());
        setDetailImageUrl(in.readString());
        setPostsNum(in.readInt());
        setBeginTime(in.readInt());
        setTopicType(in.readInt());
        setBlueCount(in.readInt());
        setRedCount(in.readInt());
        setUserNum(in.readInt());
        setBlueName(in.readString());
        setRedName(in.readString());
        setSpColor(in.readInt());
        setTopicTitle(in.readString());
        setJumpType(in.readInt());
        setJumpUrl(in.readString());
        // Booleans are stored as ints; only 1 decodes to true, so any other value clears
        // isAllowPost.
        setAllowPost(in.readInt() == 1);
        setSortType(in.readInt());
        // readArrayList takes PraiseInfo's class loader so the list elements can be rebuilt as
        // PraiseInfo objects. The raw ArrayList it returns is assigned without a type check, and
        // the result is null if a null list was written.
        setChannelManagerUserList(in.readArrayList(PraiseInfo.class
                .getClassLoader()));
        setActtype(in.readInt());
        setGroupdesc(in.readString());
        setEndTime(in.readInt());
        setLimitdesc(in.readString());
        setActivity(in.readInt() == 1);
        // Same read as the manager list; it follows the activity flag and comes before focusState,
        // the last value of this class.
        setChannelFocusUserList(in.readArrayList(PraiseInfo.class
                .getClassLoader()));
        setFocusState(in.readInt());
    }

    public int getTopicSource() {
        return topicSource;
    }

    public void setTopicSource(int topicSource) {
        this.topicSource = topicSource;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getTopicDesc() {
        return topicDesc;
    }

    public void setTopicDesc(String topicDesc) {
        this.topicDesc = topicDesc;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }

    public int getPostsNum() {
        return postsNum;
    }

    public void setPostsNum(int postsNum) {
        this.postsNum = postsNum;
    }

    public int getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(int beginTime) {
        this.beginTime = beginTime;
    }

    public int getTopicType() {
        return topicType;
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    public int getBlueCount() {
        return blueCount;
    }

    public void setBlueCount(int blueCount) {
        this.blueCount = blueCount;
    }

    public int getRedCount() {
        return redCount;
    }

    public void setRedCount(int redCount) {
        this.redCount = redCount;
    }

    public int getUserNum() {
        return UserNum;
    }

    /**
     * The parameter is userNum and the field is UserNum, so the assignment needs no this
     * qualifier.
     */
    public void setUserNum(int userNum) {
        UserNum = userNum;
    }

    public String getBlueName() {
        return blueName;
    }

    public void setBlueName(String blueName) {
        this.blueName = blueName;
    }

    public String getRedName() {
        return redName;
    }

    public void setRedName(String redName) {
        this.redName = redName;
    }

    public int getSpColor() {
        return spColor;
    }

    public void setSpColor(int spColor) {
        this.spColor = spColor;
    }

    public String getTopicTitle() {
        return topicTitle;
    }

    public void setTopicTitle(String topicTitle) {
        this.topicTitle = topicTitle;
    }

    public int getJumpType() {
        return jumpType;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public boolean isAllowPost() {
        return isAllowPost;
    }

    public void setAllowPost(boolean isAllowPost) {
        this.isAllowPost = isAllowPost;
    }

    public int getSortType() {
        return sortType;
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
    }

    public List<PraiseInfo> getChannelManagerUserList() {
        return channelManagerUserList;
    }

    public void setChannelManagerUserList(
            List<PraiseInfo> channelManagerUserList) {
        this.channelManagerUserList = channelManagerUserList;
    }

    public int getActtype() {
        return acttype;
    }

    public void setActtype(int acttype) {
        this.acttype = acttype;
    }

    public String getGroupdesc() {
        return groupdesc;
    }

    public void setGroupdesc(String groupdesc) {
        this.groupdesc = groupdesc;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public String getLimitdesc() {
        return limitdesc;
    }

    public void setLimitdesc(String limitdesc) {
        this.limitdesc = limitdesc;
    }

    public boolean getActivity() {
        return activity;
    }

    public void setActivity(boolean activity) {
        this.activity = activity;
    }

    public List<PraiseInfo> getChannelFocusUserList() {
        return channelFocusUserList;
    }

    public void setChannelFocusUserList(
            List<PraiseInfo> channelFocusUserList) {
        this.channelFocusUserList = channelFocusUserList;
    }

    public int getFocusState() {
        return focusState;
    }

    public void setFocusState(int focusState) {
        this.focusState = focusState;
    }

    /**
     * Prefixes the BasePosts text and then lists this class's fields. topicid and uidnum are not
     * included, and the two lists print through their own toString or as null.
     */
    @Override
    public String toString() {

        return super.toString() + " topicSource = " + topicSource + " topicName = "
                + topicName + " topicDesc = " + topicDesc + " imageUrl = "
                + imageUrl + " detailImageUrl = " + detailImageUrl
                + " postsNum = " + postsNum + " beginTime = " + beginTime + " endTime="+ endTime
                + " topicType = " + topicType + " blueCount = " + blueCount
                + " redCount = " + redCount + " UserNum = " + UserNum
                + " blueName = " + blueName + " redName = " + redName
                + " spColor = " + spColor + " topicTitle = " + topicTitle
                + " jumpType = " + jumpType + " jumpUrl = " + jumpUrl
                + " isAllowPost = " + isAllowPost + " sortType = " + sortType
                + " channelManagerUserList=" + channelManagerUserList
                + " acttype=" + acttype + " groupdesc=" + groupdesc
                + " limitdesc=" + limitdesc + " activity=" + activity
                + "channelFoucsUserList"+channelFocusUserList + "focusState"+focusState;
    }

    public int getTopicid() {
        return topicid;
    }

    public void setTopicid(int topicid) {
        this.topicid = topicid;
    }

    public int getUidnum() {
        return uidnum;
    }

    public void setUidnum(int uidnum) {
        this.uidnum = uidnum;
    }

}
