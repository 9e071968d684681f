/*
 * Carries a response holding a single REQUIRED limit. Unlike the list responses, its Builder's
 * build() calls checkRequiredFields before constructing.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsGetFreqResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_LIMIT = 0;

  /**
   * limit is uint32 on the wire but a Java Integer here, so a value of 2^31 or more cannot be held
   * as a positive number.
   */
  @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
  public final Integer limit;

  private PostsGetFreqResp(Builder builder) {
    this(builder.limit);
    setBuilder(builder);
  }

  /**
   * Calling this directly skips the builder's required-field check, so limit may be null.
   */
  public PostsGetFreqResp(Integer limit) {
    this.limit = limit;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFreqResp)) return false;
    PostsGetFreqResp o = (PostsGetFreqResp) other;
    return equals(limit, o.limit);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash equals limit's hash, for example 10 for limit 10. A null limit gives 0, which is
      // never cached and so is recomputed each call.
      result = limit != null ? limit.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFreqResp> {

    public Integer limit;

    public Builder() {
    }

    public Builder(PostsGetFreqResp message) {
      super(message);
      if (message == null) return;
      this.limit = message.limit;
    }

    public Builder limit(Integer limit) {
      this.limit = limit;
      return this;
    }

    @Override
    public PostsGetFreqResp build() {
      checkRequiredFields();
      return new PostsGetFreqResp(this);
    }
  }
}
