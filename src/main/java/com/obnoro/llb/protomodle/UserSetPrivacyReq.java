/*
 * Request message holding nine optional int32 settings at tags 1 to 9, each a nullable Integer. A
 * message comes either from the nine-argument public constructor or from the Builder's chained
 * setters plus build(), which goes through the private constructor. Equality compares all nine
 * fields, and hashCode folds them in the same tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class UserSetPrivacyReq extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never apply these defaults, so an unset field stays null rather than 0. In
   * hashCode, though, null and 0 both contribute 0.
   */
  public static final Integer DEFAULT_ISALLOWVIEW = 0;
  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_FOLLOW = 0;
  public static final Integer DEFAULT_FANS = 0;
  public static final Integer DEFAULT_COLLEAGUE = 0;
  public static final Integer DEFAULT_NEAR = 0;
  public static final Integer DEFAULT_ACTIVITY = 0;
  public static final Integer DEFAULT_HOME = 0;
  public static final Integer DEFAULT_ISALLOWCHAT = 0;

  @ProtoField(tag = 1, type = Message.Datatype.INT32)
  public final Integer isallowview;

  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer type;

  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer follow;

  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer fans;

  @ProtoField(tag = 5, type = Message.Datatype.INT32)
  public final Integer colleague;

  @ProtoField(tag = 6, type = Message.Datatype.INT32)
  public final Integer near;

  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer activity;

  @ProtoField(tag = 8, type = Message.Datatype.INT32)
  public final Integer home;

  @ProtoField(tag = 9, type = Message.Datatype.INT32)
  public final Integer isallowchat;

  /**
   * Every parameter is a nullable Integer stored as given. Swapping two arguments therefore
   * compiles and silently moves a value to another tag.
   */
  public UserSetPrivacyReq(Integer isallowview, Integer type, Integer follow, Integer fans, Integer colleague, Integer near, Integer activity, Integer home, Integer isallowchat) {
    this.isallowview = isallowview;
    this.type = type;
    this.follow = follow;
    this.fans = fans;
    this.colleague = colleague;
    this.near = near;
    this.activity = activity;
    this.home = home;
    this.isallowchat = isallowchat;
  }

  private UserSetPrivacyReq(Builder builder) {
    // Passes the builder fields by position. This list and the constructor's parameter list must
    // change together whenever a field is added or reordered.
    this(builder.isallowview, builder.type, builder.follow, builder.fans, builder.colleague, builder.near, builder.activity, builder.home, builder.isallowchat);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof UserSetPrivacyReq)) return false;
    UserSetPrivacyReq o2 = (UserSetPrivacyReq)o;
    return equals(isallowview, o2.isallowview)
        && equals(type, o2.type)
        && equals(follow, o2.follow)
        && equals(fans, o2.fans)
        && equals(colleague, o2.colleague)
        && equals(near, o2.near)
        && equals(activity, o2.activity)
        && equals(home, o2.home)
        && equals(isallowchat, o2.isallowchat);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // The inherited hashCode field caches the result, with 0 meaning empty. A message whose fields
    // all hash to 0, such as all null, is rehashed on every call.
    if (result == 0) {
      result = isallowview != null ? isallowview.hashCode() : 0;
      // Each step multiplies by 37 and adds the next field, letting int overflow wrap. Example
      // with only home = 1 set: the result stays 0 until home gives 1, then isallowchat gives
      // 1*37+0 = 37.
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (follow != null ? follow.hashCode() : 0);
      result = result * 37 + (fans != null ? fans.hashCode() : 0);
      result = result * 37 + (colleague != null ? colleague.hashCode() : 0);
      result = result * 37 + (near != null ? near.hashCode() : 0);
      result = result * 37 + (activity != null ? activity.hashCode() : 0);
      result = result * 37 + (home != null ? home.hashCode() : 0);
      result = result * 37 + (isallowchat != null ? isallowchat.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<UserSetPrivacyReq> {

    /**
     * Builder fields are public and mutable, so callers may assign them directly. build() reads
     * whatever they hold at that moment.
     */
    public Integer isallowview;

    public Integer type;

    public Integer follow;

    public Integer fans;

    public Integer colleague;

    public Integer near;

    public Integer activity;

    public Integer home;

    public Integer isallowchat;

    public Builder() {
    }

    /**
     * Seeds every field from an existing message so a few settings can be changed before building
     * a new one. A null message leaves all nine fields null.
     */
    public Builder(UserSetPrivacyReq message) {
      super(message);
      if (message == null) return;
      this.isallowview = message.isallowview;
      this.type = message.type;
      this.follow = message.follow;
      this.fans = message.fans;
      this.colleague = message.colleague;
      this.near = message.near;
      this.activity = message.activity;
      this.home = message.home;
      this.isallowchat = message.isallowchat;
    }

    public Builder isallowview(Integer isallowview) {
      this.isallowview = isallowview;
      return this;
    }

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder follow(Integer follow) {
      this.follow = follow;
      return this;
    }

    public Builder fans(Integer fans) {
      this.fans = fans;
      return this;
    }

    public Builder colleague(Integer colleague) {
      this.colleague = colleague;
      return this;
    }

    public Builder near(Integer near) {
      this.near = near;
      return this;
    }

    public Builder activity(Integer activity) {
      this.activity = activity;
      return this;
    }

    public Builder home(Integer home) {
      this.home = home;
      return this;
    }

    public Builder isallowchat(Integer isallowchat) {
      this.isallowchat = isallowchat;
      return this;
    }

    /**
     * Each call makes a fresh message from the current fields, so one builder can produce several
     * messages.
     */
    @Override
    public UserSetPrivacyReq build() {
      return new UserSetPrivacyReq(this);
    }
  }
}
