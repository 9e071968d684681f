/*
 * Persists per-user lists and objects as serialized files through FileUtils, one file per cache
 * key. Each file lives under <cache dir>/<localUserId>/ and is named by HashUtil's hash of its
 * key. Most keys append "_" plus remoteUserId, so a local user keeps a separate copy per remote
 * user. Each save/get pair shares its key, and the read casts the stored object back to the type
 * the save took. All exceptions are printed and swallowed, so reads yield null and writes fail
 * silently. Access goes through one lazily created instance whose methods are synchronized.
 */
package com.obnoro.llb.posts;

import android.text.TextUtils;
import android.util.SparseArray;

import com.obnoro.llb.model.ActEntryData;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.FactoryData;
import com.obnoro.llb.model.FriendsUserInfo;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PointMessage;
import com.obnoro.llb.model.PosterInfo;
import com.obnoro.llb.model.PostsMessage;
import com.obnoro.llb.model.TopicPosts;
import com.velraria.utils.FileUtils;
import com.velraria.utils.HashUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PosterDbHelper {

    /**
     * Cache names are hashed into file names, so changing a string leaves files written under the
     * old name unreachable.
     */
    private static final String homeLocalNormalPostsKey = "home_page_local_normal_postslist";
    private static final String homeVideoNormalPostsKey = "home_page_video_normal_postslist";
    private static final String homePictureNormalPostsKey = "home_page_picture_normal_postslist";
    private static final String homeNewNormalPostsKey = "home_page_new_normal_postslist";
    private static final String homeFollowNormalPostsKey = "home_page_follow_normal_postslist";
    private static final String homeLocalOperaPostsKey = "home_page_local_opera_postslist";
    private static final String homeLocalTopicPostsKey = "home_page_local_topic_postslist";
    private static final String homeRecommendPostsKey = "home_page_recommend_postslist";
    private static final String peepHotFactoryKey = "found_page_peep_hot_factorylist";
    private static final String peepLatestFactoryKey = "found_page_peep_latest_factorylist";
    private static final String peepHistoryFactoryKey = "found_page_peep_history_factorylist";
    private static final String topicNewListKey = "found_page_topic_new_topiclist";
    private static final String topicHotListKey = "found_page_topic_hot_topiclist";
    private static final String friendsNicknameKey = "im_friends_nickname";
    private static final String operationPostsKey = "operation_postslist";
    private static final String actEntryListKey = "act_entry_list";
    private static final String pointMessageKey = "point_message";
    private static final String totalPosterListKey = "home_total_poster_list";
    /**
     * Joins a key to remoteUserId: homeVideoNormalPostsKey with remoteUserId 7 gives
     * home_page_video_normal_postslist_7.
     */
    private static final String separator = "_";
    private static final String systemMessageCachePathKey = "system_message_cache_path";
    public static final String homePageCache = "home_page_cache";
    /**
     * Maps a cache name's String.hashCode to its HashUtil hash, so each name is hashed by HashUtil
     * once per process. SparseArray is not thread-safe; it is reached only through cacheFilePath
     * from synchronized methods of the single instance.
     */
    private static SparseArray<String> hashedNames = new SparseArray<String>();
    private static PosterDbHelper instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; the private
     * constructor leaves this as the only way to get one.
     */
    public static synchronized PosterDbHelper getInstance() {
        if (instance == null) {
            instance = new PosterDbHelper();
        }
        return instance;
    }

    private PosterDbHelper() {
    }

    /**
     * Every cache file path is built here; with no suffix the file name is the bare hash.
     */
    private String cacheFilePath(long userId, String cacheName) {
        return buildFilePath(userId, cacheName, null);
    }

    /**
     * With cache dir /c, userId 42, name home_page_video_normal_postslist_7 and no suffix, the
     * result is /c/42/<hash of that name>. The path goes to ensureDirectory while it names only
     * the per-user folder, before the separator and file name are added. A non-empty suffix adds
     * ".suffix".
     */
    private String buildFilePath(long userId, String cacheName, String suffix) {
        StringBuffer path = new StringBuffer();
        path.append(FileUtils.getCacheDirectory());
        path.append(File.separator);
        path.append(userId);
        FileUtils.ensureDirectory(path.toString(), false);
        path.append(File.separator);
        path.append(cachedFileName(cacheName));
        if (!TextUtils.isEmpty(suffix)) {
            path.append(".");
            path.append(suffix);
        }
        return path.toString();
    }

    // 以缓存名的哈希值作为文件名，并缓存计算结果
    private String cachedFileName(String cacheName) {
        // SparseArray.get returns null for a missing entry, and TextUtils.isEmpty treats null as
        // empty, so the first call for a name computes and stores the hash.
        String hashVal = hashedNames.get(cacheName.hashCode());
        if (TextUtils.isEmpty(hashVal)) {
            hashVal = HashUtil.hash(cacheName);
            hashedNames.put(cacheName.hashCode(), hashVal);
        }
        return hashVal;
    }

    /**
     * The list goes to FileUtils as given. Any exception is only printed, so callers cannot tell a
     * failed save from a successful one.
     */
    public synchronized void saveVideoNormalPosts(long localUserId, long remoteUserId,
                                                  List<NormalPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, homeVideoNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Picture list for this local/remote pair; it uses the same write-and-swallow pattern as
     * saveVideoNormalPosts.
     */
    public synchronized void savePictureNormalPosts(long localUserId, long remoteUserId,
                                                    List<NormalPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, homePictureNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The key differs from the other home lists only in its prefix, so all of them for one pair
     * sit in the same user folder.
     */
    public synchronized void saveNewNormalPosts(long localUserId, long remoteUserId,
                                                List<NormalPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, homeNewNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Written under homeLocalNormalPostsKey; getLocalNormalPosts reads the same file.
     */
    public synchronized void saveLocalNormalPosts(long localUserId, long remoteUserId,
                                                  List<NormalPosts> basePosts) {
        try {
            FileUtils.writeObjectToFile(basePosts,
                    cacheFilePath(localUserId, homeLocalNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the read or the cast throws. The cast checks only the outer List, so a
     * file holding other element types fails later, where an element is used.
     */
    public synchronized List<NormalPosts> getLocalNormalPosts(long localUserId, long remoteUserId) {
        List<NormalPosts> normalPosts = null;
        try {
            normalPosts = (List<NormalPosts>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, homeLocalNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    /**
     * For a pair never saved, the result depends on how readObjectFromFile handles a missing file;
     * it is null if that throws.
     */
    public synchronized List<NormalPosts> getVideoNormalPosts(long localUserId, long remoteUserId) {
        List<NormalPosts> normalPosts = null;
        try {
            normalPosts = (List<NormalPosts>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, homeVideoNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    public synchronized List<NormalPosts> getPictureNormalPosts(long localUserId, long remoteUserId) {
        List<NormalPosts> normalPosts = null;
        try {
            normalPosts = (List<NormalPosts>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, homePictureNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    public synchronized List<NormalPosts> getNewNormalPosts(long localUserId, long remoteUserId) {
        List<NormalPosts> normalPosts = null;
        try {
            normalPosts = (List<NormalPosts>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, homeNewNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    /**
     * Operation posts are stored as BasePosts, unlike the NormalPosts lists, and getOperationPosts
     * casts back to that type.
     */
    public synchronized void saveOperationPosts(long localUserId, long remoteUserId,
                                                List<BasePosts> basePosts) {
        try {
            FileUtils.writeObjectToFile(basePosts,
                    cacheFilePath(localUserId,
                            operationPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Casts back to List<BasePosts>, matching saveOperationPosts.
     */
    public synchronized List<BasePosts> getOperationPosts(long localUserId, long remoteUserId) {
        List<BasePosts> basePosts = null;
        try {
            basePosts = (List<BasePosts>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, operationPostsKey
                            + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return basePosts;
    }

    /**
     * The whole Integer-keyed map is written as one object under one key, so all its topic lists
     * are stored and read back together.
     */
    public synchronized void saveLocalTopicPosts(long localUserId,
                                                 long remoteUserId,
                                                 HashMap<Integer, List<BasePosts>> topicPostHashMaps) {
        try {
            FileUtils.writeObjectToFile(topicPostHashMaps,
                    cacheFilePath(localUserId, homeLocalTopicPostsKey +
                            separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the whole map or null; no single topic list can be read on its own.
     */
    public synchronized HashMap<Integer, List<BasePosts>> getLocalTopicPosts(long localUserId,
                                                                             long remoteUserId) {
        HashMap<Integer, List<BasePosts>> topicPostHashMaps = null;
        try {
            topicPostHashMaps = (HashMap<Integer, List<BasePosts>>)
                    FileUtils.readObjectFromFile(cacheFilePath(localUserId, homeLocalTopicPostsKey +
                            separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return topicPostHashMaps;
    }

    /**
     * The recommend list uses NormalPosts like the home lists but has its own key.
     */
    public synchronized void saveRecommendPosts(long localUserId,
                                                long remoteUserId,
                                                List<NormalPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, homeRecommendPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<NormalPosts> getRecommendPosts(long localUserId, long remoteUserId) {
        List<NormalPosts> normalPosts = null;
        try {
            normalPosts = (List<NormalPosts>) FileUtils.readObjectFromFile(cacheFilePath(localUserId,
                    homeRecommendPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    /**
     * System messages use the same per-remote-user scheme as the post lists, under
     * systemMessageCachePathKey.
     */
    public synchronized void saveSystemMessages(long localUserId, long remoteUserId, List<PostsMessage> postsMessages) {
        try {
            FileUtils.writeObjectToFile(postsMessages, cacheFilePath(localUserId, systemMessageCachePathKey
                    + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file written by saveSystemMessages; null if the read or cast throws.
     */
    public synchronized List<PostsMessage> getSystemMessages(long localUserId, long remoteUserId) {
        List<PostsMessage> postsMessages = null;
        try {
            postsMessages = (List<PostsMessage>) FileUtils.readObjectFromFile(cacheFilePath(localUserId, systemMessageCachePathKey
                    + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return postsMessages;
    }

    /**
     * Hot, latest and history factory lists use three separate keys, so each list is stored and
     * read independently.
     */
    public synchronized void saveHotFactories(long localUserId, long remoteUserId,
                                              List<FactoryData> factoryDatas) {
        try {
            FileUtils.writeObjectToFile(factoryDatas,
                    cacheFilePath(localUserId, peepHotFactoryKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list written by saveHotFactories for the same pair.
     */
    public synchronized List<FactoryData> getHotFactories(long localUserId, long remoteUserId) {
        List<FactoryData> factoryDatas = null;
        try {
            factoryDatas = (List<FactoryData>) FileUtils.readObjectFromFile(
                    cacheFilePath(localUserId, peepHotFactoryKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factoryDatas;
    }

    public synchronized void saveLatestFactories(long localUserId, long remoteUserId,
                                                 List<FactoryData> factoryDatas) {
        try {
            FileUtils.writeObjectToFile(factoryDatas,
                    cacheFilePath(localUserId, peepLatestFactoryKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list written by saveLatestFactories for the same pair.
     */
    public synchronized List<FactoryData> getLatestFactories(long localUserId, long remoteUserId) {
        List<FactoryData> factoryDatas = null;
        try {
            factoryDatas = (List<FactoryData>) FileUtils.readObjectFromFile(
                    cacheFilePath(localUserId, peepLatestFactoryKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factoryDatas;
    }

    public synchronized void saveHistoryFactories(long localUserId, long remoteUserId,
                                                  List<FactoryData> factoryDatas) {
        try {
            FileUtils.writeObjectToFile(factoryDatas,
                    cacheFilePath(localUserId, peepHistoryFactoryKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the list written by saveHistoryFactories for the same pair.
     */
    public synchronized List<FactoryData> getHistoryFactories(long localUserId, long remoteUserId) {
        List<FactoryData> factoryDatas = null;
        try {
            factoryDatas = (List<FactoryData>) FileUtils.readObjectFromFile(
                    cacheFilePath(localUserId, peepHistoryFactoryKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return factoryDatas;
    }

    /**
     * New and hot topic lists get separate files, and each reader casts back to List<TopicPosts>.
     */
    public synchronized void saveNewTopics(long localUserId, long remoteUserId,
                                           List<TopicPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, topicNewListKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the file written by saveNewTopics; null when it throws.
     */
    public synchronized List<TopicPosts> getNewTopics(long localUserId, long remoteUserId) {
        List<TopicPosts> normalPosts = null;
        try {
            normalPosts = (List<TopicPosts>) FileUtils.readObjectFromFile(
                    cacheFilePath(localUserId, topicNewListKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    public synchronized void saveHotTopics(long localUserId, long remoteUserId,
                                           List<TopicPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, topicHotListKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public synchronized List<TopicPosts> getHotTopics(long localUserId, long remoteUserId) {
        List<TopicPosts> normalPosts = null;
        try {
            normalPosts = (List<TopicPosts>) FileUtils.readObjectFromFile(
                    cacheFilePath(localUserId, topicHotListKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    /**
     * Keyed by localUserId alone, with no remoteUserId suffix, so each local user has one nickname
     * file.
     */
    public synchronized void saveFriendsNicknames(long localUserId,
                                                  ConcurrentHashMap<Integer, FriendsUserInfo> friendsUserInfoHashMap) {
        try {
            FileUtils.writeObjectToFile(friendsUserInfoHashMap,
                    cacheFilePath(localUserId, friendsNicknameKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The cast to ConcurrentHashMap is checked at runtime, so a different Map class stored here
     * fails inside the try and yields null.
     */
    public synchronized ConcurrentHashMap<Integer, FriendsUserInfo> getFriendsNicknames(long localUserId) {
        ConcurrentHashMap<Integer, FriendsUserInfo> friendsUserInfoHashMap = null;
        try {
            friendsUserInfoHashMap = (ConcurrentHashMap<Integer, FriendsUserInfo>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, friendsNicknameKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return friendsUserInfoHashMap;
    }

    /**
     * Also one file per local user; the map groups ActEntryData lists under Integer keys.
     */
    public synchronized void saveActEntries(long localUserId, HashMap<Integer, List<ActEntryData>> actEntryDatas) {
        try {
            FileUtils.writeObjectToFile(actEntryDatas,
                    cacheFilePath(localUserId, actEntryListKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the stored object is not a HashMap or the read throws.
     */
    public synchronized HashMap<Integer, List<ActEntryData>> getActEntries(long localUserId) {
        HashMap<Integer, List<ActEntryData>> actEntries = null;
        try {
            actEntries = (HashMap<Integer, List<ActEntryData>>)
                    FileUtils.readObjectFromFile(cacheFilePath(localUserId, actEntryListKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return actEntries;
    }

    /**
     * Stores a single object rather than a list, one per local user.
     */
    public synchronized void savePointMessage(long localUserId, PointMessage pointMessage) {
        try {
            FileUtils.writeObjectToFile(pointMessage,
                    cacheFilePath(localUserId, pointMessageKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when no readable PointMessage is stored.
     */
    public synchronized PointMessage getPointMessage(long localUserId) {
        PointMessage pointMessage = null;
        try {
            pointMessage = (PointMessage)
                    FileUtils.readObjectFromFile(cacheFilePath(localUserId, pointMessageKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pointMessage;
    }

    /**
     * The follow list uses its own key with the remoteUserId suffix, like the other home lists.
     */
    public synchronized void saveFollowNormalPosts(long localUserId,
                                                   long remoteUserId,
                                                   List<NormalPosts> normalPosts) {
        try {
            FileUtils.writeObjectToFile(normalPosts,
                    cacheFilePath(localUserId, homeFollowNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the follow list saved for this pair.
     */
    public synchronized List<NormalPosts> getFollowNormalPosts(long localUserId,
                                                               long remoteUserId) {
        List<NormalPosts> normalPosts = null;
        try {
            normalPosts = (List<NormalPosts>) FileUtils.readObjectFromFile(
                    cacheFilePath(localUserId, homeFollowNormalPostsKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return normalPosts;
    }

    /**
     * Besides exceptions, an OutOfMemoryError is caught here, printed and reported through
     * EventBus.getInstance().onLowMemory(), so the error does not propagate to the caller.
     */
    public synchronized void savePosterList(long localUserId, long remoteUserId,
                                            List<PosterInfo> posterHome) {
        try {
            FileUtils.writeObjectToFile(posterHome,
                    cacheFilePath(localUserId, totalPosterListKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            EventBus.getInstance().onLowMemory();
        }
    }

    /**
     * Uses the same memory handling as savePosterList; after an OutOfMemoryError it returns null
     * like any failed read.
     */
    public synchronized List<PosterInfo> getPosterList(long localUserId, long remoteUserId) {
        List<PosterInfo> posterHome = null;
        try {
            posterHome = (List<PosterInfo>) FileUtils
                    .readObjectFromFile(cacheFilePath(localUserId, totalPosterListKey + separator + remoteUserId));
        } catch (Exception e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
            EventBus.getInstance().onLowMemory();
        }
        return posterHome;
    }
}
