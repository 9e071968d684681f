/*
 * Wire request for a district list, in which type and parentid are required signed 32-bit fields
 * and optype, rid and searchid are optional. The nested Builder collects all five through chained
 * setters. build() runs checkRequiredFields before the private constructor takes the builder's
 * values and registers it through setBuilder. Equality compares all five fields, and the hash is
 * computed once and then cached.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserGetDistrictListReq extends Message {
private static final long serialVersionUID = 0L;
/**
 * None of these defaults is substituted by the constructor, so any field left unset stays null in
 * the message.
 */
public static final Integer DEFAULT_TYPE = Integer.valueOf(0);
public static final Integer DEFAULT_PARENTID = Integer.valueOf(0);
public static final Integer DEFAULT_OPTYPE = Integer.valueOf(0);
public static final Integer DEFAULT_RID = Integer.valueOf(0);
public static final Integer DEFAULT_SEARCHID = Integer.valueOf(0);

@ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
public final Integer type;

@ProtoField(tag = 2, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
public final Integer parentid;

@ProtoField(tag = 3, type = Message.Datatype.INT32)
public final Integer optype;

@ProtoField(tag = 4, type = Message.Datatype.INT32)
public final Integer rid;

@ProtoField(tag = 5, type = Message.Datatype.INT32)
public final Integer searchid;

public UserGetDistrictListReq(Integer type, Integer parentid, Integer optype, Integer rid, Integer searchid) {
this.type = type;
this.parentid = parentid;
this.optype = optype;
this.rid = rid;
this.searchid = searchid;
}

private UserGetDistrictListReq(Builder builder) {
this(builder.type, builder.parentid, builder.optype, builder.rid, builder.searchid);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetDistrictListReq)) return false;
UserGetDistrictListReq o2 = (UserGetDistrictListReq) o;
return equals(type, o2.type)
&& equals(parentid, o2.parentid)
&& equals(optype, o2.optype)
&& equals(rid, o2.rid)
&& equals(searchid, o2.searchid);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
// Worked example: type 1, parentid 2 and the rest null give 1, then 1*37+2 = 39, then 1443, 53391
// and 1975467. A null field adds 0 but still multiplies the running result by 37, so field order
// changes the hash.
result = type != null ? type.hashCode() : 0;
result = result * 37 + (parentid != null ? parentid.hashCode() : 0);
result = result * 37 + (optype != null ? optype.hashCode() : 0);
result = result * 37 + (rid != null ? rid.hashCode() : 0);
result = result * 37 + (searchid != null ? searchid.hashCode() : 0);
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetDistrictListReq> {

public Integer type;
public Integer parentid;
public Integer optype;
public Integer rid;
public Integer searchid;

public Builder() {
}

/**
 * Starting from an existing message lets a caller change one field and rebuild. A null message
 * leaves every field unset.
 */
public Builder(UserGetDistrictListReq message) {
super(message);
if (message == null) return;
this.type = message.type;
this.parentid = message.parentid;
this.optype = message.optype;
this.rid = message.rid;
this.searchid = message.searchid;
}

public Builder type(Integer type) {
this.type = type;
return this;
}

public Builder parentid(Integer parentid) {
this.parentid = parentid;
return this;
}

public Builder optype(Integer optype) {
this.optype = optype;
return this;
}

public Builder rid(Integer rid) {
this.rid = rid;
return this;
}

public Builder searchid(Integer searchid) {
this.searchid = searchid;
return this;
}

@Override
public UserGetDistrictListReq build() {
checkRequiredFields();
return new UserGetDistrictListReq(this);
}
}
}
