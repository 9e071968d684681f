/*
 * Immutable message for one reply notice. It has four REQUIRED ids, optional details about the
 * replier, the reply and the post, and a repeated list of UpUserInfo. Builder.build() checks the
 * required fields, then passes itself to a private constructor that delegates to the public
 * all-fields constructor. Callers can also use that public constructor directly, which skips the
 * check. equals and hashCode cover all seventeen fields in tag order, and the hash is cached in
 * the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Datatype.BOOL;
import static com.squareup.wire2.Message.Datatype.ENUM;
import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.STRING;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REPEATED;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class NewMessageDetail extends Message {

  private static final long serialVersionUID = 0L;

  /**
   * The constructors never apply these defaults, so a field left unset stays null rather than
   * taking these values.
   */
  public static final Integer DEFAULT_ID = 0;
  public static final Integer DEFAULT_ORIGPID = 0;
  public static final Integer DEFAULT_RPID = 0;
  public static final Integer DEFAULT_OPTYPE = 0;
  public static final Integer DEFAULT_REPLYUID = 0;
  public static final String DEFAULT_REPLYNICK = "";
  public static final String DEFAULT_REPLYMESSAGE = "";
  public static final Integer DEFAULT_REPLYTIME = 0;
  public static final String DEFAULT_IMGURL = "";
  public static final String DEFAULT_MESSAGE = "";
  public static final Integer DEFAULT_GENDER = 0;
  public static final String DEFAULT_FACEURL = "";
  public static final Boolean DEFAULT_ISBLOCK = false;
  public static final PostsReplyType DEFAULT_REPLYTYPE = PostsReplyType.PRT_UNKOWN;
  public static final Boolean DEFAULT_ISSECRET = false;
  /**
   * Collections.emptyList() is immutable, so this default list cannot be modified.
   */
  public static final List<UpUserInfo> DEFAULT_UPUSERS = Collections.emptyList();
  public static final Integer DEFAULT_RUIDCOUNT = 0;

  /**
   * 通知id
   */
  @ProtoField(tag = 1, type = UINT32, label = REQUIRED)
  public final Integer id;

  /**
   * 原帖id
   */
  @ProtoField(tag = 2, type = UINT32, label = REQUIRED)
  public final Integer origpid;

  /**
   * 回复帖子id
   */
  @ProtoField(tag = 3, type = UINT32, label = REQUIRED)
  public final Integer rpid;

  /**
   * 操作类型
   */
  @ProtoField(tag = 4, type = UINT32, label = REQUIRED)
  public final Integer optype;

  /**
   * 回复者uid
   */
  @ProtoField(tag = 5, type = INT32)
  public final Integer replyuid;

  /**
   * 回复者昵称
   */
  @ProtoField(tag = 6, type = STRING)
  public final String replynick;

  /**
   * 回复消息
   */
  @ProtoField(tag = 7, type = STRING)
  public final String replymessage;

  /**
   * 回复时间
   */
  @ProtoField(tag = 8, type = INT32)
  public final Integer replytime;

  /**
   * 发文图片
   */
  @ProtoField(tag = 9, type = STRING)
  public final String imgurl;

  /**
   * 发文内容
   */
  @ProtoField(tag = 10, type = STRING)
  public final String message;

  /**
   * 回复者性别
   */
  @ProtoField(tag = 11, type = UINT32)
  public final Integer gender;

  /**
   * 回复者头像
   */
  @ProtoField(tag = 12, type = STRING)
  public final String faceurl;

  /**
   * 是否被拉黑，默认false
   */
  @ProtoField(tag = 13, type = BOOL)
  public final Boolean isblock;

  /**
   * 回复信封类型
   */
  @ProtoField(tag = 14, type = ENUM)
  public final PostsReplyType replytype;

  /**
   * 是否匿名
   */
  @ProtoField(tag = 15, type = BOOL)
  public final Boolean issecret;

  /**
   * 回复者用户信息
   */
  @ProtoField(tag = 16, label = REPEATED, messageType = UpUserInfo.class)
  public final List<UpUserInfo> upusers;

  /**
   * 回复者数量
   */
  @ProtoField(tag = 17, type = UINT32)
  public final Integer ruidcount;

  /**
   * Assigns every argument without validation, so REQUIRED fields such as id or optype may be null
   * when this is called directly. Only upusers passes through immutableCopyOf; every other
   * argument is stored as the same reference.
   */
  public NewMessageDetail(Integer id, Integer origpid, Integer rpid, Integer optype, Integer replyuid, String replynick, String replymessage, Integer replytime, String imgurl, String message, Integer gender, String faceurl, Boolean isblock, PostsReplyType replytype, Boolean issecret, List<UpUserInfo> upusers, Integer ruidcount) {
    this.id = id;
    this.origpid = origpid;
    this.rpid = rpid;
    this.optype = optype;
    this.replyuid = replyuid;
    this.replynick = replynick;
    this.replymessage = replymessage;
    this.replytime = replytime;
    this.imgurl = imgurl;
    this.message = message;
    this.gender = gender;
    this.faceurl = faceurl;
    this.isblock = isblock;
    this.replytype = replytype;
    this.issecret = issecret;
    this.upusers = immutableCopyOf(upusers);
    this.ruidcount = ruidcount;
  }

  /**
   * Only build() calls this. Java requires the this(...) call to come first, so setBuilder runs
   * only after all seventeen fields are assigned.
   */
  private NewMessageDetail(Builder builder) {
    this(builder.id, builder.origpid, builder.rpid, builder.optype, builder.replyuid, builder.replynick, builder.replymessage, builder.replytime, builder.imgurl, builder.message, builder.gender, builder.faceurl, builder.isblock, builder.replytype, builder.issecret, builder.upusers, builder.ruidcount);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    // The identity check returns early, and instanceof also rejects null and every other type.
    if (other == this) return true;
    if (!(other instanceof NewMessageDetail)) return false;
    NewMessageDetail o = (NewMessageDetail) other;
    // Fields are compared in tag order with the inherited equals helper, and && stops at the first
    // field that differs.
    return equals(id, o.id)
        && equals(origpid, o.origpid)
        && equals(rpid, o.rpid)
        && equals(optype, o.optype)
        && equals(replyuid, o.replyuid)
        && equals(replynick, o.replynick)
        && equals(replymessage, o.replymessage)
        && equals(replytime, o.replytime)
        && equals(imgurl, o.imgurl)
        && equals(message, o.message)
        && equals(gender, o.gender)
        && equals(faceurl, o.faceurl)
        && equals(isblock, o.isblock)
        && equals(replytype, o.replytype)
        && equals(issecret, o.issecret)
        && equals(upusers, o.upusers)
        && equals(ruidcount, o.ruidcount);
  }

  @Override
  public int hashCode() {
    // A cached 0 means "not yet computed", so a message whose fold really comes out to 0 is
    // recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      // Each step computes result*37 plus the next field's hash, with null counting 0, and int
      // overflow wraps silently. For example, id=2 and origpid=3 give 2*37+3=77 after two steps,
      // since an Integer hashes to its own value.
      result = id != null ? id.hashCode() : 0;
      result = result * 37 + (origpid != null ? origpid.hashCode() : 0);
      result = result * 37 + (rpid != null ? rpid.hashCode() : 0);
      result = result * 37 + (optype != null ? optype.hashCode() : 0);
      result = result * 37 + (replyuid != null ? replyuid.hashCode() : 0);
      result = result * 37 + (replynick != null ? replynick.hashCode() : 0);
      result = result * 37 + (replymessage != null ? replymessage.hashCode() : 0);
      result = result * 37 + (replytime != null ? replytime.hashCode() : 0);
      result = result * 37 + (imgurl != null ? imgurl.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + (gender != null ? gender.hashCode() : 0);
      result = result * 37 + (faceurl != null ? faceurl.hashCode() : 0);
      result = result * 37 + (isblock != null ? isblock.hashCode() : 0);
      result = result * 37 + (replytype != null ? replytype.hashCode() : 0);
      result = result * 37 + (issecret != null ? issecret.hashCode() : 0);
      // A null list adds 1, the hashCode every empty List returns, so null and empty upusers
      // contribute the same amount.
      result = result * 37 + (upusers != null ? upusers.hashCode() : 1);
      result = result * 37 + (ruidcount != null ? ruidcount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * Mutable builder with public fields. Setters return this so calls can be chained, and build()
   * is the only caller of the private message constructor.
   */
  public static final class Builder extends Message.Builder<NewMessageDetail> {

    public Integer id;
    public Integer origpid;
    public Integer rpid;
    public Integer optype;
    public Integer replyuid;
    public String replynick;
    public String replymessage;
    public Integer replytime;
    public String imgurl;
    public String message;
    public Integer gender;
    public String faceurl;
    public Boolean isblock;
    public PostsReplyType replytype;
    public Boolean issecret;
    public List<UpUserInfo> upusers;
    public Integer ruidcount;

    public Builder() {
    }

    /**
     * Seeds the builder from an existing message. A null message returns right after
     * super(message), leaving every field null.
     */
    public Builder(NewMessageDetail message) {
      super(message);
      if (message == null) return;
      this.id = message.id;
      this.origpid = message.origpid;
      this.rpid = message.rpid;
      this.optype = message.optype;
      this.replyuid = message.replyuid;
      this.replynick = message.replynick;
      this.replymessage = message.replymessage;
      this.replytime = message.replytime;
      this.imgurl = message.imgurl;
      this.message = message.message;
      this.gender = message.gender;
      this.faceurl = message.faceurl;
      this.isblock = message.isblock;
      this.replytype = message.replytype;
      this.issecret = message.issecret;
      // Integers, Strings and Booleans are immutable, so they are shared directly; only the list
      // goes through copyOf.
      this.upusers = copyOf(message.upusers);
      this.ruidcount = message.ruidcount;
    }

    /**
     * 通知id
     */
    public Builder id(Integer id) {
      this.id = id;
      return this;
    }

    /**
     * 原帖id
     */
    public Builder origpid(Integer origpid) {
      this.origpid = origpid;
      return this;
    }

    /**
     * 回复帖子id
     */
    public Builder rpid(Integer rpid) {
      this.rpid = rpid;
      return this;
    }

    /**
     * 操作类型
     */
    public Builder optype(Integer optype) {
      this.optype = optype;
      return this;
    }

    /**
     * 回复者uid
     */
    public Builder replyuid(Integer replyuid) {
      this.replyuid = replyuid;
      return this;
    }

    /**
     * 回复者昵称
     */
    public Builder replynick(String replynick) {
      this.replynick = replynick;
      return this;
    }

    /**
     * 回复消息
     */
    public Builder replymessage(String replymessage) {
      this.replymessage = replymessage;
      return this;
    }

    /**
     * 回复时间
     */
    public Builder replytime(Integer replytime) {
      this.replytime = replytime;
      return this;
    }

    /**
     * 发文图片
     */
    public Builder imgurl(String imgurl) {
      this.imgurl = imgurl;
      return this;
    }

    /**
     * 发文内容
     */
    public Builder message(String message) {
      this.message = message;
      return this;
    }

    /**
     * 回复者性别
     */
    public Builder gender(Integer gender) {
      this.gender = gender;
      return this;
    }

    /**
     * 回复者头像
     */
    public Builder faceurl(String faceurl) {
      this.faceurl = faceurl;
      return this;
    }

    /**
     * 是否被拉黑，默认false
     */
    public Builder isblock(Boolean isblock) {
      this.isblock = isblock;
      return this;
    }

    /**
     * 回复信封类型
     */
    public Builder replytype(PostsReplyType replytype) {
      this.replytype = replytype;
      return this;
    }

    /**
     * 是否匿名
     */
    public Builder issecret(Boolean issecret) {
      this.issecret = issecret;
      return this;
    }

    /**
     * 回复者用户信息
     */
    public Builder upusers(List<UpUserInfo> upusers) {
      // Unlike the scalar setters, which store any value including null, this passes the list
      // through checkForNulls first.
      this.upusers = checkForNulls(upusers);
      return this;
    }

    /**
     * 回复者数量
     */
    public Builder ruidcount(Integer ruidcount) {
      this.ruidcount = ruidcount;
      return this;
    }

    @Override
    public NewMessageDetail build() {
      // Checks the four REQUIRED-labelled fields (id, origpid, rpid, optype), so it must run
      // before the message is constructed.
      checkRequiredFields();
      return new NewMessageDetail(this);
    }
  }
}
