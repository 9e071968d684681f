/*
 * Holds a protobuf message with a required int32 type, a required string name and an optional
 * int32 defaulttab, built through the nested Builder. The Builder collects values in mutable
 * public fields, and build() checks the two required fields before handing itself to the private
 * constructor. That constructor copies the three values and records the builder with setBuilder.
 * equals and hashCode compare and hash the same three fields, with the hash cached in the
 * inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetLocalNameResp extends Message
{

	private static final long serialVersionUID = 0L;

	/**
	 * The constructor does not apply these defaults, so a field passed as null stays null.
	 */
	public static final Integer DEFAULT_TYPE = 0;
	public static final String DEFAULT_NAME = "";
	public static final Integer DEFAULT_DEFAULTTAB = 0;

	@ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
	public final Integer type;

	@ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
	public final String name;

	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer defaulttab;

	public PostsGetLocalNameResp(Integer Type, String Name, Integer Defaulttab)
	{
		this.type = Type;
		this.name = Name;
		this.defaulttab = Defaulttab;
	}

	private PostsGetLocalNameResp(Builder builder)
	{
		this(builder.type, builder.name, builder.defaulttab);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if (other == this)
			return true;
		if (!(other instanceof PostsGetLocalNameResp))
			return false;
		PostsGetLocalNameResp o = (PostsGetLocalNameResp) other;
		return equals(type, o.type) && equals(name, o.name)
				&& equals(defaulttab, o.defaulttab);
	}

	@Override
	public int hashCode()
	{
		// A stored 0 means the hash has not been computed yet, so a message whose hash really is 0
		// recomputes it on every call. Example: type 1 with name and defaulttab null gives
		// (1*37+0)*37+0 = 1369.
		int result = hashCode;
		if (result == 0)
		{
			result = type != null ? type.hashCode() : 0;
			result = result * 37 + (name != null ? name.hashCode() : 0);
			result = result * 37 + (defaulttab != null ? defaulttab.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetLocalNameResp>
	{

		public Integer type;

		public String name;

		public Integer defaulttab;

		public Builder()
		{
		}

		public Builder(PostsGetLocalNameResp message)
		{
			super(message);
			if (message == null)
				return;
			this.type = message.type;
			this.name = message.name;
			this.defaulttab = message.defaulttab;
		}

		public Builder type(Integer Type)
		{
			this.type = Type;
			return this;
		}

		public Builder name(String Name)
		{
			this.name = Name;
			return this;
		}

		public Builder defaulttab(Integer Defaulttab)
		{
			this.defaulttab = Defaulttab;
			return this;
		}

		@Override
		public PostsGetLocalNameResp build()
		{
			checkRequiredFields();
			return new PostsGetLocalNameResp(this);
		}
	}
}
