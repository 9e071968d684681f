/*
 * Immutable protobuf request message with four numeric fields and a nested HomeTown message, made
 * either through the public constructor or through the nested Builder. The Builder gathers values
 * through chained setters, and build() hands the builder to the private constructor. That
 * constructor assigns all five fields and then records the builder with the inherited setBuilder.
 * equals compares the five fields in declaration order, and hashCode caches its result in the
 * inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetHomeTownPostsListReq extends Message {
  private static final long serialVersionUID = 0L;
  /**
   * The DEFAULT_ constants are not applied anywhere in this class, so a field left unset stays
   * null in the built message.
   */
  public static final Integer DEFAULT_POSTID = 0;
  public static final Integer DEFAULT_POSTTIME = 0;
  public static final Integer DEFAULT_CONDID = 0;
  public static final Integer DEFAULT_TYPE = 0;

  /**
   * postid and posttime are declared UINT32 but held in a signed Integer, so wire values above
   * 2147483647 show up here as negative numbers.
   */
  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer postid;

  @ProtoField(tag = 2, type = Datatype.UINT32)
  public final Integer posttime;

  @ProtoField(tag = 3, type = Datatype.INT32)
  public final Integer condid;

  @ProtoField(tag = 4, type = Datatype.INT32)
  public final Integer type;

  @ProtoField(tag = 5)
  public final HomeTown home;

  public PostsGetHomeTownPostsListReq(Integer postid, Integer posttime, Integer condid, Integer type, HomeTown home) {
    this.postid = postid;
    this.posttime = posttime;
    this.condid = condid;
    this.type = type;
    this.home = home;
  }

  private PostsGetHomeTownPostsListReq(Builder builder) {
    this(builder.postid, builder.posttime, builder.condid, builder.type, builder.home);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetHomeTownPostsListReq)) return false;
    PostsGetHomeTownPostsListReq other = (PostsGetHomeTownPostsListReq) o;
    return equals(postid, other.postid)
        && equals(posttime, other.posttime)
        && equals(condid, other.condid)
        && equals(type, other.type)
        && equals(home, other.home);
  }

  @Override
  public int hashCode() {
    // The hash is computed once and stored, but a result of 0 can't be told apart from "not yet
    // computed", so such a message recomputes it on every call. Example: postid 1 with the rest
    // null gives 1*37^4 = 1874161.
    int result = hashCode;
    if (result == 0) {
      result = postid != null ? postid.hashCode() : 0;
      result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
      result = result * 37 + (condid != null ? condid.hashCode() : 0);
      result = result * 37 + (type != null ? type.hashCode() : 0);
      result = result * 37 + (home != null ? home.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetHomeTownPostsListReq> {

    public Integer postid;
    public Integer posttime;
    public Integer condid;
    public Integer type;
    public HomeTown home;

    public Builder() {
    }

    public Builder(PostsGetHomeTownPostsListReq message) {
      super(message);
      if (message == null) return;
      this.postid = message.postid;
      this.posttime = message.posttime;
      this.condid = message.condid;
      this.type = message.type;
      this.home = message.home;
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

    public Builder type(Integer type) {
      this.type = type;
      return this;
    }

    public Builder home(HomeTown home) {
      this.home = home;
      return this;
    }

    @Override
    public PostsGetHomeTownPostsListReq build() {
      return new PostsGetHomeTownPostsListReq(this);
    }
  }
}
