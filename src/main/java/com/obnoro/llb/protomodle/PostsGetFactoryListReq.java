/*
 * Holds a three-field request: a REQUIRED cond, a page and an optime. It is built through the
 * nested Builder, whose build() calls checkRequiredFields before handing itself to the private
 * constructor. That constructor delegates to the public one and then calls setBuilder; equals and
 * hashCode cover all three fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Datatype.UINT32;
import static com.squareup.wire2.Message.Label.REQUIRED;

public final class PostsGetFactoryListReq extends Message {

  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_COND = 0;
  public static final Integer DEFAULT_PAGE = 0;
  public static final Integer DEFAULT_OPTIME = 0;

  @ProtoField(tag = 1, type = INT32, label = REQUIRED)
  public final Integer cond;

  //  页码数字
  @ProtoField(tag = 2, type = INT32)
  public final Integer page;

  /**
   * optime is uint32 on the wire but a Java Integer here, so a value of 2^31 or more cannot be
   * held as a positive number.
   */
  @ProtoField(tag = 3, type = UINT32)
  public final Integer optime;

  private PostsGetFactoryListReq(Builder builder) {
    this(builder.cond, builder.page, builder.optime);
    setBuilder(builder);
  }

  /**
   * Calling this constructor directly skips the builder's checkRequiredFields step, so cond may be
   * null in a message made this way.
   */
  public PostsGetFactoryListReq(Integer cond, Integer page, Integer optime) {
    this.cond = cond;
    this.page = page;
    this.optime = optime;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFactoryListReq)) return false;
    PostsGetFactoryListReq o = (PostsGetFactoryListReq) other;
    return equals(cond, o.cond)
        && equals(page, o.page)
        && equals(optime, o.optime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For cond 1, page 2 and optime null, the running value goes 1, then 1*37+2 = 39, then
      // 39*37+0 = 1443.
      result = cond != null ? cond.hashCode() : 0;
      result = result * 37 + (page != null ? page.hashCode() : 0);
      result = result * 37 + (optime != null ? optime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFactoryListReq> {

    public Integer cond;
    public Integer page;
    public Integer optime;

    public Builder() {
    }

    public Builder(PostsGetFactoryListReq message) {
      super(message);
      if (message == null) return;
      this.cond = message.cond;
      this.page = message.page;
      this.optime = message.optime;
    }

    public Builder cond(Integer cond) {
      this.cond = cond;
      return this;
    }

    public Builder page(Integer page) {
      this.page = page;
      return this;
    }

    public Builder optime(Integer optime) {
      this.optime = optime;
      return this;
    }

    @Override
    public PostsGetFactoryListReq build() {
      // This runs before the private constructor, so any rejection of a builder lacking cond
      // happens before a message exists.
      checkRequiredFields();
      return new PostsGetFactoryListReq(this);
    }
  }
}
