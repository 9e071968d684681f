/*
 * Immutable protobuf request with a single required type selector for fetching channel rights. The
 * nested Builder checks that type is set before building, and equality and the cached hash depend
 * only on type.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 获取关注的频道的权限
 */
public final class PostsChannelGetUserRightReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_TYPE = 0;

    /**
     * 1:关注的频道；2：推荐的频道；3：其他普通频道 如果都要则123
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer type;

    /**
     * Skips the required-field check, so a null type is accepted here but not by Builder.build.
     */
    public PostsChannelGetUserRightReq(Integer type) {
        this.type = type;
    }

    private PostsChannelGetUserRightReq(Builder builder) {
        this(builder.type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelGetUserRightReq)) return false;
        PostsChannelGetUserRightReq o = (PostsChannelGetUserRightReq) other;
        return equals(type, o.type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is the type value itself, so type 123 hashes to 123.
            result = type != null ? type.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelGetUserRightReq> {

        public Integer type;

        public Builder() {
            super();
        }

        public Builder(PostsChannelGetUserRightReq message) {
            super(message);
            if (message == null) return;
            this.type = message.type;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        @Override
        public PostsChannelGetUserRightReq build() {
            // Rejects a builder whose type was never set.
            checkRequiredFields();
            return new PostsChannelGetUserRightReq(this);
        }
    }
}
