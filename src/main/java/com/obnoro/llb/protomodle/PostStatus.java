/*
 * Enumerates post states as ProtoEnum constants with wire numbers 0 to 4; PS_UNKNOW takes 0.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum PostStatus
  implements ProtoEnum
{
  PS_UNKNOW(0),  PS_VALID(1),  PS_DEL(2),  PS_BAN(3),  PS_AUDIT(4);
  
  private final int value;
  
  private PostStatus(int value)
  {
    this.value = value;
  }
  
  public int getValue()
  {
    return this.value;
  }
}
