/*
 * Response message carrying a single required string, nick, under tag 1. Direct construction
 * stores the value as given, while the Builder's build() runs checkRequiredFields before calling
 * the private constructor. Equals and the cached hash compare nick only.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetRandomNickResp extends Message
{
	private static final long serialVersionUID = 0L;
	public static final String DEFAULT_NICK = "";
	@ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED) public final String nick;
	public UserGetRandomNickResp(String nick)
	{
		this.nick = nick;
	}

	private UserGetRandomNickResp(Builder builder)
	{
		this(builder.nick);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetRandomNickResp))
		{
			return false;
		}
		return equals(nick, ((UserGetRandomNickResp)other).nick);
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// A null nick hashes to 0, which is recomputed on each call because 0 means not yet
			// cached.
			hashCode = (nick != null ? nick.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetRandomNickResp>
	{
		public String nick;
		public Builder()
		{
		}

		public Builder(UserGetRandomNickResp message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			// A null message leaves nick unset, so building straight from it fails the required
			// check in build().
			this.nick = message.nick;
		}

		public Builder nick(String nick)
		{
			this.nick = nick;
			return this;
		}

		@Override
		public UserGetRandomNickResp build()
		{
			checkRequiredFields();
			return new UserGetRandomNickResp(this);
		}
	}
}
