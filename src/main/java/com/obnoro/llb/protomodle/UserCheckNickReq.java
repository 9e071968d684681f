/*
 * Carries a nickname to be checked as one required string field, nick, in the same shape as the
 * other messages here: a public constructor, a Builder whose build() runs the required-field check
 * first, and equality and hashing over nick alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 昵称校验<> UserCheckNickReq </> 昵称校验
 * 
 */
public final class UserCheckNickReq extends Message {

  private static final long serialVersionUID = 0L;
  public static final String DEFAULT_NICK = "";
  
  /** 待验证的昵称 */
  @ProtoField(tag = 1, type = Datatype.STRING, label = Label.REQUIRED)
  public final String nick;

  public UserCheckNickReq(String nick) {
    this.nick = nick;
  }

  private UserCheckNickReq(UserCheckNickReq.Builder builder) {
    this(builder.nick);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserCheckNickReq)) return false;
    return equals(nick, ((UserCheckNickReq) obj).nick);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    // The hash is kept in the inherited field, with 0 meaning not yet computed, so a null or empty
    // nick hashes to 0 and is recomputed each time.
    if (hashCode == 0) {
      hashCode = nick != null ? nick.hashCode() : 0;
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserCheckNickReq> {

    public String nick;

    public Builder() {
    }

    public Builder(UserCheckNickReq message) {
      super(message);
      if (message == null) return;
      this.nick = message.nick;
    }

    /** 待验证的昵称 */
    public UserCheckNickReq.Builder nick(String nick) {
      this.nick = nick;
      return this;
    }

    @Override
    public UserCheckNickReq build() {
      checkRequiredFields();
      return new UserCheckNickReq(this);
    }
  }
}
