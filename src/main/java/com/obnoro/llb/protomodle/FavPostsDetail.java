/*
 * Holds one immutable protobuf record of fourteen tagged fields, built either directly through the
 * public constructor or through the nested Builder. The Builder collects values in public mutable
 * fields, and build() runs the inherited required-field check before handing itself to the private
 * constructor, which copies every value and then registers the builder through setBuilder.
 * Equality compares all fourteen fields, and hashCode computes a 37-multiplier hash once and
 * caches it in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class FavPostsDetail extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The DEFAULT_ constants are not read by either constructor or by the Builder, so a field that
   * is never set stays null rather than taking these values.
   */
  public static final String DEFAULT_NICK = "";
  public static final String DEFAULT_MESSAGE = "";
  public static final String DEFAULT_IMGURL = "";
  public static final String DEFAULT_FACEURL = "";
  public static final String DEFAULT_TITLE = "";
  public static final Integer DEFAULT_RID = 0;
  public static final Integer DEFAULT_POSTID = 0;
  public static final Integer DEFAULT_UID = 0;
  public static final Integer DEFAULT_ADDTIME = 0;
  public static final Boolean DEFAULT_ISSECRET = false;
  public static final Integer DEFAULT_GENDER = 0;
  public static final Integer DEFAULT_FLAG = 0;
  public static final PostType DEFAULT_POSTTYPE = PostType.PT_POST;
  public static final Boolean DEFAULT_EXPIRE = false;

  /**
   * Tags 1 to 6 (rid, postid, uid, addtime, nick, message) are the only REQUIRED fields; tags 7 to
   * 14 are optional.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer rid;

  @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer postid;

  /**
   * 用户的ID
   */
  @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer uid;

  /**
   * 帖子时间
   */
  @ProtoField(tag = 4, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer addtime;

  /**
   * 用户昵称
   */
  @ProtoField(tag = 5, type = Datatype.STRING, label = Label.REQUIRED)
  public final String nick;

  /**
   * 帖子内容
   */
  @ProtoField(tag = 6, type = Datatype.STRING, label = Label.REQUIRED)
  public final String message;

  /**
   * 帖子的内容图片
   */
  @ProtoField(tag = 7, type = Datatype.STRING)
  public final String imgurl;

  /**
   * 是否为马甲，true为马甲，false为非马甲
   */
  @ProtoField(tag = 8, type = Datatype.BOOL)
  public final Boolean issecret;

  /**
   * 用户性别，0为未知，1为男，2为女
   */
  @ProtoField(tag = 9, type = Datatype.UINT32)
  public final Integer gender;

  /**
   * 用户头像的URL
   */
  @ProtoField(tag = 10, type = Datatype.STRING)
  public final String faceurl;

  /**
   * 帖子标题
   */
  @ProtoField(tag = 11, type = Datatype.STRING)
  public final String title;

  /**
   * Unlike the UINT32 integer fields, flag is a signed INT32.
   */
  @ProtoField(tag = 12, type = Datatype.INT32)
  public final Integer flag;

  /**
   * 贴子类型
   */
  @ProtoField(tag = 13, type = Datatype.ENUM)
  public final PostType posttype;

  /**
   * 帖子是否过期
   */
  @ProtoField(tag = 14, type = Datatype.BOOL)
  public final Boolean expire;

  /**
   * Stores each argument as given, with no null check, default substitution or required-field
   * check, so a message made here can lack fields that build() checks for; gender stays a raw
   * Integer and is not mapped through GENDER.
   */
  public FavPostsDetail(Integer rid, Integer postid, Integer uid, Integer addtime, String nick,
                        String message, String imgurl, Boolean issecret, Integer gender,
                        String faceurl, String title, Integer flag, PostType posttype,
                        Boolean expire) {
    this.rid = rid;
    this.postid = postid;
    this.uid = uid;
    this.addtime = addtime;
    this.nick = nick;
    this.message = message;
    this.imgurl = imgurl;
    this.issecret = issecret;
    this.gender = gender;
    this.faceurl = faceurl;
    this.title = title;
    this.flag = flag;
    this.posttype = posttype;
    this.expire = expire;
  }

  /**
   * Only build() reaches this constructor, after the required-field check has run.
   */
  private FavPostsDetail(Builder builder) {
    this(builder.rid, builder.postid, builder.uid, builder.addtime, builder.nick, builder.message,
        builder.imgurl, builder.issecret, builder.gender, builder.faceurl, builder.title,
        builder.flag, builder.posttype, builder.expire);
    // Hands the builder to the inherited Message state once all fields are assigned.
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    // Because the class is final, instanceof here accepts only another FavPostsDetail and rejects
    // null.
    if (!(other instanceof FavPostsDetail)) return false;
    FavPostsDetail o = (FavPostsDetail) other;
    // All fourteen fields are compared pairwise through the inherited two-argument equals helper,
    // and the chain stops at the first mismatch.
    return equals(rid, o.rid)
        && equals(postid, o.postid)
        && equals(uid, o.uid)
        && equals(addtime, o.addtime)
        && equals(nick, o.nick)
        && equals(message, o.message)
        && equals(imgurl, o.imgurl)
        && equals(issecret, o.issecret)
        && equals(gender, o.gender)
        && equals(faceurl, o.faceurl)
        && equals(title, o.title)
        && equals(flag, o.flag)
        && equals(posttype, o.posttype)
        && equals(expire, o.expire);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field doubles as the cache, with 0 meaning not yet computed; a
    // message whose hash really is 0 recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      // A null field adds 0. With rid 1, postid 2 and everything else null, result goes 1, then
      // 1*37+2 = 39, then 39*37 = 1443, and keeps being multiplied by 37 for each remaining field;
      // int overflow simply wraps.
      result = rid != null ? rid.hashCode() : 0;
      result = result * 37 + (postid != null ? postid.hashCode() : 0);
      result = result * 37 + (uid != null ? uid.hashCode() : 0);
      result = result * 37 + (addtime != null ? addtime.hashCode() : 0);
      result = result * 37 + (nick != null ? nick.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (issecret != null ? issecret.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
      result = result * 37 + (title != null ? title.hashCode() : 0);
      result = result * 37 + (flag != null ? flag.hashCode() : 0);
      result = result * 37 + (posttype != null ? posttype.hashCode() : 0);
      result = result * 37 + (expire != null ? expire.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Its public fields can be set directly or through the chaining setters below, each of which
   * returns this so calls can be strung together.
   */
  public static final class Builder extends Message.Builder<FavPostsDetail> {

    public Integer rid;
    public Integer postid;
    public Integer uid;
    public Integer addtime;
    public String nick;
    public String message;
    public String imgurl;
    public Boolean issecret;
    public Integer gender;
    public String faceurl;
    public String title;
    public Integer flag;
    public PostType posttype;
    public Boolean expire;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing message so its values can be changed and rebuilt; the
     * original message is not altered.
     */
    public Builder(FavPostsDetail message) {
      super(message);
      // A null message leaves every field null, the same as the no-argument constructor.
      if (message == null) return;
      this.rid = message.rid;
      this.postid = message.postid;
      this.uid = message.uid;
      this.addtime = message.addtime;
      this.nick = message.nick;
      this.message = message.message;
      this.imgurl = message.imgurl;
      this.issecret = message.issecret;
      this.gender = message.gender;
      this.faceurl = message.faceurl;
      this.title = message.title;
      this.flag = message.flag;
      this.posttype = message.posttype;
      this.expire = message.expire;
    }

    public Builder rid(Integer rid) {
      this.rid = rid;
      return this;
    }

    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    public Builder uid(Integer uid) {
      this.uid = uid;
      return this;
    }

    public Builder addtime(Integer addtime) {
      this.addtime = addtime;
      return this;
    }

    public Builder nick(String nick) {
      this.nick = nick;
      return this;
    }

    public Builder message(String message) {
      this.message = message;
      return this;
    }

    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    public Builder issecret(Boolean issecret) {
      this.issecret = issecret;
      return this;
    }

    public Builder gender(Integer gender) {
      this.gender = gender;
      return this;
    }

    public Builder faceurl(String faceurl) {
      this.faceurl = faceurl;
      return this;
    }

    public Builder title(String title) {
      this.title = title;
      return this;
    }

    public Builder flag(Integer flag) {
      this.flag = flag;
      return this;
    }

    public Builder posttype(PostType posttype) {
      this.posttype = posttype;
      return this;
    }

    public Builder expire(Boolean expire) {
      this.expire = expire;
      return this;
    }

    @Override
    public FavPostsDetail build() {
      // Runs the inherited check over the REQUIRED fields (tags 1 to 6) before the private
      // constructor is called; the public constructor skips this check.
      checkRequiredFields();
      return new FavPostsDetail(this);
    }
  }
}
