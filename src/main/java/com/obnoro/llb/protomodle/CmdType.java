/*
 * Command codes for protocol requests: each constant holds a fixed int that getValue returns, and
 * valueOf(int) maps a code back to its constant. Apart from CMD_UNKNOW (0) and CMD_SERVICE
 * (10497), the codes form user, post, system and point groups. Each group opens with a *_BASE
 * constant, and its members count upward from that base. The group bases are 256 apart: 12288,
 * 12544, 12800 and 13056. The enum meets the Wire ProtoEnum interface through getValue.
 */
package com.obnoro.llb.protomodle;

import com.squareup.wire2.ProtoEnum;

public enum CmdType implements ProtoEnum {
  CMD_UNKNOW(0),
  CMD_SERVICE(10497),
  CMD_USERBASE(12288),
  CMD_USERREG(12289),
  CMD_USERLOGIN(12290),
  CMD_USERLOGOUT(12291),
  CMD_USERGETMOBILECODE(12292),
  CMD_USERVERIFYMOBILE(12293),
  CMD_USERRESETPASSWD(12294),
  CMD_USERGETAREA(12295),
  CMD_USERSETAREA(12296),
  CMD_USERSETNICK(12297),
  CMD_USERGETAREALIST(12298),
  CMD_USERMODPASSWD(12299),
  CMD_USERGETDISTRICTLIST(12300),
  CMD_USERGETDISTRICTDETAIL(12301),
  CMD_USERUPCONTACTS(12302),
  CMD_USERSETAREALIMIT(12303),
  CMD_USERGETIMTOKEN(12304),
  CMD_USERGETIMUSERID(12305),
  CMD_USERGETOSSTOKEN(12306),
  CMD_USERGETRANDOMNICK(12307),
  CMD_USERGETACTIVITY(12308),
  CMD_USERGETNICKS(12309),
  CMD_USERGETFACWORD(12310),
  CMD_USERBIND(12311),
  CMD_USERSETINFO(12312),
  CMD_USERCHECKNICK(12313),
  CMD_USERLOC(12314),
  CMD_USERGETNEAR(12315),
  CMD_USERCHECKLOGIN(12316),
  CMD_USERCHECKINVITE(12317),
  CMD_USERSETINVITECODE(12318),
  CMD_USERSETPUSH(12319),
  CMD_USERSETPRIVACY(12320),
  CMD_USERFEEDBACK(12321),
  CMD_USERGETUSERINFO(12322),
  CMD_USERGETPUSH(12323),
  CMD_USERGETPRIVACY(12324),
  CMD_USERQUERYAREA(12325),
  CMD_USERSENDMESSAGE(12326),
  CMD_USERCHECKMSGRIGHT(12327),
  CMD_USERFOLLOW(12328),
  CMD_USERGETUSERLIST(12329),
  /**
   * User codes jump from 12329 to 12346 here, so valueOf returns null for any code from 12330
   * through 12345.
   */
  CMD_USERBLACK(12346),
  CMD_USERCHECKBLACK(12347),
  CMD_USERGETBLACKLIST(12348),
  CMD_USERPUSHTOKEN(12349),
  CMD_USERGETFACTORYSALARY(12350),
  CMD_USERGETDAYSIGN(12351),
  CMD_USERDAYSIGN(12352),
  /**
   * Post group base; its members run without gaps from 12545 to 12601.
   */
  CMD_POSTBASE(12544),
  CMD_POSTPOST(12545),
  CMD_POSTREPLY(12546),
  CMD_POSTDEL(12547),
  CMD_POSTDELREPLY(12548),
  CMD_POSTUP(12549),
  CMD_POSTREPORT(12550),
  CMD_POSTGETLIST(12551),
  CMD_POSTGETADLIST(12552),
  CMD_POSTGETTOPICLIST(12553),
  CMD_POSTGETTOPICS(12554),
  CMD_POSTGETNEW(12555),
  CMD_POSTGETREPLYLIST(12556),
  CMD_POSTGETNEWCOUNT(12557),
  CMD_POSTGETPOSTDETAIL(12558),
  CMD_POSTGETNEWMESSAGECOUNT(12559),
  CMD_POSTGETNEWMESSAGELIST(12560),
  CMD_POSTGETFACTORYLIST(12561),
  CMD_POSTGETPOSTSUPDATE(12562),
  CMD_POSTGETBOTTLE(12563),
  CMD_POSTDELMESSAGE(12564),
  CMD_POSTBLOCKMSG(12565),
  CMD_POSTGETCHANNEL(12566),
  CMD_POSTGETFACTORY(12567),
  /**
   * 丢弃漂流瓶
   */
  CMD_POST_DISCARD_BOTTLE(12568),
  /**
   * 获取用户发言列表
   */
  CMD_POSTGETUSERPOST(12569),
  /**
   * 投票
   */
  CMD_POSTVOTE(12570),
  /**
   * 话题列表
   */
  CMD_POSTGETNEWTOPICLIST(12571),
  /**
   * 获取某一话题对应的投票详情页
   */
  CMD_POSTGETVOTEDETAIL(12572),
  /**
   * 获取本地的故事或者评论列表
   */
  CMD_POSTGETVOTEREPLY(12573),
  /**
   * 故事评论
   */
  CMD_POSTVOTEREPLY(12574),
  /**
   * 删除故事
   */
  CMD_POSTVOTEDELETEREPLY(12575),
  /**
   * 获取评论详情
   */
  CMD_POSTVOTEGETREPLYDETAIL(12576),
  /**
   * 获取投票话题下的最新参与用户列表
   */
  CMD_POSTGETPOSTUPUSERS(12577),
  /**
   * 我的社区信息和用户信息
   */
  CMD_POSTGETCHANNELDETAIL(12578),
  /**
   * 社区首页
   */
  CMD_POSTGETHOMETOWN(12579),
  /**
   * 获取所有社区列表
   */
  CMD_POSTGETHOMETOWNLIST(12580),
  /**
   * 获取所有推荐社区列表
   */
  CMD_POSTGETLISTRECO(12581),
  /**
   * 申请和取消加入(申请收藏)某个社区
   */
  CMD_POSTFAVPOST(12582),
  /**
   * 获取我申请加入(收藏)的社区列表
   */
  CMD_POSTGETFAVLIST(12583),
  /**
   * 社区操作
   */
  CMD_POSTCHANNELOP(12584),
  /**
   * 社区权限
   */
  CMD_POSTCHANNELRIGHT(12585),
  /**
   * 获取用户在本地社区中的匿名
   */
  CMD_POSTGETLOCALNAME(12586),
  /**
   * 查询所有分组
   */
  CMD_POSTGETGROUP(12587),
  /**
   * 获取离职信列表
   */
  CMD_POSTERGETLIST(12588),
  /**
   * 获取离职信内容
   */
  CMD_POSTERGETDETAIL(12589),
  /**
   * 添加离职信回复
   */
  CMD_POSTERREPLY(12590),
  /**
   * 获取离职信回复列表
   */
  CMD_POSTERREPLYLIST(12591),
  /**
   * 新发离职信的帖子
   */
  CMD_POSTERPOST(12592),
  /**
   * 获取离职信标签
   */
  CMD_POSTERGETCAT(12593),
  /**
   * 读取漂流瓶内容
   */
  CMD_POSTREADBOTTLE(12594),
  /**
   * 查询用户发帖频率信息
   */
  CMD_POSTGETFREQ(12595),
  /**
   * 工薪投票
   */
  CDM_POSTSALARYVOTE(12596),
  /**
   * 是否有新消息
   */
  CMD_GETNEWMESSAGECOUNT(12597),
  CMD_POSTSETNEWMESSAGE(12598),
  /**
   * 获取匿名发帖权限
   */
  CMD_POSTGETANONLIMIT(12599),
  /**
   * 创建社区
   */
  CMD_POSTCHANNELCREATE(12600),
  /**
   * 关注某个社区
   */
  CMD_POSTCHANNELFOLLOW(12601),
  CMD_SYSBASE(12800),
  CMD_SYSUPDATE(12801),
  CMD_SYSGETSENSWORD(12802),
  CMD_SYSSENDLOG(12803),
  CMD_SYSGETOPTS(12804),
  CMD_SYSINIT(12805),
  CMD_SYSCHECKNEW(12806),
  CMD_POINTBASE(13056),
  CMD_POINTGETENTRY(13057),
  CMD_POINTGETFEEVIEW(13058),
  CMD_POINTGETSHARE(13059),
  CMD_POINTGETAWARDLIST(13060),
  CMD_POINTGETACTENTRY(13061),
  CMD_POINTGETAWARDFLOW(13062),
  CMD_POINTGETTASK(13063),
  CMD_POINTGETMESSAGE(13064),
  CMD_POINTSHAREPOST(13065),
  /**
   * The semicolon ends the constant list; a code added above it must differ from every existing
   * code, or valueOf will return whichever constant is declared first.
   */
  CMD_POINTGETTASKLIST(13066);

  /**
   * Code fixed at declaration; it is final, so a constant's code cannot change at runtime.
   */
  private final int value;

  CmdType(int value) {
    this.value = value;
  }

  /**
   * Code sent on the wire for this command.
   */
  public int getValue() {
    return value;
  }

  /**
   * Returns the code of arg, not of the receiver, so CMD_SYSBASE.getValue(CMD_USERLOGIN) gives
   * 12290; a null arg throws NullPointerException at the dereference.
   */
  public int getValue(CmdType arg) {
    int value = arg.getValue();
    return value;
  }

  /**
   * Scans values() in declaration order and returns the first constant whose code equals value;
   * for example, 12290 yields CMD_USERLOGIN. A code that no constant holds, such as 12330 or any
   * negative number, yields null rather than an exception, so callers must check for null. Each
   * call allocates a fresh values() array.
   */
  public static CmdType valueOf(int value) {
      for (CmdType enumValue : CmdType.values()) {
          if (enumValue.getValue() == value) {
              return enumValue;
          }
      }
      
      return null;
  }
}
