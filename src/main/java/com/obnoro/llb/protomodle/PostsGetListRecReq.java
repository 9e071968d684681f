/*
 * Immutable request message holding four Integer fields, rid, postid, posttime and condid, made
 * through the public constructor or the nested Builder. Each Builder setter stores one value and
 * returns the builder for chaining. build() hands the builder to the private constructor, which
 * assigns all four fields and then calls setBuilder. equals and hashCode both walk the fields in
 * declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetListRecReq extends Message {
  private static final long serialVersionUID = 0L;
  /**
   * None of the DEFAULT_ values is substituted for an unset field, so the built message keeps
   * whatever null the builder held.
   */
  public static final Integer DEFAULT_RID = 0;
  public static final Integer DEFAULT_POSTID = 0;
  public static final Integer DEFAULT_POSTTIME = 0;
  public static final Integer DEFAULT_CONDID = 0;

  /**
   * rid, postid and posttime are UINT32 on the wire but stored in signed Integers, so values past
   * 2147483647 read back negative; condid alone is INT32.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer rid;

  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer postid;

  @ProtoField(tag = 3, type = Datatype.UINT32)
  public final Integer posttime;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer condid;

  public PostsGetListRecReq(Integer rid, Integer postid, Integer posttime, Integer condid) {
    this.rid = rid;
    this.postid = postid;
    this.posttime = posttime;
    this.condid = condid;
  }

  private PostsGetListRecReq(Builder builder) {
    this(builder.rid, builder.postid, builder.posttime, builder.condid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetListRecReq)) return false;
    PostsGetListRecReq other = (PostsGetListRecReq) o;
    return equals(rid, other.rid)
        && equals(postid, other.postid)
        && equals(posttime, other.posttime)
        && equals(condid, other.condid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // Example: rid 2, postid 3, and posttime and condid null gives ((2*37+3)*37)*37 = 105413.
      result = rid != null ? rid.hashCode() : 0;
      result = result * 37 + (postid != null ? postid.hashCode() : 0);
      result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
      result = result * 37 + (condid != null ? condid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetListRecReq> {

    public Integer rid;
    public Integer postid;
    public Integer posttime;
    public Integer condid;

    public Builder() {
    }

    public Builder(PostsGetListRecReq message) {
      super(message);
      if (message == null) return;
      this.rid = message.rid;
      this.postid = message.postid;
      this.posttime = message.posttime;
      this.condid = message.condid;
    }

    public Builder rid(Integer rid) {
      this.rid = rid;
      return this;
    }

    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    public Builder posttime(Integer posttime) {
      this.posttime = posttime;
      return this;
    }

    public Builder condid(Integer condid) {
      this.condid = condid;
      return this;
    }

    @Override
    public PostsGetListRecReq build() {
      return new PostsGetListRecReq(this);
    }
  }
}
