/*
 * Request message carrying a single required uint32 voteid, built either through the public
 * constructor or through the nested Builder, whose build() runs checkRequiredFields before the
 * private constructor. Equality and hashing depend only on voteid, and the hash is cached in the
 * inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsVoteGetReplyDetailReq extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * The constructors never substitute this value; a voteid left unset stays null.
     */
    public static final Integer DEFAULT_VOTEID = 0;

    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer voteid;

    public PostsVoteGetReplyDetailReq(Integer voteid) {
        this.voteid = voteid;
    }

    private PostsVoteGetReplyDetailReq(Builder builder) {
        this(builder.voteid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof PostsVoteGetReplyDetailReq))
            return false;
        return equals(voteid, ((PostsVoteGetReplyDetailReq) o).voteid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A cached 0 counts as not yet computed, so voteid 5 stores 5, while a null or zero voteid
        // hashes to 0 and is recomputed on each call.
        return result != 0 ? result : (hashCode = (voteid != null ? voteid.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<PostsVoteGetReplyDetailReq> {

        public Integer voteid;

        public Builder() {
        }

        public Builder(PostsVoteGetReplyDetailReq message) {
            super(message);
            if (message == null)
                return;
            this.voteid = message.voteid;
        }

        public Builder voteid(Integer voteid) {
            this.voteid = voteid;
            return this;
        }

        @Override
        public PostsVoteGetReplyDetailReq build() {
            checkRequiredFields();
            return new PostsVoteGetReplyDetailReq(this);
        }
    }
}
