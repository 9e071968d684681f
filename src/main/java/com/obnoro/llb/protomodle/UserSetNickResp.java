/*
 * Response message with no fields, so every instance carries the same content.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserSetNickResp extends Message {

  private static final long serialVersionUID = 0L;

  public UserSetNickResp() {
  }

  private UserSetNickResp(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    // Any instance equals any other, which lets hashCode return a fixed 0 and still agree with
    // equals.
    return o instanceof UserSetNickResp;
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<UserSetNickResp> {

    public Builder() {
    }

    public Builder(UserSetNickResp message) {
      super(message);
    }

    @Override
    public UserSetNickResp build() {
      return new UserSetNickResp(this);
    }
  }
}
