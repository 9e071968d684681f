/*
 * Response message with two optional fields, a string at tag 1 and an int32 at tag 2, assembled by
 * the constructor or the Builder. equals and hashCode combine both fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetUserInfoResp extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never apply these defaults, so an absent field stays null.
   */
  public static final String DEFAULT_FACEURL = "";
  public static final Integer DEFAULT_SETHOMENUM = 0;

  /** 用户头像 */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String faceurl;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer sethomenum;

  public UserSetUserInfoResp(String faceurl, Integer sethomenum) {
    this.faceurl = faceurl;
    this.sethomenum = sethomenum;
  }

  private UserSetUserInfoResp(Builder builder) {
    this(builder.faceurl, builder.sethomenum);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserSetUserInfoResp)) return false;
    UserSetUserInfoResp o2 = (UserSetUserInfoResp)o;
    return equals(faceurl, o2.faceurl)
        && equals(sethomenum, o2.sethomenum);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: faceurl null and sethomenum = 3 give 0, then 0*37+3 = 3, which is cached. If the
      // combined value is 0, the cache stays empty and the hash is recomputed on every call.
      result = faceurl != null ? faceurl.hashCode() : 0;
      result = result * 37 + (sethomenum != null ? sethomenum.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserSetUserInfoResp> {

    /** 用户头像 */
    public String faceurl;

    public Integer sethomenum;

    public Builder() {
    }

    /**
     * Copies both fields from an existing message so one can be changed before building a new
     * message. A null message leaves both fields null.
     */
    public Builder(UserSetUserInfoResp message) {
      super(message);
      if (message == null) return;
      this.faceurl = message.faceurl;
      this.sethomenum = message.sethomenum;
    }

    /** 用户头像 */
    public Builder faceurl(String faceurl) {
      this.faceurl = faceurl;
      return this;
    }

    public Builder sethomenum(Integer sethomenum) {
      this.sethomenum = sethomenum;
      return this;
    }

    @Override
    public UserSetUserInfoResp build() {
      return new UserSetUserInfoResp(this);
    }
  }
}
