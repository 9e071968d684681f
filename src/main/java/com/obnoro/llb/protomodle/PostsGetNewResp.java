/*
 * Wraps one optional int32 count, newcount, in a message built either directly or through the
 * Builder's newcount() setter and build().
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetNewResp extends Message
{

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_NEWCOUNT = 0;

	@ProtoField(tag = 1, type = Message.Datatype.INT32)
	public final Integer newcount;

	public PostsGetNewResp(Integer Newcount)
	{
		this.newcount = Newcount;
	}

	private PostsGetNewResp(Builder builder)
	{
		this(builder.newcount);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetNewResp))
			return false;
		PostsGetNewResp o = (PostsGetNewResp) other;
		return equals(newcount, o.newcount);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// With a single field the hash is just newcount's value. So newcount 0 or null leaves
			// result at 0, and the cache test above recomputes it on every call.
			result = newcount != null ? newcount.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetNewResp>
	{

		public Integer newcount;

		public Builder()
		{
		}

		/**
		 * A null message leaves newcount null.
		 */
		public Builder(PostsGetNewResp message)
		{
			super(message);
			if (message == null)
				return;
			this.newcount = message.newcount;
		}

		public Builder newcount(Integer Newcount)
		{
			this.newcount = Newcount;
			return this;
		}

		@Override
		public PostsGetNewResp build()
		{
			return new PostsGetNewResp(this);
		}
	}
}
