package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum PostsReplyType implements ProtoEnum {
  PRT_UNKOWN(0),       // 编程用，不是真实值
  PRT_POST(1),        // 对于楼主的回贴
  PRT_REPLYME(2),    // 对于楼中楼用户的回复
  PRT_REPLYOTHER(3);  // 针对其他现有用户的回复

  private final int value;

  private PostsReplyType(int value) {
    this.value = value;
  }

  @Override public int getValue() {
    return value;
  }

  /**
   * Return the constant for {@code value}, or {@link #PRT_UNKOWN} if none matches.
   */
  public static PostsReplyType valueOf(int value) {
    for (PostsReplyType meme : PostsReplyType.values()) {
      if (meme.getValue() == value) return meme;
    }
    return PRT_UNKOWN;
  }
}
