/*
 * Holds a report against a post or reply: the post type, the post and original post ids, a numeric
 * reason code, free-text remarks, and the reported user's id, all optional protobuf fields. Values
 * flow from the Builder's chained setters, through build(), into the private constructor, and from
 * there into final fields. equals and hashCode use the six fields in declaration order, and the
 * hash is cached after the first computation.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsReportReq extends Message {

  /**
   * These defaults are never assigned by either constructor, so absent fields read as null rather
   * than these values.
   */
  public static final PostType DEFAULT_TYPE = PostType.PT_POST;
  public static final Integer DEFAULT_POSTID = 0;
  public static final Integer DEFAULT_ORIGPOSTID = 0;
  public static final Integer DEFAULT_REASON = 0;
  public static final String DEFAULT_REMARK = "";
  public static final Integer DEFAULT_RUID = 0;

  private static final long serialVersionUID = 0L;

  /**
   * 帖子类型
   */
  @ProtoField(tag = 1, type = Datatype.ENUM)
  public final PostType type;

  /**
   * 帖子id
   */
  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer postid;

  /**
   * 回贴专用，原始帖子id
   */
  @ProtoField(tag = 3, type = Datatype.UINT32)
  public final Integer origpostid;

  /**
   * 举报原因，1. 重复发贴，2.涉及招人，3. 取现，4.色情低俗，5.时政敏感，6.涉及暴力，7.人身攻击，.10.其他, // 90: 删除帖子或回帖，91：永久加黑普通用户
   * 92：删除帖子或者回帖并且永久加黑
   */
  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer reason;

  /**
   * 用户填写的原因
   */
  @ProtoField(tag = 5, type = Datatype.STRING)
  public final String remark;

  /**
   * 被举报人id
   */
  @ProtoField(tag = 6, type = Datatype.UINT32)
  public final Integer ruid;

  /**
   * The values are stored unchanged; null is accepted for every field.
   */
  public PostsReportReq(PostType type, Integer postid, Integer origpostid, Integer reason,
      String remark, Integer ruid) {
    this.type = type;
    this.postid = postid;
    this.origpostid = origpostid;
    this.reason = reason;
    this.remark = remark;
    this.ruid = ruid;
  }

  private PostsReportReq(Builder builder) {
    this(builder.type, builder.postid, builder.origpostid, builder.reason, builder.remark,
        builder.ruid);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsReportReq)) return false;
    PostsReportReq o1 = (PostsReportReq) o;
    // The comparison order follows the field declarations; changing it does not affect the result,
    // only how early a mismatch stops the comparison.
    return equals(type, o1.type)
        && equals(postid, o1.postid)
        && equals(origpostid, o1.origpostid)
        && equals(reason, o1.reason)
        && equals(remark, o1.remark)
        && equals(ruid, o1.ruid);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, type null, postid 2, reason 1 and the rest null give 0, then 2, then 74, then
      // 2738, then 101306, and finally 3748322.
      result = type != null ? type.hashCode() : 0;
      result = result * 37 + (postid != null ? postid.hashCode() : 0);
      result = result * 37 + (origpostid != null ? origpostid.hashCode() : 0);
      result = result * 37 + (reason != null ? reason.hashCode() : 0);
      result = result * 37 + (remark != null ? remark.hashCode() : 0);
      result = result * 37 + (ruid != null ? ruid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  /**
   * The builder's public fields can be written directly or through the setters; each setter
   * returns the builder so that calls can be chained.
   */
  public static final class Builder extends com.squareup.wire2.Message.Builder<PostsReportReq> {

    public PostType type;

    public Integer postid;

    public Integer origpostid;

    public Integer reason;

    public String remark;

    public Integer ruid;

    public Builder() {
    }

    /**
     * This copies a report for editing; a null argument leaves every field unset.
     */
    public Builder(PostsReportReq message) {
      super(message);
      if (message == null) return;
      this.type = message.type;
      this.postid = message.postid;
      this.origpostid = message.origpostid;
      this.reason = message.reason;
      this.remark = message.remark;
      this.ruid = message.ruid;
    }

    /**
     * 帖子类型
     */
    public Builder type(PostType type) {
      this.type = type;
      return this;
    }

    /**
     * 帖子id
     */
    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    /**
     * 回贴专用，原始帖子id
     */
    public Builder origpostid(Integer origpostid) {
      this.origpostid = origpostid;
      return this;
    }

    /**
     * 举报原因，1. 重复发贴，2.涉及招人，3. 取现，4.色情低俗，5.时政敏感，6.涉及暴力，7.人身攻击，.10.其他, // 90: 删除帖子或回帖，91：永久加黑普通用户
     * 92：删除帖子或者回帖并且永久加黑
     */
    public Builder reason(Integer reason) {
      // No check is made against the codes listed in the field comment, so any integer, including
      // 0 or a negative number, is stored as given.
      this.reason = reason;
      return this;
    }

    /**
     * 用户填写的原因
     */
    public Builder remark(String remark) {
      this.remark = remark;
      return this;
    }

    /**
     * 被举报人id
     */
    public Builder ruid(Integer ruid) {
      this.ruid = ruid;
      return this;
    }

    /**
     * No field is REQUIRED here, so build() skips checkRequiredFields and never throws for unset
     * values.
     */
    @Override public PostsReportReq build() {
      return new PostsReportReq(this);
    }
  }
}
