/*
 * Error codes for point commands: 0 for success, 23000 as the group base, and 23001 to 23003 for
 * specific failures.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum ErrMsgPoint implements ProtoEnum {
  EM_POINT_SUC(0),
  EM_POINT_BASE(23000),
  EM_POINT_PARAERR(23001),
  EM_POINT_CODEERR(23002),
  EM_POINT_DBERR(23003);

  private final int value;

  ErrMsgPoint(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
