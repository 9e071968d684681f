/*
 * Immutable request message with one REQUIRED int32 (cond), an optional int32 (page) and an
 * optional uint32 (begintime). The nested Builder gathers values and its build() checks the
 * required fields before creating the message through the private constructor. equals and hashCode
 * compare and hash all three fields in declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetTopicListReq extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_COND = 0;
  public static final Integer DEFAULT_PAGE = 0;
  public static final Integer DEFAULT_BEGINTIME = 0;

  /**
   * cond is the only REQUIRED field, and it is what makes build() call checkRequiredFields.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
  public final Integer cond;
  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer page;
  /**
   * The wire type is UINT32, but the value is still held in a signed Java Integer.
   */
  @ProtoField(tag = 3, type = Message.Datatype.UINT32)
  public final Integer begintime;

  /**
   * The public constructor skips the required-field check that Builder.build() performs, so cond
   * can be null on this path.
   */
  public PostsGetTopicListReq(Integer cond, Integer page, Integer begintime) {
    this.cond = cond;
    this.page = page;
    this.begintime = begintime;
  }

  private PostsGetTopicListReq(Builder builder) {
    this(builder.cond, builder.page, builder.begintime);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetTopicListReq)) return false;
    PostsGetTopicListReq o = (PostsGetTopicListReq) other;
    return equals(cond, o.cond)
        && equals(page, o.page)
        && equals(begintime, o.begintime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With cond=1, page=2 and begintime=3 the result starts at 1. It becomes 1*37+2 = 39, then
      // 39*37+3 = 1446, which is nonzero and so gets cached.
      result = cond != null ? cond.hashCode() : 0;
      result = result * 37 + (page != null ? page.hashCode() : 0);
      result = result * 37 + (begintime != null ? begintime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetTopicListReq> {

    public Integer cond;
    public Integer page;
    public Integer begintime;

    public Builder() {
    }

    public Builder(PostsGetTopicListReq message) {
      super(message);
      if (message == null) return;
      this.cond = message.cond;
      this.page = message.page;
      this.begintime = message.begintime;
    }

    public Builder cond(Integer cond) {
      this.cond = cond;
      return this;
    }

    public Builder page(Integer page) {
      this.page = page;
      return this;
    }

    public Builder begintime(Integer begintime) {
      this.begintime = begintime;
      return this;
    }

    @Override
    public PostsGetTopicListReq build() {
      // The required-field check must come before construction so that a message missing cond is
      // never built through the builder.
      checkRequiredFields();
      return new PostsGetTopicListReq(this);
    }
  }
}
