/*
 * Request message with one optional int source field. The builder sets it, and build() constructs
 * without a required-field check because no field is REQUIRED.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;

public final class PointGetActEntryReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_SOURCE = 0;

  /**
   * 请求来源
   */
  @ProtoField(tag = 1, type = INT32)
  public final Integer source;

  public PointGetActEntryReq(Integer source) {
    this.source = source;
  }

  private PointGetActEntryReq(Builder builder) {
    this(builder.source);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointGetActEntryReq)) return false;
    PointGetActEntryReq o = (PointGetActEntryReq) other;
    return equals(source, o.source);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // An Integer hashes to its own value, so source=4 caches 4. A null or 0 source gives 0,
      // which is never cached and is recomputed on every call.
      result = source != null ? source.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointGetActEntryReq> {

    public Integer source;

    public Builder() {
    }

    public Builder(PointGetActEntryReq message) {
      super(message);
      if (message == null) return;
      this.source = message.source;
    }

    /**
     * 请求来源
     */
    public Builder source(Integer source) {
      this.source = source;
      return this;
    }

    @Override
    public PointGetActEntryReq build() {
      // There is no checkRequiredFields call, so an empty builder yields a message whose source is
      // null.
      return new PointGetActEntryReq(this);
    }
  }
}
