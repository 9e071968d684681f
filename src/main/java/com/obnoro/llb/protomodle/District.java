/*
 * Immutable Wire message for one district record, holding nine fields tagged 1 to 9 in field
 * order. The first four fields (type, id, parentid, name) are required; the rest are two optional
 * counts, hoted and two URL strings. Instances come from the all-fields constructor or from
 * Builder, whose build passes its public fields through the private constructor. equals and
 * hashCode both cover all nine fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class District extends Message {

  /**
   * Defaults for each field; neither constructor applies them, so a field left unset stays null in
   * the built message, and the public constructor also performs no required-field check.
   */
  public static final Integer DEFAULT_TYPE = 0;
  public static final Integer DEFAULT_ID = 0;
  public static final Integer DEFAULT_PARENTID = 0;
  public static final String DEFAULT_NAME = "";
  public static final Integer DEFAULT_USERNUM = 0;
  public static final Integer DEFAULT_POSTNUM = 0;
  public static final Integer DEFAULT_HOTED = 0;
  public static final String DEFAULT_IMGURL = "";
  public static final String DEFAULT_LINKURL = "";

  private static final long serialVersionUID = 0L;

  @ProtoField(label = REQUIRED, tag = 1, type = INT32)
  public final Integer type;

  @ProtoField(label = REQUIRED, tag = 2, type = INT32)
  public final Integer id;

  @ProtoField(label = REQUIRED, tag = 3, type = INT32)
  public final Integer parentid;

  @ProtoField(label = REQUIRED, tag = 4, type = STRING)
  public final String name;

  /**
   * This UINT32 field is held in a signed Integer, so only values up to 2147483647 read as
   * positive in Java.
   */
  @ProtoField(tag = 5, type = UINT32)
  public final Integer usernum;

  @ProtoField(tag = 6, type = UINT32)
  public final Integer postnum;

  @ProtoField(tag = 7, type = INT32)
  public final Integer hoted;

  @ProtoField(tag = 8, type = STRING)
  public final String imgurl;

  @ProtoField(tag = 9, type = STRING)
  public final String linkurl;

  public District(Integer type, Integer id, Integer parentid, String name, Integer usernum, Integer postnum, Integer hoted, String imgurl, String linkurl) {
    this.type = type;
    this.id = id;
    this.parentid = parentid;
    this.name = name;
    this.usernum = usernum;
    this.postnum = postnum;
    this.hoted = hoted;
    this.imgurl = imgurl;
    this.linkurl = linkurl;
  }

  /**
   * Passes the builder's fields in tag order to the public constructor, then hands the builder to
   * setBuilder.
   */
  private District(Builder builder) {
    this(builder.type, builder.id, builder.parentid, builder.name, builder.usernum, builder.postnum, builder.hoted, builder.imgurl, builder.linkurl);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof District)) return false;
    District o2 = (District) o;
    // Equal only when the other object is a District and all nine fields match pairwise through
    // the base class's equals helper.
    return equals(type, o2.type)
        && equals(id, o2.id)
        && equals(parentid, o2.parentid)
        && equals(name, o2.name)
        && equals(usernum, o2.usernum)
        && equals(postnum, o2.postnum)
        && equals(hoted, o2.hoted)
        && equals(imgurl, o2.imgurl)
        && equals(linkurl, o2.linkurl);
  }

  @Override
  public int hashCode() {
    // Folds the nine field hashes with multiplier 37, counting null as 0, and caches the result in
    // the inherited hashCode field. For type 1, id 2 and parentid 0, the first three steps give 1,
    // 39 and 1443; each later field multiplies by 37 again, and int overflow wraps silently. A
    // total of 0 looks uncomputed, so it is recomputed on each call.
    int result = hashCode;
    if (result == 0) {
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (id != null ? id.hashCode() : 0);
      result = result * 37 + (parentid != null ? parentid.hashCode() : 0);
      result = result * 37 + (name != null ? name.hashCode() : 0);
      result = result * 37 + (usernum != null ? usernum.hashCode() : 0);
      result = result * 37 + (postnum != null ? postnum.hashCode() : 0);
      result = result * 37 + (hoted != null ? hoted.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (linkurl != null ? linkurl.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<District> {

    public Integer type;
    public Integer id;
    public Integer parentid;
    public String name;
    public Integer usernum;
    public Integer postnum;
    public Integer hoted;
    public String imgurl;
    public String linkurl;

    public Builder() {
    }

    /**
     * Copies every field of message so it can be edited and rebuilt; with a null message, all
     * fields stay null after the base constructor runs.
     */
    public Builder(District message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.id = message.id;
      this.parentid = message.parentid;
      this.name = message.name;
      this.usernum = message.usernum;
      this.postnum = message.postnum;
      this.hoted = message.hoted;
      this.imgurl = message.imgurl;
      this.linkurl = message.linkurl;
    }

    /**
     * Each setter stores its value and returns this, so calls can be chained before build.
     */
    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    public Builder parentid(Integer parentid) {
      this.parentid = parentid;
      return this;
    }

    public Builder name(String name) {
      this.name = name;
      return this;
    }

    public Builder usernum(Integer usernum) {
      this.usernum = usernum;
      return this;
    }

    public Builder postnum(Integer postnum) {
      this.postnum = postnum;
      return this;
    }

    public Builder hoted(Integer hoted) {
      this.hoted = hoted;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder linkurl(String linkurl) {
      this.linkurl = linkurl;
      return this;
    }

    @Override
    public District build() {
      // Calls the base class's required-field check before building, because the constructor
      // itself checks nothing.
      checkRequiredFields();
      return new District(this);
    }
  }
}
