/*
 * Request message with no fields, so any two instances compare equal and hashCode returns 0 for
 * each, which keeps equals and hashCode consistent. Its Builder has no setters, and build() just
 * creates a new instance around itself.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserGetPushReq extends Message
{
	private static final long serialVersionUID = 0L;
	public UserGetPushReq()
	{
	}

	private UserGetPushReq(Builder builder)
	{
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetPushReq))
		{
			return false;
		}
		return true;
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			this.hashCode = 0;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetPushReq>
	{
		public Builder()
		{
		}

		public Builder(UserGetPushReq message)
		{
			super(message);
		}

		@Override
		public UserGetPushReq build()
		{
			return new UserGetPushReq(this);
		}
	}
}
