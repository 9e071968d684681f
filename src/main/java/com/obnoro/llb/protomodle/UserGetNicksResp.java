/*
 * Response message carrying a repeated list of UserNicks entries under tag 1, each entry an
 * embedded message. A Builder gathers the list and rejects null elements through checkForNulls.
 * build() passes the list to the private constructor, which keeps it via immutableCopyOf.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class UserGetNicksResp extends Message
{
	private static final long serialVersionUID = 0L;
	public static final List<UserNicks> DEFAULT_NICKS = Collections.emptyList();
	@ProtoField(tag = 1, label = Label.REPEATED, messageType = UserNicks.class) public final List<UserNicks> nicks;
	public UserGetNicksResp(List<UserNicks> nicks)
	{
		this.nicks = Message.immutableCopyOf(nicks);
	}

	private UserGetNicksResp(Builder builder)
	{
		this(builder.nicks);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetNicksResp))
		{
			return false;
		}
		return equals(nicks, ((UserGetNicksResp)other).nicks);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// A null list hashes to 1, as in the other repeated-field messages here, rather than
			// the 0 that the scalar fields use.
			hashCode = (nicks != null ? nicks.hashCode() : 1);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetNicksResp>
	{
		public List<UserNicks> nicks;
		public Builder()
		{
		}

		public Builder(UserGetNicksResp message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			// Unlike the scalar builders in this package, the list goes through copyOf instead of
			// being assigned straight from the message.
			this.nicks = UserGetNicksResp.copyOf(message.nicks);
		}

		public Builder nicks(List<UserNicks> nicks)
		{
			this.nicks = Message.Builder.checkForNulls(nicks);
			return this;
		}

		@Override
		public UserGetNicksResp build()
		{
			return new UserGetNicksResp(this);
		}
	}
}
