/*
 * Response message with two optional INT32 values, isallowpush under tag 1 and isnotdisturb under
 * tag 2. The Builder's setters fill nullable fields, and build() passes them to the private
 * constructor in tag order without validation. Equality needs both fields to match, and the hash
 * combines them in that same order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetPushResp extends Message
{
	private static final long serialVersionUID = 0L;
	public static final Integer DEFAULT_ISALLOWPUSH = 0;
	public static final Integer DEFAULT_ISNOTDISTURB = 0;
	@ProtoField(tag = 1, type = Datatype.INT32) public final Integer isallowpush;
	@ProtoField(tag = 2, type = Datatype.INT32) public final Integer isnotdisturb;
	/**
	 * Both arguments are Integer, so swapping them compiles but stores each value in the other
	 * field.
	 */
	public UserGetPushResp(Integer isallowpush, Integer isnotdisturb)
	{
		this.isallowpush = isallowpush;
		this.isnotdisturb = isnotdisturb;
	}

	private UserGetPushResp(Builder builder)
	{
		this(builder.isallowpush, builder.isnotdisturb);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetPushResp))
		{
			return false;
		}
		UserGetPushResp o = (UserGetPushResp)other;
		return (equals(isallowpush, o.isallowpush)) && (equals(isnotdisturb, o.isnotdisturb));
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// Example: isallowpush 1 and isnotdisturb 0 give 1*37+0 = 37, while the reverse gives
			// 0*37+1 = 1, so field order matters. Both null or both 0 give 0, which is never
			// cached.
			hashCode = (isallowpush != null ? isallowpush.hashCode() : 0);
			hashCode = hashCode * 37 + (isnotdisturb != null ? isnotdisturb.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetPushResp>
	{
		public Integer isallowpush;
		public Integer isnotdisturb;
		public Builder()
		{
		}

		public Builder(UserGetPushResp message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			this.isallowpush = message.isallowpush;
			this.isnotdisturb = message.isnotdisturb;
		}

		public Builder isallowpush(Integer isallowpush)
		{
			this.isallowpush = isallowpush;
			return this;
		}

		public Builder isnotdisturb(Integer isnotdisturb)
		{
			this.isnotdisturb = isnotdisturb;
			return this;
		}

		@Override
		public UserGetPushResp build()
		{
			return new UserGetPushResp(this);
		}
	}
}
