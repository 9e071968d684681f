/*
 * Immutable request message with a single REQUIRED int32, topicid. The nested Builder's build()
 * runs checkRequiredFields before construction, and equals and hashCode depend on topicid alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetTopicReq extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_TOPICID = 0;

  /**
   * Being REQUIRED, topicid is checked in Builder.build() but not in the public constructor.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer topicid;

  public PostsGetTopicReq(Integer topicid) {
    this.topicid = topicid;
  }

  private PostsGetTopicReq(Builder builder) {
    this(builder.topicid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetTopicReq)) return false;
    return equals(topicid, ((PostsGetTopicReq) other).topicid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For topicid=42 the hash is 42, and a null topicid hashes to 0, which is left uncached.
      result = topicid != null ? topicid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetTopicReq> {

    public Integer topicid;

    public Builder() {
    }

    public Builder(PostsGetTopicReq message) {
      super(message);
      if (message == null) return;
      this.topicid = message.topicid;
    }

    public Builder topicid(Integer topicid) {
      this.topicid = topicid;
      return this;
    }

    @Override
    public PostsGetTopicReq build() {
      // The required check runs before the private constructor, so a builder without topicid never
      // yields a message.
      checkRequiredFields();
      return new PostsGetTopicReq(this);
    }
  }
}
