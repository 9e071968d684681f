/*
 * Holds a reply with one optional nested user record. It is built either directly or through the
 * builder, whose build passes its field to the private constructor; that constructor then
 * registers the builder via setBuilder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetUserInfoResp extends Message {

	private static final long serialVersionUID = 0L;

	/** * 用户信息 */
	@ProtoField(tag = 1)
	public final UserInfo info;

	public UserGetUserInfoResp(UserInfo info) {
		this.info = info;
	}

	private UserGetUserInfoResp(Builder builder) {
		this(builder.info);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof UserGetUserInfoResp))
			return false;
		return equals(info, ((UserGetUserInfoResp) other).info);
	}

	@Override
	public int hashCode() {
		// The inherited hashCode field caches the result, and 0 means not yet computed. A null
		// info hashes to 0, so it is recomputed on every call.
		int result = hashCode;
		if (result == 0) {
			result = info != null ? info.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UserGetUserInfoResp> {

		public UserInfo info;

		public Builder() {
		}

		public Builder(UserGetUserInfoResp message) {
			super(message);
			if (message == null)
				return;
			this.info = message.info;
		}

		/**
		 * * 用户信息
		 */
		public Builder info(UserInfo info) {
			this.info = info;
			return this;
		}

		@Override
		public UserGetUserInfoResp build() {
			return new UserGetUserInfoResp(this);
		}
	}
}
