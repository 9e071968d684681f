/*
 * Error codes for post operations: 0 for success, 21000 as the base, and failure codes running
 * without gaps from 21001 to 21020.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum ErrMsgPosts implements ProtoEnum {
  EM_POSTS_SUC(0),
  EM_POSTS_BASE(21000),
  EM_POSTS_INVALID(21001),
  EM_POSTS_DBERR(21002),
  EM_POSTS_MSGERR(21003),
  EM_POSTS_MSGILL(21004),
  EM_POSTS_PIDERR(21005),
  EM_POSTS_NORIGHT(21006),
  /**
   * 重复顶
   */
  EM_POSTS_UPDUP(21007),
  EM_POSTS_SENS(21008),
  /**
   * 发帖频率限制(每次发帖的时间间隔)
   */
  EM_POSTS_FRQLIMIT(21009),
  EM_POSTS_NUMINVALID(21010),
  /**
   * 重复投票
   */
  EM_POSTS_VOTEDUP(21011),
  EM_POSTS_NOTVOTE(21012),
  /**
   * 重复评论
   */
  EM_POSTS_REPLYDUP(21013),
  /**
   * 申请加入社区信息未被批准
   */
  EM_POSTS_NOFOLLOW(21014),
  /**
   * 已经在社区中
   */
  EM_POSTS_INCHAN(21015),
  /**
   * 未加入社区
   */
  EM_POSTS_NOTINCHAN(21016),
  /**
   * 已经置顶
   */
  EM_POSTS_ALSTICK(21017),
  /**
   * 还未置顶
   */
  EM_POSTS_NOTSTICK(21018),
  /**
   * 已经推荐
   */
  EM_POSTS_RECOMMAND(21019),
  /**
   * 匿名发帖限制
   */
  EM_POSTS_ANONLIMIT(21020);

  private final int value;

  ErrMsgPosts(int value) {
    this.value = value;
  }

  /**
   * Returns the code fixed at declaration; for example, EM_POSTS_FRQLIMIT gives 21009.
   */
  public int getValue() {
    return value;
  }
}
