/*
 * Network kinds as numbered on the wire. Each constant carries an explicit value, and getValue
 * returns that value for encoding.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

/**
 * The network kind carried in RequestHead.net; values match http.NetworkType.getValue().
 */
public enum NetType implements ProtoEnum {
  UN_DETECT(0),
  WIFI(1),
  CMWAP(2),
  CMNET(3),
  UNIWAP(4),
  UNINET(5),
  CTWAP(6),
  CTNET(7),
  WAP3G(8),
  NET3G(9),
  WAP4G(10),
  NET4G(11),
  UNKNOW_WAP(12),
  UNKNOWN(13),
  NO_NETWORK(14),
  ;

  private final int value;

  private NetType(int value) {
    this.value = value;
  }

  /**
   * In the current order each value equals the constant's ordinal, but only getValue is the wire
   * number, so a constant inserted mid-list would change the ordinals, not the values.
   */
  public int getValue() {
    return value;
  }
}
