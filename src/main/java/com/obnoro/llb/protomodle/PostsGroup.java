/*
 * Groups a list of topic details under one GroupType. type is the single REQUIRED field, so
 * Builder.build runs checkRequiredFields before the private constructor. That constructor shares
 * assignment with the public one and then calls setBuilder. details passes through immutableCopyOf
 * on construction and through copyOf when a builder is seeded from a message.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 话题组类型
 */
public final class PostsGroup extends Message {

    public static final GroupType DEFAULT_TYPE = GroupType.GT_CHANNEL;
    public static final List<TopicDetail> DEFAULT_DETAILS = Collections.emptyList();

    private static final long serialVersionUID = 0L;

    /**
     * 主题类型
     */
    @ProtoField(tag = 1, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final GroupType type;

    /**
     * 话题类型列表
     */
    @ProtoField(tag = 2, label = Message.Label.REPEATED, messageType = TopicDetail.class)
    public final List<TopicDetail> details;

    public PostsGroup(GroupType type, List<TopicDetail> details) {
        this.type = type;
        this.details = immutableCopyOf(details);
    }

    private PostsGroup(Builder builder) {
        this(builder.type, builder.details);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsGroup)) return false;
        PostsGroup o = (PostsGroup) other;
        return equals(type, o.type)
                && equals(details, o.details);
    }

    /**
     * The enum contributes its identity hash, so the cached value can differ between runs. A null
     * details list adds 1, so type and details both null gives 0*37+1 = 1.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = type != null ? type.hashCode() : 0;
            result = result * 37 + (details != null ? details.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGroup> {

        public GroupType type;
        public List<TopicDetail> details;

        public Builder() {
        }

        /**
         * A null message returns early, leaving type and details null.
         */
        public Builder(PostsGroup message) {
            super(message);
            if (message == null) return;
            this.type = message.type;
            this.details = copyOf(message.details);
        }

        public Builder type(GroupType type) {
            this.type = type;
            return this;
        }

        public Builder details(List<TopicDetail> details) {
            this.details = checkForNulls(details);
            return this;
        }

        /**
         * checkRequiredFields runs first because type is marked REQUIRED; only then is the message
         * constructed.
         */
        @Override public PostsGroup build() {
            checkRequiredFields();
            return new PostsGroup(this);
        }
    }
}
