/*
 * Immutable message with five INT32 fields under tags 1 to 5, built directly or through the nested
 * Builder. The Builder's fluent setters each assign one field, and its build() passes the builder
 * to the private constructor. Equality compares all five fields, and the hash folds them in
 * declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetUserSignResp extends Message {

  /**
   * The constructors never substitute these zeros, so a field left unset on the builder stays
   * null.
   */
  public static final Integer DEFAULT_DAYCOUNT = 0;
  public static final Integer DEFAULT_SIGNEDTIME = 0;
  public static final Integer DEFAULT_CONSTPOINT = 0;
  public static final Integer DEFAULT_RANDMIN = 0;
  public static final Integer DEFAULT_RANDMAX = 0;

  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer daycount;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer signedtime;

  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer constpoint;

  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer randmin;

  @ProtoField(tag = 5, type = Message.Datatype.INT32)
  public final Integer randmax;

  public PointGetUserSignResp(Integer daycount, Integer signedtime,
      Integer constpoint, Integer randmin, Integer randmax) {
    this.daycount = daycount;
    this.signedtime = signedtime;
    this.constpoint = constpoint;
    this.randmin = randmin;
    this.randmax = randmax;
  }

  private PointGetUserSignResp(Builder builder) {
    // Argument order here must match the public constructor's parameter order; all five are
    // Integer, so a swap would compile without error.
    this(builder.daycount, builder.signedtime, builder.constpoint, builder.randmin, builder.randmax);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointGetUserSignResp)) return false;
    PointGetUserSignResp o = (PointGetUserSignResp) other;
    return equals(daycount, o.daycount)
        && equals(signedtime, o.signedtime)
        && equals(constpoint, o.constpoint)
        && equals(randmin, o.randmin)
        && equals(randmax, o.randmax);
  }

  @Override
  public int hashCode() {
    // A result of 0, as when every field is null or zero, is never treated as cached and is
    // recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies by 37 and adds the next field's hash, counting null as 0 and letting
      // int overflow wrap. With daycount 3 and the rest null or zero, the running value goes 3,
      // 111, 4107, 151959, then 5622483.
      result = daycount != null ? daycount.hashCode() : 0;
      result = result * 37 + (signedtime != null ? signedtime.hashCode() : 0);
      result = result * 37 + (constpoint != null ? constpoint.hashCode() : 0);
      result = result * 37 + (randmin != null ? randmin.hashCode() : 0);
      result = result * 37 + (randmax != null ? randmax.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointGetUserSignResp> {

    public Integer daycount;
    public Integer signedtime;
    public Integer constpoint;
    public Integer randmin;
    public Integer randmax;

    public Builder() {
    }

    public Builder(PointGetUserSignResp message) {
      super(message);
      // A null source leaves all five fields null.
      if (message == null) return;
      this.daycount = message.daycount;
      this.signedtime = message.signedtime;
      this.constpoint = message.constpoint;
      this.randmin = message.randmin;
      this.randmax = message.randmax;
    }

    public Builder daycount(Integer daycount) {
      this.daycount = daycount;
      return this;
    }

    public Builder signedtime(Integer signedtime) {
      this.signedtime = signedtime;
      return this;
    }

    public Builder constpoint(Integer constpoint) {
      this.constpoint = constpoint;
      return this;
    }

    public Builder randmin(Integer randmin) {
      this.randmin = randmin;
      return this;
    }

    public Builder randmax(Integer randmax) {
      this.randmax = randmax;
      return this;
    }

    @Override
    public PointGetUserSignResp build() {
      return new PointGetUserSignResp(this);
    }
  }
}
