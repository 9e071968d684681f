package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AppPrefs;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.db.dao.SystemMessageTable;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.PostsMessage;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.GetNewMessageResp;
import com.obnoro.llb.protomodle.NewMessageDetail;
import com.obnoro.llb.protomodle.PostOperate;
import com.obnoro.llb.protomodle.PostsGetNewMessgeListResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class NewMessageManager {

    private static final String TAG = NewMessageManager.class.getSimpleName();

    private static NewMessageManager instance = new NewMessageManager();

    private int replyCount = 0;
    private int upCount = 0;
    private int followCount = 0;
    private int commendCount = 0;
    private int pcutCount = 0;
    private int actCancelCount = 0;
    private int inviteCount = 0;
    private int pchangeCount = 0;
    private int setBlackCount = 0;
    private int loopTime = 0;
    private int systemCount = 0;

    /** 被动回复消息列表 */
    List<PostsMessage> replyMessages = new ArrayList<PostsMessage>();

    /** 赞消息列表 */
    List<PostsMessage> praiseMessages = new ArrayList<PostsMessage>();

    /** 系统消息列表 */
    List<PostsMessage> systemMessages = new ArrayList<PostsMessage>();

    List<NewMessageDetail> newMessageDetails = new ArrayList<NewMessageDetail>();

    private Context mContext;

    private NewMessageManager() {
        mContext = PaoMoApplication.getInstance().getApplicationContext();
    }

    public static NewMessageManager getInstance() {
        return instance;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public int getUpCount() {
        return upCount;
    }

    public int getFollowCount() {
        return followCount;
    }

    public int getCommendCount() {
        return commendCount;
    }

    public int getPcutCount() {
        return pcutCount;
    }

    public int getActCancelCount() {
        return actCancelCount;
    }

    public int getInviteCount() {
        return inviteCount;
    }

    public int getPchangeCount() {
        return pchangeCount;
    }

    public int getSetBlackCount() {
        return setBlackCount;
    }

    /**
     * Each reset clears one counter, then persists and broadcasts all counters together so that
     * AppPrefs and the listeners stay consistent.
     */
    public void resetUpCount() {
        upCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetReplyCount() {
        replyCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetFollowCount() {
        followCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetCommendCount() {
        commendCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetPcutCount() {
        pcutCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetActCancelCount() {
        actCancelCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetInviteCount() {
        inviteCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetPchangeCount() {
        pchangeCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetSetBlackCount() {
        setBlackCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetLoopTime() {
        loopTime = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public void resetSystemCount() {
        systemCount = 0;
        sendNewMessageCount(replyCount, upCount, followCount, commendCount, pcutCount, actCancelCount,
                inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);
    }

    public List<PostsMessage> getReplyMessages() {
        return replyMessages;
    }

    public List<PostsMessage> getPraiseMessages() {
        return praiseMessages;
    }

    public List<PostsMessage> getSystemMessages() {
        return systemMessages;
    }

    /**
     * 获取被回复的消息列表
     *
     * @param isRefresh 是否是刷新 true : 刷新当前未读的消息 false : 向前翻页
     */
    public void loadReplyMessages(boolean isRefresh) {
        LogUtils.d(TAG, "getPostsMessageReply --- isRefresh = " + isRefresh);

        int mid = 0;
        int replytime = 0;

        int direct = 0;

        // With an empty list, mid, replytime and direct all stay 0, so the request starts from the
        // top. A refresh is keyed on the first, newest item. Paging uses direct 1 and is keyed on
        // the last, oldest item.
        if (replyMessages.size() > 0) {
            if (isRefresh) {
                PostsMessage postsMessage = replyMessages.get(0);
                mid = postsMessage.getMsgId();
                replytime = postsMessage.getReplyTime();
            } else {
                direct = 1;
                PostsMessage postsMessage = replyMessages.get(replyMessages.size() - 1);
                mid = postsMessage.getMsgId();
                replytime = postsMessage.getReplyTime();
            }
        }

        LogUtils.d(TAG, "getPostsMessageReply --- mid = " + mid + " replytime = " + replytime
                        + " direction = " + direct);

        PostRequests.getNewMessageList(mContext,
                operateCallback(PostOperate.PO_REPLY, isRefresh), mid, replytime,
                PostOperate.PO_REPLY, direct);
    }

    /**
     * 获取赞的消息列表
     *
     * @param isRefresh 是否是刷新 true : 刷新当前未读的消息 false : 向前翻页
     */
    public void loadPraiseMessages(boolean isRefresh) {
        LogUtils.d(TAG, "getPostsMessagePraise --- isRefresh = " + isRefresh);

        int mid = 0;
        int replytime = 0;

        int direction = 0;

        // The keying rule is the same as for replies: the first item for a refresh, and the last
        // item with direction 1 for paging.
        if (praiseMessages.size() > 0) {
            if (isRefresh) {
                PostsMessage postsMessage = praiseMessages.get(0);
                mid = postsMessage.getMsgId();
                replytime = postsMessage.getReplyTime();
            } else {
                direction = 1;

                PostsMessage postsMessage = praiseMessages.get(praiseMessages.size() - 1);
                mid = postsMessage.getMsgId();
                replytime = postsMessage.getReplyTime();
            }
        }

        LogUtils.d(TAG, "getPostsMessagePraise --- mid = " + mid + " replytime = " + replytime
                        + " direction = " + direction);

        PostRequests.getNewMessageList(mContext,
                operateCallback(PostOperate.PO_UP, isRefresh), mid, replytime,
                PostOperate.PO_UP, direction);
    }

    /**
     * 获取系统消息列表
     *
     * @param isRefresh 是否是刷新 true : 刷新当前未读的消息 false : 向前翻页
     */
    public void loadSystemMessages(boolean isRefresh) {
        LogUtils.d(TAG, "getPostsMessagePraise --- isRefresh = " + isRefresh);

        int mid = 0;
        int replytime = 0;

        int direction = 0;

        // The keying rule is the same as for replies: the first item for a refresh, and the last
        // item with direction 1 for paging.
        if (systemMessages.size() > 0) {
            if (isRefresh) {
                PostsMessage postsMessage = systemMessages.get(0);
                mid = postsMessage.getMsgId();
                replytime = postsMessage.getReplyTime();
            } else {
                direction = 1;
                PostsMessage postsMessage = systemMessages.get(systemMessages.size() - 1);
                mid = postsMessage.getMsgId();
                replytime = postsMessage.getReplyTime();
            }
        }

        LogUtils.d(TAG, "getPostsMessagePraise --- mid = " + mid + " replytime = " + replytime
                        + " direction = " + direction);

        PostRequests.getNewMessageList(mContext, operateCallback(PostOperate.PO_SYSTEM, isRefresh),
                mid, replytime, PostOperate.PO_SYSTEM, direction);
    }

    /**
     * Marks as blocked or unblocked every reply and praise message whose original post id matches.
     * The list update is sent only for a list that actually changed.
     */
    public void updateBlock(int postsId, boolean isBlock) {
        LogUtils.d(TAG, "updatePostsMessageBlock --- postsId = " + postsId + " isBlock = " + isBlock);

        boolean refreshReply = setBlockByPostsId(replyMessages, postsId, isBlock);
        if (refreshReply) {
            sendUpdateMessageList(PostOperate.PO_REPLY, false, false, 0, true);
        }

        boolean refreshPraise = setBlockByPostsId(praiseMessages, postsId, isBlock);
        if (refreshPraise) {
            sendUpdateMessageList(PostOperate.PO_UP, false, false, 0, true);
        }
    }

    /**
     * 获取回复数、点赞数、关注等消息数量
     *
     * @param isRefresh 刷新成功之后是否刷新消息列表
     */
    public void loadNewMessage(boolean isRefresh, PostOperate type) {
        LogUtils.d(TAG, "--- loadPostsNewMessage --- ");
        PostRequests.getNewMessageCount(mContext, newMessageCallback(isRefresh, type));
    }

    public void loadMessagesByType(int type) {
        PostRequests.setNewMessageFlag(mContext, type, newMessageListCallback(type));
    }

    /**
     * Only the three message lists are cleared. The counters and newMessageDetails keep their
     * values.
     */
    public void clearAllData() {
        LogUtils.d(TAG, "--- clearAllData --- ");
        replyMessages.clear();
        praiseMessages.clear();
        systemMessages.clear();
    }

    public List<NewMessageDetail> getNewMessageDetails() {
        return newMessageDetails;
    }

    public void release() {
        clearAllData();
    }

    /**
     * Reports only whether the server accepted the flag request, through message what 1113, with
     * the type in arg2. A parse failure reports false through finally.
     */
    private LoginStateChecker.DataCallback newMessageListCallback(final int type) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String error) {
                sendNewMessageResult(false, type);
            }

            @Override
            public void onDataReceived(byte[] responseData) {
                boolean result = false;
                try {
                    Wire wire = new Wire();
                    Response postsResponse = wire.parseFrom(
                            responseData, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, postsResponse);
                    Response.ResponseHead responseHead = postsResponse.head;
                    LogUtils.d(TAG, "getPostsNewMessageListReqCallBack : responseHead="
                            + responseHead);
                    if (responseHead != null) {
                        if (responseHead.ret.intValue() == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                            result = true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The result is sent in finally, so exactly one message goes out even when
                    // parsing throws.
                    sendNewMessageResult(result, type);
                }
            }
        };
    }

    private LoginStateChecker.DataCallback operateCallback(final PostOperate type, final boolean isRefresh) {
        return new LoginStateChecker.DataCallback() {
            // These fields live in the callback instance, so whatever was set before an exception
            // is still reported from the catch block.
            boolean isLast = false;
            int newCount = 0;
            boolean isSucceed = false;

            @Override
            public void onError(String error) {
                ToastUtils.showShortToast(error);
                sendUpdateMessageList(type, isRefresh, isLast, newCount, isSucceed);
            }

            @Override
            public void onDataReceived(byte[] responseData) {
                try {
                    Wire wire = new Wire();
                    Response postsResponse = wire.parseFrom(
                            responseData, Response.class);
                    LoginStateChecker.isLoginStateValid(mContext, postsResponse);
                    Response.ResponseHead responseHead = postsResponse.head;
                    LogUtils.d(TAG, "getPostsNewMessageListReqCallBack : responseHead="
                            + responseHead);
                    // A missing head or a non-success code still falls through to the update
                    // below, with isSucceed false.
                    if (responseHead != null) {
                        if (responseHead.ret.intValue() == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                            PostsGetNewMessgeListResp newMessageListResp = wire
                                    .parseFrom(postsResponse.body.toByteArray(),
                                            PostsGetNewMessgeListResp.class);
                            LogUtils.d(TAG, "getPostsNewMessageListReqCallBack : responseBody="
                                    + newMessageListResp);
                            isSucceed = true;

                            if (newMessageListResp != null) {
                                // The last-page flag is taken from islast == 1. Any other value
                                // counts as more pages available.
                                if (newMessageListResp.islast.intValue() == 1) {
                                    isLast = true;
                                }
                                if (newMessageListResp.messages == null
                                        || newMessageListResp.messages.size() <= 0) {
                                    LogUtils.e(TAG, "getPostsNewMessageListReqCallBack : messages empty!");
                                } else {
                                    // newCount starts as the size of the received page. For a
                                    // refresh over an empty list it is then replaced by the unread
                                    // count.
                                    newCount = newMessageListResp.messages.size();

                                    List<PostsMessage> postsMessageList = new ArrayList<PostsMessage>();

                                    if (newMessageListResp.messages == null
                                            || newMessageListResp.messages.size() == 0) {
                                        LogUtils.e(TAG, "responseBody.messages is empty.");
                                    } else {
                                        for (int i = 0; i < newMessageListResp.messages.size(); i++) {
                                            NewMessageDetail newMessageDetail = newMessageListResp.messages
                                                    .get(i);
                                            PostsMessage postsMessage = toPostsMessage(newMessageDetail);
                                            postsMessageList.add(postsMessage);
                                        }
                                        LogUtils.d(TAG, "textLoaded --- postsMessageList.size() = " + postsMessageList.size());
                                    }

                                    switch (type) {
                                        case PO_REPLY:
                                            if (isRefresh) {
                                                // On the first refresh, while the list is still
                                                // empty, the page is cut down to the server's unread
                                                // reply count, keeping the newest entries at the
                                                // front. For example, 20 received with replyCount 5
                                                // drops indexes 19 down to 5 and leaves 5. Items are
                                                // removed from the end so that the earlier indexes
                                                // stay valid.
                                                if (replyMessages.size() == 0) {
                                                    if (replyCount > 0) {
                                                        if (postsMessageList.size() > replyCount) {
                                                            int index = postsMessageList.size() - 1;
                                                            while (postsMessageList.size() > replyCount) {
                                                                postsMessageList.remove(index--);
                                                            }
                                                        }
                                                    }
                                                    // The number reported back becomes the unread count,
                                                    // even when it is 0 and no trimming happened.
                                                    newCount = replyCount;
                                                } else {
                                                    // A refresh over a list that already has items
                                                    // replaces the whole list with the new page.
                                                    replyMessages.clear();
                                                }
                                            }
                                            replyMessages.addAll(postsMessageList);
                                            break;
                                        case PO_UP:
                                            if (isRefresh) {
                                                // This is the same first-refresh trimming as for
                                                // replies, bounded by upCount.
                                                if (praiseMessages.size() == 0) {
                                                    if (upCount > 0) {
                                                        if (postsMessageList.size() > upCount) {
                                                            int index = postsMessageList.size() - 1;
                                                            while (postsMessageList.size() > upCount) {
                                                                postsMessageList.remove(index--);
                                                            }
                                                        }
                                                    }
                                                    newCount = upCount;
                                                } else {
                                                    praiseMessages.clear();
                                                }
                                            }
                                            praiseMessages.addAll(postsMessageList);
                                            break;
                                        case PO_SYSTEM:
                                            if (isRefresh) {
                                                // This is the same first-refresh trimming as for
                                                // replies, bounded by systemCount.
                                                if (systemMessages.size() == 0) {
                                                    if (systemCount > 0) {
                                                        if (postsMessageList.size() > systemCount) {
                                                            int index = postsMessageList.size() - 1;
                                                            while (postsMessageList.size() > systemCount) {
                                                                postsMessageList.remove(index--);
                                                            }
                                                        }
                                                    }
                                                    newCount = systemCount;
                                                } else {
                                                    systemMessages.clear();
                                                }
                                            }

                                            systemMessages.addAll(postsMessageList);

                                            SystemMessageTable table = new SystemMessageTable();
                                            // The stored system messages are read first so that
                                            // locally kept history and the page just received can
                                            // be combined into one list.
                                            List<PostsMessage> tableList = table.getMessages();
                                            // mergeMessages changes and returns the stored list
                                            // itself, so `result` is that same list object and no
                                            // longer matches what the table holds.
                                            List<PostsMessage> result = mergeMessages(tableList, systemMessages);
                                            // The in-memory list is rebuilt from the merged
                                            // result. The list must be cleared before addAll, or
                                            // every message would appear twice.
                                            systemMessages.clear();
                                            systemMessages.addAll(result);
                                            // The table is read again instead of reusing
                                            // tableList, because tableList was changed in place by
                                            // the merge. Only messages the table does not hold yet
                                            // are passed on.
                                            List<PostsMessage> unLoadList = diffMessages(table.getMessages(), result);
                                            // Only the difference is saved, so rows already in the
                                            // table are not written a second time.
                                            table.saveMessages(unLoadList);

                                            break;
                                    }
                                }
                            } else {
                                LogUtils.e(TAG, "getPostsNewMessageListReqCallBack : responseBody is null!");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "getPostsNewMessageListReqCallBack : responseHead is null!");
                    }
                    // The update message is always sent once per response, whether it succeeded,
                    // failed or came back empty, so the listener can finish its loading state.
                    sendUpdateMessageList(type, isRefresh, isLast, newCount, isSucceed);
                } catch (Exception e) {
                    e.printStackTrace();
                    sendUpdateMessageList(type, isRefresh, isLast, newCount, isSucceed);
                }
            }
        };
    }

    /**
     * Merges `merge` into `src` and returns `src` itself, not a copy. Duplicates inside `src` are
     * first collapsed through a HashSet, so they are judged by PostsMessage equality and the old
     * order is lost. Items of `merge` are then added only when no entry in `src` has the same
     * msgId. The result is sorted newest first by reply time. If either list is null, `src` is
     * returned unchanged.
     */
    private List<PostsMessage> mergeMessages(List<PostsMessage> src, List<PostsMessage> merge) {
        if (src != null && merge != null) {
            // Copying through a HashSet removes exact duplicates but leaves the order undefined.
            // The sort at the end restores a defined order.
            HashSet<PostsMessage> hs = new HashSet<PostsMessage>(src);
            src.clear();
            src.addAll(hs);

            for (int i = 0; i < merge.size(); ++i) {
                boolean isExist = true;
                for (int j = 0; j < src.size(); ++j) {
                    // The match here is by msgId, not by equality. A message already stored keeps
                    // its stored fields, even when the server copy differs.
                    if (merge.get(i).getMsgId() == src.get(j).getMsgId()) {
                        isExist = false;
                        break;
                    }
                }

                if (isExist) {
                    src.add(merge.get(i));
                }
            }

            // 按回复时间倒序排列
            Collections.sort(src, new Comparator() {
                public int compareByReplyTime(PostsMessage p1, PostsMessage p2) {
                    return p1.getReplyTime() < p2.getReplyTime() ? 1 :
                            (p1.getReplyTime() > p2.getReplyTime() ? -1 : 0);
                }

                @Override
                public int compare(Object o1, Object o2) {
                    return compareByReplyTime((PostsMessage)o1, (PostsMessage)o2);
                }
            });
        }

        return src;
    }

    // 返回B中比A多的元素
    private List<PostsMessage> diffMessages(List<PostsMessage> a, List<PostsMessage> b) {
        List<PostsMessage> list = new ArrayList<PostsMessage>();

        if (a != null && b != null) {
            HashSet<PostsMessage> hs = new HashSet<PostsMessage>(a);
            // Like mergeMessages, this rewrites the caller's list `a` with the deduplicated set.
            a.clear();
            a.addAll(hs);

            for (int i = 0; i < b.size(); ++i) {
                boolean isExist = true;
                for (int j = 0; j < a.size(); ++j) {
                    if (b.get(i).getMsgId() == a.get(j).getMsgId()) {
                        isExist = false;
                        break;
                    }
                }

                if (isExist) {
                    list.add(b.get(i));
                }
            }
        }

        return list;
    }

    /**
     * Maps one server detail to a PostsMessage. Numeric and boolean fields go through NumberUtils.
     * The reply type is set only when present.
     */
    private PostsMessage toPostsMessage(NewMessageDetail newMessageDetail) {
        PostsMessage postsMessage = new PostsMessage();
        postsMessage.setMsgId(NumberUtils.toInt(newMessageDetail.id));
        postsMessage.setOrigPid(NumberUtils.toInt(newMessageDetail.origpid));
        postsMessage.setReplyId(NumberUtils.toInt(newMessageDetail.rpid));
        postsMessage.setOpType(NumberUtils.toInt(newMessageDetail.optype));
        postsMessage.setReplyUid(NumberUtils.toInt(newMessageDetail.replyuid));
        postsMessage.setReplyNick(newMessageDetail.replynick);
        postsMessage.setReplyMsg(newMessageDetail.replymessage);
        postsMessage.setReplyTime(NumberUtils.toInt(newMessageDetail.replytime));
        postsMessage.setImageUrl(newMessageDetail.imgurl);
        postsMessage.setPostsMsg(newMessageDetail.message);
        postsMessage.setGender(NumberUtils.toInt(newMessageDetail.gender));
        postsMessage.setHeadImageUrl(newMessageDetail.faceurl);
        postsMessage.setBlock(NumberUtils.toBoolean(newMessageDetail.isblock));

        if (newMessageDetail.replytype != null) {
            postsMessage.setReplyType(newMessageDetail.replytype.getValue());
        }
        postsMessage.setSecret(NumberUtils.toBoolean(newMessageDetail.issecret));
        postsMessage.setReplyCount(NumberUtils.toInt(newMessageDetail.ruidcount));

        postsMessage.setPraiseInfoList(PostRequests.convertPraiseInfoList(newMessageDetail.upusers));
        return postsMessage;

    }

    /**
     * arg1 carries the success flag as 1 or 0.
     */
    private void sendNewMessageResult(boolean result, int type) {
        Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage();
        message.arg1 = result ? 1 : 0;
        message.arg2 = type;
        message.what = 1113;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }

    /**
     * 发送消息列表更新的消息
     */
    private void sendUpdateMessageList(PostOperate type, boolean isRefresh, boolean isLast,
                                       int newCount,
                                       boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateMessageListReply: type = " + type
                + " isRefresh = " + isRefresh + " isLast = " + isLast + " newCount = "
                + newCount + " isSucceed = " + isSucceed);

        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage();

        // Types other than reply, praise and system leave `what` at the value obtainMessage gave
        // it.
        if (type == PostOperate.PO_REPLY) {
            msg.what = 1032;
        } else if (type == PostOperate.PO_UP) {
            msg.what = 1033;
        } else if (type == PostOperate.PO_SYSTEM) {
            msg.what = 1123;
        }

        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_last", isLast);
        bundle.putBoolean("handler_key_refresh", isRefresh);
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_count", newCount);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Returns true if at least one item matched. Every match is updated, not only the first one.
     */
    private boolean setBlockByPostsId(List<PostsMessage> list, int postsId, boolean isBlock) {
        boolean isExist = false;
        if (list == null || list.size() == 0) {
            LogUtils.d(TAG, "setPostsMessageBlockByPostsId: postsMessageList is empty.");
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getOrigPid() == postsId) {
                    list.get(i).setBlock(isBlock);
                    isExist = true;
                }
            }
        }
        return isExist;
    }

    /**
     * Refreshes all unread counters from the server and, when isRefresh is true, reloads the list
     * for `operate`. Errors are reported to the listener only when a refresh was requested.
     */
    private LoginStateChecker.DataCallback newMessageCallback(final boolean isRefresh, final PostOperate operate) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String error) {
                if (isRefresh) {
                    sendUpdateMessageList(operate, true, false, 0, false);
                }
            }

            @Override
            public void onDataReceived(byte[] responseData) {
                try {
                    Wire wire = new Wire();
                    Response postsResponse = wire.parseFrom(
                            responseData, Response.class);
                    Response.ResponseHead responseHead = postsResponse.head;
                    LogUtils.d(TAG, "getPostsNewMessageReqCallBack : responseHead = " + responseHead);
                    if (responseHead != null) {
                        if (responseHead.ret.intValue()
                                == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                            GetNewMessageResp newMessageResp = wire
                                    .parseFrom(postsResponse.body.toByteArray(), GetNewMessageResp.class);
                            LogUtils.d(TAG, "getPostsNewMessageReqCallBack : responseBody = " + newMessageResp);
                            if (newMessageResp != null) {
                                // Missing fields are converted with NumberUtils.toInt before being
                                // stored in the counters.
                                replyCount = NumberUtils.toInt(newMessageResp.replycount);
                                upCount = NumberUtils.toInt(newMessageResp.upcount);
                                followCount = NumberUtils.toInt(newMessageResp.followcount);
                                commendCount = NumberUtils.toInt(newMessageResp.commendcount);
                                pcutCount = NumberUtils.toInt(newMessageResp.pcutcount);
                                actCancelCount = NumberUtils.toInt(newMessageResp.actcancelcount);
                                inviteCount = NumberUtils.toInt(newMessageResp.invitecount);
                                pchangeCount = NumberUtils.toInt(newMessageResp.pchangecount);
                                setBlackCount = NumberUtils.toInt(newMessageResp.setblackcount);
                                loopTime = NumberUtils.toInt(newMessageResp.setlooptime);
                                systemCount = NumberUtils.toInt(newMessageResp.systemcount);

                                // The counters are persisted and broadcast before the detail list
                                // is rebuilt.
                                sendNewMessageCount(replyCount, upCount, followCount, commendCount,
                                        pcutCount, actCancelCount, inviteCount, pchangeCount, setBlackCount, loopTime, systemCount);

                                // The detail list is replaced on every successful response. Only
                                // messages with optype 14 to 20 are kept.
                                newMessageDetails.clear();

                                if (newMessageResp.messages != null && newMessageResp.messages.size() > 0) {
                                    for (int i = 0; i < newMessageResp.messages.size(); ++i) {
                                        if (NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 14
                                            || NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 15
                                            || NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 16
                                            || NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 17
                                            || NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 18
                                            || NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 19
                                            || NumberUtils.toInt(newMessageResp.messages.get(i).optype) == 20) {
                                            newMessageDetails.add(newMessageResp.messages.get(i));
                                        }
                                    }
                                }
                            }

                            // The list reload runs only after the counters are updated, because a
                            // refresh trims its first page to these counts. PO_NEW loads nothing.
                            if (isRefresh) {
                                if (operate.ordinal() == PostOperate.PO_UP.ordinal()) {
                                    loadPraiseMessages(true);
                                } else if (operate.ordinal() == PostOperate.PO_REPLY.ordinal()) {
                                    loadReplyMessages(true);
                                } else if (operate.ordinal() == PostOperate.PO_NEW.ordinal()) {
                                } else if (operate.ordinal() == PostOperate.PO_SYSTEM.ordinal()) {
                                    loadSystemMessages(true);
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (isRefresh) {
                        sendUpdateMessageList(operate, true, false, 0, false);
                    }
                }
            }
        };
    }

    /**
     * Writes all eleven counters to AppPrefs, then posts message 1017. The log shows only the
     * reply and praise counts.
     */
    private void sendNewMessageCount(int replyCount, int praiseCount, int followCount, int commendCount,
                                     int pcutCount, int actCancelCount,
                                     int inviteCount, int pchangeCount,
                                     int setBlackCount, int loopTime, int systemCount) {
        LogUtils.d(TAG, "updateNewMessageCount" + " : replyCount = " +
                       replyCount + " praiseCount = " + praiseCount);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1017);
        AppPrefs.getInstance().setPostsNewMessageCount(replyCount);
        AppPrefs.getInstance().setPostsNewMessagePraiseCount(praiseCount);
        AppPrefs.getInstance().setPostsNewMessageFollowCount(followCount);
        AppPrefs.getInstance().setPostsNewMessageCommentCount(commendCount);
        AppPrefs.getInstance().setPostsNewMessagePcutCount(pcutCount);
        AppPrefs.getInstance().setPostsNewMessageActcancelCount(actCancelCount);
        AppPrefs.getInstance().setPostsNewMessageInvitedCount(inviteCount);
        AppPrefs.getInstance().setPostsNewMessagePchangeCount(pchangeCount);
        AppPrefs.getInstance().setPostsNewMessageSetblackCount(setBlackCount);
        AppPrefs.getInstance().setPullNewMessageTime(loopTime);
        AppPrefs.getInstance().setPostNewSystemMessageCount(systemCount);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

}
