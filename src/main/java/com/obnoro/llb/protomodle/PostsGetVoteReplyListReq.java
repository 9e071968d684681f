/*
 * Request for a page of replies to one vote topic, identified by tid and positioned by a starting
 * reply id, a timestamp and a direction. Callers either use the public constructor directly or
 * fill a Builder and call build. build runs checkRequiredFields before the private constructor,
 * and tid is the only field marked REQUIRED. All four fields are Integers declared as UINT32, and
 * equals and hashCode each cover all four.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 获取投票回复列表请求
 */
public final class PostsGetVoteReplyListReq extends Message {

    /**
     * Per-field defaults; neither constructor fills them in, so an unset field is null.
     */
    public static final Integer DEFAULT_TID = 0;
    public static final Integer DEFAULT_REPLYID = 0;
    public static final Integer DEFAULT_REPLYTIME = 0;
    public static final Integer DEFAULT_DIRECTION = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 投票主题代码
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer tid;

    /**
     * 开始回复id
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT32)
    public final Integer replyid;

    /**
     * 开始回复时间戳
     */
    @ProtoField(tag = 3, type = Message.Datatype.UINT32)
    public final Integer replytime;

    /**
     * 获取方向
     */
    @ProtoField(tag = 4, type = Message.Datatype.UINT32)
    public final Integer direction;

    /**
     * Assigns the fields with no required-field check, so tid can be null when this constructor is
     * called directly, whereas build checks first.
     */
    public PostsGetVoteReplyListReq(Integer tid, Integer replyid,
                                    Integer replytime, Integer direction) {
        this.tid = tid;
        this.replyid = replyid;
        this.replytime = replytime;
        this.direction = direction;
    }

    private PostsGetVoteReplyListReq(Builder builder) {
        this(builder.tid, builder.replyid, builder.replytime, builder.direction);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsGetVoteReplyListReq)) return false;
        PostsGetVoteReplyListReq o = (PostsGetVoteReplyListReq) other;
        return equals(tid, o.tid)
                && equals(replyid, o.replyid)
                && equals(replytime, o.replytime)
                && equals(direction, o.direction);
    }

    /**
     * The cached hash folds the fields in order with multiplier 37. For example, tid=10 and
     * replyid=3 with the others null gives ((10*37+3)*37+0)*37+0 = 510637.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = tid != null ? tid.hashCode() : 0;
            result = result * 37 + (replyid != null ? replyid.hashCode() : 0);
            result = result * 37 + (replytime != null ? replytime.hashCode() : 0);
            result = result * 37 + (direction != null ? direction.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetVoteReplyListReq> {

        public Integer tid;
        public Integer replyid;
        public Integer replytime;
        public Integer direction;

        public Builder() {
        }

        /**
         * A null message returns right after super(message), leaving every field null.
         */
        public Builder(PostsGetVoteReplyListReq message) {
            super(message);
            if (message == null) return;
            this.tid = message.tid;
            this.replyid = message.replyid;
            this.replytime = message.replytime;
            this.direction = message.direction;
        }

        public Builder tid(Integer tid) {
            this.tid = tid;
            return this;
        }

        public Builder replyid(Integer replyid) {
            this.replyid = replyid;
            return this;
        }

        public Builder replytime(Integer replytime) {
            this.replytime = replytime;
            return this;
        }

        public Builder direction(Integer direction) {
            this.direction = direction;
            return this;
        }

        /**
         * checkRequiredFields runs on the builder before any message is constructed, so the
         * REQUIRED tid is checked here rather than in the constructor.
         */
        @Override public PostsGetVoteReplyListReq build() {
            checkRequiredFields();
            return new PostsGetVoteReplyListReq(this);
        }
    }
}
