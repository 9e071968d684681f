/*
 * Immutable response message holding a repeated PostDetail list (tag 1) and an int32 islast flag
 * field (tag 2). It is created directly or through the nested Builder, whose build() has no
 * required-field check. equals and hashCode cover both fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetUserPostResp extends Message {
  private static final long serialVersionUID = 0L;

  public static final List<PostDetail> DEFAULT_POSTS = Collections.emptyList();
  public static final Integer DEFAULT_ISLAST = 0;

  @ProtoField(label = Message.Label.REPEATED, messageType = PostDetail.class, tag = 1)
  public final List<PostDetail> posts;
  @ProtoField(tag = 2, type = Message.Datatype.INT32)
  public final Integer islast;

  public PostsGetUserPostResp(List<PostDetail> posts, Integer islast) {
    // The list goes through immutableCopyOf while islast is stored as passed.
    this.posts = immutableCopyOf(posts);
    this.islast = islast;
  }

  private PostsGetUserPostResp(Builder builder) {
    this(builder.posts, builder.islast);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetUserPostResp)) return false;
    PostsGetUserPostResp o = (PostsGetUserPostResp) other;
    return equals(posts, o.posts)
        && equals(islast, o.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With islast=1 and a null posts list, the result is 1*37+1 = 38.
      result = posts != null ? posts.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetUserPostResp> {

    public List<PostDetail> posts;
    public Integer islast;

    public Builder() {
    }

    public Builder(PostsGetUserPostResp message) {
      super(message);
      if (message == null) return;
      // The list goes through copyOf while islast is assigned directly, and a null message leaves
      // both fields null.
      this.posts = copyOf(message.posts);
      this.islast = message.islast;
    }

    public Builder posts(List<PostDetail> posts) {
      // checkForNulls is applied to the list before it is stored.
      this.posts = checkForNulls(posts);
      return this;
    }

    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PostsGetUserPostResp build() {
      return new PostsGetUserPostResp(this);
    }
  }
}
