/*
 * Carries the reply to an area-list request: a repeated list of Area messages and an optional
 * Boolean, isSearch. The list passes through an inherited helper at each entry point:
 * immutableCopyOf in the constructor, copyOf in the Builder's copy constructor and checkForNulls
 * in the pArea setter. No field is required, so build() constructs directly without a
 * required-field check.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 请求区域列表
 * <>UserGetAreaListResp</> 获取区域列表应答
 * 
 */
public final class UserGetAreaListResp extends Message {

  private static final long serialVersionUID = 0L;
  public static final List<Area> DEFAULT_PAREA = Collections.emptyList();
  public static final Boolean DEFAULT_ISSEARCH = false;
  
  @ProtoField(tag = 1, messageType = Area.class, label = Label.REPEATED)
  public final List<Area> pArea;
  
  @ProtoField(tag = 2, type = Datatype.BOOL)
  public final Boolean isSearch;

  public UserGetAreaListResp(List<Area> pArea, Boolean isSearch) {
    this.pArea = immutableCopyOf(pArea);
    this.isSearch = isSearch;
  }

  private UserGetAreaListResp(UserGetAreaListResp.Builder builder) {
    this(builder.pArea, builder.isSearch);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserGetAreaListResp)) return false;
    UserGetAreaListResp o = (UserGetAreaListResp) obj;
    return equals(pArea, o.pArea)
        && equals(isSearch, o.isSearch);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    if (hashCode == 0) {
      // A null list contributes 1 rather than the 0 used for other null fields. Example: an empty
      // list (List hash 1) with isSearch null gives 1*37+0 = 37.
      hashCode = pArea != null ? pArea.hashCode() : 1;
      hashCode = hashCode * 37 + (isSearch != null ? isSearch.hashCode() : 0);
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserGetAreaListResp> {

    public List<Area> pArea;
    public Boolean isSearch;

    public Builder() {
    }

    public Builder(UserGetAreaListResp message) {
      super(message);
      // A null message leaves both pArea and isSearch null.
      if (message == null) return;
      this.pArea = copyOf(message.pArea);
      this.isSearch = message.isSearch;
    }

    public UserGetAreaListResp.Builder pArea(List<Area> pArea) {
      this.pArea = checkForNulls(pArea);
      return this;
    }

    public UserGetAreaListResp.Builder isSearch(Boolean isSearch) {
      this.isSearch = isSearch;
      return this;
    }

    @Override
    public UserGetAreaListResp build() {
      return new UserGetAreaListResp(this);
    }
  }
}
