/*
 * Response message wrapping a single TopicDetail named home, made through the nested Builder or
 * the public constructor. build() passes the builder to the private constructor, which assigns
 * home and then records the builder with setBuilder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetHomeTownResp extends Message {
  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1)
  public final TopicDetail home;

  public PostsGetHomeTownResp(TopicDetail home) {
    this.home = home;
  }

  private PostsGetHomeTownResp(Builder builder) {
    this(builder.home);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetHomeTownResp)) return false;
    PostsGetHomeTownResp other = (PostsGetHomeTownResp) o;
    return equals(home, other.home);
  }

  @Override
  public int hashCode() {
    // Caches home.hashCode() in the inherited hashCode field, or 0 when home is null. A hash of 0
    // is recomputed on every call, because 0 also means not yet computed.
    int result = hashCode;
    if (result == 0) {
      result = home != null ? home.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetHomeTownResp> {

    public TopicDetail home;

    public Builder() {
    }

    public Builder(PostsGetHomeTownResp message) {
      super(message);
      if (message == null) return;
      this.home = message.home;
    }

    public Builder home(TopicDetail home) {
      this.home = home;
      return this;
    }

    @Override
    public PostsGetHomeTownResp build() {
      return new PostsGetHomeTownResp(this);
    }
  }
}
