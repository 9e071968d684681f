/*
 * Immutable protobuf reply carrying a single integer follow-state bit field. It is created through
 * the public constructor or through the nested Builder, which has no required fields to check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 加关注和取关响应
 */
public final class PostsChannelFollowResp extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_FOLLOWSTATE = 0;

    /**
     * First bit: whether I have paid attention to the channel
     * second bit: whether someone pays attention to the channel
     * 最后两位：00 相互未关注；01 我已关注；10 对方已关注；11 相互已关注
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32)
    public final Integer followstate;

    /**
     * Stores the value as given; no bits are masked or checked, so higher bits pass through
     * unchanged.
     */
    public PostsChannelFollowResp(Integer followstate) {
        this.followstate = followstate;
    }

    private PostsChannelFollowResp(Builder builder) {
        this(builder.followstate);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelFollowResp)) return false;
        PostsChannelFollowResp o = (PostsChannelFollowResp) other;
        return equals(followstate, o.followstate);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash equals the follow state itself. State 0, neither side following, hashes to
            // 0 and is recomputed on every call instead of being cached.
            result = followstate != null ? followstate.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelFollowResp> {

        public Integer followstate;

        public Builder() {
            super();
        }

        public Builder(PostsChannelFollowResp message) {
            super(message);
            if (message == null) return;
            this.followstate = message.followstate;
        }

        public Builder followstate(Integer followstate) {
            this.followstate = followstate;
            return this;
        }

        @Override
        public PostsChannelFollowResp build() {
            return new PostsChannelFollowResp(this);
        }
    }
}
