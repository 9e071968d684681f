/*
 * Holds three optional counters, newcount as INT32 and replycount and upcount as UINT32, each
 * stored as a nullable Integer. Values flow from the Builder's setters through build() into the
 * private constructor. That constructor delegates to the public one and then records the builder
 * with setBuilder. No field is REQUIRED, so build() does no check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetNewMessgeResp extends Message
{

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_NEWCOUNT = 0;
	public static final Integer DEFAULT_REPLYCOUNT = 0;
	public static final Integer DEFAULT_UPCOUNT = 0;

	@ProtoField(tag = 1, type = Message.Datatype.INT32)
	public final Integer newcount;

	/**
	 * This field is declared UINT32, unlike newcount, which is INT32, though both are Java
	 * Integers. A count above 2147483647 would appear negative here.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer replycount;

	@ProtoField(tag = 3, type = Message.Datatype.UINT32)
	public final Integer upcount;

	public PostsGetNewMessgeResp(Integer Newcount, Integer Replycount,
			Integer Upcount)
	{
		this.newcount = Newcount;
		this.replycount = Replycount;
		this.upcount = Upcount;
	}

	private PostsGetNewMessgeResp(Builder builder)
	{
		this(builder.newcount, builder.replycount, builder.upcount);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetNewMessgeResp))
			return false;
		PostsGetNewMessgeResp o = (PostsGetNewMessgeResp) other;
		return equals(newcount, o.newcount) && equals(replycount, o.replycount)
				&& equals(upcount, o.upcount);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// Each null field counts as 0. Example: newcount 2, replycount 3 and upcount null give
			// (2*37+3)*37+0 = 2849.
			result = newcount != null ? newcount.hashCode() : 0;
			result = result * 37 + (replycount != null ? replycount.hashCode() : 0);
			result = result * 37 + (upcount != null ? upcount.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetNewMessgeResp>
	{

		public Integer newcount;

		public Integer replycount;

		public Integer upcount;

		public Builder()
		{
		}

		/**
		 * Copying from an existing message lets a caller change one counter and rebuild. A null
		 * message simply yields an empty builder.
		 */
		public Builder(PostsGetNewMessgeResp message)
		{
			super(message);
			if (message == null)
				return;
			this.newcount = message.newcount;
			this.replycount = message.replycount;
			this.upcount = message.upcount;
		}

		public Builder newcount(Integer Newcount)
		{
			this.newcount = Newcount;
			return this;
		}

		public Builder replycount(Integer Replycount)
		{
			this.replycount = Replycount;
			return this;
		}

		public Builder upcount(Integer Upcount)
		{
			this.upcount = Upcount;
			return this;
		}

		@Override
		public PostsGetNewMessgeResp build()
		{
			return new PostsGetNewMessgeResp(this);
		}
	}
}
