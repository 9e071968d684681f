/*
 * Carries the display text, links, status flags and integer times of a limited-time task, and lets
 * Android pass it between components as a Parcel. writeToParcel writes the fifteen fields in one
 * fixed order. The private Parcel constructor, reached through CREATOR, reads them back in that
 * same order, so the two lists must change together. Fields are public and also have plain getters
 * and setters, with no checks between them.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 限时任务model
 */
public class TimeLimitTaskInfo implements Parcelable {
    /**
     * The String fields start as empty strings, but setters and parcel reads can replace them with
     * null, so readers cannot rely on the empty default.
     */
    public String headerTips = "";// 开头的文案
    public String middleTips = "";// 中间的文案
    public String footerTips = "";// 结尾的文案
    public String taskTitle = "";// 任务标题
    public String taskDesc = "";// 任务介绍
    public String taskDetailUrl = "";// 任务详情url
    public String taskImageUrl = "";// 任务图片地址
    /**
     * Both flags default to false and travel through the parcel as the ints 1 or 0.
     */
    public boolean isTaskBegin = false;// 任务是否已开始
    public boolean isDone = false;// 是否已经完成任务
    /**
     * startTime and endTime are plain ints with no unit or ordering check here; nothing forces
     * endTime to come after startTime.
     */
    public int startTime = 0;// 任务开始时间
    public int endTime = 0;// 任务结束时间
    public int taskType = 0;// 任务类型
    public int jumptype = 0;// 跳转类型
    public String jumpUrl = "";// 跳转链接
    public String buttonName = "";// 按钮名称

    /**
     * Keeps every field at its declared default, for callers that fill the object through setters
     * or direct field access.
     */
    public TimeLimitTaskInfo() {

    }

    /**
     * Rebuilds an instance from a parcel. Each read must match the type and position of the write
     * in writeToParcel, because a Parcel stores values without names and one skipped read shifts
     * every later field.
     */
    private TimeLimitTaskInfo(Parcel in) {
        headerTips = in.readString();
        middleTips = in.readString();
        footerTips = in.readString();
        taskTitle = in.readString();
        taskDesc = in.readString();
        taskDetailUrl = in.readString();
        taskImageUrl = in.readString();
        // Only the value 1 decodes to true; any other int, including a stray value from a
        // misaligned read, becomes false.
        isTaskBegin = in.readInt() == 1;
        isDone = in.readInt() == 1;
        startTime = in.readInt();
        endTime = in.readInt();
        taskType = in.readInt();
        jumptype = in.readInt();
        // jumpUrl and buttonName come after the int block, mirroring their place at the end of
        // writeToParcel.
        jumpUrl = in.readString();
        buttonName = in.readString();
    }

    public String getHeaderTips() {
        return headerTips;
    }

    public void setHeaderTips(String headerTips) {
        this.headerTips = headerTips;
    }

    public String getMiddleTips() {
        return middleTips;
    }

    public void setMiddleTips(String middleTips) {
        this.middleTips = middleTips;
    }

    public String getFooterTips() {
        return footerTips;
    }

    public void setFooterTips(String footerTips) {
        this.footerTips = footerTips;
    }

    public String getTaskTitle() {
        return taskTitle;
    }

    public void setTaskTitle(String taskTitle) {
        this.taskTitle = taskTitle;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public String getTaskDetailUrl() {
        return taskDetailUrl;
    }

    public void setTaskDetailUrl(String taskDetailUrl) {
        this.taskDetailUrl = taskDetailUrl;
    }

    public String getTaskImageUrl() {
        return taskImageUrl;
    }

    public void setTaskImageUrl(String taskImageUrl) {
        this.taskImageUrl = taskImageUrl;
    }

    public boolean isTaskBegin() {
        return isTaskBegin;
    }

    public void setTaskBegin(boolean isTaskBegin) {
        this.isTaskBegin = isTaskBegin;
    }

    public boolean isDone() {
        return isDone;
    }

    public void setDone(boolean isDone) {
        this.isDone = isDone;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getEndTime() {
        return endTime;
    }

    public void setEndTime(int endTime) {
        this.endTime = endTime;
    }

    public int getTaskType() {
        return taskType;
    }

    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    public int getJumptype() {
        return jumptype;
    }

    public void setJumptype(int jumptype) {
        this.jumptype = jumptype;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object that needs a content
     * flag.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the seven strings, then the two flags as ints, then the four ints and the last two
     * strings; the flags argument is ignored.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headerTips);
        dest.writeString(middleTips);
        dest.writeString(footerTips);
        dest.writeString(taskTitle);
        dest.writeString(taskDesc);
        dest.writeString(taskDetailUrl);
        dest.writeString(taskImageUrl);
        dest.writeInt(isTaskBegin ? 1 : 0);
        dest.writeInt(isDone ? 1 : 0);
        dest.writeInt(startTime);
        dest.writeInt(endTime);
        dest.writeInt(taskType);
        dest.writeInt(jumptype);
        dest.writeString(jumpUrl);
        dest.writeString(buttonName);
    }

    /**
     * Android uses this static field to rebuild instances from a parcel; it must stay public,
     * static and named CREATOR for Parcel to find it.
     */
    public static final Creator<TimeLimitTaskInfo> CREATOR = new Creator<TimeLimitTaskInfo>() {

        @Override
        public TimeLimitTaskInfo createFromParcel(Parcel in) {
            return new TimeLimitTaskInfo(in);
        }

        // Returns an array of the requested size with every slot null, for Parcel to fill.
        @Override
        public TimeLimitTaskInfo[] newArray(int size) {
            return new TimeLimitTaskInfo[size];
        }
    };

    /**
     * Concatenates every field as name = value pairs for logging; null strings appear as the text
     * null.
     */
    @Override
    public String toString() {
        return "headerTips = " + headerTips + " middleTips = " + middleTips
                + " footerTips = " + footerTips + " taskTitle = " + taskTitle
                + " taskDesc = " + taskDesc + " taskDetailUrl = "
                + taskDetailUrl + " taskImageUrl = " + taskImageUrl
                + " isTaskBegin = " + isTaskBegin + " isDone = " + isDone
                + " startTime = " + startTime + " endTime = " + endTime
                + " taskType = " + taskType + " jumptype = " + jumptype
                + " jumpUrl = " + jumpUrl + " buttonName = " + buttonName;

    }

}
