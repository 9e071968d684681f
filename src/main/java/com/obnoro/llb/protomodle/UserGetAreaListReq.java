/*
 * Carries a request for a list of areas: a required longtitude and latitude as doubles, an
 * optional search text, the optional integers iPage and iPerPageNum, and optional province, city
 * and region strings. Only the two coordinates carry the REQUIRED label, so build() checks them
 * while the other six fields may stay null. Equality compares all eight fields. The hash chains
 * them in declaration order with a multiplier of 37 and is cached in the inherited field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 请求区域列表
 * <>UserGetAreaListReq</> 获取区域列表
 * 
 */
public final class UserGetAreaListReq extends Message {

  private static final long serialVersionUID = 0L;
  /**
   * The DEFAULT_ constants give each field's default: 0.0 for the coordinates, 0 for the two
   * integers and empty for the strings. The constructors shown still store whatever they are
   * given, including null.
   */
  public static final Double DEFAULT_LONGTITUDE = 0D;
  public static final Double DEFAULT_LATITUDE = 0D;
  public static final String DEFAULT_SEARCHTXT = "";
  public static final Integer DEFAULT_IPAGE = Integer.valueOf(0);
  public static final Integer DEFAULT_IPERPAGENUM = Integer.valueOf(0);
  public static final String DEFAULT_PROVINCE = "";
  public static final String DEFAULT_CITY = "";
  public static final String DEFAULT_REGION = "";
  
  @ProtoField(tag = 1, type = Datatype.DOUBLE, label = Label.REQUIRED)
  public final Double longtitude;
  
  @ProtoField(tag = 2, type = Datatype.DOUBLE, label = Label.REQUIRED)
  public final Double latitude;
  
  @ProtoField(tag = 3, type = Datatype.STRING)
  public final String searchTxt;
  
  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer iPage;
  
  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer iPerPageNum;
  
  /** 请求所在的省份 */
  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String province;
  
  /** 请求所在的城市 */
  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String city;
  
  /** 请求所在的区域 */
  @ProtoField(tag = 8, type = Datatype.STRING)
  public final String region;

  /**
   * Parameter order follows tags 1 to 8, and the private constructor below passes the builder's
   * fields in that same order. Reordering parameters here means changing that call too.
   */
  public UserGetAreaListReq(Double longtitude, Double latitude, String searchTxt, Integer iPage, Integer iPerPageNum, String province, String city, String region) {
    this.longtitude = longtitude;
    this.latitude = latitude;
    this.searchTxt = searchTxt;
    this.iPage = iPage;
    this.iPerPageNum = iPerPageNum;
    this.province = province;
    this.city = city;
    this.region = region;
  }

  private UserGetAreaListReq(UserGetAreaListReq.Builder builder) {
    this(builder.longtitude, builder.latitude, builder.searchTxt, builder.iPage, builder.iPerPageNum, builder.province, builder.city, builder.region);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) return true;
    if (!(obj instanceof UserGetAreaListReq)) return false;
    UserGetAreaListReq o = (UserGetAreaListReq) obj;
    return equals(longtitude, o.longtitude)
        && equals(latitude, o.latitude)
        && equals(searchTxt, o.searchTxt)
        && equals(iPage, o.iPage)
        && equals(iPerPageNum, o.iPerPageNum)
        && equals(province, o.province)
        && equals(city, o.city)
        && equals(region, o.region);
  }

  @Override
  public int hashCode() {
    int hashCode = this.hashCode;
    if (hashCode == 0) {
      // Double.hashCode folds the value's bit pattern, so 0.0 hashes to 0 but -0.0 does not. With
      // all eight fields null, zero or empty, the hash is 0 and is recomputed on each call.
      hashCode = longtitude != null ? longtitude.hashCode() : 0;
      hashCode = hashCode * 37 + (latitude != null ? latitude.hashCode() : 0);
      hashCode = hashCode * 37 + (searchTxt != null ? searchTxt.hashCode() : 0);
      hashCode = hashCode * 37 + (iPage != null ? iPage.hashCode() : 0);
      hashCode = hashCode * 37 + (iPerPageNum != null ? iPerPageNum.hashCode() : 0);
      hashCode = hashCode * 37 + (province != null ? province.hashCode() : 0);
      hashCode = hashCode * 37 + (city != null ? city.hashCode() : 0);
      hashCode = hashCode * 37 + (region != null ? region.hashCode() : 0);
      this.hashCode = hashCode;
    }
    return hashCode;
  }

  public static final class Builder extends Message.Builder<UserGetAreaListReq> {

    public Double longtitude;
    public Double latitude;
    public String searchTxt;
    public Integer iPage;
    public Integer iPerPageNum;
    /** 请求所在的省份 */
    public String province;
    /** 请求所在的城市 */
    public String city;
    /** 请求所在的区域 */
    public String region;

    public Builder() {
    }

    public Builder(UserGetAreaListReq message) {
      super(message);
      // A null message returns after the superclass constructor, leaving all eight fields null, so
      // the coordinates must be set before build().
      if (message == null) return;
      this.longtitude = message.longtitude;
      this.latitude = message.latitude;
      this.searchTxt = message.searchTxt;
      this.iPage = message.iPage;
      this.iPerPageNum = message.iPerPageNum;
      this.province = message.province;
      this.city = message.city;
      this.region = message.region;
    }

    public UserGetAreaListReq.Builder longtitude(Double longtitude) {
      this.longtitude = longtitude;
      return this;
    }

    public UserGetAreaListReq.Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public UserGetAreaListReq.Builder searchTxt(String searchTxt) {
      this.searchTxt = searchTxt;
      return this;
    }

    public UserGetAreaListReq.Builder iPage(Integer iPage) {
      this.iPage = iPage;
      return this;
    }

    public UserGetAreaListReq.Builder iPerPageNum(Integer iPerPageNum) {
      this.iPerPageNum = iPerPageNum;
      return this;
    }

    /** 请求所在的省份 */
    public UserGetAreaListReq.Builder province(String province) {
      this.province = province;
      return this;
    }

    /** 请求所在的城市 */
    public UserGetAreaListReq.Builder city(String city) {
      this.city = city;
      return this;
    }

    /** 请求所在的区域 */
    public UserGetAreaListReq.Builder region(String region) {
      this.region = region;
      return this;
    }

    @Override
    public UserGetAreaListReq build() {
      // The check runs first because longtitude and latitude are the only fields here with the
      // REQUIRED label.
      checkRequiredFields();
      return new UserGetAreaListReq(this);
    }
  }
}
