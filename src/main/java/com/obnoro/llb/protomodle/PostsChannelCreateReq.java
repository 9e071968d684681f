/*
 * Immutable protobuf request carrying a user id, a required channel name and an optional image and
 * description for creating a channel. Callers either pass all four values to the public
 * constructor or fill the nested Builder and call build. Build checks uid and channelname before
 * handing off to the private constructor. Equality compares all four fields, and hashing folds
 * them together in declaration order and caches the result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 用户创建频道请求
 */
public final class PostsChannelCreateReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_UID = 0;
    /**
     * The empty-string defaults are only constants; the constructor stores whatever it is given,
     * including null.
     */
    public static final String DEFAULT_CHANNELNAME = "";
    public static final String DEFAULT_CHANNELIMG = "";
    public static final String DEFAULT_CHANNELDESC = "";

    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer uid;

    @ProtoField(tag = 2, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String channelname;

    @ProtoField(tag = 3, type = Message.Datatype.STRING)
    public final String channelimg;

    @ProtoField(tag = 4, type = Message.Datatype.STRING)
    public final String channeldesc;

    /**
     * Does not check required fields, so this route can produce a message with uid or channelname
     * null.
     */
    public PostsChannelCreateReq(Integer uid, String channelname,
                                 String channelimg, String channeldesc) {
        this.uid = uid;
        this.channelname = channelname;
        this.channelimg = channelimg;
        this.channeldesc = channeldesc;
    }

    private PostsChannelCreateReq(Builder builder) {
        this(builder.uid, builder.channelname, builder.channelimg, builder.channeldesc);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelCreateReq)) return false;
        PostsChannelCreateReq o = (PostsChannelCreateReq) other;
        return equals(uid, o.uid)
                && equals(channelname, o.channelname)
                && equals(channelimg, o.channelimg)
                && equals(channeldesc, o.channeldesc);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Each field is folded in with a multiplier of 37, and null counts as 0. For uid 7 and
            // all three strings null, the hash is ((7*37)*37)*37 = 354571.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (channelname != null ? channelname.hashCode() : 0);
            result = result * 37 + (channelimg != null ? channelimg.hashCode() : 0);
            result = result * 37 + (channeldesc != null ? channeldesc.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelCreateReq> {

        public Integer uid;
        public String channelname;
        public String channelimg;
        public String channeldesc;

        public Builder() {
            super();
        }

        /**
         * Copies each field from an existing message so it can be edited; a null message leaves
         * all four fields null.
         */
        public Builder(PostsChannelCreateReq message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.channelname = message.channelname;
            this.channelimg = message.channelimg;
            this.channeldesc = message.channeldesc;
        }

        public Builder uid(Integer uid) {
            this.uid = uid;
            return this;
        }

        public Builder channelname(String channelname) {
            this.channelname = channelname;
            return this;
        }

        public Builder channelimg(String channelimg) {
            this.channelimg = channelimg;
            return this;
        }

        public Builder channeldesc(String channeldesc) {
            this.channeldesc = channeldesc;
            return this;
        }

        @Override
        public PostsChannelCreateReq build() {
            // Runs before the private constructor, so uid and channelname, the two REQUIRED
            // fields, must be set; channelimg and channeldesc may stay null.
            checkRequiredFields();
            return new PostsChannelCreateReq(this);
        }
    }
}
