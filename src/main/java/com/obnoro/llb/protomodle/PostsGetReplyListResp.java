/*
 * Immutable response carrying a page of ReplyDetail entries and an islast flag for the reply-list
 * request. Values go through the Builder, whose replies setter applies checkForNulls, into the
 * private constructor, which stores the list through immutableCopyOf; build() skips the
 * required-field check because neither field is REQUIRED. equals and hashCode compare replies and
 * islast.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 获取回复列表
 */
public final class PostsGetReplyListResp extends Message {

	private static final long serialVersionUID = 0L;

	public static final List<ReplyDetail> DEFAULT_REPLIES = Collections
			.emptyList();
	/**
	 * Not applied by the constructors; an unset islast stays null.
	 */
	public static final Integer DEFAULT_ISLAST = 0;

	@ProtoField(tag = 1, messageType = ReplyDetail.class, label = Message.Label.REPEATED)
	public final List<ReplyDetail> replies;

	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer islast;

	public PostsGetReplyListResp(List<ReplyDetail> replies, Integer islast) {
		this.replies = immutableCopyOf(replies);
		this.islast = islast;
	}

	private PostsGetReplyListResp(Builder builder) {
		this(builder.replies, builder.islast);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetReplyListResp))
			return false;
		PostsGetReplyListResp o = (PostsGetReplyListResp) other;
		return equals(replies, o.replies) && equals(islast, o.islast);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A null list seeds 1, the hash of an empty list, so hash values alone do not separate
			// null from empty replies. Example: empty replies with islast 0 give 1*37+0 = 37.
			result = replies != null ? replies.hashCode() : 1;
			result = result * 37 + (islast != null ? islast.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PostsGetReplyListResp> {

		public List<ReplyDetail> replies;
		public Integer islast;

		public Builder() {
		}

		public Builder(PostsGetReplyListResp message) {
			super(message);
			if (message == null)
				return;
			this.replies = copyOf(message.replies);
			this.islast = message.islast;
		}

		public Builder replies(List<ReplyDetail> replies) {
			this.replies = checkForNulls(replies);
			return this;
		}

		public Builder islast(Integer islast) {
			this.islast = islast;
			return this;
		}

		@Override
		public PostsGetReplyListResp build() {
			return new PostsGetReplyListResp(this);
		}
	}
}
