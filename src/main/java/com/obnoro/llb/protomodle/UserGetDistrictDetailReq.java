/*
 * Wire request message carrying one required signed 32-bit id, built directly or through the
 * nested Builder. Builder.build() calls checkRequiredFields first, so an unset id is caught at
 * build time instead of being carried into the message.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetDistrictDetailReq extends Message {
private static final long serialVersionUID = 0L;
/**
 * The constructor does not apply this default, so an unset id stays null in both the builder and
 * the message.
 */
public static final Integer DEFAULT_ID = Integer.valueOf(0);

@ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
public final Integer id;

public UserGetDistrictDetailReq(Integer id) {
this.id = id;
}

private UserGetDistrictDetailReq(Builder builder) {
this(builder.id);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetDistrictDetailReq)) return false;
return equals(id, ((UserGetDistrictDetailReq) o).id);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
result = id != null ? id.hashCode() : 0;
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetDistrictDetailReq> {

public Integer id;

public Builder() {
}

public Builder(UserGetDistrictDetailReq message) {
super(message);
if (message == null) return;
this.id = message.id;
}

public Builder id(Integer id) {
this.id = id;
return this;
}

@Override
public UserGetDistrictDetailReq build() {
checkRequiredFields();
return new UserGetDistrictDetailReq(this);
}
}
}
