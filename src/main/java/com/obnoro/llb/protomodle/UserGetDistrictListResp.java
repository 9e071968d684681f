/*
 * Wire response message holding one repeated list of District entries and nothing else. The public
 * constructor stores the list through immutableCopyOf, and the Builder's dist setter passes it
 * through checkForNulls. build() skips required-field checks because the only field is repeated.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;

public final class UserGetDistrictListResp extends Message {
private static final long serialVersionUID = 0L;
public static final java.util.List<District> DEFAULT_DIST = Collections.emptyList();

@ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = District.class)
public final java.util.List<District> dist;

public UserGetDistrictListResp(java.util.List<District> dist) {
this.dist = immutableCopyOf(dist);
}

private UserGetDistrictListResp(Builder builder) {
this(builder.dist);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetDistrictListResp)) return false;
return equals(dist, ((UserGetDistrictListResp) o).dist);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
// A null list hashes as 1 rather than 0. Because List.hashCode of an empty list is also 1, both
// cases cache the same value.
result = dist != null ? dist.hashCode() : 1;
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetDistrictListResp> {

public java.util.List<District> dist;

public Builder() {
}

public Builder(UserGetDistrictListResp message) {
super(message);
if (message == null) return;
this.dist = copyOf(message.dist);
}

public Builder dist(java.util.List<District> dist) {
this.dist = checkForNulls(dist);
return this;
}

@Override
public UserGetDistrictListResp build() {
return new UserGetDistrictListResp(this);
}
}
}
