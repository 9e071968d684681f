/*
 * Represents a request with pid, posttime and condid as UINT32 Integers and type as a PostGetType
 * enum, all optional. The Builder gathers values through chained setters that each return the same
 * builder. build() constructs the message through the private constructor, which also calls
 * setBuilder with it. equals treats two messages as equal only when all four fields match, and
 * hashCode folds the same four fields with multiplier 37.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetNewReq extends Message
{

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_PID = 0;
	public static final Integer DEFAULT_POSTTIME = 0;
	/**
	 * DEFAULT_TYPE names PGT_LOCAL, but a message built without calling type() keeps type as null,
	 * because this class never fills in these constants.
	 */
	public static final PostGetType DEFAULT_TYPE = PostGetType.PGT_LOCAL;
	public static final Integer DEFAULT_CONDID = 0;

	@ProtoField(tag = 1, type = Message.Datatype.UINT32)
	public final Integer pid;

	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer posttime;

	@ProtoField(tag = 3, type = Message.Datatype.ENUM)
	public final PostGetType type;

	@ProtoField(tag = 4, type = Message.Datatype.UINT32)
	public final Integer condid;

	public PostsGetNewReq(Integer Pid, Integer Posttime, PostGetType Type,
			Integer Condid)
	{
		this.pid = Pid;
		this.posttime = Posttime;
		this.type = Type;
		this.condid = Condid;
	}

	private PostsGetNewReq(Builder builder)
	{
		this(builder.pid, builder.posttime, builder.type, builder.condid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		// The class is final, so instanceof here accepts only PostsGetNewReq itself, which keeps
		// equals symmetric.
		if (!(other instanceof PostsGetNewReq))
			return false;
		PostsGetNewReq o = (PostsGetNewReq) other;
		return equals(pid, o.pid) && equals(posttime, o.posttime)
				&& equals(type, o.type) && equals(condid, o.condid);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			// Example: pid 1, posttime 0, type null and condid 5 give ((1*37+0)*37+0)*37+5 =
			// 50658.
			result = pid != null ? pid.hashCode() : 0;
			result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37 + (condid != null ? condid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetNewReq>
	{

		public Integer pid;

		public Integer posttime;

		public PostGetType type;

		public Integer condid;

		public Builder()
		{
		}

		public Builder(PostsGetNewReq message)
		{
			super(message);
			if (message == null)
				return;
			this.pid = message.pid;
			this.posttime = message.posttime;
			this.type = message.type;
			this.condid = message.condid;
		}

		public Builder pid(Integer Pid)
		{
			this.pid = Pid;
			return this;
		}

		public Builder posttime(Integer Posttime)
		{
			this.posttime = Posttime;
			return this;
		}

		public Builder type(PostGetType Type)
		{
			this.type = Type;
			return this;
		}

		public Builder condid(Integer Condid)
		{
			this.condid = Condid;
			return this;
		}

		@Override
		public PostsGetNewReq build()
		{
			return new PostsGetNewReq(this);
		}
	}
}
