/*
 * Holds an up or down vote on a post or nested reply: three REQUIRED fields identify the target,
 * and an optional boolean picks the direction. The Builder collects the values, build() enforces
 * the required ones, and the private constructor copies them into immutable fields. equals and
 * hashCode both use all four fields, and the hash is cached after it is first computed.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsUpReq extends Message {

  public static final Integer DEFAULT_POSTID = 0;
  public static final PostType DEFAULT_TYPE = PostType.PT_POST;
  public static final Integer DEFAULT_ORIGPOSTID = 0;
  /**
   * On the wire, false is encoded as 0 and true as 1, so this default means an up vote under the
   * field comment's mapping.
   */
  public static final Boolean DEFAULT_OPTYPE = false;

  private static final long serialVersionUID = 0L;

  /**
   * 帖子ID
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer postid;

  /**
   * 帖子类型（小贴还是大贴）
   */
  @ProtoField(tag = 2, type = Datatype.ENUM, label = Label.REQUIRED)
  public final PostType type;

  /**
   * 原始大贴ID(回复小贴专用)
   */
  @ProtoField(tag = 3, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer origpostid;

  /**
   * 操作类型： 1 down, 0 up
   */
  @ProtoField(tag = 4, type = Datatype.BOOL)
  public final Boolean optype;

  /**
   * The values are stored as passed; optype may be null, and the required fields are not checked
   * here.
   */
  public PostsUpReq(Integer postid, PostType type, Integer origpostid, Boolean optype) {
    this.postid = postid;
    this.type = type;
    this.origpostid = origpostid;
    this.optype = optype;
  }

  private PostsUpReq(Builder builder) {
    this(builder.postid, builder.type, builder.origpostid, builder.optype);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsUpReq)) return false;
    PostsUpReq o1 = (PostsUpReq) o;
    return equals(postid, o1.postid)
        && equals(type, o1.type)
        && equals(origpostid, o1.origpostid)
        && equals(optype, o1.optype);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, postid 4 with the other fields null gives 4, then 148, 5476 and 202612.
      result = postid != null ? postid.hashCode() : 0;
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (origpostid != null ? origpostid.hashCode() : 0);
      result = result * 37 + (optype != null ? optype.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire2.Message.Builder<PostsUpReq> {

    public Integer postid;

    public PostType type;

    public Integer origpostid;

    public Boolean optype;

    public Builder() {
    }

    public Builder(PostsUpReq message) {
      super(message);
      if (message == null) return;
      this.postid = message.postid;
      this.type = message.type;
      this.origpostid = message.origpostid;
      this.optype = message.optype;
    }

    /**
     * 帖子ID
     */
    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    /**
     * 帖子类型（小贴还是大贴）
     */
    public Builder type(PostType type) {
      this.type = type;
      return this;
    }

    /**
     * 原始大贴ID(回复小贴专用)
     */
    public Builder origpostid(Integer origpostid) {
      this.origpostid = origpostid;
      return this;
    }

    /**
     * 操作类型： 1 down, 0 up
     */
    public Builder optype(Boolean optype) {
      // true selects down and false selects up; null leaves the direction unset for readers to
      // default.
      this.optype = optype;
      return this;
    }

    @Override public PostsUpReq build() {
      // This throws if postid, type or origpostid is null; optype may remain unset.
      checkRequiredFields();
      return new PostsUpReq(this);
    }
  }
}
