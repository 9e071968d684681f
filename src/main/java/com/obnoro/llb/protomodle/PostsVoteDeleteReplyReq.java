/*
 * Holds a request naming a post id and a vote id, both REQUIRED unsigned fields. build() checks
 * that both are set before the private constructor copies them.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsVoteDeleteReplyReq extends Message {

  public static final Integer DEFAULT_TID = 0;
  public static final Integer DEFAULT_VOTEID = 0;

  private static final long serialVersionUID = 0L;

  /**
   * 帖子的id
   */
  @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer tid;

  /**
   * 投票的id
   */
  @ProtoField(tag = 2, type = Datatype.UINT32, label = Label.REQUIRED)
  public final Integer voteid;

  /**
   * Values are stored as given, with no null check.
   */
  public PostsVoteDeleteReplyReq(Integer tid, Integer voteid) {
    this.tid = tid;
    this.voteid = voteid;
  }

  private PostsVoteDeleteReplyReq(Builder builder) {
    this(builder.tid, builder.voteid);
    setBuilder(builder);
  }

  @Override public boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PostsVoteDeleteReplyReq)) return false;
    PostsVoteDeleteReplyReq o1 = (PostsVoteDeleteReplyReq) o;
    return equals(tid, o1.tid)
        && equals(voteid, o1.voteid);
  }

  @Override public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // For example, tid 10 and voteid 3 give 10 × 37 + 3 = 373, which is cached after the first
      // call.
      result = tid != null ? tid.hashCode() : 0;
      result = result * 37 + (voteid != null ? voteid.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder
      extends com.squareup.wire2.Message.Builder<PostsVoteDeleteReplyReq> {

    public Integer tid;

    public Integer voteid;

    public Builder() {
    }

    /**
     * A null source leaves both ids null, so build() would then throw.
     */
    public Builder(PostsVoteDeleteReplyReq message) {
      super(message);
      if (message == null) return;
      this.tid = message.tid;
      this.voteid = message.voteid;
    }

    /**
     * 帖子的id
     */
    public Builder tid(Integer tid) {
      this.tid = tid;
      return this;
    }

    /**
     * 投票的id
     */
    public Builder voteid(Integer voteid) {
      this.voteid = voteid;
      return this;
    }

    @Override public PostsVoteDeleteReplyReq build() {
      // This throws if tid or voteid is null, which keeps the two required fields present on every
      // built instance.
      checkRequiredFields();
      return new PostsVoteDeleteReplyReq(this);
    }
  }
}
