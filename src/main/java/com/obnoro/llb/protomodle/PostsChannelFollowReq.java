/*
 * Immutable protobuf request naming one channel and an operation code for following or unfollowing
 * it. Both fields are REQUIRED, so the nested Builder's build checks them before the private
 * constructor copies them in; the public constructor skips that check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 加关注和取关
 */
public final class PostsChannelFollowReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_OPTYPE = 0;

    /**
     * 频道id
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer channelid;

    /**
     * Declared INT32 rather than UINT32 like channelid, so negative codes can be encoded; the
     * meaning of each code is not defined in this class.
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer optype;

    public PostsChannelFollowReq(Integer channelid, Integer optype) {
        this.channelid = channelid;
        this.optype = optype;
    }

    private PostsChannelFollowReq(Builder builder) {
        this(builder.channelid, builder.optype);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelFollowReq)) return false;
        PostsChannelFollowReq o = (PostsChannelFollowReq) other;
        return equals(channelid, o.channelid)
                && equals(optype, o.optype);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // For channelid 4 and optype 1 the hash is 4*37+1 = 149.
            result = channelid != null ? channelid.hashCode() : 0;
            result = result * 37 + (optype != null ? optype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelFollowReq> {

        public Integer channelid;
        public Integer optype;

        public Builder() {
            super();
        }

        /**
         * Lets an existing request be copied and altered, for example switching optype while
         * keeping channelid; a null message gives an empty builder.
         */
        public Builder(PostsChannelFollowReq message) {
            super(message);
            if (message == null) return;
            this.channelid = message.channelid;
            this.optype = message.optype;
        }

        public Builder channelid(Integer channelid) {
            this.channelid = channelid;
            return this;
        }

        public Builder optype(Integer optype) {
            this.optype = optype;
            return this;
        }

        @Override
        public PostsChannelFollowReq build() {
            // Rejects the builder unless both channelid and optype are set.
            checkRequiredFields();
            return new PostsChannelFollowReq(this);
        }
    }
}
