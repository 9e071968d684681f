/*
 * Request message pairing a uint32 tid with a string messge, both labelled REQUIRED. The Builder
 * collects them, and build() runs checkRequiredFields and then the private constructor, which
 * assigns through the public one before setBuilder. Equality compares tid then messge; the hash
 * folds both and is cached in the inherited field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsVoteReplyReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * Neither default is applied by the constructors, so unset fields stay null; the public
     * constructor assigns whatever it is given, nulls included.
     */
    public static final Integer DEFAULT_TID = 0;
    public static final String DEFAULT_MESSGE = "";
    @ProtoField(
            tag = 1,
            type = Datatype.UINT32,
            label = Label.REQUIRED
    )
    public final Integer tid;
    @ProtoField(
            tag = 2,
            type = Datatype.STRING,
            label = Label.REQUIRED
    )
    public final String messge;

    public PostsVoteReplyReq(Integer tid, String messge) {
        this.tid = tid;
        this.messge = messge;
    }

    private PostsVoteReplyReq(PostsVoteReplyReq.Builder builder) {
        this(builder.tid, builder.messge);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof PostsVoteReplyReq)) {
            return false;
        } else {
            PostsVoteReplyReq o = (PostsVoteReplyReq)other;
            return this.equals(this.tid, o.tid) && this.equals(this.messge, o.messge);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            result = this.tid != null?this.tid.hashCode():0;
            // For tid=2 and messge "a", the result is 2*37 + "a".hashCode() 97 = 171; reordering
            // these two steps would change every cached hash, and large values wrap in int
            // arithmetic.
            result = result * 37 + (this.messge != null?this.messge.hashCode():0);
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PostsVoteReplyReq> {
        public Integer tid;
        public String messge;

        public Builder() {
        }

        /**
         * A null message leaves both fields null; otherwise the new builder starts from the
         * message's tid and messge.
         */
        public Builder(PostsVoteReplyReq message) {
            super(message);
            if(message != null) {
                this.tid = message.tid;
                this.messge = message.messge;
            }

        }

        public PostsVoteReplyReq.Builder tid(Integer tid) {
            this.tid = tid;
            return this;
        }

        public PostsVoteReplyReq.Builder messge(String messge) {
            this.messge = messge;
            return this;
        }

        public PostsVoteReplyReq build() {
            this.checkRequiredFields();
            return new PostsVoteReplyReq(this);
        }
    }
}
