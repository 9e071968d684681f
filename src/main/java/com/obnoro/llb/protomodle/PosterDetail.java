/*
 * Wire message describing one poster in full: five required fields (pid, catname, cid, title,
 * imgurl), a repeated imglist of strings, an embedded UpUserInfo user, and optional counters,
 * times, links and flags. A message is made through the 22-argument constructor or through
 * Builder, whose build runs the required-field check. Builder(PosterDetail) loads an existing
 * message back into a mutable builder. Equality compares all 22 fields, and the hash mixes them in
 * declaration order with multiplier 37 and caches the result.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PosterDetail
  extends Message
{
  private static final long serialVersionUID = 0L;
  public static final Integer DEFAULT_PID = Integer.valueOf(0);
  public static final String DEFAULT_CATNAME = "";
  public static final Integer DEFAULT_CID = Integer.valueOf(0);
  public static final String DEFAULT_TITLE = "";
  public static final String DEFAULT_IMGURL = "";
  public static final String DEFAULT_MESSAGE = "";
  /**
   * Default for imglist; being final without an initializer, it must be assigned by the static
   * block below during class initialization.
   */
  public static final List<String> DEFAULT_IMGLIST;
  public static final Integer DEFAULT_STARTTIME = Integer.valueOf(0);
  public static final Integer DEFAULT_ENDTIME = Integer.valueOf(0);
  public static final String DEFAULT_AREA = "";
  public static final String DEFAULT_ADDRESS = "";
  public static final Integer DEFAULT_REPLYNUM = Integer.valueOf(0);
  public static final Integer DEFAULT_FAVNUM = Integer.valueOf(0);
  public static final String DEFAULT_CONTACT = "";
  public static final Integer DEFAULT_ISFAV = Integer.valueOf(0);
  public static final Integer DEFAULT_JUMPTYPE = Integer.valueOf(0);
  public static final String DEFAULT_JUMPURL = "";
  public static final Boolean DEFAULT_EXPIRE = Boolean.valueOf(false);
  public static final String DEFAULT_BUTTONDESC = "";
  public static final String DEFAULT_SPONSOR = "";
  public static final String DEFAULT_LISTURL = "";
  /**
   * Tags 1 to 22 follow declaration order. The UINT32 fields are held in a signed Integer, so a
   * wire value above Integer.MAX_VALUE shows up as negative in Java.
   */
  @ProtoField(tag=1, type=Message.Datatype.UINT32, label=Message.Label.REQUIRED)
  public final Integer pid;
  @ProtoField(tag=2, type=Message.Datatype.STRING, label=Message.Label.REQUIRED)
  public final String catname;
  @ProtoField(tag=3, type=Message.Datatype.UINT32, label=Message.Label.REQUIRED)
  public final Integer cid;
  @ProtoField(tag=4, type=Message.Datatype.STRING, label=Message.Label.REQUIRED)
  public final String title;
  @ProtoField(tag=5, type=Message.Datatype.STRING, label=Message.Label.REQUIRED)
  public final String imgurl;
  @ProtoField(tag=6, type=Message.Datatype.STRING)
  public final String message;
  /**
   * REPEATED, so imglist holds zero or more strings in order; the constructor, the builder copy
   * and the setter each pass it through a base-class list helper.
   */
  @ProtoField(tag=7, type=Message.Datatype.STRING, label=Message.Label.REPEATED)
  public final List<String> imglist;
  @ProtoField(tag=8, type=Message.Datatype.UINT32)
  public final Integer starttime;
  @ProtoField(tag=9, type=Message.Datatype.UINT32)
  public final Integer endtime;
  @ProtoField(tag=10, type=Message.Datatype.STRING)
  public final String area;
  @ProtoField(tag=11, type=Message.Datatype.STRING)
  public final String address;
  @ProtoField(tag=12, type=Message.Datatype.UINT32)
  public final Integer replynum;
  @ProtoField(tag=13, type=Message.Datatype.UINT32)
  public final Integer favnum;
  @ProtoField(tag=14, type=Message.Datatype.STRING)
  public final String contact;
  /**
   * No Datatype is given, unlike every other field here; the field type UpUserInfo names the
   * embedded message.
   */
  @ProtoField(tag=15)
  public final UpUserInfo user;
  /**
   * isfav is UINT32 rather than BOOL, unlike expire.
   */
  @ProtoField(tag=16, type=Message.Datatype.UINT32)
  public final Integer isfav;
  /**
   * jumptype is signed INT32, unlike the UINT32 fields beside it, so a negative value is legal;
   * the protobuf varint for a negative number takes ten bytes.
   */
  @ProtoField(tag=17, type=Message.Datatype.INT32)
  public final Integer jumptype;
  @ProtoField(tag=18, type=Message.Datatype.STRING)
  public final String jumpurl;
  /**
   * Nullable Boolean, so an unset expire differs from an explicit false: null adds 0 to the hash
   * while Boolean.FALSE adds 1237.
   */
  @ProtoField(tag=19, type=Message.Datatype.BOOL)
  public final Boolean expire;
  @ProtoField(tag=20, type=Message.Datatype.STRING)
  public final String buttondesc;
  @ProtoField(tag=21, type=Message.Datatype.STRING)
  public final String sponsor;
  @ProtoField(tag=22, type=Message.Datatype.STRING)
  public final String listurl;
  
  static
  {
    DEFAULT_IMGLIST = Collections.emptyList();
  }
  
  /**
   * Assigns the values as given, without defaults or validation, so this constructor can build a
   * message whose required fields are null; only Builder.build runs the required-field check.
   */
  public PosterDetail(Integer pid, String catname, Integer cid, String title, String imgurl, String message, List<String> list, Integer starttime, Integer endtime, String area, String address, Integer replynum, Integer favnum, String contact, UpUserInfo user, Integer isfav, Integer jumptype, String jumpurl, Boolean expire, String buttondesc, String sponsor, String listurl)
  {
    this.pid = pid;
    this.catname = catname;
    this.cid = cid;
    this.title = title;
    this.imgurl = imgurl;
    this.message = message;
    // Only imglist goes through the base Message's immutableCopyOf; every other argument is stored
    // directly.
    this.imglist = immutableCopyOf(list);
    this.starttime = starttime;
    this.endtime = endtime;
    this.area = area;
    this.address = address;
    this.replynum = replynum;
    this.favnum = favnum;
    this.contact = contact;
    this.user = user;
    this.isfav = isfav;
    this.jumptype = jumptype;
    this.jumpurl = jumpurl;
    this.expire = expire;
    this.buttondesc = buttondesc;
    this.sponsor = sponsor;
    this.listurl = listurl;
  }
  
  /**
   * Forwards builder fields in constructor parameter order. A field added to the message must also
   * be added here, in equals, in hashCode and in both Builder constructors.
   */
  private PosterDetail(Builder builder)
  {
    this(builder.pid, builder.catname, builder.cid, builder.title, builder.imgurl, builder.message, builder.imglist, builder.starttime, builder.endtime, builder.area, builder.address, builder.replynum, builder.favnum, builder.contact, builder.user, builder.isfav, builder.jumptype, builder.jumpurl, builder.expire, builder.buttondesc, builder.sponsor, builder.listurl);
    // Runs after all field assignments, handing the base Message the builder itself, which the
    // public constructor never receives.
    setBuilder(builder);
  }
  
  public boolean equals(Object other)
  {
    if (other == this) {
      return true;
    }
    if (!(other instanceof PosterDetail)) {
      return false;
    }
    PosterDetail detail = (PosterDetail)other;
    // Compares all 22 fields in declaration order through the base helper and stops at the first
    // mismatch.
    return (equals(this.pid, detail.pid)) && (equals(this.catname, detail.catname)) && (equals(this.cid, detail.cid)) && (equals(this.title, detail.title)) && (equals(this.imgurl, detail.imgurl)) && (equals(this.message, detail.message)) && (equals(this.imglist, detail.imglist)) && (equals(this.starttime, detail.starttime)) && (equals(this.endtime, detail.endtime)) && (equals(this.area, detail.area)) && (equals(this.address, detail.address)) && (equals(this.replynum, detail.replynum)) && (equals(this.favnum, detail.favnum)) && (equals(this.contact, detail.contact)) && (equals(this.user, detail.user)) && (equals(this.isfav, detail.isfav)) && (equals(this.jumptype, detail.jumptype)) && (equals(this.jumpurl, detail.jumpurl)) && (equals(this.expire, detail.expire)) && (equals(this.buttondesc, detail.buttondesc)) && (equals(this.sponsor, detail.sponsor)) && (equals(this.listurl, detail.listurl));
  }
  
  public int hashCode()
  {
    int result = this.hashCode;
    // A cached 0 counts as not computed, so a message whose fields hash to 0 is rehashed on every
    // call.
    if (result == 0)
    {
      // For example, pid 7 with catname null gives 7, then 259; later multiplications overflow and
      // wrap as Java int arithmetic does.
      result = this.pid != null ? this.pid.hashCode() : 0;
      result = result * 37 + (this.catname != null ? this.catname.hashCode() : 0);
      result = result * 37 + (this.cid != null ? this.cid.hashCode() : 0);
      result = result * 37 + (this.title != null ? this.title.hashCode() : 0);
      result = result * 37 + (this.imgurl != null ? this.imgurl.hashCode() : 0);
      result = result * 37 + (this.message != null ? this.message.hashCode() : 0);
      // A null imglist adds 1, not 0; an empty List also hashes to 1 under the List contract, so
      // null and empty contribute the same.
      result = result * 37 + (this.imglist != null ? this.imglist.hashCode() : 1);
      result = result * 37 + (this.starttime != null ? this.starttime.hashCode() : 0);
      result = result * 37 + (this.endtime != null ? this.endtime.hashCode() : 0);
      result = result * 37 + (this.area != null ? this.area.hashCode() : 0);
      result = result * 37 + (this.address != null ? this.address.hashCode() : 0);
      result = result * 37 + (this.replynum != null ? this.replynum.hashCode() : 0);
      result = result * 37 + (this.favnum != null ? this.favnum.hashCode() : 0);
      result = result * 37 + (this.contact != null ? this.contact.hashCode() : 0);
      result = result * 37 + (this.user != null ? this.user.hashCode() : 0);
      result = result * 37 + (this.isfav != null ? this.isfav.hashCode() : 0);
      result = result * 37 + (this.jumptype != null ? this.jumptype.hashCode() : 0);
      result = result * 37 + (this.jumpurl != null ? this.jumpurl.hashCode() : 0);
      result = result * 37 + (this.expire != null ? this.expire.hashCode() : 0);
      result = result * 37 + (this.buttondesc != null ? this.buttondesc.hashCode() : 0);
      result = result * 37 + (this.sponsor != null ? this.sponsor.hashCode() : 0);
      result = result * 37 + (this.listurl != null ? this.listurl.hashCode() : 0);
      this.hashCode = result;
    }
    return result;
  }
  
  public static final class Builder
    extends Message.Builder<PosterDetail>
  {
    /**
     * Builder fields are public, so callers may set them directly as well as through the chained
     * setters; build reads whatever they hold.
     */
    public String address;
    public String area;
    public String buttondesc;
    public String catname;
    public Integer cid;
    public String contact;
    public Boolean expire;
    public Integer favnum;
    public Integer endtime;
    public Integer isfav;
    public String imgurl;
    public List<String> imglist;
    public Integer jumptype;
    public String jumpurl;
    public String listurl;
    public Integer pid;
    public Integer replynum;
    public String message;
    public String sponsor;
    public Integer starttime;
    public String title;
    public UpUserInfo user;
    
    public Builder() {}
    
    public Builder(PosterDetail detail)
    {
      super(detail);
      // A null detail leaves every field null, the same as the no-argument constructor.
      if (detail != null)
      {
        this.pid = detail.pid;
        this.catname = detail.catname;
        this.cid = detail.cid;
        this.title = detail.title;
        this.imgurl = detail.imgurl;
        this.message = detail.message;
        // imglist goes through copyOf, while every other field, including user, is assigned
        // directly.
        this.imglist = PosterDetail.copyOf(detail.imglist);
        this.starttime = detail.starttime;
        this.endtime = detail.endtime;
        this.area = detail.area;
        this.address = detail.address;
        this.replynum = detail.replynum;
        this.favnum = detail.favnum;
        this.contact = detail.contact;
        this.user = detail.user;
        this.isfav = detail.isfav;
        this.jumptype = detail.jumptype;
        this.jumpurl = detail.jumpurl;
        this.expire = detail.expire;
        this.buttondesc = detail.buttondesc;
        this.sponsor = detail.sponsor;
        this.listurl = detail.listurl;
      }
    }
    
    public Builder address(String address)
    {
      this.address = address;
      return this;
    }
    
    public Builder area(String area)
    {
      this.area = area;
      return this;
    }
    
    public Builder buttondesc(String buttondesc)
    {
      this.buttondesc = buttondesc;
      return this;
    }
    
    public Builder catname(String catname)
    {
      this.catname = catname;
      return this;
    }
    
    public Builder cid(Integer cid)
    {
      this.cid = cid;
      return this;
    }
    
    public Builder contact(String contact)
    {
      this.contact = contact;
      return this;
    }
    
    public Builder expire(Boolean expire)
    {
      this.expire = expire;
      return this;
    }
    
    public Builder favnum(Integer favnum)
    {
      this.favnum = favnum;
      return this;
    }
    
    public Builder endtime(Integer endtime)
    {
      this.endtime = endtime;
      return this;
    }
    
    public Builder isfav(Integer isfav)
    {
      this.isfav = isfav;
      return this;
    }
    
    public Builder imgurl(String imgurl)
    {
      this.imgurl = imgurl;
      return this;
    }
    
    public Builder imglist(List<String> list)
    {
      // Only this setter routes the list through checkForNulls; assigning the public imglist field
      // directly bypasses it.
      this.imglist = PosterDetail.Builder.checkForNulls(list);
      return this;
    }
    
    public Builder jumptype(Integer jumptype)
    {
      this.jumptype = jumptype;
      return this;
    }
    
    public Builder jumpurl(String jumpurl)
    {
      this.jumpurl = jumpurl;
      return this;
    }
    
    public Builder listurl(String listurl)
    {
      this.listurl = listurl;
      return this;
    }
    
    public Builder pid(Integer pid)
    {
      this.pid = pid;
      return this;
    }
    
    public Builder replynum(Integer replynum)
    {
      this.replynum = replynum;
      return this;
    }
    
    public Builder message(String message)
    {
      this.message = message;
      return this;
    }
    
    public Builder sponsor(String sponsor)
    {
      this.sponsor = sponsor;
      return this;
    }
    
    public Builder starttime(Integer starttime)
    {
      this.starttime = starttime;
      return this;
    }
    
    public PosterDetail build()
    {
      // Runs the base Builder's required-field check, which covers pid, catname, cid, title and
      // imgurl, before constructing.
      checkRequiredFields();
      return new PosterDetail(this);
    }
    
    public Builder title(String title)
    {
      this.title = title;
      return this;
    }
    
    /**
     * Stores the given UpUserInfo as is; build neither rebuilds nor inspects it.
     */
    public Builder user(UpUserInfo user)
    {
      this.user = user;
      return this;
    }
  }
}
