/*
 * Carries a repeated list of NewMessageDetail entries plus an int32 islast value. The public
 * constructor passes the list through immutableCopyOf. The Builder takes a list through
 * messages(), which runs it through checkForNulls, or copies one from an existing message with
 * copyOf. Neither path requires any field, since none is REQUIRED.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetNewMessgeListResp extends Message
{

	private static final long serialVersionUID = 0L;

	public static final List<NewMessageDetail> DEFAULT_MESSAGES = Collections.emptyList();
	public static final Integer DEFAULT_ISLAST = 0;

	@ProtoField(label = Message.Label.REPEATED, messageType = NewMessageDetail.class, tag = 1)
	public final List<NewMessageDetail> messages;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer islast;

	public PostsGetNewMessgeListResp(List<NewMessageDetail> Messages, Integer Islast)
	{
		this.messages = immutableCopyOf(Messages);
		this.islast = Islast;
	}

	private PostsGetNewMessgeListResp(Builder builder)
	{
		this(builder.messages, builder.islast);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetNewMessgeListResp))
			return false;
		PostsGetNewMessgeListResp o = (PostsGetNewMessgeListResp) other;
		return equals(messages, o.messages) && equals(islast, o.islast);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// A null list hashes as 1, which is the hash of an empty List, so a null and an empty
			// messages list give the same hash. Example: an empty list with islast 2 gives 1*37+2
			// = 39.
			result = messages != null ? messages.hashCode() : 1;
			result = result * 37 + (islast != null ? islast.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetNewMessgeListResp>
	{

		public List<NewMessageDetail> messages;

		public Integer islast;

		public Builder()
		{
		}

		public Builder(PostsGetNewMessgeListResp message)
		{
			super(message);
			if (message == null)
				return;
			this.messages = copyOf(message.messages);
			this.islast = message.islast;
		}

		public Builder messages(List<NewMessageDetail> Messages)
		{
			this.messages = checkForNulls(Messages);
			return this;
		}

		public Builder islast(Integer Islast)
		{
			this.islast = Islast;
			return this;
		}

		@Override
		public PostsGetNewMessgeListResp build()
		{
			return new PostsGetNewMessgeListResp(this);
		}
	}
}
