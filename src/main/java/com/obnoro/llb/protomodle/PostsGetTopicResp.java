/*
 * Immutable response message carrying one embedded TopicDetail message under tag 1. Construction,
 * equality and hashing all depend on that single reference, and build() performs no required-field
 * check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetTopicResp extends Message {
  private static final long serialVersionUID = 0L;

  /**
   * No datatype is given, so the field's type comes from its Java class, TopicDetail.
   */
  @ProtoField(tag = 1)
  public final TopicDetail topics;

  public PostsGetTopicResp(TopicDetail topics) {
    this.topics = topics;
  }

  private PostsGetTopicResp(Builder builder) {
    this(builder.topics);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetTopicResp)) return false;
    return equals(topics, ((PostsGetTopicResp) other).topics);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null TopicDetail hashes to 0 here, unlike the repeated-list messages, which use 1 for a
      // null list.
      result = topics != null ? topics.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetTopicResp> {

    public TopicDetail topics;

    public Builder() {
    }

    public Builder(PostsGetTopicResp message) {
      super(message);
      if (message == null) return;
      // The builder takes the same TopicDetail reference as the message, since it is a plain
      // assignment.
      this.topics = message.topics;
    }

    public Builder topics(TopicDetail topics) {
      this.topics = topics;
      return this;
    }

    @Override
    public PostsGetTopicResp build() {
      return new PostsGetTopicResp(this);
    }
  }
}
