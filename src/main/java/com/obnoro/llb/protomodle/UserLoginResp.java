/*
 * Holds a login response as an immutable protobuf message of ten optional fields, one of which
 * (home, tag 8) is a nested HomeTown message. Values arrive either through the public constructor
 * or through the Builder. The Builder's chaining setters fill public fields, and build copies them
 * into the private constructor without any required-field check. Equality and the cached hash
 * cover all ten fields, and home is handled by HomeTown's own equals and hashCode.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserLoginResp extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Each field has a declared default, but the constructors never apply them, so unset fields read
   * as null.
   */
  public static final Integer DEFAULT_UID = 0;
  public static final String DEFAULT_SESSIONID = "";
  public static final String DEFAULT_NICKNAME = "";
  public static final String DEFAULT_MOBILENO = "";
  public static final GENDER DEFAULT_GENDER = GENDER.GND_UNKNOW;
  public static final String DEFAULT_IMGURL = "";
  public static final Integer DEFAULT_STATE = 0;
  public static final String DEFAULT_USERSIGN = "";
  public static final String DEFAULT_BIRTHDAY = "";

  /**
   * The field is uint32 on the wire but a signed Java Integer, so a value above Integer.MAX_VALUE
   * reads as negative: 3000000000 arrives as -1294967296.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer uid;

  @ProtoField(tag = 2, type = Datatype.STRING)
  public final String sessionid;

  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String nickname;

  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String mobileno;

  @ProtoField(tag = 5, type = Datatype.ENUM)
  public final GENDER gender;

  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String imgurl;

  @ProtoField(tag = 7, type = Datatype.INT32)
  public final Integer state;

  /**
   * No Datatype is given because the field is a message; its contents are compared and hashed
   * through HomeTown.
   */
  @ProtoField(tag = 8)
  public final HomeTown home;

  @ProtoField(tag = 9, type = Datatype.STRING)
  public final String usersign;

  @ProtoField(tag = 10, type = Datatype.STRING)
  public final String birthday;

  public UserLoginResp(Integer uid, String sessionid, String nickname, String mobileno,
      GENDER gender, String imgurl, Integer state, HomeTown home, String usersign,
      String birthday) {
    this.uid = uid;
    this.sessionid = sessionid;
    this.nickname = nickname;
    this.mobileno = mobileno;
    this.gender = gender;
    this.imgurl = imgurl;
    this.state = state;
    this.home = home;
    this.usersign = usersign;
    this.birthday = birthday;
  }

  /**
   * Assigns every field through the public constructor, then hands the builder to the base
   * Message.
   */
  private UserLoginResp(Builder builder) {
    this(builder.uid, builder.sessionid, builder.nickname, builder.mobileno, builder.gender,
        builder.imgurl, builder.state, builder.home, builder.usersign, builder.birthday);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // The class is final, so only UserLoginResp passes; the field checks then run in tag order and
    // end at the first mismatch.
    if (!(other instanceof UserLoginResp)) return false;
    UserLoginResp o = (UserLoginResp) other;
    return equals(uid, o.uid)
        && equals(sessionid, o.sessionid)
        && equals(nickname, o.nickname)
        && equals(mobileno, o.mobileno)
        && equals(gender, o.gender)
        && equals(imgurl, o.imgurl)
        && equals(state, o.state)
        && equals(home, o.home)
        && equals(usersign, o.usersign)
        && equals(birthday, o.birthday);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero means the hash is not yet computed; the fields fold in tag order as result*37 + hash,
    // with null counting as 0. With only state set to 2, the result is 2 after tag 7, and the
    // three null fields after it take it to 2*37*37*37 = 101306. Inputs that all hash to 0 give 0,
    // which is recomputed on every call.
    if (result == 0) {
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (sessionid != null ? sessionid.hashCode() : 0);
      result = result * 37 + (nickname != null ? nickname.hashCode() : 0);
      result = result * 37 + (mobileno != null ? mobileno.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (state != null ? state.hashCode() : 0);
      result = result * 37 + (home != null ? home.hashCode() : 0);
      result = result * 37 + (usersign != null ? usersign.hashCode() : 0);
      result = result * 37 + (birthday != null ? birthday.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserLoginResp> {

    public Integer uid;
    public String sessionid;
    public String nickname;
    public String mobileno;
    public GENDER gender;
    public String imgurl;
    public Integer state;
    public HomeTown home;
    public String usersign;
    public String birthday;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing response so it can be copied and modified; a null message
     * leaves all fields null.
     */
    public Builder(UserLoginResp message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.sessionid = message.sessionid;
      this.nickname = message.nickname;
      this.mobileno = message.mobileno;
      this.gender = message.gender;
      this.imgurl = message.imgurl;
      this.state = message.state;
      this.home = message.home;
      this.usersign = message.usersign;
      this.birthday = message.birthday;
    }

    public Builder uid(Integer uid) {
      this.uid = uid;
      return this;
    }

    public Builder sessionid(String sessionid) {
      this.sessionid = sessionid;
      return this;
    }

    public Builder nickname(String nickname) {
      this.nickname = nickname;
      return this;
    }

    public Builder mobileno(String mobileno) {
      this.mobileno = mobileno;
      return this;
    }

    public Builder gender(GENDER gender) {
      this.gender = gender;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder state(Integer state) {
      this.state = state;
      return this;
    }

    public Builder home(HomeTown home) {
      this.home = home;
      return this;
    }

    public Builder usersign(String usersign) {
      this.usersign = usersign;
      return this;
    }

    public Builder birthday(String birthday) {
      this.birthday = birthday;
      return this;
    }

    @Override
    public UserLoginResp build() {
      return new UserLoginResp(this);
    }
  }
}
