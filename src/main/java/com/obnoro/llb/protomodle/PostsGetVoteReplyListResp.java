/*
 * Response carrying one page of older vote replies plus an islast flag. It is built directly or
 * through Builder.build, which routes through a private constructor that calls setBuilder after
 * assigning the fields. The reply list passes through immutableCopyOf in the constructor and
 * through copyOf when a builder is seeded from a message. Neither field is REQUIRED, so build does
 * no required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 获取投票回复列表响应
 */
public final class PostsGetVoteReplyListResp extends Message {

    /**
     * Defaults are not applied by either constructor; unset fields remain null.
     */
    public static final List<VoteReplyDetail> DEFAULT_OLDREPLY = Collections.emptyList();
    public static final Integer DEFAULT_ISLAST = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 问话列表
     */
    @ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = VoteReplyDetail.class)
    public final List<VoteReplyDetail> oldreply;

    /**
     * 是否最后一个
     */
    @ProtoField(tag = 2, type = Message.Datatype.INT32)
    public final Integer islast;

    public PostsGetVoteReplyListResp(List<VoteReplyDetail> oldreply, Integer islast) {
        this.oldreply = immutableCopyOf(oldreply);
        this.islast = islast;
    }

    private PostsGetVoteReplyListResp(Builder builder) {
        this(builder.oldreply, builder.islast);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsGetVoteReplyListResp)) return false;
        PostsGetVoteReplyListResp o = (PostsGetVoteReplyListResp) other;
        return equals(oldreply, o.oldreply)
                && equals(islast, o.islast);
    }

    /**
     * A null oldreply adds 1 and a null islast adds 0, so both null gives 1*37+0 = 37. A computed
     * 0 is not remembered as cached and is recomputed on the next call.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = oldreply != null ? oldreply.hashCode() : 1;
            result = result * 37 + (islast != null ? islast.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetVoteReplyListResp> {

        public List<VoteReplyDetail> oldreply;
        public Integer islast;

        public Builder() {
        }

        public Builder(PostsGetVoteReplyListResp message) {
            super(message);
            if (message == null) return;
            this.oldreply = copyOf(message.oldreply);
            this.islast = message.islast;
        }

        /**
         * The list passes through checkForNulls before it is stored, whereas islast below is
         * stored as given.
         */
        public Builder oldreply(List<VoteReplyDetail> oldreply) {
            this.oldreply = checkForNulls(oldreply);
            return this;
        }

        public Builder islast(Integer islast) {
            this.islast = islast;
            return this;
        }

        @Override public PostsGetVoteReplyListResp build() {
            return new PostsGetVoteReplyListResp(this);
        }
    }
}
