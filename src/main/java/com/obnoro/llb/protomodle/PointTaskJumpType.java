/*
 * Wire enum of seven jump types numbered 1 to 7; getValue returns that wire number, which is one
 * more than each constant's ordinal.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum PointTaskJumpType implements ProtoEnum {
  PTJT_URL(1),
  PTJT_RECOMMEND(2),
  PTJT_POST(3),
  PTJT_INVITE(4),
  PTJT_FULLINFO(5),
  PTJT_AUTHMOBILE(6),
  PTJT_DAYSIGN(7);

  private final int value;

  private PointTaskJumpType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
