/*
 * Immutable protobuf message on the Wire Message base, holding two repeated PostDetail lists and
 * three integer fields. Callers either use the public constructor or fill the nested Builder
 * through its chained setters and call build(). build() goes through the private constructor into
 * the public one, then registers the builder with the base class. Lists pass through
 * immutableCopyOf on the way in. equals and hashCode both cover all five fields, and the hash is
 * cached in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetTopicHotListResp extends Message {
  private static final long serialVersionUID = 0L;

  public static final List<PostDetail> DEFAULT_POSTS = Collections.emptyList();
  public static final Integer DEFAULT_HASREPLY = 0;
  public static final Integer DEFAULT_ISLAST = 0;
  public static final List<PostDetail> DEFAULT_MYPOSTS = Collections.emptyList();
  public static final Integer DEFAULT_MYPOSTCOUNT = 0;

  /**
   * Tags 1 to 5 fix each field's wire identity. Changing a tag or its datatype breaks
   * compatibility with peers that encode the same message.
   */
  @ProtoField(label = Message.Label.REPEATED, messageType = PostDetail.class, tag = 1)
  public final List<PostDetail> posts;
  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer hasreply;
  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer islast;
  @ProtoField(label = Message.Label.REPEATED, messageType = PostDetail.class, tag = 4)
  public final List<PostDetail> myposts;
  @ProtoField(tag = 5, type = Message.Datatype.UINT32)
  public final Integer mypostcount;

  /**
   * Lists go through immutableCopyOf while the three integers are stored as passed. Nothing here
   * checks that the integer fields are set, because no field is REQUIRED.
   */
  public PostsGetTopicHotListResp(List<PostDetail> posts, Integer hasreply, Integer islast,
      List<PostDetail> myposts, Integer mypostcount) {
    this.posts = immutableCopyOf(posts);
    this.hasreply = hasreply;
    this.islast = islast;
    this.myposts = immutableCopyOf(myposts);
    this.mypostcount = mypostcount;
  }

  /**
   * The public constructor runs first, so the fields are final before setBuilder passes the
   * builder to the Message base.
   */
  private PostsGetTopicHotListResp(Builder builder) {
    this(builder.posts, builder.hasreply, builder.islast, builder.myposts, builder.mypostcount);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetTopicHotListResp)) return false;
    PostsGetTopicHotListResp o = (PostsGetTopicHotListResp) other;
    return equals(posts, o.posts)
        && equals(hasreply, o.hasreply)
        && equals(islast, o.islast)
        && equals(myposts, o.myposts)
        && equals(mypostcount, o.mypostcount);
  }

  @Override
  public int hashCode() {
    // The inherited hashCode field acts as a cache where zero means not yet computed. A hash that
    // comes out as exactly zero is therefore recomputed on every call.
    int result = hashCode;
    if (result == 0) {
      // A null list contributes 1, while a null integer further down contributes 0.
      result = posts != null ? posts.hashCode() : 1;
      result = result * 37 + (hasreply != null ? hasreply.hashCode() : 0);
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      result = result * 37 + (myposts != null ? myposts.hashCode() : 1);
      result = result * 37 + (mypostcount != null ? mypostcount.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetTopicHotListResp> {

    public List<PostDetail> posts;
    public Integer hasreply;
    public Integer islast;
    public List<PostDetail> myposts;
    public Integer mypostcount;

    public Builder() {
    }

    /**
     * The message's lists go through copyOf and its scalars are assigned directly. A null message
     * leaves every builder field null.
     */
    public Builder(PostsGetTopicHotListResp message) {
      super(message);
      if (message == null) return;
      this.posts = copyOf(message.posts);
      this.hasreply = message.hasreply;
      this.islast = message.islast;
      this.myposts = copyOf(message.myposts);
      this.mypostcount = message.mypostcount;
    }

    public Builder posts(List<PostDetail> posts) {
      // Setting a list goes through checkForNulls, whereas the scalar setters below store any
      // value, null included.
      this.posts = checkForNulls(posts);
      return this;
    }

    public Builder hasreply(Integer hasreply) {
      this.hasreply = hasreply;
      return this;
    }

    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    public Builder myposts(List<PostDetail> myposts) {
      this.myposts = checkForNulls(myposts);
      return this;
    }

    public Builder mypostcount(Integer mypostcount) {
      this.mypostcount = mypostcount;
      return this;
    }

    @Override
    public PostsGetTopicHotListResp build() {
      return new PostsGetTopicHotListResp(this);
    }
  }
}
