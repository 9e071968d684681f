/*
 * Enumerates six account kinds, each with a fixed integer from one to six that getValue reports
 * for ProtoEnum.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum AccountType implements ProtoEnum {
  AT_MOBILE(1),

  AT_QQ(2),

  AT_WEIXIN(3),

  AT_EMAIL(4),

  AT_WEIBO(5),

  AT_NICK(6);

  private final int value;

  private AccountType(int value) {
    this.value = value;
  }

  @Override
  public int getValue() {
    return value;
  }
}
