/*
 * Holds the reply to a post request, carrying only the optional unsigned post id in tag 1. It is
 * built through a Builder whose build() does no required-field check, so postid may be null.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsReplyResp extends Message {

  public static final Integer DEFAULT_POSTID = 0;

  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1, type = Datatype.UINT32)
  public final Integer postid;

  /**
   * The post id is declared UINT32 but held in an Integer, so values above 2147483647 appear
   * negative here.
   */
  public PostsReplyResp(Integer postid) {
    this.postid = postid;
  }

  private PostsReplyResp(Builder builder) {
    this(builder.postid);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsReplyResp)) return false;
    PostsReplyResp o1 = (PostsReplyResp) o;
    return equals(postid, o1.postid);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With a single field, the cached hash is just the id's value, or 0 when it is unset.
      result = postid != null ? postid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends com.squareup.wire2.Message.Builder<PostsReplyResp> {

    public Integer postid;

    public Builder() {
    }

    public Builder(PostsReplyResp message) {
      super(message);
      if (message == null) return;
      this.postid = message.postid;
    }

    public Builder postid(Integer postid) {
      this.postid = postid;
      return this;
    }

    @Override public PostsReplyResp build() {
      return new PostsReplyResp(this);
    }
  }
}
