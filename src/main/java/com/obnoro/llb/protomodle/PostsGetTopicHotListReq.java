/*
 * Immutable request for a topic's hot-post list, naming the topic by tid and TopicType with
 * optional page and type. The Builder collects the four values and build() runs the required-field
 * check, where tid and topictype are the REQUIRED tags, before the private constructor assigns
 * them. equals compares all four fields; hashCode folds them in declaration order and caches the
 * result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 获取话题热帖列表
 */
public final class PostsGetTopicHotListReq extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These defaults are not applied here; an unset page or type stays null in the built message.
	 */
	public static final Integer DEFAULT_TID = 0;
	public static final TopicType DEFAULT_TOPICTYPE = TopicType.TT_COMMON;
	public static final Integer DEFAULT_PAGE = 0;
	public static final Integer DEFAULT_TYPE = 0;

	@ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
	public final Integer tid;

	@ProtoField(tag = 2, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
	public final TopicType topictype;

	/**
	 * page and type are signed INT32, unlike tid, which is UINT32.
	 */
	@ProtoField(tag = 3, type = Message.Datatype.INT32)
	public final Integer page;

	@ProtoField(tag = 4, type = Message.Datatype.INT32)
	public final Integer type;

	public PostsGetTopicHotListReq(Integer tid, TopicType topictype,
			Integer page, Integer type) {
		this.tid = tid;
		this.topictype = topictype;
		this.page = page;
		this.type = type;
	}

	private PostsGetTopicHotListReq(Builder builder) {
		this(builder.tid, builder.topictype, builder.page, builder.type);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PostsGetTopicHotListReq))
			return false;
		PostsGetTopicHotListReq o = (PostsGetTopicHotListReq) other;
		return equals(tid, o.tid) && equals(topictype, o.topictype)
				&& equals(page, o.page) && equals(type, o.type);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example with topictype null: tid 4, page 1, type 2 gives 4, then 4*37+0 = 148, then
			// 148*37+1 = 5477, then 5477*37+2 = 202651.
			result = tid != null ? tid.hashCode() : 0;
			result = result * 37 + (topictype != null ? topictype.hashCode() : 0);
			result = result * 37 + (page != null ? page.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PostsGetTopicHotListReq> {

		public Integer tid;
		public TopicType topictype;
		public Integer page;
		public Integer type;

		public Builder() {
		}

		public Builder(PostsGetTopicHotListReq message) {
			super(message);
			if (message == null)
				return;
			this.tid = message.tid;
			this.topictype = message.topictype;
			this.page = message.page;
			this.type = message.type;
		}

		public Builder tid(Integer tid) {
			this.tid = tid;
			return this;
		}

		public Builder topictype(TopicType topictype) {
			this.topictype = topictype;
			return this;
		}

		public Builder page(Integer page) {
			this.page = page;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		@Override
		public PostsGetTopicHotListReq build() {
			// The check reads the Builder's fields, so it must stay before the constructor call
			// that copies them.
			checkRequiredFields();
			return new PostsGetTopicHotListReq(this);
		}
	}
	
}
