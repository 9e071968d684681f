/*
 * Keeps the in-memory copies of the hot, latest and history factory lists, and of the one factory
 * whose detail is open. It fills them from a per-account database cache and from server requests,
 * and reports each change to the application's main handler. A list load with needCache and an
 * empty list first posts a read message to cacheHandler, which copies any saved rows in and then
 * calls the loader again without cache, so the server request runs next. Server replies are parsed
 * with Wire, checked by checkResponseHeader and turned into FactoryData. The list callback and the
 * detail callback then replace or extend the lists, post a save message back to cacheHandler and
 * notify the UI. The lists are shared by reference: the getters and UI messages hand out the same
 * objects this class keeps changing.
 */
package com.obnoro.llb.posts;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.squareup.wire2.Wire;
import com.obnoro.settings.AccountManager;
import com.obnoro.llb.R;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.http.core.LoginStateChecker;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.net.PostRequests;
import com.obnoro.llb.net.UserRequests;
import com.obnoro.llb.protomodle.ErrMsgPosts;
import com.obnoro.llb.protomodle.NewFactoryDetail;
import com.obnoro.llb.protomodle.PostsGetFactoryListResp;
import com.obnoro.llb.protomodle.PostsGetFactoryResp;
import com.obnoro.llb.protomodle.Response;
import com.velraria.utils.LogUtils;
import com.velraria.utils.NumberUtils;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 圈子内存数据缓存
 */
public class FactoryCache {

    private static final String TAG = FactoryCache.class.getSimpleName();
    /**
     * Created eagerly when the class is initialized, so the constructor runs then and needs
     * PaoMoApplication.getInstance() to be available already.
     */
    private static FactoryCache INSTANCE = new FactoryCache();

    private static final boolean DEBUG = false;

    //MESSAGE
    private static final int MSG_UPDATE_HOT_LIST = 1021;
    private static final int MSG_UPDATE_LATEST_LIST = 1022;
    private static final int MSG_UPDATE_HISTORY_LIST = 1023;

    /**
     * Read codes are posted only to cacheHandler. The update codes above serve twice: posted to
     * cacheHandler they save a list, and posted to the main handler they tell the UI the list
     * changed.
     */
    private static final int MSG_READ_HOT_CACHE = 1024;
    private static final int MSG_READ_LATEST_CACHE = 1025;
    private static final int MSG_READ_HISTORY_CACHE = 1026;

    /**
     * Hot list, filled by condition 1 requests and replaced whole on each successful load.
     */
    private List<FactoryData> hotList = new ArrayList<FactoryData>();
    /**
     * Latest list, filled by condition 2 requests and replaced whole on each successful load.
     */
    private List<FactoryData> latestList = new ArrayList<FactoryData>();
    /**
     * History list, filled by condition 3 requests. Pages are appended, and the list is cleared
     * only when a reply starts with the same beginTime as its first item.
     */
    private List<FactoryData> historyList = new ArrayList<FactoryData>();
    /**
     * Year groups over historyList built by sectionHistoryList; each section's start is an index
     * into historyList.
     */
    private List<FactorySection> historySections = new ArrayList<FactorySection>();
    /**
     * currentFactoryId is the factory last asked for by loadFactoryDetail. Detail replies for any
     * other ID are dropped, and currentFactory stays null until the matching reply arrives.
     */
    private FactoryData currentFactory;
    private int currentFactoryId = 0;
    private Context mContext;

    private FactoryCache() {
        // Holds the application context, which lives as long as the process; it is used for
        // requests, resources and toasts.
        mContext = PaoMoApplication.getInstance().getApplicationContext();
    }

    /**
     * Null before the first detail reply, after a switch to another factory ID, after a failed or
     * empty reply, and after clearAllData.
     */
    public FactoryData getCurrentFactory() {
        return currentFactory;
    }

    public static FactoryCache getInstance() {
        return INSTANCE;
    }

    /**
     * 加载圈子详情（服务器数据）
     *
     * @param factoryId 圈子ID
     */
    public void loadFactoryDetail(int factoryId) {
        // Switching to a new ID forgets the old detail at once. Asking again for the same ID keeps
        // the current detail until the reply is processed. The callback captures factoryId, so a
        // late reply for an earlier ID is ignored.
        LogUtils.d(TAG, "loadFactoryDetail --- factoryId = " + factoryId);
        if (currentFactoryId != factoryId) {
            currentFactoryId = factoryId;
            currentFactory = null;
        }
        PostRequests.getFactory(
                mContext,
                createFactoryDetailCallback(factoryId),
                factoryId);
    }

    /**
     * Condition 1 asks for the hot list and 2 for the latest. Both always request page 0 with
     * opTime 0, so this only ever loads the first page. With needCache and an empty list, the
     * request is deferred: the cache read message is posted instead, and cacheHandler calls back
     * here with needCache false. Example: loadFactoryList(false, true) on an empty latest list
     * posts MSG_READ_LATEST_CACHE, while a call when latestList holds items goes straight to the
     * server.
     */
    public void loadFactoryList(boolean isHotList, boolean needCache) {
        int condition = isHotList ? 1 : 2;

        if (isHotList && needCache && hotList.isEmpty()) {
            cacheHandler.sendEmptyMessage(MSG_READ_HOT_CACHE);
            LogUtils.d(TAG, "loadFactoryList --- load hot cache.");
        } else if (!isHotList && needCache && latestList.isEmpty()) {
            cacheHandler.sendEmptyMessage(MSG_READ_LATEST_CACHE);
            LogUtils.d(TAG, "loadFactoryList --- load latest cache.");
        } else {
            LogUtils.d(TAG, "loadFactoryList --- condition = " + condition + "  pageNum = 0" +
                    "  opTime = 0");
            PostRequests.getFactoryList(
                    mContext,
                    createFactoryListCallback(condition),
                    condition, 0, 0);
        }
    }

    /**
     * Condition 3 is the history list. history true restarts from opTime 0; history false pages on
     * by sending the leaveTime of the last item held. Example: with three items whose last
     * leaveTime is T, loadMyHistoryFactoryList(false, false) requests page 0 with opTime T, and
     * onLoadFactoryListComplete merges the reply. With an empty list, opTime is 0 either way.
     */
    public void loadMyHistoryFactoryList(boolean needCache, boolean history) {
        int condition = 3;

        if (needCache && historyList.isEmpty()) {
            cacheHandler.sendEmptyMessage(MSG_READ_HISTORY_CACHE);
            LogUtils.d(TAG, "loadMyHistoryFactoryList --- load cache.");
        } else {
            int factoryTime;
            if (!history && historyList.size() > 0) {
                int i = historyList.size() - 1;
                factoryTime = historyList.get(i).getLeaveTime();
            } else {
                factoryTime = 0;
            }
            LogUtils.d(TAG, "loadFactoryList --- condition = " + condition + "  pageNum = 0" +
                    "  opTime = " + factoryTime);
            PostRequests.getFactoryList(
                    mContext,
                    createFactoryListCallback(condition),
                    condition, 0, factoryTime);
        }
    }

    /**
     * The getters return the live lists, not copies, so callers see every later clear, replace and
     * append.
     */
    public List<FactoryData> getHotList() {
        return hotList;
    }

    public List<FactoryData> getLatestList() {
        return latestList;
    }

    public List<FactoryData> getHistoryList() {
        return historyList;
    }

    public List<FactorySection> getHistorySections() {
        return historySections;
    }

    /**
     * 只刷新当前圈子有限的字段
     * 用于一个圈子内某一个POST新增或删除时，调用
     */
    public void refreshFactoryDetail(int factoryId, int offsetPostNum) {
        // Acts only on the open factory; a non-positive ID, no loaded detail or another ID does
        // nothing. The post count is shifted by offsetPostNum: for example, 12 posts and an offset
        // of -1 leave 11. The UI then gets a detail message marked successful, and the same counts
        // are copied into any list entry with this ID.
        LogUtils.d(TAG, "RefreshFactoryDetail: factoryId = " + factoryId
                + " offset = "
                + offsetPostNum);
        if (factoryId > 0 && currentFactory != null && factoryId == currentFactory.getFactoryId()) {
            currentFactory.setPostsNum(currentFactory.getPostsNum() + offsetPostNum);
            sendDetailMessage(true);

            updateFactoryListData(currentFactory);
        } else {
            LogUtils.d(TAG, "RefreshFactoryDetail: this factoryId is not need refresh.");
        }
    }

    public void updateFactoryListData(FactoryData factoryData) {
        // Each of the three lists is searched by factory ID, and only its first match is patched
        // with distance, post count and user count; names, logos and times in the lists stay as
        // they were. A UI message goes out only for lists that held the factory, and history is
        // reported as successful and not last.
        LogUtils.d(TAG, "UpdateFactoryListData: factoryData = " + factoryData);

        if (factoryData == null) {
            LogUtils.e(TAG, "UpdateFactoryListData: factoryData is null!");
        } else {
            int factoryId = factoryData.getFactoryId();

            int position = findFactoryPosition(hotList, factoryId);
            LogUtils.d(TAG, "UpdateFactoryListData: hotPosition = " + position);
            if (position >= 0 && position < hotList.size()) {
                updateFactoryPartially(hotList, position, factoryData);
                sendHotListMessage();
            }

            position = findFactoryPosition(latestList, factoryId);
            LogUtils.d(TAG, "UpdateFactoryListData: latestPosition = " + position);
            if (position >= 0 && position < latestList.size()) {
                updateFactoryPartially(latestList, position, factoryData);
                sendLatestListMessage();

            }
            position = findFactoryPosition(historyList, factoryId);
            LogUtils.d(TAG, "UpdateFactoryListData: historyPosition = " + position);
            if (position >= 0 && position < historyList.size()) {
                updateFactoryPartially(historyList, position, factoryData);
                sendHistoryListMessage(true, false);
            }
        }
    }

    public void clearAllData() {
        // Empties memory only. The database cache is untouched, so a later load with needCache can
        // refill the lists from it. The lists are cleared in place, so anything holding them from
        // the getters sees them empty.
        LogUtils.d(TAG, "--- clearAllData --- ");
        hotList.clear();
        latestList.clear();
        historyList.clear();
        historySections.clear();
        currentFactory = null;
        currentFactoryId = 0;
    }

    public void release() {
        // Same as clearAllData; the singleton itself stays in place and can be filled again.
        clearAllData();
    }

    //region ------------------------------private methods-------------------------------------
    private boolean checkResponseHeader(Response response) {
        // Returns true only when the login state is valid and head.ret equals the ErrMsgPosts
        // success value. Each false return shows one toast. An invalid login shows the head's
        // error text, or the generic connection-failure text when there is no head. With a valid
        // login, a non-success ret shows the posts error text, and a missing head shows the
        // connection-failure text.
        boolean flag = false;

        LogUtils.d(TAG, "checkResponseHeader : responseHead = " + response.toString());
        Response.ResponseHead head = response.head;
        LogUtils.d(TAG, "checkResponseHeader : responseHead = " + head);

        if (!LoginStateChecker.isLoginStateValid(mContext, response)) {//登录状态检查
            if (head != null) {
                ToastUtils.showShortToast(UserRequests
                        .getErrorMessage(mContext, head));
            } else {
                ToastUtils.showShortToast(mContext.getResources()
                        .getString
                                (R.string.posts_connect_result_fail));
            }
        } else {
            if (head != null) {
                LogUtils.d(TAG, "checkResponseHeader --- responseHead.ret = " + head.ret);
                if (head.ret == ErrMsgPosts.EM_POSTS_SUC.getValue()) {
                    flag = true;
                } else {
                    ToastUtils.showShortToast(PostRequests.getErrorMessage(mContext, head));
                }
            } else {
                ToastUtils.showShortToast(R.string.posts_connect_result_fail);
            }
            LogUtils.d(TAG, "checkResponseHeader --- isSucceed = " + flag);
        }
        return flag;
    }

    /**
     * 加载圈子列表的回调
     *
     * @param factoryType 圈子列表类型
     */
    private LoginStateChecker.DataCallback createFactoryListCallback(final int factoryType) {
        // factoryType is the request condition (1 hot, 2 latest, 3 history). It is passed through
        // unchanged so the reply lands in the matching list.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String errMsg) {
                // A transport error counts as a failed load: raw false makes
                // onLoadFactoryListComplete only report the list already held, with nothing
                // replaced.
                ToastUtils.showShortToast(errMsg);
                LogUtils.e(TAG, "getFactoryListReqCallBack : onError --- str = " + errMsg);
                onLoadFactoryListComplete(null, factoryType, false, false);
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                // raw turns true as soon as the header passes and the body parses, even when the
                // body holds no factories. An empty but valid page therefore still empties the hot
                // or latest list. isLast is true only when islast converts to 1.
                boolean raw = false;
                boolean isLast = false;

                // Filled item by item. If a conversion throws part way, the items converted so far
                // are still handed on by the finally block, with raw already true.
                List<FactoryData> factoryDataList = new ArrayList<FactoryData>();
                try {
                    Wire wire = new Wire();
                    // The outer Response carries the header; its body bytes are parsed a second
                    // time as the list reply type.
                    Response response = wire.parseFrom(bytes, Response.class);

                    if (checkResponseHeader(response)) {
                        PostsGetFactoryListResp responseBody =
                                wire.parseFrom(response.body.toByteArray(),
                                        PostsGetFactoryListResp.class);
                        LogUtils.d(TAG, "getFactoryListReqCallBack : responseBody = " +
                                responseBody);
                        // 响应解析成功后即视为加载成功
                        raw = true;
                        if (responseBody != null) {
                            isLast = NumberUtils.toInt(responseBody.islast) == 1;
                            if (responseBody.factories != null && responseBody.factories.size() > 0) {
                                List<NewFactoryDetail> newFactoryDetailList = responseBody.factories;
                                if (newFactoryDetailList != null && newFactoryDetailList.size() !=
                                        0) {
                                    for (int index = 0; index < newFactoryDetailList.size();
                                         index++) {
                                        factoryDataList.add(toFactoryData(newFactoryDetailList.get(index)));
                                    }
                                    if (factoryDataList != null) {
                                        LogUtils.d(TAG, "textLoaded --- factoryDataList.size() = "
                                                + factoryDataList.size());
                                    }
                                } else {
                                    LogUtils.e(TAG, "newFactoryDetailList is empty.");
                                }
                            } else {
                                LogUtils.d(TAG, "getFactoryListReqCallBack: factories is null " +
                                        "or empty");
                            }
                        } else {
                            LogUtils.d(TAG, "getFactoryListReqCallBack: responseBody is null");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The finally block makes every parsed or failed reply end in exactly one
                    // completion call, so the UI always gets a list message, even after an
                    // exception.
                    onLoadFactoryListComplete(factoryDataList, factoryType, raw, isLast);
                }
            }
        };
    }

    public void onLoadFactoryListComplete(List<FactoryData> factoryDataList, int factoryType,
                                          boolean raw, boolean last) {
        // On failure nothing is changed and the current list is reported again; history is sent
        // with raw and last both false. On success, hot and latest are replaced whole, saved
        // through cacheHandler and reported, while history pages are merged. A factoryType outside
        // 1 to 3 is only logged.
        LogUtils.d(TAG, "onLoadFactoryListComplete:  factoryType = " + factoryType +
                " isSucceed = " + raw);

        if (!raw) {
            if (factoryType == 1) {
                sendHotListMessage();
            } else if (factoryType == 2) {
                sendLatestListMessage();
            } else if (factoryType == 3) {
                sendHistoryListMessage(raw, last);
            }
        } else {
            if (factoryDataList != null) {
                LogUtils.d(TAG, "onLoadFactoryListComplete:  factoryList.size() = " +
                        factoryDataList.size());
            }

            AccountManager.getLoginAccount();
            if (factoryType == 1) {
                hotList.clear();
                addAllFactories(hotList, factoryDataList);

                cacheHandler.sendEmptyMessage(MSG_UPDATE_HOT_LIST);
                sendHotListMessage();
            } else if (factoryType == 2) {
                latestList.clear();
                addAllFactories(latestList, factoryDataList);

                cacheHandler.sendEmptyMessage(MSG_UPDATE_LATEST_LIST);
                sendLatestListMessage();

                // A fresh latest list also updates hot entries that share its IDs, and the hot
                // list is reported again only when one was replaced.
                if (syncHotListWithLatest()) {
                    sendHotListMessage();
                }
            } else if (factoryType == 3) {
                // A page whose first beginTime equals that of the first item held is taken as a
                // fresh first page, so the old list and its sections are dropped before merging.
                // Example: if the held first beginTime is B, a reply starting with B replaces the
                // list, while a reply starting with C is appended after the held items.
                if (historyList != null
                        && historyList.size() > 0
                        && factoryDataList != null
                        && factoryDataList.size() > 0
                        && historyList.get(0).beginTime == factoryDataList.get(0).getBeginTime()) {
                    historyList.clear();
                    historySections.clear();
                    LogUtils.d(TAG, "onLoadFactoryListComplete:  mMyHistoryFactoryList clear " +
                            "old data.");
                }
                // Order matters. Duplicates are first removed from factoryDataList in place, so
                // sectionHistoryList counts only the items actually appended to historyList.
                addHistoryFactoryExcludeRepeat(historyList, factoryDataList);
                sectionHistoryList(factoryDataList);

                cacheHandler.sendEmptyMessage(MSG_UPDATE_HISTORY_LIST);
                sendHistoryListMessage(raw, last);
            } else {
                LogUtils.e(TAG, "onLoadFactoryListComplete:  factoryType err!");
            }
        }
    }

    /**
     * 加载圈子详情的回调
     */
    private LoginStateChecker.DataCallback createFactoryDetailCallback(final int factoryId) {
        // Both paths compare the captured factoryId with currentFactoryId. A reply for a factory
        // that is no longer the current one sends no detail message and leaves currentFactory
        // alone.
        return new LoginStateChecker.DataCallback() {
            @Override
            public void onError(String errMsg) {
                LogUtils.e(TAG, "getFactoryDetailReqCallBack : onError --- str = " + errMsg);
                if (currentFactoryId == factoryId) {
                    sendDetailMessage(false);
                } else {
                    LogUtils.e(TAG, "getFactoryDetailReqCallBack : onError --- mCurrentFactoryId " +
                            "is change.");
                }
            }

            @Override
            public void onDataReceived(byte[] bytes) {
                boolean isSuccess = false;
                if (currentFactoryId != factoryId) {
                    LogUtils.i(TAG, "getFactoryDetailReqCallBack : onError --- mCurrentFactoryId " +
                            "is change.");
                    return;
                }
                // The old detail is dropped before parsing, so any failure below sends a null
                // currentFactory in the message from the finally block.
                currentFactory = null;
                try {
                    Wire wire = new Wire();
                    Response response = wire.parseFrom(bytes, Response.class);

                    if (checkResponseHeader(response)) {
                        PostsGetFactoryResp responseBody =
                                wire.parseFrom(response.body.toByteArray(),
                                        PostsGetFactoryResp.class);
                        LogUtils.d(TAG, "getFactoryDetailReqCallBack : responseBody = " +
                                responseBody);
                        // Success means the header passed and the body parsed. A body without a
                        // factory still reports success, with a null detail.
                        isSuccess = true;
                        if (responseBody != null && responseBody.factory != null) {
                            currentFactory = toFactoryData(responseBody.factory);

                            // Pushes the fresh distance and counts into any list entry for this
                            // factory, reporting each list that changed.
                            updateFactoryListData(currentFactory);
                        } else {
                            LogUtils.d(TAG, "getFactoryDetailReqCallBack: responseBody is null" +
                                    " or empty");
                        }
                    } else {
                        LogUtils.e(TAG, "checkResponseHeader is fail.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    sendDetailMessage(isSuccess);
                }
            }
        };
    }

    public FactoryData toFactoryData(NewFactoryDetail detail) {
        // fid, fname, distance and logo are copied as they are, and the other fields go through
        // NumberUtils.toInt. ftime becomes leaveTime, which history paging later sends back as
        // opTime.
        FactoryData factoryData = new FactoryData();
        factoryData.setFactoryId(detail.fid);
        factoryData.setFactoryName(detail.fname);
        factoryData.setDistance(detail.distance);
        factoryData.setUserNum(NumberUtils.toInt(detail.fuidnum));
        factoryData.setPostsNum(NumberUtils.toInt(detail.fpostnum));
        factoryData.setLogoUrl(detail.logo);
        factoryData.setLeaveTime(NumberUtils.toInt(detail.ftime));
        factoryData.setBeginTime(NumberUtils.toInt(detail.begintime));
        factoryData.setEndTime(NumberUtils.toInt(detail.endtime));
        factoryData.setAuthType(NumberUtils.toInt(detail.authtype));
        return factoryData;
    }

    private void sendLatestListMessage() {
        // Each list message carries the live list as obj, not a copy, so the receiver reads
        // whatever the list holds when the message runs.
        Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(MSG_UPDATE_LATEST_LIST);
        message.obj = latestList;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }

    private void sendHotListMessage() {
        Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(MSG_UPDATE_HOT_LIST);
        message.obj = hotList;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }

    private void sendHistoryListMessage(boolean raw, boolean last) {
        // arg1 carries the last-page flag and arg2 the success flag, each 1 for true and 0 for
        // false.
        Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(MSG_UPDATE_HISTORY_LIST);
        message.obj = historyList;
        message.arg1 = last ? 1 : 0;
        message.arg2 = raw ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }

    private void sendDetailMessage(boolean raw) {
        // arg2 is the success flag. obj is currentFactory, which may be null after a failure or a
        // change of factory.
        Message message = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1035);
        message.obj = currentFactory;
        message.arg2 = raw ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(message);
    }

    /**
     * 将最热列表圈子的数据与最新列表相同圈子ID的数据进行同步
     *
     * @return 是否有圈子数据被替换
     */
    private boolean syncHotListWithLatest() {
        // Each hot entry is replaced in place by the first latest entry with the same ID, so both
        // lists then share that object. Remove followed by add at the same index keeps positions
        // and size. Example: hot IDs [5, 7] and latest [7, 9] put latest's object for 7 at hot
        // position 1 and return true. No shared ID, or either list empty, returns false.
        LogUtils.d(TAG, "--- syncHotFactoryListData ---");
        boolean needRefresh = false;
        if (hotList.isEmpty() || latestList.isEmpty()) {
            LogUtils.e(TAG, "syncHotFactoryListData --- list is null.");
        } else {
            for (int i = 0; i < hotList.size(); i++) {
                for (int j = 0; j < latestList.size(); j++) {
                    if (hotList.get(i).getFactoryId() == latestList.get(j).getFactoryId()) {
                        hotList.remove(i);
                        hotList.add(i, latestList.get(j));

                        needRefresh = true;
                        break;
                    }
                }
            }
        }
        return needRefresh;
    }

    private void addAllFactories(List<FactoryData> factoryList, List<FactoryData> factoryDataList) {
        // A null source adds nothing, leaving the target as it was.
        if (factoryDataList != null) {
            factoryList.addAll(factoryDataList);
        }
    }

    private synchronized void addHistoryFactoryExcludeRepeat(List<FactoryData> dataList,
                                                             List<FactoryData> factoryDataList) {
        // Duplicates are judged by beginTime, not by factory ID. factoryDataList is walked from
        // the end, so removing an item does not shift the ones still to check, and the caller's
        // list is changed in place. Example: held begin times {100, 200} and new {200, 300} shrink
        // the new list to {300}, which is appended. When nothing is held, everything new is
        // appended.
        if (factoryDataList == null || factoryDataList.size() == 0) {
            LogUtils.d(TAG, "addHistoryFactoryExcludeRepeat --- subList is empty.");
        } else {
            if (dataList == null) {
                LogUtils.d(TAG, "addHistoryFactoryExcludeRepeat --- originalList is empty.");
            } else {
                //去除重复的圈子
                if (dataList.size() > 0) {
                    for (int i = factoryDataList.size() - 1; i >= 0; i--) {
                        for (int j = 0; j < dataList.size(); j++) {
                            if (dataList.get(j).getBeginTime() == factoryDataList.get(i)
                                    .getBeginTime()) {
                                factoryDataList.remove(i);

                                break;
                            }
                        }
                    }
                }
                LogUtils.d(TAG, "addHistoryFactoryExcludeRepeat --- subList.size() = " +
                        factoryDataList.size());
                if (factoryDataList.size() > 0) {
                    dataList.addAll(factoryDataList);
                }
                LogUtils.d(TAG, "addHistoryFactoryExcludeRepeat --- result：size = " + dataList
                        .size());
            }
        }
    }

    private int findFactoryPosition(List<FactoryData> factoryDataList, int factoryId) {
        // Returns the index of the first entry with this ID, or -1 for a non-positive ID, a null
        // or empty list, or no match.
        LogUtils.d(TAG, "findFactorybyId --- factoryId = " + factoryId);
        int position = -1;
        if (factoryId <= 0) {
            LogUtils.d(TAG, "findFactorybyId --- factoryId err.");
        } else if (factoryDataList == null || factoryDataList.size() == 0) {
            LogUtils.d(TAG, "findFactorybyId --- factoryList is empty.");
        } else {
            for (int i = 0; i < factoryDataList.size(); i++) {
                if (factoryDataList.get(i).getFactoryId() == factoryId) {
                    position = i;
                    break;
                }
            }
            LogUtils.d(TAG, "findFactorybyId --- position = " + position);
        }
        return position;
    }

    private boolean removeFactoryById(List<FactoryData> factoryDataList, int factoryId) {
        // Returns true when at least one entry with this ID was removed. A non-positive ID or an
        // empty list returns false without touching the list.
        boolean hasDelete = false;
        LogUtils.d(TAG, "deleteFactorybyId --- factoryId = " + factoryId);
        if (factoryId <= 0) {
            LogUtils.d(TAG, "deleteFactorybyId --- factoryId err.");
        } else if (factoryDataList == null || factoryDataList.size() == 0) {
            LogUtils.d(TAG, "deleteFactorybyId --- factoryList is empty.");
        } else {
            hasDelete = false;
            for (int i = 0; i < factoryDataList.size(); i++) {
                if (factoryDataList.get(i).getFactoryId() == factoryId) {
                    factoryDataList.remove(i);
                    LogUtils.d(TAG, "factoryList --- remove i = " + i);
                    hasDelete = true;
                }
            }
        }
        return hasDelete;
    }

    private void updateFactoryPartially(List<FactoryData> factoryDataList, int position,
                                        FactoryData updateFactoryData) {
        LogUtils.d(TAG, "--- updateFactoryDataPartPara ---");
        // Changes the entry object in place, so another list holding the same object sees the
        // change too. A null argument or an index outside the list is logged and ignored.
        if (factoryDataList == null ||
                updateFactoryData == null || position < 0 || factoryDataList.size() <= position) {
            LogUtils.d(TAG, "para is err，return");
        } else {
            FactoryData factoryData = factoryDataList.get(position);
            factoryData.setDistance(updateFactoryData.getDistance());
            factoryData.setPostsNum(updateFactoryData.getPostsNum());
            factoryData.setUserNum(updateFactoryData.getUserNum());
        }
    }

    private void sectionHistoryList(List<FactoryData> factoryList) {
        // Extends historySections with the given items in order, grouping neighbours that share a
        // year label from TimeUtils.formatYear. beginTime is in seconds, and the 1000L factor
        // makes the product a long, so the conversion to milliseconds cannot overflow int. An item
        // whose label is empty is skipped and counted in no section.
        if (factoryList == null || factoryList.size() == 0) {
            LogUtils.d(TAG, "sectionMyFactoryList --- factoryList is null.");
        } else {
            String timeYear;
            FactorySection lastSection;
            for (int i = 0; i < factoryList.size(); i++) {
                timeYear = TimeUtils.formatYear(factoryList.get(i).getBeginTime() * 1000L);
                if (TextUtils.isEmpty(timeYear)) {
                    LogUtils.d(TAG, "sectionMyFactoryList --- timeYear is null. i = " + i);
                    continue;
                }
                lastSection = null;
                // If the item's year matches the last section, that section just grows. Otherwise
                // a new section starts right after it. Example: a section for year A with start 0
                // and count 3, then new items labelled A and B, make A's count 4 and add B with
                // start 4 and count 1.
                if (historySections.size() > 0) {
                    lastSection = historySections.get(historySections.size() - 1);
                    if (lastSection.name.equals(timeYear)) {
                        lastSection.count++;
                        LogUtils.d(TAG, "sectionMyFactoryList --- timeYear = " + timeYear + " " +
                                "count = " + lastSection.count);
                        continue;
                    }
                }
                FactorySection section = new FactorySection();
                section.name = timeYear;
                section.count = 1;
                if (lastSection != null) {
                    section.start = lastSection.start + lastSection.count;
                } else {
                    section.start = 0;
                }
                LogUtils.d(TAG, "sectionMyFactoryList ---new timeYear = " + timeYear + " start" +
                        " = " + section.start);
                historySections.add(section);
            }
            LogUtils.d(TAG, "sectionMyFactoryList ---mMyFactorySectionList.size = " +
                    historySections.size());
        }
    }

    /**
     * One year group over historyList: name is the year label, start is the index of its first
     * item, and count is how many items it covers. As a non-static inner class, each instance
     * holds a reference to the cache.
     */
    public class FactorySection {
        public String name = "";
        public int start = 0;
        public int count = 0;
    }

    //endregion

    //region ----------------------------------handlers----------------------------------------
    private Handler cacheHandler = new Handler() {
        // Built with the no-argument Handler constructor, so it runs on the looper of the thread
        // that initializes this class, and every database read and write below happens there. Save
        // messages write the list as it stands when the message runs. Read messages copy rows in,
        // then start the server load.
        @Override
        public void handleMessage(Message msg) {
            long uin = 0;
            long fid = 0;
            // The login account is looked up for each message, so the keys follow the account
            // active when the message runs.
            if (AccountManager.getLoginAccount() != null) {
                uin = AccountManager.getLoginAccount().getUin();
            }
            if (AccountManager.getLoginAccount() != null) {
                fid = AccountManager.getLoginAccount().getFactoryId();
            }

            // Cache reads and writes are keyed by account and factory; without both ids nothing is
            // saved or read, but for the read messages the follow-up network load still runs.
            if (uin == 0 || fid == 0) {
                LogUtils.d(TAG, "cacheRefreshHandler: err,return! uin = " + uin + " fid = " +
                        fid);
                if (msg.what == MSG_READ_HOT_CACHE) {
                    loadFactoryList(true, false);
                } else if (msg.what == MSG_READ_LATEST_CACHE) {
                    loadFactoryList(false, false);
                } else if (msg.what == MSG_READ_HISTORY_CACHE) {
                    loadMyHistoryFactoryList(false, true);
                }
                return;
            }

            switch (msg.what) {
                case MSG_UPDATE_HOT_LIST:
                    try {
                        PosterDbHelper.getInstance().saveHotFactories(uin, fid, hotList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_LATEST_LIST:
                    try {
                        PosterDbHelper.getInstance().saveLatestFactories(uin, fid, latestList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_UPDATE_HISTORY_LIST:
                    try {
                        PosterDbHelper.getInstance().saveHistoryFactories(uin, fid, historyList);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_READ_HOT_CACHE:
                    try {
                        List<FactoryData> dataList = PosterDbHelper.getInstance().getHotFactories(uin, fid);
                        // The empty check skips cached rows when a server reply has already filled
                        // the list since the read was posted.
                        if (dataList != null && hotList.size() == 0) {
                            hotList.addAll(dataList);

                            sendHotListMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loadFactoryList(true, false);
                    }
                    break;
                case MSG_READ_LATEST_CACHE:
                    try {
                        List<FactoryData> dataList = PosterDbHelper.getInstance().getLatestFactories(uin, fid);
                        if (dataList != null && latestList.size() == 0) {
                            latestList.addAll(dataList);

                            sendLatestListMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        loadFactoryList(false, false);
                    }
                    break;
                case MSG_READ_HISTORY_CACHE:
                    try {
                        List<FactoryData> dataList = PosterDbHelper.getInstance().getHistoryFactories(uin, fid);
                        if (dataList != null && historyList.size() == 0) {
                            historyList.addAll(dataList);

                            // Sections for cached rows are built here, because only server pages
                            // go through onLoadFactoryListComplete.
                            sectionHistoryList(historyList);
                            sendHistoryListMessage(true, false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // history true restarts history paging from opTime 0 once the cache read
                        // is done.
                        loadMyHistoryFactoryList(false, true);
                    }
                    break;
            }
        }
    };
    //endregion
}
