/*
 * Carries one optional mobileno string as an immutable protobuf message. The Builder copies it
 * straight into the message with no required-field check, and equality and the cached hash depend
 * on that single field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserQueryAreaReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_MOBILENO = "";

  /**
   * The field is optional, so a request may hold a null mobileno; DEFAULT_MOBILENO is declared but
   * never filled in here.
   */
  @ProtoField(tag = 1, type = Datatype.STRING)
  public final String mobileno;

  public UserQueryAreaReq(String mobileno) {
    this.mobileno = mobileno;
  }

  private UserQueryAreaReq(Builder builder) {
    this(builder.mobileno);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserQueryAreaReq)) return false;
    UserQueryAreaReq o = (UserQueryAreaReq) other;
    return equals(mobileno, o.mobileno);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Cached like the other messages: "a" hashes to 97, while null or any string hashing to 0 is
    // recomputed on every call.
    if (result == 0) {
      result = mobileno != null ? mobileno.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserQueryAreaReq> {

    public String mobileno;

    public Builder() {
    }

    public Builder(UserQueryAreaReq message) {
      super(message);
      if (message == null) return;
      this.mobileno = message.mobileno;
    }

    public Builder mobileno(String mobileno) {
      this.mobileno = mobileno;
      return this;
    }

    @Override
    public UserQueryAreaReq build() {
      return new UserQueryAreaReq(this);
    }
  }
}
