/*
 * An empty protobuf message with no fields, so its type alone is its content; the Builder builds
 * it with nothing to set.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

public final class UserModPasswdResp extends Message {

  private static final long serialVersionUID = 0L;

  public UserModPasswdResp() {
  }

  private UserModPasswdResp(Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserModPasswdResp)) return false;
    return true;
  }

  /**
   * Every instance equals every other, so the hash is the constant 0.
   */
  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<UserModPasswdResp> {

    public Builder() {
    }

    public Builder(UserModPasswdResp message) {
      super(message);
    }

    @Override
    public UserModPasswdResp build() {
      return new UserModPasswdResp(this);
    }
  }
}
