/*
 * Response message pairing a repeated PostDetail list with an Integer islast, made through the
 * public constructor or the nested Builder, whose build() hands itself to the private constructor.
 * The constructor stores posts through the inherited immutableCopyOf. The Builder's posts setter
 * passes the list through checkForNulls, and its copy constructor uses copyOf.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetListResp extends Message {
  private static final long serialVersionUID = 0L;
  public static final List<PostDetail> DEFAULT_POSTS = Collections.emptyList();
  public static final Integer DEFAULT_ISLAST = 0;

  @ProtoField(tag = 1, label = Label.REPEATED, messageType = PostDetail.class)
  public final List<PostDetail> posts;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer islast;

  public PostsGetListResp(List<PostDetail> posts, Integer islast) {
    this.posts = immutableCopyOf(posts);
    this.islast = islast;
  }

  private PostsGetListResp(Builder builder) {
    this(builder.posts, builder.islast);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetListResp)) return false;
    PostsGetListResp other = (PostsGetListResp) o;
    return equals(posts, other.posts)
        && equals(islast, other.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list is seeded with 1, which matches an empty list's hash. Example: an empty list
      // with a null islast gives 1*37+0 = 37.
      result = posts != null ? posts.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetListResp> {

    public List<PostDetail> posts;
    public Integer islast;

    public Builder() {
    }

    public Builder(PostsGetListResp message) {
      super(message);
      if (message == null) return;
      this.posts = copyOf(message.posts);
      this.islast = message.islast;
    }

    public Builder posts(List<PostDetail> posts) {
      this.posts = checkForNulls(posts);
      return this;
    }

    /**
     * islast is stored exactly as given, with no check on its value.
     */
    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PostsGetListResp build() {
      return new PostsGetListResp(this);
    }
  }
}
