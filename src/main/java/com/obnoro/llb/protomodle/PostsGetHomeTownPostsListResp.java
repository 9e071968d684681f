/*
 * Immutable response message carrying a repeated PostDetail list and an Integer islast, made
 * through its constructor or the nested Builder, whose build() feeds the private constructor. The
 * list goes through the inherited immutableCopyOf on construction and through checkForNulls in the
 * Builder setter.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetHomeTownPostsListResp extends Message {
  private static final long serialVersionUID = 0L;
  public static final List<PostDetail> DEFAULT_POSTS = Collections.emptyList();
  public static final Integer DEFAULT_ISLAST = 0;

  @ProtoField(tag = 1, label = Label.REPEATED, messageType = PostDetail.class)
  public final List<PostDetail> posts;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer islast;

  public PostsGetHomeTownPostsListResp(List<PostDetail> posts, Integer islast) {
    this.posts = immutableCopyOf(posts);
    this.islast = islast;
  }

  private PostsGetHomeTownPostsListResp(Builder builder) {
    this(builder.posts, builder.islast);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetHomeTownPostsListResp)) return false;
    PostsGetHomeTownPostsListResp other = (PostsGetHomeTownPostsListResp) o;
    return equals(posts, other.posts)
        && equals(islast, other.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list seeds the hash with 1, the same value List.hashCode gives an empty list, so
      // null and empty posts hash alike. Example: empty posts with islast 1 gives 1*37+1 = 38.
      result = posts != null ? posts.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetHomeTownPostsListResp> {

    public List<PostDetail> posts;
    public Integer islast;

    public Builder() {
    }

    /**
     * When starting from an existing message, posts is taken through the inherited copyOf while
     * islast is assigned directly; a null message leaves the builder empty.
     */
    public Builder(PostsGetHomeTownPostsListResp message) {
      super(message);
      if (message == null) return;
      this.posts = copyOf(message.posts);
      this.islast = message.islast;
    }

    public Builder posts(List<PostDetail> posts) {
      this.posts = checkForNulls(posts);
      return this;
    }

    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PostsGetHomeTownPostsListResp build() {
      return new PostsGetHomeTownPostsListResp(this);
    }
  }
}
