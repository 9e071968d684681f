/*
 * Holds one immutable protocol-buffer message of twenty-three fields about a topic: an id and
 * name, texts and image links, counts, begin and end times, a topic type and a support colour as
 * enums, paired blue and red counts and names, jump and sort settings, and an activity flag.
 * Fields are tagged 1 to 23, and topicid and topicname carry the REQUIRED label. Instances come
 * from the public constructor, which accepts any values, or from the nested Builder, whose build
 * runs checkRequiredFields before calling the private constructor. Equality and a cached hash
 * cover every field in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class TopicDetail extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * There is one default constant per field, including the enum defaults TopicType.TT_COMMON and
   * SupportColor.SC_UNKOWN. The constructor does not put them in place of null arguments.
   */
  public static final Integer DEFAULT_TOPICID = 0;
  public static final String DEFAULT_TOPICNAME = "";
  public static final String DEFAULT_TOPICDESC = "";
  public static final String DEFAULT_IMGURL = "";
  public static final Integer DEFAULT_POSTNUM = 0;
  public static final Integer DEFAULT_BEGINTIME = 0;
  public static final String DEFAULT_DETAILIMGURL = "";
  public static final TopicType DEFAULT_TOPICTYPE = TopicType.TT_COMMON;
  public static final Integer DEFAULT_BLUECOUNT = 0;
  public static final Integer DEFAULT_REDCOUNT = 0;
  public static final Integer DEFAULT_UIDNUM = 0;
  public static final String DEFAULT_BLUENAME = "";
  public static final String DEFAULT_REDNAME = "";
  public static final SupportColor DEFAULT_SPCOLOR = SupportColor.SC_UNKOWN;
  public static final String DEFAULT_TITLE = "";
  public static final Integer DEFAULT_JUMPTYPE = 0;
  public static final String DEFAULT_JUMPURL = "";
  public static final Integer DEFAULT_SORTTYPE = 0;
  public static final Integer DEFAULT_ACTTYPE = 0;
  public static final Integer DEFAULT_ENDTIME = 0;
  public static final String DEFAULT_GROUPDESC = "";
  public static final String DEFAULT_LIMITDESC = "";
  public static final Boolean DEFAULT_ACTIVITY = false;

  /**
   * Only tags 1 and 2 are labelled REQUIRED, and only Builder.build calls checkRequiredFields.
   * Every other field is optional and may be null.
   */
  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer topicid;

  @ProtoField(tag = 2, type = STRING, label = REQUIRED)
  public final String topicname;

  @ProtoField(tag = 3, type = STRING)
  public final String topicdesc;

  @ProtoField(tag = 4, type = STRING)
  public final String imgurl;

  @ProtoField(tag = 5, type = INT32)
  public final Integer postnum;

  @ProtoField(tag = 6, type = UINT32)
  public final Integer begintime;

  @ProtoField(tag = 7, type = STRING)
  public final String detailimgurl;

  /**
   * The enum-typed fields hold TopicType or SupportColor constants rather than raw integers, so
   * the Java type limits them to those enums' members or null.
   */
  @ProtoField(tag = 8, type = ENUM)
  public final TopicType topictype;

  /**
   * Nothing here links bluecount to redcount, or either count to bluename, redname or spcolor;
   * each is stored independently.
   */
  @ProtoField(tag = 9, type = UINT32)
  public final Integer bluecount;

  @ProtoField(tag = 10, type = UINT32)
  public final Integer redcount;

  @ProtoField(tag = 11, type = INT32)
  public final Integer uidnum;

  @ProtoField(tag = 12, type = STRING)
  public final String bluename;

  @ProtoField(tag = 13, type = STRING)
  public final String redname;

  @ProtoField(tag = 14, type = ENUM)
  public final SupportColor spcolor;

  @ProtoField(tag = 15, type = STRING)
  public final String title;

  @ProtoField(tag = 16, type = INT32)
  public final Integer jumptype;

  @ProtoField(tag = 17, type = STRING)
  public final String jumpurl;

  @ProtoField(tag = 18, type = UINT32)
  public final Integer sorttype;

  @ProtoField(tag = 19, type = INT32)
  public final Integer acttype;

  @ProtoField(tag = 20, type = UINT32)
  public final Integer endtime;

  @ProtoField(tag = 21, type = STRING)
  public final String groupdesc;

  @ProtoField(tag = 22, type = STRING)
  public final String limitdesc;

  @ProtoField(tag = 23, type = BOOL)
  public final Boolean activity;

  /**
   * Assigns all twenty-three arguments as given and performs no check. Calling this directly can
   * therefore produce a message whose REQUIRED topicid or topicname is null, which the Builder
   * path would have checked.
   */
  public TopicDetail(Integer topicid, String topicname, String topicdesc, String imgurl, Integer postnum, Integer begintime, String detailimgurl, TopicType topictype, Integer bluecount, Integer redcount, Integer uidnum, String bluename, String redname, SupportColor spcolor, String title, Integer jumptype, String jumpurl, Integer sorttype, Integer acttype, Integer endtime, String groupdesc, String limitdesc, Boolean activity) {
    this.topicid = topicid;
    this.topicname = topicname;
    this.topicdesc = topicdesc;
    this.imgurl = imgurl;
    this.postnum = postnum;
    this.begintime = begintime;
    this.detailimgurl = detailimgurl;
    this.topictype = topictype;
    this.bluecount = bluecount;
    this.redcount = redcount;
    this.uidnum = uidnum;
    this.bluename = bluename;
    this.redname = redname;
    this.spcolor = spcolor;
    this.title = title;
    this.jumptype = jumptype;
    this.jumpurl = jumpurl;
    this.sorttype = sorttype;
    this.acttype = acttype;
    this.endtime = endtime;
    this.groupdesc = groupdesc;
    this.limitdesc = limitdesc;
    this.activity = activity;
  }

  /**
   * Reads the builder's values into the final fields through the public constructor, then hands
   * the builder to the inherited setBuilder once every field is assigned.
   */
  private TopicDetail(Builder builder) {
    this(builder.topicid, builder.topicname, builder.topicdesc, builder.imgurl, builder.postnum, builder.begintime, builder.detailimgurl, builder.topictype, builder.bluecount, builder.redcount, builder.uidnum, builder.bluename, builder.redname, builder.spcolor, builder.title, builder.jumptype, builder.jumpurl, builder.sorttype, builder.acttype, builder.endtime, builder.groupdesc, builder.limitdesc, builder.activity);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    // Returns true for the same instance and false for null or any non-TopicDetail argument before
    // comparing fields.
    if (o == this) return true;
    if (!(o instanceof TopicDetail)) return false;
    TopicDetail o2 = (TopicDetail) o;
    // All twenty-three fields take part, and the comparison stops at the first mismatch. A new
    // field must be added both here and in hashCode to keep the two consistent.
    return equals(topicid, o2.topicid)
        && equals(topicname, o2.topicname)
        && equals(topicdesc, o2.topicdesc)
        && equals(imgurl, o2.imgurl)
        && equals(postnum, o2.postnum)
        && equals(begintime, o2.begintime)
        && equals(detailimgurl, o2.detailimgurl)
        && equals(topictype, o2.topictype)
        && equals(bluecount, o2.bluecount)
        && equals(redcount, o2.redcount)
        && equals(uidnum, o2.uidnum)
        && equals(bluename, o2.bluename)
        && equals(redname, o2.redname)
        && equals(spcolor, o2.spcolor)
        && equals(title, o2.title)
        && equals(jumptype, o2.jumptype)
        && equals(jumpurl, o2.jumpurl)
        && equals(sorttype, o2.sorttype)
        && equals(acttype, o2.acttype)
        && equals(endtime, o2.endtime)
        && equals(groupdesc, o2.groupdesc)
        && equals(limitdesc, o2.limitdesc)
        && equals(activity, o2.activity);
  }

  @Override
  public int hashCode() {
    // Zero in the inherited hashCode cache means not yet computed, so the fold below runs once per
    // instance unless its result is itself zero.
    int result = hashCode;
    if (result == 0) {
      // Each step is result*37 plus the field's hash in tag order, with null counting as 0. With
      // topicid 1 and a topicname that hashes to 5, the first two steps give 1*37+5 = 42; int
      // overflow wraps silently.
      result = topicid != null ? topicid.hashCode() : 0;
      result = result * 37 + (topicname != null ? topicname.hashCode() : 0);
      result = result * 37 + (topicdesc != null ? topicdesc.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (postnum != null ? postnum.hashCode() : 0);
      result = result * 37 + (begintime != null ? begintime.hashCode() : 0);
      result = result * 37 + (detailimgurl != null ? detailimgurl.hashCode() : 0);
      // Java enum hash codes are identity-based, so equal messages can hash differently in
      // separate JVM runs. The cached value holds only within one process.
      result = result * 37 + (topictype != null ? topictype.hashCode() : 0);
      result = result * 37 + (bluecount != null ? bluecount.hashCode() : 0);
      result = result * 37 + (redcount != null ? redcount.hashCode() : 0);
      result = result * 37 + (uidnum != null ? uidnum.hashCode() : 0);
      result = result * 37 + (bluename != null ? bluename.hashCode() : 0);
      result = result * 37 + (redname != null ? redname.hashCode() : 0);
      result = result * 37 + (spcolor != null ? spcolor.hashCode() : 0);
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (jumptype != null ? jumptype.hashCode() : 0);
      result = result * 37 + (jumpurl != null ? jumpurl.hashCode() : 0);
      result = result * 37 + (sorttype != null ? sorttype.hashCode() : 0);
      result = result * 37 + (acttype != null ? acttype.hashCode() : 0);
      result = result * 37 + (endtime != null ? endtime.hashCode() : 0);
      result = result * 37 + (groupdesc != null ? groupdesc.hashCode() : 0);
      result = result * 37 + (limitdesc != null ? limitdesc.hashCode() : 0);
      result = result * 37 + (activity != null ? activity.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable builder whose public fields mirror the message fields and start as null; any field
   * left unset reaches the message as null.
   */
  public static final class Builder extends Message.Builder<TopicDetail> {

    public Integer topicid;

    public String topicname;

    public String topicdesc;

    public String imgurl;

    public Integer postnum;

    public Integer begintime;

    public String detailimgurl;

    public TopicType topictype;

    public Integer bluecount;

    public Integer redcount;

    public Integer uidnum;

    public String bluename;

    public String redname;

    public SupportColor spcolor;

    public String title;

    public Integer jumptype;

    public String jumpurl;

    public Integer sorttype;

    public Integer acttype;

    public Integer endtime;

    public String groupdesc;

    public String limitdesc;

    public Boolean activity;

    public Builder() {
    }

    /**
     * Copies every field of an existing message so a caller can change a few and build again. With
     * a null message it returns right after super(message), leaving every field null.
     */
    public Builder(TopicDetail message) {
      super(message);
      if (message == null) return;
      this.topicid = message.topicid;
      this.topicname = message.topicname;
      this.topicdesc = message.topicdesc;
      this.imgurl = message.imgurl;
      this.postnum = message.postnum;
      this.begintime = message.begintime;
      this.detailimgurl = message.detailimgurl;
      this.topictype = message.topictype;
      this.bluecount = message.bluecount;
      this.redcount = message.redcount;
      this.uidnum = message.uidnum;
      this.bluename = message.bluename;
      this.redname = message.redname;
      this.spcolor = message.spcolor;
      this.title = message.title;
      this.jumptype = message.jumptype;
      this.jumpurl = message.jumpurl;
      this.sorttype = message.sorttype;
      this.acttype = message.acttype;
      this.endtime = message.endtime;
      this.groupdesc = message.groupdesc;
      this.limitdesc = message.limitdesc;
      this.activity = message.activity;
    }

    /**
     * Each setter stores its argument unchanged, null included, and returns this for chaining;
     * nothing is checked until build.
     */
    public Builder topicid(Integer topicid) {
      this.topicid = topicid;
      return this;
    }

    public Builder topicname(String topicname) {
      this.topicname = topicname;
      return this;
    }

    public Builder topicdesc(String topicdesc) {
      this.topicdesc = topicdesc;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder postnum(Integer postnum) {
      this.postnum = postnum;
      return this;
    }

    public Builder begintime(Integer begintime) {
      this.begintime = begintime;
      return this;
    }

    public Builder detailimgurl(String detailimgurl) {
      this.detailimgurl = detailimgurl;
      return this;
    }

    public Builder topictype(TopicType topictype) {
      this.topictype = topictype;
      return this;
    }

    public Builder bluecount(Integer bluecount) {
      this.bluecount = bluecount;
      return this;
    }

    public Builder redcount(Integer redcount) {
      this.redcount = redcount;
      return this;
    }

    public Builder uidnum(Integer uidnum) {
      this.uidnum = uidnum;
      return this;
    }

    public Builder bluename(String bluename) {
      this.bluename = bluename;
      return this;
    }

    public Builder redname(String redname) {
      this.redname = redname;
      return this;
    }

    public Builder spcolor(SupportColor spcolor) {
      this.spcolor = spcolor;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder jumptype(Integer jumptype) {
      this.jumptype = jumptype;
      return this;
    }

    public Builder jumpurl(String jumpurl) {
      this.jumpurl = jumpurl;
      return this;
    }

    public Builder sorttype(Integer sorttype) {
      this.sorttype = sorttype;
      return this;
    }

    public Builder acttype(Integer acttype) {
      this.acttype = acttype;
      return this;
    }

    public Builder endtime(Integer endtime) {
      this.endtime = endtime;
      return this;
    }

    public Builder groupdesc(String groupdesc) {
      this.groupdesc = groupdesc;
      return this;
    }

    public Builder limitdesc(String limitdesc) {
      this.limitdesc = limitdesc;
      return this;
    }

    public Builder activity(Boolean activity) {
      this.activity = activity;
      return this;
    }

    @Override
    public TopicDetail build() {
      // Runs before construction, so the REQUIRED fields topicid and topicname are checked while
      // only the builder holds the values and before any message exists.
      checkRequiredFields();
      return new TopicDetail(this);
    }
  }
}
