/*
 * Sends post, topic, channel, ad and reply requests through PostRequests and turns each binary
 * reply into app model objects for a listener. Each public request method logs its arguments,
 * builds a LoginStateChecker.DataCallback from a private factory that captures the listener and
 * the request values to echo back, and hands both to PostRequests. Replies are parsed with Wire as
 * a Response envelope; all callbacks except createChannelCallback vet its head with
 * checkResponseHeader, which toasts on failure. Where a body is needed, its bytes are parsed again
 * as the specific response type and mapped by converters into NormalPosts, PostsReply, AdPosts and
 * similar objects. Channel create and follow outcomes go to the application's main Handler instead
 * of a listener.
 */
package com.obnoro.llb.posts;

import android.content.Context;

import com.squareup.wire2.Message;
import com.squareup.wire2.Wire;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.model.PostsUpdater;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.posts.callback.AdPostsCallback;
import com.obnoro.llb.posts.callback.PostOperationCallback;
import com.obnoro.llb.posts.callback.PostsCallback;
import com.obnoro.llb.protomodle.AdDetail;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.ErrMsgUser;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.Img;
import com.obnoro.llb.protomodle.NewFactoryDetail;
import com.obnoro.llb.protomodle.OpDetail;
import com.obnoro.llb.protomodle.PostDetail;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.PostsChannelCreateResp;
import com.obnoro.llb.protomodle.PostsChannelFollowResp;
import com.obnoro.llb.protomodle.PostsDelReq;
import com.obnoro.llb.protomodle.PostsGetAdListResp;
import com.obnoro.llb.protomodle.PostsGetChannelListResp;
import com.obnoro.llb.protomodle.PostsGetFactoryListResp;
import com.obnoro.llb.protomodle.PostsGetListRecResp;
import com.obnoro.llb.protomodle.PostsGetListResp;
import com.obnoro.llb.protomodle.PostsGetNewResp;
import com.obnoro.llb.protomodle.PostsGetPostDetailResp;
import com.obnoro.llb.protomodle.PostsGetPostsUpdateResp;
import com.obnoro.llb.protomodle.PostsGetReplyListResp;
import com.obnoro.llb.protomodle.PostsGetTopicHotListResp;
import com.obnoro.llb.protomodle.PostsGetTopicListResp;
import com.obnoro.llb.protomodle.PostsGetTopicResp;
import com.obnoro.llb.protomodle.PostsGetUserPostResp;
import com.obnoro.llb.protomodle.PostsPostResp;
import com.obnoro.llb.protomodle.PostsReplyResp;
import com.obnoro.llb.protomodle.PostsUpdate;
import com.obnoro.llb.protomodle.ReplyDetail;
import com.obnoro.llb.protomodle.Response;
import com.obnoro.llb.protomodle.TopicDetail;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.ToastUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state besides the Context, so one instance can serve many requests at once; each
 * request gets its own callback object, and replies to overlapping calls are told apart only by
 * the values each factory captures, such as postsId, rId, postGetType or isRefresh.
 */
public class PostsRequest {
    private static final String TAG = PostsRequest.class.getSimpleName();
    public static final int PAGE_SIZE_NINE = 9;
    public static final int PAGE_SIZE_TEN = 10;
    public static final int PAGE_SIZE_TWELVE = 12;
    public static final int PAGE_SIZE_THIRTEEN = 13;
    /**
     * DEFAULT_PAGE_SIZE holds the same value as PAGE_SIZE_TEN, so either name yields 10.
     */
    public static final int DEFAULT_PAGE_SIZE = 10;
    public static final int MAX_PAGE_SIZE = 50;

    /**
     * Consecutive int codes 1 through 7; methods here that take an int get type, such as
     * loadNormalPostsList, turn it into a PostGetType with Message.enumFromInt rather than
     * comparing it against these names.
     */
    public static final int GET_TYPE_FIRST = 1;
    public static final int GET_TYPE_SECOND = 2;
    public static final int GET_TYPE_THIRD = 3;
    public static final int GET_TYPE_FOURTH = 4;
    public static final int GET_TYPE_FIFTH = 5;
    public static final int GET_TYPE_SIXTH = 6;
    public static final int GET_TYPE_SEVENTH = 7;

    /**
     * Passed to every PostRequests call and used by checkResponseHeader both for the login-state
     * check and for reading error strings from resources; it is kept for the life of this object.
     */
    private Context mContext;


    public PostsRequest(Context context) {
        mContext = context;
    }

    //==================================  请求方法 begin ==================================//

    /**
     * 发布帖子
     *
     * @param postsCallback
     * @param postsContent
     * @param isSecret
     * @param topicId
     * @param colorCode
     * @param image
     * @param imageList
     * @param imageSizeList
     * @param factoryId
     * @param channelId
     * @param extType
     */
    public void publishPosts(PostsCallback postsCallback, String postsContent, int isSecret, int topicId, int colorCode, Img image,
                             String imageList, String imageSizeList, int factoryId, int channelId, int extType) {
        // image must be non-null: this log line reads image.filename before the request is sent,
        // so a null image throws here and nothing is posted.
        LogUtils.d(TAG, "publishPosts --- postsContent = " + postsContent + "  isSecret = " + isSecret + "  topicId = " + topicId + "  colorCode = " + colorCode + "  image = " + image.filename + " imagelist = " + imageList + " imageSizeList = " + imageSizeList + "  factoryId = " + factoryId + "  channelId = " + channelId);
        // The reply arrives on submitPostsCallback, which reports the new post id and, when the
        // server echoes the post, its converted form through onPostsSubmitted; extType is sent but
        // does not appear in the log line above.
        PostRequests.sendPostWithTag(mContext, submitPostsCallback(postsCallback), postsContent, isSecret, topicId, colorCode, image, imageList, imageSizeList, factoryId, channelId, extType);
    }

    /**
     * 加载普通帖子列表
     *
     * @param postsCallback
     * @param postsGetType
     * @param postsId
     * @param postsTime
     * @param condId
     * @param isRefresh
     */
    public void loadNormalPostsList(PostsCallback postsCallback, int postsGetType, int postsId, int postsTime, int condId, boolean isRefresh) {
        LogUtils.d(TAG, "loadNormalPostsList --- postsGetType = " + postsGetType + "  postsId = " + postsId + "  postsTime = " + postsTime + "  condition = " + condId + " isRefresh = " + isRefresh);
        // postsGetType travels twice: converted to PostGetType by Wire's Message.enumFromInt for
        // the server, and as the raw int captured by postsListCallback, so the listener gets back
        // exactly the int the caller passed, together with isRefresh.
        PostRequests.getPostList(mContext, postsListCallback(postsCallback, postsGetType, isRefresh), Message.enumFromInt(PostGetType.class, postsGetType), postsId, postsTime, condId);
    }
    /**
     * 加载普通帖子列表（附近消息）
     *
     * @param postsCallback
     * @param postsGetType
     * @param postsId
     * @param postsTime
     * @param condId
     * @param latitude
     * @param longitude
     * @param range
     * @param isRefresh
     */
    public void loadNormalPostsListByLocation(PostsCallback postsCallback, int postsGetType, int postsId, int postsTime,
                                              int condId, double latitude, double longitude, int range, boolean isRefresh) {
        LogUtils.d(TAG, "loadNormalPostsList --- postsGetType = " + postsGetType + "  postsId = " + postsId + "  postsTime = " + postsTime + "  condition = " + condId + " isRefresh = " + isRefresh);
        // Uses the same postsListCallback as loadNormalPostsList, so nearby results arrive through
        // onPostsListLoaded and a listener tells them apart only by the postsGetType int it
        // passed; latitude, longitude and range go only to the server and are not logged.
        PostRequests.getNearbyPostList(mContext, postsListCallback(postsCallback, postsGetType, isRefresh), Message.enumFromInt(PostGetType.class, postsGetType), postsId,
                postsTime, condId, latitude, longitude, range);
    }

    /**
     * 加载本地化帖子列表
     *
     * @param postsCallback
     * @param rId
     * @param postsId
     * @param postsTime
     * @param condId
     * @param isRefresh
     */
    public void loadLocalWeightNormalPostsList(PostsCallback postsCallback, int rId, int postsId, int postsTime, int condId, boolean isRefresh) {
        LogUtils.d(TAG, "loadLocalWeightNormalPostsList --- rId = " + rId + "  postsId = " + postsId + "  postsTime = " + postsTime + "  condition = " + condId + " isRefresh = " + isRefresh);
        // rId is both a request parameter and the value handed back through
        // onLocalWeightPostsLoaded, so a listener can match each reply to the rId it asked for.
        PostRequests.getListRec(mContext, localWeightPostsCallback(postsCallback, rId, isRefresh), rId, postsId, postsTime, condId);
    }

    /**
     * 加载话题热帖列表
     *
     * @param postsCallback
     * @param topicId
     * @param topicType
     * @param page
     * @param type
     */
    public void loadTopicHotPostsList(PostsCallback postsCallback, int topicId, TopicType topicType, int page, int type) {
        LogUtils.d(TAG, "loadTopicHotPostsList --- topicId=" + topicId + ", topicType=" + topicType + ", page=" + page + ", type=" + type);
        // All five inputs are captured so the reply can echo them; page also yields a boolean,
        // since topicHotPostsCallback reports page == 0 in the slot after myPostCount.
        PostRequests.getTopicHotList(mContext, topicHotPostsCallback(postsCallback, topicId, topicType, page, type), topicId, topicType, page, type);
    }

    /**
     * 获取最新帖子数量
     *
     * @param postsCallback
     * @param postsId
     * @param postsTime
     * @param postGetType
     * @param condition
     */
    public void getNewPostsCount(PostsCallback postsCallback, int postsId, int postsTime, PostGetType postGetType, int condition) {
        LogUtils.d(TAG, "getNewPostsCount --- postsId = " + postsId + "  postsTime = " + postsTime + "  type = " + postGetType + "  condid = " + condition);
        // postGetType is captured so onNewPostsCountLoaded can say which get type the count
        // belongs to; a failed call reports a count of 0 with result false.
        PostRequests.getNewPostList(mContext, newPostsCountCallback(postsCallback, postGetType), postsId, postsTime, postGetType, condition);
    }

    /**
     * 加载话题列表
     *
     * @param postsCallback
     * @param condition
     * @param page
     */
    public void loadTopicList(PostsCallback postsCallback, int condition, int page) {
        LogUtils.d(TAG, "loadTopicList --- page = " + page + "  condition = " + condition);
        // condition is sent to the server and is also the value topicListCallback hands back in
        // its page slot of onTopicListLoaded; the page argument itself goes only to the server.
        PostRequests.getTopicList(mContext, topicListCallback(postsCallback, condition), condition, page);
    }

    /**
     * 加载车友群组列表
     *
     * @param postsCallback
     * @param condition
     * @param page
     */
    public void loadChannelList(PostsCallback postsCallback, int condition, int page) {
        LogUtils.d(TAG, "loadChannelList --- page = " + page);
        // channelListCallback captures nothing from the request, so onChannelListLoaded carries
        // neither page nor condition; a listener that pages through channels has to track them
        // itself.
        PostRequests.getChannelList(mContext, channelListCallback(postsCallback), condition, page);
    }

    /**
     * 加载广告列表
     *
     * @param adPostsCallback
     * @param condition
     * @param isRefresh
     * @param getPostSource
     * @param id
     */
    public void loadAdPostsList(AdPostsCallback adPostsCallback, int condition, boolean isRefresh, GetPostSource getPostSource, int id) {
        LogUtils.d(TAG, "loadAdPostsList --- page = " + condition + " isRefresh = " + isRefresh + " source = " + getPostSource + " id = " + id);
        // The log line labels condition as page. Source and id are captured so onAdPostsLoaded can
        // echo them even when the call fails, while isRefresh is echoed only for a received reply:
        // onError reports false in its place.
        PostRequests.getAdList(mContext, adListCallback(adPostsCallback, isRefresh, getPostSource, id), condition, getPostSource, id);
    }

    /**
     * 帖子点赞
     *
     * @param operationCallback
     * @param postsId
     * @param postType
     * @param origPostsId
     * @param upState
     */
    public void upPosts(PostOperationCallback operationCallback, int postsId, PostType postType, int origPostsId, boolean upState) {
        LogUtils.d(TAG, "UpPosts --- postsId = " + postsId + "  postType = " + postType + "  origPostid = " + origPostsId + "  opType = " + upState);
        // Only postsId is captured, so onUpResult reports which post the request concerned;
        // upState goes straight to the server and the reply body is never read.
        PostRequests.upPost(mContext, upPostsCallback(operationCallback, postsId), postsId, postType, origPostsId, upState);
    }

    /**
     * 加载话题详情
     *
     * @param postsCallback
     * @param topicId
     */
    public void loadTopicDetail(PostsCallback postsCallback, int topicId) {
        LogUtils.d(TAG, "loadTopicDetail --- topicId = " + topicId);
        // The listener receives a TopicPosts built from the reply's topic with
        // PostRequests.buildTopicPosts, or null if the reply carries no topic.
        PostRequests.getTopic(mContext, topicDetailCallback(postsCallback), topicId);
    }

    /**
     * 举报帖子
     *
     * @param actionCallback
     * @param reason
     * @param remark
     * @param postsId
     * @param rType
     * @param postType
     * @param origPostsId
     */
    public void reportPosts(PostsCallback actionCallback, int reason, String remark, int postsId, int rType, PostType postType, int origPostsId) {
        LogUtils.d(TAG, "reportPosts --- reason = " + reason + "  postsId = " + postsId + "  remark = " + remark + "  postType = " + postType);
        // Argument order differs between this method and PostRequests.reportPost: there
        // origPostsId is passed ahead of postType. rType is sent but does not appear in the log
        // line.
        PostRequests.reportPost(mContext, reportPostsCallback(actionCallback), reason, remark, postsId, rType, origPostsId, postType);
    }

    /**
     * 删除帖子
     *
     * @param operationCallback
     * @param postsId
     * @param origPostsId
     * @param postType
     */
    public void deletePosts(PostOperationCallback operationCallback, int postsId, int origPostsId, PostType postType) {
        LogUtils.d(TAG, "deletePosts --- postsId = " + postsId + "  origPostid = " + origPostsId + "  postType = " + postType);
        // deletePostsCallback captures nothing, so the ids the listener receives come from the
        // server's reply body, not from these arguments; on a transport error both are reported as
        // 0.
        PostRequests.deletePost(mContext, deletePostsCallback(operationCallback), postsId, origPostsId, postType);
    }

    /**
     * 屏蔽帖子
     *
     * @param actionCallback
     * @param postsId
     * @param opType
     */
    public void blockPosts(PostsCallback actionCallback, int postsId, boolean opType) {
        LogUtils.d(TAG, "blockPosts --- postsId = " + postsId + "  isBlock = " + opType);
        // postsId is captured and reported through onBlockResult whether the call succeeds or
        // fails; opType, logged as isBlock, is passed straight through to the server.
        PostRequests.blockPost(mContext, blockPostsCallback(postsId, actionCallback), postsId, opType);
    }


    /**
     * 帖子回复
     *
     * @param actionCallback
     * @param replyPostsContent
     * @param postsId
     * @param isSecret
     * @param postType
     * @param origPostsId
     */
    public void replyPosts(PostsCallback actionCallback, String replyPostsContent, int postsId, int isSecret, PostType postType, int origPostsId) {
        LogUtils.d(TAG, "replyPosts --- replyPostsContent = " + replyPostsContent + "  postsId = " + postsId + "  isSecret = " + isSecret + " postType = " + postType + "  origpostid = " + origPostsId);
        // The listener receives the reply's own postid, not the postsId argument; a transport
        // error reports 0 instead.
        PostRequests.replyPost(mContext, replyPostsCallback(actionCallback), replyPostsContent, postsId, isSecret, postType, origPostsId);
    }

    /**
     * 加载帖子回复列表
     *
     * @param actionCallback
     * @param postsId
     * @param replyId
     * @param replyTime
     * @param direction
     * @param condId
     * @param isRefresh
     */
    public void loadPostsReplyList(PostsCallback actionCallback, int postsId, int replyId, int replyTime, int direction, int condId, boolean isRefresh) {
        LogUtils.d(TAG, "LoadPostsReplyList --- postsId = " + postsId + "  replyid = " + replyId + "  replytime = " + replyTime + "  direction = " + direction + "  condid = " + condId + "  isReverse = " + isRefresh);
        // isRefresh goes both to the server, after condId, and to the callback; the log prints it
        // as isReverse. postsId and direction are captured so onReplyListLoaded can say which post
        // and which direction the replies belong to.
        PostRequests.getReplyList(mContext, postsReplyListCallback(postsId, actionCallback, direction, isRefresh), postsId, replyId, replyTime, direction, condId, isRefresh);
    }

    /**
     * 获取帖子详情
     *
     * @param actionCallback
     * @param postsId
     * @param source
     */
    public void getPostsDetail(PostsCallback actionCallback, int postsId, GetPostSource source) {
        LogUtils.d(TAG, "getPostsDetail --- postsId = " + postsId + "  source = " + source);
        // postsId is captured so onPostsDetailLoaded can name the post even when the call fails or
        // the reply carries no post detail.
        PostRequests.getPostDetail(mContext, postsDetailCallback(postsId, actionCallback), postsId, source);
    }

    /**
     * 根据请求的帖子ID列表来获得最新的帖子状态列表
     *
     * @param callback
     * @param postGetType
     * @param lPostsId
     * @param condid
     */
    public void loadPostsByIds(PostsCallback callback, PostGetType postGetType, List<Integer> lPostsId, int condid) {
        // postGetType is not passed to PostRequests: only the id list and condid reach the server,
        // and postGetType is echoed through onPostsUpdateLoaded so the caller knows which list the
        // updates refer to. Unlike the other request methods this one writes no log line.
        PostRequests.getPostsUpdate(mContext, postsUpdateCallback(callback, postGetType), lPostsId, condid);
    }

    /**
     * 加载用户帖子列表
     *
     * @param postsCallback
     * @param uId
     * @param postsId
     * @param postsTime
     */
    public void loadUserPostsList(PostsCallback postsCallback, int uId, int postsId, int postsTime) {
        LogUtils.d(TAG, "loadUserPostsList --- userId = " + uId + "  postsId = " + postsId + "  postsTime = " + postsTime);
        // Results come back through userPostsDebugCallback and onUserPostsLoaded with uId echoed;
        // postsId and postsTime go only to the server.
        PostRequests.getUserPost(mContext, userPostsDebugCallback(postsCallback, uId), uId, postsId, postsTime);
    }

    /**
     * Requests the PGT_MYHOT list for uId through PostRequests.getPostListByUser with catType
     * passed through; userPostsCallback handles the reply and delivers it via onMyHotPostsLoaded,
     * including the not-allowed-visit case.
     */
    public void loadMyHotPostsList(PostsCallback postsCallback, int catType, int uId) {
        LogUtils.i("test", "当前uid" + uId);
        PostRequests.getPostListByUser(mContext, userPostsCallback(postsCallback, uId), PostGetType.PGT_MYHOT, catType, uId);
    }


    /**
     * 创建群组
     *
     * @param rid
     * @param cname
     * @param cdesc
     * @param cimg
     */
    public void createChannel(int rid, String cname, String cdesc, String cimg) {
        // No listener is taken: the outcome is posted to the application's main Handler by
        // sendChannelResult, tagged with rid so the receiver can match it to this request.
        PostRequests.createChannel(mContext, createChannelCallback(rid), rid, cname, cdesc, cimg);
    }

    /**
     * Unlike every other callback here this one does not call checkResponseHeader, so no toast is
     * shown and the raw ret code from the head is forwarded unchanged, whatever its value.
     */
    private LoginStateChecker.DataCallback createChannelCallback(final int resultId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                // A transport error is reported as result -1 with no channel id and an empty name.
                sendChannelResult(-1, 0, "", resultId);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // These defaults cover each failure: -1 remains when the head is missing or the
                // envelope fails to parse, and cid 0 with an empty name remains when the body is
                // absent or unreadable.
                int result = -1;
                int cid = 0;
                String cname = "";
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (responseReq.head != null) {
                        // ret is taken before the body is parsed, so a body that fails to parse
                        // still reports the server's code. Example: a head with ret 5 and a broken
                        // body sends result 5, cid 0 and an empty name. A null ret throws on
                        // unboxing and leaves -1.
                        result = responseReq.head.ret;
                        PostsChannelCreateResp channelCreateResp = wire.parseFrom(responseReq.body.toByteArray(), PostsChannelCreateResp.class);
                        if (channelCreateResp != null) {
                            cid = NumberUtils.toInt(channelCreateResp.channelid);
                            cname = channelCreateResp.channelname;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Running in finally sends one message for every received reply, even when
                    // parsing throws.
                    sendChannelResult(result, cid, cname, resultId);
                }
            }
        };
    }

    /**
     * The message uses what code 1127 and carries resultId in arg1, the result code in arg2 and
     * the channel name in obj; a handler for that code on the main Handler has to read the fields
     * in this layout.
     */
    private void sendChannelResult(int result, int cid, String cname, int resultId) {
        android.os.Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1127);
        message.arg1 = resultId;
        message.arg2 = result;
        message.obj = cname;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }

    /**
     * 关注/取关群组
     *
     * @param cid
     * @param fState
     */
    public void followChannel(int cid, int fState) {
        // fState is captured as the fallback state that is reported whenever no state can be read
        // from the server.
        PostRequests.followChannel(mContext, cid, fState, followChannelCallback(fState));
    }

    private LoginStateChecker.DataCallback followChannelCallback(final int fState) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                // A transport error sends result false together with the state that was requested,
                // not a state confirmed by the server.
                sendFollowResult(false, fState);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // result becomes true as soon as the head passes checkResponseHeader, and the
                // state is then replaced from the body if it parses. Example: requesting fState 1
                // with a passing head but an unreadable body reports true with state 1.
                boolean result = false;
                int followState = fState;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        result = true;
                        PostsChannelFollowResp channelFollowResp = wire.parseFrom(responseReq.body.toByteArray(), PostsChannelFollowResp.class);
                        if (channelFollowResp != null) {
                            // The server's followstate overrides the requested one, so the handler
                            // sees the state the server returned.
                            followState = NumberUtils.toInt(channelFollowResp.followstate);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so exactly one follow message is sent per received reply,
                    // whether or not parsing succeeded.
                    sendFollowResult(result, followState);
                }
            }
        };
    }

    private void sendFollowResult(boolean result, int fState) {
        android.os.Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
        // Sent as what 1128 with arg1 1 for success or 0 for failure and arg2 the follow state; no
        // channel id is included in the message.
        message.what = 1128;
        message.arg1 = result ? 1 : 0;
        message.arg2 = fState;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }


    //==================================  请求方法 end ==================================//


    /**
     * 检查响应头，失败时提示错误信息
     *
     * @param response
     * @return
     */
    private boolean checkResponseHeader(Response response) {
        // Returns true only when LoginStateChecker accepts the response and the head's ret equals
        // EM_POSTS_SUC; every false path shows a toast, which is why the callbacks here only log
        // when this check fails.
        boolean isSucceed = false;
        LogUtils.d(TAG, "checkResponseHeader : responseHead = " + response.toString());
        Response.ResponseHead responseHead = response.head;
        LogUtils.d(TAG, "checkResponseHeader : responseHead = " + responseHead);
        // The login state is checked first; if it is invalid, the message comes from
        // UserRequests.getErrorMessage rather than from the posts error lookup used below.
        if (!LoginStateChecker.isLoginStateValid(mContext, response)) {
            if (responseHead != null) {
                ToastUtils.showShortToast(UserRequests.getErrorMessage(mContext, responseHead));
            } else {
                // A missing head in that branch falls back to the generic connect-failure string,
                // resolved through mContext's resources.
                ToastUtils.showShortToast(mContext.getResources().getString(R.string.posts_connect_result_fail));
            }
        } else {
            if (responseHead != null) {
                LogUtils.d(TAG, "checkResponseHeader --- responseHead.ret = " + responseHead.ret);
                // ret is an Integer unboxed here; a head with a null ret throws, and since every
                // caller invokes this inside its try block, that surfaces as a caught exception
                // and a failed result.
                if (responseHead.ret.intValue() == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                    isSucceed = true;
                } else {
                    // Any other ret is turned into a posts-specific message by
                    // PostRequests.getErrorMessage before being toasted.
                    ToastUtils.showShortToast(PostRequests.getErrorMessage(mContext, responseHead));
                }
            } else {
                // Same fallback message as above, but passed to ToastUtils as a resource id
                // instead of a resolved string.
                ToastUtils.showShortToast(R.string.posts_connect_result_fail);
            }
            LogUtils.d(TAG, "checkResponseHeader --- isSucceed = " + isSucceed);
        }
        return isSucceed;
    }

    /**
     * 发布帖子回调
     *
     * @param postsCallback
     * @return
     */
    private LoginStateChecker.DataCallback submitPostsCallback(final PostsCallback postsCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                // Transport errors toast the error text directly and report id 0, no post and
                // false.
                ToastUtils.showShortToast(str);
                if (null != postsCallback) {
                    postsCallback.onPostsSubmitted(0, null, false);
                }
                LogUtils.e(TAG, "getSubmitPostsCallBack : onError --- str = " + str);
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Reported unchanged if any step fails; result turns true only once the body
                // parses to a non-null PostsPostResp.
                int postsId = 0;
                NormalPosts normalPosts = null;
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsPostResp postResp = wire.parseFrom(responseReq.body.toByteArray(), PostsPostResp.class);
                        LogUtils.d(TAG, "getSubmitPostsCallBack : responseBody = " + postResp);
                        if (null != postResp) {
                            // The id is taken even when posts is absent, so a listener can receive
                            // result true with a null post and has to handle that pair.
                            postsId = postResp.postid;
                            result = true;
                            if (null != postResp.posts) {
                                // convertPostDetail is the same mapper used for list items, so a
                                // submitted post has the same shape as one loaded in a list.
                                normalPosts = convertPostDetail(postResp.posts);
                            }
                        } else {
                            LogUtils.d(TAG, "getSubmitPostsCallBack: responseBody is null or empty.");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // In finally, so the listener hears once per received reply, with the defaults
                    // when anything above threw.
                    if (null != postsCallback) {
                        postsCallback.onPostsSubmitted(postsId, normalPosts, result);
                    }
                }
            }
        };
    }

    /**
     * 加载帖子回复回调
     *
     * @param postsId
     * @param postsCallback
     * @param direction
     * @param isRefresh
     * @return
     */
    private LoginStateChecker.DataCallback postsReplyListCallback(final int postsId, final PostsCallback postsCallback, final int direction, final boolean isRefresh) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getPostsReplyListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // On a transport error the list is null, whereas a received reply always
                    // yields a list object, possibly empty.
                    postsCallback.onReplyListLoaded(postsId, null, direction, false, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Starts empty so that a failed head or a parse error still hands the listener a
                // non-null, empty list with result false.
                List<PostsReply> postsReplyList = new ArrayList<>();
                boolean isLast = false;
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetReplyListResp getReplyListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetReplyListResp.class);
                        LogUtils.d(TAG, "getPostsReplyListReqCallBack : responseBody = " + getReplyListResp);
                        if (null != getReplyListResp) {
                            // islast goes through NumberUtils.toInt and only the value 1 sets
                            // isLast; any other value, e.g. 0 or 2, leaves it false.
                            isLast = NumberUtils.toInt(getReplyListResp.islast) == 1 ? true : false;
                            List<ReplyDetail> replyDetailList = getReplyListResp.replies;
                            if (null != replyDetailList && replyDetailList.size() != 0) {
                                // Replies are converted one at a time in server order; if
                                // convertReply throws, the items already added stay in the list
                                // while result remains false.
                                for (int i = 0; i < replyDetailList.size(); ++i) {
                                    PostsReply postsReply = convertReply(replyDetailList.get(i));
                                    postsReplyList.add(postsReply);
                                }
                                if (null != postsReplyList) {
                                    LogUtils.d(TAG, "textLoaded --- postsReplyList.size() = " + postsReplyList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "replyDetailList is empty.");
                            }
                            // Set for any parsed body, including one with no replies, so an empty
                            // list with result true is a normal outcome.
                            result = true;
                        } else {
                            LogUtils.d(TAG, "getPostsReplyListReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onReplyListLoaded(postsId, postsReplyList, direction, result, isLast);
                    }

                }
            }
        };
    }

    /**
     * 转换回复对象
     *
     * @param replyDetail
     * @return
     */
    private PostsReply convertReply(ReplyDetail replyDetail) {
        // Maps a ReplyDetail field by field: replyid, pid, uid and the text fields are set
        // directly, while optional numeric fields pass through NumberUtils.toInt and isup through
        // NumberUtils.toBoolean.
        PostsReply postsReply = new PostsReply();
        postsReply.setReplyId(replyDetail.replyid);
        postsReply.setPid(replyDetail.pid);
        postsReply.setUid(replyDetail.uid);
        postsReply.setNick(replyDetail.nick);
        postsReply.setReplypid(NumberUtils.toInt(replyDetail.replypid));
        postsReply.setReplyuid(NumberUtils.toInt(replyDetail.replyuid));

        postsReply.setMessage(replyDetail.message);
        postsReply.setUpNum(NumberUtils.toInt(replyDetail.upnum));
        postsReply.setReplyTime(NumberUtils.toInt(replyDetail.replytime));
        postsReply.setFloor(NumberUtils.toInt(replyDetail.floor));
        postsReply.setReplyFloor(NumberUtils.toInt(replyDetail.replyfloor));
        postsReply.setUp(NumberUtils.toBoolean(replyDetail.isup));

        postsReply.setGender(NumberUtils.toInt(replyDetail.gender));
        postsReply.setHeadImageUrl(replyDetail.faceurl);
        postsReply.setReplyMessage(replyDetail.replymessage);
        postsReply.setReplyMsgTime(NumberUtils.toInt(replyDetail.replymessagetime));
        postsReply.setReplyNick(replyDetail.replynick);

        // 1 表示回复内容有效
        postsReply.setReplyValid((NumberUtils.getInt(replyDetail.replyvalid, 1) == 1) ? true : false);
        postsReply.setUserLevel(NumberUtils.toInt(replyDetail.userlevel));
        return postsReply;
    }

    /**
     * 加载帖子详情回调
     *
     * @param postsId
     * @param postsCallback
     * @return
     */
    private LoginStateChecker.DataCallback postsDetailCallback(final int postsId, final PostsCallback postsCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getPostsDetailReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // A transport error reports null for the post and for both reply lists.
                    postsCallback.onPostsDetailLoaded(postsId, null, null, null, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean result = false;
                NormalPosts normalPosts = null;
                // Both lists start empty so a failed head or parse still reports non-null lists,
                // with result false and possibly a null post.
                List<PostsReply> postsHotReplyList = new ArrayList<>();
                List<PostsReply> postsNormalReplyList = new ArrayList<>();
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetPostDetailResp getPostDetailResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetPostDetailResp.class);
                        LogUtils.d(TAG, "getPostsDetailReqCallBack : responseBody = " + getPostDetailResp);
                        if (null != getPostDetailResp) {
                            // A body without posts still succeeds: normalPosts stays null while
                            // both reply lists are converted and result becomes true.
                            PostDetail postDetail = getPostDetailResp.posts;
                            if (null != postDetail) {
                                normalPosts = convertPostDetail(postDetail);
                                LogUtils.d(TAG, "getPostsDetailReqCallBack : normalPosts = " + normalPosts.toString());
                            } else {
                                LogUtils.e(TAG, "getPostsDetailReqCallBack : postDetail is null!");
                            }

                            List<ReplyDetail> hotrepliesList = getPostDetailResp.hotreplies;
                            // hotreplies fill the first list and oldreplies the second, matching
                            // the order in which onPostsDetailLoaded receives them.
                            if (hotrepliesList.size() > 0) {
                                for (int i = 0; i < hotrepliesList.size(); i++) {
                                    PostsReply postsReply = convertReply(hotrepliesList.get(i));
                                    postsHotReplyList.add(postsReply);
                                }
                            } else {
                                LogUtils.d(TAG, "getPostsDetailReqCallBack : getHotrepliesList is empty!");

                            }
                            LogUtils.d(TAG, "textLoaded --- postsHotReplyList.size() = " + postsHotReplyList.size());
                            List<ReplyDetail> oldrepliesList = getPostDetailResp.oldreplies;
                            if (oldrepliesList.size() > 0) {
                                for (int i = 0; i < oldrepliesList.size(); i++) {
                                    PostsReply postsReply = convertReply(oldrepliesList.get(i));
                                    postsNormalReplyList.add(postsReply);
                                }
                            } else {
                                LogUtils.d(TAG, "getPostsDetailReqCallBack : getOldrepliesList is empty!");
                            }
                            LogUtils.d(TAG, "textLoaded --- postsNormalReplyList.size() = " + postsNormalReplyList.size());
                            // Set only after both lists are built, so an exception during any
                            // conversion reports false even though part of the data has been
                            // filled in.
                            result = true;
                        } else {
                            LogUtils.e(TAG, "getPostsDetailReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The lists handed over are the same objects filled above, never null on this
                    // path.
                    if (null != postsCallback) {
                        postsCallback.onPostsDetailLoaded(postsId, normalPosts, postsHotReplyList, postsNormalReplyList, result);
                    }
                }
            }
        };
    }

    /**
     * 工厂列表请求回调
     *
     * @param postsCallback
     * @param rId
     * @return
     */
    private LoginStateChecker.DataCallback factoryListCallback(final PostsCallback postsCallback, final int rId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getFactoryListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Filled with one FactoryData per NewFactoryDetail, in server order, only when the
                // head passes and factories is non-empty.
                List<FactoryData> factoryDataList = new ArrayList<>();
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetFactoryListResp getFactoryListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetFactoryListResp.class);
                        LogUtils.d(TAG, "getFactoryListReqCallBack : responseBody = " + getFactoryListResp);
                        if (null != getFactoryListResp && null != getFactoryListResp.factories && getFactoryListResp.factories.size() > 0) {
                            List<NewFactoryDetail> newFactoryDetailList = getFactoryListResp.factories;
                            if (null != newFactoryDetailList && newFactoryDetailList.size() != 0) {
                                for (int i = 0; i < newFactoryDetailList.size(); ++i) {
                                    FactoryData factoryData = convertFactory(newFactoryDetailList.get(i));
                                    factoryDataList.add(factoryData);
                                }
                                if (null != factoryDataList) {
                                    LogUtils.d(TAG, "textLoaded --- factoryDataList.size() = " + factoryDataList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "newFactoryDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getFactoryListReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                    }
                }
            }
        };
    }

    /**
     * 转换工厂对象
     *
     * @param newFactoryDetail
     * @return
     */
    private FactoryData convertFactory(NewFactoryDetail newFactoryDetail) {
        // Copies the factory fields as they arrive, without NumberUtils conversion; fid becomes
        // the factory id, fuidnum the user count, fpostnum the post count and ftime the leave
        // time.
        FactoryData factoryData = new FactoryData();
        factoryData.setFactoryId(newFactoryDetail.fid);
        factoryData.setFactoryName(newFactoryDetail.fname);
        factoryData.setDistance(newFactoryDetail.distance);
        factoryData.setUserNum(newFactoryDetail.fuidnum);
        factoryData.setPostsNum(newFactoryDetail.fpostnum);
        factoryData.setLogoUrl(newFactoryDetail.logo);
        factoryData.setLeaveTime(newFactoryDetail.ftime);
        return factoryData;
    }

    /**
     * 帖子状态更新列表回调
     *
     * @param postsCallback
     * @param postGetType
     * @return
     */
    private LoginStateChecker.DataCallback postsUpdateCallback(final PostsCallback postsCallback, final PostGetType postGetType) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getPostsListUpdateReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // Transport errors report a null list and echo postGetType with result false.
                    postsCallback.onPostsUpdateLoaded(null, postGetType, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Empty by default, so a failed head or a missing postsupdate list reports an
                // empty list with result false.
                List<PostsUpdater> postsUpdaterList = new ArrayList<>();
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetPostsUpdateResp getPostsUpdateResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetPostsUpdateResp.class);
                        LogUtils.d(TAG, "getPostsListUpdateReqCallBack : responseBody = " + getPostsUpdateResp);
                        // Unlike the reply-list callback, result stays false when postsupdate is
                        // missing or empty, so a reply carrying no updates is reported as false.
                        if (null != getPostsUpdateResp && null != getPostsUpdateResp.postsupdate && getPostsUpdateResp.postsupdate.size() > 0) {
                            List<PostsUpdate> postsUpdateList = getPostsUpdateResp.postsupdate;
                            if (null != postsUpdateList && postsUpdateList.size() != 0) {
                                for (int i = 0; i < postsUpdateList.size(); ++i) {
                                    PostsUpdater postsUpdater = convertPostsUpdate(postsUpdateList.get(i));
                                    postsUpdaterList.add(postsUpdater);
                                }
                                if (null != postsUpdaterList) {
                                    LogUtils.d(TAG, "textLoaded --- postsUpdaterList.size() = " + postsUpdaterList.size());
                                }
                                result = true;
                            } else {
                                LogUtils.e(TAG, "newPostsUpdateList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getPostsListUpdateReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onPostsUpdateLoaded(postsUpdaterList, postGetType, result);
                    }
                }
            }
        };
    }

    /**
     * 转换帖子状态更新对象
     *
     * @param postsUpdate
     * @return
     */
    private PostsUpdater convertPostsUpdate(PostsUpdate postsUpdate) {
        // Keeps only pid, up count, reply count and the deleted flag, copied without NumberUtils
        // conversion.
        PostsUpdater postsUpdater = new PostsUpdater();
        postsUpdater.setPostsId(postsUpdate.pid);
        postsUpdater.setUpNum(postsUpdate.upnum);
        postsUpdater.setReplyNum(postsUpdate.replynum);
        postsUpdater.setDelete(postsUpdate.isdeleted);
        return postsUpdater;
    }

    /**
     * 我的热帖列表回调
     *
     * @param postsCallback
     * @param uId
     * @return
     */
    private LoginStateChecker.DataCallback userPostsCallback(final PostsCallback postsCallback, final int uId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getUserPostsListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // Transport errors report a null list, result false, isLast false and
                    // isForbidden false.
                    postsCallback.onMyHotPostsLoaded(null, uId, false, false, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Null until a body parses; it also stays null in the not-allowed-visit case
                // below.
                List<NormalPosts> normalPostsList = null;
                boolean result = false;
                boolean isLast = false;
                boolean isForbidden = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        // Set before the body is parsed, so a body that fails to parse still
                        // reports true, with a null list and isLast false.
                        result = true;
                        PostsGetUserPostResp getUserPostResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetUserPostResp.class);
                        LogUtils.d(TAG, "getUserPostsListReqCallBack : responseBody = " + getUserPostResp);
                        if (null != getUserPostResp) {
                            isLast = NumberUtils.toInt(getUserPostResp.islast) == 1 ? true : false;
                            normalPostsList = new ArrayList<>();
                            List<PostDetail> postsDetailList = getUserPostResp.posts;
                            if (null != postsDetailList && postsDetailList.size() != 0) {
                                for (int i = 0; i < postsDetailList.size(); ++i) {
                                    NormalPosts normalPosts = convertPostDetail(postsDetailList.get(i));
                                    normalPostsList.add(normalPosts);
                                }
                                if (null != normalPostsList) {
                                    LogUtils.d("Test", "getUserPostsListReqCallBack --- normalPostsList.size() = " + normalPostsList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "postsDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getUserPostsListReqCallBack: responseBody is null or empty.");
                        }
                    } else {
                        LogUtils.e(TAG, "getUserPostsListReqCallBack: checkResponseHeader is fail.");
                        // checkResponseHeader has already shown a toast; the head is read again
                        // here only to single out EM_USER_NOTALLOWVISIT.
                        Response.ResponseHead responseHead = responseReq.head;
                        if (null != responseHead) {
                            int errMsgUserType = responseHead.ret;
                            LogUtils.d(TAG, "getUserPostsListReqCallBack : errMsgUserType = " + errMsgUserType);
                            // A not-allowed-visit code is reported as result true, isForbidden
                            // true and a null list, so the listener can tell it apart from other
                            // failures; any other failing code keeps result false.
                            if (errMsgUserType == ErrMsgUser.EM_USER_NOTALLOWVISIT.getValue()) {
                                LogUtils.d(TAG, "getUserPostsListReqCallBack : USER_NOTALLOWVISIT isForbidden is true.");
                                result = true;
                                isForbidden = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onMyHotPostsLoaded(normalPostsList, uId, result, isLast, isForbidden);
                    }
                }
            }
        };
    }

    /**
     * 用户帖子列表回调
     *
     * @param postsCallback
     * @param uId
     * @return
     */
    private LoginStateChecker.DataCallback userPostsDebugCallback(final PostsCallback postsCallback, final int uId) {
        // Same parsing and not-allowed-visit handling as userPostsCallback, but results go to
        // onUserPostsLoaded instead of onMyHotPostsLoaded; loadUserPostsList is the method that
        // uses it.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getUserPostsListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    postsCallback.onUserPostsLoaded(null, uId, false, false, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<NormalPosts> normalPostsList = null;
                boolean result = false;
                boolean isLast = false;
                boolean isForbidden = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        result = true;
                        PostsGetUserPostResp getUserPostResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetUserPostResp.class);
                        LogUtils.d(TAG, "getUserPostsListReqCallBack : responseBody = " + getUserPostResp);
                        if (null != getUserPostResp) {
                            isLast = NumberUtils.toInt(getUserPostResp.islast) == 1 ? true : false;
                            normalPostsList = new ArrayList<>();
                            List<PostDetail> postsDetailList = getUserPostResp.posts;
                            if (null != postsDetailList && postsDetailList.size() != 0) {
                                for (int i = 0; i < postsDetailList.size(); ++i) {
                                    NormalPosts normalPosts = convertPostDetail(postsDetailList.get(i));
                                    normalPostsList.add(normalPosts);
                                }
                                if (null != normalPostsList) {
                                    LogUtils.d(TAG, "getUserPostsListReqCallBack --- normalPostsList.size() = " + normalPostsList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "postsDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getUserPostsListReqCallBack: responseBody is null or empty.");
                        }
                    } else {
                        LogUtils.e(TAG, "getUserPostsListReqCallBack: checkResponseHeader is fail.");
                        Response.ResponseHead responseHead = responseReq.head;
                        if (null != responseHead) {
                            int errMsgUserType = responseHead.ret;
                            LogUtils.d(TAG, "getUserPostsListReqCallBack : errMsgUserType = " + errMsgUserType);
                            if (errMsgUserType == ErrMsgUser.EM_USER_NOTALLOWVISIT.getValue()) {
                                LogUtils.d(TAG, "getUserPostsListReqCallBack : USER_NOTALLOWVISIT isForbidden is true.");
                                result = true;
                                isForbidden = true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        LogUtils.i("test", "调用了几次");
                        postsCallback.onUserPostsLoaded(normalPostsList, uId, result, isLast, isForbidden);
                    }
                }
            }
        };
    }

    /**
     * 加载普通帖子回调
     *
     * @param postsCallback
     * @param postGetType
     * @param isRefresh
     * @return
     */
    private LoginStateChecker.DataCallback postsListCallback(final PostsCallback postsCallback, final int postGetType, final boolean isRefresh) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getPostsListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // Transport errors echo postGetType and isRefresh with a null list, result
                    // false and isLast false.
                    postsCallback.onPostsListLoaded(null, false, postGetType, isRefresh, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<NormalPosts> normalPostsList = null;
                boolean result = false;
                boolean isLast = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        // result is true once the head passes, before the body is read. Example: a
                        // valid head with a corrupt body reaches onPostsListLoaded as a null list,
                        // true, the type, isRefresh and false, so listeners must accept true with
                        // null.
                        result = true;
                        PostsGetListResp getListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetListResp.class);
                        LogUtils.d(TAG, "getPostsListReqCallBack : responseBody= " + getListResp);
                        if (null != getListResp) {
                            result = true;
                            isLast = NumberUtils.toInt(getListResp.islast) == 1 ? true : false;
                            // A parsed body always yields a list, empty when posts is missing or
                            // empty.
                            normalPostsList = new ArrayList<>();
                            List<PostDetail> postsDetailList = getListResp.posts;
                            if (null != postsDetailList && postsDetailList.size() != 0) {
                                for (int i = 0; i < postsDetailList.size(); ++i) {
                                    NormalPosts normalPosts = convertPostDetail(postsDetailList.get(i));
                                    normalPostsList.add(normalPosts);
                                }
                                if (null != normalPostsList) {
                                    LogUtils.d(TAG, "textLoaded --- normalPostsList.size() = " + normalPostsList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "getPostsListReqCallBack： postsDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getPostsListReqCallBack: responseBody is null or empty.");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        // In finally, so the echoed postGetType and isRefresh arrive with every
                        // outcome of a received reply.
                        postsCallback.onPostsListLoaded(normalPostsList, result, postGetType, isRefresh, isLast);
                    }
                }
            }
        };
    }

    /**
     * 加载本地化帖子列表回调
     *
     * @param postsCallback
     * @param rId
     * @param isRefresh
     * @return
     */
    private LoginStateChecker.DataCallback localWeightPostsCallback(final PostsCallback postsCallback, final int rId, final boolean isRefresh) {
        // Mirrors postsListCallback for PostsGetListRecResp, echoing rId in place of the get type
        // and reporting through onLocalWeightPostsLoaded.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getLocalWeightPostsListCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    postsCallback.onLocalWeightPostsLoaded(null, false, rId, isRefresh, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<NormalPosts> normalPostsList = null;
                boolean result = false;
                boolean isLast = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        // As in postsListCallback, result turns true at the head, so a corrupt
                        // body reports true with a null list.
                        result = true;
                        PostsGetListRecResp getListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetListRecResp.class);
                        LogUtils.d(TAG, "getLocalWeightPostsListCallBack : responseBody= " + getListResp);
                        if (null != getListResp) {
                            result = true;
                            isLast = NumberUtils.toInt(getListResp.islast) == 1 ? true : false;
                            normalPostsList = new ArrayList<>();
                            List<PostDetail> postsDetailList = getListResp.posts;
                            if (null != postsDetailList && postsDetailList.size() != 0) {
                                for (int i = 0; i < postsDetailList.size(); ++i) {
                                    NormalPosts normalPosts = convertPostDetail(postsDetailList.get(i));
                                    normalPostsList.add(normalPosts);
                                }
                                if (null != normalPostsList) {
                                    LogUtils.d(TAG, "getLocalWeightPostsListCallBack --- normalPostsList.size() = " + normalPostsList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "getLocalWeightPostsListCallBack： postsDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getLocalWeightPostsListCallBack: responseBody is null or empty.");
                        }
                    } else {
                        LogUtils.e(TAG, "getLocalWeightPostsListCallBack checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onLocalWeightPostsLoaded(normalPostsList, result, rId, isRefresh, isLast);
                    }
                }
            }
        };
    }

    /**
     * 话题热帖文章列表(网络请求回调)
     *
     * @param postsCallback
     * @param topicId
     * @param topicType
     * @param page
     * @param type
     * @return
     */
    private LoginStateChecker.DataCallback topicHotPostsCallback(final PostsCallback postsCallback, final int topicId, final TopicType topicType, final int page, final int type) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getTopicHotPostsListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // The error path reports zero counts, null lists and the same page == 0 flag
                    // the success path computes.
                    postsCallback.onTopicHotPostsLoaded(null, null, false, topicId, topicType, type, 0, 0, page == 0, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<NormalPosts> postsAllList = null;
                List<NormalPosts> postsMyList = null;
                boolean result = false;
                // hasReply and myPostCount stay 0 unless a body parses; they are read straight
                // from the reply without NumberUtils conversion.
                int hasReply = 0;
                int myPostCount = 0;
                boolean isLast = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        // True from the head on; both lists are null if the body fails to parse
                        // afterwards.
                        result = true;
                        PostsGetTopicHotListResp getTopicHotListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetTopicHotListResp.class);
                        LogUtils.d(TAG, "getTopicHotPostsListReqCallBack : responseBody= " + getTopicHotListResp);
                        if (null != getTopicHotListResp) {
                            hasReply = getTopicHotListResp.hasreply;
                            myPostCount = getTopicHotListResp.mypostcount;
                            isLast = NumberUtils.toInt(getTopicHotListResp.islast) == 1 ? true : false;
                            // Both lists are created together, so with a parsed body neither is
                            // null even when the server sent no posts.
                            postsAllList = new ArrayList<>();
                            postsMyList = new ArrayList<>();

                            List<PostDetail> postsAllDetailList = getTopicHotListResp.posts;
                            // myposts are converted separately into postsMyList and reported as
                            // the second list, after all posts.
                            List<PostDetail> postsMyDetailList = getTopicHotListResp.myposts;

                            if (null != postsAllDetailList && postsAllDetailList.size() != 0) {
                                for (int i = 0; i < postsAllDetailList.size(); ++i) {
                                    NormalPosts normalPosts = convertPostDetail(postsAllDetailList.get(i));
                                    postsAllList.add(normalPosts);
                                }
                                if (null != postsAllList) {
                                    LogUtils.d(TAG, "textLoaded --- allPostsList.size() = " + postsAllList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "postsAllDetailList is empty.");
                            }

                            if (null != postsMyDetailList && postsMyDetailList.size() != 0) {
                                for (int i = 0; i < postsMyDetailList.size(); ++i) {
                                    NormalPosts normalPosts = convertPostDetail(postsMyDetailList.get(i));
                                    postsMyList.add(normalPosts);
                                }
                                if (null != postsMyList) {
                                    LogUtils.d(TAG, "textLoaded --- myPostsList.size() = " + postsMyList.size());
                                }
                            } else {
                                LogUtils.e(TAG, "postsMyDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getTopicHotPostsListReqCallBack: responseBody is null or empty.");
                        }
                    } else {
                        LogUtils.e(TAG, "getTopicHotPostsListReqCallBack checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        // page == 0 fills the boolean slot after myPostCount: true for page 0,
                        // false for page 2, on both paths.
                        postsCallback.onTopicHotPostsLoaded(postsAllList, postsMyList, result, topicId, topicType, type, hasReply, myPostCount, page == 0, isLast);
                    }
                }
            }
        };
    }

    /**
     * 最新帖子数量回调
     *
     * @param postsCallback
     * @param postGetType
     * @return
     */
    private LoginStateChecker.DataCallback newPostsCountCallback(final PostsCallback postsCallback, final PostGetType postGetType) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getPostsNewReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // Transport errors report count 0 and false for the echoed postGetType.
                    postsCallback.onNewPostsCountLoaded(postGetType, 0, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Starts true and is cleared on a failed head or any exception, the reverse of the
                // other callbacks here, which start false.
                boolean result = true;
                int newPostsCount = 0;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetNewResp getNewPostsResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetNewResp.class);
                        LogUtils.d(TAG, "getPostsNewReqCallBack : responseBody = " + getNewPostsResp);
                        // newcount is read straight from the parsed body; if reading it throws,
                        // the catch turns the result false and the count stays 0.
                        newPostsCount = getNewPostsResp.newcount;
                        LogUtils.d(TAG, "getPostsNewReqCallBack: newPostsCount = " + newPostsCount);
                    } else {
                        result = false;
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onNewPostsCountLoaded(postGetType, newPostsCount, result);
                    }
                }
            }
        };
    }

    /**
     * 话题列表回调
     *
     * @param postsCallback
     * @param page
     * @return
     */
    private LoginStateChecker.DataCallback topicListCallback(final PostsCallback postsCallback, final int page) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getTopicListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // The error path reports a null list, whereas every received reply reports a
                    // non-null list.
                    postsCallback.onTopicListLoaded(null, page, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<TopicPosts> topicPostsList = new ArrayList<>();
                boolean result = false;
                //从TopicDetail到TopicPosts
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetTopicListResp getTopicListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetTopicListResp.class);
                        LogUtils.d(TAG, "getTopicListReqCallBack : responseBody = " + getTopicListResp);
                        // result turns true only for a non-empty topics list; a missing or empty
                        // list reports an empty list with result false.
                        if (null != getTopicListResp && null != getTopicListResp.topics && getTopicListResp.topics.size() > 0) {
                            //话题列表
                            List<TopicDetail> topicDetailList = getTopicListResp.topics;
                            if (null != topicDetailList && topicDetailList.size() != 0) {
                                for (int i = 0; i < topicDetailList.size(); ++i) {
                                    // Each topic is built by PostRequests.buildTopicPosts with 0
                                    // as the second argument; the channel list uses the same
                                    // builder with 1.
                                    TopicPosts topicPosts = PostRequests.buildTopicPosts(topicDetailList.get(i), 0);
                                    topicPostsList.add(topicPosts);
                                }
                                if (null != topicPostsList) {
                                    LogUtils.d(TAG, "textLoaded --- topicPostsList.size() = " + topicPostsList.size());
                                }
                                result = true;
                            } else {
                                LogUtils.e(TAG, "postsDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getPostsListReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onTopicListLoaded(topicPostsList, page, result);
                    }
                }
            }
        };
    }

    /**
     * 车友群组列表回调
     *
     * @param postsCallback
     * @return
     */
    private LoginStateChecker.DataCallback channelListCallback(final PostsCallback postsCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getChannelListReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    // The error path reports a null list; a received reply always reports a list,
                    // possibly empty.
                    postsCallback.onChannelListLoaded(null, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                List<TopicPosts> topicPostsList = new ArrayList<>();
                boolean result = false;
                //从TopicDetail到TopicPosts
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetChannelListResp getChannelListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetChannelListResp.class);
                        LogUtils.d(TAG, "getChannelListReqCallBack : responseBody = " + getChannelListResp);
                        // As with topics, only a non-empty topics list counts as success;
                        // otherwise an empty list comes back with false.
                        if (null != getChannelListResp && null != getChannelListResp.topics && getChannelListResp.topics.size() > 0) {
                            //话题列表
                            List<TopicDetail> topicDetailList = getChannelListResp.topics;
                            if (null != topicDetailList && topicDetailList.size() != 0) {
                                for (int i = 0; i < topicDetailList.size(); ++i) {
                                    // Channels arrive as TopicDetail entries and become TopicPosts
                                    // through the same builder as topics, with 1 as the second
                                    // argument instead of 0.
                                    TopicPosts topicPosts = PostRequests.buildTopicPosts(topicDetailList.get(i), 1);
                                    topicPostsList.add(topicPosts);
                                }
                                if (null != topicPostsList) {
                                    LogUtils.d(TAG, "textLoaded --- topicPostsList.size() = " + topicPostsList.size());
                                }
                                result = true;
                            } else {
                                LogUtils.e(TAG, "channelDetailList is empty.");
                            }
                        } else {
                            LogUtils.d(TAG, "getChannelListReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onChannelListLoaded(topicPostsList, result);
                    }
                }
            }
        };
    }

    /**
     * 广告列表回调
     *
     * @param adPostsCallback
     * @param isRefresh
     * @param getPostSource
     * @param id
     * @return
     */
    private LoginStateChecker.DataCallback adListCallback(final AdPostsCallback adPostsCallback, final boolean isRefresh, final GetPostSource getPostSource, final int id) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getAdListReqCallBack : onError --- str = " + str);
                if (null != adPostsCallback) {
                    adPostsCallback.onAdPostsLoaded(null, false, false, getPostSource, id);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                // Null unless a non-empty ads list is converted; every failure reports null with
                // result false.
                List<BasePosts> operationsPostsList = null;
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetAdListResp getAdListResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetAdListResp.class);
                        LogUtils.d(TAG, "getAdListReqCallBack : responseBody = " + getAdListResp);
                        // Only a non-empty ads list sets result true, yet convertAdPostsList drops
                        // entries of any type other than 1 to 5, so a true result can hold fewer
                        // items than ads.
                        if (null != getAdListResp && null != getAdListResp.ads && getAdListResp.ads.size() > 0) {
                            List<OpDetail> operationsDetailList = getAdListResp.ads;
                            operationsPostsList = convertAdPostsList(operationsDetailList);
                            if (null != operationsPostsList) {
                                LogUtils.d(TAG, "textLoaded --- operationsPostsList.size() = " + operationsPostsList.size());
                            }
                            result = true;
                        } else {
                            LogUtils.d(TAG, "getAdListReqCallBack: responseBody is null or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != adPostsCallback) {
                        adPostsCallback.onAdPostsLoaded(operationsPostsList, result, isRefresh, getPostSource, id);
                    }
                }
            }
        };
    }

    /**
     * 转换运营帖子列表
     *
     * @param adDetailList
     * @return
     */
    private List<BasePosts> convertAdPostsList(List<OpDetail> adDetailList) {
        // Returns null for a null or empty input, otherwise a list with one entry per ad whose
        // type is 1 to 5, in input order.
        List<BasePosts> basePostsList = null;
        if (null != adDetailList && adDetailList.size() != 0) {
            basePostsList = new ArrayList<>();
            for (int i = 0; i < adDetailList.size(); i++) {
                BasePosts basePosts = null;
                // type picks the model: 1 a normal post, 2 a topic, 3 and 5 an AdPosts built from
                // the ad field, 4 an AdPosts with only posts type 3 set.
                int adType = adDetailList.get(i).type;
                LogUtils.d(TAG, "getAdPostsListFromProto --- adType = " + adType);
                switch (adType) {
                    case 1:
                        // The post field must be present: convertPostDetail reads it at once, and
                        // a throw there abandons the whole conversion, so adListCallback reports a
                        // null list with false.
                        basePosts = convertPostDetail(adDetailList.get(i).post);
                        break;
                    case 2:
                        // Type 2 builds a topic entry with buildTopicPosts and 0, the same call
                        // the topic list uses.
                        basePosts = PostRequests.buildTopicPosts(adDetailList.get(i).topic, 0);
                        break;
                    // Type 3 converts the ad with 2 as convertAdPosts' second argument, then sets
                    // source, mode and the close flag, passing false as the fallback to
                    // NumberUtils.getBoolean.
                    case 3: {
                        basePosts = convertAdPosts(adDetailList.get(i).ad, 2);
                        ((AdPosts) basePosts).setShowSource(adDetailList.get(i).source.getValue());
                        ((AdPosts) basePosts).setShowMode(NumberUtils.toInt(adDetailList.get(i).mode));
                        ((AdPosts) basePosts).setCanClose(NumberUtils.getBoolean(adDetailList.get(i).canclose, false));
                    }
                    break;
                    case 4: {

                        // Type 4 reads no detail fields; its source and position are still filled
                        // in below like every kept entry.
                        basePosts = new AdPosts();
                        basePosts.setPostsType(3);
                    }
                    break;
                    case 5:
                        // Type 5 follows type 3 except that 4 is passed as convertAdPosts' second
                        // argument.
                        basePosts = convertAdPosts(adDetailList.get(i).ad, 4);
                        ((AdPosts) basePosts).setShowSource(adDetailList.get(i).source.getValue());
                        ((AdPosts) basePosts).setShowMode(NumberUtils.toInt(adDetailList.get(i).mode));
                        ((AdPosts) basePosts).setCanClose(NumberUtils.getBoolean(adDetailList.get(i).canclose, false));
                        break;
                }
                // An unknown type leaves basePosts null, so the entry is skipped and does not
                // reach the list.
                if (null != basePosts) {
                    // Source is set on every kept entry, including post and topic entries; for ads
                    // it repeats the value set in the switch.
                    basePosts.setShowSource(adDetailList.get(i).source.getValue());
                    int place = adDetailList.get(i).adposition;
                    LogUtils.d(TAG, "getAdPostsListFromProto --- position = " + place);
                    // adposition is treated as 1-based and values below 1 are raised to 1 before
                    // the shift. Example: adposition 3 becomes position 2, while 0 or -4 both
                    // become 0.
                    if (place - 1 < 0) {
                        place = 1;
                    }
                    basePosts.setPosition(place - 1);// list下标从0开始计算
                    basePostsList.add(basePosts);
                }
            }
            LogUtils.d(TAG, "getAdPostsListFromProto --- basePostsList.size() = " + basePostsList.size());
        } else {
            LogUtils.e(TAG, "getAdPostsListFromProto --- postsDetailList is empty.");
        }
        return basePostsList;
    }

    /**
     * 帖子点赞回调
     *
     * @param operationCallback
     * @param postsId
     * @return
     */
    private LoginStateChecker.DataCallback upPostsCallback(final PostOperationCallback operationCallback, final int postsId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                // Errors are toasted here as well as logged, unlike the list loads, which only
                // log.
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getUpPostsReqCallBack : onError --- str = " + str);
                if (null != operationCallback) {
                    operationCallback.onUpResult(postsId, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    // Success depends only on the head; the body is never parsed.
                    if (checkResponseHeader(responseReq)) {
                        result = true;
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != operationCallback) {
                        operationCallback.onUpResult(postsId, result);
                    }
                }
            }
        };
    }

    /**
     * 话题回调
     *
     * @param postsCallback
     * @return
     */
    private LoginStateChecker.DataCallback topicDetailCallback(final PostsCallback postsCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                LogUtils.e(TAG, "getTopicDetailReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    postsCallback.onTopicDetailLoaded(null, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean result = false;
                TopicPosts topicPosts = null;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsGetTopicResp getTopicResp = wire.parseFrom(responseReq.body.toByteArray(), PostsGetTopicResp.class);
                        LogUtils.d(TAG, "getTopicDetailReqCallBack : responseBody = " + getTopicResp);
                        TopicDetail topicDetail = getTopicResp.topics;
                        // A reply whose body carries no topic still reports result true, with a
                        // null TopicPosts.
                        topicPosts = null != topicDetail ? PostRequests.buildTopicPosts(topicDetail, 0) : null;
                        result = true;
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onTopicDetailLoaded(topicPosts, result);
                    }
                }
            }
        };
    }

    /**
     * 举报帖子回调
     *
     * @param actionCallback
     * @return
     */
    private LoginStateChecker.DataCallback reportPostsCallback(final PostsCallback actionCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getReportPostsReqCallBack : onError --- str = " + str);
                if (null != actionCallback) {
                    // Both paths pass 0 as the first argument of onReportResult; only the second
                    // argument varies.
                    actionCallback.onReportResult(0, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    // Only the head decides success; the body is not read.
                    if (checkResponseHeader(responseReq)) {
                        result = true;
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != actionCallback) {
                        actionCallback.onReportResult(0, result);
                    }

                }
            }
        };
    }

    /**
     * 删除帖子回调
     *
     * @param operationCallback
     * @return
     */
    private LoginStateChecker.DataCallback deletePostsCallback(final PostOperationCallback operationCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getDeletePostsReqCallBack : onError --- str = " + str);
                if (null != operationCallback) {
                    // A transport error reports both ids as 0 and both flags false.
                    operationCallback.onDeleteResult(0, 0, false, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                int postsId = 0;
                int origPostsId = 0;
                boolean result = false;
                boolean type = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        // The body is parsed as PostsDelReq, and its postid, origpostid and type
                        // are what the listener receives.
                        PostsDelReq delResp = wire.parseFrom(responseReq.body.toByteArray(), PostsDelReq.class);
                        LogUtils.d(TAG, "getDeletePostsReqCallBack : responseBody = " + delResp);
                        postsId = delResp.postid;
                        origPostsId = delResp.origpostid;
                        // True only for PT_POST; any other PostType, or a null type, gives false.
                        type = (delResp.type == PostType.PT_POST) ? true : false;
                        result = true;
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != operationCallback) {
                        operationCallback.onDeleteResult(postsId, origPostsId, type, result);
                    }
                }
            }
        };
    }

    /**
     * 屏蔽帖子回调
     *
     * @param postsId
     * @param postsCallback
     * @return
     */
    private LoginStateChecker.DataCallback blockPostsCallback(final int postsId, final PostsCallback postsCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getBlockPostsReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    postsCallback.onBlockResult(postsId, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    // Only the head decides success; the postsId reported is the one captured when
                    // the request was made.
                    if (checkResponseHeader(responseReq)) {
                        result = true;
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onBlockResult(postsId, result);
                    }
                }
            }
        };
    }

    /**
     * 帖子评论回调
     *
     * @param postsCallback
     * @return
     */
    private LoginStateChecker.DataCallback replyPostsCallback(final PostsCallback postsCallback) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getReplyPostsReqCallBack : onError --- str = " + str);
                if (null != postsCallback) {
                    postsCallback.onReplyResult(0, false);
                }
            }

            @Override
            public void onDataReceived(byte[] data) {
                int postsId = 0;
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response responseReq = wire.parseFrom(data, Response.class);
                    if (checkResponseHeader(responseReq)) {
                        PostsReplyResp replyResp = wire.parseFrom(responseReq.body.toByteArray(), PostsReplyResp.class);
                        LogUtils.d(TAG, "getReplyPostsReqCallBack : responseBody = " + replyResp);
                        // The id comes from the reply; if reading it throws, the reported id stays
                        // 0 and result false.
                        postsId = replyResp.postid;
                        LogUtils.d(TAG, "getReplyPostsReqCallBack : postsId = " + postsId);
                        result = true;
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (null != postsCallback) {
                        postsCallback.onReplyResult(postsId, result);
                    }
                }
            }
        };
    }

    /**
     * 转换广告帖子
     *
     * @param adDetail
     * @param showMode
     * @return
     */
    private AdPosts convertAdPosts(AdDetail adDetail, int showMode) {
        AdPosts adPosts = new AdPosts();
        // Every converted ad gets posts type 2; adid becomes the post id and topicid the jump id,
        // with numeric fields passed through NumberUtils.toInt.
        adPosts.setPostsType(2);
        adPosts.setPostid(NumberUtils.toInt(adDetail.adid));
        adPosts.setMessage(adDetail.message);
        adPosts.setAreaId(NumberUtils.toInt(adDetail.areaid));
        adPosts.setJumpId(NumberUtils.toInt(adDetail.topicid));
        adPosts.setImageUrl(adDetail.imgurl);
        adPosts.setJumpUrl(adDetail.jumpjurl);
        adPosts.setJumpType(NumberUtils.toInt(adDetail.jumptype));
        adPosts.setWidth(NumberUtils.toInt(adDetail.width));
        adPosts.setHeight(NumberUtils.toInt(adDetail.height));
        return adPosts;
    }

    /**
     * 转换普通帖子
     *
     * @param postDetail
     * @return
     */
    public NormalPosts convertPostDetail(PostDetail postDetail) {
        // Public so other code can map a single PostDetail; every result has posts type 0, while
        // ads built in this class get 2 and type-4 ad entries 3. A null detail throws on the first
        // field read.
        NormalPosts normalPosts = new NormalPosts();
        normalPosts.setPostsType(0);
        normalPosts.setPostid(NumberUtils.toInt(postDetail.postid));
        normalPosts.setuId(NumberUtils.toInt(postDetail.uid));
        normalPosts.setNick(postDetail.nick);
        normalPosts.setMessage(postDetail.message);
        normalPosts.setExtype(postDetail.extype);
        normalPosts.setTopicId(NumberUtils.toInt(postDetail.topicid));
        normalPosts.setTopicName(postDetail.topicname);
        normalPosts.setTopicType(postDetail.topictype);
        normalPosts.setImageUrl(postDetail.imgurl);
        normalPosts.setUpNum(NumberUtils.toInt(postDetail.upnum));
        normalPosts.setReplyNum(NumberUtils.toInt(postDetail.replynum));
        normalPosts.setPostTime(NumberUtils.toInt(postDetail.posttime));

        normalPosts.setFactoryId(NumberUtils.toInt(postDetail.factoryid));
        normalPosts.setFactoryName(postDetail.factoryname);
        normalPosts.setUp(NumberUtils.toBoolean(postDetail.isup));
        normalPosts.setHot(NumberUtils.toBoolean(postDetail.ishot));
        normalPosts.setSecret(NumberUtils.toBoolean(postDetail.issecret));
        normalPosts.setFollow(NumberUtils.toBoolean(postDetail.isfollow));

        normalPosts.setBlock(NumberUtils.toBoolean(postDetail.isblock));
        normalPosts.setHistory(NumberUtils.toBoolean(postDetail.ishistory));
        normalPosts.setGender(NumberUtils.toInt(postDetail.gender));
        normalPosts.setHeadImageUrl(postDetail.faceurl);
        normalPosts.setChannelId(NumberUtils.toInt(postDetail.channelid));
        normalPosts.setChannelName(postDetail.channelname);
        normalPosts.setDistance(NumberUtils.toDouble(postDetail.distance));

        normalPosts.setDetailImageUrl(postDetail.detailimgurl);
        // The up-user list is converted by PostRequests.convertPraiseInfoList, not field by field
        // here.
        normalPosts.setPraiseInfoList(PostRequests.convertPraiseInfoList(postDetail.upusers));

        normalPosts.setRid(NumberUtils.toInt(postDetail.rid));
        normalPosts.setProvince(postDetail.province);
        normalPosts.setCity(postDetail.city);
        normalPosts.setRegion(postDetail.region);
        normalPosts.setPostTitle(postDetail.title);
        normalPosts.setImageList(postDetail.imglist);

        normalPosts.setExtype(postDetail.extype);
        normalPosts.setReadNum(NumberUtils.toInt(postDetail.readnum));
        normalPosts.setPropertyFlag(NumberUtils.toInt(postDetail.flag));

        normalPosts.setFav(NumberUtils.toBoolean(postDetail.isfav));
        normalPosts.setCurrentFocusState(NumberUtils.toInt(postDetail.followstate));
        normalPosts.setUserLevel(NumberUtils.toInt(postDetail.userlevel));
        normalPosts.setShareNum(NumberUtils.toInt(postDetail.sharenum));

        normalPosts.setIsstick(NumberUtils.toInt(postDetail.isstick));
        normalPosts.setIsdigest(NumberUtils.toInt(postDetail.isdigest));

        return normalPosts;
    }
}
