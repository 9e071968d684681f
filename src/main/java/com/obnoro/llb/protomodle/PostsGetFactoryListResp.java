/*
 * Wraps a list of NewFactoryDetail entries together with an islast integer, built through the
 * nested Builder. build() makes no required-field check because neither field is REQUIRED. The
 * private constructor delegates to the public one, which passes the list through immutableCopyOf,
 * and then calls setBuilder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetFactoryListResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<NewFactoryDetail> DEFAULT_FACTORIES = Collections.emptyList();
  public static final Integer DEFAULT_ISLAST = 0;

  @ProtoField(tag = 1, label = REPEATED, messageType = NewFactoryDetail.class)
  public final List<NewFactoryDetail> factories;

  @ProtoField(tag = 2, type = INT32)
  public final Integer islast;

  private PostsGetFactoryListResp(Builder builder) {
    this(builder.factories, builder.islast);
    setBuilder(builder);
  }

  public PostsGetFactoryListResp(List<NewFactoryDetail> factories, Integer islast) {
    this.factories = immutableCopyOf(factories);
    this.islast = islast;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFactoryListResp)) return false;
    PostsGetFactoryListResp o = (PostsGetFactoryListResp) other;
    return equals(factories, o.factories)
        && equals(islast, o.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The list term comes first, and a null list counts as 1 rather than 0: with factories null
      // and islast 1 the result is 1*37+1 = 38.
      result = factories != null ? factories.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFactoryListResp> {

    public List<NewFactoryDetail> factories;
    public Integer islast;

    public Builder() {
    }

    /**
     * A null message leaves the builder empty; otherwise factories goes through copyOf and islast
     * is assigned directly.
     */
    public Builder(PostsGetFactoryListResp message) {
      super(message);
      if (message == null) return;
      this.factories = copyOf(message.factories);
      this.islast = message.islast;
    }

    public Builder factories(List<NewFactoryDetail> factories) {
      // checkForNulls is applied on the way in, as with the other repeated-field setters.
      this.factories = checkForNulls(factories);
      return this;
    }

    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PostsGetFactoryListResp build() {
      return new PostsGetFactoryListResp(this);
    }
  }
}
