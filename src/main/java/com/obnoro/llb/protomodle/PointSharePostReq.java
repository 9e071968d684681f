/*
 * Immutable request message with three UINT32 fields under tags 1 to 3, built directly or through
 * the nested Builder. The Builder's setters each assign one field, and its build() passes the
 * builder to the private constructor.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointSharePostReq extends Message {

  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_ID = 0;
  public static final Integer DEFAULT_CHANNELTYPE = 0;

  private static final long serialVersionUID = 0L;

  /**
   * Declared UINT32 on the wire but held in a signed Integer, so a value above 2147483647 can only
   * appear as a negative int, for example 4294967295 as -1. The same holds for id and channeltype.
   */
  @ProtoField(tag = 1, type = Message.Datatype.UINT32)
  public final Integer type;

  @ProtoField(tag = 2, type = Message.Datatype.UINT32)
  public final Integer id;

  @ProtoField(tag = 3, type = Message.Datatype.UINT32)
  public final Integer channeltype;

  public PointSharePostReq(Integer type, Integer id, Integer channeltype) {
    this.type = type;
    this.id = id;
    this.channeltype = channeltype;
  }

  private PointSharePostReq(Builder builder) {
    // Arguments follow the public constructor's order, and since all three are Integer, swapping
    // two would compile silently.
    this(builder.type, builder.id, builder.channeltype);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointSharePostReq)) return false;
    PointSharePostReq o = (PointSharePostReq) other;
    return equals(type, o.type)
        && equals(id, o.id)
        && equals(channeltype, o.channeltype);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With type 1, id 2 and channeltype 3 the hash is (1 * 37 + 2) * 37 + 3 = 1446. A result of
      // 0 counts as not cached and is recomputed on every call.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (channeltype != null ? channeltype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointSharePostReq> {

    public Integer type;
    public Integer id;
    public Integer channeltype;

    public Builder() {
    }

    public Builder(PointSharePostReq message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.id = message.id;
      this.channeltype = message.channeltype;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    public Builder channeltype(Integer channeltype) {
      this.channeltype = channeltype;
      return this;
    }

    @Override
    public PointSharePostReq build() {
      return new PointSharePostReq(this);
    }
  }
}
