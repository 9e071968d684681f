/*
 * Immutable protobuf reply holding the id and name of a created channel, both optional. Instances
 * come from the public constructor or from the nested Builder, and equality and the cached hash
 * cover both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 创建频道响应
 */
public final class PostsChannelCreateResp extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Not applied automatically: an absent channelid stays null rather than 0.
     */
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final String DEFAULT_CHANNELNAME = "";

    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer channelid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING)
    public final String channelname;

    public PostsChannelCreateResp(Integer channelid, String channelname) {
        this.channelid = channelid;
        this.channelname = channelname;
    }

    private PostsChannelCreateResp(Builder builder) {
        this(builder.channelid, builder.channelname);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelCreateResp)) return false;
        PostsChannelCreateResp o = (PostsChannelCreateResp) other;
        return equals(channelid, o.channelid)
                && equals(channelname, o.channelname);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With channelid 12 and channelname null the hash is 12*37+0 = 444. A result of 0, as
            // when both fields are null, is never kept and is recomputed on each call.
            result = channelid != null ? channelid.hashCode() : 0;
            result = result * 37 + (channelname != null ? channelname.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelCreateResp> {

        public Integer channelid;
        public String channelname;

        public Builder() {
            super();
        }

        /**
         * A null message leaves both fields null.
         */
        public Builder(PostsChannelCreateResp message) {
            super(message);
            if (message == null) return;
            this.channelid = message.channelid;
            this.channelname = message.channelname;
        }

        public Builder channelid(Integer channelid) {
            this.channelid = channelid;
            return this;
        }

        public Builder channelname(String channelname) {
            this.channelname = channelname;
            return this;
        }

        @Override
        public PostsChannelCreateResp build() {
            return new PostsChannelCreateResp(this);
        }
    }
}
