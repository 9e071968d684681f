/*
 * Holds eleven fields as an immutable protobuf message under tags 1 to 11. Tags 1 to 4 (fid,
 * fname, distance, fuidnum) are labelled required, and the rest may be null. Values come in either
 * through the public constructor, which stores them without checks, or through a Builder whose
 * build runs the inherited required-field check before copying every builder field into that
 * constructor. equals and hashCode walk all eleven fields in tag order, so any new field must be
 * added to the constructor, both methods, the Builder copy constructor and a setter.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

/**
 * 公司详情
 */
public final class NewFactoryDetail extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_FID = 0;
  public static final String DEFAULT_FNAME = "";
  public static final Double DEFAULT_DISTANCE = 0.0;
  public static final Integer DEFAULT_FUIDNUM = 0;
  public static final Integer DEFAULT_FPOSTNUM = 0;
  public static final String DEFAULT_LOGO = "";
  public static final Integer DEFAULT_FTIME = 0;
  public static final Integer DEFAULT_BEGINTIME = 0;
  public static final Integer DEFAULT_ENDTIME = 0;
  public static final Boolean DEFAULT_SALARY = false;
  public static final Integer DEFAULT_AUTHTYPE = 0;

  /**
   * Unlike the UINT32 fields below, fid and fuidnum are INT32, so negative values keep their sign,
   * but under standard protobuf varint encoding a negative one takes ten bytes on the wire.
   */
  @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer fid;

  @ProtoField(tag = 2, type = Datatype.STRING, label = Label.REQUIRED)
  public final String fname;

  /**
   * Distance is a DOUBLE, encoded as a fixed eight bytes, and compared and hashed through its
   * boxed Double.
   */
  @ProtoField(tag = 3, type = Datatype.DOUBLE, label = Label.REQUIRED)
  public final Double distance;

  @ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
  public final Integer fuidnum;

  /**
   * Tags 5 to 11 carry no REQUIRED label, so a built message may leave any of them null. UINT32
   * values above 2147483647 appear negative in the signed Integer fields.
   */
  @ProtoField(tag = 5, type = Datatype.UINT32)
  public final Integer fpostnum;

  @ProtoField(tag = 6, type = Datatype.STRING)
  public final String logo;

  @ProtoField(tag = 7, type = Datatype.UINT32)
  public final Integer ftime;

  @ProtoField(tag = 8, type = Datatype.UINT32)
  public final Integer begintime;

  @ProtoField(tag = 9, type = Datatype.UINT32)
  public final Integer endtime;

  @ProtoField(tag = 10, type = Datatype.BOOL)
  public final Boolean salary;

  @ProtoField(tag = 11, type = Datatype.INT32)
  public final Integer authtype;

  /**
   * Parameter order is the tag order, and several neighbours are all Integer (fuidnum and
   * fpostnum, then ftime, begintime and endtime), so swapped arguments compile without complaint
   * and silently store values under the wrong tags.
   */
  public NewFactoryDetail(Integer fid, String fname, Double distance, Integer fuidnum, Integer fpostnum, String logo, Integer ftime, Integer begintime, Integer endtime, Boolean salary, Integer authtype) {
    this.fid = fid;
    this.fname = fname;
    this.distance = distance;
    this.fuidnum = fuidnum;
    this.fpostnum = fpostnum;
    this.logo = logo;
    this.ftime = ftime;
    this.begintime = begintime;
    this.endtime = endtime;
    this.salary = salary;
    this.authtype = authtype;
  }

  private NewFactoryDetail(Builder builder) {
    // The builder's fields must be passed in exactly the constructor's parameter order, which is
    // the same tag order, for the reason given at the constructor.
    this(builder.fid, builder.fname, builder.distance, builder.fuidnum, builder.fpostnum, builder.logo, builder.ftime, builder.begintime, builder.endtime, builder.salary, builder.authtype);
    setBuilder(builder);
  }

  @Override public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof NewFactoryDetail)) return false;
    NewFactoryDetail o = (NewFactoryDetail) other;
    return equals(fid, o.fid)
        && equals(fname, o.fname)
        && equals(distance, o.distance)
        && equals(fuidnum, o.fuidnum)
        && equals(fpostnum, o.fpostnum)
        && equals(logo, o.logo)
        && equals(ftime, o.ftime)
        && equals(begintime, o.begintime)
        && equals(endtime, o.endtime)
        && equals(salary, o.salary)
        && equals(authtype, o.authtype);
  }

  @Override public int hashCode() {
    // The result is computed once and cached in the inherited field, unless it happens to come out
    // as 0, in which case it is recomputed each call. For example, an fid of 2 with everything
    // else null gives 2 times 37 to the tenth, with the int wrapping around.
    int result = hashCode;
    if (result == 0) {
      result = fid != null ? fid.hashCode() : 0;
      result = result * 37 + (fname != null ? fname.hashCode() : 0);
      // Double.hashCode is based on the raw bits, so 0.0 and -0.0 hash differently even though
      // they compare equal as primitive doubles.
      result = result * 37 + (distance != null ? distance.hashCode() : 0);
      result = result * 37 + (fuidnum != null ? fuidnum.hashCode() : 0);
      result = result * 37 + (fpostnum != null ? fpostnum.hashCode() : 0);
      result = result * 37 + (logo != null ? logo.hashCode() : 0);
      result = result * 37 + (ftime != null ? ftime.hashCode() : 0);
      result = result * 37 + (begintime != null ? begintime.hashCode() : 0);
      result = result * 37 + (endtime != null ? endtime.hashCode() : 0);
      result = result * 37 + (salary != null ? salary.hashCode() : 0);
      result = result * 37 + (authtype != null ? authtype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<NewFactoryDetail> {

    public Integer fid;
    public String fname;
    public Double distance;
    public Integer fuidnum;
    public Integer fpostnum;
    public String logo;
    public Integer ftime;
    public Integer begintime;
    public Integer endtime;
    public Boolean salary;
    public Integer authtype;

    public Builder() {
    }

    public Builder(NewFactoryDetail message) {
      super(message);
      // A null source leaves all eleven fields null, so build would then fail the required-field
      // check for tags 1 to 4.
      if (message == null) return;
      this.fid = message.fid;
      this.fname = message.fname;
      this.distance = message.distance;
      this.fuidnum = message.fuidnum;
      this.fpostnum = message.fpostnum;
      this.logo = message.logo;
      this.ftime = message.ftime;
      this.begintime = message.begintime;
      this.endtime = message.endtime;
      this.salary = message.salary;
      this.authtype = message.authtype;
    }

    public Builder fid(Integer fid) {
      this.fid = fid;
      return this;
    }

    public Builder fname(String fname) {
      this.fname = fname;
      return this;
    }

    public Builder distance(Double distance) {
      this.distance = distance;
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

    public Builder logo(String logo) {
      this.logo = logo;
      return this;
    }

    public Builder ftime(Integer ftime) {
      this.ftime = ftime;
      return this;
    }

    public Builder begintime(Integer begintime) {
      this.begintime = begintime;
      return this;
    }

    public Builder endtime(Integer endtime) {
      this.endtime = endtime;
      return this;
    }

    public Builder salary(Boolean salary) {
      this.salary = salary;
      return this;
    }

    public Builder authtype(Integer authtype) {
      this.authtype = authtype;
      return this;
    }

    @Override public NewFactoryDetail build() {
      // The check runs before construction, so a builder missing fid, fname, distance or fuidnum
      // is stopped here. The public constructor has no such guard.
      checkRequiredFields();
      return new NewFactoryDetail(this);
    }
  }
}
