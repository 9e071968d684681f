/*
 * Immutable protobuf message asking to block or unblock one post. It is built either through the
 * public constructor or through the nested Builder, whose build checks required fields and then
 * passes its values to the private constructor. Equality and hashing cover both fields, and the
 * hash is cached in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 拉黑帖子请求
 */
public final class PostsBlockPostReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These defaults are not applied by the constructors or the builder, so an unset field stays
     * null in the message.
     */
    public static final Integer DEFAULT_PID = 0;
    public static final Boolean DEFAULT_ISBLOCK = false;

    /**
     * 帖子id
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer pid;

    /**
     * TRUE:拉黑； FALSE:取消拉黑
     */
    @ProtoField(tag = 2, type = Message.Datatype.BOOL)
    public final Boolean isblock;

    public PostsBlockPostReq(Integer pid, Boolean isblock) {
        this.pid = pid;
        this.isblock = isblock;
    }

    private PostsBlockPostReq(Builder builder) {
        this(builder.pid, builder.isblock);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsBlockPostReq)) return false;
        PostsBlockPostReq o = (PostsBlockPostReq) other;
        return equals(pid, o.pid)
                && equals(isblock, o.isblock);
    }

    @Override
    public int hashCode() {
        // Zero marks a hash not yet computed. For pid 5 and isblock true the result is 5*37+1231 =
        // 1416, which is then stored. A hash that really is zero is recomputed on every call.
        int result = hashCode;
        if (result == 0) {
            result = pid != null ? pid.hashCode() : 0;
            result = result * 37 + (isblock != null ? isblock.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsBlockPostReq> {

        public Integer pid;
        public Boolean isblock;

        public Builder() {
            super();
        }

        public Builder(PostsBlockPostReq message) {
            super(message);
            if (message == null) return;
            this.pid = message.pid;
            this.isblock = message.isblock;
        }

        public Builder pid(Integer pid) {
            this.pid = pid;
            return this;
        }

        public Builder isblock(Boolean isblock) {
            this.isblock = isblock;
            return this;
        }

        @Override
        public PostsBlockPostReq build() {
            // Runs before construction, so a builder with pid unset is rejected while isblock may
            // stay null.
            checkRequiredFields();
            return new PostsBlockPostReq(this);
        }
    }
}
