/*
 * Response message holding one optional uint32 postid, built directly or through a Builder whose
 * build() has no required-field check. equals and hashCode use postid alone, with the hash cached
 * in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsVoteReplyResp extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The constructors do not apply this default; an unset postid stays null.
     */
    public static final Integer DEFAULT_POSTID = 0;
    @ProtoField(
            tag = 1,
            type = Datatype.UINT32
    )
    public final Integer postid;

    public PostsVoteReplyResp(Integer postid) {
        this.postid = postid;
    }

    private PostsVoteReplyResp(PostsVoteReplyResp.Builder builder) {
        this(builder.postid);
        this.setBuilder(builder);
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof PostsVoteReplyResp)) {
            return false;
        } else {
            PostsVoteReplyResp o = (PostsVoteReplyResp)other;
            return this.equals(this.postid, o.postid);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            // Integer.hashCode is the value itself, so postid 42 caches 42; a null or 0 postid
            // gives 0, which is treated as not yet cached and is recomputed on each call.
            result = this.postid != null?this.postid.hashCode():0;
            this.hashCode = result;
        }

        return result;
    }

    public static final class Builder extends com.squareup.wire2.Message.Builder<PostsVoteReplyResp> {
        public Integer postid;

        public Builder() {
        }

        public Builder(PostsVoteReplyResp message) {
            super(message);
            if(message != null) {
                this.postid = message.postid;
            }

        }

        public PostsVoteReplyResp.Builder postid(Integer postid) {
            this.postid = postid;
            return this;
        }

        /**
         * Without checkRequiredFields, build() returns a message even when postid was never set.
         */
        public PostsVoteReplyResp build() {
            return new PostsVoteReplyResp(this);
        }
    }
}
