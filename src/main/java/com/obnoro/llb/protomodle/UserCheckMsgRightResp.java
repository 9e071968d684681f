/*
 * Carries the reply to a message-permission check as one required INT32 field, state. Instances
 * come from the public constructor or from the nested Builder, whose build() runs the inherited
 * required-field check before the private constructor stores state and records the builder with
 * setBuilder. Equality compares state only, and hashCode keeps its result in the inherited
 * hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 消息权限校验. <>UserCheckMsgRightResp</> 消息权限校验应答
 * 
 */
public final class UserCheckMsgRightResp extends Message {

  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_STATE = Integer.valueOf(0);
  
  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer state;

  public UserCheckMsgRightResp(Integer state) {
    this.state = state;
  }

  private UserCheckMsgRightResp(UserCheckMsgRightResp.Builder builder) {
    this(builder.state);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserCheckMsgRightResp)) return false;
    return equals(state, ((UserCheckMsgRightResp) obj).state);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    // Zero marks the cache as not yet filled, so a null or 0 state yields 0 and is recomputed on
    // every call, while a state of 5 gives 5.
    if (hashCode == 0) {
      hashCode = state != null ? state.hashCode() : 0;
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserCheckMsgRightResp> {

    public Integer state;

    public Builder() {
    }

    public Builder(UserCheckMsgRightResp message) {
      super(message);
      if (message == null) return;
      this.state = message.state;
    }

    public UserCheckMsgRightResp.Builder state(Integer state) {
      this.state = state;
      return this;
    }

    @Override
    public UserCheckMsgRightResp build() {
      checkRequiredFields();
      return new UserCheckMsgRightResp(this);
    }
  }
}
