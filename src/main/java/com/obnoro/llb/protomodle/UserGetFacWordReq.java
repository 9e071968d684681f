/*
 * Wire request for search words near a location, in which longtitude and latitude are required
 * doubles and searchtxt is an optional string. The nested Builder gathers the three values.
 * build() calls checkRequiredFields before constructing, so leaving either coordinate unset stops
 * the build, while an unset searchtxt is allowed. Equality and the cached hash cover all three
 * fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 获得附近工厂搜索词 
 */
public final class UserGetFacWordReq extends Message {
private static final long serialVersionUID = 0L;
/**
 * The constructor does not apply these defaults, so an unset coordinate or search text stays null
 * instead of taking its default.
 */
public static final Double DEFAULT_LONGTITUDE = 0D;
public static final Double DEFAULT_LATITUDE = 0D;
public static final String DEFAULT_SEARCHTXT = "";

/**
 * 经度 
 */
@ProtoField(tag = 1, type = Message.Datatype.DOUBLE, label = Message.Label.REQUIRED)
public final Double longtitude;

/**
 * 纬度 
 */
@ProtoField(tag = 2, type = Message.Datatype.DOUBLE, label = Message.Label.REQUIRED)
public final Double latitude;

/**
 * 选填的搜索关键字 
 */
@ProtoField(tag = 3, type = Message.Datatype.STRING)
public final String searchtxt;

public UserGetFacWordReq(Double longtitude, Double latitude, String searchtxt) {
this.longtitude = longtitude;
this.latitude = latitude;
this.searchtxt = searchtxt;
}

private UserGetFacWordReq(Builder builder) {
this(builder.longtitude, builder.latitude, builder.searchtxt);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetFacWordReq)) return false;
UserGetFacWordReq o2 = (UserGetFacWordReq) o;
// Double.equals compares bit patterns, so two NaN coordinates count as equal while 0.0 and -0.0 do
// not.
return equals(longtitude, o2.longtitude)
&& equals(latitude, o2.latitude)
&& equals(searchtxt, o2.searchtxt);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
// Double.hashCode mixes both halves of the 64-bit value, and the three fields are folded with
// multiplier 37 in declaration order.
result = longtitude != null ? longtitude.hashCode() : 0;
result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
result = result * 37 + (searchtxt != null ? searchtxt.hashCode() : 0);
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetFacWordReq> {

public Double longtitude;
public Double latitude;
public String searchtxt;

public Builder() {
}

public Builder(UserGetFacWordReq message) {
super(message);
if (message == null) return;
this.longtitude = message.longtitude;
this.latitude = message.latitude;
this.searchtxt = message.searchtxt;
}

/**
 * 经度 
 */

public Builder longtitude(Double longtitude) {
this.longtitude = longtitude;
return this;
}

/**
 * 纬度 
 */

public Builder latitude(Double latitude) {
this.latitude = latitude;
return this;
}

/**
 * 选填的搜索关键字 
 */

public Builder searchtxt(String searchtxt) {
this.searchtxt = searchtxt;
return this;
}

@Override
public UserGetFacWordReq build() {
checkRequiredFields();
return new UserGetFacWordReq(this);
}
}
}
