/*
 * Response message holding nine optional INT32 fields under tags 1 through 9, each kept as a
 * nullable Integer. The Builder collects values through chainable setters, and build() passes all
 * nine, in tag order, to the private constructor. Nothing is REQUIRED, so build() performs no
 * validation. The Builder's copy constructor reads every field back from an existing message, so a
 * message can be changed by copying it into a builder, calling setters and rebuilding. Equality
 * needs all nine fields to match.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetPrivacyResP extends Message
{
	private static final long serialVersionUID = 0L;
	/**
	 * Each DEFAULT_ constant is 0, but the constructors do not substitute it, so an unset field
	 * remains null.
	 */
	public static final Integer DEFAULT_ISALLOWVIEW = 0;
	public static final Integer DEFAULT_TYPE = 0;
	public static final Integer DEFAULT_FOLLOW = 0;
	public static final Integer DEFAULT_FANS = 0;
	public static final Integer DEFAULT_COLLEAGUE = 0;
	public static final Integer DEFAULT_NEAR = 0;
	public static final Integer DEFAULT_ACTIVITY = 0;
	public static final Integer DEFAULT_HOME = 0;
	public static final Integer DEFAULT_ISALLOWCHAT = 0;
	@ProtoField(tag = 1, type = Datatype.INT32) public final Integer isallowview;
	@ProtoField(tag = 2, type = Datatype.INT32) public final Integer type;
	@ProtoField(tag = 3, type = Datatype.INT32) public final Integer follow;
	@ProtoField(tag = 4, type = Datatype.INT32) public final Integer fans;
	@ProtoField(tag = 5, type = Datatype.INT32) public final Integer colleague;
	@ProtoField(tag = 6, type = Datatype.INT32) public final Integer near;
	@ProtoField(tag = 7, type = Datatype.INT32) public final Integer activity;
	@ProtoField(tag = 8, type = Datatype.INT32) public final Integer home;
	@ProtoField(tag = 9, type = Datatype.INT32) public final Integer isallowchat;
	/**
	 * Parameter order follows the tag numbers, and the private builder constructor relies on that
	 * order. All nine are Integer, so swapping two arguments still compiles but stores values in
	 * the wrong fields.
	 */
	public UserGetPrivacyResP(final Integer isallowview, final Integer type, final Integer follow, final Integer fans, final Integer colleague, final Integer near, final Integer activity, final Integer home, final Integer isallowchat)
	{
		this.isallowview = isallowview;
		this.type = type;
		this.follow = follow;
		this.fans = fans;
		this.colleague = colleague;
		this.near = near;
		this.activity = activity;
		this.home = home;
		this.isallowchat = isallowchat;
	}

	private UserGetPrivacyResP(Builder builder)
	{
		this(builder.isallowview, builder.type, builder.follow, builder.fans, builder.colleague, builder.near, builder.activity, builder.home, builder.isallowchat);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		if(other == this)
		{
			return true;
		}
		if(!(other instanceof UserGetPrivacyResP))
		{
			return false;
		}
		UserGetPrivacyResP o = (UserGetPrivacyResP)other;
		// Stops at the first differing field, checking in tag order.
		return (equals(isallowview, o.isallowview)) && (equals(type, o.type)) && (equals(follow, o.follow)) && (equals(fans, o.fans)) && (equals(colleague, o.colleague)) && (equals(near, o.near)) && (equals(activity, o.activity)) && (equals(home, o.home)) && (equals(isallowchat, o.isallowchat));
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if(hashCode == 0)
		{
			// Folds the fields in tag order as hash = hash*37 + field, with null counting as 0.
			// Example: activity 2, home 1 and all else 0 gives 2, then 2*37+1 = 75, then 75*37+0 =
			// 2775. Nonzero values in early fields are multiplied many times and wrap around int.
			// An all-zero or all-null message hashes to 0 and is recomputed on every call.
			hashCode = (isallowview != null ? isallowview.hashCode() : 0);
			hashCode = hashCode * 37 + (type != null ? type.hashCode() : 0);
			hashCode = hashCode * 37 + (follow != null ? follow.hashCode() : 0);
			hashCode = hashCode * 37 + (fans != null ? fans.hashCode() : 0);
			hashCode = hashCode * 37 + (colleague != null ? colleague.hashCode() : 0);
			hashCode = hashCode * 37 + (near != null ? near.hashCode() : 0);
			hashCode = hashCode * 37 + (activity != null ? activity.hashCode() : 0);
			hashCode = hashCode * 37 + (home != null ? home.hashCode() : 0);
			hashCode = hashCode * 37 + (isallowchat != null ? isallowchat.hashCode() : 0);
			this.hashCode = hashCode;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<UserGetPrivacyResP>
	{
		public Integer isallowview;
		public Integer type;
		public Integer follow;
		public Integer fans;
		public Integer colleague;
		public Integer near;
		public Integer activity;
		public Integer home;
		public Integer isallowchat;
		public Builder()
		{
		}

		/**
		 * Copies all nine fields from the message. A null message leaves every builder field null.
		 */
		public Builder(UserGetPrivacyResP message)
		{
			super(message);
			if(message == null)
			{
				return;
			}
			this.isallowview = message.isallowview;
			this.type = message.type;
			this.follow = message.follow;
			this.fans = message.fans;
			this.colleague = message.colleague;
			this.near = message.near;
			this.activity = message.activity;
			this.home = message.home;
			this.isallowchat = message.isallowchat;
		}

		public Builder isallowview(Integer isallowview)
		{
			this.isallowview = isallowview;
			return this;
		}

		public Builder type(Integer type)
		{
			this.type = type;
			return this;
		}

		public Builder follow(Integer follow)
		{
			this.follow = follow;
			return this;
		}

		public Builder fans(Integer fans)
		{
			this.fans = fans;
			return this;
		}

		public Builder colleague(Integer colleague)
		{
			this.colleague = colleague;
			return this;
		}

		public Builder near(Integer near)
		{
			this.near = near;
			return this;
		}

		public Builder activity(Integer activity)
		{
			this.activity = activity;
			return this;
		}

		public Builder home(Integer home)
		{
			this.home = home;
			return this;
		}

		public Builder isallowchat(Integer isallowchat)
		{
			this.isallowchat = isallowchat;
			return this;
		}

		@Override
		public UserGetPrivacyResP build()
		{
			// Any setter never called leaves its field null in the built message.
			return new UserGetPrivacyResP(this);
		}
	}
}
