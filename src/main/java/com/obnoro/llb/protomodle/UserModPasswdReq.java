/*
 * Carries a password-change request as an immutable protobuf message with two REQUIRED string
 * fields, oldpasswd and newpasswd. The Builder's build checks both before the private constructor
 * copies them, while the public constructor takes them as given. Equality and the cached hash
 * cover both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserModPasswdReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These defaults are declared only; an unset builder field reaches the message as null.
   */
  public static final String DEFAULT_OLDPASSWD = "";
  public static final String DEFAULT_NEWPASSWD = "";

  @ProtoField(tag = 1, type = Datatype.STRING, label = REQUIRED)
  public final String oldpasswd;

  @ProtoField(tag = 2, type = Datatype.STRING, label = REQUIRED)
  public final String newpasswd;

  public UserModPasswdReq(String oldpasswd, String newpasswd) {
    this.oldpasswd = oldpasswd;
    this.newpasswd = newpasswd;
  }

  private UserModPasswdReq(Builder builder) {
    this(builder.oldpasswd, builder.newpasswd);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserModPasswdReq)) return false;
    UserModPasswdReq o = (UserModPasswdReq) other;
    return equals(oldpasswd, o.oldpasswd)
        && equals(newpasswd, o.newpasswd);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero marks an empty cache. For oldpasswd "a" (hash 97) and newpasswd "b" (hash 98), the
    // result is 97*37+98 = 3687.
    if (result == 0) {
      result = oldpasswd != null ? oldpasswd.hashCode() : 0;
      result = result * 37 + (newpasswd != null ? newpasswd.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserModPasswdReq> {

    public String oldpasswd;
    public String newpasswd;

    public Builder() {
    }

    /**
     * Copies both fields so the message can be copied and modified; a null message leaves them
     * null.
     */
    public Builder(UserModPasswdReq message) {
      super(message);
      if (message == null) return;
      this.oldpasswd = message.oldpasswd;
      this.newpasswd = message.newpasswd;
    }

    public Builder oldpasswd(String oldpasswd) {
      this.oldpasswd = oldpasswd;
      return this;
    }

    public Builder newpasswd(String newpasswd) {
      this.newpasswd = newpasswd;
      return this;
    }

    @Override
    public UserModPasswdReq build() {
      // Checks the two REQUIRED fields before the message is created.
      checkRequiredFields();
      return new UserModPasswdReq(this);
    }
  }
}
