/*
 * Immutable protobuf request naming one message id to delete. The only field is REQUIRED, so the
 * nested Builder's build checks it, and equality and the cached hash rest on that id alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 删除消息(c->s)
 */
public final class PostsDelMessageReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_ID = 0;

    /**
     * 消息id
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer id;

    public PostsDelMessageReq(Integer id) {
        this.id = id;
    }

    private PostsDelMessageReq(Builder builder) {
        this(builder.id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsDelMessageReq)) return false;
        PostsDelMessageReq o = (PostsDelMessageReq) other;
        return equals(id, o.id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash equals the id, so id 0 yields 0 and is recomputed on every call.
            result = id != null ? id.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsDelMessageReq> {

        public Integer id;

        public Builder() {
            super();
        }

        /**
         * A null message leaves id null, which build then rejects.
         */
        public Builder(PostsDelMessageReq message) {
            super(message);
            if (message == null) return;
            this.id = message.id;
        }

        public Builder id(Integer id) {
            this.id = id;
            return this;
        }

        @Override
        public PostsDelMessageReq build() {
            // Fails when id was not set.
            checkRequiredFields();
            return new PostsDelMessageReq(this);
        }
    }
}
