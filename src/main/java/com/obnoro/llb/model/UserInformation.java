/*
 * A user profile record that holds identity, avatar, follow state, counters and hometown data. It
 * is filled either field by field through setters or in one pass from an Android Parcel whose
 * values are read in a fixed order. Identity rests on uid alone: equals and hashCode both use it,
 * so profiles with the same uid match in sets and maps whatever their other fields hold. clone
 * gives a shallow copy, so object-valued fields stay shared between the original and the copy.
 */
package com.obnoro.llb.model;

import android.os.Parcel;

import com.obnoro.llb.protomodle.HomeTown;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Cloneable is what lets Object.clone, called from clone(), copy the instance instead
 * of throwing CloneNotSupportedException.
 */
public class UserInformation implements Serializable, Cloneable {
	// 用户id
	public int uid;
	// 昵称
	public String nick;
	// 头像
	public String headUrl;
	// 性别（0,男，1,女）
	public int gender;
	// 所属工厂
	public int factoryId;
	/**
	 * Starts as an empty string rather than null, so readers see "" until a value is set;
	 * recomReason, remark and birthday follow the same pattern.
	 */
	public String factoryName = "";
	// 距离（单位：公里）
	public double distance = 0;
	// 粉丝访问量
	public int visitNum = 0;
	// 回复提交
	public int replyNum = 0;
	// 点赞量
	public int upNum = 0;
	// 等级
	public int level = 0;
	/**
	 * Stays null until set; the Parcel constructor fills it through readSerializable, so the
	 * stored value must be a Serializable HomeTown.
	 */
	public HomeTown homeTown = null;
	// 关注状态（“0”未关注， “1”已关注，“2”相互关注）
	public int currentFocusState = 0;
	// 动态数
	public int postsNum = 0;
	// 关注人数
	public int focusUserNum = 0;
	// 粉丝数
	public int fansUserNum = 0;
	// 新粉丝数
	public int newFansUserNum = 0;
	// 金币数
	public int coinNum = 0;
	// 用户等级信息
	public int userLevel = 0;
	// 动态id
	public int rid = 0;
	// 推荐原因
	public String recomReason = "";
	// 推荐理由
	public String remark = "";
	// 是否已经设置家乡
	public int isHomeTown = 0;
	// 用户等级列表
	List<UserLevelInfo> userLevelList = null;
	// 生日
	public String birthday = "";
	// 今日增粉
	public int uppostnum = 0;
	// 今日访客
	public int newvisitnum = 0;
	// 家乡人数
	public int homeNum = 0;
	public int empNum = 0;
	// 设置家乡
	public int setHomeNum = 0;
	// 是否是新昵称,如果有昵称的变化那么则要1说明是最新的，如果是原来的则显示
	public int isNew;
	/** !0=有视频 */
	public int uuid;

	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public int getIsNew() {
		return isNew;
	}

	public void setIsNew(int isNew) {
		this.isNew = isNew;
	}

	public int getSetHomeNum() {
		return setHomeNum;
	}

	public void setSetHomeNum(int setHomeNum) {
		this.setHomeNum = setHomeNum;
	}

	public int getHomeNum() {
		return homeNum;
	}

	public void setHomeNum(int homeNum) {
		this.homeNum = homeNum;
	}

	public int getEmpNum() {
		return empNum;
	}

	public void setEmpNum(int empNum) {
		this.empNum = empNum;
	}

	public int getUppostnum() {
		return uppostnum;
	}

	public void setUppostnum(int uppostnum) {
		this.uppostnum = uppostnum;
	}

	public int getNewvisitnum() {
		return newvisitnum;
	}

	public void setNewvisitnum(int newvisitnum) {
		this.newvisitnum = newvisitnum;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * The field has package access, so code outside this package reaches the list only here, and
	 * this getter hands back the stored reference itself: edits to that list change this object
	 * and any clone that shares it.
	 */
	public List<UserLevelInfo> getUserLevelList() {
		return userLevelList;
	}

	public void setUserLevelList(List<UserLevelInfo> userLevelList) {
		this.userLevelList = userLevelList;
	}

	public int getIsHomeTown() {
		return isHomeTown;
	}

	public void setIsHomeTown(int isHomeTown) {
		this.isHomeTown = isHomeTown;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getFactoryId() {
		return factoryId;
	}

	public void setFactoryId(int factoryId) {
		this.factoryId = factoryId;
	}

	public String getFactoryName() {
		return factoryName;
	}

	public void setFactoryName(String factoryName) {
		this.factoryName = factoryName;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public int getVisitNum() {
		return visitNum;
	}

	public void setVisitNum(int visitNum) {
		this.visitNum = visitNum;
	}

	public int getReplyNum() {
		return replyNum;
	}

	public void setReplyNum(int replyNum) {
		this.replyNum = replyNum;
	}

	public int getUpNum() {
		return upNum;
	}

	public void setUpNum(int upNum) {
		this.upNum = upNum;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public HomeTown getHomeTown() {
		return homeTown;
	}

	public void setHomeTown(HomeTown homeTown) {
		this.homeTown = homeTown;
	}

	public int getCurrentFocusState() {
		return currentFocusState;
	}

	public void setCurrentFocusState(int currentFocusState) {
		this.currentFocusState = currentFocusState;
	}

	public int getPostsNum() {
		return postsNum;
	}

	public void setPostsNum(int postsNum) {
		this.postsNum = postsNum;
	}

	public int getFocusUserNum() {
		return focusUserNum;
	}

	public void setFocusUserNum(int focusUserNum) {
		this.focusUserNum = focusUserNum;
	}

	public int getFansUserNum() {
		return fansUserNum;
	}

	public void setFansUserNum(int fansUserNum) {
		this.fansUserNum = fansUserNum;
	}

	public int getNewFansUserNum() {
		return newFansUserNum;
	}

	public void setNewFansUserNum(int newFansUserNum) {
		this.newFansUserNum = newFansUserNum;
	}

	public int getCoinNum() {
		return coinNum;
	}

	public void setCoinNum(int coinNum) {
		this.coinNum = coinNum;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public void setUserLevel(int userLevel) {
		this.userLevel = userLevel;
	}

	public int getRid() {
		return rid;
	}

	public void setRid(int rid) {
		this.rid = rid;
	}

	public String getRecomReason() {
		return recomReason;
	}

	public void setRecomReason(String recomReason) {
		this.recomReason = recomReason;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public UserInformation() {

	}

	/**
	 * Reads 32 values in a fixed sequence with no names attached, so whatever wrote the Parcel
	 * must have written the same values in exactly this order and with matching types; one missing
	 * or extra write shifts every later read, e.g. a skipped writeDouble for distance would feed
	 * its bytes into visitNum and beyond.
	 */
	public UserInformation(Parcel in) {
		setUid(in.readInt());
		setNick(in.readString());
		setHeadUrl(in.readString());
		setGender(in.readInt());
		setFactoryId(in.readInt());
		setFactoryName(in.readString());
		setDistance(in.readDouble());
		setVisitNum(in.readInt());
		setReplyNum(in.readInt());
		setUpNum(in.readInt());
		setLevel(in.readInt());
		// The cast assumes the object written at this position is a HomeTown; any other type fails
		// here with ClassCastException.
		setHomeTown((HomeTown) in.readSerializable());
		setCurrentFocusState(in.readInt());
		setPostsNum(in.readInt());
		setFocusUserNum(in.readInt());
		setFansUserNum(in.readInt());
		setNewFansUserNum(in.readInt());
		setCoinNum(in.readInt());
		setUserLevel(in.readInt());
		setRid(in.readInt());
		setRecomReason(in.readString());
		setRemark(in.readString());
		setIsHomeTown(in.readInt());
		// Passing UserLevelInfo's class loader lets the Parcel rebuild list elements of that
		// class; the raw ArrayList it returns is assigned to the typed list unchecked.
		setUserLevelList(in.readArrayList(UserLevelInfo.class.getClassLoader()));
		setBirthday(in.readString());
		setUppostnum(in.readInt());
		setNewvisitnum(in.readInt());
		setHomeNum(in.readInt());
		setEmpNum(in.readInt());
		setSetHomeNum(in.readInt());
		setIsNew(in.readInt());
		setUuid(in.readInt());
	}

	@Override
	public boolean equals(Object o) {
		// Starts false, so null and objects of other types fall through as not equal.
		boolean equals = false;
		if (o == null) {
			equals = false;
		} else if (o instanceof UserInformation) {
			UserInformation other = (UserInformation) o;
			// Only uid is compared: two profiles with uid 42 but different nicks are equal, which
			// lets contains on a list or a HashSet find a user even after other fields have
			// changed.
			if (other.uid == uid) {
				equals = true;
			}
		}

		return equals;
	}

	@Override
	public int hashCode() {
		// Returns uid directly so it agrees with equals: equal uids give equal hash codes, e.g.
		// uid 42 hashes to 42.
		return uid;
	}

	@Override
	public Object clone() {
		Object obj = null;
		try {
			// Object.clone makes a shallow copy: primitives and String references are copied, but
			// homeTown and userLevelList point to the same objects as the original, so changing
			// their contents shows in both.
			obj = super.clone();
		} catch (CloneNotSupportedException e) {
			assert (false);
		}

		return obj;
	}

	@Override
	public String toString() {
		// Builds a one-line dump of nearly every field for logging; isHomeTown and isNew are not
		// included.
		return "uid = " + uid + ", nick = " + nick + ", headUrl = " + headUrl
				+ ", gender = " + gender + ", factoryId = " + factoryId
				+ ", factoryName = " + factoryName + ", distance = " + distance
				+ ", visitNum = " + visitNum + ", replyNum = " + replyNum
				+ ", upNum = " + upNum + ", level = " + level + ", homeTown = "
				+ homeTown + ", currentFocusState = " + currentFocusState
				+ ", postsNum = " + postsNum + ", focusUserNum = "
				+ focusUserNum + ", fansUserNum = " + fansUserNum
				+ ", newFansUserNum = " + newFansUserNum + ", coinNum = "
				+ coinNum + ", userLevel = " + userLevel + ", rid = " + rid
				+ ", recomReason = " + recomReason + ", remark = " + remark
				+ ", userLevelList = " + userLevelList + ",birthday ="
				+ birthday + ",uppostnum=" + uppostnum + ",newvisitnum="
				+ newvisitnum + ",homeNum=" + homeNum + ",empNum" + empNum
				+ ",setHomeNum =" + setHomeNum + ",uuid=" + uuid;
	}

}
