/*
 * Holds an immutable protobuf message of two optional INT32 fields, type and level, built through
 * the nested Builder or the public constructor. build passes the builder's values through the
 * private constructor and then to setBuilder. equals compares the two fields, and hashCode
 * combines them and caches the result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;

public final class AdminUser extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_LEVEL = 0;

  @ProtoField(tag = 1, type = INT32)
  public final Integer type;

  @ProtoField(tag = 2, type = INT32)
  public final Integer level;

  public AdminUser(Integer type, Integer level) {
    this.type = type;
    this.level = level;
  }

  private AdminUser(Builder builder) {
    this(builder.type, builder.level);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AdminUser)) return false;
    AdminUser o_ = (AdminUser) o;
    return equals(type, o_.type)
        && equals(level, o_.level);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With type 1 and level 2 the hash is 1*37+2 = 39; with both null it stays 0, which leaves
      // the cache unset, so the hash is recomputed next call.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (level != null ? level.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AdminUser> {

    public Integer type;

    public Integer level;

    public Builder() {
    }

    /**
     * A null message returns early after the base constructor, leaving type and level null.
     */
    public Builder(AdminUser message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.level = message.level;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder level(Integer level) {
      this.level = level;
      return this;
    }

    @Override
    public AdminUser build() {
      return new AdminUser(this);
    }
  }
}
