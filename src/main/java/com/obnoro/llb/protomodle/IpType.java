/*
 * Ties each IpType constant to its protobuf integer, 0 to 2, exposed through getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum IpType implements ProtoEnum {
  IPTYPE_PRE(0),
  IPTYPE_NEAR(1),
  IPTYPE_DOMAIN(2),
  ;

  private final int value;

  private IpType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
