/*
 * An empty logout response protobuf message; its type is its only content, and its Builder has
 * nothing to set before build.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserLogoutResp extends Message {

  private static final long serialVersionUID = 0L;

  public UserLogoutResp() {
  }

  private UserLogoutResp(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserLogoutResp)) return false;
    return true;
  }

  /**
   * All instances compare equal, so a fixed hash of 0 matches equals.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<UserLogoutResp> {

    public Builder() {
    }

    public Builder(UserLogoutResp message) {
      super(message);
    }

    @Override
    public UserLogoutResp build() {
      return new UserLogoutResp(this);
    }
  }
}
