/*
 * Holds the in-memory state behind a poster feed and sends the network requests that fill it. That
 * state is a display list, a cached list for the all-category view, a per-category list, the
 * current poster's detail and replies, and the category list. Network actions go through
 * PostRequests with a callback built here. Each callback parses a Wire Response, checks it with
 * PostRequests.checkResponseResult, updates the shared lists and posts a result message with a
 * numeric what code to the application's main handler. The all-category list is persisted per
 * account: MSG_READ_CACHE loads it from PosterDbHelper on a worker thread before the first
 * refresh, and MSG_REFRESH_CACHE writes up to 100 entries back after each all-category page that
 * brings posters. Getters hand out the live lists, so callers see every later change made here.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.PosterCategoryInfo;
import com.obnoro.llb.model.PosterInfo;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.PosterCategory;
import com.obnoro.llb.protomodle.PosterDetail;
import com.obnoro.llb.protomodle.PosterGetCatResp;
import com.obnoro.llb.protomodle.PosterGetDetailResp;
import com.obnoro.llb.protomodle.PosterGetListResp;
import com.obnoro.llb.protomodle.PosterGetReplyListResp;
import com.obnoro.llb.protomodle.PosterReplyDetail;
import com.obnoro.llb.protomodle.PosterReplyResp;
import com.obnoro.llb.protomodle.PostsDelReq;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Single shared manager: the only locking is in the two cache worker threads, which synchronize on
 * the singleton instance; every other method reads and writes the fields without a lock.
 */
public class PosterDataManager {

    private static final String TAG = PosterDataManager.class.getSimpleName();

    /**
     * Created lazily by getInstance and also used as the lock object by the cache threads, so it
     * must be set before either cache message is handled.
     */
    private static PosterDataManager instance = null;
    /**
     * Category id 0 is the all-category view; only under it is the refresh time recorded, the
     * cache saved, and the display list refilled from cachedPosterList.
     */
    public static final int DEFAULT_CATEGORY_ID = 0;
    /**
     * Internal what codes for the private handler below; they are separate from the 1056 to 1065
     * codes sent to the application's main handler.
     */
    private static final int MSG_REFRESH_CACHE = 1001;
    private static final int MSG_READ_CACHE = 1002;
    // 直接用来显示的帖子集合
    private List<PosterInfo> displayPosterList = new ArrayList<PosterInfo>();
    // 全部分类下的帖子集合, 也用来存储缓存, 缓存不超过100条
    private List<PosterInfo> cachedPosterList = new ArrayList<PosterInfo>();
    // 只存放分类的帖子集合
    private List<PosterInfo> categoryPosterList = new ArrayList<PosterInfo>();
    // 帖子详情对象.
    private PosterInfo currentPosterDetail = null;
    // 当前帖子评论集合
    private List<PostsReply> replyList = new ArrayList<PostsReply>();
    // 分类帖子信息
    private List<PosterCategoryInfo> categoryList = new ArrayList<PosterCategoryInfo>();
    // 当前请求帖子的分类id
    private int categoryId = DEFAULT_CATEGORY_ID;
    // 当前的帖子页数
    private int pageIndex = 0;
    // 上次刷新时间（TotalTime）
    private int lastRefreshTime = 0;
    // 当前获取回复的帖子id
    private int currentPosterId = 0;
    // 是否正在请求回复列表.
    private boolean isGetReplyRunning = false;

    /**
     * Application context taken once in the constructor, so the singleton holds no Activity; it is
     * passed to every PostRequests call and to checkResponseResult.
     */
    private Context mContext;

    /**
     * PaoMoApplication must already be initialized, because its application context is read here
     * on first use.
     */
    private PosterDataManager() {
        LogUtils.d(TAG, "--- PosterDataManager ---");
        mContext = PaoMoApplication.getInstance().getApplicationContext();
    }

    /**
     * Creates the manager on the first call and returns that same object on every later call;
     * there is no lock around the null check.
     */
    public static PosterDataManager getInstance() {
        if (instance == null) {
            instance = new PosterDataManager();
        }
        return instance;
    }

    /**
     * Only stores the id; the lists are not cleared and nothing is reloaded, so a loadPosterList
     * call is needed afterwards. A list response still in flight for the old id is dropped by its
     * callback, which compares the id it captured against this field.
     */
    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    // 提交帖子
    public void submitPoster(PosterDetail posterDetail) {
        LogUtils.d(TAG, "submitPoster --- posterDetail = " + posterDetail);
        // The outcome reaches the UI only as main-handler message 1056, with arg2 set to 1 on
        // success and 0 otherwise.
        PostRequests.postPoster(mContext, getSubmitPosterCallback(), posterDetail);
    }

    /**
     * Picks one of three paths: read the local cache first, ask for the count of new posters since
     * lastRefreshTime, or reuse or load the list directly. A cold start with (true, true) goes to
     * the cache read, and that worker thread then calls back in with (false, true) to ask for the
     * new-post count.
     */
    public void refreshPosterList(boolean isReadCache, boolean isNeedRefresh) {
        LogUtils.d(TAG, "RefreshPosterList: mLastRefreshTimeTotal = " + lastRefreshTime + " isNeedReadCache = "
                + isReadCache + " isNeedRefresh = " + isNeedRefresh);
        // The cache read only happens while cachedPosterList is empty, so a second call with
        // isReadCache true falls through to the refresh path instead of reading the database
        // again.
        if (isReadCache && (cachedPosterList == null || cachedPosterList.size() == 0)) {
            // 首次加载,先读取本地缓存.
            handler.sendEmptyMessage(MSG_READ_CACHE);
        } else if (isNeedRefresh) {
            // 请求新数据条数.
            PostsManager.getInstance().getPosterNewCount(categoryId, lastRefreshTime);
        } else {
            // With no count request wanted, an empty display loads page data as a refresh, while a
            // filled display only re-notifies the UI through 1058 with success true and a count of
            // 0.
            if (displayPosterList.isEmpty()) {
                loadPosterList(true);
            } else {
                sendMessageUpdateLoadPosterList(true, false, true, 0);
            }
        }
    }

    /**
     * This Handler runs on the main looper. The cache messages are handled there, and the
     * database work then runs on worker threads.
     */
    private Handler handler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Dispatches the two cache messages; both read the login account on the main thread
            // and then hand the slow database and preference work to a fresh Thread.
            switch (msg.what) {
                case MSG_REFRESH_CACHE: {
                    // Without a logged-in account both keys fall back to 0, so the cache is stored
                    // and read under the pair (0, 0).
                    final long uin = AccountManager.getLoginAccount() != null ? AccountManager.getLoginAccount().getUin() : 0L;
                    final long factoryId = AccountManager.getLoginAccount() != null ? AccountManager.getLoginAccount()
                            .getFactoryId() : 0L;
                    // A new thread is started for every save message; overlapping saves do not run
                    // together, because each waits for the lock on instance.
                    new Thread() {
                        @Override
                        public void run() {
                            // Serializes this save with the cache-read thread so the two never
                            // touch cachedPosterList inside these blocks at the same time.
                            synchronized (instance) {
                                try {
                                    // Caps the stored copy at the first 100 posters: with 130 in
                                    // memory, indexes 0 to 99 are saved and all 130 stay in
                                    // cachedPosterList.
                                    if (cachedPosterList.size() > 100) {
                                        List<PosterInfo> posters = new ArrayList<PosterInfo>();
                                        for (int i = 0; i < 100 && i < cachedPosterList.size(); i++) {
                                            posters.add(cachedPosterList.get(i));
                                        }
                                        PosterDbHelper.getInstance().savePosterList(uin, factoryId, posters);
                                    } else {
                                        PosterDbHelper.getInstance().savePosterList(uin, factoryId, cachedPosterList);
                                    }
                                    // Refresh time and page index are saved next to the posters so
                                    // a later cache read can resume paging and the new-count
                                    // query; the values are read when the thread runs, not when
                                    // the message was sent.
                                    DialogPrefs.setTotalPosterLastRefreshTime(uin, factoryId, lastRefreshTime);
                                    DialogPrefs.setTotalPosterLastRefreshPage(uin, factoryId, pageIndex);
                                } catch (Exception e) {
                                    // Any failure is only printed; the previous database copy and
                                    // preferences stay as they were.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();
                    break;
                }
                case MSG_READ_CACHE:
                    final long uin = AccountManager.getLoginAccount() != null ? AccountManager.getLoginAccount().getUin() : 0L;
                    final long factoryId = AccountManager.getLoginAccount() != null ? AccountManager.getLoginAccount()
                            .getFactoryId() : 0L;
                    new Thread() {
                        @Override
                        public void run() {
                            synchronized (instance) {
                                // Locals shadow the fields and start at 0; they are copied into
                                // the fields only in the finally block, so a failed read leaves
                                // both fields at 0.
                                int lastRefreshTime = 0;
                                int pageIndex = 0;
                                try {
                                    List<PosterInfo> posters = PosterDbHelper.getInstance().getPosterList(uin,
                                            factoryId);
                                    // The database result is added only while the cache is still
                                    // empty, so posters loaded in the meantime are not doubled;
                                    // expired posters are then removed by endTime.
                                    if (posters != null && cachedPosterList.size() == 0) {
                                        cachedPosterList.addAll(posters);
                                        deleteExpiredPoster(cachedPosterList);
                                    }
                                    if (cachedPosterList.size() > 0) {
                                        // The display list is filled on the main thread, where the
                                        // UI and the network callbacks use it.
                                        handler.post(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Appends the cache to the display list without
                                                // clearing it first, then posts the 1058 notice with
                                                // success true and a count of 0.
                                                displayPosterList.addAll(cachedPosterList);
                                                sendMessageUpdateLoadPosterList(true, false, true, 0);
                                            }
                                        });
                                        // Stored refresh time and page index are read only when
                                        // there is something cached; otherwise the locals keep 0.
                                        lastRefreshTime = DialogPrefs.getTotalPosterLastRefreshTime(uin, factoryId);
                                        pageIndex = DialogPrefs.getTotalPosterLastRefreshPage(uin, factoryId);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                } finally {
                                    // An empty cache after the read forces the refresh time to 0,
                                    // so the new-count query that follows covers everything.
                                    if (cachedPosterList.size() == 0) {
                                        // 加载数据为空
                                        lastRefreshTime = 0;
                                    }
                                    // The explicit outer reference is needed because the local
                                    // variables of the same names shadow the fields here.
                                    PosterDataManager.this.lastRefreshTime = lastRefreshTime;
                                    PosterDataManager.this.pageIndex = pageIndex;
                                    // Continues the cold-start chain on this worker thread, still
                                    // holding the lock: with isReadCache false and isNeedRefresh
                                    // true, refreshPosterList goes straight to the new-count
                                    // request.
                                    refreshPosterList(false, true);
                                }
                            }
                        }
                    }.start();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Acts on a new-post count. A positive count clears the display list and page index, switches
     * to the all-category view and loads page 0; because pageIndex is then 0, the list callback
     * also clears cachedPosterList before merging. A count of 0 or less only re-sends 1058 with
     * the current list.
     */
    public void onRefreshNewCountCallback(int newCount) {
        LogUtils.d(TAG, "RefreshPosterNewCountCallback --- newCount = " + newCount);
        if (newCount > 0) {
            // 删除本地原有数据.
            clearPosterData();
            // Reset after clearPosterData so the reload runs under the all-category id; a response
            // still in flight for another category is then discarded by its callback.
            categoryId = DEFAULT_CATEGORY_ID;
            // 如果有新数据,重新加载数据.
            loadPosterList(true);
        } else {
            sendMessageUpdateLoadPosterList(true, false, true, 0);
        }
    }

    // 拉取当前分类下的帖子列表
    public void loadPosterList(boolean isRefresh) {
        LogUtils.d(TAG, "loadPosterList --- isRefresh ＝ " + isRefresh + " mPosterPage = " + pageIndex);
        // Paging cursor: 0 for a refresh, otherwise the pid of the last displayed poster. For
        // example, a display ending in pid 873 with isRefresh false requests after 873 with the
        // current pageIndex.
        int lastSjPoster = 0;
        if (!isRefresh && displayPosterList.size() > 0) {
            // 获取当前列表中最后一条帖子的id
            lastSjPoster = displayPosterList.get(displayPosterList.size() - 1).getPid();
        }
        // The current categoryId is captured into the callback so that a response arriving after a
        // category switch can be recognized and ignored.
        PostRequests.getPosterList(mContext, getLoadPosterListCallback(isRefresh, categoryId), lastSjPoster, categoryId,
                pageIndex);
    }

    /**
     * Switching to a different poster clears its reply list and the old detail so nothing stale is
     * shown; asking again for the same id keeps the loaded replies and only refetches the detail.
     */
    public void loadPosterDetail(int posterId) {
        LogUtils.d(TAG, "loadPosterDetail --- pid = " + posterId);
        if (currentPosterId != posterId) {
            replyList.clear();
            currentPosterDetail = null;
        }
        // Set before the request, so loadPosterReplyList accepts this id at once, even before the
        // detail response arrives.
        currentPosterId = posterId;
        PostRequests.getPosterDetail(mContext, getLoadPosterDetailCallback(), posterId);
    }

    // 回复帖子
    public void replyPoster(int posterId, String message) {
        LogUtils.d(TAG, "replyPoster --- pid = " + posterId + " message ＝ " + message);
        // The result comes back as message 1060 carrying the new reply id; replyList is not
        // changed here, so the caller must reload replies to show the new one.
        PostRequests.replyPoster(mContext, getReplyPosterCallback(), posterId, message);
    }

    // 拉取帖子回复列表
    public void loadPosterReplyList(int posterId, boolean isReverse, boolean isGetNewReply) {
        LogUtils.d(TAG, "loadPosterReplyList --- posterId ＝ " + posterId + " isReverse ＝ " + isReverse
                + " isGetNewReply ＝ " + isGetNewReply);
        // Ids of 0 or below are rejected before any state is touched.
        if (posterId <= 0) {
            LogUtils.d(TAG, "loadPosterReplyList --- posterId is err!");
            return;
        }
        // Replies are fetched only for the poster last passed to loadPosterDetail.
        if (currentPosterId != posterId) {
            LogUtils.d(TAG, "loadPosterReplyList --- posterId is not currentPoster,return.");
            return;
        }
        // Skips the request while a reply fetch is marked running; the reply-list callback clears
        // the flag on both success and error.
        if (isGetReplyRunning) {
            LogUtils.d(TAG, "loadPosterReplyList --- isGetReplyRun true,return.");
            return;
        }

        // 获取回复列表基准ID.设为0认为为初次加载回复列表.
        int pivotId = 0;
        // Pivot choice: new replies in reverse use the first item, new replies in forward order
        // use the last, older replies in reverse use the last, and older replies in forward order
        // use the first. For example, with replies [40, 39, 38] in reverse order, a request for
        // new replies sends pivot 40. An empty list sends pivot 0.
        if (replyList != null && replyList.size() > 0) {
            PostsReply postsReply = null;
            if (isGetNewReply) {
                if (isReverse) {
                    // 最新倒序.
                    postsReply = replyList.get(0);
                } else {
                    // 最早正序.
                    postsReply = replyList.get(replyList.size() - 1);
                }
            } else {
                if (isReverse) {
                    // 更早倒序.
                    postsReply = replyList.get(replyList.size() - 1);
                } else {
                    // 最新正序.
                    postsReply = replyList.get(0);
                }
            }
            if (postsReply != null) {
                // 取出ID.
                pivotId = postsReply.getReplyId();
            }
        }
        // Both flags are sent as 1 or 0; isReverse is also captured so the callback merges the
        // batch at the matching end of replyList.
        PostRequests.getPosterReplyList(mContext, getLoadPosterReplyListCallback(isReverse), currentPosterId, pivotId,
                isReverse ? 1 : 0, isGetNewReply ? 1 : 0);
    }

    // 拉取帖子回复列表
    public void loadPosterReplyListByReplyId(int posterId, int replyid, boolean isReverse, boolean isGetNewReply) {
        LogUtils.d(TAG, "loadPosterReplyListByReplyId --- posterId = " + posterId + " replyid = " + replyid
                + " isGetNewReply = " + isGetNewReply + " isReverse = " + isReverse);
        // 检查当前帖子合法性.
        if (currentPosterDetail == null) {
            LogUtils.d(TAG, "loadPosterReplyListByReplyId --- mCurrentPostsDetail is null,return.");
            return;
        }
        // Unlike loadPosterReplyList, this needs the detail response to have arrived and to match
        // posterId, not just currentPosterId.
        if (currentPosterDetail.getPid() != posterId) {
            LogUtils.d(TAG, "loadPosterReplyListByReplyId --- postid is not currentPosts,return.");
            return;
        }
        // Sets the running flag here so that further calls to either reply loader are refused
        // until the callback clears it.
        if (isGetReplyRunning) {
            LogUtils.d(TAG, "loadPosterReplyListByReplyId --- isGetReplyRun true,return.");
            return;
        } else {
            isGetReplyRunning = true;
        }
        // 清空列表.
        replyList.clear();

        // The given reply id is sent directly as the pivot; since replyList was just cleared, the
        // callback's merge simply appends the whole batch.
        PostRequests.getPosterReplyList(mContext, getLoadPosterReplyListCallback(isReverse), currentPosterId, replyid,
                isReverse ? 1 : 0, isGetNewReply ? 1 : 0);
    }

    // 拉取帖子分类列表
    public void loadPosterCategoryList() {
        LogUtils.d(TAG, " --- loadPosterCategoryList --- ");
        // The result arrives as message 1062 carrying the live categoryList.
        PostRequests.getPosterCat(mContext, getLoadPosterCategoryListCallback());
    }

    // 收藏当前帖子
    public void favCurrentPoster() {
        LogUtils.d(TAG, "--- favPoster ---");
        // Needs a loaded detail; without one nothing is sent and no result message is posted.
        if (currentPosterDetail == null) {
            LogUtils.e(TAG, "favPoster --- mCurrentPosterDetail is null! ");
            return;
        }
        int posterId = currentPosterDetail.getPid();
        // Requests the opposite of the current flag: a poster marked favourite sends 2 and one not
        // marked sends 1. The local isFav flag is not changed here or in the callback; message
        // 1063 carries the requested state in obj.
        boolean isFav = currentPosterDetail.isFav() ? false : true;
        LogUtils.d(TAG, "favPoster --- posterId = " + posterId + " isFav = " + isFav);
        PostRequests.favPost(mContext, getFavPosterCallback(posterId, isFav), posterId, isFav ? 1 : 2,
                PostType.PT_POSTER, 0);
    }

    // 收藏帖子
    public void favPoster(int posterId, boolean isFav) {
        LogUtils.d(TAG, "favPoster --- posterId = " + posterId + " isFav = " + isFav);
        // Same request as favCurrentPoster, but the caller states the target state explicitly and
        // any poster id can be used.
        PostRequests.favPost(mContext, getFavPosterCallback(posterId, isFav), posterId, isFav ? 1 : 2,
                PostType.PT_POSTER, 0);
    }

    // 收藏普通帖子, 结果同样以1063返回
    public void favPosts(int postsId, boolean isFav) {
        LogUtils.d(TAG, "favPosts --- postsId = " + postsId + " isFav = " + isFav);
        // Uses the same callback as the poster variants, so the UI tells them apart only by the id
        // in arg1.
        PostRequests.favPost(mContext, getFavPosterCallback(postsId, isFav), postsId, isFav ? 1 : 2,
                PostType.PT_POST, 0);
    }

    // 举报帖子
    public void reportPoster(int reason, String remark, int posterId, int origPostid, int touid) {
        // The post type sent is always PT_POSTEREPLY; the result reaches the UI as message 1064
        // with only the success flag in arg2.
        LogUtils.d(TAG, "reportPoster --- reason = " + reason + "  remark = " + remark + "  posterId = " + posterId
                + "  origPostid = " + origPostid);
        PostRequests.reportPost(mContext, getReportPosterCallback(posterId, origPostid), reason, remark, posterId,
                origPostid, touid, PostType.PT_POSTEREPLY);
    }

    // 删除帖子评论
    public void deletePosterReply(int posterId, int origPid) {
        LogUtils.d(TAG, "deletePosterReply --- posterId = " + posterId + "  origPid = " + origPid);
        // On success the callback removes the reply from replyList, but only when its origin post
        // is the current poster; the UI is then told through message 1065.
        PostRequests.deletePost(mContext, getDeletePosterCallback(), posterId, origPid, PostType.PT_POSTEREPLY);
    }

    public void setLastRefreshTime(int time) {
        // Times set while a specific category is selected are dropped, so the stored time always
        // belongs to the all-category view.
        if (categoryId == DEFAULT_CATEGORY_ID) {
            // 只有全部分类下才记录刷新时间.
            lastRefreshTime = time;
        }
    }

    public int getLastRefreshTime() {
        return lastRefreshTime;
    }

    /**
     * Returns the live display list; callers that modify it change this manager's state directly.
     */
    public List<PosterInfo> getPosterList() {
        return displayPosterList;
    }

    /**
     * Live list that the reply callbacks merge into; message 1061 carries this same object.
     */
    public List<PostsReply> getReplyList() {
        return replyList;
    }

    public List<PosterCategoryInfo> getCategoryList() {
        return categoryList;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public int getCurrentPosterId() {
        return currentPosterId;
    }

    public PosterInfo getCurrentPosterDetail() {
        return currentPosterDetail;
    }

    /**
     * Only empties the replies; currentPosterId and the running flag are left as they are.
     */
    public void clearPosterReplyList() {
        LogUtils.d(TAG, "--- clearPosterReplyList --- ");
        replyList.clear();
    }

    /**
     * Keeps cachedPosterList, so the next 1058 notice under the all-category view refills the
     * display from the cache.
     */
    public void clearPosterData() {
        LogUtils.d(TAG, "--- clearPosterData --- ");
        displayPosterList.clear();
        pageIndex = 0;
    }

    /**
     * Resets lists and counters but not cachedPosterList, categoryPosterList, currentPosterDetail
     * or currentPosterId. Clearing the running flag re-enables reply requests even if a response
     * is still pending.
     */
    public void clearAllPosterData() {
        LogUtils.d(TAG, "--- clearAllPosterData --- ");
        clearPosterData();
        categoryList.clear();
        replyList.clear();
        categoryId = DEFAULT_CATEGORY_ID;
        pageIndex = 0;
        lastRefreshTime = 0;
        isGetReplyRunning = false;
    }

    // 删除本地帖子
    public void deleteClientPosterById(int posterId) {
        LogUtils.d(TAG, "deleteClientPosterById: posterId = " + posterId);
        // Removes the poster from the display list only; cachedPosterList and categoryPosterList
        // keep the entry. An id that is not found gives -1 and nothing is sent.
        int posterPosition = findPosterPositionById(displayPosterList, posterId);
        LogUtils.d(TAG, "deleteClientPosterById: position = " + posterPosition);
        if (posterPosition >= 0 && posterPosition < displayPosterList.size()) {
            displayPosterList.remove(posterPosition);
            sendMessageUpdateLoadPosterList(true, false, true, 0);
        }
    }

    // 通过id找到冒泡评论列表的的索引
    public int findReplyPositionById(int replyId) {
        // Linear scan returning the first reply with this id, or -1 when none matches or the list
        // is empty.
        if (replyList != null && replyList.size() > 0) {
            for (int i = 0; i < replyList.size(); i++) {
                PostsReply posterReply = replyList.get(i);
                if (posterReply.getReplyId() == replyId) {
                    return i;
                }
            }
        }
        return -1;
    }

    private void deleteExpiredPoster(List<PosterInfo> posterInfoList) {
        LogUtils.d(TAG, "--- deleteExpirPoster ---");
        if (posterInfoList != null && posterInfoList.size() > 0) {
            // The current time is divided by 1000 before being compared with each poster's
            // endTime.
            int currentTime = (int) (TimeUtils.getCurrentTime() / 1000);
            // Iterates from the end so that removing an item does not shift the ones still to be
            // checked. With a current time of 5000, an endTime of 4999 is removed and an endTime
            // of 5000 is kept, because the comparison is strict.
            for (int i = posterInfoList.size() - 1; i >= 0; i--) {
                if (currentTime > posterInfoList.get(i).getEndTime()) {
                    LogUtils.d(TAG, "deleteExpirPoster --- delete i = " + i);
                    posterInfoList.remove(i);
                }
            }
        }
    }

    // 通过id找到冒泡列表的的索引
    private int findPosterPositionById(List<PosterInfo> posterInfoList, int posterId) {
        // Returns the first index whose pid matches, or -1; callers must check for -1 before using
        // the index.
        int position = -1;
        for (int i = 0; i < posterInfoList.size(); i++) {
            PosterInfo posterInfo = posterInfoList.get(i);
            if (posterInfo.getPid() == posterId) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * 通过id获取帖子分类的颜色
     */
    public int findCategoryColorById(int categoryId) {
        // Default color, returned when no category matches, when the matching category has an
        // empty color string, or when parsing fails.
        int color = 16711680;
        if (categoryList != null && categoryList.size() > 0) {
            for (int i = 0; i < categoryList.size(); i++) {
                PosterCategoryInfo categoryInfo = categoryList.get(i);
                // Stops at the first category with this cid, even if its color string turns out to
                // be empty.
                if (categoryInfo.getCid() == categoryId) {
                    String colorStr = categoryList.get(i).getColor();
                    if (!TextUtils.isEmpty(colorStr)) {
                        try {
                            // The stored color has no leading '#', so one is added: "33AA55"
                            // becomes "#33AA55". Color.parseColor throws IllegalArgumentException
                            // for text it cannot read, and the second catch handles that case.
                            color = Color.parseColor("#" + colorStr);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                }
            }
        }
        LogUtils.d(TAG, "findPosterCategoryColorById: color = " + color);
        return color;
    }

    // 直接用插入的方式,去除重复后插入.
    private int addPosterListExcludeRepeat(List<PosterInfo> originalPosterList, List<PosterInfo> subPosterList) {
        // Merges a page into a backing list. For each incoming poster, the last entry in the
        // original with the same pid is removed; then the whole page is appended. With an original
        // of [5, 4, 3] and a page of [3, 2], entry 3 is removed and the result is [5, 4, 3, 2].
        // The return value is the page size, 2 here, not the number of posters that were new.
        int newCount = 0;
        if (subPosterList == null || subPosterList.size() == 0) {
            LogUtils.d(TAG, "addPosterListExcludeRepeat: subPosterList is empty,return.");
            return newCount;
        }

        // Duplicate removal is skipped when the original is empty, since there is nothing to
        // match.
        if (originalPosterList.size() > 0) {
            for (int j = subPosterList.size() - 1; j >= 0; j--) {
                int posterId = subPosterList.get(j).getPid();
                for (int k = originalPosterList.size() - 1; k >= 0; k--) {
                    if (originalPosterList.get(k).getPid() == posterId) {
                        originalPosterList.remove(k);
                        break;
                    }
                }
            }
        } else {
            LogUtils.d(TAG, "addPosterListExcludeRepeat: originalPosterList is empty, add all.");
        }
        originalPosterList.addAll(subPosterList);
        LogUtils.d(TAG, "ExcludeResult: subPosterList.size = " + subPosterList.size());
        newCount = subPosterList.size();
        return newCount;
    }

    /**
     * Merges a reply batch at the correct end of the list. Forward order keeps ids ascending and
     * reverse order keeps them descending. A batch that lies wholly before or after the existing
     * range is inserted directly; an overlapping batch first removes matching ids and then chooses
     * the end. The return value is the batch size, or 0 for an empty batch.
     */
    private int addPosterReplyListExcludeRepeat(boolean isReverse, List<PostsReply> originalReplyList,
            List<PostsReply> subReplyList) {
        int newCount = 0;

        LogUtils.d(TAG, "addPosterReplyListExcludeRepeat: isReverse ＝ " + isReverse);

        if (subReplyList == null || subReplyList.size() == 0) {
            LogUtils.d(TAG, "addPosterReplyListExcludeRepeat: subReplyList is empty,return.");
            return newCount;
        }
        newCount = subReplyList.size();
        // An empty target, as after loadPosterReplyListByReplyId clears it, takes the batch
        // unchanged in server order.
        if (originalReplyList.size() == 0) {
            originalReplyList.addAll(subReplyList);
            LogUtils.d(TAG, "addPosterReplyListExcludeRepeat: originalReplyList is empty, add all. newCount = "
                    + newCount);
        } else {
            if (!isReverse) {
                // 判断边界.
                if (originalReplyList.get(0).getReplyId() > subReplyList.get(subReplyList.size() - 1).getReplyId()) {
                    // Forward order, batch wholly older: existing [10, 11, 12] with batch [7, 8,
                    // 9] gives 10 > 9, so the batch is prepended to form [7, 8, 9, 10, 11, 12].
                    originalReplyList.addAll(0, subReplyList);
                } else if (originalReplyList.get(originalReplyList.size() - 1).getReplyId() < subReplyList.get(0).getReplyId()) {
                    // Forward order, batch wholly newer: existing [10, 11, 12] with batch [13, 14]
                    // gives 12 < 13, so the batch is appended.
                    originalReplyList.addAll(subReplyList);
                } else {
                    // Overlapping batch: each incoming id removes its first match in the existing
                    // list, so the refreshed copies replace the old ones.
                    for (int j = subReplyList.size() - 1; j >= 0; j--) {
                        int replyId = subReplyList.get(j).getReplyId();
                        for (int k = 0; k < originalReplyList.size(); k++) {
                            if (originalReplyList.get(k).getReplyId() == replyId) {
                                originalReplyList.remove(k);
                                break;
                            }
                        }
                    }
                    // The size check is needed because the removals may have emptied the list; in
                    // that case the batch is appended.
                    if (originalReplyList.size() > 0
                            && originalReplyList.get(0).getReplyId() > subReplyList.get(subReplyList.size() - 1).getReplyId()) {
                        originalReplyList.addAll(0, subReplyList);
                    } else {
                        originalReplyList.addAll(subReplyList);
                    }
                }
            } else {
                // Reverse order, batch wholly newer: existing [12, 11, 10] with batch [15, 14, 13]
                // gives 12 < 13, so the batch goes to the front.
                if (originalReplyList.get(0).getReplyId() < subReplyList.get(subReplyList.size() - 1).getReplyId()) {
                    newCount = subReplyList.size();
                    originalReplyList.addAll(0, subReplyList);
                } else if (originalReplyList.get(originalReplyList.size() - 1).getReplyId() > subReplyList.get(0).getReplyId()) {
                    newCount = subReplyList.size();
                    // Reverse order, batch wholly older: existing [12, 11, 10] with batch [9, 8]
                    // gives 10 > 9, so the batch is appended.
                    originalReplyList.addAll(subReplyList);
                } else {
                    // Same replace-by-id step as in forward order, before choosing the end for an
                    // overlapping reverse batch.
                    for (int j = subReplyList.size() - 1; j >= 0; j--) {
                        int replyId = subReplyList.get(j).getReplyId();
                        for (int k = 0; k < originalReplyList.size(); k++) {
                            if (originalReplyList.get(k).getReplyId() == replyId) {
                                originalReplyList.remove(k);
                                break;
                            }
                        }
                    }
                    // After removal, the batch goes to the front when its last id is still above
                    // the first remaining one; otherwise, or when the list was emptied, it is
                    // appended.
                    if (originalReplyList.size() > 0
                            && originalReplyList.get(0).getReplyId() < subReplyList.get(subReplyList.size() - 1).getReplyId()) {
                        originalReplyList.addAll(0, subReplyList);
                    } else {
                        originalReplyList.addAll(subReplyList);
                    }
                }
            }
            LogUtils.d(TAG, "ExcludeResult: newCount = " + newCount);
        }

        return newCount;
    }

    // 删除本地帖子的点评，只删除帖子的点评
    private void deleteClientPosterReplyById(int posterReplyId) {
        LogUtils.d(TAG, "deleteClientPosterReplyById: replyId = " + posterReplyId);
        // Removes only the first reply with this id and sends no message itself; the delete
        // callback's 1065 notice follows.
        int posterReplyPosition = findReplyPositionById(posterReplyId);
        LogUtils.d(TAG, "deleteClientPosterReplyById: position = " + posterReplyPosition);
        if (posterReplyPosition >= 0 && posterReplyPosition < replyList.size()) {
            replyList.remove(posterReplyPosition);
        }
    }

    // 请求回调
    private LoginStateChecker.DataCallback getSubmitPosterCallback() {
        // Submit result: any valid response header counts as success, and no body is parsed.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                // Network errors show the given text as a toast and report failure through 1056.
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getSubmitPosterCallBack : onError --- str = " + str);
                sendMessageUpdateSubmitPosterResult(false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    LogUtils.d(TAG, "getSubmitPosterCallBack : response = " + response);
                    if (PostRequests.checkResponseResult(mContext, response)) {
                        isSucceed = true;
                    } else {
                        isSucceed = false;
                        LogUtils.e(TAG, "getSubmitPosterCallBack : checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    isSucceed = false;
                } finally {
                    // In finally, so exactly one 1056 message is sent for each received response,
                    // even when parsing throws.
                    sendMessageUpdateSubmitPosterResult(isSucceed);
                }
            }
        };
    }

    private void sendMessageUpdateSubmitPosterResult(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateSubmitPosterResult: isSucceed = " + isSucceed);
        // The message is obtained from and sent to the application's main handler, so the UI
        // receives it on that handler's thread.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1056);
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * The categoryId parameter is the id at request time and shadows the field; comparing the two
     * detects responses that belong to an earlier category.
     */
    private LoginStateChecker.DataCallback getLoadPosterListCallback(final boolean isRefresh, final int categoryId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getLoadPosterListCallBack : onError --- str = " + str);
                // Errors report isLast false, isSucceed false and a count of 0, keeping the
                // refresh flag of the request.
                sendMessageUpdateLoadPosterList(isRefresh, false, false, 0);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                boolean isLast = false;
                int newCount = 0;
                // A response for a category that is no longer selected is discarded without
                // parsing and without any 1058 message.
                if (PosterDataManager.this.categoryId != categoryId) {
                    LogUtils.e(TAG, "getLoadPosterListCallBack : categoryId change! --- mPosterCategoryId = "
                            + PosterDataManager.this.categoryId + " categoryId = " + categoryId);
                } else {
                    List<PosterInfo> posterInfoList = new ArrayList<PosterInfo>();
                    try {
                        Wire wire = new Wire();
                        Response response = wire.parseFrom(data, Response.class);
                        if (PostRequests.checkResponseResult(mContext, response)) {
                            PosterGetListResp responseBody = wire.parseFrom(response.body.toByteArray(),
                                    PosterGetListResp.class);
                            LogUtils.d(TAG, "getLoadPosterListCallBack: responseBody = " + responseBody);
                            if (responseBody == null) {
                                LogUtils.d(TAG, "getLoadPosterListCallBack: responseBody is null.");
                            } else {
                                // 应答体有效即视为成功.
                                isSucceed = true;
                                isLast = responseBody.islast;
                                List<PosterDetail> posterDetailList = responseBody.posters;
                                // An empty page leaves the display list and pageIndex unchanged,
                                // but 1058 still reports success with a count of 0.
                                if (posterDetailList != null && posterDetailList.size() != 0) {
                                    for (int i = 0; i < posterDetailList.size(); i++) {
                                        posterInfoList.add(convertToPosterInfo(posterDetailList.get(i)));
                                    }
                                    if (posterInfoList != null && posterInfoList.size() > 0) {
                                        LogUtils.d(TAG, "textLoaded --- posterInfoList.size() = " + posterInfoList.size());
                                        // The display list is rebuilt from the backing list: the
                                        // cache for the all-category view, or categoryPosterList
                                        // otherwise. At page 0 the backing list is emptied first.
                                        // For example, page 0 of category 3 with 20 posters leaves
                                        // both lists holding those 20, and page 1 appends to them.
                                        displayPosterList.clear();
                                        List<PosterInfo> posterInfos = PosterDataManager.this.categoryId == DEFAULT_CATEGORY_ID ? cachedPosterList
                                                : categoryPosterList;
                                        if (pageIndex == 0) {
                                            posterInfos.clear();
                                        }
                                        newCount = addPosterListExcludeRepeat(posterInfos, posterInfoList);
                                        displayPosterList.addAll(posterInfos);
                                        // Only the all-category view stamps the refresh time with
                                        // the current time divided by 1000 and schedules the cache
                                        // save, which then persists this list.
                                        if (PosterDataManager.this.categoryId == DEFAULT_CATEGORY_ID) {
                                            lastRefreshTime = (int) (TimeUtils.getCurrentTime() / 1000);
                                            handler.sendEmptyMessage(MSG_REFRESH_CACHE);
                                        }
                                    }
                                    // Advanced only after a non-empty page, so an empty response
                                    // asks for the same page again next time.
                                    pageIndex++;
                                } else {
                                    LogUtils.w(TAG, "getLoadPosterListCallBack: posterDetailList is empty.");
                                }
                            }
                        } else {
                            LogUtils.e(TAG, "getLoadPosterListCallBack: checkResponseHeader is fail.");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // In finally, so 1058 is sent for every response of the current category,
                        // including ones that fail to parse.
                        sendMessageUpdateLoadPosterList(isRefresh, isLast, isSucceed, newCount);
                    }
                }
            }
        };
    }

    /**
     * Copies a wire PosterDetail into a PosterInfo; numeric wire fields go through
     * NumberUtils.toInt. User fields are set only when the nested user is present, and any
     * non-zero isfav counts as a favourite.
     */
    public PosterInfo convertToPosterInfo(PosterDetail posterDetail) {
        PosterInfo posterInfo = new PosterInfo();
        posterInfo.setPid(NumberUtils.toInt(posterDetail.pid));
        posterInfo.setCatName(posterDetail.catname);
        posterInfo.setCid(NumberUtils.toInt(posterDetail.cid));
        posterInfo.setTitle(posterDetail.title);
        posterInfo.setImgUrl(posterDetail.imgurl);
        posterInfo.setMessage(posterDetail.message);
        posterInfo.setImgList(posterDetail.imglist);
        posterInfo.setStartTime(NumberUtils.toInt(posterDetail.starttime));
        posterInfo.setEndTime(NumberUtils.toInt(posterDetail.endtime));
        posterInfo.setArea(posterDetail.area);
        posterInfo.setAddress(posterDetail.address);
        posterInfo.setReplyNum(NumberUtils.toInt(posterDetail.replynum));
        posterInfo.setFavNum(NumberUtils.toInt(posterDetail.favnum));
        posterInfo.setContact(posterDetail.contact);
        if (posterDetail.user != null) {
            posterInfo.setUid(NumberUtils.toInt(posterDetail.user.uid));
            posterInfo.setNick(posterDetail.user.nick);
            posterInfo.setGender(NumberUtils.toInt(posterDetail.user.gender));
            posterInfo.setHeadImageUrl(posterDetail.user.faceurl);
        }
        posterInfo.setFav(NumberUtils.toInt(posterDetail.isfav) == 0 ? false : true);
        posterInfo.setJumpType(NumberUtils.toInt(posterDetail.jumptype));
        posterInfo.setJumpUrl(posterDetail.jumpurl);
        posterInfo.setExpir(NumberUtils.toBoolean(posterDetail.expire));
        posterInfo.setJumpName(posterDetail.buttondesc);
        posterInfo.setSponsor(posterDetail.sponsor);
        posterInfo.setListJumpUrl(posterDetail.listurl);
        return posterInfo;
    }

    /**
     * Posts message 1058 with the list result in a Bundle under four handler_key entries.
     */
    private void sendMessageUpdateLoadPosterList(boolean isRefresh, boolean isLast, boolean isSucceed, int newCount) {
        LogUtils.d(TAG, "sendMessageUpdateLoadPosterList: isRefresh = " + isRefresh + " isLast = " + isLast
                + " isSucceed = " + isSucceed + " newCount = " + newCount);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1058);
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_last", isLast);
        bundle.putBoolean("handler_key_refresh", isRefresh);
        bundle.putBoolean("handler_key_success", isSucceed);
        bundle.putInt("handler_key_count", newCount);
        msg.setData(bundle);
        // Under the all-category view an empty display list is refilled from the cache just before
        // notifying, so clearing followed by a failed load still shows the cached posters.
        if (displayPosterList.size() == 0 && categoryId == DEFAULT_CATEGORY_ID) {
            displayPosterList.addAll(cachedPosterList);
        }
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Detail result: on success currentPosterDetail is replaced, while a failure keeps the
     * previous value, which is null after switching posters.
     */
    private LoginStateChecker.DataCallback getLoadPosterDetailCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getLoadPosterDetailCallBack : onError --- str = " + str);
                sendMessageUpdatePosterDetail(false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (!PostRequests.checkResponseResult(mContext, response)) {
                        LogUtils.e(TAG, "getLoadPosterDetailCallBack： checkResponseHeader is fail.");
                    } else {
                        PosterGetDetailResp responseBody = wire.parseFrom(response.body.toByteArray(),
                                PosterGetDetailResp.class);
                        LogUtils.d(TAG, "getLoadPosterDetailCallBack : responseBody = " + responseBody);
                        // A response without the poster field counts as failure.
                        if (responseBody == null || responseBody.poster == null) {
                            LogUtils.d(TAG, "getLoadPosterDetailCallBack: responseBody is null or empty");
                        } else {
                            isSucceed = true;
                            currentPosterDetail = convertToPosterInfo(responseBody.poster);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sendMessageUpdatePosterDetail(isSucceed);
                }
            }
        };
    }

    /**
     * obj carries currentPosterDetail, which may be null, and arg2 carries the success flag.
     */
    private void sendMessageUpdatePosterDetail(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdatePosterDetail: isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1059);
        msg.obj = currentPosterDetail;
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Reply result: success needs a reply id in the body, and that id is reported in arg1 of 1060.
     */
    private LoginStateChecker.DataCallback getReplyPosterCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getReplyPosterCallBack : onError --- str = " + str);
                sendMessageUpdateReplyPosterResult(0, false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                int replyId = 0;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    LogUtils.d(TAG, "getReplyPosterCallBack : response = " + response);
                    if (!PostRequests.checkResponseResult(mContext, response)) {
                        isSucceed = false;
                        LogUtils.e(TAG, "getReplyPosterCallBack : checkResponseHeader is fail.");
                    } else {
                        PosterReplyResp responseBody = wire.parseFrom(response.body.toByteArray(),
                                PosterReplyResp.class);
                        LogUtils.d(TAG, "getReplyPosterCallBack : responseBody = " + responseBody);
                        // The rid field is checked for null before it is unboxed into replyId.
                        if (responseBody == null || responseBody.rid == null) {
                            LogUtils.d(TAG, "getReplyPosterCallBack: responseBody is null or empty");
                        } else {
                            replyId = responseBody.rid;
                            isSucceed = true;
                        }
                    }
                } catch (Exception e) {
                    isSucceed = false;
                    e.printStackTrace();
                } finally {
                    sendMessageUpdateReplyPosterResult(replyId, isSucceed);
                }
            }
        };
    }

    /**
     * arg1 is 0 whenever the reply failed.
     */
    private void sendMessageUpdateReplyPosterResult(int replyId, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateReplyPosterResult: replyId = " + replyId + " isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1060);
        msg.arg1 = replyId;
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Reply-list result: the batch is merged into replyList in the order given by isReverse, and
     * the running flag is cleared on every outcome.
     */
    private LoginStateChecker.DataCallback getLoadPosterReplyListCallback(final boolean isReverse) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getLoadPosterReplyListCallBack : onError --- str = " + str);
                // The running flag is cleared on error as well, otherwise later reply requests
                // would keep being refused.
                isGetReplyRunning = false;
                sendMessageUpdateLoadPosterReplyList(false, false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                boolean isLast = false;
                List<PostsReply> posterReplyList = new ArrayList<PostsReply>();
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (PostRequests.checkResponseResult(mContext, response)) {
                        PosterGetReplyListResp responseBody = wire.parseFrom(response.body.toByteArray(),
                                PosterGetReplyListResp.class);
                        LogUtils.d(TAG, "getLoadPosterReplyListCallBack: responseBody = " + responseBody);
                        if (responseBody == null) {
                            LogUtils.d(TAG, "getLoadPosterReplyListCallBack: responseBody is null.");
                        } else {
                            // A non-null body counts as success even with no replies; isLast comes
                            // from the server.
                            isSucceed = true;
                            isLast = responseBody.islast;
                            List<PosterReplyDetail> posterReplyDetailList = responseBody.replies;
                            if (posterReplyDetailList != null && posterReplyDetailList.size() != 0) {
                                for (int i = 0; i < posterReplyDetailList.size(); i++) {
                                    posterReplyList.add(convertToPosterReply(posterReplyDetailList.get(i)));
                                }
                                if (posterReplyList != null && posterReplyList.size() > 0) {
                                    LogUtils.d(TAG, "textLoaded --- posterReplyList.size() = " + posterReplyList.size());
                                    // The merge works on the live replyList, and the same list
                                    // object is what message 1061 hands to the UI.
                                    addPosterReplyListExcludeRepeat(isReverse, replyList, posterReplyList);
                                }
                            } else {
                                LogUtils.w(TAG, "getLoadPosterReplyListCallBack: posterReplyDetailList is empty.");
                            }
                        }
                    } else {
                        LogUtils.e(TAG, "getLoadPosterReplyListCallBack: checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Cleared in finally so that a parse exception does not leave reply loading
                    // blocked.
                    isGetReplyRunning = false;
                    sendMessageUpdateLoadPosterReplyList(isLast, isSucceed);
                }
            }
        };
    }

    /**
     * Copies a wire reply into a PostsReply, converting its numeric fields with NumberUtils.toInt.
     */
    public PostsReply convertToPosterReply(PosterReplyDetail posterReplyDetail) {
        PostsReply posterReply = new PostsReply();
        posterReply.setReplyId(NumberUtils.toInt(posterReplyDetail.rid));
        posterReply.setUid(NumberUtils.toInt(posterReplyDetail.uid));
        posterReply.setNick(posterReplyDetail.nick);
        posterReply.setPid(NumberUtils.toInt(posterReplyDetail.pid));
        posterReply.setMessage(posterReplyDetail.message);
        posterReply.setReplyTime(NumberUtils.toInt(posterReplyDetail.replytime));
        posterReply.setFloor(NumberUtils.toInt(posterReplyDetail.floor));
        posterReply.setGender(NumberUtils.toInt(posterReplyDetail.gender));
        posterReply.setHeadImageUrl(posterReplyDetail.faceurl);
        posterReply.setUserLevel(NumberUtils.toInt(posterReplyDetail.userlevel));
        return posterReply;
    }

    /**
     * obj is the live replyList, not a copy; the Bundle carries the isLast and success flags.
     */
    private void sendMessageUpdateLoadPosterReplyList(boolean isLast, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateLoadPosterReplyList: isLast = " + isLast + " isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1061);
        msg.obj = replyList;
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_last", isLast);
        bundle.putBoolean("handler_key_success", isSucceed);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Category result: the stored categories are replaced only when the response has at least one
     * entry, so an empty reply keeps the old list but still reports success.
     */
    private LoginStateChecker.DataCallback getLoadPosterCategoryListCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getLoadPosterCategoryListCallBack : onError --- str = " + str);
                sendMessageUpdateLoadPosterCategoryList(false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                List<PosterCategoryInfo> posterCategoryInfoList = new ArrayList<PosterCategoryInfo>();
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (!PostRequests.checkResponseResult(mContext, response)) {
                        LogUtils.e(TAG, "getLoadPosterCategoryListCallBack: checkResponseHeader is fail.");
                    } else {
                        PosterGetCatResp responseBody = wire.parseFrom(response.body.toByteArray(),
                                PosterGetCatResp.class);
                        LogUtils.d(TAG, "getLoadPosterCategoryListCallBack: responseBody = " + responseBody);
                        if (responseBody == null) {
                            LogUtils.d(TAG, "getLoadPosterCategoryListCallBack: responseBody is null.");
                        } else {
                            isSucceed = true;
                            List<PosterCategory> posterCategoryList = responseBody.cats;
                            if (posterCategoryList != null && posterCategoryList.size() != 0) {
                                for (int i = 0; i < posterCategoryList.size(); i++) {
                                    posterCategoryInfoList.add(convertToPosterCategoryInfo(posterCategoryList.get(i)));
                                }
                                if (posterCategoryInfoList != null && posterCategoryInfoList.size() > 0) {
                                    LogUtils.d(TAG, "textLoaded --- posterCategoryInfoList.size() = "
                                            + posterCategoryInfoList.size());
                                    // Cleared only after the new entries have been converted, so a
                                    // failure during conversion leaves the previous list intact.
                                    categoryList.clear();
                                    categoryList.addAll(posterCategoryInfoList);
                                }
                            } else {
                                LogUtils.w(TAG, "getLoadPosterCategoryListCallBack: posterCategoryList is empty.");
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sendMessageUpdateLoadPosterCategoryList(isSucceed);
                }
            }
        };
    }

    /**
     * Copies one wire category, including its color string, which findCategoryColorById later
     * parses.
     */
    public PosterCategoryInfo convertToPosterCategoryInfo(PosterCategory posterCategory) {
        PosterCategoryInfo posterCategoryInfo = new PosterCategoryInfo();
        posterCategoryInfo.setCid(NumberUtils.toInt(posterCategory.cid));
        posterCategoryInfo.setName(posterCategory.name);
        posterCategoryInfo.setColor(posterCategory.color);
        posterCategoryInfo.setIconUrl(posterCategory.iconurl);
        posterCategoryInfo.setIconUrlFocus(posterCategory.clickiconurl);
        return posterCategoryInfo;
    }

    /**
     * obj is the live categoryList and the Bundle holds only the success flag.
     */
    private void sendMessageUpdateLoadPosterCategoryList(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateLoadPosterCategoryList:  isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1062);
        msg.obj = categoryList;
        Bundle bundle = new Bundle();
        bundle.putBoolean("handler_key_success", isSucceed);
        msg.setData(bundle);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Favourite result: posterId and isFav are captured from the request and echoed back, because
     * the response body is not read.
     */
    private LoginStateChecker.DataCallback getFavPosterCallback(final int posterId, final boolean isFav) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getFavPosterReqCallBack : onError --- str = " + str);
                sendMessageUpdateFavPosterComplete(posterId, isFav, false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (PostRequests.checkResponseResult(mContext, response)) {
                        isSucceed = true;
                    } else {
                        isSucceed = false;
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    isSucceed = false;
                    e.printStackTrace();
                } finally {
                    sendMessageUpdateFavPosterComplete(posterId, isFav, isSucceed);
                }
            }
        };
    }

    private void sendMessageUpdateFavPosterComplete(int posterId, boolean isFav, boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateFavPosterComplete:  isSucceed = " + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1063);
        // isFav is boxed into obj, the id goes into arg1 and the success flag into arg2.
        msg.obj = isFav;
        msg.arg1 = posterId;
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Report result: success is decided from the response header alone, and only that flag is
     * passed on.
     */
    private LoginStateChecker.DataCallback getReportPosterCallback(final int posterId, final int origPostId) {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getReportPosterCallBack : onError --- str = " + str);
                sendMessageUpdateReportPosterComplete(false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (PostRequests.checkResponseResult(mContext, response)) {
                        isSucceed = true;
                    } else {
                        isSucceed = false;
                        LogUtils.e(TAG, "getReportPosterCallBack checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    isSucceed = false;
                    e.printStackTrace();
                } finally {
                    sendMessageUpdateReportPosterComplete(isSucceed);
                }
            }
        };
    }

    private void sendMessageUpdateReportPosterComplete(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateReportPosterComplete:  isSucceed = " + isSucceed);
        // Message 1064 carries nothing but the success flag in arg2.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1064);
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Delete result: the ids to remove locally come from the response body, which is parsed as
     * PostsDelReq.
     */
    private LoginStateChecker.DataCallback getDeletePosterCallback() {
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String str) {
                ToastUtils.showShortToast(str);
                LogUtils.e(TAG, "getDeletePosterCallBack : onError --- str = " + str);
                sendMessageUpdateDeletePosterComplete(false);
            }

            @Override
            public void onDataReceived(byte[] data) {
                boolean isSucceed = false;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(data, Response.class);
                    if (PostRequests.checkResponseResult(mContext, response)) {
                        PostsDelReq responseBody = wire.parseFrom(response.body.toByteArray(), PostsDelReq.class);
                        LogUtils.d(TAG, "getDeletePosterCallBack : responseBody = " + responseBody);
                        int posterId = responseBody.postid;
                        int origPid = responseBody.origpostid;
                        // The local reply list is changed only when the deleted reply's origin
                        // post is the one currently shown.
                        if (currentPosterId == origPid) {
                            deleteClientPosterReplyById(posterId);
                        }
                        // Success is reported whether or not a local reply was actually removed.
                        isSucceed = true;
                    } else {
                        isSucceed = false;
                        LogUtils.e(TAG, "getDeletePosterCallBack : checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    isSucceed = false;
                    e.printStackTrace();
                } finally {
                    sendMessageUpdateDeletePosterComplete(isSucceed);
                }
            }
        };
    }

    private void sendMessageUpdateDeletePosterComplete(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateReportPosterComplete:  isSucceed = " + isSucceed);
        // Message 1065 carries only the success flag in arg2; the UI must re-read replyList to see
        // a removal.
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1065);
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }
}
