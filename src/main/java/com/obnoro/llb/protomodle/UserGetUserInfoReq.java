/*
 * Request message with one required user id, encoded as UINT32 under tag 1 but held as a Java
 * Integer. The public constructor accepts any value, including null. Builder.build() runs
 * checkRequiredFields first, so an unset uid is rejected there. Equality and the cached hash
 * depend on uid only.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetUserInfoReq extends Message
{
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_UID = 0;
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED) public final Integer uid;
	public UserGetUserInfoReq(Integer uid)
	{
		this.uid = uid;
	}

	private UserGetUserInfoReq(Builder builder)
	{
		this(builder.uid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetUserInfoReq))
		{
			return false;
		}
		return equals(uid, ((UserGetUserInfoReq)other).uid);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// uid 42 hashes to 42. A null or 0 uid hashes to 0, which is recomputed each call
			// because 0 marks the cache as empty.
			hashCode = (uid != null ? uid.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetUserInfoReq>
	{
		public Integer uid;
		public Builder()
		{
		}

		public Builder(UserGetUserInfoReq message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			this.uid = message.uid;
		}

		public Builder uid(Integer uid)
		{
			this.uid = uid;
			return this;
		}

		@Override
		public UserGetUserInfoReq build()
		{
			checkRequiredFields();
			return new UserGetUserInfoReq(this);
		}
	}
}
