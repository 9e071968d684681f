/*
 * Describes a request for a list of users: a required fetch type and relation id, plus an optional
 * user id, search key, gender filter, coordinates, home town and distance limit. Callers fill a
 * Builder field by field. build checks the required fields, then the private constructor copies
 * all nine builder fields into the final ones and registers the builder. equals compares every
 * field in declaration order, and hashCode folds the same fields into a cached value.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetUserListReq extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Per-field defaults that neither constructor applies, so a field left unset on the builder
	 * stays null in the message.
	 */
	public static final UserGetType DEFAULT_GETTYPE = UserGetType.UGT_FOLLOW;
	public static final Integer DEFAULT_RID = 0;
	public static final Integer DEFAULT_UID = 0;
	public static final String DEFAULT_SEARCHKEY = "";
	public static final Integer DEFAULT_GENDER = 0;
	public static final Double DEFAULT_LONGTITUDE = 0.0;
	public static final Double DEFAULT_LATITUDE = 0.0;
	public static final Double DEFAULT_DISTANCE = 0.0;

	/** * 获取类型，见user_get_type */
	@ProtoField(tag = 1, type = Datatype.ENUM, label = Label.REQUIRED)
	public final UserGetType gettype;

	/** * 用户关联by id,gettype in(UGT_FOLLOWED, UGT_FOLLOW), 关联rid, 0为自己关联，非0为他人关联 */
	@ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
	public final Integer rid;

	/** * 假如gettype in (UGT_NEARBY, UGT_WORLDRAND)，那么rid为0，需要uid赋值 */
	@ProtoField(tag = 3, type = Datatype.UINT32)
	public final Integer uid;

	/** * 假如gettype == UGT_SEARCH，用户查询key */
	@ProtoField(tag = 4, type = Datatype.STRING)
	public final String searchkey;

	/** * 0为所有用户，1为男，2为女 */
	@ProtoField(tag = 5, type = Datatype.INT32)
	public final Integer gender;

	/** * 用户发起请求的经度 */
	@ProtoField(tag = 6, type = Datatype.DOUBLE)
	public final Double longtitude;

	/** * 用户发起请求的纬度 */
	@ProtoField(tag = 7, type = Datatype.DOUBLE)
	public final Double latitude;

	/** * 限定查询的用户的家乡，长度为0则不限制 */
	@ProtoField(tag = 8)
	public final HomeTown home;

	/** * 用户发起请求的地点到附近用户的距离上限，假如为0，则不在意距离 */
	@ProtoField(tag = 9, type = Datatype.DOUBLE)
	public final Double distance;

	/**
	 * Assigns each argument as given, with no null checks or defaults, so this public path skips
	 * the required-field check that Builder.build runs.
	 */
	public UserGetUserListReq(UserGetType gettype, Integer rid, Integer uid,
			String searchkey, Integer gender, Double longtitude,
			Double latitude, HomeTown home, Double distance) {
		this.gettype = gettype;
		this.rid = rid;
		this.uid = uid;
		this.searchkey = searchkey;
		this.gender = gender;
		this.longtitude = longtitude;
		this.latitude = latitude;
		this.home = home;
		this.distance = distance;
	}

	private UserGetUserListReq(Builder builder) {
		this(builder.gettype, builder.rid, builder.uid, builder.searchkey,
				builder.gender, builder.longtitude, builder.latitude,
				builder.home, builder.distance);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof UserGetUserListReq))
			return false;
		UserGetUserListReq o = (UserGetUserListReq) other;
		// Stops at the first differing field, and each pair goes through the inherited
		// two-argument equals.
		return equals(gettype, o.gettype) && equals(rid, o.rid)
				&& equals(uid, o.uid) && equals(searchkey, o.searchkey)
				&& equals(gender, o.gender) && equals(longtitude, o.longtitude)
				&& equals(latitude, o.latitude) && equals(home, o.home)
				&& equals(distance, o.distance);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field caches the result, and 0 means not computed. If every field
		// is null the result stays 0, so all nine fields are rehashed on each call.
		int result = hashCode;
		if (result == 0) {
			result = gettype != null ? gettype.hashCode() : 0;
			// Each step multiplies by 37 before adding the next field's hash, so field order
			// matters. With rid = 1 and every other field null, the value becomes 1 here and is
			// then multiplied by 37 seven more times. It passes the int range and wraps at the
			// sixth multiplication (37^6 = 2565726409).
			result = result * 37 + (rid != null ? rid.hashCode() : 0);
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37
					+ (searchkey != null ? searchkey.hashCode() : 0);
			result = result * 37 + (gender != null ? gender.hashCode() : 0);
			result = result * 37
					+ (longtitude != null ? longtitude.hashCode() : 0);
			result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
			result = result * 37 + (home != null ? home.hashCode() : 0);
			result = result * 37 + (distance != null ? distance.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * A mutable staging area whose public fields and chained setters can be set in any order;
	 * nothing is checked until build.
	 */
	public static final class Builder extends
			Message.Builder<UserGetUserListReq> {

		public UserGetType gettype;
		/**
		 * rid and uid are tagged UINT32 on the wire but typed as Java Integer here.
		 */
		public Integer rid;
		public Integer uid;
		public String searchkey;
		public Integer gender;
		public Double longtitude;
		public Double latitude;
		public HomeTown home;
		public Double distance;

		public Builder() {
		}

		/**
		 * Copies all nine fields from an existing request so it can be changed and rebuilt; a null
		 * message leaves every field null.
		 */
		public Builder(UserGetUserListReq message) {
			super(message);
			if (message == null)
				return;
			this.gettype = message.gettype;
			this.rid = message.rid;
			this.uid = message.uid;
			this.searchkey = message.searchkey;
			this.gender = message.gender;
			this.longtitude = message.longtitude;
			this.latitude = message.latitude;
			this.home = message.home;
			this.distance = message.distance;
		}

		/**
		 * * 获取类型，见user_get_type
		 */
		public Builder gettype(UserGetType gettype) {
			this.gettype = gettype;
			return this;
		}

		/**
		 * * 用户关联by id,gettype in(UGT_FOLLOWED, UGT_FOLLOW),
		 * 关联rid, 0为自己关联，非0为他人关联
		 */
		public Builder rid(Integer rid) {
			this.rid = rid;
			return this;
		}

		/**
		 * * 假如gettype in (UGT_NEARBY, UGT_WORLDRAND)，那么rid为0，需要uid赋值
		 */
		public Builder uid(Integer uid) {
			this.uid = uid;
			return this;
		}

		/**
		 * * 假如gettype == UGT_SEARCH，用户查询key
		 */
		public Builder searchkey(String searchkey) {
			this.searchkey = searchkey;
			return this;
		}

		/**
		 * * 0为所有用户，1为男，2为女
		 */
		public Builder gender(Integer gender) {
			this.gender = gender;
			return this;
		}

		/**
		 * * 用户发起请求的经度
		 */
		public Builder longtitude(Double longtitude) {
			this.longtitude = longtitude;
			return this;
		}

		/**
		 * * 用户发起请求的纬度
		 */
		public Builder latitude(Double latitude) {
			this.latitude = latitude;
			return this;
		}

		/**
		 * * 限定查询的用户的家乡，长度为0则不限制
		 */
		public Builder home(HomeTown home) {
			this.home = home;
			return this;
		}

		/**
		 * * 用户发起请求的地点到附近用户的距离上限，假如为0，则不在意距离
		 */
		public Builder distance(Double distance) {
			this.distance = distance;
			return this;
		}

		@Override
		public UserGetUserListReq build() {
			// checkRequiredFields runs before construction, so a request from build has had
			// gettype and rid, the two fields labelled REQUIRED, checked first.
			checkRequiredFields();
			return new UserGetUserListReq(this);
		}
	}
}
