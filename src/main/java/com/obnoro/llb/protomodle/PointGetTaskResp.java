/*
 * Immutable message wrapping one TimeLimitTask under tag 1, built directly or through the nested
 * Builder, whose build() passes itself to the private constructor.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointGetTaskResp extends Message {

  private static final long serialVersionUID = 0L;

  @ProtoField(tag = 1)
  public final TimeLimitTask task;

  public PointGetTaskResp(TimeLimitTask task) {
    this.task = task;
  }

  private PointGetTaskResp(Builder builder) {
    this(builder.task);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointGetTaskResp)) return false;
    PointGetTaskResp o = (PointGetTaskResp) other;
    return equals(task, o.task);
  }

  @Override
  public int hashCode() {
    // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed, so a
    // message whose task is null yields 0 and recomputes it on every call.
    int result = hashCode;
    if (result == 0) {
      result = task != null ? task.hashCode() : 0;
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointGetTaskResp> {

    public TimeLimitTask task;

    public Builder() {
    }

    public Builder(PointGetTaskResp message) {
      super(message);
      // A null source leaves task null after the base constructor has run.
      if (message == null) return;
      this.task = message.task;
    }

    public Builder task(TimeLimitTask task) {
      this.task = task;
      return this;
    }

    @Override
    public PointGetTaskResp build() {
      return new PointGetTaskResp(this);
    }
  }
}
