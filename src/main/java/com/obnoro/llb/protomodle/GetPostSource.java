/*
 * Gives each post source a fixed protobuf integer and resolves an incoming integer back to its
 * constant. The numbering has gaps: 22 and 24 to 29 are unassigned, and GPS_NEW jumps to 100.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum GetPostSource implements ProtoEnum {
  GPS_UNKNOW(0),
  GPS_LIST(1),
  GPS_BOTTLE(2),
  GPS_TOPIC(3),
  GPS_FACTORY(4),
  GPS_CHAT(5),
  GPS_CHANNEL(6),
  GPS_HOT(7),
  GPS_MESSAGE(8),
  GPS_MINE(9),
  GPS_TOPICDETAIL(10),
  GPS_CHANNELDETAIL(11),
  GPS_HOMETOWNDETAIL(12),
  GPS_FOLLOW(13),
  GPS_FAV(14),
  GPS_GROUP(15),
  GPS_TIMETASK(16),
  GPS_SALARY(17),
  GPS_VIDEO(18),
  GPS_NEARBY(19),
  GPS_PICTURE(20),
  GPS_HOME(21),
  GPS_DISCOVER(23),
  GPS_ACTIVITYCOME(30),
  GPS_PARTTIME(31),
  GET_WORKERSTORY(32),
  GPS_NEW(100),
  ;

  private final int value;

  private GetPostSource(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }

  /**
   * @return the matching {@code GetPostSource} value, or {@code GPS_UNKNOW} if none matches.
   */
  public static GetPostSource valueOf(int value) {
    // Scans every constant in declaration order and returns the first one whose number matches.
    // For example, valueOf(22) finds no match and falls through.
    for (GetPostSource v : values()) {
      if (v.getValue() == value) {
        return v;
      }
    }
    return GPS_UNKNOW;
  }
}
