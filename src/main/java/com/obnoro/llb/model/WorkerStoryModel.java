/*
 * A plain holder for a story item's read count, image URL, record id, title and pid, with no logic
 * beyond getters and setters. Unlike the other models, it implements neither Parcelable nor
 * Serializable.
 */
package com.obnoro.llb.model;

/**
 * 工人故事实体类
 */
public class WorkerStoryModel {
	// 阅读数量:
	private int readNum;
	/**
	 * The String fields start as null and the int fields at 0 until their setters are called.
	 */
	private String imageUrl;
	private int recordID;
	private String storyTitle;
	private int pid;

	public int getReadNum() {
		return readNum;
	}

	public void setReadNum(int readNum) {
		this.readNum = readNum;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getRecordID() {
		return recordID;
	}

	public void setRecordID(int recordID) {
		this.recordID = recordID;
	}

	public String getStoryTitle() {
		return storyTitle;
	}

	public void setStoryTitle(String storyTitle) {
		this.storyTitle = storyTitle;
	}

	public int getPid() {
		return pid;
	}

	public void setPid(int pid) {
		this.pid = pid;
	}

}
