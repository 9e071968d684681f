/*
 * Enumerates post kinds as ProtoEnum constants numbered 1 to 10, plus an int lookup that maps a
 * wire number back to its constant.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum PostType
  implements ProtoEnum
{
  PT_POST(1),  PT_REPLY(2),  PT_VOTEREPLY(3),  PT_OTHER(4),  PT_POSTER(5),  PT_POSTEREPLY(6),  PT_BAN(7),  PT_ACTION(8),  PT_USER(9),  PT_CHNUSER(10);
  
  private final int value;
  
  private PostType(int value)
  {
    this.value = value;
  }
  
  // Falls back to PT_POST when no constant has the given value
  public static PostType valueOf(int value)
  {
    PostType[] types = values();
    int length = types.length;
    // Linear scan with no loop condition; every exit is inside the body. For example, 5 matches
    // PT_POSTER at index 4, while 0 runs index up to 10 and returns PT_POST.
    for (int index = 0;; index++)
    {
      if (index >= length) {
        return PT_POST;
      }
      PostType type = types[index];
      if (type.getValue() == value) {
        return type;
      }
    }
  }
  
  public int getValue()
  {
    return this.value;
  }
}
