/*
 * Immutable request message with two INT32 fields under tags 1 and 2, built directly or through
 * the nested Builder, whose build() passes the builder to the private constructor.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointUserDaySignReq extends Message {

  /**
   * These zeros are not applied by the constructors, so a field left unset stays null.
   */
  public static final Integer DEFAULT_DAYCOUNT = 0;
  public static final Integer DEFAULT_SIGNPOINT = 0;

  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer daycount;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer signpoint;

  public PointUserDaySignReq(Integer daycount, Integer signpoint) {
    this.daycount = daycount;
    this.signpoint = signpoint;
  }

  private PointUserDaySignReq(Builder builder) {
    // The two Integer arguments go in daycount, signpoint order, and swapping them would still
    // compile.
    this(builder.daycount, builder.signpoint);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointUserDaySignReq)) return false;
    PointUserDaySignReq o = (PointUserDaySignReq) other;
    return equals(daycount, o.daycount)
        && equals(signpoint, o.signpoint);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With daycount 7 and signpoint 10 the hash is 7 * 37 + 10 = 269. When both are null or zero
      // it is 0, which reads as not cached and is recomputed on each call.
      result = daycount != null ? daycount.hashCode() : 0;
      result = result * 37 + (signpoint != null ? signpoint.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointUserDaySignReq> {

    public Integer daycount;
    public Integer signpoint;

    public Builder() {
    }

    public Builder(PointUserDaySignReq message) {
      super(message);
      // A null source leaves both fields null.
      if (message == null) return;
      this.daycount = message.daycount;
      this.signpoint = message.signpoint;
    }

    public Builder daycount(Integer daycount) {
      this.daycount = daycount;
      return this;
    }

    public Builder signpoint(Integer signpoint) {
      this.signpoint = signpoint;
      return this;
    }

    @Override
    public PointUserDaySignReq build() {
      return new PointUserDaySignReq(this);
    }
  }
}
