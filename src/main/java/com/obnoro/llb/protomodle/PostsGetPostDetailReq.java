/*
 * Models a request naming one post by a required UINT32 postid, with an optional GetPostSource
 * enum in source. The Builder's build() runs checkRequiredFields before constructing, so postid
 * must be set on that path. The public constructor performs no such check and accepts a null
 * postid.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetPostDetailReq extends Message
{

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_POSTID = 0;
	/**
	 * DEFAULT_SOURCE names GPS_UNKNOW, yet a builder that never calls source() yields a source of
	 * null.
	 */
	public static final GetPostSource DEFAULT_SOURCE = GetPostSource.GPS_UNKNOW;

	@ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
	public final Integer postid;

	@ProtoField(tag = 2, type = Message.Datatype.ENUM)
	public final GetPostSource source;

	public PostsGetPostDetailReq(Integer Postid, GetPostSource Source)
	{
		this.postid = Postid;
		this.source = Source;
	}

	private PostsGetPostDetailReq(Builder builder)
	{
		this(builder.postid, builder.source);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetPostDetailReq))
			return false;
		PostsGetPostDetailReq o = (PostsGetPostDetailReq) other;
		return equals(postid, o.postid) && equals(source, o.source);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			result = postid != null ? postid.hashCode() : 0;
			result = result * 37 + (source != null ? source.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetPostDetailReq>
	{

		public Integer postid;

		public GetPostSource source;

		public Builder()
		{
		}

		public Builder(PostsGetPostDetailReq message)
		{
			super(message);
			if (message == null)
				return;
			this.postid = message.postid;
			this.source = message.source;
		}

		public Builder postid(Integer Postid)
		{
			this.postid = Postid;
			return this;
		}

		public Builder source(GetPostSource Source)
		{
			this.source = Source;
			return this;
		}

		@Override
		public PostsGetPostDetailReq build()
		{
			// This check must run before the private constructor, so that a message missing postid
			// is rejected rather than built.
			checkRequiredFields();
			return new PostsGetPostDetailReq(this);
		}
	}
}
