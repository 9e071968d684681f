/*
 * Carries a login request as an immutable protobuf message of eight tagged fields, of which tags 1
 * to 3 are labelled REQUIRED. Callers either pass every value to the public constructor, or fill
 * the nested Builder's public fields through its chaining setters and call build. build checks the
 * required fields, then the private constructor copies the builder's values and passes the builder
 * to the base Message. Equality and the cached hash both compare by value across all eight fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Label.REQUIRED;

public final class UserLoginReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Each field has a declared default, but nothing here copies one into a message, so a field left
   * unset on the Builder reaches the message as null.
   */
  public static final AccountType DEFAULT_ACCOUNTTYPE = AccountType.AT_MOBILE;
  public static final String DEFAULT_ACCOUNT = "";
  public static final String DEFAULT_PASSWD = "";
  public static final String DEFAULT_IMGCODE = "";
  public static final String DEFAULT_IMGSESS = "";
  public static final Integer DEFAULT_ISNEWINSTALL = 0;
  public static final String DEFAULT_UMENGTOKEN = "";
  public static final String DEFAULT_UNIONID = "";

  /**
   * Tags 1 to 3 carry the REQUIRED label that the builder's required-field check looks at; the
   * public constructor skips that check and accepts nulls.
   */
  @ProtoField(tag = 1, type = Datatype.ENUM, label = REQUIRED)
  public final AccountType accounttype;

  @ProtoField(tag = 2, type = Datatype.STRING, label = REQUIRED)
  public final String account;

  @ProtoField(tag = 3, type = Datatype.STRING, label = REQUIRED)
  public final String passwd;

  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String imgcode;

  @ProtoField(tag = 5, type = Datatype.STRING)
  public final String imgsess;

  /**
   * Held as a boxed Integer, so an absent value is null rather than 0.
   */
  @ProtoField(tag = 6, type = Datatype.INT32)
  public final Integer isnewinstall;

  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String umengtoken;

  @ProtoField(tag = 8, type = Datatype.STRING)
  public final String unionid;

  public UserLoginReq(AccountType accounttype, String account, String passwd, String imgcode,
      String imgsess, Integer isnewinstall, String umengtoken, String unionid) {
    this.accounttype = accounttype;
    this.account = account;
    this.passwd = passwd;
    this.imgcode = imgcode;
    this.imgsess = imgsess;
    this.isnewinstall = isnewinstall;
    this.umengtoken = umengtoken;
    this.unionid = unionid;
  }

  /**
   * Runs the public constructor first so every final field is assigned, then passes the builder to
   * the base Message.
   */
  private UserLoginReq(Builder builder) {
    this(builder.accounttype, builder.account, builder.passwd, builder.imgcode, builder.imgsess,
        builder.isnewinstall, builder.umengtoken, builder.unionid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // The class is final, so instanceof admits only UserLoginReq itself; the field comparisons
    // then stop at the first pair that differs.
    if (!(other instanceof UserLoginReq)) return false;
    UserLoginReq o = (UserLoginReq) other;
    return equals(accounttype, o.accounttype)
        && equals(account, o.account)
        && equals(passwd, o.passwd)
        && equals(imgcode, o.imgcode)
        && equals(imgsess, o.imgsess)
        && equals(isnewinstall, o.isnewinstall)
        && equals(umengtoken, o.umengtoken)
        && equals(unionid, o.unionid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Zero marks the cache as empty, and each field is folded in as result*37 + hash, with null
    // counting as 0. For example, with only account set to "a" (hash 97), the result after tag 2
    // is 97, and each of the six later null fields multiplies it by 37. A message whose fields all
    // hash to 0 yields 0 and is recomputed on every call.
    if (result == 0) {
      result = accounttype != null ? accounttype.hashCode() : 0;
      result = result * 37 + (account != null ? account.hashCode() : 0);
      result = result * 37 + (passwd != null ? passwd.hashCode() : 0);
      result = result * 37 + (imgcode != null ? imgcode.hashCode() : 0);
      result = result * 37 + (imgsess != null ? imgsess.hashCode() : 0);
      result = result * 37 + (isnewinstall != null ? isnewinstall.hashCode() : 0);
      result = result * 37 + (umengtoken != null ? umengtoken.hashCode() : 0);
      result = result * 37 + (unionid != null ? unionid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserLoginReq> {

    public AccountType accounttype;
    public String account;
    public String passwd;
    public String imgcode;
    public String imgsess;
    public Integer isnewinstall;
    public String umengtoken;
    public String unionid;

    public Builder() {
    }

    /**
     * Copies an existing message's values so a caller can change a few and build again; a null
     * message leaves every field null.
     */
    public Builder(UserLoginReq message) {
      super(message);
      if (message == null) return;
      this.accounttype = message.accounttype;
      this.account = message.account;
      this.passwd = message.passwd;
      this.imgcode = message.imgcode;
      this.imgsess = message.imgsess;
      this.isnewinstall = message.isnewinstall;
      this.umengtoken = message.umengtoken;
      this.unionid = message.unionid;
    }

    public Builder accounttype(AccountType accounttype) {
      this.accounttype = accounttype;
      return this;
    }

    public Builder account(String account) {
      this.account = account;
      return this;
    }

    public Builder passwd(String passwd) {
      this.passwd = passwd;
      return this;
    }

    public Builder imgcode(String imgcode) {
      this.imgcode = imgcode;
      return this;
    }

    public Builder imgsess(String imgsess) {
      this.imgsess = imgsess;
      return this;
    }

    public Builder isnewinstall(Integer isnewinstall) {
      this.isnewinstall = isnewinstall;
      return this;
    }

    public Builder umengtoken(String umengtoken) {
      this.umengtoken = umengtoken;
      return this;
    }

    public Builder unionid(String unionid) {
      this.unionid = unionid;
      return this;
    }

    @Override
    public UserLoginReq build() {
      // Checks the REQUIRED fields on the builder before the private constructor runs.
      checkRequiredFields();
      return new UserLoginReq(this);
    }
  }
}
