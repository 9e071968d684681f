/*
 * Immutable request message carrying one REQUIRED uint32, tid. The nested Builder's build() checks
 * the required fields before construction, and equals and hashCode depend on tid alone.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetVoteDetailReq extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_TID = 0;

  /**
   * tid is declared UINT32 on the wire but held in a signed Java Integer.
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
  public final Integer tid;

  public PostsGetVoteDetailReq(Integer tid) {
    this.tid = tid;
  }

  private PostsGetVoteDetailReq(Builder builder) {
    this(builder.tid);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetVoteDetailReq)) return false;
    return equals(tid, ((PostsGetVoteDetailReq) other).tid);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // The hash equals tid's own hash, so tid=0 or a null tid gives 0 and the value is recomputed
      // on every call.
      result = tid != null ? tid.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetVoteDetailReq> {

    public Integer tid;

    public Builder() {
    }

    public Builder(PostsGetVoteDetailReq message) {
      super(message);
      if (message == null) return;
      this.tid = message.tid;
    }

    public Builder tid(Integer tid) {
      this.tid = tid;
      return this;
    }

    @Override
    public PostsGetVoteDetailReq build() {
      // The required check runs first, so a builder whose tid was never set does not reach the
      // private constructor.
      checkRequiredFields();
      return new PostsGetVoteDetailReq(this);
    }
  }
}
