/*
 * Holds a content string and a second string that is stored in the field time but exposed through
 * getTitle and setTitle. Both values cross Android Parcels in the order content, then time.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 获取视频的实体类对象
 */
public class VideoMessageData implements Parcelable, Serializable {
	private String content;
	private String time;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returns the time field, so the constructor's time argument and setTitle both set what this
	 * returns.
	 */
	public String getTitle() {
		return time;
	}

	public void setTitle(String title) {
		this.time = title;
	}

	public VideoMessageData() {
		super();
	}

	public VideoMessageData(String content, String time) {
		super();
		this.content = content;
		this.time = time;
	}

	/**
	 * Reads content before time, matching the write order in writeToParcel; swapping either side
	 * would swap the two values.
	 */
	protected VideoMessageData(Parcel in) {
		content = in.readString();
		time = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(content);
		dest.writeString(time);
	}

	@Override
	public String toString() {
		return "content = " + content + " time = " + time;
	}

	/**
	 * Returns the same CREATOR instance that the framework finds by its field name.
	 */
	public static Parcelable.Creator<VideoMessageData> getCreator() {
		return CREATOR;
	}

	public static final Creator<VideoMessageData> CREATOR = new Creator<VideoMessageData>() {
		@Override
		public VideoMessageData createFromParcel(Parcel in) {
			return new VideoMessageData(in);
		}

		@Override
		public VideoMessageData[] newArray(int size) {
			return new VideoMessageData[size];
		}
	};

}
