/*
 * Wire request message with one required unsigned 32-bit field, rid, for fetching a block list. It
 * is created directly or through the nested Builder, whose build() checks required fields before
 * constructing. Equality and hashing depend on rid alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetBlackListReq extends Message {
private static final long serialVersionUID = 0L;
public static final Integer DEFAULT_RID = Integer.valueOf(0);

/**
 * rid is unsigned on the wire but held in a signed Integer, so values above Integer.MAX_VALUE show
 * up negative in Java.
 */
@ProtoField(tag = 1, type = Message.Datatype.UINT32, label = Message.Label.REQUIRED)
public final Integer rid;

public UserGetBlackListReq(Integer rid) {
this.rid = rid;
}

private UserGetBlackListReq(Builder builder) {
this(builder.rid);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetBlackListReq)) return false;
return equals(rid, ((UserGetBlackListReq) o).rid);
}

@Override
public int hashCode() {
// The hash is cached in the inherited hashCode field, where 0 means not yet computed, so a rid
// that hashes to 0 is recomputed on every call.
int result = hashCode;
if (result == 0) {
result = rid != null ? rid.hashCode() : 0;
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetBlackListReq> {

public Integer rid;

public Builder() {
}

public Builder(UserGetBlackListReq message) {
super(message);
if (message == null) return;
this.rid = message.rid;
}

public Builder rid(Integer rid) {
this.rid = rid;
return this;
}

@Override
public UserGetBlackListReq build() {
checkRequiredFields();
return new UserGetBlackListReq(this);
}
}
}
