/*
 * Immutable request listing post ids (pids) with an optional lasttime, for fetching post updates
 * in batch. The Builder's pids setter passes the list through checkForNulls and build() hands both
 * values to the private constructor, which stores the list via immutableCopyOf; no required-field
 * check runs because neither field is REQUIRED. equals and hashCode compare pids and lasttime.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 批量获取帖子信息
 */
public final class PostsGetPostsUpdateReq extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Neither default is applied by the constructors; an unset lasttime stays null.
	 */
	public static final List<Integer> DEFAULT_PIDS = Collections.emptyList();
	public static final Integer DEFAULT_LASTTIME = 0;

	@ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REPEATED)
	public final List<Integer> pids;

	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer lasttime;

	public PostsGetPostsUpdateReq(List<Integer> pids, Integer lasttime) {
		this.pids = immutableCopyOf(pids);
		this.lasttime = lasttime;
	}

	private PostsGetPostsUpdateReq(Builder builder) {
		this(builder.pids, builder.lasttime);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetPostsUpdateReq))
			return false;
		PostsGetPostsUpdateReq o = (PostsGetPostsUpdateReq) other;
		return equals(pids, o.pids) && equals(lasttime, o.lasttime);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Null pids seed the hash with 1, matching an empty list's hashCode. Example: pids [3]
			// and lasttime null: List.hashCode gives 31*1+3 = 34, then 34*37+0 = 1258.
			result = pids != null ? pids.hashCode() : 1;
			result = result * 37 + (lasttime != null ? lasttime.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PostsGetPostsUpdateReq> {

		public List<Integer> pids;
		public Integer lasttime;

		public Builder() {
		}

		public Builder(PostsGetPostsUpdateReq message) {
			super(message);
			if (message == null)
				return;
			this.pids = copyOf(message.pids);
			this.lasttime = message.lasttime;
		}

		public Builder pids(List<Integer> pids) {
			this.pids = checkForNulls(pids);
			return this;
		}

		public Builder lasttime(Integer lasttime) {
			this.lasttime = lasttime;
			return this;
		}

		@Override
		public PostsGetPostsUpdateReq build() {
			return new PostsGetPostsUpdateReq(this);
		}
	}
}
