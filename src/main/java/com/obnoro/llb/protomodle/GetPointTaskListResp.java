/*
 * Holds an immutable list of PointTask entries and an optional islast flag, with a Builder whose
 * build() checks neither field. The constructors store the list through the inherited
 * immutableCopyOf helper, the Builder takes it back out through copyOf, and hashCode caches its
 * result in the inherited hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetPointTaskListResp extends Message {

  private static final long serialVersionUID = 0L;

  public static final List<PointTask> DEFAULT_TASKS = Collections.emptyList();
  /**
   * islast stays null, not false, when unset, because the constructors never read this default.
   */
  public static final Boolean DEFAULT_ISLAST = false;

  @ProtoField(tag = 1, label = Label.REPEATED, messageType = PointTask.class)
  public final List<PointTask> tasks;

  /**
   * 是否末页
   */
  @ProtoField(tag = 2, type = Datatype.BOOL)
  public final Boolean islast;

  public GetPointTaskListResp(List<PointTask> tasks, Boolean islast) {
    this.tasks = immutableCopyOf(tasks);
    this.islast = islast;
  }

  private GetPointTaskListResp(Builder builder) {
    this(builder.tasks, builder.islast);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof GetPointTaskListResp)) return false;
    GetPointTaskListResp o = (GetPointTaskListResp) other;
    return equals(tasks, o.tasks)
        && equals(islast, o.islast);
  }

  @Override
  public int hashCode() {
    int result = hashCode;
    if (result == 0) {
      // A null list seeds 1, not 0. For tasks null and islast true: 1*37 + 1231 = 1268.
      result = tasks != null ? tasks.hashCode() : 1;
      result = result * 37 + (islast != null ? islast.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<GetPointTaskListResp> {

    public List<PointTask> tasks;
    public Boolean islast;

    public Builder() {
    }

    public Builder(GetPointTaskListResp message) {
      super(message);
      if (message == null) return;
      this.tasks = GetPointTaskListResp.copyOf(message.tasks);
      this.islast = message.islast;
    }

    public Builder tasks(List<PointTask> tasks) {
      // The inherited checkForNulls helper vets the list before it is stored.
      this.tasks = checkForNulls(tasks);
      return this;
    }

    public Builder islast(Boolean islast) {
      this.islast = islast;
      return this;
    }

    @Override
    public GetPointTaskListResp build() {
      // No required-field check, since neither field is REQUIRED.
      return new GetPointTaskListResp(this);
    }
  }
}
