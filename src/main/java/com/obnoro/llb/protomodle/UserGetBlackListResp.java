/*
 * Wire response message pairing a repeated list of UserInfo entries with an optional islast
 * boolean. The public constructor stores the list through immutableCopyOf, and the Builder's info
 * setter passes it through checkForNulls. No field is required, so build() goes straight to the
 * private constructor without a required-field check. Equality and the cached hash combine both
 * fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;

public final class UserGetBlackListResp extends Message {
private static final long serialVersionUID = 0L;
public static final java.util.List<UserInfo> DEFAULT_INFO = Collections.emptyList();
public static final Boolean DEFAULT_ISLAST = false;

@ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = UserInfo.class)
public final java.util.List<UserInfo> info;

@ProtoField(tag = 2, type = Message.Datatype.BOOL)
public final Boolean islast;

public UserGetBlackListResp(java.util.List<UserInfo> info, Boolean islast) {
this.info = immutableCopyOf(info);
this.islast = islast;
}

private UserGetBlackListResp(Builder builder) {
this(builder.info, builder.islast);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetBlackListResp)) return false;
UserGetBlackListResp o2 = (UserGetBlackListResp) o;
return equals(info, o2.info)
&& equals(islast, o2.islast);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
// An absent list hashes as 1, and the flag is folded in with multiplier 37. For example, an empty
// list (List hash 1) with islast true gives 1*37+1231 = 1268.
result = info != null ? info.hashCode() : 1;
result = result * 37 + (islast != null ? islast.hashCode() : 0);
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetBlackListResp> {

public java.util.List<UserInfo> info;
public Boolean islast;

public Builder() {
}

public Builder(UserGetBlackListResp message) {
super(message);
if (message == null) return;
this.info = copyOf(message.info);
this.islast = message.islast;
}

public Builder info(java.util.List<UserInfo> info) {
this.info = checkForNulls(info);
return this;
}

public Builder islast(Boolean islast) {
this.islast = islast;
return this;
}

@Override
public UserGetBlackListResp build() {
return new UserGetBlackListResp(this);
}
}
}
