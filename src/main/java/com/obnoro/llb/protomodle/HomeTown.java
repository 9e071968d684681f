/*
 * Holds three numeric codes and three names, for province, city and region, as an immutable
 * protobuf message under tags 1 to 6, all labelled required. A caller either uses the public
 * six-argument constructor, which stores values as given with no check, or fills a Builder and
 * calls build, which runs the inherited required-field check first. equals compares all six
 * fields, and hashCode combines them in the same order and caches the result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class HomeTown extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_PROVINCE = 0;
  public static final Integer DEFAULT_CITY = 0;
  public static final Integer DEFAULT_REGION = 0;
  public static final String DEFAULT_PROVINCENAME = "";
  public static final String DEFAULT_CITYNAME = "";
  public static final String DEFAULT_REGIONNAME = "";

  /**
   * UINT32 values are held in a signed Java Integer, so a value above 2147483647 on the wire shows
   * up here as a negative number.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer province;

  @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer city;

  @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer region;

  @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
  public final String provincename;

  @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
  public final String cityname;

  @ProtoField(tag = 6, type = Datatype.STRING, label = Label.REQUIRED)
  public final String regionname;

  public HomeTown(Integer province, Integer city, Integer region, String provincename, String cityname, String regionname) {
    this.province = province;
    this.city = city;
    this.region = region;
    this.provincename = provincename;
    this.cityname = cityname;
    this.regionname = regionname;
  }

  private HomeTown(Builder builder) {
    this(builder.province, builder.city, builder.region, builder.provincename, builder.cityname, builder.regionname);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof HomeTown)) return false;
    HomeTown o = (HomeTown) other;
    return equals(province, o.province)
        && equals(city, o.city)
        && equals(region, o.region)
        && equals(provincename, o.provincename)
        && equals(cityname, o.cityname)
        && equals(regionname, o.regionname);
  }

  @Override public int hashCode() {
    int result = hashCode;
    // The inherited hashCode field works as a cache, so the mix runs only while it holds 0, and a
    // result that itself works out to 0 is recomputed on each call. Each step multiplies by 37,
    // with silent int wraparound, then adds the next field's hash, or 0 for null. With province 1
    // and every other field null, the result is 1 times 37 to the fifth, 69343957.
    if (result == 0) {
      result = province != null ? province.hashCode() : 0;
      result = result * 37 + (city != null ? city.hashCode() : 0);
      result = result * 37 + (region != null ? region.hashCode() : 0);
      result = result * 37 + (provincename != null ? provincename.hashCode() : 0);
      result = result * 37 + (cityname != null ? cityname.hashCode() : 0);
      result = result * 37 + (regionname != null ? regionname.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<HomeTown> {

    public Integer province;
    public Integer city;
    public Integer region;
    public String provincename;
    public String cityname;
    public String regionname;

    public Builder() {
    }

    public Builder(HomeTown message) {
      super(message);
      // A null source leaves all six fields null after the superclass constructor runs, which is
      // the same as the no-argument Builder.
      if (message == null) return;
      this.province = message.province;
      this.city = message.city;
      this.region = message.region;
      this.provincename = message.provincename;
      this.cityname = message.cityname;
      this.regionname = message.regionname;
    }

    public Builder province(Integer province) {
      this.province = province;
      return this;
    }

    public Builder city(Integer city) {
      this.city = city;
      return this;
    }

    public Builder region(Integer region) {
      this.region = region;
      return this;
    }

    public Builder provincename(String provincename) {
      this.provincename = provincename;
      return this;
    }

    public Builder cityname(String cityname) {
      this.cityname = cityname;
      return this;
    }

    public Builder regionname(String regionname) {
      this.regionname = regionname;
      return this;
    }

    @Override public HomeTown build() {
      // The required-field check runs before the private constructor, so a builder that leaves any
      // of the six fields null should not yield a HomeTown through this path.
      checkRequiredFields();
      return new HomeTown(this);
    }
  }
}
