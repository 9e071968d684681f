/*
 * Defines a key/value option message: key and value are required strings at tags 1 and 2, and
 * exparam is an optional string at tag 3. A Builder collects the three strings, and build runs the
 * inherited required-field check before passing them to the private constructor. Equality and
 * hashing use all three fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class SysOptions extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_KEY = "";
  public static final String DEFAULT_VALUE = "";
  public static final String DEFAULT_EXPARAM = "";

  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String key;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String value;

  @ProtoField(tag = 3, type = STRING)
  public final String exparam;

  public SysOptions(String key, String value, String exparam) {
    this.key = key;
    this.value = value;
    this.exparam = exparam;
  }

  private SysOptions(Builder builder) {
    this(builder.key, builder.value, builder.exparam);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SysOptions)) return false;
    SysOptions o = (SysOptions) other;
    return equals(key, o.key)
        && equals(value, o.value)
        && equals(exparam, o.exparam);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    return result != 0 ? result :
        (hashCode = ((key != null ? key.hashCode() : 0) * 37
            + (value != null ? value.hashCode() : 0)) * 37
                + (exparam != null ? exparam.hashCode() : 0));
  }

  public static final class Builder extends Message.Builder<SysOptions> {

    public String key;
    public String value;
    public String exparam;

    public Builder() {
    }

    public Builder(SysOptions message) {
      super(message);
      // Seeding from a null message leaves all three fields null, as the no-argument constructor
      // does.
      if (message == null) return;
      this.key = message.key;
      this.value = message.value;
      this.exparam = message.exparam;
    }

    public Builder key(String key) {
      this.key = key;
      return this;
    }

    public Builder value(String value) {
      this.value = value;
      return this;
    }

    public Builder exparam(String exparam) {
      this.exparam = exparam;
      return this;
    }

    @Override
    public SysOptions build() {
      // This check must run before construction, because the public constructor itself accepts a
      // null key or value.
      checkRequiredFields();
      return new SysOptions(this);
    }
  }
}
