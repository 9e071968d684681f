/*
 * Immutable request for a page of replies to the post postid, with optional cursor fields replyid
 * and replytime, plus direction, condid and a reverse flag. Callers set values on the Builder;
 * build() runs the required-field check, where postid is the only REQUIRED tag, then the private
 * constructor assigns all six fields. equals compares all six and hashCode folds them in
 * declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 获取回复列表
 */
public final class PostsGetReplyListReq extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These defaults are not applied here: any field left unset in the Builder stays null in the
	 * message, so readers must handle null rather than assume 0 or false.
	 */
	public static final Integer DEFAULT_POSTID = 0;
	public static final Integer DEFAULT_REPLYID = 0;
	public static final Integer DEFAULT_REPLYTIME = 0;
	public static final Integer DEFAULT_DIRECTION = 0;
	public static final Integer DEFAULT_CONDID = 0;
	public static final Boolean DEFAULT_REVERSE = false;

	@ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
	public final Integer postid;

	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer replyid;

	@ProtoField(tag = 3, type = Message.Datatype.UINT32)
	public final Integer replytime;

	@ProtoField(tag = 4, type = Message.Datatype.UINT32)
	public final Integer direction;

	/**
	 * condid is the only signed INT32 field in this message, so it may carry negative values; the
	 * other integer fields are UINT32.
	 */
	@ProtoField(tag = 5, type = Message.Datatype.INT32)
	public final Integer condid;

	@ProtoField(tag = 6, type = Message.Datatype.BOOL)
	public final Boolean reverse;

	public PostsGetReplyListReq(Integer postid, Integer replyid,
			Integer replytime, Integer direction, Integer condid,
			Boolean reverse) {
		this.postid = postid;
		this.replyid = replyid;
		this.replytime = replytime;
		this.direction = direction;
		this.condid = condid;
		this.reverse = reverse;
	}

	private PostsGetReplyListReq(Builder builder) {
		this(builder.postid, builder.replyid, builder.replytime,
				builder.direction, builder.condid, builder.reverse);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetReplyListReq))
			return false;
		PostsGetReplyListReq o = (PostsGetReplyListReq) other;
		return equals(postid, o.postid) && equals(replyid, o.replyid)
				&& equals(replytime, o.replytime)
				&& equals(direction, o.direction) && equals(condid, o.condid)
				&& equals(reverse, o.reverse);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Each field is folded as result*37 plus its hash, null counting 0. Example: postid 7,
			// replyid 2, the rest null: 7, then 7*37+2 = 261, then 9657, 357309, 13220433 and
			// finally 489156021.
			result = postid != null ? postid.hashCode() : 0;
			result = result * 37 + (replyid != null ? replyid.hashCode() : 0);
			result = result * 37
					+ (replytime != null ? replytime.hashCode() : 0);
			result = result * 37
					+ (direction != null ? direction.hashCode() : 0);
			result = result * 37 + (condid != null ? condid.hashCode() : 0);
			// Boolean.hashCode is 1231 for true and 1237 for false, so reverse false and reverse
			// null hash differently.
			result = result * 37 + (reverse != null ? reverse.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PostsGetReplyListReq> {

		public Integer postid;
		public Integer replyid;
		public Integer replytime;
		public Integer direction;
		public Integer condid;
		public Boolean reverse;

		public Builder() {
		}

		public Builder(PostsGetReplyListReq message) {
			super(message);
			if (message == null)
				return;
			this.postid = message.postid;
			this.replyid = message.replyid;
			this.replytime = message.replytime;
			this.direction = message.direction;
			this.condid = message.condid;
			this.reverse = message.reverse;
		}

		public Builder postid(Integer postid) {
			this.postid = postid;
			return this;
		}

		public Builder replyid(Integer replyid) {
			this.replyid = replyid;
			return this;
		}

		public Builder replytime(Integer replytime) {
			this.replytime = replytime;
			return this;
		}

		public Builder direction(Integer direction) {
			this.direction = direction;
			return this;
		}

		public Builder condid(Integer condid) {
			this.condid = condid;
			return this;
		}

		public Builder reverse(Boolean reverse) {
			this.reverse = reverse;
			return this;
		}

		@Override
		public PostsGetReplyListReq build() {
			checkRequiredFields();
			return new PostsGetReplyListReq(this);
		}
	}
}
