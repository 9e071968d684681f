/*
 * Wire response message carrying a repeated list of FacSearchWord entries. The public constructor
 * stores the list through immutableCopyOf, and the Builder's setter passes it through
 * checkForNulls. No field is required, so build() constructs without a required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;

/**
 * 返回搜索词 
 */
public final class UserGetFacWordResp extends Message {
private static final long serialVersionUID = 0L;
public static final java.util.List<FacSearchWord> DEFAULT_SEARCHWORD = Collections.emptyList();

/**
 * 工厂搜索词内容 
 */
@ProtoField(tag = 1, label = Message.Label.REPEATED, messageType = FacSearchWord.class)
public final java.util.List<FacSearchWord> searchword;

public UserGetFacWordResp(java.util.List<FacSearchWord> searchword) {
this.searchword = immutableCopyOf(searchword);
}

private UserGetFacWordResp(Builder builder) {
this(builder.searchword);
setBuilder(builder);
}

@Override
public boolean equals(Object o) {
if (o == this) return true;
if (!(o instanceof UserGetFacWordResp)) return false;
return equals(searchword, ((UserGetFacWordResp) o).searchword);
}

@Override
public int hashCode() {
int result = hashCode;
if (result == 0) {
// A null list hashes as 1, the same as List.hashCode of an empty list. The value is cached in the
// inherited hashCode field unless it comes out as 0.
result = searchword != null ? searchword.hashCode() : 1;
hashCode = result;
}
return result;
}

public static final class Builder extends Message.Builder<UserGetFacWordResp> {

public java.util.List<FacSearchWord> searchword;

public Builder() {
}

/**
 * A null message leaves searchword unset in the new builder.
 */
public Builder(UserGetFacWordResp message) {
super(message);
if (message == null) return;
this.searchword = copyOf(message.searchword);
}

/**
 * 工厂搜索词内容 
 */

public Builder searchword(java.util.List<FacSearchWord> searchword) {
this.searchword = checkForNulls(searchword);
return this;
}

@Override
public UserGetFacWordResp build() {
return new UserGetFacWordResp(this);
}
}
}
