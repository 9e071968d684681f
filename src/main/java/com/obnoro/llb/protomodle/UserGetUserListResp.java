/*
 * Carries a page of user records plus a flag telling whether it is the last one. The public
 * constructor stores the list through immutableCopyOf, and the builder's info setter passes its
 * list through checkForNulls. equals and the cached hashCode both use the two fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserGetUserListResp extends Message {

	private static final long serialVersionUID = 0L;

	public static final List<UserInfo> DEFAULT_INFO = Collections
			.emptyList();
	public static final Boolean DEFAULT_ISLAST = false;

	/** * 查询到的用户组 */
	@ProtoField(tag = 1, messageType = UserInfo.class, label = Label.REPEATED)
	public final List<UserInfo> info;

	/** * 是否已经是最后一条数据 */
	@ProtoField(tag = 2, type = Datatype.BOOL)
	public final Boolean islast;

	public UserGetUserListResp(List<UserInfo> info, Boolean islast) {
		this.info = immutableCopyOf(info);
		this.islast = islast;
	}

	private UserGetUserListResp(Builder builder) {
		this(builder.info, builder.islast);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof UserGetUserListResp))
			return false;
		UserGetUserListResp o = (UserGetUserListResp) other;
		return equals(info, o.info) && equals(islast, o.islast);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A null list seeds the hash with 1, not 0. For an empty list with islast false,
			// List.hashCode gives 1 and Boolean.FALSE gives 1237, so the result is 1*37+1237 =
			// 1274.
			result = info != null ? info.hashCode() : 1;
			result = result * 37 + (islast != null ? islast.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<UserGetUserListResp> {

		public List<UserInfo> info;
		public Boolean islast;

		public Builder() {
		}

		/**
		 * A null message yields an empty builder; otherwise the list goes through copyOf before
		 * the builder stores it.
		 */
		public Builder(UserGetUserListResp message) {
			super(message);
			if (message == null)
				return;
			this.info = copyOf(message.info);
			this.islast = message.islast;
		}

		/**
		 * * 查询到的用户组
		 */
		public Builder info(List<UserInfo> info) {
			this.info = checkForNulls(info);
			return this;
		}

		/**
		 * * 是否已经是最后一条数据
		 */
		public Builder islast(Boolean islast) {
			this.islast = islast;
			return this;
		}

		@Override
		public UserGetUserListResp build() {
			return new UserGetUserListResp(this);
		}
	}
}
