/*
 * One reply from the reply list as plain fields: who wrote it, its text, likes and time, and a
 * copy of the earlier reply it answers, kept in the r-prefixed fields.
 */
package com.obnoro.llb.model;

/**
 * 回复 (market/getReplyList.do 的 data 项): raid is the reply id, rid/ruid/rnickName/rlevel/lastMessage/rcreateTimes describe the reply it answers.
 */
public class PostsReplyModel {

    private int raid;
    /**
     * uid is a long while ruid is an int, so comparing a reply's author with the author it answers
     * mixes those two types.
     */
    private long uid;
    private String nickName;
    /**
     * aid is the item the reply belongs to; the reply's own id is raid.
     */
    private int aid;
    /**
     * rid and the other r-prefixed fields are only filled when the reply answers an earlier one;
     * otherwise the numbers read 0 and the strings null.
     */
    private int rid;
    private int ruid;
    private String replyMessage;
    /**
     * upnum and isUp are plain ints; nothing here keeps the like count in step with isUp when
     * either one is changed.
     */
    private int upnum;
    private int createTimes;
    private int level;
    /**
     * rlevel is the answered author's level, held apart from level, which is this reply author's.
     */
    private int rlevel;
    private int isUp;
    /**
     * A plain int code with no range check; an unset value reads as 0.
     */
    private int sexType;
    private String faceUrl;
    /**
     * Text of the reply being answered, not of this one, which is replyMessage.
     */
    private String lastMessage;
    /**
     * createTimes and rcreateTimes are ints with no unit fixed here, and nothing checks that the
     * answered reply is the older one.
     */
    private int rcreateTimes;
    private String rnickName;

    public int getRaid() {
        return raid;
    }

    public void setRaid(int raid) {
        this.raid = raid;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getRuid() {
        return ruid;
    }

    public void setRuid(int ruid) {
        this.ruid = ruid;
    }

    public String getReplyMessage() {
        return replyMessage;
    }

    public void setReplyMessage(String replyMessage) {
        this.replyMessage = replyMessage;
    }

    public int getUpnum() {
        return upnum;
    }

    public void setUpnum(int upnum) {
        this.upnum = upnum;
    }

    public int getCreateTimes() {
        return createTimes;
    }

    public void setCreateTimes(int createTimes) {
        this.createTimes = createTimes;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getRlevel() {
        return rlevel;
    }

    public void setRlevel(int rlevel) {
        this.rlevel = rlevel;
    }

    public int getIsUp() {
        return isUp;
    }

    public void setIsUp(int isUp) {
        this.isUp = isUp;
    }

    public int getSexType() {
        return sexType;
    }

    public void setSexType(int sexType) {
        this.sexType = sexType;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public int getRcreateTimes() {
        return rcreateTimes;
    }

    public void setRcreateTimes(int rcreateTimes) {
        this.rcreateTimes = rcreateTimes;
    }

    public String getRnickName() {
        return rnickName;
    }

    public void setRnickName(String rnickName) {
        this.rnickName = rnickName;
    }
}
