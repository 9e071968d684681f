/*
 * AwardFlow is an immutable Wire message of three strings, a mobile number, a state and an award,
 * all marked REQUIRED. It is made either through the public constructor, which stores values
 * unchecked, or through Builder. Builder's build() runs the required-field check, then the private
 * constructor copies the builder's fields. equals and the cached hashCode use all three strings in
 * tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class AwardFlow extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MOBILENO = "";
  public static final String DEFAULT_STATE = "";
  public static final String DEFAULT_AWARD = "";

  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String mobileno;

  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String state;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String award;

  public AwardFlow(String mobileno, String state, String award) {
    this.mobileno = mobileno;
    this.state = state;
    this.award = award;
  }

  private AwardFlow(Builder builder) {
    this(builder.mobileno, builder.state, builder.award);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AwardFlow)) return false;
    AwardFlow other = (AwardFlow) o;
    return equals(mobileno, other.mobileno)
        && equals(state, other.state)
        && equals(award, other.award);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Worked hash: mobileno "a" (hash 97) with state and award null gives 97, then 97*37=3589,
      // then 3589*37=132793, which is stored in the inherited hashCode field.
      result = mobileno != null ? mobileno.hashCode() : 0;
      result = result * 37 + (state != null ? state.hashCode() : 0);
      result = result * 37 + (award != null ? award.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AwardFlow> {

    public String mobileno;
    public String state;
    public String award;

    public Builder() {
    }

    /**
     * A null message gives an empty builder; otherwise all three strings are copied across for
     * editing.
     */
    public Builder(AwardFlow message) {
      super(message);
      if (message == null) return;
      this.mobileno = message.mobileno;
      this.state = message.state;
      this.award = message.award;
    }

    public Builder mobileno(String mobileno) {
      this.mobileno = mobileno;
      return this;
    }

    public Builder state(String state) {
      this.state = state;
      return this;
    }

    public Builder award(String award) {
      this.award = award;
      return this;
    }

    @Override
    public AwardFlow build() {
      checkRequiredFields();
      return new AwardFlow(this);
    }
  }
}
