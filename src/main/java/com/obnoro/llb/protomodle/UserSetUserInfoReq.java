/*
 * Request message carrying seven optional profile fields: a GENDER enum, four strings, a UINT32
 * age held in a Java Integer, and a nested HomeTown message at tag 5. It is created through the
 * seven-argument constructor or through the Builder, whose private constructor passes fields by
 * position in tag order. Equality and hashCode walk the fields in that same order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetUserInfoReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * These are constants only and the constructors never substitute them, so an unset gender stays
   * null rather than GND_UNKNOW.
   */
  public static final GENDER DEFAULT_GENDER = GENDER.GND_UNKNOW;
  public static final String DEFAULT_NICK = "";
  public static final String DEFAULT_FACEURL = "";
  public static final Integer DEFAULT_AGE = 0;
  public static final String DEFAULT_USERSIGN = "";
  public static final String DEFAULT_BIRTHDAY = "";

  @ProtoField(tag = 1, type = Message.Datatype.ENUM)
  public final GENDER gender;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String nick;

  @ProtoField(tag = 3, type = Message.Datatype.STRING)
  public final String faceurl;

  /**
   * Declared UINT32 but stored as a signed Integer, and nothing here range-checks it.
   */
  @ProtoField(tag = 4, type = Message.Datatype.UINT32)
  public final Integer age;

  /**
   * hashCode below delegates to HomeTown's own hashCode for this field.
   */
  @ProtoField(tag = 5)
  public final HomeTown home;

  @ProtoField(tag = 6, type = Message.Datatype.STRING)
  public final String usersign;

  @ProtoField(tag = 7, type = Message.Datatype.STRING)
  public final String birthday;

  /**
   * Four of the seven nullable arguments are Strings, so nick, faceurl, usersign and birthday can
   * be swapped by mistake without a compile error.
   */
  public UserSetUserInfoReq(GENDER gender, String nick, String faceurl, Integer age, HomeTown home, String usersign, String birthday) {
    this.gender = gender;
    this.nick = nick;
    this.faceurl = faceurl;
    this.age = age;
    this.home = home;
    this.usersign = usersign;
    this.birthday = birthday;
  }

  private UserSetUserInfoReq(Builder builder) {
    // The argument order here must track the constructor's parameter order.
    this(builder.gender, builder.nick, builder.faceurl, builder.age, builder.home, builder.usersign, builder.birthday);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserSetUserInfoReq)) return false;
    UserSetUserInfoReq o2 = (UserSetUserInfoReq)o;
    return equals(gender, o2.gender)
        && equals(nick, o2.nick)
        && equals(faceurl, o2.faceurl)
        && equals(age, o2.age)
        && equals(home, o2.home)
        && equals(usersign, o2.usersign)
        && equals(birthday, o2.birthday);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // gender contributes Enum.hashCode, which is identity-based. This hash can therefore differ
      // between JVM runs for equal field values, though it stays consistent within one run.
      result = gender != null ? gender.hashCode() : 0;
      result = result * 37 + (nick != null ? nick.hashCode() : 0);
      result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
      // Example with only age = 20 set: the result is 0 through faceurl, then 20. It becomes 740
      // after home, 27380 after usersign and 1013060 after birthday.
      result = result * 37 + (age != null ? age.hashCode() : 0);
      result = result * 37 + (home != null ? home.hashCode() : 0);
      result = result * 37 + (usersign != null ? usersign.hashCode() : 0);
      result = result * 37 + (birthday != null ? birthday.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserSetUserInfoReq> {

    /** 性别 */
    public GENDER gender;

    /** 用户昵称 */
    public String nick;

    /** 用户头像 */
    public String faceurl;

    /** 年龄 */
    public Integer age;

    /** 家乡信息 */
    public HomeTown home;

    /** 用户签名 */
    public String usersign;

    /** 用户生日 */
    public String birthday;

    public Builder() {
    }

    /**
     * Starts from a copy of an existing message's fields so single fields can be changed before
     * build(). A null message leaves all fields null.
     */
    public Builder(UserSetUserInfoReq message) {
      super(message);
      if (message == null) return;
      this.gender = message.gender;
      this.nick = message.nick;
      this.faceurl = message.faceurl;
      this.age = message.age;
      this.home = message.home;
      this.usersign = message.usersign;
      this.birthday = message.birthday;
    }

    /** 性别 */
    public Builder gender(GENDER gender) {
      this.gender = gender;
      return this;
    }

    /** 用户昵称 */
    public Builder nick(String nick) {
      this.nick = nick;
      return this;
    }

    /** 用户头像 */
    public Builder faceurl(String faceurl) {
      this.faceurl = faceurl;
      return this;
    }

    /** 年龄 */
    public Builder age(Integer age) {
      this.age = age;
      return this;
    }

    /** 家乡信息 */
    public Builder home(HomeTown home) {
      this.home = home;
      return this;
    }

    /** 用户签名 */
    public Builder usersign(String usersign) {
      this.usersign = usersign;
      return this;
    }

    /** 用户生日 */
    public Builder birthday(String birthday) {
      this.birthday = birthday;
      return this;
    }

    @Override
    public UserSetUserInfoReq build() {
      return new UserSetUserInfoReq(this);
    }
  }
}
