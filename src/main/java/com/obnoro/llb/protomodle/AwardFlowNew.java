/*
 * AwardFlowNew is an immutable Wire message of five optional fields: an unsigned flowtime, a type,
 * a text desc, an amount and a rate. None is marked REQUIRED, so its Builder's build() goes
 * straight to the private constructor with no required-field check, and any field may be null in
 * the result. equals and hashCode cover all five in tag order, with the hash cached in the
 * inherited field once it comes out nonzero.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class AwardFlowNew extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_FLOWTIME = 0;
  public static final Integer DEFAULT_TYPE = 0;
  public static final String DEFAULT_DESC = "";
  public static final Integer DEFAULT_AMOUNT = 0;
  public static final Integer DEFAULT_RATE = 0;

  /**
   * flowtime is UINT32 held in a signed Integer, so values past 2147483647 read back negative;
   * type, amount and rate are INT32 and keep their sign.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer flowtime;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer type;

  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String desc;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer amount;

  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer rate;

  public AwardFlowNew(Integer flowtime, Integer type, String desc, Integer amount, Integer rate) {
    this.flowtime = flowtime;
    this.type = type;
    this.desc = desc;
    this.amount = amount;
    this.rate = rate;
  }

  private AwardFlowNew(Builder builder) {
    this(builder.flowtime, builder.type, builder.desc, builder.amount, builder.rate);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AwardFlowNew)) return false;
    AwardFlowNew other = (AwardFlowNew) o;
    return equals(flowtime, other.flowtime)
        && equals(type, other.type)
        && equals(desc, other.desc)
        && equals(amount, other.amount)
        && equals(rate, other.rate);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: flowtime 1, type 2, desc null, amount 3 and rate 4 fold to 1, then 1*37+2=39,
      // 39*37+0=1443, 1443*37+3=53394, and 53394*37+4=1975582.
      result = flowtime != null ? flowtime.hashCode() : 0;
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (desc != null ? desc.hashCode() : 0);
      result = result * 37 + (amount != null ? amount.hashCode() : 0);
      result = result * 37 + (rate != null ? rate.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AwardFlowNew> {

    public Integer flowtime;
    public Integer type;
    public String desc;
    public Integer amount;
    public Integer rate;

    public Builder() {
    }

    /**
     * A null message returns after the base constructor with every field null; otherwise all five
     * values are copied for editing and rebuilding.
     */
    public Builder(AwardFlowNew message) {
      super(message);
      if (message == null) return;
      this.flowtime = message.flowtime;
      this.type = message.type;
      this.desc = message.desc;
      this.amount = message.amount;
      this.rate = message.rate;
    }

    public Builder flowtime(Integer flowtime) {
      this.flowtime = flowtime;
      return this;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    public Builder amount(Integer amount) {
      this.amount = amount;
      return this;
    }

    public Builder rate(Integer rate) {
      this.rate = rate;
      return this;
    }

    @Override
    public AwardFlowNew build() {
      // Unlike the messages with REQUIRED tags, nothing is checked here, so even an all-null
      // builder builds.
      return new AwardFlowNew(this);
    }
  }
}
