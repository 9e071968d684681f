/*
 * Holds one immutable protobuf message of eleven optional fields, tags 1 to 11, and a mutable
 * Builder that produces it. Callers fill the Builder through chained setters or by copying an
 * existing ActEntry, then call build. build sends every value through the private constructor into
 * the public one and hands the builder to setBuilder. equals and hashCode both walk the fields in
 * tag order, and hashCode caches its result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class ActEntry extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * No constructor or builder step in this class reads these constants, so an unset field stays
   * null rather than taking its default.
   */
  public static final Integer DEFAULT_JUMPTYPE = 0;
  public static final String DEFAULT_JUMPURL = "";
  public static final String DEFAULT_NAME = "";
  public static final String DEFAULT_ICONURL = "";
  public static final Boolean DEFAULT_ISTIMELIMITTASK = false;
  public static final Boolean DEFAULT_ISTASKBEGIN = false;
  public static final Boolean DEFAULT_ISDONE = false;
  public static final Integer DEFAULT_STARTTIME = 0;
  public static final Integer DEFAULT_ENDTIME = 0;
  public static final String DEFAULT_TIMEDESC = "";
  public static final Boolean DEFAULT_ISUNREAD = false;

  /**
   * Each tag is the field's protobuf number; changing one breaks reading of data encoded under the
   * old number.
   */
  @ProtoField(tag = 1, type = INT32)
  public final Integer jumptype;

  @ProtoField(tag = 2, type = STRING)
  public final String jumpurl;

  @ProtoField(tag = 3, type = STRING)
  public final String name;

  @ProtoField(tag = 4, type = STRING)
  public final String iconurl;

  @ProtoField(tag = 5, type = BOOL)
  public final Boolean istimelimittask;

  @ProtoField(tag = 6, type = BOOL)
  public final Boolean istaskbegin;

  @ProtoField(tag = 7, type = BOOL)
  public final Boolean isdone;

  /**
   * starttime and endtime are UINT32 in the protobuf encoding but held in a signed Java Integer,
   * so values of 2^31 or more would show as negative here.
   */
  @ProtoField(tag = 8, type = UINT32)
  public final Integer starttime;

  @ProtoField(tag = 9, type = UINT32)
  public final Integer endtime;

  @ProtoField(tag = 10, type = STRING)
  public final String timedesc;

  @ProtoField(tag = 11, type = BOOL)
  public final Boolean isunread;

  /**
   * Stores every argument as given, null included, and does not call setBuilder; only the Builder
   * path does that.
   */
  public ActEntry(Integer jumptype, String jumpurl, String name, String iconurl, Boolean istimelimittask, Boolean istaskbegin, Boolean isdone, Integer starttime, Integer endtime, String timedesc, Boolean isunread) {
    this.jumptype = jumptype;
    this.jumpurl = jumpurl;
    this.name = name;
    this.iconurl = iconurl;
    this.istimelimittask = istimelimittask;
    this.istaskbegin = istaskbegin;
    this.isdone = isdone;
    this.starttime = starttime;
    this.endtime = endtime;
    this.timedesc = timedesc;
    this.isunread = isunread;
  }

  /**
   * Reached only from Builder.build: copies the builder's current values, then passes the builder
   * itself to the inherited setBuilder.
   */
  private ActEntry(Builder builder) {
    this(builder.jumptype, builder.jumpurl, builder.name, builder.iconurl, builder.istimelimittask, builder.istaskbegin, builder.isdone, builder.starttime, builder.endtime, builder.timedesc, builder.isunread);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof ActEntry)) return false;
    ActEntry o_ = (ActEntry) o;
    // Compares field by field in tag order with the inherited two-argument equals helper; the
    // class is final, so instanceof admits only ActEntry.
    return equals(jumptype, o_.jumptype)
        && equals(jumpurl, o_.jumpurl)
        && equals(name, o_.name)
        && equals(iconurl, o_.iconurl)
        && equals(istimelimittask, o_.istimelimittask)
        && equals(istaskbegin, o_.istaskbegin)
        && equals(isdone, o_.isdone)
        && equals(starttime, o_.starttime)
        && equals(endtime, o_.endtime)
        && equals(timedesc, o_.timedesc)
        && equals(isunread, o_.isunread);
  }

  @Override
  public int hashCode() {
    // Fields are final, so one computation is enough; 0 marks the cache as not yet computed, so a
    // message whose hash comes out 0, such as one with every field null, is rehashed on each call.
    int result = hashCode;
    if (result == 0) {
      // Each later step multiplies by 37 and adds the next field's hash, null counting as 0:
      // jumptype 2 with jumpurl null gives 2*37+0 = 74 after the next line; a Boolean adds 1231
      // for true and 1237 for false.
      result = jumptype != null ? jumptype.hashCode() : 0;
      result = result * 37 + (jumpurl != null ? jumpurl.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (iconurl != null ? iconurl.hashCode() : 0);
      result = result * 37 + (istimelimittask != null ? istimelimittask.hashCode() : 0);
      result = result * 37 + (istaskbegin != null ? istaskbegin.hashCode() : 0);
      result = result * 37 + (isdone != null ? isdone.hashCode() : 0);
      result = result * 37 + (starttime != null ? starttime.hashCode() : 0);
      result = result * 37 + (endtime != null ? endtime.hashCode() : 0);
      result = result * 37 + (timedesc != null ? timedesc.hashCode() : 0);
      result = result * 37 + (isunread != null ? isunread.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Setters return this for chaining; build copies the current values into final fields, so
   * changing the builder afterwards leaves an already built message unchanged.
   */
  public static final class Builder extends Message.Builder<ActEntry> {

    public Integer jumptype;

    public String jumpurl;

    public String name;

    public String iconurl;

    public Boolean istimelimittask;

    public Boolean istaskbegin;

    public Boolean isdone;

    public Integer starttime;

    public Integer endtime;

    public String timedesc;

    public Boolean isunread;

    public Builder() {
    }

    /**
     * Passes the message to the base Builder first, then copies all eleven fields; a null message
     * leaves every field null.
     */
    public Builder(ActEntry message) {
      super(message);
      if (message == null) return;
      this.jumptype = message.jumptype;
      this.jumpurl = message.jumpurl;
      this.name = message.name;
      this.iconurl = message.iconurl;
      this.istimelimittask = message.istimelimittask;
      this.istaskbegin = message.istaskbegin;
      this.isdone = message.isdone;
      this.starttime = message.starttime;
      this.endtime = message.endtime;
      this.timedesc = message.timedesc;
      this.isunread = message.isunread;
    }

    public Builder jumptype(Integer jumptype) {
      this.jumptype = jumptype;
      return this;
    }

    public Builder jumpurl(String jumpurl) {
      this.jumpurl = jumpurl;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder iconurl(String iconurl) {
      this.iconurl = iconurl;
      return this;
    }

    public Builder istimelimittask(Boolean istimelimittask) {
      this.istimelimittask = istimelimittask;
      return this;
    }

    public Builder istaskbegin(Boolean istaskbegin) {
      this.istaskbegin = istaskbegin;
      return this;
    }

    public Builder isdone(Boolean isdone) {
      this.isdone = isdone;
      return this;
    }

    public Builder starttime(Integer starttime) {
      this.starttime = starttime;
      return this;
    }

    public Builder endtime(Integer endtime) {
      this.endtime = endtime;
      return this;
    }

    public Builder timedesc(String timedesc) {
      this.timedesc = timedesc;
      return this;
    }

    public Builder isunread(Boolean isunread) {
      this.isunread = isunread;
      return this;
    }

    /**
     * No required-field check runs here because no field is labelled REQUIRED, so any mix of nulls
     * builds.
     */
    @Override
    public ActEntry build() {
      return new ActEntry(this);
    }
  }
}
