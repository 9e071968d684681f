/*
 * A reply record holding the author, vote id, avatar, message, like count, colour, post time and a
 * liked flag. It travels through Android Parcels: writeToParcel and the private Parcel constructor
 * handle the same ten values in the same order, with the boolean carried as an int.
 */
package com.obnoro.llb.model;

import android.os.Parcel;
import android.os.Parcelable;

public class VoteReply implements Parcelable {

	public int uid;
	public int voteId;
	public int gender;
	public String headImageUrl;
	public String replyMessage;
	public int upNum;
	public String nick;
	public int spColor;
	public int postTime;
	/**
	 * Has package access, unlike the other fields, so outside code goes through isUp and setUp.
	 */
	boolean isUp;

	/**
	 * Strings start as "" rather than null, so a freshly built reply never exposes null text or
	 * URLs.
	 */
	public VoteReply() {
		uid = 0;
		voteId = 0;
		gender = 0;
		headImageUrl = "";
		replyMessage = "";
		upNum = 0;
		nick = "";
		spColor = 0;
		postTime = 0;
		isUp = false;
	}

	/**
	 * The defaults set first are all overwritten by the reads below; the read order must match
	 * writeToParcel exactly, because Parcel values carry no names.
	 */
	private VoteReply(Parcel source) {
		uid = 0;
		voteId = 0;
		gender = 0;
		headImageUrl = "";
		replyMessage = "";
		upNum = 0;
		nick = "";
		spColor = 0;
		postTime = 0;
		isUp = false;
		uid = source.readInt();
		voteId = source.readInt();
		gender = source.readInt();
		headImageUrl = source.readString();
		replyMessage = source.readString();
		upNum = source.readInt();
		nick = source.readString();
		spColor = source.readInt();
		postTime = source.readInt();
		// Only 1 maps to true; writeToParcel writes 1 or 0, and any other int would also read as
		// false.
		isUp = (1 == source.readInt() ? true : false);
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getVoteId() {
		return voteId;
	}

	public void setVoteId(int voteId) {
		this.voteId = voteId;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public String getHeadImageUrl() {
		return headImageUrl;
	}

	public void setHeadImageUrl(String headImageUrl) {
		this.headImageUrl = headImageUrl;
	}

	public String getReplyMessage() {
		return replyMessage;
	}

	public void setReplyMessage(String replyMessage) {
		this.replyMessage = replyMessage;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public int getSpColor() {
		return spColor;
	}

	public void setSpColor(int spColor) {
		this.spColor = spColor;
	}

	public int getPostTime() {
		return postTime;
	}

	public void setPostTime(int postTime) {
		this.postTime = postTime;
	}

	public boolean isUp() {
		return isUp;
	}

	public void setUp(boolean isUp) {
		this.isUp = isUp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(uid);
		dest.writeInt(voteId);
		dest.writeInt(gender);
		dest.writeString(headImageUrl);
		dest.writeString(replyMessage);
		dest.writeInt(upNum);
		dest.writeString(nick);
		dest.writeInt(spColor);
		dest.writeInt(postTime);
		// Writes true as 1 and false as 0, mirroring the decode in the Parcel constructor.
		dest.writeInt(isUp ? 1 : 0);
	}

	/**
	 * The Android framework looks up this public static CREATOR to rebuild instances; newArray
	 * returns an array whose slots are all null.
	 */
	public static final Creator<VoteReply> CREATOR = new Creator<VoteReply>() {
		@Override
		public VoteReply createFromParcel(Parcel source) {
			return new VoteReply(source);
		}

		@Override
		public VoteReply[] newArray(int size) {
			return new VoteReply[size];
		}
	};

	@Override
	public String toString() {
		return "uid = " + uid + " voteId = " + voteId + " gender = " + gender
				+ "headImageUrl = " + headImageUrl + "replyMessage = "
				+ replyMessage + " upNum = " + upNum + " nick = " + nick
				+ "spColor = " + spColor + " postTime = " + postTime
				+ " isUp = " + isUp;
	}
}
