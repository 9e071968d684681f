/*
 * Request message holding a repeated list of user ids, encoded as UINT32 under tag 1 but held as
 * Java Integer values. Values arrive through the constructor or the Builder. build() hands the
 * builder's list to the private constructor, which stores it via immutableCopyOf. Equality and the
 * cached hash depend only on that list.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserGetNicksReq extends Message
{
	private static final long serialVersionUID = 0L;
	public static final List<Integer> DEFAULT_UIDS = Collections.emptyList();
	@ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REPEATED) public final List<Integer> uids;
	public UserGetNicksReq(List<Integer> uids)
	{
		this.uids = Message.immutableCopyOf(uids);
	}

	private UserGetNicksReq(Builder builder)
	{
		this(builder.uids);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetNicksReq))
		{
			return false;
		}
		return equals(uids, ((UserGetNicksReq)other).uids);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// Example: uids [5] hashes to 31*1+5 = 36 by the List contract, and a null list gives
			// 1. A list that sums to 0, such as [-31], is never cached and is recomputed on every
			// call.
			hashCode = (uids != null ? uids.hashCode() : 1);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetNicksReq>
	{
		public List<Integer> uids;
		public Builder()
		{
		}

		public Builder(UserGetNicksReq message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			this.uids = UserGetNicksReq.copyOf(message.uids);
		}

		public Builder uids(List<Integer> uids)
		{
			this.uids = Message.Builder.checkForNulls(uids);
			return this;
		}

		@Override
		public UserGetNicksReq build()
		{
			return new UserGetNicksReq(this);
		}
	}
}
