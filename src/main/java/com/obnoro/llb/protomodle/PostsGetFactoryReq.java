/*
 * Requests a single item by its fid, the one REQUIRED field. It is built through the nested
 * Builder, whose build() calls checkRequiredFields before constructing.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsGetFactoryReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_FID = 0;

  /**
   * fid is uint32 on the wire but a Java Integer here, so a value of 2^31 or more cannot be held
   * as a positive number.
   */
  @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
  public final Integer fid;

  private PostsGetFactoryReq(Builder builder) {
    this(builder.fid);
    setBuilder(builder);
  }

  /**
   * Calling this directly bypasses the builder's required-field check, so fid may be null.
   */
  public PostsGetFactoryReq(Integer fid) {
    this.fid = fid;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFactoryReq)) return false;
    PostsGetFactoryReq o = (PostsGetFactoryReq) other;
    return equals(fid, o.fid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash is fid's own hash, for example 42 for fid 42, or 0 when fid is null. Because 0
      // also means not cached, that case is recomputed on every call.
      result = fid != null ? fid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFactoryReq> {

    public Integer fid;

    public Builder() {
    }

    public Builder(PostsGetFactoryReq message) {
      super(message);
      if (message == null) return;
      this.fid = message.fid;
    }

    public Builder fid(Integer fid) {
      this.fid = fid;
      return this;
    }

    @Override
    public PostsGetFactoryReq build() {
      checkRequiredFields();
      return new PostsGetFactoryReq(this);
    }
  }
}
