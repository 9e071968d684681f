/*
 * Returns two lists of TopicDetail messages, topics and mytopics, with an INT32 islast between
 * them in tag order. The constructor wraps both lists with immutableCopyOf. The Builder's list
 * setters pass through checkForNulls, and its copy constructor uses copyOf for each list, while
 * islast is carried as a plain value. All three fields are optional, so build() runs no
 * required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetChannelListResp extends Message {
    private static final long serialVersionUID = 0L;
    /**
     * Empty-list defaults are declared but not applied by the constructors here.
     */
    public static final List<TopicDetail> DEFAULT_TOPICS = Collections.emptyList();
    public static final Integer DEFAULT_ISLAST = 0;
    public static final List<TopicDetail> DEFAULT_MYTOPICS = Collections.emptyList();

    @ProtoField(label = REPEATED, messageType = TopicDetail.class, tag = 1)
    public final List<TopicDetail> topics;

    @ProtoField(tag = 2, type = INT32)
    public final Integer islast;

    @ProtoField(label = REPEATED, messageType = TopicDetail.class, tag = 3)
    public final List<TopicDetail> mytopics;

    /**
     * Both lists pass through immutableCopyOf, while islast is stored as given.
     */
    public PostsGetChannelListResp(List<TopicDetail> topics, Integer islast, List<TopicDetail> mytopics) {
        this.topics = immutableCopyOf(topics);
        this.islast = islast;
        this.mytopics = immutableCopyOf(mytopics);
    }

    private PostsGetChannelListResp(Builder builder) {
        this(builder.topics, builder.islast, builder.mytopics);
        setBuilder(builder);
    }

    @Override public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof PostsGetChannelListResp)) return false;
        PostsGetChannelListResp o2 = (PostsGetChannelListResp) o;
        return equals(topics, o2.topics)
                && equals(islast, o2.islast)
                && equals(mytopics, o2.mytopics);
    }

    /**
     * List fields hash to 1 when null and the Integer to 0. Example: topics null, islast 1,
     * mytopics null gives 1, then 38, then 38*37 + 1 = 1407. The value is cached in the inherited
     * hashCode field.
     */
    @Override public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = topics != null ? topics.hashCode() : 1;
            result = result * 37 + (islast != null ? islast.hashCode() : 0);
            result = result * 37 + (mytopics != null ? mytopics.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<PostsGetChannelListResp> {

        public List<TopicDetail> topics;

        public Integer islast;

        public List<TopicDetail> mytopics;

        public Builder() {
        }

        /**
         * Lists go through copyOf while islast is assigned directly. With a null message all three
         * stay null.
         */
        public Builder(PostsGetChannelListResp message) {
            super(message);
            if (message == null) return;
            this.topics = copyOf(message.topics);
            this.islast = message.islast;
            this.mytopics = copyOf(message.mytopics);
        }

        /**
         * Both list setters validate through checkForNulls before storing; islast has no such
         * step.
         */
        public Builder topics(List<TopicDetail> topics) {
            this.topics = checkForNulls(topics);
            return this;
        }

        public Builder islast(Integer islast) {
            this.islast = islast;
            return this;
        }

        public Builder mytopics(List<TopicDetail> mytopics) {
            this.mytopics = checkForNulls(mytopics);
            return this;
        }

        @Override public PostsGetChannelListResp build() {
            return new PostsGetChannelListResp(this);
        }
    }
}
