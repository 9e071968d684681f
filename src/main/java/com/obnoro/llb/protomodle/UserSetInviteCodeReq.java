/*
 * Request message carrying one optional string at tag 1. It is built either through the public
 * constructor or through the nested Builder, whose build() makes a new message from the Builder's
 * current field value. Equality and hashing look only at that one field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetInviteCodeReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never apply this default, so a null invitecode stays null on the message.
   */
  public static final String DEFAULT_INVITECODE = "";

  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String invitecode;

  public UserSetInviteCodeReq(String invitecode) {
    this.invitecode = invitecode;
  }

  private UserSetInviteCodeReq(Builder builder) {
    this(builder.invitecode);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserSetInviteCodeReq)) return false;
    return equals(invitecode, ((UserSetInviteCodeReq) o).invitecode);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field doubles as a cache, with 0 meaning not yet computed. A null
    // invitecode hashes to 0, so such a message recomputes its hash on every call.
    int result = hashCode;
    if (result == 0) {
      result = invitecode != null ? invitecode.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserSetInviteCodeReq> {

    /** 邀请码 */
    public String invitecode;

    public Builder() {
    }

    public Builder(UserSetInviteCodeReq message) {
      super(message);
      if (message == null) return;
      this.invitecode = message.invitecode;
    }

    /** 邀请码 */
    public Builder invitecode(String invitecode) {
      this.invitecode = invitecode;
      return this;
    }

    @Override
    public UserSetInviteCodeReq build() {
      return new UserSetInviteCodeReq(this);
    }
  }
}
