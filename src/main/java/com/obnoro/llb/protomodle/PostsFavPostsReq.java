/*
 * Carries a request with two REQUIRED fields, pid and optype, and two optional ones, a PostType
 * and extype, each tagged for protobuf encoding. Values are set on the Builder. Its build() runs
 * checkRequiredFields before the private constructor copies the builder's fields. The public
 * constructor takes the four values directly and runs no such check. The resulting message is
 * immutable, compares field by field and caches its hash.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsFavPostsReq extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * The declared defaults are not applied by either constructor, so a field left unset stays
     * null.
     */
    public static final Integer DEFAULT_PID = 0;
    public static final Integer DEFAULT_OPTYPE = 0;
    public static final PostType DEFAULT_POSTTYPE = PostType.PT_POST;
    public static final Integer DEFAULT_EXTYPE = 0;

    /**
     * Marked REQUIRED, as is optype below; posttype and extype are optional.
     */
    @ProtoField(label = REQUIRED, tag = 1, type = UINT32)
    public final Integer pid;

    @ProtoField(label = REQUIRED, tag = 2, type = INT32)
    public final Integer optype;

    @ProtoField(tag = 3, type = ENUM)
    public final PostType posttype;

    @ProtoField(tag = 4, type = INT32)
    public final Integer extype;

    public PostsFavPostsReq(Integer pid, Integer optype, PostType posttype, Integer extype) {
        this.pid = pid;
        this.optype = optype;
        this.posttype = posttype;
        this.extype = extype;
    }

    private PostsFavPostsReq(Builder builder) {
        this(builder.pid, builder.optype, builder.posttype, builder.extype);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsFavPostsReq)) return false;
        PostsFavPostsReq o2 = (PostsFavPostsReq) o;
        return equals(pid, o2.pid)
                && equals(optype, o2.optype)
                && equals(posttype, o2.posttype)
                && equals(extype, o2.extype);
    }

    /**
     * Folds the four fields with multiplier 37 and caches the result in the inherited hashCode
     * field, recomputing only while it is 0. Example: pid 2, optype 1, posttype null, extype 0
     * gives 2, then 75, then 2775, then 102675.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = pid != null ? pid.hashCode() : 0;
            result = result * 37 + (optype != null ? optype.hashCode() : 0);
            result = result * 37 + (posttype != null ? posttype.hashCode() : 0);
            result = result * 37 + (extype != null ? extype.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsFavPostsReq> {

        public Integer pid;

        public Integer optype;

        public PostType posttype;

        public Integer extype;

        public Builder() {
        }

        /**
         * Copies all four fields so an existing request can be altered and rebuilt. A null message
         * leaves the builder empty.
         */
        public Builder(PostsFavPostsReq message) {
            super(message);
            if (message == null) return;
            this.pid = message.pid;
            this.optype = message.optype;
            this.posttype = message.posttype;
            this.extype = message.extype;
        }

        public Builder pid(Integer pid) {
            this.pid = pid;
            return this;
        }

        public Builder optype(Integer optype) {
            this.optype = optype;
            return this;
        }

        public Builder posttype(PostType posttype) {
            this.posttype = posttype;
            return this;
        }

        public Builder extype(Integer extype) {
            this.extype = extype;
            return this;
        }

        /**
         * The check runs against the builder before any message exists, so it must stay ahead of
         * the constructor call; a failed check constructs nothing.
         */
        @Override public PostsFavPostsReq build() {
            checkRequiredFields();
            return new PostsFavPostsReq(this);
        }
    }
}
