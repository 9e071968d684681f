/*
 * Holds one immutable protobuf message of nine fields, of which adid and message are labelled
 * REQUIRED, and a Builder that assembles it. Values flow from the Builder's public fields through
 * the private constructor into the public one. build calls checkRequiredFields before
 * constructing; in the other shown messages, which have no REQUIRED fields, build skips this call.
 * equals and hashCode cover all nine fields in tag order, and hashCode caches its result in the
 * inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class AdDetail extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * No code in this class reads these constants; a field left unset stays null.
   */
  public static final Integer DEFAULT_ADID = 0;
  public static final String DEFAULT_MESSAGE = "";
  public static final Integer DEFAULT_AREAID = 0;
  public static final Integer DEFAULT_TOPICID = 0;
  public static final String DEFAULT_IMGURL = "";
  public static final String DEFAULT_JUMPJURL = "";
  public static final Integer DEFAULT_JUMPTYPE = 0;
  public static final Integer DEFAULT_WIDTH = 0;
  public static final Integer DEFAULT_HEIGHT = 0;

  /**
   * The public constructor performs no required-field check; only Builder.build calls
   * checkRequiredFields before construction.
   */
  @ProtoField(label = Label.REQUIRED, tag = 1, type = INT32)
  public final Integer adid;

  @ProtoField(label = Label.REQUIRED, tag = 2, type = STRING)
  public final String message;

  @ProtoField(tag = 3, type = INT32)
  public final Integer areaid;

  @ProtoField(tag = 4, type = INT32)
  public final Integer topicid;

  @ProtoField(tag = 5, type = STRING)
  public final String imgurl;

  @ProtoField(tag = 6, type = STRING)
  public final String jumpjurl;

  @ProtoField(tag = 7, type = INT32)
  public final Integer jumptype;

  /**
   * width and height are UINT32 in the protobuf encoding but stored in a signed Java Integer, so
   * values of 2^31 or more would appear negative.
   */
  @ProtoField(tag = 8, type = UINT32)
  public final Integer width;

  @ProtoField(tag = 9, type = UINT32)
  public final Integer height;

  public AdDetail(Integer adid, String message, Integer areaid, Integer topicid, String imgurl, String jumpjurl, Integer jumptype, Integer width, Integer height) {
    this.adid = adid;
    this.message = message;
    this.areaid = areaid;
    this.topicid = topicid;
    this.imgurl = imgurl;
    this.jumpjurl = jumpjurl;
    this.jumptype = jumptype;
    this.width = width;
    this.height = height;
  }

  /**
   * Used only by build: assigns the builder's values through the public constructor, then hands
   * the builder to the inherited setBuilder.
   */
  private AdDetail(Builder builder) {
    this(builder.adid, builder.message, builder.areaid, builder.topicid, builder.imgurl, builder.jumpjurl, builder.jumptype, builder.width, builder.height);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof AdDetail)) return false;
    AdDetail o_ = (AdDetail) o;
    // Field-wise comparison in tag order with the inherited two-argument equals helper; the order
    // matches hashCode, so equal messages produce equal hashes.
    return equals(adid, o_.adid)
        && equals(message, o_.message)
        && equals(areaid, o_.areaid)
        && equals(topicid, o_.topicid)
        && equals(imgurl, o_.imgurl)
        && equals(jumpjurl, o_.jumpjurl)
        && equals(jumptype, o_.jumptype)
        && equals(width, o_.width)
        && equals(height, o_.height);
  }

  @Override
  public int hashCode() {
    // 0 means not yet computed; fields are final, so a stored nonzero value stays valid, but a
    // hash that works out to 0, for example with every field null, is recomputed each call.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies by 37 and adds the next field's hash, null counting as 0: adid 5 with
      // message null gives 5*37+0 = 185 after the next line.
      result = adid != null ? adid.hashCode() : 0;
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + (areaid != null ? areaid.hashCode() : 0);
      result = result * 37 + (topicid != null ? topicid.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (jumpjurl != null ? jumpjurl.hashCode() : 0);
      result = result * 37 + (jumptype != null ? jumptype.hashCode() : 0);
      result = result * 37 + (width != null ? width.hashCode() : 0);
      result = result * 37 + (height != null ? height.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<AdDetail> {

    public Integer adid;

    public String message;

    public Integer areaid;

    public Integer topicid;

    public String imgurl;

    public String jumpjurl;

    public Integer jumptype;

    public Integer width;

    public Integer height;

    public Builder() {
    }

    /**
     * The parameter is named message, so message.message reads the source's message field while
     * this.message is the builder's own; a null source returns early and leaves every field null.
     */
    public Builder(AdDetail message) {
      super(message);
      if (message == null) return;
      this.adid = message.adid;
      this.message = message.message;
      this.areaid = message.areaid;
      this.topicid = message.topicid;
      this.imgurl = message.imgurl;
      this.jumpjurl = message.jumpjurl;
      this.jumptype = message.jumptype;
      this.width = message.width;
      this.height = message.height;
    }

    public Builder adid(Integer adid) {
      this.adid = adid;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    public Builder areaid(Integer areaid) {
      this.areaid = areaid;
      return this;
    }

    public Builder topicid(Integer topicid) {
      this.topicid = topicid;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder jumpjurl(String jumpjurl) {
      this.jumpjurl = jumpjurl;
      return this;
    }

    public Builder jumptype(Integer jumptype) {
      this.jumptype = jumptype;
      return this;
    }

    public Builder width(Integer width) {
      this.width = width;
      return this;
    }

    public Builder height(Integer height) {
      this.height = height;
      return this;
    }

    /**
     * checkRequiredFields runs before the private constructor, so the REQUIRED fields adid and
     * message are checked at this point; optional fields may still be null.
     */
    @Override
    public AdDetail build() {
      checkRequiredFields();
      return new AdDetail(this);
    }
  }
}
