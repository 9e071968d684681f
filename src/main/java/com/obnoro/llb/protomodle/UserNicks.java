/*
 * Holds a uid together with a nick string, a faceurl string and a GENDER value as an immutable
 * protobuf message of four optional fields. The Builder's chaining setters fill its public fields,
 * and build copies them into the message without any required-field check. Equality and the cached
 * hash cover all four fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserNicks extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The defaults, including GND_UNKNOW for gender, are declared but never applied, so unset fields
   * stay null.
   */
  public static final Integer DEFAULT_UID = 0;
  public static final String DEFAULT_NICK = "";
  public static final String DEFAULT_FACEURL = "";
  public static final GENDER DEFAULT_GENDER = GENDER.GND_UNKNOW;

  /**
   * Stored as UINT32 in a Java Integer, so values past Integer.MAX_VALUE appear negative.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer uid;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String nick;

  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String faceurl;

  @ProtoField(tag = 4, type = Datatype.ENUM)
  public final GENDER gender;

  public UserNicks(Integer uid, String nick, String faceurl, GENDER gender) {
    this.uid = uid;
    this.nick = nick;
    this.faceurl = faceurl;
    this.gender = gender;
  }

  private UserNicks(Builder builder) {
    this(builder.uid, builder.nick, builder.faceurl, builder.gender);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof UserNicks)) return false;
    UserNicks o = (UserNicks) other;
    return equals(uid, o.uid)
        && equals(nick, o.nick)
        && equals(faceurl, o.faceurl)
        && equals(gender, o.gender);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means not yet cached. With uid 1, nick "a" (hash 97) and the rest null, the steps are
    // 1*37+97 = 134, then 134*37 = 4958, then 4958*37 = 183446.
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (nick != null ? nick.hashCode() : 0);
      result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserNicks> {

    public Integer uid;
    public String nick;
    public String faceurl;
    public GENDER gender;

    public Builder() {
    }

    public Builder(UserNicks message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.nick = message.nick;
      this.faceurl = message.faceurl;
      this.gender = message.gender;
    }

    public Builder uid(Integer uid) {
      this.uid = uid;
      return this;
    }

    public Builder nick(String nick) {
      this.nick = nick;
      return this;
    }

    public Builder faceurl(String faceurl) {
      this.faceurl = faceurl;
      return this;
    }

    public Builder gender(GENDER gender) {
      this.gender = gender;
      return this;
    }

    @Override
    public UserNicks build() {
      // There are no REQUIRED fields, so nothing is checked before construction.
      return new UserNicks(this);
    }
  }
}
