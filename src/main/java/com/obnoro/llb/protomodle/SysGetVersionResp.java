/*
 * Models a protobuf response describing an available version. The version string and the
 * forceupdate flag are labelled required (tags 1 and 2). Notification and welcome flags, full and
 * incremental URLs with their sizes and checksums, a description and a display name are optional
 * (tags 3 to 12). A Builder gathers the twelve values through chained setters or by copying an
 * existing message, and build runs the inherited required-field check before handing them to the
 * private constructor. Equality and the cached hash cover all twelve fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class SysGetVersionResp extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * Neither the constructors nor the Builder apply these defaults; an unset field stays null, so
   * readers must fall back to these constants themselves.
   */
  public static final String DEFAULT_VERSION = "";
  public static final Boolean DEFAULT_FORCEUPDATE = false;
  public static final Boolean DEFAULT_ISNOTIFY = false;
  public static final String DEFAULT_URL = "";
  public static final Integer DEFAULT_SIZE = 0;
  public static final String DEFAULT_INCURL = "";
  public static final Integer DEFAULT_INCSIZE = 0;
  public static final String DEFAULT_DESC = "";
  public static final String DEFAULT_VERSIONNAME = "";
  public static final String DEFAULT_CHECKSUM = "";
  public static final String DEFAULT_INCCHECKSUM = "";
  public static final Boolean DEFAULT_ISWELCOME = false;

  /**
   * Tag numbers identify fields on the wire, so renumbering or reusing one breaks exchange with
   * peers that use the old numbering.
   */
  @ProtoField(tag = 1, type = STRING, label = REQUIRED)
  public final String version;

  @ProtoField(tag = 2, type = BOOL, label = REQUIRED)
  public final Boolean forceupdate;

  @ProtoField(tag = 3, type = BOOL)
  public final Boolean isnotify;

  @ProtoField(tag = 4, type = STRING)
  public final String url;

  @ProtoField(tag = 5, type = INT32)
  public final Integer size;

  @ProtoField(tag = 6, type = STRING)
  public final String incurl;

  @ProtoField(tag = 7, type = INT32)
  public final Integer incsize;

  @ProtoField(tag = 8, type = STRING)
  public final String desc;

  @ProtoField(tag = 9, type = STRING)
  public final String versionname;

  @ProtoField(tag = 10, type = STRING)
  public final String checksum;

  @ProtoField(tag = 11, type = STRING)
  public final String incchecksum;

  @ProtoField(tag = 12, type = BOOL)
  public final Boolean iswelcome;

  /**
   * Stores each argument as given, with no null check. The required-field check runs only in
   * Builder.build, so calling this constructor directly skips it.
   */
  public SysGetVersionResp(String version, Boolean forceupdate, Boolean isnotify, String url, Integer size, String incurl, Integer incsize, String desc, String versionname, String checksum, String incchecksum, Boolean iswelcome) {
    this.version = version;
    this.forceupdate = forceupdate;
    this.isnotify = isnotify;
    this.url = url;
    this.size = size;
    this.incurl = incurl;
    this.incsize = incsize;
    this.desc = desc;
    this.versionname = versionname;
    this.checksum = checksum;
    this.incchecksum = incchecksum;
    this.iswelcome = iswelcome;
  }

  private SysGetVersionResp(Builder builder) {
    // The argument order must match the public constructor's parameter order exactly. Swapping two
    // slots of the same type, such as url and incurl or size and incsize, still compiles and
    // silently mislabels data.
    this(builder.version, builder.forceupdate, builder.isnotify, builder.url, builder.size, builder.incurl, builder.incsize, builder.desc, builder.versionname, builder.checksum, builder.incchecksum, builder.iswelcome);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof SysGetVersionResp)) return false;
    SysGetVersionResp o = (SysGetVersionResp) other;
    // Compares fields in declaration order, and && stops at the first difference. Any new field
    // must be added here and to hashCode together so that equal messages keep hashing alike.
    return equals(version, o.version)
        && equals(forceupdate, o.forceupdate)
        && equals(isnotify, o.isnotify)
        && equals(url, o.url)
        && equals(size, o.size)
        && equals(incurl, o.incurl)
        && equals(incsize, o.incsize)
        && equals(desc, o.desc)
        && equals(versionname, o.versionname)
        && equals(checksum, o.checksum)
        && equals(incchecksum, o.incchecksum)
        && equals(iswelcome, o.iswelcome);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    // Each step multiplies the running value by 37 and adds the next field's hash, with null
    // counting as 0 and int overflow wrapping silently. If only iswelcome is true, the result is
    // Boolean.TRUE.hashCode() = 1231. If every field is null, the result is 0, which the != 0 test
    // treats as uncached, so it is recomputed on each call.
    return result != 0 ? result :
        (hashCode = (((((((((((version != null ? version.hashCode() : 0) * 37
                            + (forceupdate != null ? forceupdate.hashCode() : 0)) * 37
                                + (isnotify != null ? isnotify.hashCode() : 0)) * 37
                                    + (url != null ? url.hashCode() : 0)) * 37
                                        + (size != null ? size.hashCode() : 0)) * 37
                                            + (incurl != null ? incurl.hashCode() : 0)) * 37
                                                + (incsize != null ? incsize.hashCode() : 0)) * 37
                                                    + (desc != null ? desc.hashCode() : 0)) * 37
                                                        + (versionname != null ? versionname.hashCode() : 0)) * 37
                                                            + (checksum != null ? checksum.hashCode() : 0)) * 37
                                                                + (incchecksum != null ? incchecksum.hashCode() : 0)) * 37
                                                                    + (iswelcome != null ? iswelcome.hashCode() : 0));
  }

  public static final class Builder extends Message.Builder<SysGetVersionResp> {

    public String version;
    public Boolean forceupdate;
    public Boolean isnotify;
    public String url;
    public Integer size;
    public String incurl;
    public Integer incsize;
    public String desc;
    public String versionname;
    public String checksum;
    public String incchecksum;
    public Boolean iswelcome;

    public Builder() {
    }

    /**
     * A null message leaves every field null, the same as the no-argument constructor; otherwise
     * all twelve references are taken over as they are.
     */
    public Builder(SysGetVersionResp message) {
      super(message);
      if (message == null) return;
      this.version = message.version;
      this.forceupdate = message.forceupdate;
      this.isnotify = message.isnotify;
      this.url = message.url;
      this.size = message.size;
      this.incurl = message.incurl;
      this.incsize = message.incsize;
      this.desc = message.desc;
      this.versionname = message.versionname;
      this.checksum = message.checksum;
      this.incchecksum = message.incchecksum;
      this.iswelcome = message.iswelcome;
    }

    public Builder version(String version) {
      this.version = version;
      return this;
    }

    public Builder forceupdate(Boolean forceupdate) {
      this.forceupdate = forceupdate;
      return this;
    }

    public Builder isnotify(Boolean isnotify) {
      this.isnotify = isnotify;
      return this;
    }

    public Builder url(String url) {
      this.url = url;
      return this;
    }

    public Builder size(Integer size) {
      this.size = size;
      return this;
    }

    public Builder incurl(String incurl) {
      this.incurl = incurl;
      return this;
    }

    public Builder incsize(Integer incsize) {
      this.incsize = incsize;
      return this;
    }

    public Builder desc(String desc) {
      this.desc = desc;
      return this;
    }

    public Builder versionname(String versionname) {
      this.versionname = versionname;
      return this;
    }

    public Builder checksum(String checksum) {
      this.checksum = checksum;
      return this;
    }

    public Builder incchecksum(String incchecksum) {
      this.incchecksum = incchecksum;
      return this;
    }

    public Builder iswelcome(Boolean iswelcome) {
      this.iswelcome = iswelcome;
      return this;
    }

    @Override
    public SysGetVersionResp build() {
      // Runs the inherited required-field check first, so the message is constructed only after
      // that call returns normally.
      checkRequiredFields();
      return new SysGetVersionResp(this);
    }
  }
}
