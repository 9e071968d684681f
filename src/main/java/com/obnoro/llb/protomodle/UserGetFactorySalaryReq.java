/*
 * Wire request carrying one required unsigned 32-bit id, fid, built directly or through the nested
 * Builder. Builder.build() runs checkRequiredFields before the private constructor, so a missing
 * fid is caught at build time rather than carried into the message.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 工厂（区域）工资分布取区请求ID 
 */
public final class UserGetFactorySalaryReq extends Message {
private static final long serialVersionUID = 0L;
/**
 * The constructor never substitutes this default, so an unset fid stays null in the builder, where
 * build() checks it.
 */
public static final Integer DEFAULT_FID = Integer.valueOf(0);

/**
 * 根据此ID查询对应区域的数据 
 */
@ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
public final Integer fid;

public UserGetFactorySalaryReq(Integer fid) {
this.fid = fid;
}

private UserGetFactorySalaryReq(Builder builder) {
this(builder.fid);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetFactorySalaryReq)) return false;
return equals(fid, ((UserGetFactorySalaryReq) o).fid);
}

@Override
public int hashCode() {
// The cached hash is Integer.hashCode of fid, which is its value. A fid of 0 or null gives 0, so
// that result is recomputed on each call.
int result = hashCode;
if (result == 0) {
result = fid != null ? fid.hashCode() : 0;
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetFactorySalaryReq> {

public Integer fid;

public Builder() {
}

public Builder(UserGetFactorySalaryReq message) {
super(message);
if (message == null) return;
this.fid = message.fid;
}

/**
 * 根据此ID查询对应区域的数据 
 */

public Builder fid(Integer fid) {
this.fid = fid;
return this;
}

@Override
public UserGetFactorySalaryReq build() {
checkRequiredFields();
return new UserGetFactorySalaryReq(this);
}
}
}
