/*
 * Immutable message describing one point task with twelve fields, three strings and nine INT32
 * values, under tags 1 to 12. It is built directly through the twelve-argument constructor or
 * through the nested Builder. The Builder's setters each assign one field, and its build() routes
 * through the private constructor into that same constructor. Equality and the cached hash both
 * cover all twelve fields in declaration order.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PointTask extends Message {

  /**
   * None of these constants is applied by the constructors, so a field left unset, string or
   * integer, stays null rather than taking its default.
   */
  public static final String DEFAULT_TASKNAME = "";
  public static final String DEFAULT_REMARK = "";
  public static final Integer DEFAULT_TASKID = 0;
  public static final Integer DEFAULT_STATE = 0;
  public static final Integer DEFAULT_ISDONE = 0;
  public static final Integer DEFAULT_STATETIME = 0;
  public static final Integer DEFAULT_PCOUNT = 0;
  public static final Integer DEFAULT_JUMPTYPE = 0;
  public static final String DEFAULT_JUMPURL = "";
  public static final Integer DEFAULT_PERIOD = 0;
  public static final Integer DEFAULT_OPTYPE = 0;
  public static final Integer DEFAULT_TIMES = 0;

  private static final long serialVersionUID = 0L;

  /**
   * On the wire the tag number, not the field name or its position, identifies each value, so
   * changing a tag breaks compatibility with data already encoded.
   */
  @ProtoField(tag = 1, type = Message.Datatype.STRING)
  public final String taskname;

  @ProtoField(tag = 2, type = Message.Datatype.STRING)
  public final String remark;

  @ProtoField(tag = 3, type = Message.Datatype.INT32)
  public final Integer taskid;

  @ProtoField(tag = 4, type = Message.Datatype.INT32)
  public final Integer state;

  @ProtoField(tag = 5, type = Message.Datatype.INT32)
  public final Integer isdone;

  @ProtoField(tag = 6, type = Message.Datatype.INT32)
  public final Integer statetime;

  @ProtoField(tag = 7, type = Message.Datatype.INT32)
  public final Integer pcount;

  @ProtoField(tag = 8, type = Message.Datatype.INT32)
  public final Integer jumptype;

  @ProtoField(tag = 9, type = Message.Datatype.STRING)
  public final String jumpurl;

  @ProtoField(tag = 10, type = Message.Datatype.INT32)
  public final Integer period;

  @ProtoField(tag = 11, type = Message.Datatype.INT32)
  public final Integer optype;

  @ProtoField(tag = 12, type = Message.Datatype.INT32)
  public final Integer times;

  /**
   * Parameters run in tag order, and neighbouring parameters often share a type, so swapping two
   * positional values gives no compile error. The Builder avoids that by naming each field.
   */
  public PointTask(String taskname, String remark, Integer taskid,
      Integer state, Integer isdone, Integer statetime, Integer pcount,
      Integer jumptype, String jumpurl, Integer period, Integer optype, Integer times) {
    this.taskname = taskname;
    this.remark = remark;
    this.taskid = taskid;
    this.state = state;
    this.isdone = isdone;
    this.statetime = statetime;
    this.pcount = pcount;
    this.jumptype = jumptype;
    this.jumpurl = jumpurl;
    this.period = period;
    this.optype = optype;
    this.times = times;
  }

  private PointTask(Builder builder) {
    // The twelve builder fields must be passed in the constructor's parameter order, taskname
    // first and times last.
    this(builder.taskname, builder.remark, builder.taskid, builder.state, builder.isdone,
        builder.statetime, builder.pcount, builder.jumptype, builder.jumpurl, builder.period,
        builder.optype, builder.times);
    setBuilder(builder);
  }

  @Override
  public boolean equals(Object other) {
    if (other == this) return true;
    if (!(other instanceof PointTask)) return false;
    PointTask o = (PointTask) other;
    // Comparison stops at the first field that differs, checking fields in the same order the hash
    // folds them.
    return equals(taskname, o.taskname)
        && equals(remark, o.remark)
        && equals(taskid, o.taskid)
        && equals(state, o.state)
        && equals(isdone, o.isdone)
        && equals(statetime, o.statetime)
        && equals(pcount, o.pcount)
        && equals(jumptype, o.jumptype)
        && equals(jumpurl, o.jumpurl)
        && equals(period, o.period)
        && equals(optype, o.optype)
        && equals(times, o.times);
  }

  @Override
  public int hashCode() {
    // 0 marks the cached hash as not yet computed, so a task whose fields are all null yields 0
    // and recomputes it on each call.
    int result = hashCode;
    if (result == 0) {
      // Each of the twelve steps multiplies the running value by 37, overflowing freely in int,
      // then adds the next field's hash, or 0 for null. With only times set to 5 the result is 5;
      // with only optype set to 1 it is 1 * 37 + 0 = 37.
      result = taskname != null ? taskname.hashCode() : 0;
      result = result * 37 + (remark != null ? remark.hashCode() : 0);
      result = result * 37 + (taskid != null ? taskid.hashCode() : 0);
      result = result * 37 + (state != null ? state.hashCode() : 0);
      result = result * 37 + (isdone != null ? isdone.hashCode() : 0);
      result = result * 37 + (statetime != null ? statetime.hashCode() : 0);
      result = result * 37 + (pcount != null ? pcount.hashCode() : 0);
      result = result * 37 + (jumptype != null ? jumptype.hashCode() : 0);
      result = result * 37 + (jumpurl != null ? jumpurl.hashCode() : 0);
      result = result * 37 + (period != null ? period.hashCode() : 0);
      result = result * 37 + (optype != null ? optype.hashCode() : 0);
      result = result * 37 + (times != null ? times.hashCode() : 0);
      hashCode = result;
    }
    return result;
  }

  public static final class Builder extends Message.Builder<PointTask> {

    public String taskname;
    public String remark;
    public Integer taskid;
    public Integer state;
    public Integer isdone;
    public Integer statetime;
    public Integer pcount;
    public Integer jumptype;
    public String jumpurl;
    public Integer period;
    public Integer optype;
    public Integer times;

    public Builder() {
    }

    public Builder(PointTask message) {
      super(message);
      // A null source leaves all twelve fields null.
      if (message == null) return;
      this.taskname = message.taskname;
      this.remark = message.remark;
      this.taskid = message.taskid;
      this.state = message.state;
      this.isdone = message.isdone;
      this.statetime = message.statetime;
      this.pcount = message.pcount;
      this.jumptype = message.jumptype;
      this.jumpurl = message.jumpurl;
      this.period = message.period;
      this.optype = message.optype;
      this.times = message.times;
    }

    /**
     * Setters do no checking and return the same builder, so calls chain in any order and a later
     * call for a field overwrites an earlier one.
     */
    public Builder taskname(String taskname) {
      this.taskname = taskname;
      return this;
    }

    public Builder remark(String remark) {
      this.remark = remark;
      return this;
    }

    public Builder taskid(Integer taskid) {
      this.taskid = taskid;
      return this;
    }

    public Builder state(Integer state) {
      this.state = state;
      return this;
    }

    public Builder isdone(Integer isdone) {
      this.isdone = isdone;
      return this;
    }

    public Builder statetime(Integer statetime) {
      this.statetime = statetime;
      return this;
    }

    public Builder pcount(Integer pcount) {
      this.pcount = pcount;
      return this;
    }

    public Builder jumptype(Integer jumptype) {
      this.jumptype = jumptype;
      return this;
    }

    public Builder jumpurl(String jumpurl) {
      this.jumpurl = jumpurl;
      return this;
    }

    public Builder period(Integer period) {
      this.period = period;
      return this;
    }

    public Builder optype(Integer optype) {
      this.optype = optype;
      return this;
    }

    public Builder times(Integer times) {
      this.times = times;
      return this;
    }

    @Override
    public PointTask build() {
      return new PointTask(this);
    }
  }
}
