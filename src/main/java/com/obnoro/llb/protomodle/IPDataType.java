/*
 * Ties each IPDataType constant to its protobuf integer, 1 to 3, exposed through getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum IPDataType implements ProtoEnum {
  IPDATA_TYPE_API(1),
  IPDATA_TYPE_IMAGE_DOWNLOAD(2),
  IPDATA_TYPE_DEFAULT(3),
  ;

  private final int value;

  private IPDataType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
