/*
 * Carries a request to follow another user, with a required UINT32 followuid and a required INT32
 * optype. The Builder collects both values through chained setters. Its build() runs the
 * required-field check before the private constructor copies the values and records the builder.
 * Equality and the cached hash both cover the two fields in declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 关注用户. <>UserFollowUserReq</> 用户关注用户请求
 * 
 */
public final class UserFollowUserReq extends Message {

  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_FOLLOWUID = Integer.valueOf(0);
  public static final Integer DEFAULT_OPTYPE = Integer.valueOf(0);
  
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer followuid;
  
  @ProtoField(tag = 2, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer optype;

  public UserFollowUserReq(Integer followuid, Integer optype) {
    this.followuid = followuid;
    this.optype = optype;
  }

  private UserFollowUserReq(UserFollowUserReq.Builder builder) {
    this(builder.followuid, builder.optype);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserFollowUserReq)) return false;
    UserFollowUserReq o = (UserFollowUserReq) obj;
    return equals(followuid, o.followuid)
        && equals(optype, o.optype);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    if (hashCode == 0) {
      // Example: followuid 2 and optype 1 give 2*37+1 = 75. Swapping them gives 1*37+2 = 39, so
      // field order changes the hash.
      hashCode = followuid != null ? followuid.hashCode() : 0;
      hashCode = hashCode * 37 + (optype != null ? optype.hashCode() : 0);
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserFollowUserReq> {

    public Integer followuid;
    public Integer optype;

    public Builder() {
    }

    public Builder(UserFollowUserReq message) {
      super(message);
      // A null message leaves both fields null, so both must be set before build().
      if (message == null) return;
      this.followuid = message.followuid;
      this.optype = message.optype;
    }

    public UserFollowUserReq.Builder followuid(Integer followuid) {
      this.followuid = followuid;
      return this;
    }

    public UserFollowUserReq.Builder optype(Integer optype) {
      this.optype = optype;
      return this;
    }

    @Override
    public UserFollowUserReq build() {
      // The check runs before construction because both fields carry the REQUIRED label.
      checkRequiredFields();
      return new UserFollowUserReq(this);
    }
  }
}
