/*
 * Holds a request to reply to or create a post: the post id, its PostType, the original post id
 * for nested replies, the text, and a secrecy flag, as protobuf fields tagged 1 to 5. Callers fill
 * a Builder through its chained setters. build() then checks that the four REQUIRED fields are set
 * and passes the builder to the private constructor, which copies every value. Instances are
 * immutable; equals compares all five fields, and hashCode caches its result in the inherited
 * hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsReplyReq extends Message {

  /**
   * Neither constructor applies these defaults, so an unset field stays null on the instance;
   * readers must fall back to these constants themselves.
   */
  public static final Integer DEFAULT_POSTID = 0;
  public static final PostType DEFAULT_TYPE = PostType.PT_POST;
  public static final Integer DEFAULT_ORIGPOSTID = 0;
  public static final String DEFAULT_MESSAGE = "";
  public static final Integer DEFAULT_ISSECRET = 0;

  private static final long serialVersionUID = 0L;

  /**
   * 主贴id
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer postid;

  /**
   * 帖子类型
   */
  @ProtoField(tag = 2, type = Datatype.ENUM, label = Label.REQUIRED)
  public final PostType type;

  /**
   * 原始帖id，针对楼中楼的回复，type=2,3时才有意义
   */
  @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer origpostid;

  /**
   * 回帖、发帖内容
   */
  @ProtoField(tag = 4, type = Datatype.STRING, label = Label.REQUIRED)
  public final String message;

  /**
   * 0:不保密， 1：保密
   */
  @ProtoField(tag = 5, type = Datatype.INT32)
  public final Integer issecret;

  /**
   * Unlike build(), this constructor stores the values exactly as given and performs no
   * required-field check.
   */
  public PostsReplyReq(Integer postid, PostType type, Integer origpostid, String message,
      Integer issecret) {
    this.postid = postid;
    this.type = type;
    this.origpostid = origpostid;
    this.message = message;
    this.issecret = issecret;
  }

  private PostsReplyReq(Builder builder) {
    this(builder.postid, builder.type, builder.origpostid, builder.message, builder.issecret);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsReplyReq)) return false;
    PostsReplyReq o1 = (PostsReplyReq) o;
    // Two requests are equal only when every field pair matches, including fields that are both
    // unset.
    return equals(postid, o1.postid)
        && equals(type, o1.type)
        && equals(origpostid, o1.origpostid)
        && equals(message, o1.message)
        && equals(issecret, o1.issecret);
  }

  @Override public int hashCode() {
    // A stored 0 means the hash has not been computed yet. A hash that really is 0 is therefore
    // recomputed on every call, with the same result.
    int result = hashCode;
    if (result == 0) {
      // Each step multiplies by 37 before adding the next field. For example, postid 1 with the
      // other four fields null gives 1, 37, 1369, 50653 and finally 1874161.
      result = postid != null ? postid.hashCode() : 0;
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (origpostid != null ? origpostid.hashCode() : 0);
      result = result * 37 + (message != null ? message.hashCode() : 0);
      result = result * 37 + (issecret != null ? issecret.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire2.Message.Builder<PostsReplyReq> {

    public Integer postid;

    public PostType type;

    public Integer origpostid;

    public String message;

    public Integer issecret;

    public Builder() {
    }

    /**
     * A null message leaves every builder field null, which build() will then reject.
     */
    public Builder(PostsReplyReq message) {
      super(message);
      if (message == null) return;
      this.postid = message.postid;
      this.type = message.type;
      this.origpostid = message.origpostid;
      this.message = message.message;
      this.issecret = message.issecret;
    }

    /**
     * 主贴id
     */
    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    /**
     * 帖子类型
     */
    public Builder type(PostType type) {
      this.type = type;
      return this;
    }

    /**
     * 原始帖id，针对楼中楼的回复，type=2,3时才有意义
     */
    public Builder origpostid(Integer origpostid) {
      this.origpostid = origpostid;
      return this;
    }

    /**
     * 回帖、发帖内容
     */
    public Builder message(String message) {
      this.message = message;
      return this;
    }

    /**
     * 0:不保密， 1：保密
     */
    public Builder issecret(Integer issecret) {
      this.issecret = issecret;
      return this;
    }

    @Override public PostsReplyReq build() {
      // This throws if postid, type, origpostid or message is null; issecret is optional and may
      // stay unset.
      checkRequiredFields();
      return new PostsReplyReq(this);
    }
  }
}
