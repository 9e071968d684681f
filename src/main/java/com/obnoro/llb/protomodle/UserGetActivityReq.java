/*
 * Represents an activity request with no fields, so all instances carry the same content. Equality
 * accepts any UserGetActivityReq, and hashCode returns a constant 0 to stay consistent with that.
 * The Builder only hands itself to setBuilder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;

/**
 * 请求活动
 * <>UserGetActivityReq</> 请求活动
 * 
 */
public final class UserGetActivityReq extends Message {

  private static final long serialVersionUID = 0L;

  public UserGetActivityReq() {
  }

  private UserGetActivityReq(UserGetActivityReq.Builder builder) {
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    return (obj instanceof UserGetActivityReq);
  }

  @Override
  public int hashCode() {
    return 0;
  }

  public static final class Builder extends Message.Builder<UserGetActivityReq> {

    public Builder() {
    }

    public Builder(UserGetActivityReq message) {
      super(message);
    }

    @Override
    public UserGetActivityReq build() {
      return new UserGetActivityReq(this);
    }
  }
}
