/*
 * Request message with two optional int32 flags at tags 1 and 2, built directly or through the
 * Builder. Equality and hashing both use the two fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetPushReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never apply these defaults, so an unset flag stays null.
   */
  public static final Integer DEFAULT_ISALLOWPUSH = 0;
  public static final Integer DEFAULT_ISNOTDISTURB = 0;

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer isallowpush;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer isnotdisturb;

  public UserSetPushReq(Integer isallowpush, Integer isnotdisturb) {
    this.isallowpush = isallowpush;
    this.isnotdisturb = isnotdisturb;
  }

  private UserSetPushReq(Builder builder) {
    this(builder.isallowpush, builder.isnotdisturb);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserSetPushReq)) return false;
    UserSetPushReq o2 = (UserSetPushReq)o;
    return equals(isallowpush, o2.isallowpush)
        && equals(isnotdisturb, o2.isnotdisturb);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: isallowpush = 1 and isnotdisturb = 0 give 1, then 1*37+0 = 37, which is cached.
      // With both null or both 0 the result is 0, and because 0 marks an empty cache it is
      // recomputed on each call.
      result = isallowpush != null ? isallowpush.hashCode() : 0;
      result = result * 37 + (isnotdisturb != null ? isnotdisturb.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserSetPushReq> {

    public Integer isallowpush;

    public Integer isnotdisturb;

    public Builder() {
    }

    /**
     * Copies both flags from an existing message so one can be changed before building. A null
     * message leaves both flags null.
     */
    public Builder(UserSetPushReq message) {
      super(message);
      if (message == null) return;
      this.isallowpush = message.isallowpush;
      this.isnotdisturb = message.isnotdisturb;
    }

    public Builder isallowpush(Integer isallowpush) {
      this.isallowpush = isallowpush;
      return this;
    }

    public Builder isnotdisturb(Integer isnotdisturb) {
      this.isnotdisturb = isnotdisturb;
      return this;
    }

    @Override
    public UserSetPushReq build() {
      return new UserSetPushReq(this);
    }
  }
}
