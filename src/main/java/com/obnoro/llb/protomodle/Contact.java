/*
 * Immutable Wire message that pairs a required mobile number (tag 1) with an optional name (tag
 * 2), built either directly or through its fluent Builder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class Contact extends Message {

  public static final String DEFAULT_MOBILENO = "";
  public static final String DEFAULT_NAME = "";

  private static final long serialVersionUID = 0L;

  @ProtoField(label = REQUIRED, tag = 1, type = STRING)
  public final String mobileno;

  @ProtoField(tag = 2, type = STRING)
  public final String name;

  public Contact(String mobileno, String name) {
    this.mobileno = mobileno;
    this.name = name;
  }

  /**
   * Copies the builder's fields, then passes the builder to the base class through setBuilder.
   */
  private Contact(Builder builder) {
    this(builder.mobileno, builder.name);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof Contact)) return false;
    Contact o2 = (Contact) o;
    return equals(mobileno, o2.mobileno)
        && equals(name, o2.name);
  }

  @Override
  public int hashCode() {
    // Caches the hash in the inherited hashCode field, where 0 means not yet computed; the result
    // is mobileno's hash times 37 plus name's hash. A message whose hash works out to 0, such as
    // one with both fields null, is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      result = mobileno != null ? mobileno.hashCode() : 0;
      result = result * 37 + (name != null ? name.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<Contact> {

    public String mobileno;
    public String name;

    public Builder() {
    }

    public Builder(Contact message) {
      super(message);
      if (message == null) return;
      this.mobileno = message.mobileno;
      this.name = message.name;
    }

    public Builder mobileno(String mobileno) {
      this.mobileno = mobileno;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    @Override
    public Contact build() {
      // Calls the base class's required-field check before constructing; the public constructor
      // skips it.
      checkRequiredFields();
      return new Contact(this);
    }
  }
}
