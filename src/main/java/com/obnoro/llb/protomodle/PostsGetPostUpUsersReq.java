/*
 * Immutable request that names a post by its PostType and pid, plus an optional uptime, to ask for
 * the users who upvoted it. Callers fill the mutable Builder, whose build() runs the base
 * required-field check for the two REQUIRED tags before the private constructor copies the values;
 * equals and hashCode cover all three fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 获取帖子点赞用户列表
 */
public final class PostsGetPostUpUsersReq extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * None of these defaults is applied by the constructors; a field left unset in the Builder
	 * stays null in the message.
	 */
	public static final PostType DEFAULT_TYPE = PostType.PT_POST;
	public static final Integer DEFAULT_PID = 0;
	public static final Integer DEFAULT_UPTIME = 0;

	@ProtoField(tag = 1, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
	public final PostType type;

	@ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
	public final Integer pid;

	@ProtoField(tag = 3, type = Message.Datatype.UINT32)
	public final Integer uptime;

	public PostsGetPostUpUsersReq(PostType type, Integer pid, Integer uptime) {
		this.type = type;
		this.pid = pid;
		this.uptime = uptime;
	}

	private PostsGetPostUpUsersReq(Builder builder) {
		this(builder.type, builder.pid, builder.uptime);
		// setBuilder runs only after the chained constructor has assigned every field.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetPostUpUsersReq))
			return false;
		PostsGetPostUpUsersReq o = (PostsGetPostUpUsersReq) other;
		return equals(type, o.type) && equals(pid, o.pid)
				&& equals(uptime, o.uptime);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// 0 marks the hash as not yet computed, so a real hash of 0 is redone on every call.
		// Example: type null, pid 5, uptime null gives 0, then 0*37+5 = 5, then 5*37+0 = 185.
		if (result == 0) {
			result = type != null ? type.hashCode() : 0;
			result = result * 37 + (pid != null ? pid.hashCode() : 0);
			result = result * 37 + (uptime != null ? uptime.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<PostsGetPostUpUsersReq> {

		public PostType type;
		public Integer pid;
		public Integer uptime;

		public Builder() {
		}

		public Builder(PostsGetPostUpUsersReq message) {
			super(message);
			if (message == null)
				return;
			this.type = message.type;
			this.pid = message.pid;
			this.uptime = message.uptime;
		}

		public Builder type(PostType type) {
			this.type = type;
			return this;
		}

		public Builder pid(Integer pid) {
			this.pid = pid;
			return this;
		}

		public Builder uptime(Integer uptime) {
			this.uptime = uptime;
			return this;
		}

		@Override
		public PostsGetPostUpUsersReq build() {
			checkRequiredFields();
			return new PostsGetPostUpUsersReq(this);
		}
	}
}
