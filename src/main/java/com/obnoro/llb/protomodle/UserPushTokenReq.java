/*
 * Wraps one REQUIRED token string as an immutable protobuf message, with a Builder whose build
 * checks that field before construction.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserPushTokenReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_TOKEN = "";

  /**
   * The field is marked REQUIRED, so the builder's check covers it; the public constructor does
   * not check it.
   */
  @ProtoField(tag = 1, type = Datatype.STRING, label = REQUIRED)
  public final String token;

  public UserPushTokenReq(String token) {
    this.token = token;
  }

  private UserPushTokenReq(Builder builder) {
    this(builder.token);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserPushTokenReq)) return false;
    UserPushTokenReq o = (UserPushTokenReq) other;
    return equals(token, o.token);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The hash is just the token's hash, cached unless it is 0. A token of "a" gives 97, while a
    // null token gives 0 and is recomputed on each call.
    if (result == 0) {
      result = token != null ? token.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserPushTokenReq> {

    public String token;

    public Builder() {
    }

    public Builder(UserPushTokenReq message) {
      super(message);
      if (message == null) return;
      this.token = message.token;
    }

    public Builder token(String token) {
      this.token = token;
      return this;
    }

    @Override
    public UserPushTokenReq build() {
      // Checks the token on the builder before the private constructor copies it.
      checkRequiredFields();
      return new UserPushTokenReq(this);
    }
  }
}
