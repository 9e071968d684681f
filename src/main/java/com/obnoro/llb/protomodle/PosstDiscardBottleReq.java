/*
 * Immutable protobuf message that asks to discard a bottle, with a required uint32 task id (tag 1)
 * and a required BottleType (tag 2). Instances come from the public constructor or from Builder.
 * Builder's build checks the required fields, then copies the builder's values through the private
 * constructor. equals compares both fields, and hashCode caches its result in the inherited
 * hashCode field.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.Message;
import com.squareup.wire2.ProtoField;

public final class PosstDiscardBottleReq extends Message {
  private static final long serialVersionUID = 0L;
  /**
   * Neither constructor applies these defaults, so a field that is never set stays null.
   */
  public static final Integer DEFAULT_TASKID = 0;
  public static final BottleType DEFAULT_TYPE = BottleType.BT_USER;
  @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.UINT32) public final Integer taskid;
  @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.ENUM) public final BottleType type;
  public PosstDiscardBottleReq(Integer taskid,
                               BottleType type) {
    this.taskid = taskid;
    this.type = type;
  }

  private PosstDiscardBottleReq(Builder builder) {
    this(builder.taskid, builder.type);
    setBuilder(builder);
  }

  @Override
  public final boolean equals(Object o) {
    if (o == this) return true;
    if (!(o instanceof PosstDiscardBottleReq)) return false;
    PosstDiscardBottleReq o1 = (PosstDiscardBottleReq) o;
    return (equals(taskid, o1.taskid))
        && (equals(type, o1.type));
  }

  @Override
  public final int hashCode() {
    int hashCode = this.hashCode;
    // Zero means no hash is cached yet, so a field pair that hashes to 0 is recomputed on every
    // call. Example: taskid 5 gives 5 * 37 = 185, plus type's hash.
    if (hashCode == 0) {
      hashCode = (taskid != null ? taskid.hashCode() : 0) * 37 + (type != null ? type.hashCode() : 0);
      this.hashCode = hashCode;
    }
    return hashCode;
  }


  public static final class Builder extends Message.Builder<PosstDiscardBottleReq> {

    public Integer taskid;
    public BottleType type;

    public Builder() {
    }

    public Builder(PosstDiscardBottleReq message) {
      super(message);
      // A null message leaves both builder fields null.
      if (message == null) return;
      this.taskid = message.taskid;
      this.type = message.type;
    }

    public final Builder taskid(Integer taskid) {
      this.taskid = taskid;
      return this;
    }

    public final Builder type(BottleType type) {
      this.type = type;
      return this;
    }

    @Override
    public final PosstDiscardBottleReq build() {
      checkRequiredFields();
      return new PosstDiscardBottleReq(this);
    }
  }
}
