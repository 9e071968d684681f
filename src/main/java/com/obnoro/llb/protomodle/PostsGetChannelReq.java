/*
 * Describes a two-field request: a REQUIRED INT32 channel and an optional INT32 optype, both
 * tagged for protobuf encoding. The Builder holds the pair until build(), which calls
 * checkRequiredFields and then the private constructor. That constructor forwards to the public
 * two-argument constructor before calling setBuilder. Equality compares both fields, and the hash
 * is cached once computed.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsGetChannelReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * These defaults are declared only, so a missing optype stays null in the built message.
     */
    public static final Integer DEFAULT_CHANNEL = 0;
    public static final Integer DEFAULT_OPTYPE = 0;

    @ProtoField(label = REQUIRED, tag = 1, type = INT32)
    public final Integer channel;

    @ProtoField(tag = 2, type = INT32)
    public final Integer optype;

    public PostsGetChannelReq(Integer channel, Integer optype) {
        this.channel = channel;
        this.optype = optype;
    }

    private PostsGetChannelReq(Builder builder) {
        this(builder.channel, builder.optype);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsGetChannelReq)) return false;
        PostsGetChannelReq o2 = (PostsGetChannelReq) o;
        return equals(channel, o2.channel)
                && equals(optype, o2.optype);
    }

    /**
     * Example: channel 4 and optype 2 give 4*37 + 2 = 150. Integer hashes equal their values, so
     * distinct pairs can still collide, as channel 3 with optype 39 also gives 150.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = channel != null ? channel.hashCode() : 0;
            result = result * 37 + (optype != null ? optype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetChannelReq> {

        public Integer channel;

        public Integer optype;

        public Builder() {
        }

        public Builder(PostsGetChannelReq message) {
            super(message);
            if (message == null) return;
            this.channel = message.channel;
            this.optype = message.optype;
        }

        public Builder channel(Integer channel) {
            this.channel = channel;
            return this;
        }

        public Builder optype(Integer optype) {
            this.optype = optype;
            return this;
        }

        /**
         * The required-field check runs before construction, so an unset channel is caught on the
         * builder. The public constructor skips this step.
         */
        @Override public PostsGetChannelReq build() {
            checkRequiredFields();
            return new PostsGetChannelReq(this);
        }
    }
}
