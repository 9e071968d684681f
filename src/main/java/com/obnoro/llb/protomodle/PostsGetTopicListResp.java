/*
 * Immutable response message wrapping one repeated list of TopicDetail messages under tag 1. It is
 * built either directly or through the nested Builder, whose build() has no required-field check.
 * Equality and hashing depend only on that list.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetTopicListResp extends Message {
  private static final long serialVersionUID = 0L;

  public static final List<TopicDetail> DEFAULT_TOPICS = Collections.emptyList();

  @ProtoField(label = Message.Label.REPEATED, messageType = TopicDetail.class, tag = 1)
  public final List<TopicDetail> topics;

  public PostsGetTopicListResp(List<TopicDetail> topics) {
    // The incoming list is passed through immutableCopyOf rather than stored as given.
    this.topics = immutableCopyOf(topics);
  }

  private PostsGetTopicListResp(Builder builder) {
    this(builder.topics);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetTopicListResp)) return false;
    return equals(topics, ((PostsGetTopicListResp) other).topics);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Because this is the only field, the hash is just the list's hash, or 1 when topics is
      // null. A zero hash is recomputed on every call rather than cached.
      result = topics != null ? topics.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetTopicListResp> {

    public List<TopicDetail> topics;

    public Builder() {
    }

    public Builder(PostsGetTopicListResp message) {
      super(message);
      if (message == null) return;
      this.topics = copyOf(message.topics);
    }

    public Builder topics(List<TopicDetail> topics) {
      // checkForNulls runs on the list before it is stored in the builder.
      this.topics = checkForNulls(topics);
      return this;
    }

    @Override
    public PostsGetTopicListResp build() {
      return new PostsGetTopicListResp(this);
    }
  }
}
