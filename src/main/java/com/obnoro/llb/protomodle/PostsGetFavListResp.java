/*
 * Holds a list of PostDetail entries plus an islast integer, built through the nested Builder.
 * build() makes no required-field check since neither field is REQUIRED. The public constructor
 * passes the list through immutableCopyOf.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Datatype.INT32;
import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetFavListResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<PostDetail> DEFAULT_POSTS = Collections.emptyList();
  public static final Integer DEFAULT_ISLAST = 0;

  @ProtoField(tag = 1, label = REPEATED, messageType = PostDetail.class)
  public final List<PostDetail> posts;

  /**
   * islast is a signed INT32 with no range check in this class; any Integer, including null, is
   * stored as given.
   */
  @ProtoField(tag = 2, type = INT32)
  public final Integer islast;

  private PostsGetFavListResp(Builder builder) {
    this(builder.posts, builder.islast);
    setBuilder(builder);
  }

  public PostsGetFavListResp(List<PostDetail> posts, Integer islast) {
    // Only the list goes through immutableCopyOf; islast is kept as passed.
    this.posts = immutableCopyOf(posts);
    this.islast = islast;
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetFavListResp)) return false;
    PostsGetFavListResp o = (PostsGetFavListResp) other;
    return equals(posts, o.posts)
        && equals(islast, o.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list counts as 1: with posts null and islast 0 the result is 1*37+0 = 37.
      result = posts != null ? posts.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetFavListResp> {

    public List<PostDetail> posts;
    public Integer islast;

    public Builder() {
    }

    /**
     * A null message leaves both builder fields null; otherwise posts goes through copyOf and
     * islast is copied by assignment.
     */
    public Builder(PostsGetFavListResp message) {
      super(message);
      if (message == null) return;
      this.posts = copyOf(message.posts);
      this.islast = message.islast;
    }

    public Builder posts(List<PostDetail> posts) {
      // The incoming list passes through checkForNulls before the builder keeps it.
      this.posts = checkForNulls(posts);
      return this;
    }

    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PostsGetFavListResp build() {
      return new PostsGetFavListResp(this);
    }
  }
}
