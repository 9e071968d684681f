/*
 * Request message with no fields, so every instance carries the same content.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class PostsGetHomeTownReq extends Message {
  private static final long serialVersionUID = 0L;

  public PostsGetHomeTownReq() {
  }

  private PostsGetHomeTownReq(Builder builder) {
    setBuilder(builder);
  }

  /**
   * Any PostsGetHomeTownReq equals any other, and hashCode matches that by returning the constant
   * 0 with nothing cached.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    return o instanceof PostsGetHomeTownReq;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<PostsGetHomeTownReq> {

    public Builder() {
    }

    public Builder(PostsGetHomeTownReq message) {
      super(message);
    }

    @Override
    public PostsGetHomeTownReq build() {
      return new PostsGetHomeTownReq(this);
    }
  }
}
