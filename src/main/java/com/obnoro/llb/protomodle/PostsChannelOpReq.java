/*
 * Immutable protobuf request applying an operation to a post within a channel, with an optional
 * problem-type code. The operation, channel id and post id are REQUIRED and are checked by the
 * nested Builder's build; the public constructor takes any values, including null. Equality covers
 * all four fields. The hash folds them together with a multiplier of 37 and caches the result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 操作频道请求
 */
public final class PostsChannelOpReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * This is only a default constant. A builder without optype set keeps it null, and build then
     * rejects it rather than falling back to CO_ADD.
     */
    public static final ChannelOperate DEFAULT_OPTYPE = ChannelOperate.CO_ADD;
    public static final Integer DEFAULT_CHANNELID = 0;
    public static final Integer DEFAULT_PID = 0;
    public static final Integer DEFAULT_TYPE = 0;

    /**
     * 1: add; 2 : cancel；add solve bug
     */
    @ProtoField(tag = 1, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final ChannelOperate optype;

    /**
     * channel id
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer channelid;

    /**
     * post id
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer pid;

    /**
     * 哪种问题类型（可选，仅优帖运维添加解决问题时使用）
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT32)
    public final Integer type;

    /**
     * Parameter order matches tag order 1 to 4; type may be null because it is optional.
     */
    public PostsChannelOpReq(ChannelOperate optype, Integer channelid, Integer pid, Integer type) {
        this.optype = optype;
        this.channelid = channelid;
        this.pid = pid;
        this.type = type;
    }

    private PostsChannelOpReq(Builder builder) {
        this(builder.optype, builder.channelid, builder.pid, builder.type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsChannelOpReq)) return false;
        PostsChannelOpReq o = (PostsChannelOpReq) other;
        return equals(optype, o.optype)
                && equals(channelid, o.channelid)
                && equals(pid, o.pid)
                && equals(type, o.type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The enum contributes its identity hash. Equal messages therefore hash alike within
            // one JVM run, but the value can differ between runs.
            result = optype != null ? optype.hashCode() : 0;
            result = result * 37 + (channelid != null ? channelid.hashCode() : 0);
            // With optype null, channelid 3, pid 10 and type null, the hash is
            // ((0*37+3)*37+10)*37+0 = 4477.
            result = result * 37 + (pid != null ? pid.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsChannelOpReq> {

        public ChannelOperate optype;
        public Integer channelid;
        public Integer pid;
        public Integer type;

        public Builder() {
            super();
        }

        public Builder(PostsChannelOpReq message) {
            super(message);
            if (message == null) return;
            this.optype = message.optype;
            this.channelid = message.channelid;
            this.pid = message.pid;
            this.type = message.type;
        }

        public Builder optype(ChannelOperate optype) {
            this.optype = optype;
            return this;
        }

        public Builder channelid(Integer channelid) {
            this.channelid = channelid;
            return this;
        }

        public Builder pid(Integer pid) {
            this.pid = pid;
            return this;
        }

        public Builder type(Integer type) {
            this.type = type;
            return this;
        }

        @Override
        public PostsChannelOpReq build() {
            // Checks optype, channelid and pid; type may remain null.
            checkRequiredFields();
            return new PostsChannelOpReq(this);
        }
    }
}
