/*
 * Request naming, by a single REQUIRED taskid, the task whose bottle is to be read. Builder.build
 * runs checkRequiredFields before the private constructor. That constructor assigns through the
 * public one and then calls setBuilder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 读取瓶子请求
 */
public final class PostsReadBottleReq extends Message {

    public static final Integer DEFAULT_TASKID = 0;

    private static final long serialVersionUID = 0L;

    /**
     * 任务id
     */
    @ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
    public final Integer taskid;

    /**
     * Stores taskid without checking it, so it can be null when this constructor is called
     * directly rather than through build.
     */
    public PostsReadBottleReq(Integer taskid) {
        this.taskid = taskid;
    }

    private PostsReadBottleReq(Builder builder) {
        this(builder.taskid);
        setBuilder(builder);
    }

    @Override public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof PostsReadBottleReq)) return false;
        PostsReadBottleReq o = (PostsReadBottleReq) other;
        return equals(taskid, o.taskid);
    }

    /**
     * With one field the hash equals taskid's value, for example 42 for taskid 42. Taskid 0 or
     * null hashes to 0, which the cache treats as not yet computed, so it is recalculated on each
     * call.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = taskid != null ? taskid.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsReadBottleReq> {

        public Integer taskid;

        public Builder() {
        }

        /**
         * A null message returns after super(message) and leaves taskid null.
         */
        public Builder(PostsReadBottleReq message) {
            super(message);
            if (message == null) return;
            this.taskid = message.taskid;
        }

        public Builder taskid(Integer taskid) {
            this.taskid = taskid;
            return this;
        }

        @Override public PostsReadBottleReq build() {
            checkRequiredFields();
            return new PostsReadBottleReq(this);
        }
    }
}
