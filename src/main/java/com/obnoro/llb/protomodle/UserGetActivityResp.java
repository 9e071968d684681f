/*
 * Carries the reply to an activity request: a required UINT32 actid and two required strings,
 * imageurl and acturl. The Builder fills these through chained setters. Its build() runs the
 * required-field check before the private constructor copies the three values and records the
 * builder with setBuilder. Equality compares all three fields, and the hash folds them in
 * declaration order with a multiplier of 37, cached in the inherited field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 请求活动
 * <>UserGetActivityResp</> 活动请求应答
 * 
 */
public final class UserGetActivityResp extends Message {

  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_ACTID = Integer.valueOf(0);
  public static final String DEFAULT_IMAGEURL = "";
  public static final String DEFAULT_ACTURL = "";
  
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer actid;
  
  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String imageurl;
  
  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String acturl;

  public UserGetActivityResp(Integer actid, String imageurl, String acturl) {
    this.actid = actid;
    this.imageurl = imageurl;
    this.acturl = acturl;
  }

  private UserGetActivityResp(UserGetActivityResp.Builder builder) {
    this(builder.actid, builder.imageurl, builder.acturl);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserGetActivityResp)) return false;
    UserGetActivityResp o = (UserGetActivityResp) obj;
    return equals(actid, o.actid)
        && equals(imageurl, o.imageurl)
        && equals(acturl, o.acturl);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    // Example: actid 1 with both strings empty gives (1*37+0)*37+0 = 1369. actid 0 with empty
    // strings gives 0, which leaves the cache unfilled, so it is recomputed on each call.
    if (hashCode == 0) {
      hashCode = actid != null ? actid.hashCode() : 0;
      hashCode = hashCode * 37 + (imageurl != null ? imageurl.hashCode() : 0);
      hashCode = hashCode * 37 + (acturl != null ? acturl.hashCode() : 0);
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserGetActivityResp> {

    public Integer actid;
    public String imageurl;
    public String acturl;

    public Builder() {
    }

    public Builder(UserGetActivityResp message) {
      super(message);
      // A null message returns after the superclass constructor, leaving actid, imageurl and
      // acturl null, so all three must be set before build().
      if (message == null) return;
      this.actid = message.actid;
      this.imageurl = message.imageurl;
      this.acturl = message.acturl;
    }

    public UserGetActivityResp.Builder actid(Integer actid) {
      this.actid = actid;
      return this;
    }

    public UserGetActivityResp.Builder imageurl(String imageurl) {
      this.imageurl = imageurl;
      return this;
    }

    public UserGetActivityResp.Builder acturl(String acturl) {
      this.acturl = acturl;
      return this;
    }

    @Override
    public UserGetActivityResp build() {
      checkRequiredFields();
      return new UserGetActivityResp(this);
    }
  }
}
