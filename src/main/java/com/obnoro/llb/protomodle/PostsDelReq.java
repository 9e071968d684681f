/*
 * Immutable protobuf request deleting a post, carrying its id, its PostType and the id of the
 * topic it belongs to. All three fields are REQUIRED and are checked by the nested Builder's
 * build, while the public constructor stores values unchecked. Equality compares all three fields,
 * and the hash combines them and is cached.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 删除帖子请求
 */
public final class PostsDelReq extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_POSTID = 0;
    /**
     * Not applied automatically: an unset type stays null and fails the required-field check.
     */
    public static final PostType DEFAULT_TYPE = PostType.PT_POST;
    public static final Integer DEFAULT_ORIGPOSTID = 0;

    /**
     * 帖子id
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer postid;

    /**
     * 频道：1；主题;2
     */
    @ProtoField(tag = 2, type = Message.Datatype.ENUM, label = Message.Label.REQUIRED)
    public final PostType type;

    /**
     * 跟帖情况下是指主题id，主题情况下和postid相同
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer origpostid;

    /**
     * Arguments are stored without checks; the pairing of postid and origpostid described on the
     * field is not enforced anywhere in this class.
     */
    public PostsDelReq(Integer postid, PostType type, Integer origpostid) {
        this.postid = postid;
        this.type = type;
        this.origpostid = origpostid;
    }

    private PostsDelReq(Builder builder) {
        this(builder.postid, builder.type, builder.origpostid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsDelReq)) return false;
        PostsDelReq o = (PostsDelReq) other;
        return equals(postid, o.postid)
                && equals(type, o.type)
                && equals(origpostid, o.origpostid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The enum's identity hash sits between the two ids. Equal requests hash alike within
            // one run, but the value can differ across runs.
            result = postid != null ? postid.hashCode() : 0;
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (origpostid != null ? origpostid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsDelReq> {

        public Integer postid;
        public PostType type;
        public Integer origpostid;

        public Builder() {
            super();
        }

        public Builder(PostsDelReq message) {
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

        @Override
        public PostsDelReq build() {
            // Rejects the builder unless postid, type and origpostid are all set.
            checkRequiredFields();
            return new PostsDelReq(this);
        }
    }
}
