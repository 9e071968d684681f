/*
 * Holds the fields of one recommended item: post data (id, type, time, title, image, news and
 * video URLs, review count) and activity data (id, status, type, company, participant count and
 * timing). It can travel by Parcel or by Java serialization, but the two keep different field
 * sets. The Parcel constructor and writeToParcel handle eighteen fields in one shared order.
 * Accessors only read or write fields, and a public no-argument constructor lets callers build an
 * item field by field.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class SqareRecommendDelList implements Parcelable,Serializable {
    /**
     * The first eight fields are public and can be set directly; the activity and home-page fields
     * further down are private and go through accessors.
     */
    public String imgUrl;
    public String title;
    public int postType;
    public int postId;
    /**
     * postTime is a long and is parcelled with readLong and writeLong, so changing its type means
     * changing both calls.
     */
    public long postTime;
    public String newsUrl;
    public String videoUrl;
    public int reviewNum;


    /**
     * Reads postId before postType, the reverse of their declaration order. This matches
     * writeToParcel: the order of these calls, not of the field declarations, defines the parcel
     * layout.
     */
    protected SqareRecommendDelList(Parcel in) {
        imgUrl = in.readString();
        title = in.readString();
        postId = in.readInt();
        postType = in.readInt();
        postTime = in.readLong();
        newsUrl = in.readString();
        videoUrl = in.readString();
        reviewNum = in.readInt();
        // channelId and the activity fields are declared further down in the class but are still
        // read here, right after reviewNum.
        channelId = in.readInt();
        activityId = in.readInt();
        activityStatus = in.readInt();
        activityStatusName = in.readString();
        activityType = in.readInt();
        activityTypeName = in.readString();
        companyName = in.readString();
        leftTime = in.readString();
        partNum = in.readInt();
        timeFrame = in.readString();

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each write pairs with the read at the same position in the Parcel constructor. A new
        // parcelled field needs an entry in both places, at matching positions.
        dest.writeString(imgUrl);
        dest.writeString(title);
        dest.writeInt(postId);
        dest.writeInt(postType);
        dest.writeLong(postTime);
        dest.writeString(newsUrl);
        dest.writeString(videoUrl);
        dest.writeInt(reviewNum);
        dest.writeInt(channelId);
        dest.writeInt(activityId);
        dest.writeInt(activityStatus);
        dest.writeString(activityStatusName);
        dest.writeInt(activityType);
        dest.writeString(activityTypeName);
        dest.writeString(companyName);
        dest.writeString(leftTime);
        dest.writeInt(partNum);
        dest.writeString(timeFrame);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    public static final Creator<SqareRecommendDelList> CREATOR = new Creator<SqareRecommendDelList>() {
        @Override
        public SqareRecommendDelList createFromParcel(Parcel in) {
            return new SqareRecommendDelList(in);
        }

        @Override
        public SqareRecommendDelList[] newArray(int size) {
            return new SqareRecommendDelList[size];
        }
    };

    /**
     * Leaves strings null and numbers 0, so an item can be built field by field rather than from a
     * Parcel.
     */
    public SqareRecommendDelList() {

    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getPostType() {
        return postType;
    }

    public void setPostType(int postType) {
        this.postType = postType;
    }

    public int getPostId() {
        return postId;
    }

    public void setPostId(int postId) {
        this.postId = postId;
    }

    public long getPostTime() {
        return postTime;
    }

    public void setPostTime(long postTime) {
        this.postTime = postTime;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public void setNewsUrl(String newsUrl) {
        this.newsUrl = newsUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getReviewNum() {
        return reviewNum;
    }

    public void setReviewNum(int reviewNum) {
        this.reviewNum = reviewNum;
    }
    /**
     * Field position in the class body has no effect on the parcel, which follows only the
     * explicit read and write calls.
     */
    private int activityId;
    private int activityStatus;
    private String activityStatusName;
    private int activityType;
    private String activityTypeName;
    private String companyName;
    private int partNum;
    private String leftTime;
    private String timeFrame;
    /**
     * The item's own channelId, separate from the group's channelId in SqareRecommendDataList;
     * each is parcelled by its own class.
     */
    private int channelId;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public int getActivityStatus() {
        return activityStatus;
    }

    public void setActivityStatus(int activityStatus) {
        this.activityStatus = activityStatus;
    }

    public String getActivityStatusName() {
        return activityStatusName;
    }

    public void setActivityStatusName(String activityStatusName) {
        this.activityStatusName = activityStatusName;
    }

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public int getPartNum() {
        return partNum;
    }

    public void setPartNum(int partNum) {
        this.partNum = partNum;
    }

    public String getLeftTime() {
        return leftTime;
    }

    public void setLeftTime(String leftTime) {
        this.leftTime = leftTime;
    }

    public String getTimeFrame() {
        return timeFrame;
    }

    public void setTimeFrame(String timeFrame) {
        this.timeFrame = timeFrame;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    /**
     * Home-page activity items (getIndexChannel.do) also carry these; they are not parcelled.
     */
    private String price;
    /**
     * These four and price are still written by Java serialization, but after a Parcel round trip
     * readNum, begintime, endtime and isTop read 0 and price reads null.
     */
    private int readNum;
    private int begintime;
    private int endtime;
    private int isTop;

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getReadNum() {
        return readNum;
    }

    public void setReadNum(int readNum) {
        this.readNum = readNum;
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

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }
}
