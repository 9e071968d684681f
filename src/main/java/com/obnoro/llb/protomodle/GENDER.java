/*
 * Maps the gender codes 0, 1 and 2 to enum constants, falling back to GND_UNKNOW for any unmatched
 * code.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum GENDER implements ProtoEnum {
  /**
   * 0 尚未设置性别
   */
  GND_UNKNOW(0),

  /**
   * 1 男
   */
  GND_MALE(1),

  /**
   * 2 女
   */
  GND_FEMALE(2);

  private final int value;

  private GENDER(int value) {
    this.value = value;
  }

  /**
   * Gets the int value for this enum constant.
   */
  @Override
  public int getValue() {
    return value;
  }

  public static GENDER valueOf(int value) {
    for (GENDER v : values()) {
      if (v.getValue() == value) {
        return v;
      }
    }
    return GND_UNKNOW;
  }

  /**
   * Matches the decimal text of each code, so "2" gives GND_FEMALE but "02" falls back; value must
   * not be null.
   */
  public static GENDER valueOf2(String value) {
    for (GENDER v : values()) {
      if (value.equals("" + v.getValue())) {
        return v;
      }
    }
    return GND_UNKNOW;
  }
}
