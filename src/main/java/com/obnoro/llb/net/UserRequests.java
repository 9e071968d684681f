/*
 * Builds and dispatches the user-account requests (login, registration, passwords, profile, area
 * and district lookups, location, privacy, push, block and follow lists, points and sign-in) and
 * turns response heads into display text. Each sending method gets the RequestSender instance for
 * the Context. It fills a request-specific message builder when the command has a body and places
 * the serialized bytes in the body of an outer Request whose head comes from buildHead with a
 * CmdType value. It stores the outer bytes with setRequestData and then calls send with the
 * caller's callback. Many senders first ask AccountManager for a logged-in account with a positive
 * uin and return silently without one, so their callback is never reached. getErrorMessage
 * resolves a ResponseHead's ret code through a static map that initErrorMessages fills from string
 * resources.
 */
package com.obnoro.llb.net;

import android.content.Context;
import android.text.TextUtils;

import com.obnoro.settings.AccountManager;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.R;
import com.obnoro.llb.http.RequestSender;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.protomodle.AccountType;
import com.obnoro.llb.protomodle.Area;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.Contact;
import com.obnoro.llb.protomodle.DistrictType;
import com.obnoro.llb.protomodle.ErrMsgPostMsg;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GENDER;
import com.obnoro.llb.protomodle.GetPointTaskListReq;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.PointUserDaySignReq;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.UserBindReq;
import com.obnoro.llb.protomodle.UserBlackReq;
import com.obnoro.llb.protomodle.UserCheckBlackReq;
import com.obnoro.llb.protomodle.UserCheckMsgRightReq;
import com.obnoro.llb.protomodle.UserCheckNickReq;
import com.obnoro.llb.protomodle.UserFollowUserReq;
import com.obnoro.llb.protomodle.UserGetAreaListReq;
import com.obnoro.llb.protomodle.UserGetBlackListReq;
import com.obnoro.llb.protomodle.UserGetDistrictDetailReq;
import com.obnoro.llb.protomodle.UserGetDistrictListReq;
import com.obnoro.llb.protomodle.UserGetFacWordReq;
import com.obnoro.llb.protomodle.UserGetFactorySalaryReq;
import com.obnoro.llb.protomodle.UserGetIMTokenReq;
import com.obnoro.llb.protomodle.UserGetMobileCodeReq;
import com.obnoro.llb.protomodle.UserGetNicksReq;
import com.obnoro.llb.protomodle.UserGetOssTokenReq;
import com.obnoro.llb.protomodle.UserGetPrivacyReq;
import com.obnoro.llb.protomodle.UserGetType;
import com.obnoro.llb.protomodle.UserGetUserInfoReq;
import com.obnoro.llb.protomodle.UserGetUserListReq;
import com.obnoro.llb.protomodle.UserLocReq;
import com.obnoro.llb.protomodle.UserLoginReq;
import com.obnoro.llb.protomodle.UserLogoutReq;
import com.obnoro.llb.protomodle.UserModPasswdReq;
import com.obnoro.llb.protomodle.UserPushTokenReq;
import com.obnoro.llb.protomodle.UserQueryAreaReq;
import com.obnoro.llb.protomodle.UserRegReq;
import com.obnoro.llb.protomodle.UserResetPasswdReq;
import com.obnoro.llb.protomodle.UserSendMessageReq;
import com.obnoro.llb.protomodle.UserSetAreaReq;
import com.obnoro.llb.protomodle.UserSetInviteCodeReq;
import com.obnoro.llb.protomodle.UserSetNickReq;
import com.obnoro.llb.protomodle.UserSetPrivacyReq;
import com.obnoro.llb.protomodle.UserSetPushReq;
import com.obnoro.llb.protomodle.UserSetUserInfoReq;
import com.obnoro.llb.protomodle.UserUpContactsReq;
import com.obnoro.llb.protomodle.UserVerifyMobileReq;
import com.obnoro.llb.protomodle.VerifyReason;
import com.velraria.utils.LogUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

/**
 * 具体业务接口，处理user消息
 */
public class UserRequests extends RequestBase {

	/**
	 * Read by getErrorMessage: while this is false, every lookup first rebuilds the whole error
	 * map from resources before searching it.
	 */
	private static boolean errorMessagesLoaded = false;
	/**
	 * Maps numeric ret codes to localized text. It is null until initErrorMessages first runs, is
	 * replaced with a new map on each rebuild, and is static, so every caller of getErrorMessage
	 * shares it.
	 */
	private static Map<Integer, String> errorMessages = null;

	/**
	 * Returns "" when head is null. Otherwise it looks up head.ret in the static map, rebuilding
	 * the map first while errorMessagesLoaded is false. Codes at or above EM_POSTMSG_BASE then
	 * take the server's head.retmsg instead, even when the map had an entry for them. Example: a
	 * ret below the base that is missing from the map yields "", one that is present yields its
	 * resource string, and a ret at or above the base yields retmsg exactly as the server sent it.
	 */
	public static String getErrorMessage(Context context,
			Response.ResponseHead head) {
		String errorMessage = "";
		if (head != null) {
			if (!errorMessagesLoaded) {
				initErrorMessages(context);
			}
			// Checking containsKey before get keeps the "" default for unknown codes, instead of
			// the null that get would return for a missing key.
			if (errorMessages != null && errorMessages.containsKey(head.ret)) {
				errorMessage = errorMessages.get(head.ret);
			}
			// This test runs after the map lookup so that server text overrides any local string
			// for these codes. It compares raw ints, so it applies to every code numerically at or
			// above the base, not just post-message codes.
			if (head.ret >= ErrMsgPostMsg.EM_POSTMSG_BASE.getValue()) {
				errorMessage = head.retmsg;
			}
		}
		return errorMessage;
	}

	/**
	 * Creates a fresh HashMap and assigns it to the static field before filling it, so a rebuild
	 * discards the previous map. It needs a Context whose resources hold every string listed
	 * below. Because put overwrites, if two ErrMsgUser constants shared a value, the later
	 * resource string would win.
	 */
	private static void initErrorMessages(Context context) {
		errorMessages = new HashMap<Integer, String>();
		errorMessages.put(ErrMsgUser.EM_USER_SUC.getValue(), context
				.getResources().getString(R.string.err_msg_user_suc_value));
		errorMessages.put(ErrMsgUser.EM_USER_INVALID.getValue(), context
				.getResources().getString(R.string.err_msg_user_invalid_value));
		errorMessages.put(ErrMsgUser.EM_USER_DBERR.getValue(), context
				.getResources().getString(R.string.err_msg_user_dberr_value));
		errorMessages.put(ErrMsgUser.EM_USER_DUP.getValue(), context
				.getResources().getString(R.string.err_msg_user_dup_value));
		errorMessages.put(ErrMsgUser.EM_USER_SESERR.getValue(), context
				.getResources().getString(R.string.err_msg_user_seserr_value));
		errorMessages.put(ErrMsgUser.EM_USER_MBCODE.getValue(), context
				.getResources().getString(R.string.err_msg_user_mbcode_value));
		errorMessages
				.put(ErrMsgUser.EM_USER_PSWINVALID.getValue(), context
						.getResources().getString(
								R.string.err_msg_user_pswinvalid_value));
		errorMessages.put(ErrMsgUser.EM_USER_MBERR.getValue(), context
				.getResources().getString(R.string.err_msg_user_mberr_value));
		errorMessages.put(ErrMsgUser.EM_USER_SENDFAIL.getValue(), context
				.getResources()
				.getString(R.string.err_msg_user_sendfail_value));
		errorMessages.put(ErrMsgUser.EM_USER_NOTLOGIN.getValue(), context
				.getResources().getString(R.string.err_msg_user_notlogin_value));
		errorMessages.put(ErrMsgUser.EM_USER_SESEXPIRE.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_sesexpire_value));
		errorMessages.put(ErrMsgUser.EM_USER_DISTNOTEXIST.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_distnotexist_value));
		errorMessages.put(ErrMsgUser.EM_USER_SETAREALIMIT.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_setarealimit_value));
		errorMessages.put(ErrMsgUser.EM_USER_NICK_SENS.getValue(), context
				.getResources()
				.getString(R.string.err_msg_user_nick_sens_value));
		errorMessages.put(ErrMsgUser.EM_USER_GETTOKENERR.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_gettokenerr_value));
		errorMessages.put(ErrMsgUser.EM_USER_STATUSERR.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_statuserr_value));
		errorMessages.put(ErrMsgUser.EM_USER_NICK_INVALID.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_nick_invalid_value));
		errorMessages.put(ErrMsgUser.EM_USER_OPENID_NOTREG.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_openid_notreg_value));
		errorMessages.put(ErrMsgUser.EM_USER_NOT_QQLOGIN.getValue(), context
				.getResources().getString(
						R.string.err_msg_user_not_qqlogin_value));
		errorMessages.put(ErrMsgUser.EM_USER_GETWEIXIN_TOKEN.getValue(),
				context.getResources().getString(
						R.string.err_msg_user_getweixin_token_value));
		errorMessages.put(ErrMsgUser.EM_USER_ACCOUNT_NOTREG.getValue(),
				context.getResources().getString(
						R.string.err_msg_user_account_notreg_value));
		// fillErrorMessages from RequestBase receives the same map instance and is called last,
		// after every user code above is already in place.
		fillErrorMessages(errorMessages);
	}

	/**
	 * Asks for a mobile code for the given number and VerifyReason. Like every sender here it
	 * returns nothing: the outcome arrives only through callback, and the mobile number is not
	 * checked for format or emptiness before sending.
	 */
	public static void sendMobileCode(Context context,
			LoginStateChecker.DataCallback callback, String mobile,
			VerifyReason reason) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetMobileCodeReq.Builder builder = new UserGetMobileCodeReq.Builder();
		builder.reason(reason);
		builder.mobileno(mobile);
		// The outer Request is what gets transmitted. Its head comes from buildHead with the
		// command value, and its body is the inner message serialized and wrapped as an okio
		// ByteString, so the body's type is identified only by the command in the head.
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETMOBILECODE
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		// The sender receives the payload only through setRequestData, and send takes just the
		// callback, so setRequestData has to be called before send.
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Builds exactly the same UserGetMobileCodeReq under the same CMD_USERGETMOBILECODE command as
	 * sendMobileCode. The two produce identical bytes for identical arguments; only the reason
	 * value the caller passes distinguishes one use from the other.
	 */
	public static void sendVerifyCode(Context context,
			LoginStateChecker.DataCallback callback, String mobile,
			VerifyReason reason) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetMobileCodeReq.Builder builder = new UserGetMobileCodeReq.Builder();
		builder.reason(reason);
		builder.mobileno(mobile);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETMOBILECODE
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Copies all eight values (account type, account, password, mobile, verify code, image code,
	 * invite code and umeng token) straight into UserRegReq, with no validation and no special
	 * handling of empty strings. Whether registration succeeded is known only from the reply
	 * passed to callback.
	 */
	public static void register(Context context,
			LoginStateChecker.DataCallback callback, AccountType type,
			String account, String mobile, String verifyCode, String passwd,
			String imgCode, String inviteCode, String umengToken) {
		RequestSender dService = RequestSender.getInstance(context);
		UserRegReq.Builder builder = new UserRegReq.Builder();
		builder.accounttype(type);
		builder.account(account);
		builder.passwd(passwd);
		builder.mobileno(mobile);
		builder.verifycode(verifyCode);
		builder.imgcode(imgCode);
		builder.invitecode(inviteCode);
		builder.umengtoken(umengToken);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder
				.head((buildHead(CmdType.CMD_USERREG.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Uses the same fields as register except mobile and umengToken, sent under CMD_USERBIND. No
	 * login check is made here, and the values are forwarded unchanged.
	 */
	public static void bindAccount(Context context,
			LoginStateChecker.DataCallback callback, AccountType type,
			String account, String verifyCode, String imgCode,
			String inviteCode, String passwd) {
		RequestSender dService = RequestSender.getInstance(context);
		UserBindReq.Builder builder = new UserBindReq.Builder();
		builder.accounttype(type);
		builder.account(account);
		builder.verifycode(verifyCode);
		builder.imgcode(imgCode);
		builder.invitecode(inviteCode);
		builder.passwd(passwd);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERBIND.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Sends the new mobile, oldmobile and verification code together under CMD_USERVERIFYMOBILE.
	 */
	public static void verifyMobile(Context context,
			LoginStateChecker.DataCallback callback, String mobile,
			String oldmobile, String verifyCode) {
		RequestSender dService = RequestSender.getInstance(context);
		UserVerifyMobileReq.Builder builder = new UserVerifyMobileReq.Builder();
		builder.mobile(mobile);
		builder.code(verifyCode);
		// type is always sent as 1; this method gives callers no way to choose another value.
		builder.type(1);
		builder.oldmobile(oldmobile);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder
				.head((buildHead(CmdType.CMD_USERVERIFYMOBILE.getValue())
						.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Handles phone accounts only: the account type is fixed to AT_MOBILE and the mobile number
	 * doubles as the account. The reset is therefore keyed by the number plus verifyCode, and
	 * passwd becomes newpasswd.
	 */
	public static void resetPassword(Context context,
			LoginStateChecker.DataCallback callback, String mobile,
			String verifyCode, String passwd) {
		RequestSender dService = RequestSender.getInstance(context);
		UserResetPasswdReq.Builder builder = new UserResetPasswdReq.Builder();
		builder.accounttype(AccountType.AT_MOBILE);
		builder.account(mobile);
		builder.newpasswd(passwd);
		builder.verifycode(verifyCode);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERRESETPASSWD.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Carries only the old and new passwords, with no account field in the message body.
	 */
	public static void modifyPassword(Context context,
			LoginStateChecker.DataCallback callback, String oldPasswd,
			String passwd) {
		RequestSender dService = RequestSender.getInstance(context);
		UserModPasswdReq.Builder builder = new UserModPasswdReq.Builder();
		builder.oldpasswd(oldPasswd);
		builder.newpasswd(passwd);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERMODPASSWD.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Uses its own CMD_USERSETNICK command, separate from the CMD_USERSETINFO path through which
	 * setUserInfo also sends a nick.
	 */
	public static void setNick(Context context,
			LoginStateChecker.DataCallback callback, String nick) {
		RequestSender dService = RequestSender.getInstance(context);
		UserSetNickReq.Builder builder = new UserSetNickReq.Builder();
		builder.nick(nick);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETNICK.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Sends a UserSetUserInfoReq with only usersign filled. It shares CMD_USERSETINFO with
	 * setBirthday and setUserInfo, so the command alone does not tell which profile fields a
	 * request carries.
	 */
	public static void setSignature(Context context,
			LoginStateChecker.DataCallback callback, String signature) {
		RequestSender dService = RequestSender.getInstance(context);
		UserSetUserInfoReq.Builder builder = new UserSetUserInfoReq.Builder();
		builder.usersign(signature);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETINFO.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * Sets birthday exactly as given, even when it is empty, unlike setUserInfo, which leaves
	 * birthday unset for a null or empty value.
	 */
	public static void setBirthday(Context context,
			LoginStateChecker.DataCallback callback, String birthday) {
		RequestSender dService = RequestSender.getInstance(context);
		UserSetUserInfoReq.Builder builder = new UserSetUserInfoReq.Builder();
		builder.birthday(birthday);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETINFO.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	// 个人信息模块
	public static void checkNick(Context context,
			LoginStateChecker.DataCallback callback, String nickename) {

		// Sends the candidate nickname unchanged under CMD_USERCHECKNICK. This method only asks;
		// the result comes back through callback, and nothing is set locally.
		RequestSender dService = RequestSender.getInstance(context);
		UserCheckNickReq.Builder builder = new UserCheckNickReq.Builder();
		builder.nick(nickename);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERCHECKNICK.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * gender, nick, faceurl and age are always set, so a caller who wants to change one of them
	 * still sends the others as passed. home is added only when it is non-null, and birthday only
	 * when TextUtils.isEmpty is false, meaning neither null nor "". Example: birthday "" leaves
	 * the field unset, just as null does, while "1990-01-01" is sent.
	 */
	public static void setUserInfo(Context context,
			LoginStateChecker.DataCallback callback, GENDER gender,
			String nickename, String faceurl, int age, HomeTown home,String birthday) {

		RequestSender dService = RequestSender.getInstance(context);
		UserSetUserInfoReq.Builder builder = new UserSetUserInfoReq.Builder();
		builder.gender(gender);
		builder.nick(nickename);
		builder.faceurl(faceurl);
		builder.age(age);
		if (home != null)
			builder.home(home);
		if(!TextUtils.isEmpty(birthday))
			builder.birthday(birthday);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETINFO.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Sends the credentials with the image-captcha pair imgCode and imgsess and the umeng token,
	 * all forwarded as given. Unlike most senders below, it has no logged-in guard.
	 */
	public static void login(Context context,
			LoginStateChecker.DataCallback callback, AccountType type,
			String account, String passwd, String imgCode, String imgsess,
			String umengToken, String authcode) {
		RequestSender dService = RequestSender.getInstance(context);
		UserLoginReq.Builder builder = new UserLoginReq.Builder();
		builder.accounttype(type);
		builder.account(account);
		builder.passwd(passwd);
		builder.imgcode(imgCode);
		builder.imgsess(imgsess);
		builder.umengtoken(umengToken);
		// authcode travels in the message's unionid field; no other field carries it.
		builder.unionid(authcode);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder
				.head((buildHead(CmdType.CMD_USERLOGIN.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Serializes an empty UserLogoutReq and still attaches it as the body, unlike head-only
	 * commands such as getArea, which set no body at all.
	 */
	public static void logout(Context context,
			LoginStateChecker.DataCallback callback) {

		RequestSender dService = RequestSender.getInstance(context);
		UserLogoutReq.Builder builder = new UserLogoutReq.Builder();
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERLOGOUT.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * iPage and iPerPageNum pass straight through, so paging follows whatever the caller asks for.
	 * The coordinates and the searchTxt filter are sent unchanged.
	 */
	public static void getAreaList(Context context,
			LoginStateChecker.DataCallback callback, double lontitude,
			double latitude, String searchTxt, int iPage, int iPerPageNum) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetAreaListReq.Builder builder = new UserGetAreaListReq.Builder();
		builder.longtitude(lontitude);
		builder.latitude(latitude);
		builder.searchTxt(searchTxt);
		builder.iPage(iPage);
		builder.iPerPageNum(iPerPageNum);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETAREALIST.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Wraps the location fields in a nested Area message. The Area is built before being handed to
	 * the outer UserSetAreaReq builder, so area receives a finished message rather than a builder.
	 */
	public static void setArea(Context context,
			LoginStateChecker.DataCallback callback, double longtitude,
			double latitude, String mapid, String areaname, String address,
			String province, String city, String region) {
		RequestSender dService = RequestSender.getInstance(context);
		UserSetAreaReq.Builder builder = new UserSetAreaReq.Builder();
		Area area;
		Area.Builder areaBuilder = new Area.Builder();
		areaBuilder.latitude(latitude);
		areaBuilder.longtitude(longtitude);
		areaBuilder.mapid(mapid);
		areaBuilder.areaname(areaname);
		areaBuilder.address(address);
		areaBuilder.province(province);
		areaBuilder.city(city);
		areaBuilder.region(region);
		area = areaBuilder.build();
		builder.area(area);
		// Logs all eight area fields under the tag "test". It reads them back from areaBuilder,
		// whose fields still hold the values after build().
		LogUtils.i("test", "信息---"+areaBuilder.longtitude+","+areaBuilder.latitude+","+areaBuilder.mapid+","+areaBuilder.areaname+","+areaBuilder.address+","+areaBuilder.province+","+areaBuilder.city+","+areaBuilder.region);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETAREA.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Head-only request: no body is set, so the Request carries just the CMD_USERSETAREALIMIT head
	 * and the method takes no parameters beyond the callback.
	 */
	public static void setAreaLimit(Context context,
			LoginStateChecker.DataCallback callback) {
		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETAREALIMIT
				.getValue()).build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Head-only, like setAreaLimit: the command in the head is the whole request.
	 */
	public static void getArea(Context context,
			LoginStateChecker.DataCallback callback) {

		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETAREA.getValue())
				.build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * The DistrictType goes on the wire as its int value, so a null districtType throws before
	 * anything is sent. optype is left unset here, unlike in getDistrictListByOption.
	 */
	public static void getDistrictList(Context context,
			LoginStateChecker.DataCallback callback, DistrictType districtType,
			int parentID) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetDistrictListReq.Builder builder = new UserGetDistrictListReq.Builder();
		builder.type(districtType.getValue());
		builder.parentid(parentID);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETDISTRICTLIST
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Same request as getDistrictList, plus optype taken from option, under the same
	 * CMD_USERGETDISTRICTLIST command.
	 */
	public static void getDistrictListByOption(Context context,
			LoginStateChecker.DataCallback callback, DistrictType districtType,
			int parentID, int option) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetDistrictListReq.Builder builder = new UserGetDistrictListReq.Builder();
		builder.type(districtType.getValue());
		builder.parentid(parentID);
		builder.optype(option);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETDISTRICTLIST
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Takes raw ints and maps them onto differently named fields: isUpparent goes into optype,
	 * districtType into rid, and factoryId into searchid. type is a plain int here rather than a
	 * DistrictType, so no enum conversion or null check happens.
	 */
	public static void getDistrictListFiltered(Context context,
			LoginStateChecker.DataCallback callback, int type, int parentID,
			int isUpparent, int districtType, int factoryId) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetDistrictListReq.Builder builder = new UserGetDistrictListReq.Builder();
		builder.type(type);
		builder.parentid(parentID);
		builder.optype(isUpparent);
		builder.rid(districtType);
		builder.searchid(factoryId);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETDISTRICTLIST
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * page is the only request field, sent under CMD_POINTGETTASK with no login guard.
	 */
	public static void getPointTaskList(Context context,
			LoginStateChecker.DataCallback callback, int page) {
		RequestSender dService = RequestSender.getInstance(context);
		GetPointTaskListReq.Builder builder = new GetPointTaskListReq.Builder();
		builder.page(page);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_POINTGETTASK
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * Builds the same PointUserDaySignReq as signDay; only the command differs (CMD_USERGETDAYSIGN
	 * here, CMD_USERDAYSIGN there). Calling the wrong one sends identical numbers under the other
	 * command.
	 */
	public static void queryDaySign(Context context,
			LoginStateChecker.DataCallback callback, int daycount,int signpoint) {
		RequestSender dService = RequestSender.getInstance(context);
		PointUserDaySignReq.Builder builder = new PointUserDaySignReq.Builder();
		builder.daycount(daycount);
		builder.signpoint(signpoint);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETDAYSIGN
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * daycount and signpoint come entirely from the caller; nothing in this method derives or
	 * checks them.
	 */
	public static void signDay(Context context,
			LoginStateChecker.DataCallback callback, int daycount,int signpoint) {
		RequestSender dService = RequestSender.getInstance(context);
		PointUserDaySignReq.Builder builder = new PointUserDaySignReq.Builder();
		builder.daycount(daycount);
		builder.signpoint(signpoint);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERDAYSIGN
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * The single id is sent unchanged under CMD_USERGETDISTRICTDETAIL.
	 */
	public static void getDistrictDetail(Context context,
			LoginStateChecker.DataCallback callback, int id) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetDistrictDetailReq.Builder builder = new UserGetDistrictDetailReq.Builder();
		builder.id(id);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETDISTRICTDETAIL
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Returns without sending, and without calling callback, when contact is null or empty.
	 * Otherwise the whole list goes into one request, with no splitting by size.
	 */
	public static void upContacts(Context context,
			LoginStateChecker.DataCallback callback, List<Contact> contact) {
		if (contact == null || contact.size() == 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserUpContactsReq.Builder builder = new UserUpContactsReq.Builder();
		builder.contact(contact);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERUPCONTACTS.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Requires a logged-in account with a uin above 0; otherwise it returns silently. isnew is 1
	 * when the current uin is absent from the list of successful logins stored in AppPrefs and 0
	 * when present. This method only reads that list and never adds to it.
	 */
	public static void getImToken(Context context,
			LoginStateChecker.DataCallback callback) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		UserGetIMTokenReq.Builder builder = new UserGetIMTokenReq.Builder();
		String uins = AppPrefs.getInstance().getLoginSuccessUserList();

		// the current uin counts as new unless it is in the stored list
		boolean isNew = true;
		// A null or empty preference string means no recorded uins, so isNew keeps its true
		// default and the split is skipped.
		if (!TextUtils.isEmpty(uins)) {
			// TextUtils.split keeps empty pieces produced by doubled or trailing separators. Those
			// sort to the front and can never equal a uin's string form.
			String[] uinArr = TextUtils.split(uins, ";");
			if (uinArr != null && uinArr.length > 0) {
				// binarySearch requires a sorted array. Sorting and searching both use String
				// order, so "1000" sorts before "42", yet the lookup stays consistent. Example:
				// stored "305;42;1000" sorts to [1000, 305, 42]; uin 42 is found at index 2,
				// making isNew false, while uin 7 gives a negative index and stays new.
				Arrays.sort(uinArr);
				int uin = Arrays.binarySearch(uinArr,
						String.valueOf(AccountManager.getLoginAccount().getUin()));
				if (uin >= 0) {
					isNew = false;
				}
			}
		}

		// The int field takes 1 for a uin not yet recorded and 0 for one already in the list.
		builder.isnew(isNew ? 1 : 0);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETIMTOKEN.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; content is forwarded unchanged into UserGetOssTokenReq.
	 */
	public static void getOssToken(Context context,
			LoginStateChecker.DataCallback callback, String content) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		UserGetOssTokenReq.Builder builder = new UserGetOssTokenReq.Builder();
		builder.content(content);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETOSSTOKEN.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded and head-only: when a uin above 0 exists, only the CMD_USERGETRANDOMNICK head
	 * is sent.
	 */
	public static void getRandomNick(Context context,
			LoginStateChecker.DataCallback callback) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETRANDOMNICK.getValue())
				.build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded and head-only, with the same shape as getRandomNick but the
	 * CMD_USERGETACTIVITY command.
	 */
	public static void getActivity(Context context,
			LoginStateChecker.DataCallback callback) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETACTIVITY.getValue())
				.build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * Returns silently when no account with uin above 0 exists, or when ids is null or empty, so
	 * callback can fire only for a non-empty list.
	 */
	public static void getNicks(Context context,
			LoginStateChecker.DataCallback callback, List<Integer> ids) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0 || ids == null || ids.size() == 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		UserGetNicksReq.Builder builder = new UserGetNicksReq.Builder();
		// The list is assigned directly to the builder's uids field rather than through a setter
		// call.
		builder.uids = ids;
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETNICKS.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}
	
	/**
	 * Login-guarded; sends the coordinates plus searchTxt, which goes into the lowercase searchtxt
	 * field.
	 */
	public static void getFacWord(Context context,
			LoginStateChecker.DataCallback callback, double longtitude, double latitude, String searchTxt) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		UserGetFacWordReq.Builder builder = new UserGetFacWordReq.Builder();
		builder.longtitude(longtitude);
		builder.latitude(latitude);
		builder.searchtxt(searchTxt);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETFACWORD.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Sent only when a local account with uin above 0 exists. With none, nothing reaches the
	 * server and callback is never called, so this method cannot report a logged-out state through
	 * its callback.
	 */
	public static void checkLogin(Context context,
			LoginStateChecker.DataCallback callback) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERCHECKLOGIN.getValue())
				.build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded and head-only, carrying just CMD_USERCHECKINVITE.
	 */
	public static void checkInvite(Context context,
			LoginStateChecker.DataCallback callback) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;

		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder
				.head((buildHead(CmdType.CMD_USERCHECKINVITE.getValue())
						.build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Sends full location: coordinates plus province, city and region, under the same CMD_USERLOC
	 * command as updateLocation.
	 */
	public static void setLocation(Context context,
			LoginStateChecker.DataCallback callback, double longtitude,
			double latitude, String province, String city, String region) {
		RequestSender dService = RequestSender.getInstance(context);
		UserLocReq.Builder builder = new UserLocReq.Builder();
		builder.longtitude(longtitude);
		builder.latitude(latitude);
		builder.province(province);
		builder.city(city);
		builder.region(region);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERLOC.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Sends only the coordinates under CMD_USERLOC, leaving province, city and region unset, so it
	 * differs from setLocation only by those missing fields.
	 */
	public static void updateLocation(Context context,
			LoginStateChecker.DataCallback callback, double longtitude,
			double latitude) {
		RequestSender dService = RequestSender.getInstance(context);
		UserLocReq.Builder builder = new UserLocReq.Builder();
		builder.longtitude(longtitude);
		builder.latitude(latitude);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERLOC.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; the code is assigned directly to the builder's invitecode field and sent as
	 * given.
	 */
	public static void setInviteCode(Context context,
			LoginStateChecker.DataCallback callback, String inviteCode) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserSetInviteCodeReq.Builder builder = new UserSetInviteCodeReq.Builder();
		builder.invitecode = inviteCode;
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETINVITECODE
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Head-only and unguarded: sends CMD_USERGETPUSH whether or not an account is logged in.
	 */
	public static void getPush(Context context,
			LoginStateChecker.DataCallback callback) {
		RequestSender dService = RequestSender.getInstance(context);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETPUSH.getValue())
				.build()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Both values are raw ints copied unchanged into the builder fields; no range is enforced
	 * here.
	 */
	public static void setPush(Context context,
			LoginStateChecker.DataCallback callback, int isallowpush,
			int isnotdisturb) {
		RequestSender dService = RequestSender.getInstance(context);
		UserSetPushReq.Builder builder = new UserSetPushReq.Builder();
		builder.isallowpush = isallowpush;
		builder.isnotdisturb = isnotdisturb;
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETPUSH.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * type is the only field, assigned directly on the builder.
	 */
	public static void getPrivacy(Context context,
			LoginStateChecker.DataCallback callback, int type) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetPrivacyReq.Builder builder = new UserGetPrivacyReq.Builder();
		builder.type = type;
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETPRIVACY.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	public static void setPrivacy(Context context,
			LoginStateChecker.DataCallback callback, int type, int isallow,
			int allowfans, int allowfollow, int allowsame, int allowhome) {
		RequestSender dService = RequestSender.getInstance(context);
		UserSetPrivacyReq.Builder builder = new UserSetPrivacyReq.Builder();
		builder.type = type;
		// isallow lands in isallowchat when type is 1 and in isallowview when type is 2. For any
		// other type it is dropped, and neither field is set. Example: type 3 with isallow 1 sends
		// only type, fans, follow, colleague and home.
		if (type == 1) {
			builder.isallowchat = isallow;
		} else if (type == 2) {
			builder.isallowview = isallow;
		}
		builder.fans = allowfans;
		builder.follow = allowfollow;
		// allowsame is sent in the colleague field; fans, follow and home take the other allow
		// values, whatever the type.
		builder.colleague = allowsame;
		builder.home = allowhome;
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSETPRIVACY.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * uid is sent unchanged, with no login guard, so it can be called before login.
	 */
	public static void getUserInfo(Context context,
			LoginStateChecker.DataCallback callback, int uid) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetUserInfoReq.Builder builder = new UserGetUserInfoReq.Builder();
		builder.uid = uid;
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETUSERINFO.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; the mobile number is forwarded as mobileno without any format check.
	 */
	public static void queryArea(Context context,
			LoginStateChecker.DataCallback callback, String mobile) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserQueryAreaReq.Builder builder = new UserQueryAreaReq.Builder();
		builder.mobileno(mobile);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERQUERYAREA.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; touid, the type string, the message text and sendtime go through unchanged.
	 * sendtime is whatever int the caller supplies.
	 */
	public static void sendMessage(Context context,
			LoginStateChecker.DataCallback callback, int touid, String type,
			String messdage, int sendtime) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserSendMessageReq.Builder builder = new UserSendMessageReq.Builder();
		builder.touid(touid);
		builder.type(type);
		builder.message(messdage);
		builder.sendtime(sendtime);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERSENDMESSAGE.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; asks about uid under CMD_USERCHECKMSGRIGHT.
	 */
	public static void checkMsgRight(Context context,
			LoginStateChecker.DataCallback callback, int uid) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserCheckMsgRightReq.Builder builder = new UserCheckMsgRightReq.Builder();
		builder.uid(uid);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder
				.head((buildHead(CmdType.CMD_USERCHECKMSGRIGHT.getValue())
						.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; optype and blackuid are sent as raw ints, and this method attaches no meaning
	 * of its own to optype.
	 */
	public static void setBlack(Context context,
			LoginStateChecker.DataCallback callback, int optype, int blackuid) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserBlackReq.Builder builder = new UserBlackReq.Builder();
		builder.optype(optype);
		builder.blackuid(blackuid);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERBLACK.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; optype and uid pass straight into UserCheckBlackReq.
	 */
	public static void checkBlack(Context context,
			LoginStateChecker.DataCallback callback, int optype, int uid) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserCheckBlackReq.Builder builder = new UserCheckBlackReq.Builder();
		builder.optype(optype);
		builder.uid(uid);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERCHECKBLACK.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; rid is the only request field.
	 */
	public static void getBlackList(Context context,
			LoginStateChecker.DataCallback callback, int rid) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserGetBlackListReq.Builder builder = new UserGetBlackListReq.Builder();
		builder.rid(rid);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder
				.head((buildHead(CmdType.CMD_USERGETBLACKLIST.getValue())
						.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * Login-guarded; optype and followuid are copied unchanged into UserFollowUserReq.
	 */
	public static void followUser(Context context,
			LoginStateChecker.DataCallback callback, int optype, int followuid) {
		if (AccountManager.getLoginAccount() == null
				|| AccountManager.getLoginAccount().getUin() <= 0)
			return;
		RequestSender dService = RequestSender.getInstance(context);
		UserFollowUserReq.Builder builder = new UserFollowUserReq.Builder();
		builder.optype(optype);
		builder.followuid(followuid);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERFOLLOW.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	public static void getUserList(Context context,
			LoginStateChecker.DataCallback callback, int uid,
			UserGetType type, int page, String searchKey, int gender,
			double latitude, double longtitude, HomeTown home, double distance) {

		// Sends when any one of four conditions holds: type is UGT_HOT1, type is UGT_HOT2, a
		// logged-in account with uin above 0 exists, or type has the same int value as UGT_NEAR.
		// Otherwise it returns silently. Example: when logged out, UGT_NEAR is sent, while any
		// type not listed sends nothing. A null type throws at the first equals.
		if (type.equals(UserGetType.UGT_HOT1)
				|| type.equals(UserGetType.UGT_HOT2)
				|| (AccountManager.getLoginAccount() != null
						&& AccountManager.getLoginAccount()
								.getUin() > 0)||type.getValue()==UserGetType.UGT_NEAR.getValue()) {

			RequestSender dService = RequestSender.getInstance(context);
			UserGetUserListReq.Builder builder = new UserGetUserListReq.Builder();
			builder.uid(uid);
			builder.gettype(type);
			// The page argument travels in the rid field.
			builder.rid(page);
			builder.searchkey(searchKey);
			builder.gender(gender);
			builder.latitude(latitude);
			builder.longtitude(longtitude);
			// home and searchKey are forwarded without a null check, and distance is always
			// included.
			builder.home(home);
			builder.distance(distance);
			Request.Builder responseBuilder = new Request.Builder();
			responseBuilder
					.head((buildHead(CmdType.CMD_USERGETUSERLIST.getValue())
							.build()));
			responseBuilder.body(ByteString.of(builder.build().toByteArray()));
			dService.setRequestData(responseBuilder.build().toByteArray());
			dService.send(callback);

		}
	}

	/**
	 * Unlike getUserList, this has no login check. rid (required) is 0; uid, searchkey and distance are left
	 * unset on the builder.
	 */
	public static void getNearUserList(Context context,
			LoginStateChecker.DataCallback callback, UserGetType type,
			int gender, double latitude, double longtitude, HomeTown home) {

		RequestSender dService = RequestSender.getInstance(context);
		UserGetUserListReq.Builder builder = new UserGetUserListReq.Builder();
		// type comes from the caller, so despite the method's name any UserGetType can be sent
		// this way.
		builder.gettype(type);
		builder.rid(0);
		builder.gender(gender);
		builder.latitude(latitude);
		builder.longtitude(longtitude);
		builder.home(home);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETUSERLIST.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);

	}

	/**
	 * No login guard; the token is sent as given under CMD_USERPUSHTOKEN.
	 */
	public static void pushToken(Context context,
			LoginStateChecker.DataCallback callback, String token) {
		RequestSender dService = RequestSender.getInstance(context);
		UserPushTokenReq.Builder builder = new UserPushTokenReq.Builder();
		builder.token(token);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERPUSHTOKEN.getValue())
				.build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

	/**
	 * fid is the only field, and no login guard applies.
	 */
	public static void getFactorySalary(Context context,
			LoginStateChecker.DataCallback callback, int fid) {
		RequestSender dService = RequestSender.getInstance(context);
		UserGetFactorySalaryReq.Builder builder = new UserGetFactorySalaryReq.Builder();
		builder.fid(fid);
		Request.Builder responseBuilder = new Request.Builder();
		responseBuilder.head((buildHead(CmdType.CMD_USERGETFACTORYSALARY
				.getValue()).build()));
		responseBuilder.body(ByteString.of(builder.build().toByteArray()));
		dService.setRequestData(responseBuilder.build().toByteArray());
		dService.send(callback);
	}

}
