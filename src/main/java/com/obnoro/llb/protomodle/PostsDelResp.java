/*
 * Holds an immutable three-field message: a UINT32 postid, a PostType enum and a UINT32
 * origpostid, each tagged for protobuf encoding. Callers fill a Builder, whose build() passes the
 * builder to a private constructor, while the public constructor takes the values directly.
 * Equality compares all three fields, and the hash is computed once and then cached.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class PostsDelResp extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * These defaults are only declared here. Neither constructor substitutes them, so an unset
     * field stays null in the message.
     */
    public static final Integer DEFAULT_POSTID = 0;
    public static final PostType DEFAULT_TYPE = PostType.PT_POST;
    public static final Integer DEFAULT_ORIGPOSTID = 0;

    @ProtoField(tag = 1, type = UINT32)
    public final Integer postid;

    @ProtoField(tag = 2, type = ENUM)
    public final PostType type;

    @ProtoField(tag = 3, type = UINT32)
    public final Integer origpostid;

    public PostsDelResp(Integer postid, PostType type, Integer origpostid) {
        this.postid = postid;
        this.type = type;
        this.origpostid = origpostid;
    }

    /**
     * Java requires this(...) to come first, so setBuilder runs only after the final fields are
     * assigned from the builder.
     */
    private PostsDelResp(Builder builder) {
        this(builder.postid, builder.type, builder.origpostid);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsDelResp)) return false;
        PostsDelResp o2 = (PostsDelResp) o;
        return equals(postid, o2.postid)
                && equals(type, o2.type)
                && equals(origpostid, o2.origpostid);
    }

    /**
     * The cached hashCode field inherited from Message starts at 0. The first call folds the
     * fields with multiplier 37 and stores the result. Example: postid 5, type null, origpostid 7
     * gives 5, then 185, then 6845 + 7 = 6852. A hash that truly comes out 0 is recomputed on
     * every call. Enum hashes are identity-based, so the value can differ between JVM runs.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = postid != null ? postid.hashCode() : 0;
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (origpostid != null ? origpostid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsDelResp> {

        public Integer postid;

        public PostType type;

        public Integer origpostid;

        public Builder() {
        }

        /**
         * Starts from an existing message for edits. With null it leaves every field null, the
         * same as the no-arg constructor.
         */
        public Builder(PostsDelResp message) {
            super(message);
            if (message == null) return;
            this.postid = message.postid;
            this.type = message.type;
            this.origpostid = message.origpostid;
        }

        public Builder postid(Integer postid) {
            this.postid = postid;
            return this;
        }

        public Builder type(PostType type) {
            this.type = type;
            return this;
        }

        public Builder origpostid(Integer origpostid) {
            this.origpostid = origpostid;
            return this;
        }

        /**
         * There is no required-field check because all three fields are optional, so build()
         * succeeds even with nothing set.
         */
        @Override public PostsDelResp build() {
            return new PostsDelResp(this);
        }
    }
}
