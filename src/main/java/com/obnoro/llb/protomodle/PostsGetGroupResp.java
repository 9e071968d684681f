/*
 * Wraps one list of PostsGroup entries, built through the nested Builder with no required-field
 * check. equals and hashCode both depend on that list alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire2.Message.Label.REPEATED;

public final class PostsGetGroupResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<PostsGroup> DEFAULT_GROUPS = Collections.emptyList();

  @ProtoField(tag = 1, label = REPEATED, messageType = PostsGroup.class)
  public final List<PostsGroup> groups;

  private PostsGetGroupResp(Builder builder) {
    this(builder.groups);
    setBuilder(builder);
  }

  /**
   * The list passes through immutableCopyOf instead of being stored directly.
   */
  public PostsGetGroupResp(List<PostsGroup> groups) {
    this.groups = immutableCopyOf(groups);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetGroupResp)) return false;
    return equals(groups, ((PostsGetGroupResp) other).groups);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With the list as the only field, its hash is the result; a null list gives 1, which is
      // nonzero and therefore cached.
      result = groups != null ? groups.hashCode() : 1;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetGroupResp> {

    public List<PostsGroup> groups;

    public Builder() {
    }

    public Builder(PostsGetGroupResp message) {
      super(message);
      if (message == null) return;
      // A null message leaves groups null in the builder; otherwise the list goes through copyOf.
      this.groups = copyOf(message.groups);
    }

    public Builder groups(List<PostsGroup> groups) {
      this.groups = checkForNulls(groups);
      return this;
    }

    @Override
    public PostsGetGroupResp build() {
      return new PostsGetGroupResp(this);
    }
  }
}
