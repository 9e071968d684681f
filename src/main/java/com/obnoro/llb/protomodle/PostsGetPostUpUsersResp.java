/*
 * Immutable response carrying a page of UpUserInfo entries and an islast flag for the post
 * upvote-user list. The Builder gathers both values, its users setter passing the list through
 * checkForNulls, and build() hands them to the private constructor with no required-field check,
 * since neither field is REQUIRED; the constructor stores the list through immutableCopyOf, and
 * equals and hashCode compare both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetPostUpUsersResp extends Message {

	private static final long serialVersionUID = 0L;

	public static final List<UpUserInfo> DEFAULT_USERS = Collections
			.emptyList();
	public static final Integer DEFAULT_ISLAST = 0;

	@ProtoField(tag = 1, messageType = UpUserInfo.class, label = Message.Label.REPEATED)
	public final List<UpUserInfo> users;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer islast;

	public PostsGetPostUpUsersResp(List<UpUserInfo> users, Integer islast) {
		this.users = immutableCopyOf(users);
		this.islast = islast;
	}

	private PostsGetPostUpUsersResp(Builder builder) {
		this(builder.users, builder.islast);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetPostUpUsersResp))
			return false;
		PostsGetPostUpUsersResp o = (PostsGetPostUpUsersResp) other;
		return equals(users, o.users) && equals(islast, o.islast);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A null list seeds the hash with 1, the same value List.hashCode gives an empty list,
			// so hashes alone do not separate the two cases. Example: empty users and islast 1
			// give 1*37+1 = 38.
			result = users != null ? users.hashCode() : 1;
			result = result * 37 + (islast != null ? islast.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PostsGetPostUpUsersResp> {

		public List<UpUserInfo> users;
		public Integer islast;

		public Builder() {
		}

		public Builder(PostsGetPostUpUsersResp message) {
			super(message);
			if (message == null)
				return;
			this.users = copyOf(message.users);
			this.islast = message.islast;
		}

		public Builder users(List<UpUserInfo> users) {
			this.users = checkForNulls(users);
			return this;
		}

		public Builder islast(Integer islast) {
			this.islast = islast;
			return this;
		}

		@Override
		public PostsGetPostUpUsersResp build() {
			return new PostsGetPostUpUsersResp(this);
		}
	}
}
