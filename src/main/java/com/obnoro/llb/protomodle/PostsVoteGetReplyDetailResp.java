/*
 * Response message wrapping one VoteReplyDetail under tag 1, with a Builder that copies or sets it
 * and builds without a required-field check. Equality and the cached hash both come from reply
 * alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsVoteGetReplyDetailResp extends Message {

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final VoteReplyDetail reply;

    public PostsVoteGetReplyDetailResp(VoteReplyDetail reply) {
        this.reply = reply;
    }

    private PostsVoteGetReplyDetailResp(Builder builder) {
        this(builder.reply);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof PostsVoteGetReplyDetailResp))
            return false;
        return equals(reply, ((PostsVoteGetReplyDetailResp) o).reply);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Delegates to VoteReplyDetail.hashCode and caches the result; a null reply, or one
        // hashing to 0, leaves the cache at 0, so the expression runs again on the next call.
        return result != 0 ? result : (hashCode = (reply != null ? reply.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<PostsVoteGetReplyDetailResp> {

        public VoteReplyDetail reply;

        public Builder() {
        }

        public Builder(PostsVoteGetReplyDetailResp message) {
            super(message);
            if (message == null)
                return;
            this.reply = message.reply;
        }

        public Builder reply(VoteReplyDetail reply) {
            this.reply = reply;
            return this;
        }

        @Override
        public PostsVoteGetReplyDetailResp build() {
            // There is no checkRequiredFields here, since reply has no REQUIRED label; an unset
            // reply yields a response whose reply is null.
            return new PostsVoteGetReplyDetailResp(this);
        }
    }
}
