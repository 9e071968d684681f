/*
 * Wire response message pairing an optional id with a nested Area message. Both fields are
 * optional, so the Builder's build() goes straight to the private constructor without a
 * required-field check. setBuilder hands the builder to the base class after the fields are
 * assigned. Two messages are equal only when both fields match.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetDistrictDetailResp extends Message {
private static final long serialVersionUID = 0L;
public static final Integer DEFAULT_ID = Integer.valueOf(0);

/**
 * ID 
 */
@ProtoField(tag = 1, type = Message.Datatype.INT32)
public final Integer id;

/**
 * 区域信息 
 */
@ProtoField(tag = 2)
public final Area area;

public UserGetDistrictDetailResp(Integer id, Area area) {
this.id = id;
this.area = area;
}

private UserGetDistrictDetailResp(Builder builder) {
this(builder.id, builder.area);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetDistrictDetailResp)) return false;
UserGetDistrictDetailResp o2 = (UserGetDistrictDetailResp) o;
return equals(id, o2.id)
&& equals(area, o2.area);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
// Fields are folded in declaration order with multiplier 37. For example, id 5 and no area give
// 5*37+0 = 185, and a result of 0 is not kept as cached.
result = id != null ? id.hashCode() : 0;
result = result * 37 + (area != null ? area.hashCode() : 0);
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetDistrictDetailResp> {

public Integer id;
public Area area;

public Builder() {
}

public Builder(UserGetDistrictDetailResp message) {
super(message);
if (message == null) return;
this.id = message.id;
this.area = message.area;
}

/**
 * ID 
 */

public Builder id(Integer id) {
this.id = id;
return this;
}

/**
 * 区域信息 
 */

public Builder area(Area area) {
this.area = area;
return this;
}

@Override
public UserGetDistrictDetailResp build() {
return new UserGetDistrictDetailResp(this);
}
}
}
