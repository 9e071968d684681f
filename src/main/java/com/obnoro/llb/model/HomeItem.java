/*
 * One row of a home feed list, tagged by an ItemType and holding whichever payload that row needs.
 * For any single row most payload fields stay null. Nothing here ties a type to a field, so the
 * code that builds a row and the code that displays it must agree on which getter carries the
 * data.
 */
package com.obnoro.llb.model;

public class HomeItem {
    /**
     * Starts null; nothing in this class requires it to be set before the row is used.
     */
    private ItemType itemType;

    private String title;

    private NearbyModel nearbyModel;

    /**
     * Activities, the single picture and the square recommendation all use SqareRecommendDelList.
     * The field chosen, not the class, tells them apart.
     */
    private SqareRecommendDelList activityModel;

    private SecondaryTraMarketModel recGoodsModel;

    /**
     * The setter keeps the caller's array itself, so later edits to that array show here as well.
     */
    private WorkerStoryModel[] workerStoryModel;


    private int pid;
    private AdPosts[] shop_AdPosts;
    private AdPosts one_ad;
    private AdPosts recGoods_AdPosts;
    /**
     * A picture row reuses SqareRecommendDelList as its payload.
     */
    private SqareRecommendDelList one_picture;

    private int rpid;

    private TopicPosts topicPosts;

    private SqareRecommendDelList wonderRec = null;//广场推荐

    public ItemType getItemType() {
        return itemType;
    }

    public void setItemType(ItemType itemType) {
        this.itemType = itemType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public NearbyModel getNearbyModel() {
        return nearbyModel;
    }

    public void setNearbyModel(NearbyModel nearbyModel) {
        this.nearbyModel = nearbyModel;
    }

    public SqareRecommendDelList getActivityModel() {
        return activityModel;
    }

    public void setActivityModel(SqareRecommendDelList activityModel) {
        this.activityModel = activityModel;
    }

    public SecondaryTraMarketModel getRecGoodsModel() {return recGoodsModel;}

    public void setRecGoodsModel(SecondaryTraMarketModel recGoodsModel) {this.recGoodsModel = recGoodsModel;}

    public WorkerStoryModel[] getWorkerStoryModel() {
        return workerStoryModel;
    }

    public void setWorkerStoryModel(WorkerStoryModel[] workerStoryModel) {
        this.workerStoryModel = workerStoryModel;
    }

    public int getPid() {
        return pid;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public AdPosts[] getShop_AdPosts() {
        return shop_AdPosts;
    }

    public void setShop_AdPosts(AdPosts[] shop_AdPosts) {
        this.shop_AdPosts = shop_AdPosts;
    }

    public AdPosts getOne_ad() {
        return one_ad;
    }

    public void setOne_ad(AdPosts one_ad) {
        this.one_ad = one_ad;
    }

    public AdPosts getRecGoods_AdPosts() {
        return recGoods_AdPosts;
    }

    public void setRecGoods_AdPosts(AdPosts recGoods_AdPosts) {
        this.recGoods_AdPosts = recGoods_AdPosts;
    }

    public SqareRecommendDelList getOne_picture() {
        return one_picture;
    }

    public void setOne_picture(SqareRecommendDelList one_picture) {
        this.one_picture = one_picture;
    }

    public int getRpid() {
        return rpid;
    }

    public void setRpid(int rpid) {
        this.rpid = rpid;
    }

    public TopicPosts getTopicPosts() {
        return topicPosts;
    }

    public void setTopicPosts(TopicPosts topicPosts) {
        this.topicPosts = topicPosts;
    }

    public SqareRecommendDelList getWonderRec() {
        return wonderRec;
    }

    public void setWonderRec(SqareRecommendDelList wonderRec) {
        this.wonderRec = wonderRec;
    }
}
