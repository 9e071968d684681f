/*
 * Protobuf enum of two bottle kinds; getValue returns the wire number, 1 or 2.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum BottleType implements ProtoEnum {
  BT_USER(1),

  BT_TIMEOUT(2);

  private final int value;

  private BottleType(int value) {
    this.value = value;
  }

  @Override public final int getValue() {
    return value;
  }
}
