/*
 * District levels numbered 1 for country through 4 for district, each exposing its code through
 * getValue for ProtoEnum.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum DistrictType implements ProtoEnum {
  DT_COUNTRY(1),
  DT_PROVINCE(2),
  DT_CITY(3),
  DT_DISTRICT(4);

  private final int value;

  DistrictType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
