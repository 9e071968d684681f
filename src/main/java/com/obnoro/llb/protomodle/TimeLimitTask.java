/*
 * Holds one immutable protocol-buffer message of sixteen fields about a time-limited task: tip
 * texts, a title and description, links, begin and done flags, start and end times, type codes, a
 * button name, an image link and an id. Each field carries a ProtoField tag from 1 to 16 and a
 * wire type. Instances come from the public constructor or from the nested Builder, whose setters
 * chain and whose build passes the builder to a private constructor. Equality and a cached hash
 * cover all sixteen fields in tag order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;

public final class TimeLimitTask extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * There is one default constant per field, and nothing in this class reads them: the constructor
   * stores a null argument as null rather than putting one of these in its place.
   */
  public static final String DEFAULT_HEADERTIPS = "";
  public static final String DEFAULT_MIDDLETIPS = "";
  public static final String DEFAULT_FOOTERTIPS = "";
  public static final String DEFAULT_TASKTITLE = "";
  public static final String DEFAULT_TASKDESC = "";
  public static final String DEFAULT_TASKDETAILURL = "";
  public static final Boolean DEFAULT_ISTASKBEGIN = false;
  public static final Boolean DEFAULT_ISDONE = false;
  public static final Integer DEFAULT_STARTTIME = 0;
  public static final Integer DEFAULT_ENDTIME = 0;
  public static final Integer DEFAULT_TASKTYPE = 0;
  public static final Integer DEFAULT_JUMPTYPE = 0;
  public static final String DEFAULT_JUMPURL = "";
  public static final String DEFAULT_BUTTONNAME = "";
  public static final String DEFAULT_IMGURL = "";
  public static final Integer DEFAULT_TASKID = 0;

  /**
   * The tag, not the field name or its position, identifies the field on the wire, so tags must
   * stay unique within the message and must not be changed once data has been exchanged.
   */
  @ProtoField(tag = 1, type = STRING)
  public final String headertips;

  @ProtoField(tag = 2, type = STRING)
  public final String middletips;

  @ProtoField(tag = 3, type = STRING)
  public final String footertips;

  @ProtoField(tag = 4, type = STRING)
  public final String tasktitle;

  @ProtoField(tag = 5, type = STRING)
  public final String taskdesc;

  @ProtoField(tag = 6, type = STRING)
  public final String taskdetailurl;

  @ProtoField(tag = 7, type = BOOL)
  public final Boolean istaskbegin;

  @ProtoField(tag = 8, type = BOOL)
  public final Boolean isdone;

  @ProtoField(tag = 9, type = UINT32)
  public final Integer starttime;

  @ProtoField(tag = 10, type = UINT32)
  public final Integer endtime;

  @ProtoField(tag = 11, type = INT32)
  public final Integer tasktype;

  @ProtoField(tag = 12, type = INT32)
  public final Integer jumptype;

  @ProtoField(tag = 13, type = STRING)
  public final String jumpurl;

  @ProtoField(tag = 14, type = STRING)
  public final String buttonname;

  @ProtoField(tag = 15, type = STRING)
  public final String imgurl;

  @ProtoField(tag = 16, type = UINT32)
  public final Integer taskid;

  /**
   * Assigns every argument as given, with no check and no default substitution, so a field passed
   * as null reads back as null.
   */
  public TimeLimitTask(String headertips, String middletips, String footertips, String tasktitle, String taskdesc, String taskdetailurl, Boolean istaskbegin, Boolean isdone, Integer starttime, Integer endtime, Integer tasktype, Integer jumptype, String jumpurl, String buttonname, String imgurl, Integer taskid) {
    this.headertips = headertips;
    this.middletips = middletips;
    this.footertips = footertips;
    this.tasktitle = tasktitle;
    this.taskdesc = taskdesc;
    this.taskdetailurl = taskdetailurl;
    this.istaskbegin = istaskbegin;
    this.isdone = isdone;
    this.starttime = starttime;
    this.endtime = endtime;
    this.tasktype = tasktype;
    this.jumptype = jumptype;
    this.jumpurl = jumpurl;
    this.buttonname = buttonname;
    this.imgurl = imgurl;
    this.taskid = taskid;
  }

  /**
   * Reads the builder's sixteen values into the final fields through the public constructor, then
   * hands the builder to the inherited setBuilder once every field is assigned.
   */
  private TimeLimitTask(Builder builder) {
    this(builder.headertips, builder.middletips, builder.footertips, builder.tasktitle, builder.taskdesc, builder.taskdetailurl, builder.istaskbegin, builder.isdone, builder.starttime, builder.endtime, builder.tasktype, builder.jumptype, builder.jumpurl, builder.buttonname, builder.imgurl, builder.taskid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    // Returns early for the same instance; instanceof is false for null, so a null argument
    // returns false.
    if (o == this) return true;
    if (!(o instanceof TimeLimitTask)) return false;
    TimeLimitTask o2 = (TimeLimitTask) o;
    // Compares all sixteen fields pairwise and stops at the first mismatch. A field added to the
    // message must be added both here and in hashCode, or two messages that differ only in that
    // field would compare equal.
    return equals(headertips, o2.headertips)
        && equals(middletips, o2.middletips)
        && equals(footertips, o2.footertips)
        && equals(tasktitle, o2.tasktitle)
        && equals(taskdesc, o2.taskdesc)
        && equals(taskdetailurl, o2.taskdetailurl)
        && equals(istaskbegin, o2.istaskbegin)
        && equals(isdone, o2.isdone)
        && equals(starttime, o2.starttime)
        && equals(endtime, o2.endtime)
        && equals(tasktype, o2.tasktype)
        && equals(jumptype, o2.jumptype)
        && equals(jumpurl, o2.jumpurl)
        && equals(buttonname, o2.buttonname)
        && equals(imgurl, o2.imgurl)
        && equals(taskid, o2.taskid);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field is a cache in which zero means not yet computed. A message
    // whose computed hash is exactly zero is recomputed on every call, but it still returns the
    // same value.
    int result = hashCode;
    if (result == 0) {
      // Folds the fields in tag order as result*37 plus the field's hash, with null counting as 0.
      // For example, if headertips hashes to 2 and middletips to 3, the result after two steps is
      // 2*37+3 = 77; int overflow wraps silently.
      result = headertips != null ? headertips.hashCode() : 0;
      result = result * 37 + (middletips != null ? middletips.hashCode() : 0);
      result = result * 37 + (footertips != null ? footertips.hashCode() : 0);
      result = result * 37 + (tasktitle != null ? tasktitle.hashCode() : 0);
      result = result * 37 + (taskdesc != null ? taskdesc.hashCode() : 0);
      result = result * 37 + (taskdetailurl != null ? taskdetailurl.hashCode() : 0);
      result = result * 37 + (istaskbegin != null ? istaskbegin.hashCode() : 0);
      result = result * 37 + (isdone != null ? isdone.hashCode() : 0);
      result = result * 37 + (starttime != null ? starttime.hashCode() : 0);
      result = result * 37 + (endtime != null ? endtime.hashCode() : 0);
      result = result * 37 + (tasktype != null ? tasktype.hashCode() : 0);
      result = result * 37 + (jumptype != null ? jumptype.hashCode() : 0);
      result = result * 37 + (jumpurl != null ? jumpurl.hashCode() : 0);
      result = result * 37 + (buttonname != null ? buttonname.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (taskid != null ? taskid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable, chainable accumulator in which every field starts null. Each call to build makes a
   * new message from the values held at that moment.
   */
  public static final class Builder extends Message.Builder<TimeLimitTask> {

    public String headertips;

    public String middletips;

    public String footertips;

    public String tasktitle;

    public String taskdesc;

    public String taskdetailurl;

    public Boolean istaskbegin;

    public Boolean isdone;

    public Integer starttime;

    public Integer endtime;

    public Integer tasktype;

    public Integer jumptype;

    public String jumpurl;

    public String buttonname;

    public String imgurl;

    public Integer taskid;

    public Builder() {
    }

    /**
     * Seeds a builder from an existing message so a few fields can be changed and a new message
     * built. With a null message it returns right after super(message), leaving every field null.
     */
    public Builder(TimeLimitTask message) {
      super(message);
      if (message == null) return;
      this.headertips = message.headertips;
      this.middletips = message.middletips;
      this.footertips = message.footertips;
      this.tasktitle = message.tasktitle;
      this.taskdesc = message.taskdesc;
      this.taskdetailurl = message.taskdetailurl;
      this.istaskbegin = message.istaskbegin;
      this.isdone = message.isdone;
      this.starttime = message.starttime;
      this.endtime = message.endtime;
      this.tasktype = message.tasktype;
      this.jumptype = message.jumptype;
      this.jumpurl = message.jumpurl;
      this.buttonname = message.buttonname;
      this.imgurl = message.imgurl;
      this.taskid = message.taskid;
    }

    /**
     * Each setter stores its argument unchanged, null included, and returns this so calls can
     * chain.
     */
    public Builder headertips(String headertips) {
      this.headertips = headertips;
      return this;
    }

    public Builder middletips(String middletips) {
      this.middletips = middletips;
      return this;
    }

    public Builder footertips(String footertips) {
      this.footertips = footertips;
      return this;
    }

    public Builder tasktitle(String tasktitle) {
      this.tasktitle = tasktitle;
      return this;
    }

    public Builder taskdesc(String taskdesc) {
      this.taskdesc = taskdesc;
      return this;
    }

    public Builder taskdetailurl(String taskdetailurl) {
      this.taskdetailurl = taskdetailurl;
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

    public Builder tasktype(Integer tasktype) {
      this.tasktype = tasktype;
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

    public Builder buttonname(String buttonname) {
      this.buttonname = buttonname;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder taskid(Integer taskid) {
      this.taskid = taskid;
      return this;
    }

    @Override
    public TimeLimitTask build() {
      return new TimeLimitTask(this);
    }
  }
}
