/*
 * System error codes: 0 for success, 22000 as the base, then 22001 and 22002 for specific
 * failures.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum ErrMsgSys implements ProtoEnum {
  EM_SYS_SUC(0),
  EM_SYS_BASE(22000),
  EM_SYS_PARAERR(22001),
  EM_SYS_HEADVALIDERR(22002);

  private final int value;

  ErrMsgSys(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
