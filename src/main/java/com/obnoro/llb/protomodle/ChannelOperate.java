/*
 * ChannelOperate lists six channel actions, each returning its protobuf wire number, 1 through 6,
 * from getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum ChannelOperate implements ProtoEnum {
  CO_ADD(1),
  CO_REMOVE(2),
  CO_REMOVEALL(3),
  CO_STICK(4),
  CO_UNSTICk(5),
  CO_RECOMMAND(6);

  private final int value;

  private ChannelOperate(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
