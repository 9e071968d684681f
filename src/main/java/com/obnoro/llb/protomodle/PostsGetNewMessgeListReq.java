/*
 * Describes a request message with four optional fields: id, replytime and listtype as UINT32
 * values, and type as a PostOperate enum. Callers either pass all four values to the public
 * constructor or set them one at a time on the Builder. The Builder's build() passes them to the
 * private constructor with no required-field check, because no field is REQUIRED. equals and
 * hashCode use all four fields in the same order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetNewMessgeListReq extends Message
{

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_ID = 0;
	public static final Integer DEFAULT_REPLYTIME = 0;
	public static final PostOperate DEFAULT_TYPE = PostOperate.PO_NEW;
	public static final Integer DEFAULT_LISTTYPE = 0;

	/**
	 * The value is UINT32 on the wire but held in a Java Integer, so values above 2147483647 read
	 * back as negative numbers.
	 */
	@ProtoField(tag = 1, type = Message.Datatype.UINT32)
	public final Integer id;

	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer replytime;

	@ProtoField(tag = 3, type = Message.Datatype.ENUM)
	public final PostOperate type;

	@ProtoField(tag = 4, type = Message.Datatype.UINT32)
	public final Integer listtype;

	public PostsGetNewMessgeListReq(Integer Id, Integer Replytime,
			PostOperate Type, Integer Listtype)
	{
		this.id = Id;
		this.replytime = Replytime;
		this.type = Type;
		this.listtype = Listtype;
	}

	private PostsGetNewMessgeListReq(Builder builder)
	{
		this(builder.id, builder.replytime, builder.type, builder.listtype);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetNewMessgeListReq))
			return false;
		PostsGetNewMessgeListReq o = (PostsGetNewMessgeListReq) other;
		return equals(id, o.id) && equals(replytime, o.replytime) && equals(type, o.type) && equals(listtype, o.listtype);
	}

	@Override
	public int hashCode()
	{
		int result = hashCode;
		if (result == 0)
		{
			result = id != null ? id.hashCode() : 0;
			result = result * 37 + (replytime != null ? replytime.hashCode() : 0);
			// Enum hash codes are identity-based, so this hash can differ between JVM runs even
			// for equal field values. It stays consistent within one run, which is all equals and
			// hashCode need.
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37 + (listtype != null ? listtype.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetNewMessgeListReq>
	{

		public Integer id;

		public Integer replytime;

		public PostOperate type;

		public Integer listtype;

		public Builder()
		{
		}

		/**
		 * A null message leaves every field null, the same as the no-argument constructor.
		 */
		public Builder(PostsGetNewMessgeListReq message)
		{
			super(message);
			if (message == null)
				return;
			this.id = message.id;
			this.replytime = message.replytime;
			this.type = message.type;
			this.listtype = message.listtype;
		}

		public Builder id(Integer Id)
		{
			this.id = Id;
			return this;
		}

		public Builder replytime(Integer Replytime)
		{
			this.replytime = Replytime;
			return this;
		}

		public Builder type(PostOperate Type)
		{
			this.type = Type;
			return this;
		}

		public Builder listtype(Integer Listtype)
		{
			this.listtype = Listtype;
			return this;
		}

		@Override
		public PostsGetNewMessgeListReq build()
		{
			return new PostsGetNewMessgeListReq(this);
		}
	}
}
