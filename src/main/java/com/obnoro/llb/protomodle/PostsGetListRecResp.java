/*
 * Response message with a repeated PostDetail list and an Integer islast, following the same
 * Builder flow as the other list responses. build() passes the builder to the private constructor,
 * which runs posts through immutableCopyOf and then calls setBuilder.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PostsGetListRecResp extends Message {
  private static final long serialVersionUID = 0L;
  public static final List<PostDetail> DEFAULT_POSTS = Collections.emptyList();
  public static final Integer DEFAULT_ISLAST = 0;

  @ProtoField(tag = 1, label = Label.REPEATED, messageType = PostDetail.class)
  public final List<PostDetail> posts;

  @ProtoField(tag = 2, type = Datatype.INT32)
  public final Integer islast;

  public PostsGetListRecResp(List<PostDetail> posts, Integer islast) {
    this.posts = immutableCopyOf(posts);
    this.islast = islast;
  }

  private PostsGetListRecResp(Builder builder) {
    this(builder.posts, builder.islast);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsGetListRecResp)) return false;
    PostsGetListRecResp other = (PostsGetListRecResp) o;
    return equals(posts, other.posts)
        && equals(islast, other.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // When posts is null the seed is 1, which equals the List.hashCode of an empty list;
      // otherwise the list's own hash, times 37, plus islast gives the result.
      result = posts != null ? posts.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetListRecResp> {

    public List<PostDetail> posts;
    public Integer islast;

    public Builder() {
    }

    /**
     * The copy constructor accepts null: it returns right after super(message) and leaves both
     * fields unset.
     */
    public Builder(PostsGetListRecResp message) {
      super(message);
      if (message == null) return;
      this.posts = copyOf(message.posts);
      this.islast = message.islast;
    }

    /**
     * Setting posts replaces the whole list; this Builder has no per-element add.
     */
    public Builder posts(List<PostDetail> posts) {
      this.posts = checkForNulls(posts);
      return this;
    }

    public Builder islast(Integer islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PostsGetListRecResp build() {
      return new PostsGetListRecResp(this);
    }
  }
}
