/*
 * Holds an immutable protobuf message of two optional INT32 fields, type and level, with a Builder
 * that feeds the private constructor and then setBuilder. It matches AdminUser field for field,
 * but equals tests instanceof AdminUserInfo, so an AdminUserInfo and an AdminUser with identical
 * values are never equal. hashCode combines the two fields and caches the result in the inherited
 * hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;

public final class AdminUserInfo extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_LEVEL = 0;

  @ProtoField(tag = 1, type = INT32)
  public final Integer type;

  @ProtoField(tag = 2, type = INT32)
  public final Integer level;

  public AdminUserInfo(Integer type, Integer level) {
    this.type = type;
    this.level = level;
  }

  private AdminUserInfo(Builder builder) {
    this(builder.type, builder.level);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AdminUserInfo)) return false;
    AdminUserInfo o_ = (AdminUserInfo) o;
    return equals(type, o_.type)
        && equals(level, o_.level);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Worked example: type 3 and level 4 give 3*37+4 = 115; a result of 0 leaves the cache unset
      // and is recomputed on the next call.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (level != null ? level.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AdminUserInfo> {

    public Integer type;

    public Integer level;

    public Builder() {
    }

    /**
     * Copies both fields from the given message after the base constructor; a null message leaves
     * type and level null.
     */
    public Builder(AdminUserInfo message) {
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
    public AdminUserInfo build() {
      return new AdminUserInfo(this);
    }
  }
}
