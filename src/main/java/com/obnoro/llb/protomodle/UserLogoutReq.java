/*
 * A logout request protobuf message with no fields, built either directly or through an empty
 * Builder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserLogoutReq extends Message {

  private static final long serialVersionUID = 0L;

  public UserLogoutReq() {
  }

  private UserLogoutReq(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserLogoutReq)) return false;
    return true;
  }

  /**
   * With no fields, any two UserLogoutReq instances are equal, so the constant hash 0 stays
   * consistent with equals.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<UserLogoutReq> {

    public Builder() {
    }

    public Builder(UserLogoutReq message) {
      super(message);
    }

    @Override
    public UserLogoutReq build() {
      return new UserLogoutReq(this);
    }
  }
}
