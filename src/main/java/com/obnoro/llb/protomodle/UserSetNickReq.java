/*
 * Request message with a single nick string marked REQUIRED at tag 1. Only the Builder path runs
 * the required-field check; the public constructor accepts any value, null included.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetNickReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final String DEFAULT_NICK = "";

  /** 用户昵称 */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.STRING)
  public final String nick;

  public UserSetNickReq(String nick) {
    this.nick = nick;
  }

  private UserSetNickReq(Builder builder) {
    this(builder.nick);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserSetNickReq)) return false;
    return equals(nick, ((UserSetNickReq) o).nick);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Uses the same cache scheme as the other messages: the hash of the nick string, or 0 when
      // nick is null.
      result = nick != null ? nick.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserSetNickReq> {

    /** 用户昵称 */
    public String nick;

    public Builder() {
    }

    public Builder(UserSetNickReq message) {
      super(message);
      if (message == null) return;
      this.nick = message.nick;
    }

    /** 用户昵称 */
    public Builder nick(String nick) {
      this.nick = nick;
      return this;
    }

    @Override
    public UserSetNickReq build() {
      // The required-field check runs here, before the message exists. The public constructor
      // never runs it, so new UserSetNickReq(null) goes unchecked.
      checkRequiredFields();
      return new UserSetNickReq(this);
    }
  }
}
