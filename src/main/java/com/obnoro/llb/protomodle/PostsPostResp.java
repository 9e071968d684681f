/*
 * Response to publishing a post, returning the new post's id and its PostDetail. Both fields are
 * optional, so Builder.build constructs with no required-field check. It goes through the private
 * constructor, which calls setBuilder after assignment, while equals and hashCode compare and fold
 * both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 发表帖子响应
 */
public final class PostsPostResp extends Message {

    public static final Integer DEFAULT_POSTID = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 帖子id
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32)
    public final Integer postid;

    /**
     * 新发出的帖子
     */
    @ProtoField(tag = 2)
    public final PostDetail posts;

    /**
     * Both values are kept as given; the PostDetail reference is shared, not rebuilt.
     */
    public PostsPostResp(Integer postid, PostDetail posts) {
        this.postid = postid;
        this.posts = posts;
    }

    private PostsPostResp(Builder builder) {
        this(builder.postid, builder.posts);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsPostResp)) return false;
        PostsPostResp o = (PostsPostResp) other;
        return equals(postid, o.postid)
                && equals(posts, o.posts);
    }

    /**
     * For example, postid=7 with posts null gives 7*37+0 = 259. A computed 0, as when both fields
     * are null, is recalculated on every call.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = postid != null ? postid.hashCode() : 0;
            result = result * 37 + (posts != null ? posts.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsPostResp> {

        public Integer postid;
        public PostDetail posts;

        public Builder() {
        }

        /**
         * A null message leaves postid and posts null; otherwise both are shared with the source
         * message.
         */
        public Builder(PostsPostResp message) {
            super(message);
            if (message == null) return;
            this.postid = message.postid;
            this.posts = message.posts;
        }

        public Builder postid(Integer postid) {
            this.postid = postid;
            return this;
        }

        public Builder posts(PostDetail posts) {
            this.posts = posts;
            return this;
        }

        @Override public PostsPostResp build() {
            return new PostsPostResp(this);
        }
    }
}
