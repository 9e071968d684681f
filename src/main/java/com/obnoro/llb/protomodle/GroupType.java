/*
 * Ties each group kind to its protobuf integer, 1 to 5, exposed through getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

/**
 * 分组类型
 */
public enum GroupType implements ProtoEnum {
  GT_CHANNEL(1),
  GT_HOMETOWN(2),
  GT_FACTORY(3),
  GT_TOPICS(4),
  GT_HOTFACTORY(5),
  ;

  private final int value;

  private GroupType(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
