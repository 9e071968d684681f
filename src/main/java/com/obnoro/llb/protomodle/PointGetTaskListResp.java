/*
 * Immutable protobuf message holding a repeated list of TimeLimitTask entries under tag 1 and a
 * boolean flag under tag 2. It is built through its public constructor or through the nested
 * Builder, whose build() passes the builder to the private constructor. Equality and the cached
 * hash both cover the two fields.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class PointGetTaskListResp extends Message {

  /**
   * The constructors do not substitute these constants, so an islast left unset on the builder
   * stays null in the built message.
   */
  public static final List<TimeLimitTask> DEFAULT_TASKS = Collections.emptyList();
  public static final Boolean DEFAULT_ISLAST = false;

  private static final long serialVersionUID = 0L;

  @ProtoField(label = Message.Label.REPEATED, messageType = TimeLimitTask.class, tag = 1)
  public final List<TimeLimitTask> tasks;

  @ProtoField(tag = 2, type = Message.Datatype.BOOL)
  public final Boolean islast;

  public PointGetTaskListResp(List<TimeLimitTask> tasks, Boolean islast) {
    this.tasks = immutableCopyOf(tasks);
    this.islast = islast;
  }

  private PointGetTaskListResp(Builder builder) {
    this(builder.tasks, builder.islast);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointGetTaskListResp)) return false;
    PointGetTaskListResp o = (PointGetTaskListResp) other;
    return equals(tasks, o.tasks)
        && equals(islast, o.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list seeds the hash with 1, which is also the List hashCode of an empty list, so
      // null and empty tasks hash alike. With tasks null and islast true the result is 1 * 37 +
      // 1231 = 1268.
      result = tasks != null ? tasks.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointGetTaskListResp> {

    public List<TimeLimitTask> tasks;
    public Boolean islast;

    public Builder() {
    }

    public Builder(PointGetTaskListResp message) {
      super(message);
      if (message == null) return;
      this.tasks = copyOf(message.tasks);
      this.islast = message.islast;
    }

    public Builder tasks(List<TimeLimitTask> tasks) {
      // The builder field is public, so code that assigns builder.tasks directly skips
      // checkForNulls.
      this.tasks = checkForNulls(tasks);
      return this;
    }

    public Builder islast(Boolean islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public PointGetTaskListResp build() {
      return new PointGetTaskListResp(this);
    }
  }
}
