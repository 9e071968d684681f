/*
 * Immutable request message whose three uint32 fields (uid, pid, posttime) are all REQUIRED. The
 * nested Builder collects them through chained setters, and build() checks the required fields
 * before calling the private constructor. equals and hashCode fold all three fields in declaration
 * order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PostsGetUserPostReq extends Message {
  private static final long serialVersionUID = 0L;

  public static final Integer DEFAULT_UID = 0;
  public static final Integer DEFAULT_PID = 0;
  public static final Integer DEFAULT_POSTTIME = 0;

  /**
   * All three fields are REQUIRED, so a builder missing any one of them is stopped in build().
   */
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32)
  public final Integer uid;
  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT32)
  public final Integer pid;
  @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT32)
  public final Integer posttime;

  /**
   * The public constructor stores the values as given with no required check, so nulls can reach a
   * message this way.
   */
  public PostsGetUserPostReq(Integer uid, Integer pid, Integer posttime) {
    this.uid = uid;
    this.pid = pid;
    this.posttime = posttime;
  }

  private PostsGetUserPostReq(Builder builder) {
    this(builder.uid, builder.pid, builder.posttime);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PostsGetUserPostReq)) return false;
    PostsGetUserPostReq o = (PostsGetUserPostReq) other;
    return equals(uid, o.uid)
        && equals(pid, o.pid)
        && equals(posttime, o.posttime);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // With uid=5, pid=7 and posttime=0 the result goes from 5 to 5*37+7 = 192, then to 192*37+0
      // = 7104.
      result = uid != null ? uid.hashCode() : 0;
      result = result * 37 + (pid != null ? pid.hashCode() : 0);
      result = result * 37 + (posttime != null ? posttime.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PostsGetUserPostReq> {

    public Integer uid;
    public Integer pid;
    public Integer posttime;

    public Builder() {
    }

    public Builder(PostsGetUserPostReq message) {
      super(message);
      if (message == null) return;
      this.uid = message.uid;
      this.pid = message.pid;
      this.posttime = message.posttime;
    }

    public Builder uid(Integer uid) {
      this.uid = uid;
      return this;
    }

    public Builder pid(Integer pid) {
      this.pid = pid;
      return this;
    }

    public Builder posttime(Integer posttime) {
      this.posttime = posttime;
      return this;
    }

    @Override
    public PostsGetUserPostReq build() {
      // checkRequiredFields covers uid, pid and posttime together, because each one carries the
      // REQUIRED label.
      checkRequiredFields();
      return new PostsGetUserPostReq(this);
    }
  }
}
