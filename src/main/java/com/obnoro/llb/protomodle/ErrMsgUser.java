/*
 * User error codes: 0 for success, 20000 as the base, and codes 20001 through 20031 without gaps
 * for specific failures, each exposed through getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum ErrMsgUser implements ProtoEnum {
  EM_USER_SUC(0),
  EM_USER_BASE(20000),
  EM_USER_INVALID(20001),
  EM_USER_DBERR(20002),
  EM_USER_DUP(20003),
  EM_USER_SESERR(20004),
  EM_USER_MBCODE(20005),
  EM_USER_PSWINVALID(20006),
  EM_USER_MBERR(20007),
  EM_USER_SENDFAIL(20008),
  EM_USER_NOTLOGIN(20009),
  EM_USER_SESEXPIRE(20010),
  EM_USER_DISTNOTEXIST(20011),
  /**
   * 设置区域限制
   */
  EM_USER_SETAREALIMIT(20012),
  EM_USER_NICK_SENS(20013),
  EM_USER_GETTOKENERR(20014),
  /**
   * 用户处于非正常状态
   */
  EM_USER_STATUSERR(20015),
  /**
   * 用户昵称不合法
   */
  EM_USER_NICK_INVALID(20016),
  EM_USER_OPENID_NOTREG(20017),
  EM_USER_NOT_QQLOGIN(20018),
  EM_USER_GETWEIXIN_TOKEN(20019),
  EM_USER_ACCOUNT_NOTREG(20020),
  EM_USER_ACCOUNTTYPE_INVALID(20021),
  EM_USER_NOT_WXLOGIN(20022),
  EM_USER_SETINFO_ERR(20023),
  EM_USER_INVITE_EXP(20024),
  EM_USER_NOT_PERMISION(20025),
  EM_USER_INVITE_ERR(20026),
  EM_USER_INVITE_DUP(20027),
  EM_USER_INVITE_NOTBIND(20028),
  /**
   * 不允许访问
   */
  EM_USER_NOTALLOWVISIT(20029),
  /**
   * 关注总数达到上限
   */
  EM_USER_FOLLOWMAX(20030),
  /**
   * 不能取消关注
   */
  EM_USER_CANNOTUNFO(20031);

  /**
   * Fixed per constant at declaration, and getValue returns it unchanged; for example,
   * EM_USER_NOTLOGIN gives 20009.
   */
  private final int value;

  ErrMsgUser(int value) {
    this.value = value;
  }

  public int getValue() {
    return value;
  }
}
