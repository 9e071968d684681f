/*
 * Error codes for posted message content, numbered upward without gaps from the base 81000 to
 * 81013, each returned by getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum ErrMsgPostMsg implements ProtoEnum {
  /**
   * Unlike the other error enums in this package, this one has no success constant at 0.
   */
  EM_POSTMSG_BASE(81000),
  EM_POSTMSG_SENS(81001),
  EM_POSTMSG_LINK(81002),
  EM_POSTMSG_BAN(81003),
  EM_POSTMSG_FREQ(81004),
  EM_POSTMSG_NICK(81005),
  EM_POSTMSG_CHANNEL(81006),
  EM_POSTMSG_BLACK(81007),
  EM_POSTMSG_NORIGHT(81008),
  EM_POSTMSG_SELFFO(81009),
  EM_POSTMSG_TOPIC(81010),
  EM_POSTMSG_CHNRIGHT(81011),
  EM_POSTMSG_CHNAUDIT(81012),
  EM_POSTMSG_CHNLIMIT(81013);

  private final int value;

  ErrMsgPostMsg(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
