/*
 * Carries the reply to a follow request as one optional INT32, followstate. The field is not
 * required, so build() constructs without a required-field check, and followstate may be null.
 * Equality compares followstate only. hashCode keeps followstate's hash in the inherited field and
 * treats 0 as not yet computed, so a null or 0 state is recomputed on each call.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 关注用户. <>UserFollowUserResp</> 用户关注用户应答
 * 
 */
public final class UserFollowUserResp extends Message {

  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_FOLLOWSTATE = Integer.valueOf(0);
  
  @ProtoField(tag = 1, type = Datatype.INT32)
  public final Integer followstate;

  public UserFollowUserResp(Integer followstate) {
    this.followstate = followstate;
  }

  private UserFollowUserResp(UserFollowUserResp.Builder builder) {
    this(builder.followstate);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserFollowUserResp)) return false;
    return equals(followstate, ((UserFollowUserResp) obj).followstate);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    if (hashCode == 0) {
      hashCode = followstate != null ? followstate.hashCode() : 0;
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserFollowUserResp> {

    public Integer followstate;

    public Builder() {
    }

    /**
     * Passing null keeps followstate null instead of copying it from a message.
     */
    public Builder(UserFollowUserResp message) {
      super(message);
      if (message == null) return;
      this.followstate = message.followstate;
    }

    public UserFollowUserResp.Builder followstate(Integer followstate) {
      this.followstate = followstate;
      return this;
    }

    @Override
    public UserFollowUserResp build() {
      return new UserFollowUserResp(this);
    }
  }
}
