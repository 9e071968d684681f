/*
 * Request message with a single optional INT32 field, type, under tag 1. It can be built directly
 * or through the Builder, whose build() does no required-field check because nothing here is
 * labelled REQUIRED. Equality and the cached hash use type alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetPrivacyReq extends Message
{
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_TYPE = 0;
	@ProtoField(tag = 1, type = Datatype.INT32) public final Integer type;
	public UserGetPrivacyReq(Integer type)
	{
		this.type = type;
	}

	private UserGetPrivacyReq(Builder builder)
	{
		this(builder.type);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetPrivacyReq))
		{
			return false;
		}
		return equals(type, ((UserGetPrivacyReq)other).type);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// Integer.hashCode is the value itself, so type 7 hashes to 7. Null and 0 both give 0,
			// which leaves the cache unset and is recomputed on each call.
			hashCode = (type != null ? type.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetPrivacyReq>
	{
		public Integer type;
		public Builder()
		{
		}

		public Builder(UserGetPrivacyReq message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			this.type = message.type;
		}

		public Builder type(Integer type)
		{
			this.type = type;
			return this;
		}

		@Override
		public UserGetPrivacyReq build()
		{
			return new UserGetPrivacyReq(this);
		}
	}
}
