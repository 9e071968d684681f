/*
 * Carries a request whose only field is the REQUIRED rid. It is built through the nested Builder,
 * whose build() calls checkRequiredFields before constructing.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsGetFavListReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_RID = 0;

  /**
   * rid is uint32 on the wire but a Java Integer here, so a value of 2^31 or more cannot be held
   * as a positive number.
   */
  @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
  public final Integer rid;

  private PostsGetFavListReq(Builder builder) {
    this(builder.rid);
    setBuilder(builder);
  }

  /**
   * Calling this directly skips checkRequiredFields, so rid may be null.
   */
  public PostsGetFavListReq(Integer rid) {
    this.rid = rid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFavListReq)) return false;
    PostsGetFavListReq o = (PostsGetFavListReq) other;
    return equals(rid, o.rid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash equals rid's hash, for example 7 for rid 7. A null rid gives 0, which is never
      // cached and so is recomputed on each call.
      result = rid != null ? rid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFavListReq> {

    public Integer rid;

    public Builder() {
    }

    public Builder(PostsGetFavListReq message) {
      super(message);
      if (message == null) return;
      this.rid = message.rid;
    }

    public Builder rid(Integer rid) {
      this.rid = rid;
      return this;
    }

    @Override
    public PostsGetFavListReq build() {
      checkRequiredFields();
      return new PostsGetFavListReq(this);
    }
  }
}
