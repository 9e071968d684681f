/*
 * Carries a repeated list of UserInfo entries under protobuf tag 1 as an immutable message, built
 * either directly from a list or through its Builder. The Builder holds a plain public list.
 * build() hands that list to the private constructor, which stores it through immutableCopyOf and
 * then passes the builder to setBuilder. Equality and hashing depend on the list alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserGetNearResp extends Message
{
	private static final long serialVersionUID = 0L;
	public static final List<UserInfo> DEFAULT_USERS = Collections.emptyList();
	@ProtoField(tag = 1, messageType = UserInfo.class, label = Label.REPEATED) public final List<UserInfo> users;
	public UserGetNearResp(List<UserInfo> users)
	{
		this.users = Message.immutableCopyOf(users);
	}

	private UserGetNearResp(Builder builder)
	{
		this(builder.users);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetNearResp))
		{
			return false;
		}
		return equals(users, ((UserGetNearResp)other).users);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// An empty list hashes to 1 by the List contract, so the result is cached. A null list
			// also yields 1, unlike the scalar messages in this package, which use 0.
			hashCode = (users != null ? users.hashCode() : 1);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetNearResp>
	{
		public List<UserInfo> users;
		public Builder()
		{
		}

		public Builder(UserGetNearResp message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			this.users = UserGetNearResp.copyOf(message.users);
		}

		public Builder users(List<UserInfo> users)
		{
			this.users = Message.Builder.checkForNulls(users);
			return this;
		}

		@Override
		public UserGetNearResp build()
		{
			return new UserGetNearResp(this);
		}
	}
}
