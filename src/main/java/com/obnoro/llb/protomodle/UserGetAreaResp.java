/*
 * Carries the reply to an area lookup as one required nested Area message. The Builder's build()
 * runs the required-field check before the private constructor stores area and records the
 * builder. Equality and the cached hash delegate to Area's own equals and hashCode, with a null
 * area hashing to 0.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 请求区域信息
 * <>UserGetAreaResp</> 获取区域信息应答
 * 
 */
public final class UserGetAreaResp extends Message {

  private static final long serialVersionUID = 0L;
  
  @ProtoField(tag = 1, label = Label.REQUIRED)
  public final Area area;

  public UserGetAreaResp(Area area) {
    this.area = area;
  }

  private UserGetAreaResp(UserGetAreaResp.Builder builder) {
    this(builder.area);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserGetAreaResp)) return false;
    return equals(area, ((UserGetAreaResp) obj).area);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    // Zero also serves as the not-yet-computed marker, so an area whose hash is 0 is rehashed on
    // each call.
    if (hashCode == 0) {
      hashCode = area != null ? area.hashCode() : 0;
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserGetAreaResp> {

    public Area area;

    public Builder() {
    }

    public Builder(UserGetAreaResp message) {
      super(message);
      if (message == null) return;
      this.area = message.area;
    }

    public UserGetAreaResp.Builder area(Area area) {
      this.area = area;
      return this;
    }

    @Override
    public UserGetAreaResp build() {
      checkRequiredFields();
      return new UserGetAreaResp(this);
    }
  }
}
