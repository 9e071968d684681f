/*
 * Keeps a process-wide store of server-supplied extra feed items (promoted posts, topics, ads and
 * follow-user recommendations), bucketed by feed source and by the list position where each should
 * appear, and splices them into feed lists. loadOperationsPosts first fills the store from the
 * per-account database cache through cacheHandler, and that handler then calls it again to request
 * fresh data through postsLoader. The loader reports back to loadListener, which rebuilds the
 * buckets with initOperationsMap or initSpecifyOperationsMap and posts an update message to the
 * application's main handler. Feed screens then call buildPostsListWithOperations or
 * buildPostsListWithUserInfo to merge the buckets into their lists. Dismissals recorded in
 * deleteIds and deleteNormalIds are re-applied each time the general buckets are rebuilt.
 */
package com.obnoro.llb.posts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.callback.AdPostsCallback;
import com.obnoro.llb.protomodle.GetPostSource;
import com.velraria.utils.LogUtils;
import com.velraria.utils.TimeUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All state lives in one shared instance, and nothing except the two synchronized build methods is
 * synchronized.
 */
public class PostSourceReporter {
    /**
     * what codes for cacheHandler: one writes operationsPosts to the database, the other reads it
     * back and then triggers a network load.
     */
    private static final int MSG_SAVE_CACHE = 1001;
    private static final int MSG_LOAD_CACHE = 1002;
    /**
     * Minimum gap between general network loads, in milliseconds of server time: 60 * 60 * 1000 =
     * 3,600,000, which is one hour.
     */
    private static final int REFRESH_INTERVAL = 60 * 60 * 1000;
    /**
     * Spacing of the follow-user cursor within one build pass, and the divisor that caps how many
     * follow users a pass inserts. With 7 users, 7 / 3 = 2 inserts.
     */
    private static final int FOLLOW_AD_STEP = 3;
    private static final String TAG = PostSourceReporter.class.getSimpleName();
    /**
     * Created eagerly, so every instance field initializer, including postsLoader (which reaches
     * PaoMoApplication.getInstance()) and cacheHandler, runs when this class is first initialized.
     */
    private static PostSourceReporter instance = new PostSourceReporter();

    /**
     * The latest general (unscoped) result, from the network or the cache. It is the list that
     * MSG_SAVE_CACHE writes, and the maps below hold references to its elements.
     */
    private List<BasePosts> operationsPosts = new ArrayList<>();

    /**
     * Every map of this shape is keyed by the target index in the feed list (the item's
     * getPosition()), and its value holds all candidates for that index. The builder picks one of
     * them at random.
     */
    private HashMap<Integer, List<BasePosts>> hotNormalPostsMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> normalPostsMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> videoNormalPostsMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> pictureNormalPostsMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> newNormalPostsMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> hotTopicMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> topicMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> videoTopicMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> pictureTopicMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> newTopicMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> adLocalMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> videoAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> pictureAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> newAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> hotAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> factoryAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> topicAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> homeAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> discoverAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> videoSourceAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> mineAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> followAdMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> followUserAdMap = new HashMap<>();

    /**
     * Both tables are keyed by a GetPostSource int value and list the positions a user dismissed
     * for that source. deleteNormalIds receives topic dismissals (postsType 1) and deleteIds
     * receives ad dismissals (postsType 2). Only deleteIds is re-applied when the general maps are
     * rebuilt.
     */
    private HashMap<Integer, List<Integer>> deleteNormalIds = new HashMap<>();
    private HashMap<Integer, List<Integer>> deleteIds = new HashMap<>();
    /**
     * Passed unchanged to every loader request.
     */
    private int requestPage = 0;
    /**
     * Server time of the last general load that returned a non-null list. A value of 0 lets the
     * next load pass the interval check.
     */
    private long lastLoadTime = 0L;
    /**
     * Blocks overlapping general loads. It is set before the request and cleared only in the
     * general branch of loadListener.
     */
    private boolean isLoading = false;
    /**
     * Result of the latest scoped load, bucketed into the three specify maps below.
     */
    private List<BasePosts> specifyPostsList = new ArrayList<>();
    private HashMap<Integer, List<BasePosts>> specifyNormalPostsMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> specifyTopicMap = new HashMap<>();
    private HashMap<Integer, List<BasePosts>> specifyAdMap = new HashMap<>();
    /**
     * The source of the current scoped load, or GPS_UNKNOW when none is active.
     * buildPostsListWithOperations and getOperationsMapByType compare against it to pick the
     * specify maps.
     */
    GetPostSource postSource = GetPostSource.GPS_UNKNOW;
    /**
     * The id of the current scoped load, or -1 after a reset.
     */
    private int specifyId = -1;

    /**
     * Recommended users turned into NormalPosts cards with postsType 3. followAdCursor indexes
     * into this list.
     */
    private List<NormalPosts> followUserAds = new ArrayList<>();
    // default is from 0
    private int followAdCursor = 0;

    private PostSourceReporter() {
    }

    public static PostSourceReporter getInstance() {
        return instance;
    }

    /**
     * Applies three gates in order. First, with isNeedReadCache set and an empty store, it only
     * schedules a cache read, and that read calls back here with isNeedReadCache false. Second, it
     * returns if less than REFRESH_INTERVAL has passed since lastLoadTime. Third, it returns if a
     * general load is already running. isRefresh is passed through to the loader and to the update
     * message.
     */
    public void loadOperationsPosts(boolean isRefresh, boolean isNeedReadCache) {
        LogUtils.d(TAG, "loadOperationsPostsList --- isRefresh = " + isRefresh + " isNeedReadCache = " + isNeedReadCache);
        if (isNeedReadCache && (operationsPosts == null || operationsPosts.size() == 0)) {
            cacheHandler.sendEmptyMessage(MSG_LOAD_CACHE);
            LogUtils.d(TAG, "loadOperationsPostsList --- load cache, return.");
            return;
        }

        // lastLoadTime is never later than the current server time here. After a successful load
        // at time T, a call at T plus 30 minutes gives 1,800,000, which is below 3,600,000, so it
        // returns.
        long timeInterval = TimeUtils.getServerTime() - lastLoadTime;
        LogUtils.d(TAG, "loadOperationsPostsList --- timeInterval = " + timeInterval);

        if (timeInterval < REFRESH_INTERVAL) {
            LogUtils.d(TAG, "loadOperationsPostsList --- time is too near, return! timeInterval = " + timeInterval);
            return;
        }
        if (isLoading) {
            LogUtils.d(TAG, "loadOperationsPostsList --- is runing.");
            return;
        }
        isLoading = true;

        // The pair GPS_UNKNOW and 0 is what loadListener uses to tell a general result from a
        // scoped one.
        postsLoader.loadAdPostsList(loadListener, requestPage, isRefresh, GetPostSource.GPS_UNKNOW, 0);
    }

    /**
     * Starts a load scoped to one source and id, with no interval or isLoading gate. The previous
     * scoped data is dropped first, so an earlier source's items cannot be served under the new
     * one. Passing GPS_UNKNOW with id 0 makes the result take the general path in loadListener.
     */
    public void loadSpecifyOperationsPosts(GetPostSource postSource, int specifyId) {
        LogUtils.d(TAG, "loadSpecifyOperationsPostsList --- source = " + postSource + " id = " + specifyId);

        resetSpecifyData();
        this.postSource = postSource;
        this.specifyId = specifyId;
        postsLoader.loadAdPostsList(loadListener, requestPage, false, postSource, specifyId);
    }

    /**
     * These getters return the live maps themselves, so a caller that changes one changes the
     * shared store.
     */
    public HashMap<Integer, List<BasePosts>> getHotNormalPostsMap() {
        return hotNormalPostsMap;
    }

    public HashMap<Integer, List<BasePosts>> getHotTopicMap() {
        return hotTopicMap;
    }

    public HashMap<Integer, List<BasePosts>> getNormalPostsMap() {
        return normalPostsMap;
    }

    public HashMap<Integer, List<BasePosts>> getVideoNormalPostsMap() {
        return videoNormalPostsMap;
    }

    public HashMap<Integer, List<BasePosts>> getPictureNormalPostsMap() {
        return pictureNormalPostsMap;
    }

    public HashMap<Integer, List<BasePosts>> getNewNormalPostsMap() {
        return newNormalPostsMap;
    }

    public HashMap<Integer, List<BasePosts>> getTopicMap() {
        return topicMap;
    }

    public HashMap<Integer, List<BasePosts>> getVideoTopicMap() {
        return videoTopicMap;
    }

    public HashMap<Integer, List<BasePosts>> getPictureTopicMap() {
        return pictureTopicMap;
    }

    public HashMap<Integer, List<BasePosts>> getNewTopicMap() {
        return newTopicMap;
    }

    public HashMap<Integer, List<BasePosts>> getAdLocalMap() {
        return adLocalMap;
    }

    public HashMap<Integer, List<BasePosts>> getVideoAdMap() {
        return videoAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getPictureAdMap() {
        return pictureAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getNewAdMap() {
        return newAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getHotAdMap() {
        return hotAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getFactoryAdMap() {
        return factoryAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getTopicAdMap() {
        return topicAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getHomeAdMap() {
        return homeAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getDiscoverAdMap() {
        return discoverAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getVideoSourceAdMap() {
        return videoSourceAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getMineAdMap() {
        return mineAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getSpecifyAdMap() {
        return specifyAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getSpecifyNormalPostsMap() {
        return specifyNormalPostsMap;
    }

    public HashMap<Integer, List<BasePosts>> getSpecifyTopicMap() {
        return specifyTopicMap;
    }

    public HashMap<Integer, List<BasePosts>> getFollowAdMap() {
        return followAdMap;
    }

    public HashMap<Integer, List<BasePosts>> getFollowUserAdMap() {
        return followUserAdMap;
    }

    public List<NormalPosts> getFollowUserAds() {
        return followUserAds;
    }

    /**
     * Empties the general store, both dismissal tables and the scoped data, and zeroes
     * lastLoadTime so the next load skips the interval wait. isLoading and followAdCursor keep
     * their values.
     */
    public void clearAllData() {
        LogUtils.d(TAG, "--- clearAllData --- ");

        operationsPosts.clear();
        hotNormalPostsMap.clear();
        normalPostsMap.clear();
        videoNormalPostsMap.clear();
        hotTopicMap.clear();
        topicMap.clear();
        videoTopicMap.clear();
        adLocalMap.clear();
        hotAdMap.clear();
        videoAdMap.clear();
        factoryAdMap.clear();
        topicAdMap.clear();
        videoSourceAdMap.clear();
        homeAdMap.clear();
        discoverAdMap.clear();
        mineAdMap.clear();
        followAdMap.clear();
        followUserAdMap.clear();
        followUserAds.clear();

        deleteNormalIds.clear();
        deleteIds.clear();
        lastLoadTime = 0L;
        resetSpecifyData();
    }

    /**
     * Clears every scoped bucket and returns postSource and specifyId to their unset values
     * (GPS_UNKNOW and -1).
     */
    public void resetSpecifyData() {
        specifyPostsList.clear();
        specifyNormalPostsMap.clear();
        specifyTopicMap.clear();
        specifyAdMap.clear();
        postSource = GetPostSource.GPS_UNKNOW;
        specifyId = -1;
    }

    /**
     * Counts the candidates stored at one position. The result is 0 when getOperationsMapByType
     * returns null for the type and source, or when the position has no entry.
     */
    public int getOperationsSizeByPosition(int postsType, int adSource, int position) {
        LogUtils.d(TAG, "getOperationsPostsSizeByPosition --- postsType = " + postsType + " adSource = " + adSource + " position = " + position);
        int size = 0;
        HashMap<Integer, List<BasePosts>> map = getOperationsMapByType(postsType, adSource);
        if (map == null || !map.containsKey(position)) {
            size = 0;
        } else {
            size = map.get(position).size();
        }
        LogUtils.d(TAG, "getOperationsSizeByPosition --- size = " + size);
        return size;
    }

    /**
     * Returns the live candidate list at the position, or null when the type or source has no map
     * or the position is empty.
     */
    public List<BasePosts> getOperationsPostsListByPosition(int postsType, int adSource, int position) {
        LogUtils.d(TAG, "getOperationsPostsListByPosition --- postsType = " + postsType + " adSource = " + adSource + " position = " + position);
        List<BasePosts> basePostsList = null;
        HashMap<Integer, List<BasePosts>> map = getOperationsMapByType(postsType, adSource);

        if (map == null || !map.containsKey(position)) {
            LogUtils.d(TAG, "getOperationsPostsListByPosition --- not found.");
        } else {
            basePostsList = map.get(position);
            LogUtils.d(TAG, "getOperationsPostsListByPosition --- basePostsList.size = " + basePostsList.size());
        }

        return basePostsList;
    }

    /**
     * Picks a replacement for the item currently shown at a position. It returns null unless at
     * least two candidates exist. A random candidate is drawn, and if its id equals
     * currentPostsId, the next index is used instead, wrapping to the start.
     */
    public BasePosts changeOperationsPostsByPosition(int postsType, int adSource, int position, int currentPostsId) {
        LogUtils.d(TAG, "ChangeOperationsPostsByPosition --- postsType = " + postsType + " adSource = " + adSource + " position = " + position + " currentPostsId = " + currentPostsId);

        HashMap<Integer, List<BasePosts>> map = getOperationsMapByType(postsType, adSource);

        if (map == null || !map.containsKey(position)) {
            LogUtils.d(TAG, "ChangeOperationsPostsByPosition --- mOperationsMap is null.");
            return null;
        }

        List<BasePosts> basePostsList = map.get(position);
        int listSize = basePostsList.size();

        if (listSize <= 1) {
            LogUtils.d(TAG, "ChangeOperationsPostsByPosition --- no more topic.");
            return null;
        }

        // Math.random() is in [0, 1), so the index runs from 0 to listSize - 1. With 3 candidates,
        // a draw of 2 whose id matches the current one moves to index 0.
        final int currentIndex = (int) (Math.random() * listSize);
        BasePosts basePosts = basePostsList.get(currentIndex);

        if (currentPostsId == basePosts.getPostid()) {
            int index = (currentIndex + 1) >= listSize ? 0 : currentIndex + 1;
            basePosts = basePostsList.get(index);
        }

        return basePosts;
    }

    /**
     * Records a dismissal and then removes the whole position entry from the live map. Type 1 goes
     * to deleteNormalIds and type 2 to deleteIds; any other type records nothing. It returns false
     * when the position was already recorded for that source.
     */
    public boolean deleteOperationsPostsByPosition(int postsType, int adSource, int position) {
        LogUtils.d(TAG, "deleteOperationsPostsByPosition --- postsType = " + postsType + " adSource = " + adSource + " position = " + position);
        HashMap<Integer, List<Integer>> deleteList = null;
        boolean isSucceed = false;

        if (postsType == 1) {
            deleteList = deleteNormalIds;
        } else if (postsType == 2) {
            deleteList = deleteIds;
        } else {
            LogUtils.e(TAG, "deleteOperationsPostsByPosition --- postsType is err.");
        }
        if (deleteList != null) {
            List<Integer> deleteId = null;
            // The source's list is taken out and put back after the append, so the same list
            // object ends up stored under adSource.
            if (deleteList.containsKey(adSource)) {
                deleteId = deleteList.get(adSource);
                deleteList.remove(adSource);
            }
            if (deleteId == null) {
                deleteId = new ArrayList<>();
            }
            if (!deleteId.contains(position)) {
                deleteId.add(position);
                deleteList.put(adSource, deleteId);

                isSucceed = true;
                LogUtils.e(TAG, "deleteOperationsPostsByPosition --- deleteList.size = " + deleteId.size());
            }
        }

        // removeDeleteOperations edits the map in place and removes every position recorded for
        // adSource, not only the one just added. Running it again on positions already removed
        // changes nothing.
        if (isSucceed) {
            HashMap<Integer, List<BasePosts>> map = getOperationsMapByType(postsType, adSource);

            if ((map != null) && removeDeleteOperations(adSource, map, deleteList)) {
            }
        }

        LogUtils.d(TAG, "deleteOperationsPostsByPosition --- isSucceed = " + isSucceed);
        return isSucceed;
    }

    /**
     * Copies blue and red counts, post count, colour and user count from topicPosts onto every
     * stored topic with the same post id. It searches keys 0 to 49 of topicMap and hotTopicMap
     * only, so entries stored under other positions are not updated.
     */
    public void updateTopicPosts(TopicPosts topicPosts) {
        LogUtils.d(TAG, "updateTopicPosts --- topicPosts = " + topicPosts);
        boolean isUpdate = false;

        if (topicPosts == null) {
            LogUtils.d(TAG, "deleteOperationsPostsByPosition --- topicPosts is null!");
            return;
        }

        if (topicMap != null) {
            for (int i = 0; i < 50; i++) {
                if (topicMap.containsKey(i)) {
                    List<BasePosts> basePostsList = topicMap.get(i);
                    if (basePostsList == null || basePostsList.size() == 0) {
                        continue;
                    }
                    for (int j = 0; j < basePostsList.size(); j++) {
                        // Entries in these two maps come only from postsType 1 items in
                        // initOperationsMap, and each is cast to TopicPosts here.
                        if (basePostsList.get(j).getPostid() == topicPosts.getPostid()) {
                            ((TopicPosts) basePostsList.get(j)).setBlueCount(topicPosts.getBlueCount());
                            ((TopicPosts) basePostsList.get(j)).setRedCount(topicPosts.getRedCount());
                            ((TopicPosts) basePostsList.get(j)).setPostsNum(topicPosts.getPostsNum());
                            ((TopicPosts) basePostsList.get(j)).setSpColor(topicPosts.getSpColor());
                            ((TopicPosts) basePostsList.get(j)).setUserNum(topicPosts.getUserNum());
                            isUpdate = true;
                        }
                    }
                }
            }
        }
        if (hotTopicMap != null) {
            for (int i = 0; i < 50; i++) {
                if (hotTopicMap.containsKey(i)) {
                    List<BasePosts> basePostsList = hotTopicMap.get(i);
                    if (basePostsList == null || basePostsList.size() == 0) {
                        continue;
                    }
                    for (int j = 0; j < basePostsList.size(); j++) {
                        if (basePostsList.get(j).getPostid() == topicPosts.getPostid()) {
                            ((TopicPosts) basePostsList.get(j)).setBlueCount(topicPosts.getBlueCount());
                            ((TopicPosts) basePostsList.get(j)).setRedCount(topicPosts.getRedCount());
                            ((TopicPosts) basePostsList.get(j)).setPostsNum(topicPosts.getPostsNum());
                            ((TopicPosts) basePostsList.get(j)).setSpColor(topicPosts.getSpColor());
                            ((TopicPosts) basePostsList.get(j)).setUserNum(topicPosts.getUserNum());
                            isUpdate = true;
                        }
                    }
                }
            }
        }
        // Because the map entries are the same objects held in operationsPosts, the cache save
        // triggered here stores the updated counts.
        if (isUpdate == true) {
            sendMessageUpdateAd(true, true, true);
        }
    }

    /**
     * Merges the extra items into normalPostsList in place and returns the same list, or null when
     * given null. GPS_FOLLOW uses only the follow ad map and follow users. Unlisted sources use
     * the specify maps only when they match the active scoped source; otherwise nothing is
     * inserted apart from follow users.
     */
    public synchronized List<BasePosts> buildPostsListWithOperations(
            GetPostSource postSource, List<BasePosts> normalPostsList) {
        LogUtils.d(TAG, "buildPostsListWithOperations: postSource = " + postSource);

        if (normalPostsList == null) {
            LogUtils.e(TAG, "buildPostsListWithOperations: normalPostsList is null!");
            return normalPostsList;
        }
        LogUtils.d(TAG, "buildPostsListWithOperations: normalPostsList.size() = " + normalPostsList.size());

        HashMap<Integer, List<BasePosts>> operationsNormalMap = null;
        HashMap<Integer, List<BasePosts>> operationsTopicMap = null;
        HashMap<Integer, List<BasePosts>> operationsAdMap = null;

        switch (postSource) {
            case GPS_LIST:
                operationsNormalMap = getNormalPostsMap();
                operationsTopicMap = getTopicMap();
                operationsAdMap = getAdLocalMap();
                break;
            case GPS_HOT:
                operationsNormalMap = getHotNormalPostsMap();
                operationsTopicMap = getHotTopicMap();
                operationsAdMap = getHotAdMap();
                break;
            case GPS_VIDEO:
                operationsNormalMap = getVideoNormalPostsMap();
                operationsTopicMap = getVideoTopicMap();
                operationsAdMap = getVideoAdMap();
                break;
            case GPS_PICTURE:
                operationsNormalMap = getPictureNormalPostsMap();
                operationsTopicMap = getPictureTopicMap();
                operationsAdMap = getPictureAdMap();
                break;
            case GPS_NEW:
                operationsNormalMap = getNewNormalPostsMap();
                operationsTopicMap = getNewTopicMap();
                operationsAdMap = getNewAdMap();
                break;
            case GPS_FOLLOW:
                operationsAdMap = getFollowAdMap();
                break;
            default:
                if (this.postSource == postSource) {
                    operationsNormalMap = getSpecifyNormalPostsMap();
                    operationsTopicMap = getSpecifyTopicMap();
                    operationsAdMap = getSpecifyAdMap();
                }
                break;
        }

        // followAdCount caps follow-user inserts for this pass. With 7 users it is 7 / 3 = 2. With
        // 2 users it is 0, so no follow users are inserted even when followUserAdMap has keys.
        boolean isFirstFollowAd = true;
        int followAdCount = 0;
        if (followUserAds.size() > 0) {
            followAdCount = followUserAds.size() / FOLLOW_AD_STEP;
            LogUtils.d(TAG, "buildPostsListWithOperations: followAdCount = " + followAdCount);
        }
        // The size is re-read on every iteration and each insert lengthens the list, so map keys
        // stand for indexes in the growing result. A key at or past the original length is reached
        // only if earlier inserts pushed the size up to it.
        for (int i = 0; i < normalPostsList.size(); i++) {

            // Inserts at the same index stack up: normal, then topic, then ad, then follow user,
            // each going in front of the one before. If all four match index i, the result reads
            // follow user, ad, topic, normal, and then the original item.
            if (operationsNormalMap != null && operationsNormalMap.containsKey(i)) {
                int index = (int) (Math.random() * operationsNormalMap.get(i).size());
                normalPostsList.add(i, operationsNormalMap.get(i).get(index));
            }

            if (operationsTopicMap != null && operationsTopicMap.containsKey(i)) {
                int index = (int) (Math.random() * operationsTopicMap.get(i).size());
                normalPostsList.add(i, operationsTopicMap.get(i).get(index));
            }

            if (operationsAdMap != null && operationsAdMap.containsKey(i)) {
                int index = (int) (Math.random() * operationsAdMap.get(i).size());
                normalPostsList.add(i, operationsAdMap.get(i).get(index));
            }

            if (GetPostSource.GPS_FOLLOW == postSource
                    && !followUserAdMap.isEmpty() && followUserAds.size() > 0
                    && followAdCount > 0
                    && followUserAdMap.containsKey(i)) {
                // the cursor only advances between follow ads of the same pass
                if (!isFirstFollowAd) {
                    followAdCursor += FOLLOW_AD_STEP;
                }

                // Wraps by taking the remainder of the size. With 7 users, cursor 6 plus 3 gives 9,
                // which becomes 2.
                if (followAdCursor >= followUserAds.size()) {
                    followAdCursor %= followUserAds.size();
                }
                NormalPosts posts = followUserAds.get(followAdCursor);
                // The card object is shared with followUserAds, so its position is overwritten
                // whenever it is placed again.
                posts.setPosition(i);
                normalPostsList.add(i, posts);

                followAdCount--;
                isFirstFollowAd = false;
            }
        }
        LogUtils.d(TAG, "buildPostsListWithOperations:add normalPostsList.size() = " + normalPostsList.size());

        return normalPostsList;
    }

    /**
     * Rebuilds followUserAds from followUserList, replacing the previous cards, then splices them
     * in through buildPostsListWithOperations with GPS_FOLLOW. Splicing happens only when the feed
     * list is non-empty, cards exist and followUserAdMap has entries. It always returns the same
     * list it was given. followAdCursor is not reset.
     */
    public synchronized List<BasePosts> buildPostsListWithUserInfo(
            List<UserInformation> followUserList, List<BasePosts> normalPostsList) {
        LogUtils.d(TAG, "--- buildPostsListWithUserInfo ---");
        if (followUserList == null || followUserList.size() == 0) {
            LogUtils.e(TAG, "buildPostsListWithUserInfo: followUserList is null or empty!");
            return normalPostsList;
        }
        LogUtils.d(TAG, "buildPostsListWithUserInfo --- followUserList.size() = " + followUserList.size());
        convertUserInfoToPosts(followUserList);

        LogUtils.d(TAG, "buildPostsListWithUserInfo: mAdListFollowUser.size() = " + followUserAds.size());

        if (normalPostsList == null || normalPostsList.size() == 0) {
            LogUtils.e(TAG, "buildPostsListWithUserInfo: normalPostsList is null or empty!");
        } else if (followUserAds.size() <= 0) {
            LogUtils.e(TAG, "buildPostsListWithUserInfo: mAdListFollowUser is empty!");
        } else if (followUserAdMap.isEmpty()) {
            LogUtils.e(TAG, "buildPostsListWithUserInfo: mAdMapFollowUser is empty!");
        } else {
            buildPostsListWithOperations(GetPostSource.GPS_FOLLOW, normalPostsList);
            LogUtils.d(TAG, "buildPostsListWithUserInfo normalPostsList.size() = " + normalPostsList.size());
        }

        return normalPostsList;
    }

    /**
     * Hands out the next follow-user card in round-robin order and moves the cursor past it. If
     * that card is the user currently shown, the one after it is taken. With 4 users, cursor 3 and
     * user 3 being current, the cursor wraps to 0, returns user 0 and ends at 1. followUserAds
     * must be non-empty, because get is called without a size check.
     */
    public NormalPosts changeOperationsFollowUserByPosition(int position, int currentUid) {
        LogUtils.d(TAG, "changeOperationsFollowUserByPosition position = " + position + " uId = " + currentUid);

        if (followAdCursor >= followUserAds.size()) {
            followAdCursor = 0;
        }
        NormalPosts posts = followUserAds.get(followAdCursor++);
        if (currentUid == posts.getuId()) {
            if (followAdCursor >= followUserAds.size()) {
                followAdCursor = 0;
            }
            posts = followUserAds.get(followAdCursor++);
        }
        posts.setPosition(position);

        return posts;
    }

    /**
     * Removes the first card whose uid matches, and returns whether one was found. A negative uid
     * or an empty list returns false. followAdCursor is left alone, so later cards shift down by
     * one under it.
     */
    public boolean deleteOperationsFollowUserByPosition(int uId) {
        LogUtils.d(TAG, "deleteOperationsFollowUserByPosition\uff1a  uId = " + uId);
        boolean isSucceed = false;

        if (uId < 0 || followUserAds.size() == 0) {
            LogUtils.e(TAG, "deleteOperationsFollowUserByPosition\uff1a  uId err or mAdListFollowUser is empty.");
            return isSucceed;
        }

        for (int i = 0; i < followUserAds.size(); i++) {
            if (uId == followUserAds.get(i).getuId()) {
                followUserAds.remove(i);
                isSucceed = true;
                break;
            }
        }

        return isSucceed;
    }

    /**
     * Field initializers run in textual order during construction. These two are created after
     * every map and list above, and the listener's anonymous class writes this instance's fields.
     */
    private PostsRequest postsLoader = new PostsRequest(PaoMoApplication.getInstance().getApplicationContext());
    private AdPostsCallback loadListener = createLoadListener();

    /**
     * Routes each loader result: the pair GPS_UNKNOW with id 0 means a general load, and anything
     * else means the scoped load.
     */
    private AdPostsCallback createLoadListener() {
        return new AdPostsCallback() {
            @Override
            public void onAdPostsLoaded(List<BasePosts> posts,
                                      boolean isSucceed,
                                      boolean isRefresh,
                                      GetPostSource postSource,
                                      int specifyId) {

                LogUtils.d(TAG, "onLoadOperationsPostsComplete:  isSucceed = " + isSucceed + " --- isRefresh = " + isRefresh + " id = " + specifyId);

                if (posts != null) {
                    LogUtils.d(TAG, "onLoadOperationsPostsComplete:  operationsPostsList.size() = " + posts.size());

                    // A general result replaces operationsPosts and rebuilds every general map.
                    // lastLoadTime advances only here, so a null result leaves it unchanged and
                    // the next call may retry at once.
                    if (postSource == GetPostSource.GPS_UNKNOW && specifyId == 0) {
                        operationsPosts.clear();
                        operationsPosts.addAll(posts);
                        initOperationsMap(operationsPosts);
                        lastLoadTime = TimeUtils.getServerTime();
                    } else {
                        specifyPostsList.clear();
                        specifyPostsList.addAll(posts);
                        initSpecifyOperationsMap(specifyPostsList);
                    }
                } else {
                    LogUtils.d(TAG, "onLoadOperationsPostsComplete:  operationsPostsList is null!");
                }


                // isLoading is cleared even when posts is null, so a failed load does not block
                // later ones. The cache is saved only when isSucceed is true.
                if (postSource == GetPostSource.GPS_UNKNOW && specifyId == 0) {
                    isLoading = false;
                    sendMessageUpdateAd(isRefresh, isSucceed, true);
                } else {
                    sendMessageUpdateSpecifyAd(isSucceed);
                }
            }
        };
    }

    /**
     * Clears the general maps and fills them by postsType and show source. Type 0 fills the list
     * or hot post maps. Type 1 fills the list, hot or topic-page topic maps. Type 2 fills the
     * per-source ad maps. Type 3 fills followUserAdMap. Other sources are skipped. After filling,
     * it re-applies the recorded ad dismissals.
     */
    private void initOperationsMap(List<BasePosts> operationsPostsList) {
        LogUtils.d(TAG, "--- initOperationsMap ---");
        normalPostsMap.clear();
        hotNormalPostsMap.clear();
        topicMap.clear();
        hotTopicMap.clear();
        videoNormalPostsMap.clear();
        adLocalMap.clear();
        hotAdMap.clear();
        factoryAdMap.clear();
        videoAdMap.clear();
        topicAdMap.clear();
        homeAdMap.clear();
        discoverAdMap.clear();
        videoSourceAdMap.clear();
        mineAdMap.clear();
        followAdMap.clear();
        followUserAdMap.clear();

        if (operationsPostsList == null || operationsPostsList.size() == 0) {
            LogUtils.d(TAG, "initOperationsMap: operationsPostsList is empty.");
            return;
        }

        // The list is walked from the end, so each position's candidate list holds its items in
        // reverse of the order received.
        for (int i = operationsPostsList.size() - 1; i >= 0; i--) {
            GetPostSource source = com.squareup.wire2.Message.enumFromInt(GetPostSource.class, operationsPostsList.get(i).getShowSource());

            if (operationsPostsList.get(i).postsType == 0) {
                switch (source) {
                    case GPS_LIST:
                        if (addAdPostsToMap(normalPostsMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_HOT:
                        if (addAdPostsToMap(hotNormalPostsMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_VIDEO:
                        break;
                    case GPS_PICTURE:
                        break;
                    case GPS_NEW:
                        break;
                    case GPS_UNKNOW:
                        break;
                }
            } else if (operationsPostsList.get(i).postsType == 1) {
                switch (source) {
                    case GPS_LIST:
                        if (addAdPostsToMap(topicMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_HOT:
                        if (addAdPostsToMap(hotTopicMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_TOPIC:
                        if (addAdPostsToMap(topicAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                }
            } else if (operationsPostsList.get(i).postsType == 2) {
                switch (source) {
                    case GPS_LIST:
                        if (addAdPostsToMap(adLocalMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_HOT:
                        if (addAdPostsToMap(hotAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_VIDEO:
                        if (addAdPostsToMap(videoSourceAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_FOLLOW:
                        if (addAdPostsToMap(followAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_UNKNOW:
                        break;
                    case GPS_TOPIC:
                        if (addAdPostsToMap(topicAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_FACTORY:
                        if (addAdPostsToMap(factoryAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_HOME:
                        if (addAdPostsToMap(homeAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_DISCOVER:
                        if (addAdPostsToMap(discoverAdMap, operationsPostsList.get(i))) {
                        }
                        break;
                    case GPS_MINE:
                        if (addAdPostsToMap(mineAdMap, operationsPostsList.get(i))) {
                        }
                        break;

                }
            } else if (operationsPostsList.get(i).postsType == 3) {
                // Type 3 entries are cast to AdPosts before grouping.
                if (addAdPostsToMap(followUserAdMap, (AdPosts) operationsPostsList.get(i))) {
                }
            }
        }

        LogUtils.d(TAG, "initOperationsMap --- mOperationsNormalPostsMap.size() = " + normalPostsMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mOperationsNormalPostsMapHot.size() = " + hotNormalPostsMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mOperationsTopicMap.size() = " + topicMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mOperationsTopicMapHot.size() = " + hotTopicMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapLocal.size() = " + adLocalMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapHot.size() = " + hotAdMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapFactory.size() = " + factoryAdMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapTopic.size() = " + topicAdMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapMine.size() = " + mineAdMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapFollow.size() = " + followAdMap.size());
        LogUtils.d(TAG, "initOperationsMap --- mAdMapFollowUser.size() = " + followUserAdMap.size());

        // Recorded ad dismissals are re-applied only to these six maps, each under its own source
        // value. The home, discover and video-source ad maps keep every position.
        if (adLocalMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_LIST.getValue(), adLocalMap, deleteIds);
        }
        if (hotAdMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_HOT.getValue(), hotAdMap, deleteIds);
        }
        if (factoryAdMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_FACTORY.getValue(), factoryAdMap, deleteIds);
        }
        if (topicAdMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_TOPIC.getValue(), topicAdMap, deleteIds);
        }
        if (mineAdMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_MINE.getValue(), mineAdMap, deleteIds);
        }
        if (followAdMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_FOLLOW.getValue(), followAdMap, deleteIds);
        }
    }

    /**
     * Scoped counterpart of initOperationsMap. It groups by postsType alone, with no show-source
     * check: 0 goes to normal posts, 1 to topics and 2 to ads (cast to AdPosts). Other types are
     * ignored. The list is read from its end, as in the general build.
     */
    private void initSpecifyOperationsMap(List<BasePosts> operationsPostsList) {
        LogUtils.d(TAG, "--- initSpecifyOperationsMap ---");

        specifyNormalPostsMap.clear();
        specifyTopicMap.clear();
        specifyAdMap.clear();

        if (operationsPostsList == null || operationsPostsList.size() == 0) {
            LogUtils.d(TAG, "initSpecifyOperationsMap: operationsPostsList is empty.");
            return;
        }

        for (int i = operationsPostsList.size() - 1; i >= 0; i--) {
            if (operationsPostsList.get(i).postsType == 0) {
                int position = operationsPostsList.get(i).getPosition();
                List<BasePosts> basePostsList = null;

                if (!specifyNormalPostsMap.containsKey(position)) {
                    basePostsList = new ArrayList<BasePosts>();
                } else {
                    basePostsList = specifyNormalPostsMap.get(position);
                }
                basePostsList.add(operationsPostsList.get(i));
                specifyNormalPostsMap.put(position, basePostsList);
            } else if (operationsPostsList.get(i).postsType == 1) {
                int position = operationsPostsList.get(i).getPosition();
                List<BasePosts> basePostsList = null;

                if (!specifyTopicMap.containsKey(position)) {
                    basePostsList = new ArrayList<BasePosts>();
                } else {
                    basePostsList = specifyTopicMap.get(position);
                }
                basePostsList.add(operationsPostsList.get(i));
                specifyTopicMap.put(position, basePostsList);
            } else if (operationsPostsList.get(i).postsType == 2) {
                AdPosts adPosts = (AdPosts) operationsPostsList.get(i);

                if (addAdPostsToMap(specifyAdMap, adPosts)) {
                }
            }

        }

        LogUtils.d(TAG, "initSpecifyOperationsMap --- mSpecifyOperationsNormalPostsMap.size() = " + specifyNormalPostsMap.size());
        LogUtils.d(TAG, "initSpecifyOperationsMap --- mSpecifyOperationsTopicMap.size() = " + specifyTopicMap.size());
        LogUtils.d(TAG, "initSpecifyOperationsMap --- mAdMapSpecify.size() = " + specifyAdMap.size());

        // This runs only when the general list ad map is non-empty and dismissals exist. It
        // removes scoped ad positions recorded under the GPS_UNKNOW source value.
        if (adLocalMap.size() > 0 && deleteIds.size() > 0) {
            removeDeleteOperations(GetPostSource.GPS_UNKNOW.getValue(), specifyAdMap, deleteIds);
        }

    }

    /**
     * Appends the item to the candidate list for its getPosition(), creating the list on first
     * use. It returns false only for a null map or item, and true otherwise.
     */
    private boolean addAdPostsToMap(HashMap<Integer, List<BasePosts>> adMap,
                                    BasePosts adPosts) {
        if (adMap == null || adPosts == null) {
            LogUtils.d(TAG, "sortAdPosts --- adMap is null or adPosts is null.");
            return false;
        }

        int position = adPosts.getPosition();
        List<BasePosts> basePostsList = null;
        if (!adMap.containsKey(position)) {
            basePostsList = new ArrayList<BasePosts>();
        } else {
            basePostsList = adMap.get(position);
        }
        basePostsList.add(adPosts);
        adMap.put(position, basePostsList);
        return true;
    }

    /**
     * Optionally queues a cache save on cacheHandler, then posts what 1037 to the application's
     * main handler with the refresh and success flags.
     */
    private void sendMessageUpdateAd(boolean isRefresh, boolean isSucceed, boolean isNeedSave) {
        LogUtils.d(TAG, "sendMessageUpdateAd: isRefresh = " + isRefresh + " isSucceed = " + isSucceed + " needSave = " + isNeedSave);

        // The cache path calls with isNeedSave false, so data just read from the cache is not
        // written back.
        if (isSucceed && isNeedSave) {
            cacheHandler.sendEmptyMessage(MSG_SAVE_CACHE);
        }
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1037);
        Bundle data = new Bundle();
        data.putBoolean("handler_key_refresh", isRefresh);
        data.putBoolean("handler_key_success", isSucceed);
        msg.setData(data);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Scoped loads are never cached, so only what 1038 and the success flag are posted.
     */
    private void sendMessageUpdateSpecifyAd(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateSpecifyAd: isSucceed = " + isSucceed);

        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(1038);
        Bundle data = new Bundle();
        data.putBoolean("handler_key_success", isSucceed);
        msg.setData(data);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Picks the bucket for postsType 1 (topics) or 2 (ads) and a source value; any other type
     * gives null. A source equal to the active scoped source always selects the specify map. With
     * no scoped load active, postSource is GPS_UNKNOW, so that value reaches the specify maps by
     * either route.
     */
    private HashMap<Integer, List<BasePosts>> getOperationsMapByType(
            int postsType, int adSource) {
        HashMap<Integer, List<BasePosts>> operationsMap = null;

        if (postsType == 1) {
            if (adSource == postSource.getValue()) {
                operationsMap = specifyTopicMap;
            } else {
                GetPostSource postSourceType = com.squareup.wire2.Message.enumFromInt(GetPostSource.class, adSource);
                switch (postSourceType) {
                    case GPS_LIST:
                        operationsMap = topicMap;
                        break;
                    case GPS_HOT:
                        operationsMap = hotTopicMap;
                        break;
                    case GPS_VIDEO:
                        operationsMap = null;
                        break;
                    case GPS_PICTURE:
                        operationsMap = null;
                        break;
                    case GPS_NEW:
                        operationsMap = null;
                        break;
                    case GPS_UNKNOW:
                        operationsMap = specifyTopicMap;
                        break;
                    default:
                        operationsMap = null;
                        break;
                }
            }
        } else if (postsType == 2) {
            if (adSource == postSource.getValue()) {
                operationsMap = specifyAdMap;
            } else {
                GetPostSource postSourceType = com.squareup.wire2.Message.enumFromInt(GetPostSource.class, adSource);
                // This switch has no default, so any source not listed leaves the result null.
                switch (postSourceType) {
                    case GPS_LIST:
                        operationsMap = adLocalMap;
                        break;
                    case GPS_HOT:
                        operationsMap = hotAdMap;
                        break;
                    case GPS_VIDEO:
                        operationsMap = videoSourceAdMap;
                        break;
                    case GPS_PICTURE:
                        operationsMap = null;
                        break;
                    case GPS_NEW:
                        operationsMap = null;
                        break;
                    case GPS_FOLLOW:
                        operationsMap = followAdMap;
                        break;
                    case GPS_UNKNOW:
                        operationsMap = specifyAdMap;
                        break;
                    case GPS_TOPIC:
                        operationsMap = topicAdMap;
                        break;
                    case GPS_FACTORY:
                        operationsMap = factoryAdMap;
                        break;
                    case GPS_HOME:
                        operationsMap = homeAdMap;
                        break;
                    case GPS_DISCOVER:
                        operationsMap = discoverAdMap;
                        break;
                    case GPS_MINE:
                        operationsMap = mineAdMap;
                        break;
                }
            }
        }

        return operationsMap;
    }

    /**
     * For each position recorded under postSource, removes the whole entry at that position from
     * adMap. It stops early once the map is empty. It returns true only if at least one entry was
     * removed, and false for a negative source, null arguments or no recorded positions.
     */
    private boolean removeDeleteOperations(int postSource,
                                           HashMap<Integer, List<BasePosts>> adMap,
                                           HashMap<Integer, List<Integer>> deleteList) {
        LogUtils.d(TAG, "removeDeleteOperationsList --- adSource = " + postSource);
        boolean isRemoved = false;

        if (postSource < 0 || adMap == null || deleteList == null) {
            LogUtils.e(TAG, "removeDeleteOperationsList --- list is null!");
            isRemoved = false;
        } else if (deleteList.containsKey(postSource)) {
            List<Integer> deleteId = deleteList.get(postSource);
            if (deleteId != null && deleteId.size() > 0) {
                for (int i = 0; i < deleteId.size() && adMap.size() > 0; i++) {
                    int adDeletePosition = deleteId.get(i);
                    if (adMap.containsKey(adDeletePosition)) {
                        adMap.remove(adDeletePosition);
                        isRemoved = true;
                        LogUtils.d(TAG, "removeDeleteOperationsList --- remove adPosition = " + adDeletePosition);
                    }
                }
            } else {
                isRemoved = false;
                LogUtils.d(TAG, "removeDeleteOperationsList --- deleteList is null!");
            }
        } else {
            isRemoved = false;
            LogUtils.d(TAG, "removeDeleteOperationsList --- adSource is not contains!");
        }
        return isRemoved;
    }

    /**
     * Replaces followUserAds with one card per user, in the same order as the user list. Each card
     * carries the user's id, nick, head image, gender and level, with the recommendation reason in
     * the message field. An empty or null input leaves the previous cards in place.
     */
    private void convertUserInfoToPosts(List<UserInformation> userInformationList) {
        if (userInformationList == null || userInformationList.size() == 0) {
            LogUtils.e(TAG, "UserInformationToPosts: followUserList is null or empty!");
            return;
        }

        followUserAds.clear();
        for (int i = 0; i < userInformationList.size(); i++) {
            NormalPosts normalPosts = new NormalPosts();
            normalPosts.setPostsType(3);
            normalPosts.setuId(userInformationList.get(i).getUid());
            normalPosts.setNick(userInformationList.get(i).getNick());
            normalPosts.setMessage(userInformationList.get(i).getRecomReason());
            normalPosts.setHeadImageUrl(userInformationList.get(i).getHeadUrl());
            normalPosts.setGender(userInformationList.get(i).getGender());
            normalPosts.setUserLevel(userInformationList.get(i).getUserLevel());

            followUserAds.add(normalPosts);
        }
    }

    /**
     * Runs on the main looper. With no logged-in account (uid 0) it returns before the switch. For
     * MSG_LOAD_CACHE that also means the follow-up network load is never made.
     */
    private Handler cacheHandler = new Handler(android.os.Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            long uId = (AccountManager.getLoginAccount() != null) ? AccountManager.getLoginAccount().getUin() : 0;
            long factoryId = (AccountManager.getLoginAccount() != null) ? AccountManager.getLoginAccount().getFactoryId() : 0;
            if (uId == 0) {
                LogUtils.d(TAG, "cacheRefreshHandler: err,return! uin = " + uId);
                return;
            }

            switch (msg.what) {
                case MSG_SAVE_CACHE:
                    try {
                        // The cache is keyed by uid and factory id. A failed save is printed and
                        // otherwise ignored.
                        PosterDbHelper.getInstance().saveOperationPosts(uId, factoryId, operationsPosts);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MSG_LOAD_CACHE:
                    List<BasePosts> cachePosts = null;
                    try {
                        cachePosts = PosterDbHelper.getInstance().getOperationPosts(uId, factoryId);
                        // The cache is used only while the store is still empty, so a network
                        // result that arrived first is not overwritten.
                        if (cachePosts != null && operationsPosts.size() == 0) {
                            operationsPosts.addAll(cachePosts);
                            initOperationsMap(operationsPosts);

                            boolean isRefresh = true;
                            boolean isSucceed = true;
                            boolean isNeedSave = false;
                            sendMessageUpdateAd(isRefresh, isSucceed, isNeedSave);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();

                    } finally {
                        // Always follows with a network attempt, without reading the cache again,
                        // so control cannot loop back here. The interval and isLoading gates still
                        // apply. lastLoadTime is not touched by the cache read, so a first run
                        // goes on to request.
                        loadOperationsPosts(true, false);
                    }

                    break;
            }
        }
    };
}
