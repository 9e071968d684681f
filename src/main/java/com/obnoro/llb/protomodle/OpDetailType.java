/*
 * Item type codes 1 to 5 that the OpDetail type field refers to, with getValue returning each
 * constant's wire number.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum OpDetailType implements ProtoEnum {
  /**
   * 帖子信息
   */
  ODT_POST(1),

  /**
   * 主题信息
   */
  ODT_TOPIC(2),

  /**
   * 广告信息
   */
  ODT_AD(3),

  /**
   * 推荐用户
   */
  ODT_RECUSER(4),

  /**
   * 频道
   */
  ODT_CHANNEL(5);

  private final int value;

  private OpDetailType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }
}
