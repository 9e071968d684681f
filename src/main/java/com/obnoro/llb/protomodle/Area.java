/*
 * Area carries a map location as a Wire protobuf message: coordinates and a map id that must be
 * set, plus optional address parts, counts, an access flag, and sort and auth values. Instances
 * are immutable. Callers fill the nested Builder through its public fields or fluent setters, and
 * build() runs the required-field check before handing the builder to the private constructor.
 * equals compares all seventeen fields in tag order, and hashCode folds them into a value cached
 * in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class Area extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Default values per field; no constructor here substitutes them, so a field left unset stays
   * null in the built message rather than taking these values.
   */
  public static final Double DEFAULT_LONGTITUDE = 0.0D;
  public static final Double DEFAULT_LATITUDE = 0.0D;
  public static final String DEFAULT_MAPID = "";
  public static final String DEFAULT_AREANAME = "";
  public static final String DEFAULT_ADDRESS = "";
  public static final Integer DEFAULT_FID = 0;
  public static final String DEFAULT_PROVINCE = "";
  public static final String DEFAULT_CITY = "";
  public static final String DEFAULT_REGION = "";
  public static final String DEFAULT_STREET = "";
  public static final Double DEFAULT_DISTANCE = 0.0D;
  public static final String DEFAULT_LOGO = "";
  public static final Integer DEFAULT_FUIDNUM = 0;
  public static final Integer DEFAULT_FPOSTNUM = 0;
  public static final Boolean DEFAULT_ISACCESS = false;
  public static final Integer DEFAULT_SORTVALUE = 0;
  public static final Integer DEFAULT_AUTHTYPE = 0;

  /**
   * Tags 1 to 3 carry label REQUIRED, so they are what build() checks through checkRequiredFields;
   * every later tag is optional and may be null.
   */
  @ProtoField(tag = 1, type = Datatype.DOUBLE, label = Label.REQUIRED)
  public final Double longtitude;

  @ProtoField(tag = 2, type = Datatype.DOUBLE, label = Label.REQUIRED)
  public final Double latitude;

  @ProtoField(tag = 3, type = Datatype.STRING, label = Label.REQUIRED)
  public final String mapid;

  @ProtoField(tag = 4, type = Datatype.STRING)
  public final String areaname;

  @ProtoField(tag = 5, type = Datatype.STRING)
  public final String address;

  /**
   * fid is UINT32 but held in a signed Integer, as are fuidnum and fpostnum, so a wire value above
   * 2147483647, such as 3000000000, reads back as a negative number; sortvalue and authtype are
   * INT32 and keep their sign.
   */
  @ProtoField(tag = 6, type = Datatype.UINT32)
  public final Integer fid;

  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String province;

  @ProtoField(tag = 8, type = Datatype.STRING)
  public final String city;

  @ProtoField(tag = 9, type = Datatype.STRING)
  public final String region;

  @ProtoField(tag = 10, type = Datatype.STRING)
  public final String street;

  @ProtoField(tag = 11, type = Datatype.DOUBLE)
  public final Double distance;

  @ProtoField(tag = 12, type = Datatype.STRING)
  public final String logo;

  @ProtoField(tag = 13, type = Datatype.UINT32)
  public final Integer fuidnum;

  @ProtoField(tag = 14, type = Datatype.UINT32)
  public final Integer fpostnum;

  @ProtoField(tag = 15, type = Datatype.BOOL)
  public final Boolean isaccess;

  @ProtoField(tag = 16, type = Datatype.INT32)
  public final Integer sortvalue;

  @ProtoField(tag = 17, type = Datatype.INT32)
  public final Integer authtype;

  /**
   * Stores every argument as given, in tag order, with no null or required check; only the Builder
   * path runs the required-field check.
   */
  public Area(Double longtitude, Double latitude, String mapid, String areaname, String address, Integer fid, String province, String city, String region, String street, Double distance, String logo, Integer fuidnum, Integer fpostnum, Boolean isaccess, Integer sortvalue, Integer authtype) {
    this.longtitude = longtitude;
    this.latitude = latitude;
    this.mapid = mapid;
    this.areaname = areaname;
    this.address = address;
    this.fid = fid;
    this.province = province;
    this.city = city;
    this.region = region;
    this.street = street;
    this.distance = distance;
    this.logo = logo;
    this.fuidnum = fuidnum;
    this.fpostnum = fpostnum;
    this.isaccess = isaccess;
    this.sortvalue = sortvalue;
    this.authtype = authtype;
  }

  /**
   * Called only from build(); all fields are copied through the public constructor first, and only
   * then is the builder passed to setBuilder.
   */
  private Area(Builder builder) {
    this(builder.longtitude, builder.latitude, builder.mapid, builder.areaname, builder.address, builder.fid, builder.province, builder.city, builder.region, builder.street, builder.distance, builder.logo, builder.fuidnum, builder.fpostnum, builder.isaccess, builder.sortvalue, builder.authtype);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    // instanceof is false for null, so equals(null) returns false without touching any field.
    if (!(o instanceof Area)) return false;
    Area other = (Area) o;
    return equals(longtitude, other.longtitude)
        && equals(latitude, other.latitude)
        && equals(mapid, other.mapid)
        && equals(areaname, other.areaname)
        && equals(address, other.address)
        && equals(fid, other.fid)
        && equals(province, other.province)
        && equals(city, other.city)
        && equals(region, other.region)
        && equals(street, other.street)
        && equals(distance, other.distance)
        && equals(logo, other.logo)
        && equals(fuidnum, other.fuidnum)
        && equals(fpostnum, other.fpostnum)
        && equals(isaccess, other.isaccess)
        && equals(sortvalue, other.sortvalue)
        && equals(authtype, other.authtype);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field caches the result, and 0 means not yet computed, so a message
    // whose fields fold to exactly 0 is recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      // Each later field is folded in as result*37 plus its own hash, with null counting as 0. For
      // example, longtitude and latitude both 0.0 with every other field null fold to 0.
      // Double.hashCode of -0.0 is -2147483648, so -0.0 and 0.0 hash differently.
      result = longtitude != null ? longtitude.hashCode() : 0;
      result = result * 37 + (latitude != null ? latitude.hashCode() : 0);
      result = result * 37 + (mapid != null ? mapid.hashCode() : 0);
      result = result * 37 + (areaname != null ? areaname.hashCode() : 0);
      result = result * 37 + (address != null ? address.hashCode() : 0);
      result = result * 37 + (fid != null ? fid.hashCode() : 0);
      result = result * 37 + (province != null ? province.hashCode() : 0);
      result = result * 37 + (city != null ? city.hashCode() : 0);
      result = result * 37 + (region != null ? region.hashCode() : 0);
      result = result * 37 + (street != null ? street.hashCode() : 0);
      result = result * 37 + (distance != null ? distance.hashCode() : 0);
      result = result * 37 + (logo != null ? logo.hashCode() : 0);
      result = result * 37 + (fuidnum != null ? fuidnum.hashCode() : 0);
      result = result * 37 + (fpostnum != null ? fpostnum.hashCode() : 0);
      result = result * 37 + (isaccess != null ? isaccess.hashCode() : 0);
      result = result * 37 + (sortvalue != null ? sortvalue.hashCode() : 0);
      result = result * 37 + (authtype != null ? authtype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable holder whose public fields mirror the message. Each setter returns this for chaining
   * and may be called in any order before build().
   */
  public static final class Builder extends Message.Builder<Area> {

    public Double longtitude;
    public Double latitude;
    public String mapid;
    public String areaname;
    public String address;
    public Integer fid;
    public String province;
    public String city;
    public String region;
    public String street;
    public Double distance;
    public String logo;
    public Integer fuidnum;
    public Integer fpostnum;
    public Boolean isaccess;
    public Integer sortvalue;
    public Integer authtype;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing message so a copy can be changed and rebuilt. A null
     * message returns right after the base constructor, leaving every field null. Copied values
     * are shared references, all immutable boxed numbers or Strings.
     */
    public Builder(Area message) {
      super(message);
      if (message == null) return;
      this.longtitude = message.longtitude;
      this.latitude = message.latitude;
      this.mapid = message.mapid;
      this.areaname = message.areaname;
      this.address = message.address;
      this.fid = message.fid;
      this.province = message.province;
      this.city = message.city;
      this.region = message.region;
      this.street = message.street;
      this.distance = message.distance;
      this.logo = message.logo;
      this.fuidnum = message.fuidnum;
      this.fpostnum = message.fpostnum;
      this.isaccess = message.isaccess;
      this.sortvalue = message.sortvalue;
      this.authtype = message.authtype;
    }

    public Builder longtitude(Double longtitude) {
      this.longtitude = longtitude;
      return this;
    }

    public Builder latitude(Double latitude) {
      this.latitude = latitude;
      return this;
    }

    public Builder mapid(String mapid) {
      this.mapid = mapid;
      return this;
    }

    public Builder areaname(String areaname) {
      this.areaname = areaname;
      return this;
    }

    public Builder address(String address) {
      this.address = address;
      return this;
    }

    public Builder fid(Integer fid) {
      this.fid = fid;
      return this;
    }

    public Builder province(String province) {
      this.province = province;
      return this;
    }

    public Builder city(String city) {
      this.city = city;
      return this;
    }

    public Builder region(String region) {
      this.region = region;
      return this;
    }

    public Builder street(String street) {
      this.street = street;
      return this;
    }

    public Builder distance(Double distance) {
      this.distance = distance;
      return this;
    }

    public Builder logo(String logo) {
      this.logo = logo;
      return this;
    }

    public Builder fuidnum(Integer fuidnum) {
      this.fuidnum = fuidnum;
      return this;
    }

    public Builder fpostnum(Integer fpostnum) {
      this.fpostnum = fpostnum;
      return this;
    }

    public Builder isaccess(Boolean isaccess) {
      this.isaccess = isaccess;
      return this;
    }

    public Builder sortvalue(Integer sortvalue) {
      this.sortvalue = sortvalue;
      return this;
    }

    public Builder authtype(Integer authtype) {
      this.authtype = authtype;
      return this;
    }

    @Override
    public Area build() {
      // The required-field check runs before construction, so a message from this path has passed
      // through it before the private constructor copies the fields.
      checkRequiredFields();
      return new Area(this);
    }
  }
}
