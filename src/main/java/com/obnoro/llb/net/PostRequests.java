/*
 * Builds protobuf requests for posts, topics, channels, votes, posters and related feeds, sends
 * them, and turns the result codes in server replies into text for the user. Every request method
 * follows one pattern. It fills a request-specific builder and serializes it into the body of a
 * Request. The Request head comes from buildHead, or buildGuestHead in one case, with a CmdType
 * code. The finished bytes go to the RequestSender from getInstance, and execute is then called
 * with the caller's DataCallback. checkResponseResult and getErrorMessage share a static map from
 * error code to message text, which initErrorMessages rebuilds whenever errorMessagesLoaded is
 * false. The converter methods copy proto TopicDetail, UpUserInfo and AdminUser values into app
 * model objects.
 */
package com.obnoro.llb.net;

import android.content.Context;
import android.text.TextUtils;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.http.RequestSender;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.http.core.LoginStateChecker.DataCallback;
import com.obnoro.llb.model.PraiseInfo;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserLevelInfo;
import com.obnoro.llb.protomodle.AdminUser;
import com.obnoro.llb.protomodle.ChannelOperate;
import com.obnoro.llb.protomodle.CmdType;
import com.obnoro.llb.protomodle.ErrMsgPostMsg;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.HomeTown;
import com.obnoro.llb.protomodle.Img;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostOperate;
import com.obnoro.llb.protomodle.PostSetNewMessageReq;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.PosterDetail;
import com.obnoro.llb.protomodle.PosterGetCatResp;
import com.obnoro.llb.protomodle.PosterGetDetailReq;
import com.obnoro.llb.protomodle.PosterGetListReq;
import com.obnoro.llb.protomodle.PosterGetReplyListReq;
import com.obnoro.llb.protomodle.PosterPostReq;
import com.obnoro.llb.protomodle.PosterReplyReq;
import com.obnoro.llb.protomodle.PostsBlockPostReq;
import com.obnoro.llb.protomodle.PostsChannelCreateReq;
import com.obnoro.llb.protomodle.PostsChannelFollowReq;
import com.obnoro.llb.protomodle.PostsChannelGetUserRightReq;
import com.obnoro.llb.protomodle.PostsChannelOpReq;
import com.obnoro.llb.protomodle.PostsDelReq;
import com.obnoro.llb.protomodle.PostsFavPostsReq;
import com.obnoro.llb.protomodle.PostsGetAdListReq;
import com.obnoro.llb.protomodle.PostsGetChannelListReq;
import com.obnoro.llb.protomodle.PostsGetChannelReq;
import com.obnoro.llb.protomodle.PostsGetFactoryListReq;
import com.obnoro.llb.protomodle.PostsGetFactoryReq;
import com.obnoro.llb.protomodle.PostsGetFavListReq;
import com.obnoro.llb.protomodle.PostsGetHomeTownPostsListReq;
import com.obnoro.llb.protomodle.PostsGetHomeTownReq;
import com.obnoro.llb.protomodle.PostsGetListRecReq;
import com.obnoro.llb.protomodle.PostsGetListReq;
import com.obnoro.llb.protomodle.PostsGetNewMessgeListReq;
import com.obnoro.llb.protomodle.PostsGetNewReq;
import com.obnoro.llb.protomodle.PostsGetPostDetailReq;
import com.obnoro.llb.protomodle.PostsGetPostUpUsersReq;
import com.obnoro.llb.protomodle.PostsGetPostsUpdateReq;
import com.obnoro.llb.protomodle.PostsGetReplyListReq;
import com.obnoro.llb.protomodle.PostsGetTopicHotListReq;
import com.obnoro.llb.protomodle.PostsGetTopicListReq;
import com.obnoro.llb.protomodle.PostsGetTopicReq;
import com.obnoro.llb.protomodle.PostsGetUserPostReq;
import com.obnoro.llb.protomodle.PostsGetVoteDetailReq;
import com.obnoro.llb.protomodle.PostsGetVoteReplyListReq;
import com.obnoro.llb.protomodle.PostsPostReq;
import com.obnoro.llb.protomodle.PostsReadBottleReq;
import com.obnoro.llb.protomodle.PostsReplyReq;
import com.obnoro.llb.protomodle.PostsReportReq;
import com.obnoro.llb.protomodle.PostsSalaryVoteReq;
import com.obnoro.llb.protomodle.PostsUpReq;
import com.obnoro.llb.protomodle.PostsVoteDeleteReplyReq;
import com.obnoro.llb.protomodle.PostsVoteReplyReq;
import com.obnoro.llb.protomodle.PostsVoteReq;
import com.obnoro.llb.protomodle.Request;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.SupportColor;
import com.obnoro.llb.protomodle.TopicDetail;
import com.obnoro.llb.protomodle.TopicType;
import com.obnoro.llb.protomodle.UpUserInfo;
import com.obnoro.llb.protomodle.UserFeedbackReq;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

public class PostRequests extends RequestBase {
	/**
	 * Log tag used by the converters below when a proto field or list is absent.
	 */
	private static final String TAG = PostRequests.class.getSimpleName();
	// 所有错误码
	private static Map<Integer, String> errorMessages = null;
	/**
	 * getErrorMessage tests this flag before each lookup and calls initErrorMessages while it is
	 * false; initErrorMessages replaces the whole map each time it runs.
	 */
	private static boolean errorMessagesLoaded = false;

	/**
	 * Resolves the text for a response head in two steps. First it looks up ret in the shared map.
	 * Then, if ret is at or above the EM_POSTMSG_BASE value and the server sent a non-empty
	 * retmsg, the server text replaces the mapped one. With a null head, or a code with no entry
	 * and no qualifying retmsg, the result is an empty string, never null.
	 */
	public static String getErrorMessage(Context context,
			final Response.ResponseHead headHelper) {
		String errMsg = "";
		if (headHelper != null) {
			// Builds the map from the given context's resources before the lookup, so context must
			// be non-null whenever the flag is still false.
			if (!errorMessagesLoaded) {
				initErrorMessages(context);
			}
			// A code with no entry leaves errMsg empty instead of putting null into it, so callers
			// can pass the result straight to a toast.
			if (errorMessages != null
					&& errorMessages.containsKey(headHelper.ret)) {
				errMsg = errorMessages.get(headHelper.ret);
			}
			// This check runs after the map lookup, so for codes in the post-message range a
			// server-supplied text always wins. For example, a code in that range with retmsg "x"
			// yields "x" even when the map also holds an entry for that code.
			if (headHelper.ret >= ErrMsgPostMsg.EM_POSTMSG_BASE.getValue()
					&& !TextUtils.isEmpty(headHelper.retmsg)) {
				errMsg = headHelper.retmsg;
			}
		}
		return errMsg;
	}

	/**
	 * Starts from a new HashMap each call, so any entries left from an earlier run are dropped.
	 * Keys are the integer values of ErrMsgPosts constants and values are localized strings from
	 * context resources. fillErrorMessages gets the map only after all post codes below have been
	 * entered.
	 */
	private static void initErrorMessages(Context context) {
		errorMessages = new HashMap<Integer, String>();
		// The success code also gets a text, so getErrorMessage returns a non-empty string even
		// when it is asked about success.
		errorMessages.put(ErrMsgPosts.EM_POSTS_SUC.getValue(),
				context.getResources().getString(
						R.string.err_msg_user_suc_value));
		// The base code maps to an empty string, so its message reads as empty, just like a code
		// with no entry.
		errorMessages.put(ErrMsgPosts.EM_POSTS_BASE.getValue(), "");
		errorMessages.put(ErrMsgPosts.EM_POSTS_INVALID.getValue(), context
				.getResources().getString(R.string.err_msg_posts_invalid_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_DBERR.getValue(), context
				.getResources().getString(R.string.err_msg_posts_dberr_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_MSGERR.getValue(), context
				.getResources().getString(R.string.err_msg_posts_msgerr_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_MSGILL.getValue(), context
				.getResources().getString(R.string.err_msg_posts_msgill_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_PIDERR.getValue(), context
				.getResources().getString(R.string.err_msg_posts_piderr_value));
		errorMessages
				.put(ErrMsgPosts.EM_POSTS_NORIGHT.getValue(),
						context.getResources().getString(
								R.string.err_msg_posts_noright_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_UPDUP.getValue(), context
				.getResources().getString(R.string.err_msg_posts_updup_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_SENS.getValue(), context
				.getResources().getString(R.string.err_msg_posts_sens_value));
		errorMessages
				.put(ErrMsgPosts.EM_POSTS_FRQLIMIT.getValue(),
						context.getResources().getString(
								R.string.err_msg_posts_frqlimit_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_NUMINVALID.getValue(), context
				.getResources().getString(
						R.string.err_msg_posts_numinvalid_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_VOTEDUP.getValue(), context
				.getResources().getString(R.string.err_msg_posts_votedup_value));
		errorMessages.put(ErrMsgPosts.EM_POSTS_NOTVOTE.getValue(), context
				.getResources()
				.getString(R.string.err_msg_posts_notvote_value));
		errorMessages
				.put(ErrMsgPosts.EM_POSTS_REPLYDUP.getValue(),
						context.getResources().getString(
								R.string.err_msg_posts_replydup_value));
		// The anonymous-limit code is shown with the err_msg_posts_secretlimit_value text.
		errorMessages.put(ErrMsgPosts.EM_POSTS_ANONLIMIT.getValue(), context
				.getResources().getString(
						R.string.err_msg_posts_secretlimit_value));
		fillErrorMessages(errorMessages);
	}

	/**
	 * Returns true only when LoginStateChecker accepts the response, the head is present and ret
	 * equals the EM_POSTS_SUC value. Every other case shows a short toast and returns false.
	 * response itself must not be null, because its head is read before any check.
	 */
	public static boolean checkResponseResult(final Context context,
			final Response response) {
		boolean successful = false;
		final Response.ResponseHead headHelper = response.head;
		// The login check runs first, so an invalid login state is reported through UserRequests'
		// error table rather than this class's post table, even when ret is also a post error.
		if (!LoginStateChecker.isLoginStateValid(context, response)) {
			if (headHelper != null) {
				ToastUtils
						.showShortToast(UserRequests.getErrorMessage(context, headHelper));
			} else {
				// A missing head gives no code to look up, so the generic connection-failure
				// string is shown in both the login and post branches.
				ToastUtils
						.showShortToast(context.getResources().getString(R.string.posts_connect_result_fail));
			}
		} else {
			if (headHelper != null) {
				// Only exact equality with the success value counts. Any other ret, including
				// codes that map to an empty string, falls to the toast branch.
				if (headHelper.ret == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
					// success.
					successful = true;
				} else {
					// UI error info.
					ToastUtils.showShortToast(getErrorMessage(context, headHelper));
				}
			} else {
				// Same failure text as the login branch, but passed to ToastUtils as a resource id
				// instead of a resolved string.
				ToastUtils.showShortToast(R.string.posts_connect_result_fail);
			}
		}
		return successful;
	}

	/**
	 * 将Proto的TopicDetail转换为TopicPosts
	 * 
	 * @param postsDetail
	 *            话题详情
	 */
	public static TopicPosts buildTopicPosts(final TopicDetail postsDetail,
			final int topicSource, final List<UpUserInfo> lManageUsers,
			final List<UpUserInfo> lFocusUsers,final Integer userFollowState) {
		// Copies a proto TopicDetail field by field into a new TopicPosts; postsDetail must not be
		// null. Boxed numeric fields pass through NumberUtils.toInt, except begintime, topictype
		// and spcolor, which are null-checked here and default to 0. Both user lists go through
		// convertPraiseInfoList, so a null or empty list is stored as null.
		TopicPosts topicPosts = new TopicPosts();
		int jumpType;
		String jumpUrl;
		int beginTime;
		// This method always marks the result with posts type 1, whatever topicSource or the
		// proto's topictype hold.
		topicPosts.setPostsType(1);
		topicPosts.setTopicSource(topicSource);
		topicPosts.setPostid(postsDetail.topicid);
		topicPosts.setTopicName(postsDetail.topicname);
		topicPosts.setTopicDesc(postsDetail.topicdesc);
		topicPosts.setImageUrl(postsDetail.imgurl);
		topicPosts.setDetailImageUrl(postsDetail.detailimgurl);
		topicPosts.setPostsNum(NumberUtils.toInt(postsDetail.postnum));
		// begintime is null-checked inline rather than through NumberUtils, so an absent value
		// becomes 0.
		beginTime = postsDetail.begintime != null ? postsDetail.begintime : 0;
		topicPosts.setBeginTime(beginTime);
		// The topic type enum is stored as its integer value, with 0 when the proto leaves it
		// unset.
		topicPosts
				.setTopicType(postsDetail.topictype == null ? 0
						: postsDetail.topictype.getValue());
		topicPosts.setBlueCount(NumberUtils.toInt(postsDetail.bluecount));
		topicPosts.setRedCount(NumberUtils.toInt(postsDetail.redcount));
		topicPosts.setUserNum(NumberUtils.toInt(postsDetail.uidnum));
		topicPosts.setBlueName(postsDetail.bluename);
		topicPosts.setRedName(postsDetail.redname);
		// 将sorttype转换
		topicPosts.setSortType(NumberUtils.toInt(postsDetail.sorttype));
		// spcolor is an enum, so it is null-checked and unwrapped with getValue; an absent color
		// is stored as 0 and logged at debug level.
		int spColor = 0;
		if (postsDetail.spcolor != null) {
			spColor = postsDetail.spcolor.getValue();
		} else {
			LogUtils.d(TAG,
					"getTopicPostsFromProto： postsDetail.spcolor is empty.");
		}
		topicPosts.setSpColor(spColor);
		topicPosts.setTopicTitle(postsDetail.title);
		jumpType = NumberUtils.toInt(postsDetail.jumptype);
		jumpUrl = postsDetail.jumpurl;
		topicPosts.setJumpType(jumpType);
		topicPosts.setJumpUrl(jumpUrl);

		// Manager users become PraiseInfo entries; a null or empty lManageUsers leaves the channel
		// manager list null, not empty.
		topicPosts.setChannelManagerUserList(convertPraiseInfoList(lManageUsers));
		topicPosts.setActtype(NumberUtils.toInt(postsDetail.acttype));
		topicPosts.setGroupdesc(postsDetail.groupdesc);
		topicPosts.setEndTime(NumberUtils.toInt(postsDetail.endtime));
		topicPosts.setLimitdesc(postsDetail.limitdesc);
		topicPosts.setActivity(NumberUtils.toBoolean(postsDetail.activity));
		// The focus-user list follows the same rule: null or empty input stores null.
		topicPosts.setChannelFocusUserList(convertPraiseInfoList(lFocusUsers));
		// userFollowState is a boxed Integer and goes through NumberUtils.toInt like the proto
		// fields.
		topicPosts.setFocusState(NumberUtils.toInt(userFollowState));
		return topicPosts;
	}

	/**
	 * Convenience form for callers with no channel user data: it passes null for both lists, so
	 * both channel lists on the result are null, and it passes 0 as the follow state.
	 */
	public static TopicPosts buildTopicPosts(final TopicDetail postsDetail,
			final int topicSource) {
		return buildTopicPosts(postsDetail, topicSource, null, null,0);
	}

	/**
	 * 将List<UpUserInfo>转换为List<PraiseInfo>
	 * 
	 */
	public static List<PraiseInfo> convertPraiseInfoList(
			final List<UpUserInfo> upUserInfoList) {
		// Returns null, not an empty list, when the input is null or empty, so callers must check
		// for null. Otherwise it returns one PraiseInfo per UpUserInfo in input order. faceurl
		// becomes the head image URL, followstate becomes the current focus state and usersign
		// becomes the remark; numeric fields pass through NumberUtils.toInt.
		List<PraiseInfo> praiseInfoList = null;
		if (upUserInfoList == null || upUserInfoList.size() == 0) {
			LogUtils.d(TAG, "getPraiseInfoListFromProto： upUserInfoList is empty.");
		} else {
			praiseInfoList = new ArrayList<PraiseInfo>();
			// Each element is fetched with get(i) for every field, so the list must not change
			// while this loop runs.
			for (int i = 0; i < upUserInfoList.size(); i++) {
				PraiseInfo praiseInfo = new PraiseInfo();
				praiseInfo.setUid(NumberUtils.toInt(upUserInfoList.get(i).uid));
				praiseInfo.setNick(upUserInfoList.get(i).nick);
				praiseInfo.setGender(NumberUtils.toInt(upUserInfoList.get(i).gender));
				praiseInfo.setHeadImageUrl(upUserInfoList.get(i).faceurl);
				praiseInfo
						.setUpTime(NumberUtils.toInt(upUserInfoList.get(i).uptime));
				praiseInfo.setVisitCount(NumberUtils.toInt(upUserInfoList.get(i).visitcount));
				praiseInfo.setCurrentFocusState(NumberUtils.toInt(upUserInfoList.get(i).followstate));
				praiseInfo.setRemark(upUserInfoList.get(i).usersign);
				praiseInfo.setLevel(NumberUtils.toInt(upUserInfoList.get(i).level));
				praiseInfoList.add(praiseInfo);
			}
			if (praiseInfoList != null) {
				LogUtils.d(TAG,
						"getPraiseInfoListFromProto --- praiseInfoList.size() = "
								+ praiseInfoList.size());
			}
		}
		return praiseInfoList;
	}

	/**
	 * 将List<AdminUser>转换为List<UserLevelInfo>
	 * 
	 */
	public static List<UserLevelInfo> convertUserLevelInfoList(
			final List<AdminUser> adminUserList) {
		// Same contract as convertPraiseInfoList: null or empty input gives null. Otherwise each
		// AdminUser becomes one UserLevelInfo in the same order, and only type and level are
		// copied.
		List<UserLevelInfo> userLevelInfoList = null;
		if (adminUserList == null || adminUserList.size() == 0) {
			LogUtils.d(TAG, "getUserLevelInfoListFromProto： adminUserList is empty.");
		} else {
			userLevelInfoList = new ArrayList<UserLevelInfo>();
			for (int i = 0; i < adminUserList.size(); i++) {
				UserLevelInfo userLevelInfo = new UserLevelInfo();
				userLevelInfo
						.setType(NumberUtils.toInt(adminUserList.get(i).type));
				userLevelInfo
						.setLevel(NumberUtils.toInt(adminUserList.get(i).level));
				userLevelInfoList.add(userLevelInfo);
			}
			if (userLevelInfoList != null) {
				LogUtils.d(TAG,
						"getUserLevelInfoListFromProto --- userLevelInfo.size() = "
								+ userLevelInfoList.size());
			}
		}
		return userLevelInfoList;
	}

	/**
	 * 发送带扩展类型的动态
	 */
	public static void sendPostWithTag(final Context context,
			DataCallback callback, String postcontent, int isSecret,
			int topicId, int colorflag, Img img, String imglist,
			String imglistsize, int channel, int jumpType, int exType) {
		// Uses the same flow as every request method below. A type-specific builder is filled and
		// serialized into the body. The head is built with the command code, the whole Request is
		// serialized and handed to the shared sender, and only then is execute called with the
		// callback. This variant differs from sendPost only by also setting extype; both use
		// CMD_POSTPOST.
		RequestSender sender = RequestSender.getInstance(context);
		PostsPostReq.Builder builder = new PostsPostReq.Builder();
		builder.issecret(isSecret);
		builder.message(postcontent);
		builder.topicid(topicId);
		builder.colorcode(colorflag);
		builder.image(img);
		builder.imglist(imglist);
		builder.imglistsize(imglistsize);
		// The channel argument fills the proto's fid field and jumpType fills channelid, so the
		// argument names do not match the proto fields.
		builder.fid(channel);
		builder.channelid(jumpType);
		builder.extype(exType);
		Request.Builder requestBuilder = new Request.Builder();
		// The command code in the head selects the server operation; the body alone does not say
		// which one.
		requestBuilder.head(buildHead(CmdType.CMD_POSTPOST.getValue()).build());
		// The built PostsPostReq is serialized to bytes and wrapped in an okio ByteString, which
		// is the type the Request body field takes.
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		// send receives the complete serialized Request, head plus body; execute on the next line
		// is what hands over the callback.
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 发送动态
	 */
	public static void sendPost(final Context context, DataCallback callback,
			String postcontent, int isSecret, int topicId, int colorflag,
			Img img, String imglist, String imglistsize, int channel,
			int jumpType) {
		// Same request as sendPostWithTag but extype is never set, so it keeps the builder's
		// default; the fid and channelid mapping is the same.
		RequestSender sender = RequestSender.getInstance(context);
		PostsPostReq.Builder builder = new PostsPostReq.Builder();
		builder.issecret(isSecret);
		builder.message(postcontent);
		builder.topicid(topicId);
		builder.colorcode(colorflag);
		builder.image(img);
		builder.imglist(imglist);
		builder.imglistsize(imglistsize);
		builder.fid(channel);
		builder.channelid(jumpType);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTPOST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	public static void createChannel(final Context context,
			DataCallback callback, int authorId, String channelName,
			String channelIconUrl, String channelDesc) {
		// Sends the author id explicitly as uid in the body, next to the name, icon URL and
		// description, under CMD_POSTCHANNELCREATE.
		RequestSender sender = RequestSender.getInstance(context);
		PostsChannelCreateReq.Builder builder = new PostsChannelCreateReq.Builder();
		builder.uid(authorId);
		builder.channelname(channelName);
		builder.channelimg(channelIconUrl);
		builder.channeldesc(channelDesc);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTCHANNELCREATE.getValue())
				.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 意见反馈
	 * 
	 */
	public static void sendFeedback(final Context context,
			DataCallback callback, String msg, String userContact,
			String imgList) {
		// Assigns the builder's fields directly instead of through its chained methods; the three
		// strings go into the body as given under CMD_USERFEEDBACK.
		RequestSender sender = RequestSender.getInstance(context);
		UserFeedbackReq.Builder builder = new UserFeedbackReq.Builder();
		builder.message = msg;
		builder.usercontact = userContact;
		builder.imglist = imgList;
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_USERFEEDBACK.getValue())
				.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 对动态的回复
	 * 
	 */
	public static void replyPost(final Context context, DataCallback callback,
			String postcontent, int postId, int issecret, PostType postsType,
			int topId) {
		// topId is sent as origpostid next to the target postId; the PostType enum is passed
		// through unchanged, so callers choose the kind of item being replied to.
		RequestSender sender = RequestSender.getInstance(context);
		PostsReplyReq.Builder builder = new PostsReplyReq.Builder();
		builder.issecret(issecret);
		builder.message(postcontent);
		builder.postid(postId);
		builder.type(postsType);
		builder.origpostid(topId);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTREPLY.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 删除动态
	 * 
	 */
	public static void deletePost(final Context context, DataCallback callback,
			int postid, int oriUid, PostType postsType) {
		// The oriUid argument fills origpostid; postid and the PostType enum identify the item to
		// delete under CMD_POSTDEL.
		RequestSender sender = RequestSender.getInstance(context);
		PostsDelReq.Builder builder = new PostsDelReq.Builder();
		builder.postid(postid);
		builder.type(postsType);
		builder.origpostid(oriUid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTDEL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 屏蔽动态
	 * 
	 */
	public static void blockPost(final Context context, DataCallback callback,
			int postid, boolean isblock) {
		// Sends the post id as pid together with isblock under CMD_POSTBLOCKMSG; isblock is passed
		// through as given.
		RequestSender sender = RequestSender.getInstance(context);
		PostsBlockPostReq.Builder builder = new PostsBlockPostReq.Builder();
		builder.pid(postid);
		builder.isblock(isblock);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTBLOCKMSG.getValue())
				.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 点赞
	 * 
	 */
	public static void upPost(final Context context, DataCallback callback,
			int postid, PostType postsType, int oriuid, boolean optype) {
		// optype is a boolean carried as given, so one method and one command serve both values of
		// the operation; oriuid fills origpostid.
		RequestSender sender = RequestSender.getInstance(context);
		PostsUpReq.Builder builder = new PostsUpReq.Builder();
		builder.postid(postid);
		builder.type(postsType);
		builder.origpostid(oriuid);
		builder.optype(optype);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTUP.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 帖子投诉
	 * 
	 */
	public static void reportPost(final Context context, DataCallback callback,
			int reason, String remark, int postid, int oriuid, int tuid,
			PostType postsType) {
		// Besides the reason code and free-text remark, it sends the reported user as ruid and
		// oriuid as origpostid, under CMD_POSTREPORT.
		RequestSender sender = RequestSender.getInstance(context);
		PostsReportReq.Builder builder = new PostsReportReq.Builder();
		builder.reason(reason);
		builder.remark(remark);
		builder.postid(postid);
		builder.type(postsType);
		builder.origpostid(oriuid);
		builder.ruid(tuid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTREPORT.getValue())
				.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取动态列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param type
	 *            ：获取类型
	 * @param id
	 *            ：动态id
	 */
	public static void getPostList(Context context, DataCallback callback,
			PostGetType type, int id, int posttime, int cond) {
			// Fills the list type, the id and time passed in, and a condition id. It uses the same
			// CMD_POSTGETLIST command as the nearby, by-time and by-user variants, which differ
			// only in the fields they set and, for by-time, the head.
			RequestSender sender = RequestSender.getInstance(context);
			PostsGetListReq.Builder builder = new PostsGetListReq.Builder();
			builder.type(type);
			builder.postid(id);
			builder.posttime(posttime);
			builder.condid(cond);
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.head(buildHead(CmdType.CMD_POSTGETLIST.getValue())
					.build());
			requestBuilder.body(ByteString.of(builder.build().toByteArray()));
			sender.send(requestBuilder.build().toByteArray());
			sender.execute(callback);
	}
	
	/**
	 * 获取周边动态列表
	 */
	public static void getNearbyPostList(Context context, DataCallback callback,
			PostGetType type, int id, int posttime, int cond,double longtitude,
			double latitude,int gender) {
			// Adds the caller's coordinates and a gender value to the fields getPostList sets; the
			// builder's method is spelled longtitude to match the proto field.
			RequestSender sender = RequestSender.getInstance(context);
			PostsGetListReq.Builder builder = new PostsGetListReq.Builder();
			builder.type(type);
			builder.postid(id);
			builder.posttime(posttime);
			builder.condid(cond);
			builder.longtitude(longtitude);
			builder.latitude(latitude);
			builder.gender(gender);
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.head(buildHead(CmdType.CMD_POSTGETLIST.getValue())
					.build());
			requestBuilder.body(ByteString.of(builder.build().toByteArray()));
			sender.send(requestBuilder.build().toByteArray());
			sender.execute(callback);
	}

	/**
	 * 按时间获取动态列表（使用访客请求头）
	 */
	public static void getPostListByTime(Context context, DataCallback callback,
			PostGetType type, int id, int posttid, int posttime, int cond) {
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetListReq.Builder builder = new PostsGetListReq.Builder();
		builder.type(type);
		builder.postid(id);
		builder.postid(posttid);
		builder.posttime(posttime);
		builder.condid(cond);
		// This is the only method here that builds its head with buildGuestHead instead of
		// buildHead.
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildGuestHead(CmdType.CMD_POSTGETLIST.getValue())
						.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	
	/**
	 * 获取个人动态列表
	 */
	public static void getPostListByUser(Context context, DataCallback callback,
			PostGetType type, int cond, int uid) {
		// Sets only type, condid and uid, the last two by direct field assignment, so postid and
		// posttime keep their builder defaults.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetListReq.Builder builder = new PostsGetListReq.Builder();
		builder.type(type);
		builder.condid = cond;
		builder.uid = uid;
		LogUtils.i("test", "当前"+uid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取喜欢动态列表
	 * 
	 * @param callback
	 *            : 回调接口
	 */
	public static void getFavList(Context context, DataCallback callback,
			int rid) {
		// The whole body is the single rid value, sent under CMD_POSTGETFAVLIST.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetFavListReq.Builder builder = new PostsGetFavListReq.Builder();
		builder.rid(rid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETFAVLIST.getValue())
						.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取最近话题
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param tid
	 *            ：话题id
	 * @param topictype
	 *            ：获取话题的操作类型
	 */
	public static void getTopicHotList(Context context, DataCallback callback,
			int tid, TopicType topictype, int page,int type) {
		// Sent under CMD_POSTGETNEWTOPICLIST with the topic id, TopicType enum, page and an extra
		// integer type.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetTopicHotListReq.Builder builder = new PostsGetTopicHotListReq.Builder();
		builder.tid(tid);
		builder.topictype(topictype);
		builder.page(page);
		builder.type(type);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETNEWTOPICLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取广告列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param page
	 *            ：请求页数
	 * @param source
	 *            ：广告位置
	 */
	public static void getAdList(Context context, DataCallback callback,
			int page, GetPostSource source, int id) {
		// source is a GetPostSource enum and id is sent next to it, so one command serves every ad
		// slot the enum describes.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetAdListReq.Builder builder = new PostsGetAdListReq.Builder();
		builder.page(page);
		builder.source(source);
		builder.id(id);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETADLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取话题列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param page
	 *            ：请求页数
	 */
	public static void getTopicList(Context context, DataCallback callback,
			int cond, int page) {
		// Shortcut for the first request of a topic list: it delegates with topictime fixed at 0,
		// so begintime is sent as 0.
		getTopicListByPage(context, callback, cond, 0, page);
	}

	public static void getTopicListByPage(Context context,
			DataCallback callback, int cond, int topictime, int page) {
		// topictime fills the begintime field; page and cond are sent as given under
		// CMD_POSTGETTOPICLIST.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetTopicListReq.Builder builder = new PostsGetTopicListReq.Builder();
		builder.page(page);
		builder.begintime(topictime);
		builder.cond(cond);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETTOPICLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取频道列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param page
	 *            ：请求页数
	 */
	public static void getChannelList(Context context, DataCallback callback,
			int type, int page) {
		// The type argument fills the proto's cond field; no rid is set, which is what sets this
		// method apart from getChannelListByRid.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetChannelListReq.Builder builder = new PostsGetChannelListReq.Builder();
		builder.page(page);
		builder.cond(type);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETCHANNEL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取指定用户的频道列表
	 * 
	 * @param page
	 *            ：请求页数
	 * 
	 **/
	public static void getChannelListByRid(Context context,
			DataCallback callback, int type, int page, int rid) {
		// Same request as getChannelList, same command, plus rid, the user whose channels are
		// requested.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetChannelListReq.Builder builder = new PostsGetChannelListReq.Builder();
		builder.page(page);
		builder.cond(type);
		builder.rid(rid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETCHANNEL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取指定话题详情
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param tid
	 *            ：话题id
	 */
	public static void getTopic(Context context, DataCallback callback, int tid) {
		// The topic id is the whole body, under CMD_POSTGETTOPICS.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetTopicReq.Builder builder = new PostsGetTopicReq.Builder();
		builder.topicid(tid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETTOPICS.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取新动态列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param pid
	 *            :动态id
	 */
	public static void getNewPostList(Context context, DataCallback callback,
			int pid, int posttime, PostGetType type, int cond) {
		// Uses PostsGetNewReq and CMD_POSTGETNEW, not the list request, with pid and posttime plus
		// the PostGetType and condition id.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetNewReq.Builder builder = new PostsGetNewReq.Builder();
		builder.pid(pid);
		builder.posttime(posttime);
		builder.type(type);
		builder.condid(cond);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(buildHead(CmdType.CMD_POSTGETNEW.getValue())
				.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取指定动态的评论列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param pid
	 *            : 动态id
	 */
	public static void getReplyList(Context context, DataCallback callback,
			int pid, int replyid, int replytime, int direction, int cond,
			boolean friendflag) {
		// friendflag fills the proto's reverse field; replyid, replytime and direction are sent as
		// given next to the post id.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetReplyListReq.Builder builder = new PostsGetReplyListReq.Builder();
		builder.postid(pid);
		builder.replyid(replyid);
		builder.replytime(replytime);
		builder.direction(direction);
		builder.condid(cond);
		builder.reverse(friendflag);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETREPLYLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取指定动态的详细信息
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param pid
	 *            :动态id
	 */
	public static void getPostDetail(Context context, DataCallback callback,
			int pid, GetPostSource source) {
		// source tells the server where the detail request comes from, through the GetPostSource
		// enum shared with getAdList.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetPostDetailReq.Builder builder = new PostsGetPostDetailReq.Builder();
		builder.postid(pid);
		builder.source(source);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETPOSTDETAIL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取消息数量
	 * 
	 * @param callback
	 *            : 回调接口
	 */
	public static void getNewMessageCount(Context context,
			DataCallback callback) {
		// No body is set; the head's command code alone carries the request.
		RequestSender sender = RequestSender.getInstance(context);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_GETNEWMESSAGECOUNT.getValue()).build());
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取匿名使用次数
	 * 
	 * @param callback
	 *            : 回调接口
	 */
	public static void getAnonLimit(Context context, DataCallback callback) {
		// Head-only request like getNewMessageCount; no body is attached.
		RequestSender sender = RequestSender.getInstance(context);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETANONLIMIT.getValue()).build());
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 设置新消息记录
	 * 
	 * @param callback
	 *            : 回调接口
	 */
	public static void setNewMessageFlag(Context context, int type,
			DataCallback callback) {
		// Its parameter order puts type before the callback, unlike most methods here. The integer
		// type is the only body field.
		RequestSender sender = RequestSender.getInstance(context);
		PostSetNewMessageReq.Builder builder = new PostSetNewMessageReq.Builder();
		builder.type(type);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTSETNEWMESSAGE.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取新消息列表
	 * 
	 * @param callback
	 *            : 回调接口
	 */
	public static void getNewMessageList(Context context,
			DataCallback callback, int id, int replytime, PostOperate type,
			int listtype) {
		// Mixes a PostOperate enum for type with a plain integer listtype; id and replytime are
		// passed through.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetNewMessgeListReq.Builder builder = new PostsGetNewMessgeListReq.Builder();
		builder.id(id);
		builder.replytime(replytime);
		builder.type(type);
		builder.listtype(listtype);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETNEWMESSAGELIST.getValue())
						.build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取聚合列表
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param page
	 *            ：页数
	 */
	public static void getFactoryList(Context context,
			DataCallback callback, int cond, int page, int uptime) {
		// The uptime argument fills the proto's optime field; cond and page are passed as given.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetFactoryListReq.Builder builder = new PostsGetFactoryListReq.Builder();
		builder.cond(cond);
		builder.page(page);
		builder.optime(uptime);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETFACTORYLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取动态更新（仅在已登录时发送）
	 * 
	 * @param callback
	 *            : 回调接口
	 */
	public static void getPostsUpdate(Context context, DataCallback callback,
			List<Integer> pidlist, int timestamp) {
		// Sends nothing unless a login account exists and its uin is positive; in that case the
		// method returns without ever calling execute, so the callback it was given is not invoked
		// here.
		if (AccountManager.getLoginAccount() != null
				&& AccountManager.getLoginAccount().getUin() > 0) {
			RequestSender sender = RequestSender.getInstance(context);
			PostsGetPostsUpdateReq.Builder builder = new PostsGetPostsUpdateReq.Builder();
			builder.lasttime(timestamp);
			// The id list is handed to the builder as given, together with lasttime from
			// timestamp.
			builder.pids(pidlist);
			Request.Builder requestBuilder = new Request.Builder();
			requestBuilder.head(
					buildHead(CmdType.CMD_POSTGETPOSTSUPDATE.getValue())
							.build());
			requestBuilder.body(ByteString.of(builder.build().toByteArray()));
			sender.send(requestBuilder.build().toByteArray());
			sender.execute(callback);
		}
	}

	/**
	 * 获取指定聚合的详细信息
	 * 
	 * @param callback
	 *            : 回调接口
	 * @param fid
	 *            : 聚合ID
	 */
	public static void getFactory(Context context, DataCallback callback,
			int fid) {
		// The factory id is the whole body, under CMD_POSTGETFACTORY.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetFactoryReq.Builder builder = new PostsGetFactoryReq.Builder();
		builder.fid(fid);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETFACTORY.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 请求漂流瓶接口
	 */
	public static void getBottle(Context context, DataCallback callback) {
		// Head-only request: the command code alone asks for a bottle and no body is attached.
		RequestSender sender = RequestSender.getInstance(context);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETBOTTLE.getValue()).build());
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 读取漂流瓶
	 */
	public static void readBottle(Context context, DataCallback callback,
			int taskId) {
		// Assigns taskid directly on the builder; the task id is the whole body.
		RequestSender sender = RequestSender.getInstance(context);
		PostsReadBottleReq.Builder builder = new PostsReadBottleReq.Builder();
		builder.taskid = taskId;
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTREADBOTTLE.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取用户动态列表
	 */
	public static void getUserPost(Context context, DataCallback callback,
			int uid, int postId, int time) {
		// All three fields are assigned directly: uid, then postId as pid and time as posttime.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetUserPostReq.Builder builder = new PostsGetUserPostReq.Builder();
		builder.uid = uid;
		builder.pid = postId;
		builder.posttime = time;
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETUSERPOST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);

	}

	/**
	 * 获取指定投票帖详情
	 */
	public static void getVoteDetail(Context context, DataCallback callback,
			int tId) {
		// The tId argument fills tid, the whole body, under CMD_POSTGETVOTEDETAIL.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetVoteDetailReq.Builder builder = new PostsGetVoteDetailReq.Builder();
		builder.tid(tId);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETVOTEDETAIL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);

	}

	/**
	 * 获取投票留言列表
	 */
	public static void getVoteReplyList(Context context,
			DataCallback callback, int tId, int replyId, int replyTime,
			int direction) {
		// replyId, replyTime and direction are sent as given alongside tid.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetVoteReplyListReq.Builder builder = new PostsGetVoteReplyListReq.Builder();
		builder.tid(tId);
		builder.replyid(replyId);
		builder.replytime(replyTime);
		builder.direction(direction);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETVOTEREPLY.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 投票
	 */
	public static void vote(Context context, DataCallback callback, int tId,
			SupportColor color) {
		// The chosen side is sent as a SupportColor enum, the same enum buildTopicPosts reads back
		// from spcolor.
		RequestSender sender = RequestSender.getInstance(context);
		PostsVoteReq.Builder builder = new PostsVoteReq.Builder();
		builder.tid(tId);
		builder.spcolor(color);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTVOTE.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 投票留言
	 */
	public static void voteReply(Context context, DataCallback callback,
			int tId, String message) {
		// The proto builder's method for the text is spelled messge and is used as it stands.
		RequestSender sender = RequestSender.getInstance(context);
		PostsVoteReplyReq.Builder builder = new PostsVoteReplyReq.Builder();
		builder.tid(tId);
		builder.messge(message);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTVOTEREPLY.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 投票删除留言
	 */
	public static void deleteVoteReply(Context context, DataCallback callback,
			int tid, int voteId) {
		// Identifies the comment to remove by voteid within topic tid.
		RequestSender sender = RequestSender.getInstance(context);
		PostsVoteDeleteReplyReq.Builder builder = new PostsVoteDeleteReplyReq.Builder();
		builder.tid(tid);
		builder.voteid(voteId);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTVOTEDELETEREPLY.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取点赞列表
	 */
	public static void getPostUpUsers(Context context, DataCallback callback,
			PostType type, int pid, int time) {
		// PostType, pid and the time value (sent as uptime) go in the body under
		// CMD_POSTGETPOSTUPUSERS.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetPostUpUsersReq.Builder builder = new PostsGetPostUpUsersReq.Builder();
		builder.type(type);
		builder.pid(pid);
		builder.uptime(time);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETPOSTUPUSERS.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取频道信息
	 */
	public static void getChannelDetail(Context context, DataCallback callback,
			int channel) {
		// optype is always sent as the constant 2 here; only the channel id comes from the caller.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetChannelReq.Builder builder = new PostsGetChannelReq.Builder();
		builder.channel(channel);
		builder.optype(2);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETCHANNELDETAIL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * Sends a PostsGetHomeTownReq with no fields set, so its body is whatever the empty message
	 * serializes to. Before sending, it logs the head and body fields of the request builder at
	 * debug level.
	 */
	public static void getHomeTown(Context context, DataCallback callback) {
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetHomeTownReq.Builder builder = new PostsGetHomeTownReq.Builder();
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETHOMETOWN.getValue()).build());
		LogUtils.d("FUCK", "---head---" + requestBuilder.head);
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		LogUtils.d("FUCK", "---body---" + requestBuilder.body);
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * Sends postid, posttime and condid under CMD_POSTGETHOMETOWNLIST; type and home are left
	 * unset.
	 */
	public static void getHomeTownPostsList(Context context,
			DataCallback callback, int postId, int postTime, int cond) {
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetHomeTownPostsListReq.Builder builder = new PostsGetHomeTownPostsListReq.Builder();
		builder.postid(postId);
		builder.posttime(postTime);
		builder.condid(cond);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETHOMETOWNLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * Same command as getHomeTownPostsList but also sets an integer type and a HomeTown message,
	 * which is passed in as given.
	 */
	public static void getHomeTownPostsListByType(Context context,
			DataCallback callback, int postId, int postTime, int cond,int type,HomeTown town) {
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetHomeTownPostsListReq.Builder builder = new PostsGetHomeTownPostsListReq.Builder();
		builder.postid(postId);
		builder.posttime(postTime);
		builder.condid(cond);
		builder.type(type);
		builder.home(town);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETHOMETOWNLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取推荐动态列表
	 */
	public static void getListRec(Context context, DataCallback callback,
			int rId, int pId, int posttime, int cond) {
		// Recommended-list request: rid goes in along with postid, posttime and condid.
		RequestSender sender = RequestSender.getInstance(context);
		PostsGetListRecReq.Builder builder = new PostsGetListRecReq.Builder();
		builder.rid(rId);
		builder.postid(pId);
		builder.posttime(posttime);
		builder.condid(cond);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETLISTRECO.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * post收藏或取消收藏接口
	 */
	public static void favPost(Context context, DataCallback callback,
			int postId, int opType, PostType type, int exType) {
		// opType is an integer here, and the post type goes in the posttype field rather than
		// type; extype is passed through.
		RequestSender sender = RequestSender.getInstance(context);
		PostsFavPostsReq.Builder builder = new PostsFavPostsReq.Builder();
		builder.pid(postId);
		builder.optype(opType);
		builder.posttype(type);
		builder.extype(exType);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTFAVPOST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 频道操作
	 */
	public static void operateChannel(Context context, DataCallback callback,
			int type, ChannelOperate operate, int channel, int pid) {
		// The ChannelOperate enum fills optype, and the plain integer type fills a separate type
		// field alongside channelid and pid.
		RequestSender sender = RequestSender.getInstance(context);
		PostsChannelOpReq.Builder builder = new PostsChannelOpReq.Builder();
		builder.optype(operate);
		builder.channelid(channel);
		builder.pid(pid);
		builder.type(type);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTCHANNELOP.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	/**
	 * 获取频道权限
	 */
	public static void getChannelUserRight(Context context, DataCallback callback,
			int channelType) {
		// Assigns type directly on the builder; it is the whole body, under CMD_POSTCHANNELRIGHT.
		RequestSender sender = RequestSender.getInstance(context);
		PostsChannelGetUserRightReq.Builder builder = new PostsChannelGetUserRightReq.Builder();
		builder.type = channelType;
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTCHANNELRIGHT.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取地名标签
	 */
	public static void getLocalName(Context context, DataCallback callback) {
		// Head-only request: no body is attached.
		RequestSender sender = RequestSender.getInstance(context);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder.head(
				buildHead(CmdType.CMD_POSTGETLOCALNAME.getValue()).build());
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取小组
	 */
	public static void getGroup(Context context, DataCallback callback) {
		// Head-only request like getLocalName: no body.
		RequestSender sender = RequestSender.getInstance(context);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTGETGROUP.getValue()).build());
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 发起海报活动
	 */
	public static void postPoster(Context context, DataCallback callback,
			PosterDetail detail) {
		// The caller's PosterDetail goes into the request as given, under CMD_POSTERPOST.
		RequestSender sender = RequestSender.getInstance(context);
		PosterPostReq.Builder builder = new PosterPostReq.Builder();
		builder.poster(detail);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTERPOST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}

	/**
	 * 获取海报活动列表
	 */
	public static void getPosterList(Context context,DataCallback callback
			,int postId ,int catId ,int source){
		// The source argument fills the proto's page field; postId and catId fill pid and cid.
		RequestSender sender = RequestSender.getInstance(context);
		PosterGetListReq.Builder builder = new PosterGetListReq.Builder();
		builder.pid(postId);
		builder.cid(catId);
		builder.page(source);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTERGETLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	
	/**
	 * 进入海报详情
	 */
	public static void getPosterDetail(Context context,DataCallback callback
			,int postId){
		// The poster id is the whole body, under CMD_POSTERGETDETAIL.
		RequestSender sender = RequestSender.getInstance(context);
		PosterGetDetailReq.Builder builder = new PosterGetDetailReq.Builder();
		builder.pid(postId);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTERGETDETAIL.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	
	/**
	 * 回复海报
	 */
	public static void replyPoster(final Context context, DataCallback callback,
			int postId ,String reply) {
		// Sends the poster id and reply text as pid and message under CMD_POSTERREPLY.
		RequestSender sender = RequestSender.getInstance(context);
		PosterReplyReq.Builder builder = new PosterReplyReq.Builder();
		builder.pid(postId);
		builder.message(reply);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTERREPLY.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	
	/**
	 * 获取海报评论列表
	 */
	public static void getPosterReplyList(Context context,DataCallback callback,
			int postId,int rId,int reverse,int direction){
		// reverse is an integer here, unlike the boolean used by getReplyList; rid and direction
		// are passed through.
		RequestSender sender = RequestSender.getInstance(context);
		PosterGetReplyListReq.Builder builder = new PosterGetReplyListReq.Builder();
		builder.pid(postId);
		builder.rid(rId);
		builder.reverse(reverse);
		builder.direction(direction);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTERREPLYLIST.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	
	/**
	 * 获取频率
	 */
	public static void getPostFreq(Context context,DataCallback callback){
		// The body is built from a PosterGetCatResp builder with no fields set and is sent under
		// CMD_POSTGETFREQ.
		RequestSender sender = RequestSender.getInstance(context);
		PosterGetCatResp.Builder builder = new PosterGetCatResp.Builder();
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTGETFREQ.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
		
	}
	
	/**
	 * 获取类型
	 */
	public static void getPosterCat(Context context,DataCallback callback){
		// Same empty PosterGetCatResp body as getPostFreq, but under CMD_POSTERGETCAT.
		RequestSender sender = RequestSender.getInstance(context);
		PosterGetCatResp.Builder builder = new PosterGetCatResp.Builder();
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTERGETCAT.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
		
	}
	
	/**
	 * 薪资调查投票接口
	 */
	public static void voteSalary(Context context,DataCallback callback,
			int postId,int option){
		// postId fills fid and option fills choice. The command constant is spelled
		// CDM_POSTSALARYVOTE in CmdType and is used as it stands.
		RequestSender sender = RequestSender.getInstance(context);
		PostsSalaryVoteReq.Builder builder = new PostsSalaryVoteReq.Builder();
		builder.fid(postId);
		builder.choice(option);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CDM_POSTSALARYVOTE.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
	
	/**
	 * 频道关注接口
	 * @param cId 频道id
	 * @param opType 操作类型
	 */
	public static void followChannel(Context context,int cId,int opType,
			DataCallback callback){
		// Takes the callback last, unlike most methods here; the channel id and an integer opType
		// make up the body under CMD_POSTCHANNELFOLLOW.
		RequestSender sender = RequestSender.getInstance(context);
		PostsChannelFollowReq.Builder builder = new PostsChannelFollowReq.Builder();
		builder.channelid(cId);
		builder.optype(opType);
		Request.Builder requestBuilder = new Request.Builder();
		requestBuilder
				.head(buildHead(CmdType.CMD_POSTCHANNELFOLLOW.getValue()).build());
		requestBuilder.body(ByteString.of(builder.build().toByteArray()));
		sender.send(requestBuilder.build().toByteArray());
		sender.execute(callback);
	}
}
