package com.obnoro.llb.posts;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnoro.settings.AccountManager;
import com.obnoro.llb.app.PaoMoApplication;
import com.obnoro.llb.model.AdPosts;
import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.LoginAccount;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsUpdater;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.model.UserInformation;
import com.obnoro.llb.posts.callback.PostsCallback;
import com.obnoro.llb.protomodle.GetPostSource;
import com.obnoro.llb.protomodle.Img;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.PostType;
import com.obnoro.llb.protomodle.TopicType;
import com.velraria.utils.DialogPrefs;
import com.velraria.utils.TimeUtils;
import com.velraria.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * Only the private constructor makes an instance, kept in sInstance, which is also the monitor
 * held by the cache worker threads and by the synchronized buildPostsListWithOperations and
 * addWeightNormalPostsExcludeRepeat. The public methods are not synchronized, so they read and
 * change the lists without taking that monitor.
 */
public class PostsManager {
    private static final String TAG = PostsManager.class.getSimpleName();


    /**
     * What codes for cacheRefreshHandler, one save and one load code per cached feed; a code
     * outside this set falls to the default branch and does nothing. Saves are queued by the
     * sendMessageUpdate...List helpers when needSave is true, loads by the refresh methods when
     * the list is empty and cache reading is asked for, and by loadTopicHotPosts for the two topic
     * lists.
     */
    private static final int MSG_SAVE_LOCAL_POSTS = 1001;
    private static final int MSG_LOAD_LOCAL_POSTS = 1002;
    private static final int MSG_SAVE_RECOMMEND_POSTS = 1011;
    private static final int MSG_LOAD_RECOMMEND_POSTS = 1012;
    private static final int MSG_SAVE_TOPIC_POSTS = 1031;
    private static final int MSG_LOAD_TOPIC_POSTS = 1032;
    private static final int MSG_SAVE_FOLLOW_POSTS = 1033;
    private static final int MSG_LOAD_FOLLOW_POSTS = 1034;
    private static final int MSG_SAVE_VIDEO_POSTS = 1051;
    private static final int MSG_LOAD_VIDEO_POSTS = 1052;
    private static final int MSG_SAVE_PICTURE_POSTS = 1061;
    private static final int MSG_LOAD_PICTURE_POSTS = 1062;
    private static final int MSG_SAVE_NEW_POSTS = 1071;
    private static final int MSG_LOAD_NEW_POSTS = 1072;

    /**
     * When the server reports more than this many new posts, onNewPostsCountLoaded clears the
     * feed's raw list before asking for a fresh first page, so the page replaces the list instead
     * of being merged onto it. The same value decides in onPostsListLoaded whether the server's
     * count or the merge count is shown: with a reported count of 25, newLocalCount stays 25
     * because 25 is above 10; with 4 it is replaced by the number the merge added.
     */
    public static final int NEW_COUNT_THRESHOLD = 10;
    /**
     * One minute in milliseconds. sendPostsListUpdate only asks for fresh counters when the gap
     * between now and the given last refresh time is at least this long; a last refresh time of 0
     * passes, so the callers that pass 0 get an update request whenever their list has posts.
     */
    private static final int REFRESH_INTERVAL_MS = 1 * 60 * 1000;

    /**
     * Created when the class is first used, so that first use runs the constructor, which builds
     * PostsRequest from PaoMoApplication.getInstance().getApplicationContext(); the application
     * object has to be reachable by then.
     */
    private static PostsManager sInstance = new PostsManager();

    /**
     * Raw feed lists as merged from server pages and the disk cache. The code reads index 0 as the
     * newest post, giving the refresh cursors, and the last index as the oldest, giving the cursor
     * for the next older page; the merge helpers put newer posts at the front and older pages at
     * the back.
     */
    private List<NormalPosts> localPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> followPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> videoPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> picturePosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> newPosts = new ArrayList<NormalPosts>();
    /**
     * The ...WithOperations lists are the ones handed to the UI: each is cleared and refilled from
     * its raw list, with operation, topic and ad entries placed in between, by
     * buildPostsListWithOperations or by PostSourceReporter. The getters return these same
     * objects, so a rebuild changes what any holder of the list sees.
     */
    private List<BasePosts> localPostsWithOperations = new ArrayList<BasePosts>();
    private List<NormalPosts> recommendPosts = new ArrayList<NormalPosts>();
    private List<BasePosts> followPostsWithOperations = new ArrayList<BasePosts>();
    private List<BasePosts> videoPostsWithOperations = new ArrayList<BasePosts>();
    private List<BasePosts> picturePostsWithOperations = new ArrayList<BasePosts>();
    private List<BasePosts> newPostsWithOperations = new ArrayList<BasePosts>();
    private List<BasePosts> nearbyPosts = new ArrayList<BasePosts>();
    private List<BasePosts> recommendPostsWithOperations = new ArrayList<BasePosts>();
    private List<TopicPosts> topicPostsCache = new ArrayList<TopicPosts>();
    /**
     * Topic lists: channelTopicPosts receives topic-list answers with source 1 and all
     * channel-list answers, normalTopicPosts topic-list answers with source 2; updateTopicList
     * picks between them by a topic source of 1 or 0. Both are replaced in place by
     * replaceTopicList and saved together, each capped at 100 entries.
     */
    private List<TopicPosts> channelTopicPosts = new ArrayList<TopicPosts>();
    private List<TopicPosts> normalTopicPosts = new ArrayList<TopicPosts>();
    private List<NormalPosts> factoryPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> topicPosts = new ArrayList<NormalPosts>();
    /**
     * Filled by onTopicHotPostsLoaded and read through the getters. Collections.synchronizedList
     * makes each single call on these lists, such as add or clear, run under the list's own lock.
     */
    private List<NormalPosts> topicHotMyPosts = Collections
            .synchronizedList(new ArrayList<NormalPosts>());
    private List<NormalPosts> topicHotAllPosts = Collections.synchronizedList(
            new ArrayList<NormalPosts>());
    private List<NormalPosts> personalPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> channelPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> userPosts = new ArrayList<NormalPosts>();
    private List<NormalPosts> userReplyPosts = new ArrayList<NormalPosts>();

    /**
     * Keys of the content now in factoryPosts, topicPosts and channelPosts. The refresh and load
     * methods compare the incoming id with the stored one and clear the list on a change, so each
     * list holds posts of a single factory, topic or channel. clearAllData sets them back to 0.
     */
    private int factoryId = 0;
    private int topicId = 0;
    private int channelId = 0;
    /**
     * Topic shown in the detail view. loadTopicDetail stores it even for a channel topic, but
     * currentTopicId only changes when a detail request is really sent; onTopicDetailLoaded
     * overwrites it with the server's answer, which may be null.
     */
    private TopicPosts topicDetail = null;
    private int currentTopicId = 0;
    /**
     * personalUserId keys personalPosts the same way; userId keys both userPosts and
     * userReplyPosts, and the two user callbacks drop any answer whose id differs from it, so a
     * late answer for an earlier user is not mixed in.
     */
    private int personalUserId = 0;
    private int userId = 0;

    private int pendingCount = 0;
    /**
     * Count of new recommend posts that onNewPostsCountLoaded stores before requesting the first
     * page. addRecommendPostsListExcludeRepeat keeps at most this many posts of a refresh page,
     * and onPostsListLoaded sends it to the UI and then sets it back to 0.
     */
    private int newRecommendCount = 0;
    /**
     * newLocalCount, newFollowCount and the video, picture and new counters hold the count
     * reported by the server until the matching page arrives; onPostsListLoaded replaces a value
     * of 10 or less with the merge count, and the local and follow counts go back to 0 once sent.
     */
    private int newLocalCount = 0;
    /**
     * Milliseconds. Set to the current time whenever a recommend page is merged, written to
     * DialogPrefs with the recommend cache, and read back by the recommend cache load, which sets
     * it to 0 when the list stays empty.
     */
    private long recommendLastRefreshTime = 0l;
    private int newFollowCount = 0;
    private int newVideoCount = 0;
    private int newPictureCount = 0;
    private int newNewCount = 0;
    /**
     * Milliseconds. refreshFollowPosts sends it divided by 1000 as the time of the follow
     * new-count request; it moves to the current time only when a follow refresh page is merged,
     * and is saved to and loaded from DialogPrefs with the follow cache.
     */
    private long followLastRefreshTime = 0l;

    /**
     * Post id of the local feed's top when a refresh began, later located by getLocalRecordIndex.
     * loadLocalPosts sets it only while it is 0 or less, so it keeps the first recorded top until
     * resetLocalRecordIndex or a dirty refresh clears it.
     */
    private int localRecordId = 0;
    /**
     * Set when the server reports new local posts; the next refreshing loadLocalPosts then resets
     * localRecordId before recording the current top again.
     */
    private boolean localRecordDirty = false;

    /**
     * The ...Loaded flags are false from the moment a refresh queues a cache load until that
     * load's main-thread step has finished, whether or not the disk read worked;
     * isLocalPostsLoaded exposes the local one.
     */
    private boolean localPostsLoaded = false;
    private boolean isLocalPostsNeedRefresh = false;
    /**
     * When a needClear... flag is true, the cache load's finally block clears the raw list after
     * the cached posts were applied and before the server refresh, so the refresh starts from an
     * empty list with zero cursors. The load does not reset the flag.
     */
    private boolean needClearLocalPosts = false;
    private boolean videoPostsLoaded = false;
    private boolean isVideoPostsNeedRefresh = false;
    private boolean needClearVideoPosts = false;
    private boolean picturePostsLoaded = false;
    private boolean isPicturePostsNeedRefresh = false;
    private boolean needClearPicturePosts = false;
    private boolean newPostsLoaded = false;
    private boolean newPostsRefreshFlag = false;
    private boolean needClearNewPosts = false;

    /**
     * The one PostsCallback given to every request, built once in the constructor, so all server
     * answers for all feeds arrive in the methods of createPostsListener and are told apart by
     * their type arguments.
     */
    private PostsCallback postsListener;
    private PostsRequest postsRequester;
    /**
     * Source of the operation, topic and ad maps used when building decorated lists; it also
     * rebuilds decorated lists itself for the follow feed and in updateNormalPosts.
     */
    private PostSourceReporter operationsManager;
    /**
     * Receives the new-post counts of PGT_POSTER requests, whatever their value.
     */
    private PosterDataManager posterManager;

    /**
     * Background cache worker for the feed lists. Every message first reads the login account.
     * With no account, or a uin of 0, it does nothing, so saves and loads are skipped while logged
     * out. Most cases start a new thread and hold the sInstance monitor, which makes them
     * serialize with each other and with the synchronized merge and build methods. The caller's
     * thread does not take that monitor. The feed loads read the disk on their thread and then
     * fill the feed's list on the main thread, where the network callbacks and the UI use it.
     */
    private Handler cacheRefreshHandler = new Handler(android.os.Looper.getMainLooper()) {

        // uin and fid are read once per message, before the switch, and captured by the worker
        // threads, so a save or load uses the account that was logged in when the message was
        // handled. The login account is fetched twice; with no account fid is 0.
        public void handleMessage(Message msg) {
            final long uin = AccountManager.getLoginAccount() != null
                    ? AccountManager.getLoginAccount().getUin() : 0L;
            final long fid = AccountManager.getLoginAccount() != null
                    ? AccountManager.getLoginAccount().getFactoryId() : 0;
            if (uin == 0) {
                LogUtils.d(TAG, "cacheRefreshHandler: err,return! uin = " + uin + " fid = " + fid);
                return;
            }

            switch (msg.what) {

                // Writes the first 100 raw local posts, the newest by the list order, under the
                // captured uin and fid. A failure is only printed; no retry is queued.
                case MSG_SAVE_LOCAL_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                try {

                                    // The cap makes a copy of indexes 0 to 99: with 130 posts the
                                    // saved list has 100 entries and the 30 oldest are left out;
                                    // with 100 or fewer the live list itself is passed.
                                    if (localPosts.size() > 100) {
                                        List<NormalPosts> saveList = new ArrayList<NormalPosts>();

                                        for (int i = 0; i < 100 && i < localPosts.size(); i++) {
                                            saveList.add(localPosts.get(i));
                                        }
                                        PosterDbHelper.getInstance().saveLocalNormalPosts(uin, fid,
                                                saveList);
                                    } else {
                                        PosterDbHelper.getInstance().saveLocalNormalPosts(uin, fid,
                                                localPosts);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }.start();

                    break;
                // The disk read happens while the worker holds sInstance; the posted Runnable then
                // runs later on the main looper without that monitor, and takes it only inside the
                // synchronized build call.
                case MSG_LOAD_LOCAL_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<NormalPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance().getLocalNormalPosts(uin, fid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<NormalPosts> loaded = cache;
                                // The list is filled on the main thread, where the network
                                // callbacks and the UI use it.
                                cacheRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            // The cache is applied only into an empty list: when a
                                            // server page has already filled localPosts, the disk
                                            // copy is dropped so it cannot mix older posts into a
                                            // newer list.
                                            if (loaded != null && localPosts.size() == 0) {
                                                localPosts.addAll(loaded);
                                            }

                                            // Count -1 and needSave false: the UI gets the
                                            // restored list, but no save is queued for posts that
                                            // were just read from disk.
                                            if (localPosts.size() > 0) {
                                                buildPostsListWithOperations(GetPostSource.GPS_LIST,
                                                        true, false, true);
                                                sendMessageUpdateLocalPostsList(true, false, -1, true,
                                                        false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // Runs even when the read or the apply threw, so the
                                            // loaded flag cannot stay false after a load.
                                            localPostsLoaded = true;
                                            LogUtils.d(TAG,
                                                    "cacheRefreshHandler: isLocalPostsNeedRefresh = "
                                                            + isLocalPostsNeedRefresh);
                                            if (needClearLocalPosts) {
                                                clearLocalPostsList();
                                            }
                                            // A last refresh time of 0 lets sendPostsListUpdate
                                            // ask for fresh counters of the restored posts, and
                                            // false for isNeedReadCache keeps an empty list from
                                            // queuing another load.
                                            refreshLocalPosts(0, false);
                                        }
                                    }
                                });
                            }
                        };
                    }.start();

                    break;

                // Like the local save, with the same cap of 100, and it also stores
                // recommendLastRefreshTime in DialogPrefs, so the cached list and its refresh time
                // are written by one thread together.
                case MSG_SAVE_RECOMMEND_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                try {
                                    if (recommendPosts.size() > 100) {
                                        List<NormalPosts> saveList = new ArrayList<NormalPosts>();

                                        for (int i = 0; i < 100 && i < recommendPosts.size(); i++) {
                                            saveList.add(recommendPosts.get(i));
                                        }
                                        PosterDbHelper.getInstance().saveRecommendPosts(uin, fid,
                                                saveList);
                                    } else {
                                        PosterDbHelper.getInstance().saveRecommendPosts(uin, fid,
                                                recommendPosts);
                                    }
                                    DialogPrefs.setRecommendLastRefreshTime(uin, fid,
                                            recommendLastRefreshTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }.start();
                    break;

                // Reads the recommend cache; the main-thread step below restores the list and the
                // last refresh time and then issues the server refresh.
                case MSG_LOAD_RECOMMEND_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<NormalPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance()
                                            .getRecommendPosts(uin, fid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<NormalPosts> loaded = cache;
                                // The list is filled on the main thread, where the network
                                // callbacks and the UI use it.
                                cacheRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        long lastRefreshTime = 0;
                                        try {
                                            if (loaded != null && recommendPosts.size() == 0) {
                                                recommendPosts.addAll(loaded);
                                            }

                                            // Unlike the other feeds, the build and update message
                                            // run even when the list is empty, so the UI is told
                                            // after every recommend cache load; count 0 and
                                            // needSave false, so nothing is written back.
                                            buildPostsListWithOperations(GetPostSource.GPS_HOT, true,
                                                    false, true);
                                            sendMessageUpdateRecommendPostsList(true, false, 0, true,
                                                    false);

                                            // Read only when the steps above succeed; after an
                                            // exception lastRefreshTime stays 0.
                                            lastRefreshTime =
                                                    DialogPrefs.getRecommendLastRefreshTime(uin, fid);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            // An empty list drops the stored time to 0, so the
                                            // count request asks from time 0 instead of from the
                                            // last saved refresh. Example: a stored 125000 ms
                                            // becomes 125 s in the request when the list has
                                            // posts, and 0 when it is empty.
                                            if (recommendPosts.size() == 0) {
                                                lastRefreshTime = 0;
                                            }
                                            // This call runs on the main thread after the cache
                                            // has been applied. isNeedReadCache is false so that
                                            // it cannot post another load message and loop.
                                            refreshRecommendPosts(lastRefreshTime, false, true);
                                            // Copied into the field only after the refresh call;
                                            // refreshRecommendPosts works from its argument, not
                                            // from this field.
                                            recommendLastRefreshTime = lastRefreshTime;
                                        }
                                    }
                                });
                            }
                        };
                    }.start();
                    break;

                // Runs directly on the main looper, with no worker thread and without taking
                // sInstance, unlike the other saves. Both topic lists are written on each such
                // message, whichever of them changed.
                case MSG_SAVE_TOPIC_POSTS:
                    try {
                        // Each topic list is capped at its first 100 entries, as the post lists
                        // are.
                        if (channelTopicPosts.size() > 100) {
                            List<TopicPosts> saveList = new ArrayList<TopicPosts>();
                            for (int i = 0; i < 100 && i < channelTopicPosts.size(); i++) {
                                saveList.add(channelTopicPosts.get(i));
                            }
                            PosterDbHelper.getInstance().saveHotTopics(uin, fid, saveList);
                        } else {
                            PosterDbHelper.getInstance().saveHotTopics(uin, fid,
                                    channelTopicPosts);
                        }

                        if (normalTopicPosts.size() > 100) {
                            List<TopicPosts> saveList = new ArrayList<TopicPosts>();

                            for (int i = 0; i < 100 && i < normalTopicPosts.size(); i++) {
                                saveList.add(normalTopicPosts.get(i));
                            }
                            PosterDbHelper.getInstance().saveNewTopics(uin, fid, saveList);
                        } else {
                            PosterDbHelper.getInstance().saveNewTopics(uin, fid,
                                    normalTopicPosts);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                // The topic cache load fills the lists on the worker thread itself, still holding
                // sInstance, and sends each list with the same what code onTopicListLoaded uses
                // for it.
                case MSG_LOAD_TOPIC_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<TopicPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance()
                                            .getHotTopics(uin, fid);
                                    // Each list takes the cache only when it is still empty, and
                                    // only that list's update message is sent. If the hot-topic
                                    // read throws, the new-topic read is skipped too, because both
                                    // sit in one try.
                                    if (cache != null && channelTopicPosts.size() == 0) {
                                        channelTopicPosts.addAll(cache);
                                        sendMessageUpdateTopicList(1020, channelTopicPosts, true);
                                    }
                                    cache = PosterDbHelper.getInstance().getNewTopics(uin,
                                            fid);
                                    if (cache != null && normalTopicPosts.size() == 0) {
                                        normalTopicPosts.addAll(cache);
                                        sendMessageUpdateTopicList(1030, normalTopicPosts, true);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.start();

                    break;

                // Saves the first 100 follow posts and then followLastRefreshTime, so a later
                // follow cache load restores the time the saved list belongs to.
                case MSG_SAVE_FOLLOW_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                try {
                                    if (followPosts.size() > 100) {
                                        List<NormalPosts> saveList = new ArrayList<NormalPosts>();

                                        for (int i = 0; i < 100 && i < followPosts.size(); i++) {
                                            saveList.add(followPosts.get(i));
                                        }
                                        PosterDbHelper.getInstance().saveFollowNormalPosts(uin, fid,
                                                saveList);
                                    } else {
                                        PosterDbHelper.getInstance().saveFollowNormalPosts(uin, fid,
                                                followPosts);
                                    }

                                    LogUtils.d(TAG,
                                            "cacheRefreshHandler: EVENT_SAVE_CACHE_FOLLOW_POSTS mFollowLastRefreshTime = "
                                                    + followLastRefreshTime);
                                    DialogPrefs.setFollowLastRefreshTime(uin, fid, followLastRefreshTime);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }.start();
                    break;

                // Follow cache load. This feed has no loaded flag and no clear flag; the restore
                // ends in refreshFollowPosts in every case.
                case MSG_LOAD_FOLLOW_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<NormalPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance().getFollowNormalPosts(uin, fid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<NormalPosts> loaded = cache;
                                // The list is filled on the main thread, where the network
                                // callbacks and the UI use it.
                                cacheRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (loaded != null && followPosts.size() == 0) {
                                                followPosts.addAll(loaded);
                                            }
                                            if (followPosts.size() > 0) {
                                                // The decorated follow list is rebuilt by
                                                // PostSourceReporter rather than by this class's
                                                // random insertion, the same way updateNormalPosts
                                                // and deletePostsById rebuild it.
                                                followPostsWithOperations.clear();
                                                followPostsWithOperations.addAll(followPosts);
                                                operationsManager.buildPostsListWithOperations(
                                                        GetPostSource.GPS_FOLLOW, followPostsWithOperations);
                                                sendMessageUpdateFollowPostsList(true, false, -1, true,
                                                        false);
                                            }

                                            // Replaces followLastRefreshTime with the saved value;
                                            // if anything above throws, the field keeps its
                                            // earlier value, and the refresh in the finally block
                                            // uses that value both as its update time and, through
                                            // the field, as the count time.
                                            followLastRefreshTime = DialogPrefs.getFollowLastRefreshTime(uin,
                                                    fid);
                                            LogUtils.d(TAG,
                                                    "cacheRefreshHandler: EVENT_GET_CACHE_FOLLOW_POSTS mFollowLastRefreshTime = "
                                                            + followLastRefreshTime);
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            refreshFollowPosts(followLastRefreshTime, false);
                                        }
                                    }
                                });
                            }
                        };
                    }.start();
                    break;
                // Video, picture and new saves follow the local save: first 100 raw posts under
                // the captured uin and fid, errors printed, no refresh time stored.
                case MSG_SAVE_VIDEO_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                try {

                                    if (videoPosts.size() > 100) {
                                        List<NormalPosts> saveList = new ArrayList<NormalPosts>();

                                        for (int i = 0; i < 100 && i < videoPosts.size(); i++) {
                                            saveList.add(videoPosts.get(i));
                                        }
                                        PosterDbHelper.getInstance().saveVideoNormalPosts(uin, fid,
                                                saveList);
                                    } else {
                                        PosterDbHelper.getInstance().saveVideoNormalPosts(uin, fid,
                                                videoPosts);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }.start();

                    break;
                case MSG_SAVE_PICTURE_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                try {

                                    if (picturePosts.size() > 100) {
                                        List<NormalPosts> saveList = new ArrayList<NormalPosts>();

                                        for (int i = 0; i < 100 && i < picturePosts.size(); i++) {
                                            saveList.add(picturePosts.get(i));
                                        }
                                        PosterDbHelper.getInstance().savePictureNormalPosts(uin, fid,
                                                saveList);
                                    } else {
                                        PosterDbHelper.getInstance().savePictureNormalPosts(uin, fid,
                                                picturePosts);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }.start();

                    break;
                case MSG_SAVE_NEW_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                try {

                                    if (newPosts.size() > 100) {
                                        List<NormalPosts> saveList = new ArrayList<NormalPosts>();

                                        for (int i = 0; i < 100 && i < newPosts.size(); i++) {
                                            saveList.add(newPosts.get(i));
                                        }
                                        PosterDbHelper.getInstance().saveNewNormalPosts(uin, fid,
                                                saveList);
                                    } else {
                                        PosterDbHelper.getInstance().saveNewNormalPosts(uin, fid,
                                                newPosts);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                    }.start();

                    break;
                // Cache load for the new feed, in the same order as the local load: restore into
                // an empty list, build and notify without saving, mark loaded, clear if asked,
                // then refresh with time 0 and no further cache read.
                case MSG_LOAD_NEW_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<NormalPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance().getNewNormalPosts(uin, fid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<NormalPosts> loaded = cache;
                                // The list is filled on the main thread, where the network
                                // callbacks and the UI use it.
                                cacheRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (loaded != null && newPosts.size() == 0) {
                                                newPosts.addAll(loaded);
                                            }
                                            if (newPosts.size() > 0) {
                                                buildPostsListWithOperations(GetPostSource.GPS_NEW, true,
                                                        false, true);
                                                sendMessageUpdateNewPostsList(true, false, -1, true, false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            newPostsLoaded = true;
                                            if (needClearNewPosts) {
                                                clearNewPostsList();
                                            }
                                            refreshNewPosts(0, false);
                                        }
                                    }
                                });
                            }
                        };
                    }.start();

                    break;

                // Video cache load, same order as the local load; with needClearVideoPosts set,
                // clearVideoPostsList empties both video lists before refreshVideoPosts runs.
                case MSG_LOAD_VIDEO_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<NormalPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance().getVideoNormalPosts(uin, fid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<NormalPosts> loaded = cache;
                                // The list is filled on the main thread, where the network
                                // callbacks and the UI use it.
                                cacheRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (loaded != null && videoPosts.size() == 0) {
                                                videoPosts.addAll(loaded);
                                            }

                                            if (videoPosts.size() > 0) {
                                                buildPostsListWithOperations(GetPostSource.GPS_VIDEO, true,
                                                        false, true);
                                                sendMessageUpdateVideoPostsList(true, false, -1, true, false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            videoPostsLoaded = true;
                                            LogUtils.d(TAG, "cacheRefreshHandler: isVideoPostsNeedRefresh = "
                                                    + isVideoPostsNeedRefresh);
                                            if (needClearVideoPosts) {
                                                clearVideoPostsList();
                                            }
                                            refreshVideoPosts(0, false);
                                        }
                                    }
                                });
                            }
                        };
                    }.start();

                    break;

                // Picture cache load, again the local sequence; clearPicturePostsList empties both
                // picture lists when needClearPicturePosts is set.
                case MSG_LOAD_PICTURE_POSTS:
                    new Thread() {
                        public void run() {
                            synchronized (sInstance) {
                                List<NormalPosts> cache = null;
                                try {
                                    cache = PosterDbHelper.getInstance().getPictureNormalPosts(uin, fid);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                final List<NormalPosts> loaded = cache;
                                // The list is filled on the main thread, where the network
                                // callbacks and the UI use it.
                                cacheRefreshHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        try {
                                            if (loaded != null && picturePosts.size() == 0) {
                                                picturePosts.addAll(loaded);
                                            }

                                            if (picturePosts.size() > 0) {
                                                buildPostsListWithOperations(GetPostSource.GPS_PICTURE,
                                                        true, false, true);
                                                sendMessageUpdatePicturePostsList(true, false, -1, true,
                                                        false);
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        } finally {
                                            picturePostsLoaded = true;
                                            LogUtils.d(
                                                    TAG,
                                                    "cacheRefreshHandler: isPicturePostsNeedRefresh = "
                                                            + isPicturePostsNeedRefresh);
                                            if (needClearPicturePosts) {
                                                clearPicturePostsList();
                                            }
                                            refreshPicturePosts(0, false);
                                        }
                                    }
                                });
                            }
                        };
                    }.start();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Returns the instance made at class load.
     */
    public static PostsManager getInstance() {
        return sInstance;
    }

    /**
     * The listener is built before any request can be made, since every PostsRequest call in this
     * class passes postsListener.
     */
    private PostsManager() {
        postsRequester = new PostsRequest(PaoMoApplication.getInstance().getApplicationContext());
        postsListener = createPostsListener();
        operationsManager = PostSourceReporter.getInstance();
        posterManager = PosterDataManager.getInstance();
    }

    /**
     * Sends an up request for the post, using its id both as target and as post id with
     * PostType.PT_POST. No list changes here; onUpResult only forwards the outcome to the main
     * handler.
     */
    public void upPosts(int postId, boolean opType) {
        LogUtils.d(TAG, "UpPosts --- postsId = " + postId + "  opType = " + opType);
        postsRequester.upPosts(postsListener, postId, PostType.PT_POST, postId, opType);
    }

    /**
     * Wraps the single image url in an Img with size 0 and turns isSecret into the private type 1
     * or 0. The answer comes back in onPostsSubmitted, which inserts the new post into or
     * refreshes the local and media feeds.
     */
    public void publishPosts(String postsContent, boolean isSecret, int topicId, int colorCode,
            String imgSingleUrl, String imgs, String imgsSise, int factoryId, int channelId,
            int publicSource) {
        LogUtils.d(TAG, "publishPosts --- postsContent = " + postsContent + " isSecret = "
                + isSecret + " topicId = " + topicId + " colorCode = " + colorCode
                + " imageUrl = " + imgSingleUrl + " imagelist = "
                + imgs + " imageSizeList = " + imgsSise + "  factoryId = " + factoryId
                + "  channelId = " + channelId);

        String imgUrl = imgSingleUrl;
        // A null url becomes an empty filename, so the Img builder always gets a string.
        if (imgUrl == null) {
            imgUrl = "";
        }
        Img topicImg = new Img.Builder().size(0).filename(imgUrl).build();

        int privateType = isSecret ? 1 : 0;
        postsRequester.publishPosts(postsListener, postsContent, privateType, topicId, colorCode,
                topicImg, imgs, imgsSise, factoryId, channelId, publicSource);
    }

    /**
     * Asks the server how many local posts are newer than the current top, then asks for fresh
     * counters of the shown posts and reloads the operation entries. With an empty list and
     * isNeedReadCache true it queues a disk load instead and returns; that load later calls this
     * method again with false. With an empty list and false, all cursors stay 0.
     */
    public void refreshLocalPosts(long lastRefreshTime, boolean isNeedReadCache) {

        int postsId = 0;
        int postsTime = 0;
        int rId = 0;
        if (localPosts.size() > 0) {
            postsId = localPosts.get(0).getPostid();
            postsTime = localPosts.get(0).getPostTime();
            rId = localPosts.get(0).getRid();
        } else {

            if (isNeedReadCache) {
                localPostsLoaded = false;
                cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_LOCAL_POSTS);
                return;
            }
        }

        // When getUserHash() returns 1, the branch logged as WEIGHT in refreshClientPostsById, the
        // top's rId goes in the id slot; otherwise its post id does. The post time is the same in
        // both.
        if (ErrorReporter.getInstance().getUserHash() == 1) {
            postsRequester.getNewPostsCount(postsListener, rId, postsTime, PostGetType.PGT_LOCAL, 0);
        } else {
            postsRequester.getNewPostsCount(postsListener, postsId, postsTime,
                    PostGetType.PGT_LOCAL, 0);
        }
        sendPostsListUpdate(PostGetType.PGT_LOCAL, localPosts, lastRefreshTime);
        // Called on every refresh that gets past the cache branch.
        operationsManager.loadOperationsPosts(true, true);
    }

    /**
     * lastFreshTime is in milliseconds and is cut to whole seconds for the request; 90500 ms
     * becomes 90. The recommend count request always carries post id 0, so only the time limits
     * it. isNeedRefresh gates only the counters update and the operations load; the count request
     * goes out whenever the cache branch is not taken.
     */
    public void refreshRecommendPosts(long lastFreshTime, boolean isNeedReadCache,
            boolean isNeedRefresh) {
        LogUtils.d(TAG, "RefreshRecommendPostsList: lastRefreshTime = " + lastFreshTime
                + " isNeedReadCache = " + isNeedReadCache + " isNeedRefreshe = " + isNeedRefresh);
        int postsTime = (int) (lastFreshTime / 1000);

        // The cache is read only when asked to and when the list is empty. The cache load calls
        // back with isNeedReadCache false, which ends the recursion.
        if (isNeedReadCache && (recommendPosts == null || recommendPosts.size() == 0)) {
            cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_RECOMMEND_POSTS);
        } else {
            postsRequester.getNewPostsCount(postsListener, 0, postsTime, PostGetType.PGT_RECOMMAND,
                    0);
            if (isNeedRefresh) {
                sendPostsListUpdate(PostGetType.PGT_RECOMMAND, recommendPosts, lastFreshTime);
                operationsManager.loadOperationsPosts(true, true);
            }
        }
    }

    /**
     * Follow refresh. The time sent is followLastRefreshTime in seconds; postsTime from the list's
     * top goes only into the log, while the top's post id is sent. Nothing marks a pending follow
     * cache load.
     */
    public void refreshFollowPosts(long lastRefreshTime, boolean isNeedReadCache) {
        LogUtils.d(TAG, "RefreshFollowPostsList: lastRefreshTime = " + lastRefreshTime
                + " isNeedReadCache = " + isNeedReadCache);
        int postsId = 0;
        int postsTime = 0;
        if (followPosts.size() > 0) {
            postsId = followPosts.get(0).getPostid();
            postsTime = followPosts.get(0).getPostTime();
        } else {

            if (isNeedReadCache) {
                cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_FOLLOW_POSTS);
                return;
            }
        }

        LogUtils.d(TAG, "RefreshFollowPostsList: postsId = " + postsId + " postsTime = "
                + postsTime);

        postsRequester.getNewPostsCount(postsListener, postsId,
                (int) (followLastRefreshTime / 1000), PostGetType.PGT_FOLLOW, 0);
        sendPostsListUpdate(PostGetType.PGT_FOLLOW, followPosts, lastRefreshTime);
    }

    /**
     * Video refresh: the top's post id and time are sent; rId is read only for the log. The
     * empty-list branch marks the feed as not loaded before queuing its cache load, like the local
     * refresh.
     */
    public void refreshVideoPosts(long lastRefreshTime, boolean isNeedReadCache) {
        LogUtils.d(TAG, "RefreshVideoPostsList: lastRefreshTime = " + lastRefreshTime
                + " isNeedReadCache = " + isNeedReadCache);
        int postsId = 0;
        int postsTime = 0;
        int rId = 0;
        if (videoPosts.size() > 0) {
            postsId = videoPosts.get(0).getPostid();
            postsTime = videoPosts.get(0).getPostTime();
            rId = videoPosts.get(0).getRid();
        } else {

            if (isNeedReadCache) {
                videoPostsLoaded = false;
                cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_VIDEO_POSTS);
                return;
            }
        }
        LogUtils.d(TAG, "RefreshLocalPostsList: postsId = " + postsId + " postsTime = " + postsTime
                + " rId = " + rId);

        postsRequester.getNewPostsCount(postsListener, postsId, postsTime, PostGetType.PGT_VIDEO,
                0);
        sendPostsListUpdate(PostGetType.PGT_VIDEO, videoPosts, lastRefreshTime);
    }

    /**
     * Picture refresh, built like the video refresh and with the same cursor choice.
     */
    public void refreshPicturePosts(long lastRefreshTime, boolean isNeedReadCache) {
        LogUtils.d(TAG, "RefreshPicturePostsList: lastRefreshTime = " + lastRefreshTime
                + " isNeedReadCache = " + isNeedReadCache);
        int postsId = 0;
        int postsTime = 0;
        int rId = 0;
        if (picturePosts.size() > 0) {
            postsId = picturePosts.get(0).getPostid();
            postsTime = picturePosts.get(0).getPostTime();
            rId = picturePosts.get(0).getRid();
        } else {

            if (isNeedReadCache) {
                picturePostsLoaded = false;
                cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_PICTURE_POSTS);
                return;
            }
        }
        LogUtils.d(TAG, "RefreshPicturePostsList: postsId = " + postsId + " postsTime = "
                + postsTime + " rId = " + rId);

        postsRequester.getNewPostsCount(postsListener, postsId, postsTime,
                PostGetType.PGT_PICTURE, 0);
        sendPostsListUpdate(PostGetType.PGT_PICTURE, picturePosts, lastRefreshTime);
    }

    /**
     * Refresh of the new feed, the same as the video refresh without logging.
     */
    public void refreshNewPosts(long lastRefreshTime, boolean isNeedReadCache) {
        int postsId = 0;
        int postsTime = 0;
        int rId = 0;
        if (newPosts.size() > 0) {
            postsId = newPosts.get(0).getPostid();
            postsTime = newPosts.get(0).getPostTime();
            rId = newPosts.get(0).getRid();
        } else {

            if (isNeedReadCache) {
                newPostsLoaded = false;
                cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_NEW_POSTS);
                return;
            }
        }

        postsRequester.getNewPostsCount(postsListener, postsId, postsTime, PostGetType.PGT_NEW, 0);
        sendPostsListUpdate(PostGetType.PGT_NEW, newPosts, lastRefreshTime);
    }

    /**
     * A different topic id empties topicPosts first, so a topic switch starts from cursors 0. The
     * counters update is only sent when posts are already held; the count request then carries
     * this.topicId.
     */
    public void refreshTopicPosts(int topicId, long lastRefreshTime) {
        int postsId = 0;
        int postsTime = 0;
        LogUtils.d(TAG, "RefreshTopicPostsList: topicId = " + topicId + " lastRefreshTime = "
                + lastRefreshTime);

        if (topicId != this.topicId) {
            this.topicId = topicId;
            topicPosts.clear();
        }

        if (topicPosts.size() > 0) {
            postsId = topicPosts.get(0).getPostid();
            postsTime = topicPosts.get(0).getPostTime();
            sendPostsListUpdate(PostGetType.PGT_TOPIC, topicPosts, lastRefreshTime);
        }
        LogUtils.d(TAG, "RefreshTopicPostsList: postsId = " + postsId + " postsTime = " + postsTime);
        postsRequester.getNewPostsCount(postsListener, postsId, postsTime, PostGetType.PGT_TOPIC,
                this.topicId);
    }

    /**
     * Pass-through to the request layer; the answer lands in onTopicHotPostsLoaded, which clears
     * and fills topicHotMyPosts and topicHotAllPosts.
     */
    public void refreshTopicHotPosts(int topicId, TopicType topicType, int msgType, int type) {
        LogUtils.d(TAG, "refreshTopicHotPostsList: topicId=" + topicId + ", topicType="
                + topicType + ", page=" + msgType + ", type=" + type);
        postsRequester.loadTopicHotPostsList(postsListener, topicId, topicType, msgType, type);
    }

    /**
     * Same key-and-clear pattern as the topic refresh, but sendPostsListUpdate is called even with
     * an empty list, where it does nothing.
     */
    public void refreshChannelPosts(int channelId, long lastRefreshTime) {
        int postsId = 0;
        int postsTime = 0;
        LogUtils.d(TAG, "RefreshChannelPostsList: channelId = " + channelId
                + " lastRefreshTime = " + lastRefreshTime);

        if (channelId != this.channelId) {
            this.channelId = channelId;
            channelPosts.clear();
        }

        if (channelPosts.size() > 0) {
            postsId = channelPosts.get(0).getPostid();
            postsTime = channelPosts.get(0).getPostTime();
        }

        LogUtils.d(TAG, "RefreshChannelPostsList: postsId = " + postsId + " postsTime = "
                + postsTime);
        postsRequester.getNewPostsCount(postsListener, postsId, postsTime,
                PostGetType.PGT_CHANNEL, this.channelId);

        sendPostsListUpdate(PostGetType.PGT_CHANNEL, channelPosts, lastRefreshTime);
    }

    /**
     * Factory refresh, keyed by xid; the counters update is sent only when the list has posts, as
     * for topics.
     */
    public void refreshFactoryPosts(int xid, long lastRefreshTime) {
        int postsId = 0;
        int postsTime = 0;
        if (xid != this.factoryId) {
            this.factoryId = xid;
            factoryPosts.clear();
        }

        if (factoryPosts.size() > 0) {
            postsId = factoryPosts.get(0).getPostid();
            postsTime = factoryPosts.get(0).getPostTime();

            sendPostsListUpdate(PostGetType.PGT_FACTORY, factoryPosts, lastRefreshTime);
        }
        LogUtils.d(TAG, "RefreshFactoryPostsList: postsId = " + postsId + " postsTime = "
                + postsTime);
        postsRequester.getNewPostsCount(postsListener, postsId, postsTime, PostGetType.PGT_FACTORY,
                this.factoryId);
    }

    /**
     * Personal refresh keyed by uin; only the count request is sent, with PGT_MINE and the stored
     * user id, and no counters update.
     */
    public void refreshPersonalPosts(int uin, long lastRefreshTime) {
        int postsId = 0;
        int postsTime = 0;
        if (uin != personalUserId) {
            personalUserId = uin;
            personalPosts.clear();
        }

        if (personalPosts.size() > 0) {
            postsId = personalPosts.get(0).getPostid();
            postsTime = personalPosts.get(0).getPostTime();
        }

        LogUtils.d(TAG, "RefreshPersonalPostsList: postsId = " + postsId + " postsTime = "
                + postsTime);
        postsRequester.getNewPostsCount(postsListener, postsId, postsTime, PostGetType.PGT_MINE,
                personalUserId);
    }

    /**
     * Count request for PGT_POSTER with post id 0 and loginTime as the time; onNewPostsCountLoaded
     * passes the resulting count straight to posterManager, in both its positive and its
     * non-positive branch.
     */
    public void getPosterNewCount(int cid, int loginTime) {
        LogUtils.d(TAG, "getPosterNewCount: cId = " + cid + " lastRefreshTime = " + loginTime);
        postsRequester
                .getNewPostsCount(postsListener, 0, loginTime, PostGetType.PGT_POSTER, cid);
    }

    /**
     * Adds lastUserNum to the cached detail's post count without a server call, but only when
     * topicId is positive and matches the stored detail. Example: a stored count of 40 and
     * lastUserNum 3 give 43, which sendMessageUpdateTopicDetail also copies into the matching
     * topic list. Any other topic returns null and changes nothing.
     */
    public TopicPosts refreshTopicDetail(int topicId, int lastUserNum) {
        LogUtils.d(TAG, "RefreshTopicDetail: topicId = " + topicId + " offset = " + lastUserNum);
        if (topicId > 0 && topicDetail != null && topicId == topicDetail.getPostid()) {
            topicDetail.setPostsNum(topicDetail.getPostsNum() + lastUserNum);
            sendMessageUpdateTopicDetail(true);
            return topicDetail;
        } else {
            LogUtils.d(TAG, "RefreshTopicDetail: this topicId is not need refresh.");
            return null;
        }

    }

    /**
     * Loads the next older local page.
     */
    public void loadMoreLocalPosts() {
        getMoreLocalPosts(false);
    }

    /**
     * isRefresh true asks for the newest page, false for the page after the last shown post.
     */
    public void getMoreLocalPosts(boolean isRefresh) {
        LogUtils.d(TAG, "getMoreLocalPostsList: isRefresh = " + isRefresh);

        loadLocalPosts(isRefresh);
    }

    /**
     * Builds the local page request. With getUserHash() equal to 1 it goes through
     * loadLocalWeightNormalPostsList with rId, post id and time, answered in
     * onLocalWeightPostsLoaded; otherwise through loadNormalPostsList with type 1, answered by the
     * local case of onPostsListLoaded.
     */
    private void loadLocalPosts(boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        int rId = 0;
        if (ErrorReporter.getInstance().getUserHash() == 1) {
            if (localPosts.size() > 0) {
                if (isRefresh) {
                    // 跳过本地插入的帖子，找不到时保持 0
                    int index = -1;
                    for (int i = 0; i < localPosts.size(); i++) {
                        boolean isLocalAdd = localPosts.get(i).isLocalAdd();
                        if (isLocalAdd) {
                            continue;
                        }
                        index = i;
                        break;
                    }

                    if (index >= 0) {
                        rId = localPosts.get(index).getRid();
                        postsId = localPosts.get(index).getPostid();
                        postsTime = localPosts.get(index).getPostTime();
                    }
                } else {

                    // For an older page the cursor is the last post, the oldest one held.
                    rId = localPosts.get(localPosts.size() - 1).getRid();
                    postsId = localPosts.get(localPosts.size() - 1).getPostid();
                    postsTime = localPosts.get(localPosts.size() - 1).getPostTime();
                }
            }
            // The reset comes before the record step, so after a dirty mark the record takes the
            // current cursor. Example: localRecordId 500 and dirty; the reset sets 0, then the
            // cursor's post id, say 620, is stored.
            if (isRefresh && localRecordDirty) {
                resetLocalRecordIndex();
            }
            if (isRefresh && localRecordId <= 0) {
                localRecordId = postsId;
            }

            postsRequester.loadLocalWeightNormalPostsList(postsListener, rId, postsId, postsTime,
                    isRefresh ? 1 : 0, isRefresh);

        } else {
            // In this branch a refresh sends post id 0 and time 0, asking for the newest page
            // without reference to what is held.
            if (!isRefresh && localPosts.size() > 0) {
                postsId = localPosts.get(localPosts.size() - 1).getPostid();
                postsTime = localPosts.get(localPosts.size() - 1).getPostTime();
            }
            if (isRefresh && localRecordDirty) {
                resetLocalRecordIndex();
            }
            // Here the record is the list's top post id, read only when the list has posts.
            if (isRefresh && localRecordId <= 0 && localPosts.size() > 0) {
                localRecordId = localPosts.get(0).getPostid();
            }

            postsRequester.loadNormalPostsList(postsListener, 1, postsId, postsTime, 0, isRefresh);
        }
    }

    /**
     * Topic page with type 3; a refresh sends zero cursors, and the answer is merged by the topic
     * case of onPostsListLoaded.
     */
    public void loadMoreTopicPosts(int topicId, boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (topicId != this.topicId) {
            this.topicId = topicId;
            topicPosts.clear();
        }
        if (!isRefresh && topicPosts.size() > 0) {
            postsId = topicPosts.get(topicPosts.size() - 1).getPostid();
            postsTime = topicPosts.get(topicPosts.size() - 1).getPostTime();
        }
        postsRequester.loadNormalPostsList(postsListener, 3, postsId, postsTime, this.topicId,
                isRefresh);
    }

    /**
     * Channel page with type 6; on refresh the channel case of onPostsListLoaded may clear the
     * list when the page does not reach the held posts.
     */
    public void loadMoreChannelPosts(int channelId, boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (channelId != this.channelId) {
            this.channelId = channelId;
            channelPosts.clear();
        }
        if (!isRefresh && channelPosts.size() > 0) {
            postsId = channelPosts.get(channelPosts.size() - 1).getPostid();
            postsTime = channelPosts.get(channelPosts.size() - 1).getPostTime();
        }

        postsRequester.loadNormalPostsList(postsListener, 6, postsId, postsTime, this.channelId,
                isRefresh);
    }

    /**
     * Recommend page with type 4. The id slot carries the last post's rId, alongside its post
     * time; on refresh both are 0. newRecommendCount, set beforehand by the count callback, limits
     * how much of a refresh page is kept.
     */
    public void loadMoreRecommendPosts(boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        int rId = 0;
        if (!isRefresh && recommendPosts.size() > 0) {
            postsId = recommendPosts.get(recommendPosts.size() - 1).getPostid();
            postsTime = recommendPosts.get(recommendPosts.size() - 1).getPostTime();
            rId = recommendPosts.get(recommendPosts.size() - 1).getRid();
        }
        postsRequester.loadNormalPostsList(postsListener, 4, rId, postsTime, 0, isRefresh);
    }

    /**
     * Follow page with type 7. The cursor comes from the decorated list, whose last entry is cast
     * to NormalPosts, so that entry has to be a NormalPosts or the cast throws.
     */
    public void loadMoreFollowPosts(boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (!isRefresh && followPostsWithOperations.size() > 0) {
            postsId = followPostsWithOperations.get(followPostsWithOperations.size() - 1)
                    .getPostid();
            postsTime = ((NormalPosts) followPostsWithOperations
                    .get(followPostsWithOperations.size() - 1)).getPostTime();

        }
        postsRequester.loadNormalPostsList(postsListener, 7, postsId, postsTime, 0, isRefresh);
    }

    /**
     * Video page with type 9, cursor from the decorated video list's last entry under the same
     * cast rule.
     */
    public void loadMoreVideoPosts(boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (!isRefresh && videoPostsWithOperations.size() > 0) {
            postsId = videoPostsWithOperations.get(videoPostsWithOperations.size() - 1).getPostid();
            postsTime = ((NormalPosts) videoPostsWithOperations
                    .get(videoPostsWithOperations.size() - 1)).getPostTime();

        }
        postsRequester.loadNormalPostsList(postsListener, 9, postsId, postsTime, 0, isRefresh);
    }

    /**
     * Picture page with type 12, cursor and cast as for video.
     */
    public void loadMorePicturePosts(boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (!isRefresh && picturePostsWithOperations.size() > 0) {
            postsId = picturePostsWithOperations.get(picturePostsWithOperations.size() - 1)
                    .getPostid();
            postsTime = ((NormalPosts) picturePostsWithOperations
                    .get(picturePostsWithOperations.size() - 1)).getPostTime();

        }
        postsRequester.loadNormalPostsList(postsListener, 12, postsId, postsTime, 0, isRefresh);
    }

    /**
     * New-feed page with type 13, cursor and cast as for video.
     */
    public void loadMoreNewPosts(boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (!isRefresh && newPostsWithOperations.size() > 0) {
            postsId = newPostsWithOperations.get(newPostsWithOperations.size() - 1).getPostid();
            postsTime = ((NormalPosts) newPostsWithOperations
                    .get(newPostsWithOperations.size() - 1)).getPostTime();
        }
        postsRequester.loadNormalPostsList(postsListener, 13, postsId, postsTime, 0, isRefresh);
    }

    /**
     * Nearby page with type 10 through the location request; the cursor comes from nearbyPosts
     * with the same NormalPosts cast.
     */
    public void loadMoreNearbyPosts(boolean isRefresh, double latitude, double longtitude,
            int distance) {
        int postsId = 0;
        int postsTime = 0;
        if (!isRefresh && nearbyPosts.size() > 0) {
            postsId = nearbyPosts.get(nearbyPosts.size() - 1).getPostid();
            postsTime = ((NormalPosts) nearbyPosts.get(nearbyPosts.size() - 1)).getPostTime();
        }
        postsRequester.loadNormalPostsListByLocation(postsListener,
                10, postsId, postsTime, 0, latitude, longtitude, distance, isRefresh);
    }

    /**
     * Factory page with type 2; a different xid empties factoryPosts first, and xid itself is
     * sent.
     */
    public void loadMoreFactoryPosts(int xid, boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (xid != this.factoryId) {
            this.factoryId = xid;
            factoryPosts.clear();
        }
        if (!isRefresh && factoryPosts.size() > 0) {
            postsId = factoryPosts.get(factoryPosts.size() - 1).getPostid();
            postsTime = factoryPosts.get(factoryPosts.size() - 1).getPostTime();
        }
        postsRequester.loadNormalPostsList(postsListener, 2, postsId, postsTime, xid, isRefresh);
    }

    /**
     * Personal page with type 5 for the given uin, with the same key-and-clear rule.
     */
    public void loadMorePersonalPosts(int uin, boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        if (uin != this.personalUserId) {
            this.personalUserId = uin;
            personalPosts.clear();
        }
        if (!isRefresh && personalPosts.size() > 0) {
            postsId = personalPosts.get(personalPosts.size() - 1).getPostid();
            postsTime = personalPosts.get(personalPosts.size() - 1).getPostTime();
        }
        postsRequester.loadNormalPostsList(postsListener, 5, postsId, postsTime, uin, isRefresh);
    }

    /**
     * Asks the server to delete the post; lists change only in onDeleteResult, and only when the
     * server reports success.
     */
    public void deletePosts(int postsId) {
        LogUtils.d(TAG, "deletePosts --- postsId = " + postsId);
        postsRequester.deletePosts(postsListener, postsId, postsId, PostType.PT_POST);
    }

    /**
     * Loads a page of one user's posts. A new userId empties both user lists, so posts and replies
     * of two users are not kept together. On refresh with posts held, their counters are refreshed
     * through PGT_MINE, whose answer onPostsUpdateLoaded applies to userPosts.
     */
    public void loadUserPosts(int userId, boolean isRefresh) {
        int postsId = 0;
        int postsTime = 0;
        LogUtils.d(TAG, "loadUserPostsList --- userId = " + userId + " isRefresh = " + isRefresh);
        if (userId != this.userId) {
            this.userId = userId;
            userPosts.clear();
            userReplyPosts.clear();
        }

        if (!isRefresh && userPosts.size() > 0) {
            postsId = userPosts.get(userPosts.size() - 1).getPostid();
            postsTime = userPosts.get(userPosts.size() - 1).getPostTime();
        }
        if (isRefresh && userPosts.size() > 0) {
            sendPostsListUpdate(PostGetType.PGT_MINE, userPosts, 0);
        }
        LogUtils.d(TAG, "RefreshPersonalPostsList: postsId = " + postsId + " postsTime = "
                + postsTime);
        postsRequester.loadUserPostsList(postsListener, userId, postsId, postsTime);
    }

    /**
     * Requests the user's hot posts, answered in onMyHotPostsLoaded into userReplyPosts. A refresh
     * sends cursor 0, a later page the given postId; a new userid empties both user lists first,
     * as loadUserPosts does.
     */
    public void loadUserPostsCount(int userid, boolean isRefresh, int postId) {
        if (userid != this.userId) {
            this.userId = userid;
            userReplyPosts.clear();
            userPosts.clear();
        }
        if (isRefresh) {
            postsRequester.loadMyHotPostsList(postsListener, 0, userid);
        } else {
            postsRequester.loadMyHotPostsList(postsListener, postId, userid);
        }
    }

    /**
     * Applies a changed post to each list that holds its id: the element is swapped for a merged
     * copy through updateNormalPostsPartPara, the feed's decorated list is rebuilt by
     * PostSourceReporter and an update message goes out. The local, video, picture, new, recommend
     * and follow messages pass needSave true, so those caches are rewritten.
     */
    public void updateNormalPosts(NormalPosts normalPosts) {
        LogUtils.d(TAG, "updateNormalPosts: normalPosts = " + normalPosts);
        int postsId = normalPosts.getPostid();
        int position = findPostPosition(localPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: position = " + position);
        if (position >= 0 && position < localPosts.size()) {
            updateNormalPostsPartPara(localPosts, position, normalPosts);
            localPostsWithOperations.clear();
            localPostsWithOperations.addAll(localPosts);
            operationsManager.buildPostsListWithOperations(GetPostSource.GPS_LIST, localPostsWithOperations);

            sendMessageUpdateLocalPostsList(false, false, -1, true, true);
        }
        int positionVideo = findPostPosition(videoPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: positionVideo = " + positionVideo);
        if (positionVideo >= 0 && positionVideo < videoPosts.size()) {
            updateNormalPostsPartPara(videoPosts, positionVideo, normalPosts);
            videoPostsWithOperations.clear();
            videoPostsWithOperations.addAll(videoPosts);
            operationsManager.buildPostsListWithOperations(GetPostSource.GPS_VIDEO, videoPostsWithOperations);

            sendMessageUpdateVideoPostsList(false, false, -1, true, true);
        }

        int positionPicture = findPostPosition(picturePosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: positionPicture = " + positionPicture);
        if (positionPicture >= 0 && positionPicture < picturePosts.size()) {
            updateNormalPostsPartPara(picturePosts, positionPicture, normalPosts);
            picturePostsWithOperations.clear();
            picturePostsWithOperations.addAll(picturePosts);
            operationsManager
                    .buildPostsListWithOperations(GetPostSource.GPS_PICTURE, picturePostsWithOperations);

            sendMessageUpdatePicturePostsList(false, false, -1, true, true);
        }
        int positionNew = findPostPosition(newPosts, postsId);
        if (positionNew >= 0 && positionNew < newPosts.size()) {
            updateNormalPostsPartPara(newPosts, positionNew, normalPosts);
            newPostsWithOperations.clear();
            newPostsWithOperations.addAll(newPosts);
            operationsManager.buildPostsListWithOperations(GetPostSource.GPS_NEW, newPostsWithOperations);
            sendMessageUpdateNewPostsList(false, false, -1, true, true);
        }

        // Operation posts of the hot map are updated in place instead: keys 0 to 49 are scanned,
        // and in each list the entry with postsType 0 and this id gets the reply count, up count
        // and up flag. Keys of 50 or more are not visited. Each hit rebuilds and re-sends the
        // local decorated list.
        HashMap<Integer, List<BasePosts>> operationsList = operationsManager.getHotNormalPostsMap();
        if (!operationsList.isEmpty()) {
            for (int operationId = 0; operationId < 50; operationId++) {
                if (operationsList.containsKey(operationId)) {
                    List<BasePosts> list = operationsList.get(operationId);
                    if (list != null && list.size() > 0) {
                        int operationsPosition = findOperationPosition(list, 0, postsId);
                        LogUtils.d(TAG, "updateNormalPosts: operationsPosition = "
                                + operationsPosition);
                        if (operationsPosition >= 0 && operationsPosition < list.size()) {
                            ((NormalPosts) (list.get(operationsPosition)))
                                    .setReplyNum(normalPosts.getReplyNum());
                            ((NormalPosts) (list.get(operationsPosition))).setUpNum(normalPosts
                                    .getUpNum());
                            ((NormalPosts) (list.get(operationsPosition)))
                                    .setUp(normalPosts.isUp());
                            localPostsWithOperations.clear();
                            localPostsWithOperations.addAll(localPosts);
                            operationsManager.buildPostsListWithOperations(GetPostSource.GPS_LIST,
                                    localPostsWithOperations);

                            sendMessageUpdateLocalPostsList(false, false, -1, true, true);
                        }

                    }
                }
            }
        }
        // Recommend uses the reporter's rebuild here, not the random insertion of
        // buildPostsListWithOperations.
        int positionRecommend = findPostPosition(recommendPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: recommendPosition = " + positionRecommend);
        if (positionRecommend >= 0 && positionRecommend < recommendPosts.size()) {
            updateNormalPostsPartPara(recommendPosts, positionRecommend, normalPosts);
            recommendPostsWithOperations.clear();
            recommendPostsWithOperations.addAll(recommendPosts);
            operationsManager.buildPostsListWithOperations(GetPostSource.GPS_HOT, recommendPostsWithOperations);
            sendMessageUpdateRecommendPostsList(false, false, -1, true, true);
        }

        // Factory, topic, personal, channel and user lists have no decorated twin, so only the
        // element is swapped and the UI told.
        int positionFactory = findPostPosition(factoryPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: factoryPosition = " + positionFactory);
        if (positionFactory >= 0 && positionFactory < factoryPosts.size()) {
            updateNormalPostsPartPara(factoryPosts, positionFactory, normalPosts);
            sendMessageUpdateFactoryPostsList(false, false, true);
        }

        int positionTopic = findPostPosition(topicPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: topicPosition = " + positionTopic);
        if (positionTopic >= 0 && positionTopic < topicPosts.size()) {
            updateNormalPostsPartPara(topicPosts, positionTopic, normalPosts);
            sendMessageUpdateTopicPostsList(false, false, -1, true);
        }

        int positionPersonal = findPostPosition(personalPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: personalPosition = " + positionPersonal);
        if (positionPersonal >= 0 && positionPersonal < personalPosts.size()) {
            updateNormalPostsPartPara(personalPosts, positionPersonal, normalPosts);
            sendMessageUpdatePersonalPostsList(false, false, true);
        }

        int positionChannel = findPostPosition(channelPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: channelPosition = " + positionChannel);
        if (positionChannel >= 0 && positionChannel < channelPosts.size()) {
            updateNormalPostsPartPara(channelPosts, positionChannel, normalPosts);
            sendMessageUpdateChannelPostsList(false, false, -1, true);
        }

        int positionUser = findPostPosition(userPosts, postsId);
        LogUtils.d(TAG, "updateNormalPosts: userPosition = " + positionUser);
        if (positionUser >= 0 && positionUser < userPosts.size()) {
            updateNormalPostsPartPara(userPosts, positionUser, normalPosts);
            sendMessageUpdateUserPostsList(false, -1, true, false);
        }
        int positionFollow = findPostPosition(followPosts, postsId);
        // 关注的
        LogUtils.d(TAG, "updateNormalPosts: followPosition = " + positionFollow);
        if (positionFollow >= 0 && positionFollow < followPosts.size()) {
            updateNormalPostsPartPara(followPosts, positionFollow, normalPosts);
            followPostsWithOperations.clear();
            followPostsWithOperations.addAll(followPosts);
            operationsManager
                    .buildPostsListWithOperations(GetPostSource.GPS_FOLLOW, followPostsWithOperations);

            sendMessageUpdateFollowPostsList(true, false, -1, true, true);
        }
    }

    /**
     * Same swap as updateNormalPosts on a list the caller owns, with no rebuild and no message;
     * returns true only when the post was found. Empty or null inputs return false.
     */
    public boolean updateNormalPostsInList(List<NormalPosts> postsList, NormalPosts normalPosts) {
        LogUtils.d(TAG, "updateNormalPosts: normalPosts = " + normalPosts);
        boolean result = false;
        if (postsList == null || postsList.size() == 0 || normalPosts == null) {
            LogUtils.d(TAG, "updateNormalPosts: postsList or normalPosts is null,return.");
            return result;
        }

        int position = findPostPosition(postsList, normalPosts.getPostid());
        LogUtils.d(TAG, "updateNormalPosts: position = " + position);
        if (position >= 0 && position < postsList.size()) {

            updateNormalPostsPartPara(postsList, position, normalPosts);

            result = true;
        }
        return result;
    }

    /**
     * Queues the topic cache load only when both topic lists are empty, then asks the server in
     * every case: a refresh asks for the topic list, answered in onTopicListLoaded, otherwise for
     * the channel list, answered in onChannelListLoaded.
     */
    public void loadTopicHotPosts(boolean isRefresh) {
        if (channelTopicPosts.isEmpty() && normalTopicPosts.isEmpty()) {
            cacheRefreshHandler.sendEmptyMessage(MSG_LOAD_TOPIC_POSTS);
        }
        if (isRefresh) {
            postsRequester.loadTopicList(postsListener, 2, 0);
        } else {
            postsRequester.loadChannelList(postsListener, 2, 0);
        }
    }

    /**
     * Stores the given topic as the detail at once. For a topic source of 1 nothing is requested
     * and currentTopicId keeps its old value; a null topic sends a detail request for id 0.
     */
    public void loadTopicDetail(TopicPosts topicPosts) {
        topicDetail = topicPosts;
        int topicId = 0;
        if (topicDetail != null) {
            topicId = topicDetail.getPostid();
            if (topicDetail.getTopicSource() == 1) {
                LogUtils.d(TAG, "loadTopicDetail: is channel, return."
                        + topicDetail.getTopicSource());
                return;
            }
        }
        currentTopicId = topicId;
        postsRequester.loadTopicDetail(postsListener, topicId);
    }

    /**
     * Copies the post count, blue and red counts, color and user count from the given topic into
     * the first entry with the same post id in the list chosen by topic source (1 for
     * channelTopicPosts, 0 for normalTopicPosts), and re-sends that list. PostSourceReporter gets
     * the topic whether or not a list matched.
     */
    public void updateTopicList(TopicPosts topicPosts) {
        LogUtils.d(TAG, "updateTopicList: topicPosts = " + topicPosts);
        if (topicPosts == null) {
            LogUtils.e(TAG, "updateTopicList: topicPosts is null! ");
            return;
        }

        if (topicPosts.getTopicSource() == 1 && channelTopicPosts.size() > 0) {
            for (int i = 0; i < channelTopicPosts.size(); i++) {
                if (channelTopicPosts.get(i).getPostid() == topicPosts.getPostid()) {
                    channelTopicPosts.get(i).setPostsNum(topicPosts.getPostsNum());
                    channelTopicPosts.get(i).setBlueCount(topicPosts.getBlueCount());
                    channelTopicPosts.get(i).setRedCount(topicPosts.getRedCount());
                    channelTopicPosts.get(i).setSpColor(topicPosts.getSpColor());
                    channelTopicPosts.get(i).setUserNum(topicPosts.getUserNum());

                    sendMessageUpdateTopicList(1020, channelTopicPosts, true);
                    break;
                }
            }
        }
        if (topicPosts.getTopicSource() == 0 && normalTopicPosts.size() > 0) {
            for (int i = 0; i < normalTopicPosts.size(); i++) {
                if (normalTopicPosts.get(i).getPostid() == topicPosts.getPostid()) {
                    normalTopicPosts.get(i).setPostsNum(topicPosts.getPostsNum());
                    normalTopicPosts.get(i).setBlueCount(topicPosts.getBlueCount());
                    normalTopicPosts.get(i).setRedCount(topicPosts.getRedCount());
                    normalTopicPosts.get(i).setSpColor(topicPosts.getSpColor());
                    normalTopicPosts.get(i).setUserNum(topicPosts.getUserNum());

                    sendMessageUpdateTopicList(1030, normalTopicPosts, true);
                    break;
                }
            }
        }

        PostSourceReporter.getInstance().updateTopicPosts(topicPosts);
    }

    /**
     * Returns the live decorated list; with needUpdate it is rebuilt first, which draws new random
     * operation entries at each mapped position.
     */
    public List<BasePosts> getLocalPostsList(boolean needUpdate) {

        if (needUpdate) {
            buildPostsListWithOperations(GetPostSource.GPS_LIST, true, false, true);
        }
        return localPostsWithOperations;
    }

    public List<BasePosts> getRecommendPostsList(boolean needUpdate) {
        if (needUpdate) {
            buildPostsListWithOperations(GetPostSource.GPS_HOT, true, false, true);
        }
        return recommendPostsWithOperations;
    }

    /**
     * Rebuilds the follow decorated list from followPosts when asked; a non-empty userInfo list
     * makes PostSourceReporter build it with user information instead of operation entries.
     */
    public List<BasePosts> getFollowPostsList(boolean needUpdate, List<UserInformation> userInfo) {
        if (needUpdate) {
            followPostsWithOperations.clear();
            followPostsWithOperations.addAll(followPosts);
            if (userInfo != null && userInfo.size() > 0) {
                operationsManager.buildPostsListWithUserInfo(userInfo,
                        followPostsWithOperations);
            } else {
                operationsManager.buildPostsListWithOperations(GetPostSource.GPS_FOLLOW,
                        followPostsWithOperations);
            }
        }
        return followPostsWithOperations;
    }

    public List<BasePosts> getVideoPostsList(boolean needUpdate) {
        if (needUpdate) {
            buildPostsListWithOperations(GetPostSource.GPS_VIDEO, true, false, true);
        }
        return videoPostsWithOperations;
    }

    public List<BasePosts> getPicturePostsList(boolean needUpdate) {
        if (needUpdate) {
            buildPostsListWithOperations(GetPostSource.GPS_PICTURE, true, false, true);
        }
        return picturePostsWithOperations;
    }

    public List<BasePosts> getNewPostsList(boolean needUpdate) {
        if (needUpdate) {
            buildPostsListWithOperations(GetPostSource.GPS_NEW, true, false, true);
        }
        return newPostsWithOperations;
    }

    public List<TopicPosts> getChannelTopicPosts() {
        return channelTopicPosts;
    }

    public List<TopicPosts> getNormalTopicPosts() {
        return normalTopicPosts;
    }

    public List<NormalPosts> getFactoryPosts() {
        return factoryPosts;
    }

    public List<NormalPosts> getTopicPosts() {
        return topicPosts;
    }

    public List<NormalPosts> getTopicHotMyPosts() {
        return topicHotMyPosts;
    }

    public List<NormalPosts> getTopicHotAllPosts() {
        return topicHotAllPosts;
    }

    /**
     * Replaces topicHotAllPosts with the NormalPosts found in the given list; other BasePosts
     * types are left out. A null argument fails in the for-each after the list has been cleared.
     */
    public void setTopicHotAllPosts(List<BasePosts> topicHotAllPostsWithOperate) {
        this.topicHotAllPosts.clear();
        for (BasePosts basePosts : topicHotAllPostsWithOperate) {
            if (basePosts instanceof NormalPosts) {
                NormalPosts normalPosts = (NormalPosts) basePosts;
                this.topicHotAllPosts.add(normalPosts);
            }
        }
    }

    public List<NormalPosts> getPersonalPosts() {
        return personalPosts;
    }

    public List<NormalPosts> getChannelPosts() {
        return channelPosts;
    }

    public List<NormalPosts> getUserPosts() {
        return userPosts;
    }

    public TopicPosts getTopicDetail() {
        return this.topicDetail;
    }

    public int getTopicDetailId() {
        return topicDetail != null ? topicDetail.getPostid() : 0;
    }

    public int getCurrentTopicId() {
        return currentTopicId;
    }

    /**
     * False while a local cache load is pending.
     */
    public boolean isLocalPostsLoaded() {
        return localPostsLoaded;
    }

    public void setLocalPostsNeedRefresh(boolean need) {
        isLocalPostsNeedRefresh = need;
    }

    /**
     * Read by the local cache load's finally block; the flag is not reset there, so it holds until
     * it is set to false here.
     */
    public void setLocalPostsNeedClear(boolean need) {
        needClearLocalPosts = need;
    }

    /**
     * Swaps one operation entry in a decorated list for the replacement PostSourceReporter
     * returns, at the same index, and tells the UI. Only GPS_LIST and GPS_HOT are handled; any
     * other source, a null replacement or an entry not found returns false. Raw lists are
     * untouched, so the next build draws again from the reporter's maps.
     */
    public boolean changeOperationsPostsByPosition(int postsType, int postsSource, int operationId,
            int postId) {
        boolean result = true;

        LogUtils.d(TAG, "changeOperationsPostsByPosition --- position = " + operationId);
        BasePosts basePosts = operationsManager.changeOperationsPostsByPosition(postsType, postsSource,
                operationId, postId);
        if (basePosts != null) {
            int currPosition = 0;
            // postsSource arrives as an int and is turned into the Wire enum before the switch.
            GetPostSource posteSrouce =
                    com.squareup.wire2.Message.enumFromInt(GetPostSource.class, postsSource);
            switch (posteSrouce) {
                case GPS_LIST:

                    currPosition = findOperationPosition(localPostsWithOperations, postsType, postId);
                    if (currPosition >= 0) {

                        localPostsWithOperations.remove(currPosition);
                        localPostsWithOperations.add(currPosition, basePosts);
                        sendMessageUpdateLocalPostsList(false, false, -1, true, true);
                        return result;
                    } else {
                        LogUtils.d(TAG,
                                "changeOperationsPostsByPosition --- currPosition is not found.");
                    }

                    break;

                case GPS_HOT:
                    currPosition =
                            findOperationPosition(recommendPostsWithOperations, postsType, postId);
                    if (currPosition >= 0) {

                        recommendPostsWithOperations.remove(currPosition);
                        recommendPostsWithOperations.add(currPosition, basePosts);
                        // The recommend message passes needSave false, while the local one above
                        // passes true.
                        sendMessageUpdateRecommendPostsList(false, false, 0, true, false);
                        return result;
                    } else {
                        LogUtils.d(TAG,
                                "changeOperationsPostsByPosition --- currPosition is not found.");
                    }
                    break;

                default:
                    break;
            }
        } else {
            LogUtils.d(TAG, "changeOperationsPostsByPosition --- basePosts is null.");
        }
        return false;
    }

    /**
     * Removes the post from the client lists only, with no server call; it is the same removal
     * onDeleteResult performs after a successful delete.
     */
    public void deleteClientNormalPostsById(int postsId) {
        LogUtils.d(TAG, "--- deleteClientNormalPostsById --- ");
        deletePostsById(postsId);
    }

    /**
     * Empties both local lists and asks PostSourceReporter to clear all its data.
     */
    public void clearLocalPostsData() {
        LogUtils.d(TAG, "--- clearLocalPostsData --- ");
        if (localPostsWithOperations != null) {
            localPostsWithOperations.clear();
        }
        if (localPosts != null) {
            localPosts.clear();
        }
        operationsManager.clearAllData();
    }

    /**
     * Clears both follow lists; followLastRefreshTime and the follow cache on disk are left as
     * they are.
     */
    public void clearFollowPostsData() {
        LogUtils.d(TAG, "--- clearFollowPostsData --- ");
        if (followPosts != null) {
            followPosts.clear();
        }
        if (followPostsWithOperations != null) {
            followPostsWithOperations.clear();
        }
    }

    /**
     * Clears only the raw local list; localPostsWithOperations keeps its entries until the next
     * build.
     */
    public void clearLocalPostsList() {
        LogUtils.d(TAG, "--- clearLocalPostsList --- ");
        if (localPosts != null) {
            localPosts.clear();
        }
    }

    /**
     * Clears both video lists, unlike clearLocalPostsList, which leaves the decorated local list.
     */
    public void clearVideoPostsList() {
        LogUtils.d(TAG, "--- clearLocalPostsList --- ");
        if (videoPosts != null) {
            videoPosts.clear();
        }
        if (videoPostsWithOperations != null) {
            videoPostsWithOperations.clear();
        }
    }

    public void clearPicturePostsList() {
        LogUtils.d(TAG, "--- clearPicturePostsList --- ");
        if (picturePosts != null) {
            picturePosts.clear();
        }
        if (picturePostsWithOperations != null) {
            picturePostsWithOperations.clear();
        }
    }

    public void clearNewPostsList() {
        if (newPosts != null) {
            newPosts.clear();
        }
        if (newPostsWithOperations != null) {
            newPostsWithOperations.clear();
        }
    }

    /**
     * A single clear call, which Collections.synchronizedList runs under the list's lock.
     */
    public void clearTopicHotAllPostsList() {
        LogUtils.d(TAG, "--- clearTopicHotAllPostsListData --- ");
        topicHotAllPosts.clear();

    }

    /**
     * Drops an ad from the decorated local or hot list by object equality and has
     * PostSourceReporter delete its entry at adPosts.position with postsType 2. Other sources are
     * ignored, and no update message is sent here.
     */
    public void deleteAdPostsById(int postsSource, AdPosts adPosts) {
        LogUtils.d(TAG, "deleteAdPostsById --- adSource = " + postsSource + " adPosts = "
                + adPosts);
        GetPostSource posteSrouce =
                com.squareup.wire2.Message.enumFromInt(GetPostSource.class, postsSource);
        switch (posteSrouce) {
            case GPS_LIST:
                localPostsWithOperations.remove(adPosts);
                operationsManager.deleteOperationsPostsByPosition(2, postsSource,
                        adPosts.position);

                break;

            case GPS_HOT:
                recommendPostsWithOperations.remove(adPosts);
                operationsManager.deleteOperationsPostsByPosition(2, postsSource,
                        adPosts.position);
                break;

            default:
                break;
        }
    }

    /**
     * Forgets the recorded local top and the dirty mark; the next refreshing local load records a
     * new top.
     */
    public void resetLocalRecordIndex() {
        localRecordId = 0;
        localRecordDirty = false;
    }

    public void markLocalRecordDirty() {
        localRecordDirty = true;
    }

    /**
     * Finds where the recorded local top now sits in the decorated list. It returns 0 when no
     * record exists, when the post is not in the raw list or when it is still at raw index 0.
     * Example: after a refresh put 5 new posts above it, the post is at raw index 5; with one
     * operation entry inserted above it, the result is 6. If the decorated list lacks the post,
     * the result is -1.
     */
    public int getLocalRecordIndex() {
        int index = 0;
        if (localRecordId > 0 && findPostPosition(localPosts, localRecordId) > 0) {
            index = findOperationPosition(localPostsWithOperations, 0, localRecordId);
        }
        LogUtils.d(TAG, "getLocalRecordIndex --- index = " + index);

        return index;

    }

    public int getFactoryIdCache() {
        return factoryId;
    }

    /**
     * Resets the caches and the cursors. The decorated lists for recommend, follow and nearby,
     * the topic-hot lists, the user reply list and several counters are left as they are.
     */
    public void clearAllData() {
        LogUtils.d(TAG, "--- clearAllData --- ");

        localPosts.clear();

        videoPosts.clear();
        videoPostsWithOperations.clear();
        picturePosts.clear();
        picturePostsWithOperations.clear();
        newPosts.clear();
        newPostsWithOperations.clear();

        followPosts.clear();
        localPostsWithOperations.clear();
        recommendPosts.clear();
        channelTopicPosts.clear();
        normalTopicPosts.clear();
        factoryPosts.clear();
        topicPosts.clear();
        personalPosts.clear();
        channelPosts.clear();
        userPosts.clear();

        newRecommendCount = 0;

        factoryId = 0;
        topicId = 0;
        topicDetail = null;
        personalUserId = 0;
        userId = 0;

        pendingCount = 0;
        newLocalCount = 0;
        newFollowCount = 0;

        localRecordId = 0;
    }

    /**
     * Same as clearAllData; nothing else is released.
     */
    public void release() {
        clearAllData();
    }

    /**
     * Asks the server for current counters of the first 50 posts of a list, at most once per
     * REFRESH_INTERVAL_MS since lastRefreshTime; a negative lastRefreshTime skips the request.
     * Example: last refresh at 30000 ms and now 100000 ms give a gap of 70000, so the ids are sent
     * with time 30. The answer arrives in onPostsUpdateLoaded under the same PostGetType.
     */
    private void sendPostsListUpdate(PostGetType postsType, List<NormalPosts> postsList,
            long lastRefreshTime) {
        long currTime = TimeUtils.getCurrentTime();
        long tmpRefreshTime = currTime - lastRefreshTime;
        if (lastRefreshTime >= 0 && (tmpRefreshTime >= REFRESH_INTERVAL_MS)) {
            if (postsList == null || postsList.isEmpty()) {
                LogUtils.d(TAG, "getPostsListUpdate --- postsList is empty, return!");
                return;
            }

            List<Integer> postsIdList = new ArrayList<Integer>();
            for (int i = 0; i < postsList.size() && i < 50; i++) {
                postsIdList.add(postsList.get(i).getPostid());
            }

            if (postsIdList.isEmpty() || postsIdList.size() > 50) {
                return;
            }

            postsRequester.loadPostsByIds(postsListener, postsType, postsIdList,
                    (int) (lastRefreshTime / 1000));
        }
    }

    /**
     * Rebuilds the decorated list of a feed: the raw list is copied, then for each index i of the
     * growing list the operation, topic and ad maps of PostSourceReporter are checked for key i.
     * For each key present one entry is drawn at random and inserted at i if its show source is
     * this feed. isRefresh, isLastPage and isSucceed are only logged. The method is synchronized
     * on the instance, the monitor the cache threads hold.
     */
    private synchronized void buildPostsListWithOperations(GetPostSource postsSource,
            boolean isRefresh, boolean isLastPage, boolean isSucceed) {
        LogUtils.d(TAG, "buildPostsListWithOperations: postSource = " + postsSource
                + " isRefresh = " + isRefresh + " isSucceed = " + isSucceed);
        switch (postsSource) {
            // Keys are positions in the list being built, not in the raw list. Example: raw [A, B,
            // C] with a normal entry X and an ad Y both at key 1: at i 1, X goes in, giving [A, X,
            // B, C], then Y goes in at the same index, giving [A, Y, X, B, C]. A key not smaller
            // than the list's final length is not visited.
            case GPS_LIST:
                localPostsWithOperations.clear();
                localPostsWithOperations.addAll(localPosts);
                HashMap<Integer, List<BasePosts>> localOperationsMapFirst =
                        operationsManager.getNormalPostsMap();
                HashMap<Integer, List<BasePosts>> localOperationsMapSecond =
                        operationsManager.getTopicMap();
                HashMap<Integer, List<BasePosts>> localOperationsMapThird =
                        operationsManager.getAdLocalMap();
                for (int i = 0; i < localPostsWithOperations.size(); i++) {
                    if (localOperationsMapFirst.containsKey(i)) {
                        // Math.random() is below 1, so the index lies from 0 to size minus 1: with
                        // three entries, 0.7 gives 2. An empty list under a key would make the
                        // index 0 and get(0) throw, so each mapped list needs at least one entry.
                        int index =
                                (int) (Math.random() * (localOperationsMapFirst.get(i).size()));
                        BasePosts basePosts = localOperationsMapFirst.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_LIST.getValue()) {
                            localPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (localOperationsMapSecond.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (localOperationsMapSecond.get(i).size()));
                        BasePosts basePosts = localOperationsMapSecond.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_LIST.getValue()) {
                            localPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (localOperationsMapThird.containsKey(i)) {
                        int index = (int) (Math.random() * (localOperationsMapThird.get(i).size()));
                        BasePosts basePosts = localOperationsMapThird.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_LIST.getValue()) {
                            localPostsWithOperations.add(i, basePosts);
                        }
                    }
                }

                break;

            // Recommend feed, drawing from the hot normal, hot topic and hot ad maps and keeping
            // entries whose show source is GPS_HOT.
            case GPS_HOT:
                recommendPostsWithOperations.clear();
                recommendPostsWithOperations.addAll(recommendPosts);
                HashMap<Integer, List<BasePosts>> recommendOperationsMapFirst =
                        operationsManager.getHotNormalPostsMap();
                HashMap<Integer, List<BasePosts>> recommendOperationsMapSecond =
                        operationsManager.getHotTopicMap();
                HashMap<Integer, List<BasePosts>> recommendOperationsMapThird =
                        operationsManager.getHotAdMap();
                for (int i = 0; i < recommendPostsWithOperations.size(); i++) {
                    if (recommendOperationsMapFirst.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (recommendOperationsMapFirst.get(i).size()));
                        BasePosts basePosts = recommendOperationsMapFirst.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_HOT.getValue()) {
                            recommendPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (recommendOperationsMapSecond.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (recommendOperationsMapSecond.get(i).size()));
                        BasePosts basePosts = recommendOperationsMapSecond.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_HOT.getValue()) {
                            recommendPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (recommendOperationsMapThird.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (recommendOperationsMapThird.get(i).size()));
                        BasePosts basePosts = recommendOperationsMapThird.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_HOT.getValue()) {
                            recommendPostsWithOperations.add(i, basePosts);
                        }
                    }
                }
                break;

            // Video feed, with the video maps and GPS_VIDEO as the show source filter.
            case GPS_VIDEO:
                videoPostsWithOperations.clear();
                videoPostsWithOperations.addAll(videoPosts);
                HashMap<Integer, List<BasePosts>> videoOperationsMapFirst =
                        operationsManager.getVideoNormalPostsMap();
                HashMap<Integer, List<BasePosts>> videoOperationsMapSecond =
                        operationsManager.getVideoTopicMap();
                HashMap<Integer, List<BasePosts>> videoOperationsMapThird =
                        operationsManager.getVideoAdMap();
                for (int i = 0; i < videoPostsWithOperations.size(); i++) {
                    if (videoOperationsMapFirst.containsKey(i)) {
                        int index = (int) (Math.random() * (videoOperationsMapFirst.get(i).size()));
                        BasePosts basePosts = videoOperationsMapFirst.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_VIDEO.getValue()) {
                            videoPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (videoOperationsMapSecond.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (videoOperationsMapSecond.get(i).size()));
                        BasePosts basePosts = videoOperationsMapSecond.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_VIDEO.getValue()) {
                            videoPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (videoOperationsMapThird.containsKey(i)) {
                        int index = (int) (Math.random() * (videoOperationsMapThird.get(i).size()));
                        BasePosts basePosts = videoOperationsMapThird.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_VIDEO.getValue()) {
                            videoPostsWithOperations.add(i, basePosts);
                        }
                    }
                }
                break;
            // Picture feed, with the picture maps and GPS_PICTURE.
            case GPS_PICTURE:
                picturePostsWithOperations.clear();
                picturePostsWithOperations.addAll(picturePosts);
                HashMap<Integer, List<BasePosts>> pictureOperationsMapFirst =
                        operationsManager.getPictureNormalPostsMap();
                HashMap<Integer, List<BasePosts>> pictureOperationsMapSecond =
                        operationsManager.getPictureTopicMap();
                HashMap<Integer, List<BasePosts>> pictureOperationsMapThird =
                        operationsManager.getPictureAdMap();
                for (int i = 0; i < picturePostsWithOperations.size(); i++) {
                    if (pictureOperationsMapFirst.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (pictureOperationsMapFirst.get(i).size()));
                        BasePosts basePosts = pictureOperationsMapFirst.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_PICTURE.getValue()) {
                            picturePostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (pictureOperationsMapSecond.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (pictureOperationsMapSecond.get(i).size()));
                        BasePosts basePosts = pictureOperationsMapSecond.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_PICTURE.getValue()) {
                            picturePostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (pictureOperationsMapThird.containsKey(i)) {
                        int index =
                                (int) (Math.random() * (pictureOperationsMapThird.get(i).size()));
                        BasePosts basePosts = pictureOperationsMapThird.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_PICTURE.getValue()) {
                            picturePostsWithOperations.add(i, basePosts);
                        }
                    }
                }
                break;
            // New feed, with the new maps and GPS_NEW.
            case GPS_NEW:
                newPostsWithOperations.clear();
                newPostsWithOperations.addAll(newPosts);
                HashMap<Integer, List<BasePosts>> newOperationsMapFirst =
                        operationsManager.getNewNormalPostsMap();
                HashMap<Integer, List<BasePosts>> newOperationsMapSecond =
                        operationsManager.getNewTopicMap();
                HashMap<Integer, List<BasePosts>> newOperationsMapThird =
                        operationsManager.getNewAdMap();
                for (int i = 0; i < newPostsWithOperations.size(); i++) {
                    if (newOperationsMapFirst.containsKey(i)) {
                        int index = (int) (Math.random() * (newOperationsMapFirst.get(i).size()));
                        BasePosts basePosts = newOperationsMapFirst.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_NEW.getValue()) {
                            newPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (newOperationsMapSecond.containsKey(i)) {
                        int index = (int) (Math.random() * (newOperationsMapSecond.get(i).size()));
                        BasePosts basePosts = newOperationsMapSecond.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_NEW.getValue()) {
                            newPostsWithOperations.add(i, basePosts);
                        }
                    }
                    if (newOperationsMapThird.containsKey(i)) {
                        int index = (int) (Math.random() * (newOperationsMapThird.get(i).size()));
                        BasePosts basePosts = newOperationsMapThird.get(i).get(index);
                        if (basePosts.getShowSource() == GetPostSource.GPS_NEW.getValue()) {
                            newPostsWithOperations.add(i, basePosts);
                        }
                    }
                }
                break;
            // GPS_FOLLOW and other sources fall here and change nothing; the follow list is built
            // by PostSourceReporter.
            default:
                break;
        }
    }

    /**
     * Replaces the contents in place, so a list already handed to the UI through msg.obj shows the
     * new topics. Callers check newTopicList for null first.
     */
    private void replaceTopicList(List<TopicPosts> originalTopicList,
            List<TopicPosts> newTopicList) {
        originalTopicList.clear();
        originalTopicList.addAll(newTopicList);
    }

    /**
     * Merges a page into a list ordered by falling post id and returns how many posts were added.
     * An empty page adds nothing; an empty list takes the whole page. A page that starts below the
     * list's last id is an older page and is appended whole; otherwise it is a newer page, trimmed
     * from its tail and prepended. The trimming changes the page list itself.
     */
    private int addNormalPostsExcludeRepeat(List<NormalPosts> originalPostsList,
            List<NormalPosts> subPostsList) {
        int newPostsCount = 0;
        if (subPostsList == null || subPostsList.size() == 0) {
            LogUtils.d(TAG, "addNormalPostsExcludeRepeat: subPostsList is empty,return.");
            return newPostsCount;
        }

        if (originalPostsList.size() == 0) {
            originalPostsList.addAll(subPostsList);
            newPostsCount = subPostsList.size();
            LogUtils.d(TAG, "addNormalPostsExcludeRepeat: originalPostsList is empty, add all.");
            return newPostsCount;
        }

        int firstPostsId = originalPostsList.get(originalPostsList.size() - 1).getPostid();

        int startIndex = subPostsList.get(0).getPostid();

        // Example of an older page: list [100, 90, 80] and page [70, 60]; 80 is above 70, so both
        // are appended and 2 is returned. No duplicate check runs in this branch.
        if (firstPostsId > startIndex) {
            originalPostsList.addAll(subPostsList);
        } else {
            // Example of a newer page: list [100, 90, 80] and page [105, 102, 100, 95]. Against
            // the top 100, the tail loop removes 95 and 100 and stops at 102, so [105, 102] is
            // prepended and 2 is returned.
            firstPostsId = originalPostsList.get(0).getPostid();

            // 从尾部去掉已有的帖子，遇到更新的帖子即停止
            for (int i = subPostsList.size() - 1; i >= 0
                    && subPostsList.get(i).getPostid() <= firstPostsId; i--) {
                subPostsList.remove(i);
            }

            LogUtils.d(TAG, "ExcludeResult: subPostsList.size = " + subPostsList.size());

            originalPostsList.addAll(0, subPostsList);

        }
        newPostsCount = subPostsList.size();
        return newPostsCount;
    }

    /**
     * Same job as addNormalPostsExcludeRepeat for the weight feed, ordered by rId instead of post
     * id, and synchronized on the instance. The result is the page's full size, since this version
     * removes duplicates from the held list, not from the page.
     */
    private synchronized int addWeightNormalPostsExcludeRepeat(List<NormalPosts> originalPostsList,
            List<NormalPosts> subPostsList) {
        int newPostsCount = 0;
        if (subPostsList == null || subPostsList.size() == 0) {
            LogUtils.d(TAG, "addWeightNormalPostsExcludeRepeat: subPostsList is empty,return.");
            return newPostsCount;
        }

        if (originalPostsList.size() == 0) {
            originalPostsList.addAll(subPostsList);
            newPostsCount = subPostsList.size();
            LogUtils.d(TAG,
                    "addWeightNormalPostsExcludeRepeat: originalPostsList is empty, add all.");
            return newPostsCount;
        }
        int pos = 0;
        // 在列表底部获取更多
        int firstPostsId = originalPostsList.get(originalPostsList.size() - 1).getRid();

        int startIndex = subPostsList.get(0).getRid();

        // An older page: the held list ends above the page's first rId, so the page is appended.
        if (firstPostsId > startIndex) {
            originalPostsList.addAll(subPostsList);

        } else {

            firstPostsId = originalPostsList.get(0).getRid();
            int startIndex2 = subPostsList.get(subPostsList.size() - 1).getRid();
            // A page whose lowest rId is still above the held top is wholly newer and goes to the
            // front.
            if (firstPostsId < startIndex2) {
                originalPostsList.addAll(0, subPostsList);
                LogUtils.e(TAG, "addWeightNormalPostsExcludeRepeat: addall 0.");
            }

            else {

                // Overlap: each page post, from the page's tail upward, is looked up from the top
                // of the held list until the first rId not above it; an equal rId there is removed
                // from the held list, so the page's copy replaces it. Example: held [50, 40, 30]
                // and page [60, 50, 45]: 45 meets 40 and removes nothing, 50 removes the held 50,
                // 60 meets 40; the held list is now [40, 30].
                for (int i = subPostsList.size() - 1; i >= 0; i--) {

                    int item = subPostsList.get(i).getRid();
                    for (pos = 0; pos < originalPostsList.size(); pos++) {
                        if (originalPostsList.get(pos).getRid() > item) {
                            continue;
                        } else {
                            if (originalPostsList.get(pos).getRid() == item) {
                                originalPostsList.remove(pos);
                            }
                            break;
                        }
                    }

                }

                // The trimmed list is then joined on the side that fits: in the example 30 is not
                // above 60, so the page is prepended, giving [60, 50, 45, 40, 30], and 3 is
                // returned. A held list emptied by the trimming also takes the page at the front.
                if (originalPostsList.size() > 0
                        && originalPostsList.get(originalPostsList.size() - 1).getRid() > subPostsList
                                .get(0).getRid()) {
                    originalPostsList.addAll(subPostsList);
                } else {
                    LogUtils.e(TAG, "addWeightNormalPostsExcludeRepeat: addall 1.");
                    originalPostsList.addAll(0, subPostsList);
                }

            }
        }

        newPostsCount = subPostsList.size();
        return newPostsCount;
    }

    /**
     * Merges a recommend page. Each page post whose id is already held, at any position, is
     * removed from the page. On a refresh (isLatest) at most newRecommendCount posts are kept and
     * prepended; a later page is appended whole. Returns the number added.
     */
    private int addRecommendPostsListExcludeRepeat(List<NormalPosts> originalPostsList,
            List<NormalPosts> subPostsList, boolean isLatest) {
        int newPostsCount = 0;
        if (subPostsList == null || subPostsList.size() == 0) {
            LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: subPostsList is empty,return.");
            return newPostsCount;
        }

        if (originalPostsList.size() == 0) {
            originalPostsList.addAll(subPostsList);
            newPostsCount = subPostsList.size();
            LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: originalPostsList is empty, add all.");
            return newPostsCount;
        }

        int postsId = 0;

        LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: isRefresh = " + isLatest);
        // The scan runs from the tail, so removing index i leaves the indexes still to visit
        // unchanged.
        for (int i = subPostsList.size() - 1; i >= 0; i--) {
            postsId = subPostsList.get(i).getPostid();
            if (findPostPosition(originalPostsList, postsId) >= 0) {
                subPostsList.remove(i);
            }
        }

        if (isLatest) {
            LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: mNewRecommendPostsCount = "
                    + newRecommendCount);
            // Example: newRecommendCount 3 and 5 posts left after the duplicate removal: indexes 4
            // and 3 are removed and [p0, p1, p2] is prepended. With newRecommendCount 0 every post
            // is removed and nothing is added.
            if (subPostsList.size() > newRecommendCount) {
                for (int i = subPostsList.size() - 1; i >= newRecommendCount; i--) {
                    subPostsList.remove(i);
                }
            }
            LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: subPostsList = "
                        + subPostsList.size());
            if (subPostsList.size() > 0) {
                originalPostsList.addAll(0, subPostsList);
            }
        } else {
            if (subPostsList.size() > 0) {
                originalPostsList.addAll(subPostsList);
            }
        }
        LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: subPostsList.size() = "
                + subPostsList.size());
        newPostsCount = subPostsList.size();
        return newPostsCount;
    }

    /**
     * Builds the single callback object for all requests. Its methods merge results into the
     * lists, rebuild decorated lists and post UI messages, and several of them call back into the
     * refresh and load methods.
     */
    private PostsCallback createPostsListener() {
        PostsCallback listener = new PostsCallback() {

            // Forwards the new post id in arg1 and success in arg2, then updates the feeds through
            // refreshClientPostsById, which does nothing for an id of 0 or less.
            @Override
            public void onPostsSubmitted(int result, NormalPosts normalPosts, boolean isSucceed) {
                LogUtils.d(TAG, "onPublishPostsComplete: newPostsId = " + result
                        + " --- isSucceed = " + isSucceed + " --- newPosts = " + normalPosts);

                Message msg =
                        PaoMoApplication.getInstance()
                                .getMainHandler()
                                .obtainMessage(1016);
                msg.arg1 = result;
                msg.arg2 = isSucceed ? 1 : 0;
                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
                refreshClientPostsById(result, normalPosts);
            }

            // Only forwards the id and success to the main handler; no list counts change here.
            @Override
            public void onUpResult(int postsId, boolean isSucceed) {
                LogUtils.d(TAG, "onUpPostsComplete: postsId = " + postsId
                        + " --- isSucceed = " + isSucceed);

                Message msg =
                        PaoMoApplication.getInstance().getMainHandler()
                                .obtainMessage(1040);

                msg.arg1 = postsId;
                msg.arg2 = isSucceed ? 1 : 0;
                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);

            }

            // The detail is replaced even when the request failed, possibly with null;
            // updateTopicList then logs and skips the topic-list copy for null.
            @Override
            public void onTopicDetailLoaded(TopicPosts topicPosts, boolean isSucceed) {
                LogUtils.d(TAG, "onLoadTopicPostsDetailComplete: --- isSucceed = " + isSucceed);
                LogUtils.d(TAG, "onLoadTopicPostsDetailComplete: --- topicPosts = " + topicPosts);

                topicDetail = topicPosts;
                sendMessageUpdateTopicDetail(isSucceed);

            }

            // Source 1 fills channelTopicPosts and source 2 normalTopicPosts. A null list leaves
            // the held topics as they are, but the save and the update message still go out, so
            // the UI gets the previous list with the failure flag.
            @Override
            public void onTopicListLoaded(List<TopicPosts> topicPostsList, int source,
                    boolean isSucceed) {
                LogUtils.d(TAG, "onLoadTopicPostsComplete:  topicType = " + source
                        + " isSucceed = " + isSucceed);

                if (topicPostsList != null) {
                    LogUtils.d(TAG, "onLoadTopicPostsComplete:  topicPostsList.size() = "
                            + topicPostsList.size());

                    if (source == 1) {
                        replaceTopicList(channelTopicPosts, topicPostsList);
                        // The save message writes both topic lists, not only the one replaced.
                        cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_TOPIC_POSTS);
                        sendMessageUpdateTopicList(1020, channelTopicPosts, isSucceed);
                    } else if (source == 2) {

                        replaceTopicList(normalTopicPosts, topicPostsList);
                        cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_TOPIC_POSTS);
                        sendMessageUpdateTopicList(1030, normalTopicPosts, isSucceed);
                    } else {
                        LogUtils.e(TAG, "onLoadTopicPostsComplete:  topicType err!");
                    }

                } else {
                    LogUtils.e(TAG, "onLoadTopicPostsComplete:  topicPostsList is null!");
                    if (source == 1) {
                        cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_TOPIC_POSTS);
                        sendMessageUpdateTopicList(1020, channelTopicPosts, isSucceed);
                    } else if (source == 2) {

                        cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_TOPIC_POSTS);
                        sendMessageUpdateTopicList(1030, normalTopicPosts, isSucceed);
                    } else {
                        LogUtils.e(TAG, "onLoadTopicPostsComplete:  topicType err!");
                    }
                }
            }

            // Always targets channelTopicPosts, with the same null handling as onTopicListLoaded.
            @Override
            public void onChannelListLoaded(List<TopicPosts> topicPostsList, boolean isSucceed) {
                LogUtils.d(TAG, "onLoadChannelListComplete:  isSucceed = " + isSucceed);
                if (topicPostsList != null) {
                    LogUtils.d(TAG, "onLoadChannelListComplete:  topicPostsList.size() = "
                            + topicPostsList.size());

                    replaceTopicList(channelTopicPosts, topicPostsList);
                    cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_TOPIC_POSTS);
                    sendMessageUpdateTopicList(1020, channelTopicPosts, isSucceed);
                } else {
                    LogUtils.e(TAG, "onLoadChannelListComplete:  topicPostsList is null!");
                    cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_TOPIC_POSTS);
                    sendMessageUpdateTopicList(1020, channelTopicPosts, isSucceed);
                }

            }

            // Only logs; the operation maps are read later, when a decorated list is rebuilt.
            @Override
            public void onLoadOperationsPostsComplete(List<BasePosts> basePostsList,
                    boolean isSucceed, boolean isRefresh) {
                LogUtils.d(TAG, "onLoadOperationsPostsComplete:  isSucceed = " + isSucceed
                        + " --- isRefresh = " + isRefresh);
            }

            // Turns a new-post count into action. A positive count clears the feed's raw list when
            // it exceeds NEW_COUNT_THRESHOLD and then requests the newest page, storing the count
            // for the merge step. A count of 0 or less sends the feed's update message with count
            // 0 and no save; the poster count goes to posterManager either way.
            @Override
            public void onNewPostsCountLoaded(PostGetType postsType, int postsCount,
                    boolean isSucceed) {
                LogUtils.d(TAG, "onLoadNewPostsCountComplete: type = " + postsType
                        + " --- newPostsCount = " + postsCount + " --- isSucceed = " + isSucceed);
                if (postsCount > 0) {
                    // Only the raw list is cleared; the decorated twin keeps its entries until the
                    // following page is merged and rebuilt. Example: PGT_LOCAL with 15 new posts
                    // clears localPosts, so the refresh page becomes the whole list.
                    if (postsCount > NEW_COUNT_THRESHOLD) {
                        if (postsType.getValue() == PostGetType.PGT_LOCAL.getValue()) {
                            localPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_FACTORY.getValue()) {
                            factoryPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_TOPIC.getValue()) {
                            topicPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_RECOMMAND.getValue()) {
                            recommendPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_MINE.getValue()) {
                            personalPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_CHANNEL.getValue()) {
                            channelPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_FOLLOW.getValue()) {
                            followPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_VIDEO.getValue()) {
                            videoPosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_PICTURE.getValue()) {
                            picturePosts.clear();
                        } else if (postsType.getValue() == PostGetType.PGT_NEW.getValue()) {
                            newPosts.clear();
                        }

                    }

                    // localRecordDirty is set before the request so loadLocalPosts resets the
                    // record and stores the current top; newLocalCount is assigned after the
                    // request is issued.
                    if (postsType.getValue() == PostGetType.PGT_LOCAL.getValue()) {
                        localRecordDirty = true;
                        getMoreLocalPosts(true);
                        newLocalCount = postsCount;
                    } else if (postsType.getValue() == PostGetType.PGT_FACTORY.getValue()) {
                        loadMoreFactoryPosts(factoryId, true);
                    } else if (postsType.getValue() == PostGetType.PGT_TOPIC.getValue()) {
                        loadMoreTopicPosts(topicId, true);
                    } else if (postsType.getValue() == PostGetType.PGT_RECOMMAND.getValue()) {
                        newRecommendCount = postsCount;
                        loadMoreRecommendPosts(true);
                    } else if (postsType.getValue() == PostGetType.PGT_MINE.getValue()) {
                        loadMorePersonalPosts(personalUserId, true);
                    } else if (postsType.getValue() == PostGetType.PGT_CHANNEL.getValue()) {
                        loadMoreChannelPosts(channelId, true);
                    } else if (postsType.getValue() == PostGetType.PGT_FOLLOW.getValue()) {
                        loadMoreFollowPosts(true);
                        newFollowCount = postsCount;
                    } else if (postsType.getValue() == PostGetType.PGT_VIDEO.getValue()) {
                        loadMoreVideoPosts(true);
                        newVideoCount = postsCount;
                    } else if (postsType.getValue() == PostGetType.PGT_POSTER.getValue()) {
                        posterManager.onRefreshNewCountCallback(postsCount);
                    } else if (postsType.getValue() == PostGetType.PGT_PICTURE.getValue()) {
                        loadMorePicturePosts(true);
                        newPictureCount = postsCount;
                    } else if (postsType.getValue() == PostGetType.PGT_NEW.getValue()) {
                        loadMoreNewPosts(true);
                        newNewCount = postsCount;
                    }

                } else {
                    if (postsType.getValue() == PostGetType.PGT_LOCAL.getValue()) {
                        sendMessageUpdateLocalPostsList(true, false, 0, isSucceed, false);
                    } else if (postsType.getValue() == PostGetType.PGT_FACTORY.getValue()) {
                        sendMessageUpdateFactoryPostsList(true, false, isSucceed);
                    } else if (postsType.getValue() == PostGetType.PGT_TOPIC.getValue()) {
                        sendMessageUpdateTopicPostsList(true, false, 0, isSucceed);
                    } else if (postsType.getValue() == PostGetType.PGT_RECOMMAND.getValue()) {
                        sendMessageUpdateRecommendPostsList(true, false, 0, isSucceed, false);
                    } else if (postsType.getValue() == PostGetType.PGT_MINE.getValue()) {
                        sendMessageUpdatePersonalPostsList(true, false, isSucceed);
                    } else if (postsType.getValue() == PostGetType.PGT_CHANNEL.getValue()) {
                        sendMessageUpdateChannelPostsList(true, false, 0, isSucceed);
                    } else if (postsType.getValue() == PostGetType.PGT_FOLLOW.getValue()) {
                        sendMessageUpdateFollowPostsList(true, false, 0, isSucceed, false);
                        // With no follow posts shown, a count of 0 still leads to loading the
                        // first follow page.
                        if (followPostsWithOperations.size() == 0) {
                            loadMoreFollowPosts(false);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_VIDEO.getValue()) {

                        sendMessageUpdateVideoPostsList(true, false, 0, isSucceed, false);
                    } else if (postsType.getValue() == PostGetType.PGT_PICTURE.getValue()) {

                        sendMessageUpdatePicturePostsList(true, false, 0, isSucceed, false);
                    } else if (postsType.getValue() == PostGetType.PGT_NEW.getValue()) {

                        sendMessageUpdateNewPostsList(true, false, 0, isSucceed, false);
                    } else if (postsType.getValue() == PostGetType.PGT_POSTER.getValue()) {
                        posterManager.onRefreshNewCountCallback(postsCount);
                    }

                }
            }

            // Merges a page answered for loadNormalPostsList, by its type number. A failed answer
            // clears isLast, so the UI does not treat the failure as the end of the feed. The
            // success cases of feeds with a disk cache send their update message with needSave
            // true; the failure cases send count 0 and no save.
            @Override
            public void onPostsListLoaded(List<NormalPosts> normalPostsList,
                    boolean isSucceed, int getType, boolean isRefresh, boolean isLast) {
                LogUtils.d(TAG, "onLoadMorePostsComplete:  isSucceed = " + isSucceed);
                LogUtils.d(TAG, "onLoadMorePostsComplete:  postsGetType = " + getType);
                LogUtils.d(TAG, "onLoadMorePostsComplete:  isRefresh = " + isRefresh);
                LogUtils.d(TAG, "onLoadMorePostsComplete:  isLast = " + isLast);
                if (!isSucceed) {
                    isLast = false;
                }
                if (isSucceed && normalPostsList != null) {
                    LogUtils.d(TAG, "onLoadMorePostsComplete:  normalPostsList.size() = "
                            + normalPostsList.size());
                    int count = 0;
                    switch (getType) {
                        case 1:// 1 本地
                            count = addNormalPostsExcludeRepeat(localPosts, normalPostsList);
                            // A stored count above 10 from onNewPostsCountLoaded is kept and sent;
                            // otherwise the merge count is sent. It is set back to 0 afterwards,
                            // so the next page is counted afresh.
                            if (newLocalCount <= NEW_COUNT_THRESHOLD) {
                                newLocalCount = count;
                            }

                            buildPostsListWithOperations(GetPostSource.GPS_LIST, isRefresh,
                                    isLast, isSucceed);
                            sendMessageUpdateLocalPostsList(isRefresh, isLast, newLocalCount,
                                    isSucceed, true);
                            newLocalCount = 0;
                            break;
                        case 2:// 2 工厂列表
                            addNormalPostsExcludeRepeat(factoryPosts, normalPostsList);
                            sendMessageUpdateFactoryPostsList(isRefresh, isLast, isSucceed);
                            break;
                        case 3:// 3 话题详情列表
                            count = addNormalPostsExcludeRepeat(topicPosts, normalPostsList);
                            sendMessageUpdateTopicPostsList(isRefresh, isLast, count, isSucceed);
                            break;
                        case 4:// 4 推荐列表
                            count = addRecommendPostsListExcludeRepeat(recommendPosts,
                                    normalPostsList, isRefresh);
                            LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: mNewRecommendCount = " + count);
                            LogUtils.d(TAG, "mNewRecommendPostsCount = " + newRecommendCount);
                            // Set on every merged recommend page, older pages included.
                            recommendLastRefreshTime = TimeUtils.getCurrentTime();
                            buildPostsListWithOperations(GetPostSource.GPS_HOT, isRefresh, isLast,
                                    isSucceed);
                            // The UI gets newRecommendCount, the server's count, not the merge
                            // count; with 0 stored it gets 0.
                            sendMessageUpdateRecommendPostsList(isRefresh, isLast, newRecommendCount,
                                    isSucceed, true);
                            newRecommendCount = 0;
                            break;
                        case 5:// 5 个人列表
                            addNormalPostsExcludeRepeat(personalPosts, normalPostsList);
                            sendMessageUpdatePersonalPostsList(isRefresh, isLast, isSucceed);
                            break;
                        case 6:// 6 频道列表
                            // On a refresh whose oldest post is newer than the held top, the held
                            // channel posts are dropped. Example: held top 200 and a page ending
                            // at 210: the list is cleared and the page added whole, instead of
                            // being prepended above posts it does not reach.
                            if (isRefresh && channelPosts.size() > 0 && normalPostsList.size() > 0
                                    && normalPostsList.get(normalPostsList.size() - 1).getPostid()
                                    > channelPosts.get(0).getPostid()) {
                                channelPosts.clear();
                            }
                            count = addNormalPostsExcludeRepeat(channelPosts, normalPostsList);
                            sendMessageUpdateChannelPostsList(isRefresh, isLast, count, isSucceed);
                            break;
                        case 7:// 7 关注的人有新动态列表
                            count = addNormalPostsExcludeRepeat(followPosts, normalPostsList);

                            if (newFollowCount <= NEW_COUNT_THRESHOLD) {
                                newFollowCount = count;
                            }
                            // followLastRefreshTime moves only on a refresh page, and is saved
                            // with the follow cache when the update message queues the save.
                            if (isRefresh) {
                                followLastRefreshTime = TimeUtils.getCurrentTime();
                            }
                            LogUtils.d(TAG, "addRecommendPostsListExcludeRepeat: mNewFollowCount = " + count);
                            LogUtils.d(TAG, "mNewFollowPostsCount = " + newFollowCount);

                            sendMessageUpdateFollowPostsList(isRefresh, isLast, newFollowCount,
                                    isSucceed, true);
                            newFollowCount = 0;

                            break;
                        case 9:// 9 视频帖子列表
                            // Video, picture and new send the merge count itself to the UI.
                            count = addNormalPostsExcludeRepeat(videoPosts, normalPostsList);
                            if (newVideoCount <= NEW_COUNT_THRESHOLD) {
                                newVideoCount = count;
                            }
                            sendMessageUpdateVideoPostsList(isRefresh, isLast, count, isSucceed,
                                    true);
                            break;
                        case 12:// 12 图片帖子列表
                            count = addNormalPostsExcludeRepeat(picturePosts, normalPostsList);
                            if (count <= NEW_COUNT_THRESHOLD) {
                                newPictureCount = count;
                            }
                            sendMessageUpdatePicturePostsList(isRefresh, isLast, count, isSucceed,
                                    true);
                            break;
                        case 13:// 13 最新帖子列表
                            count = addNormalPostsExcludeRepeat(newPosts, normalPostsList);
                            if (count <= NEW_COUNT_THRESHOLD) {
                                newNewCount = count;
                            }
                            sendMessageUpdateNewPostsList(isRefresh, isLast, count, isSucceed, true);
                            break;
                        default:
                            break;
                    }
                } else {
                    LogUtils.d(TAG, "onLoadMorePostsComplete:  normalPostsList is null!");
                    switch (getType) {
                        case 1:// 1 本地
                            sendMessageUpdateLocalPostsList(isRefresh, isLast, 0, isSucceed, false);
                            break;
                        case 2:// 2 工厂列表
                            sendMessageUpdateFactoryPostsList(isRefresh, isLast, isSucceed);
                            break;
                        case 3:// 3 话题详情列表
                            sendMessageUpdateTopicPostsList(isRefresh, isLast, 0, isSucceed);
                            break;
                        case 4:// 4 推荐列表
                            sendMessageUpdateRecommendPostsList(isRefresh, isLast, 0, isSucceed,
                                    false);
                            break;
                        case 5:// 5 个人列表
                            sendMessageUpdatePersonalPostsList(isRefresh, isLast, isSucceed);
                            break;
                        case 6:// 6 频道列表
                            sendMessageUpdateChannelPostsList(isRefresh, isLast, 0, isSucceed);
                            break;
                        case 7:// 7 关注的人有新动态列表
                            sendMessageUpdateFollowPostsList(isRefresh, isLast, 0, isSucceed, false);
                            break;
                        case 9:// 9 视频帖子列表
                            sendMessageUpdateVideoPostsList(isRefresh, isLast, 0, isSucceed, false);
                            break;
                        case 12:// 12 图片帖子列表
                            sendMessageUpdatePicturePostsList(isRefresh, isLast, 0, isSucceed,
                                    false);
                            break;
                        case 13:// 13 最新帖子列表
                            sendMessageUpdateNewPostsList(isRefresh, isLast, 0, isSucceed, false);
                            break;
                        default:
                            break;
                    }
                }

            }

            // arg1 is the post id, arg2 the success flag and obj the boxed isPosts value. Lists
            // are trimmed only after a successful delete.
            @Override
            public void onDeleteResult(int postsId, int rId, boolean isPosts,
                    boolean isSucceed) {
                LogUtils.d(TAG,
                        "onDeleteReplyComplete --- postsId = " + postsId + " origpostId = " + rId
                                + " isPosts = " + isPosts + " isSucceed = " + isSucceed);

                Message msg =
                        PaoMoApplication
                                .getInstance().getMainHandler()
                                .obtainMessage(1012);

                msg.arg1 = postsId;
                msg.arg2 = isSucceed ? 1 : 0;
                msg.obj = isPosts;
                PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);

                if (isSucceed)
                    deletePostsById(postsId);
            }

            // Applies server counters or deletions to the list of the given type; nothing happens
            // on failure. The local list is rebuilt and re-sent even when no post changed; the
            // other feeds only send when updatePostsListFromUpdater reports a change. PGT_MINE
            // updates userPosts.
            @Override
            public void onPostsUpdateLoaded(List<PostsUpdater> postsUpdateList,
                    PostGetType postsType, boolean isSucceed) {
                LogUtils.d(TAG, "onLoadNewPostsCountComplete: type = " + postsType
                        + " --- isSucceed = " + isSucceed);

                if (isSucceed) {
                    if (postsType.getValue() == PostGetType.PGT_LOCAL.getValue()) {

                        boolean result =
                                updatePostsListFromUpdater(localPosts, postsUpdateList);
                        buildPostsListWithOperations(GetPostSource.GPS_LIST, true, false,
                                isSucceed);
                        sendMessageUpdateLocalPostsList(true, false, -1, isSucceed, true);

                    } else if (postsType.getValue() == PostGetType.PGT_FACTORY.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(factoryPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateFactoryPostsList(true, false, isSucceed);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_TOPIC.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(topicPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateTopicPostsList(true, false, 0, isSucceed);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_RECOMMAND.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(recommendPosts, postsUpdateList);
                        if (result) {
                            buildPostsListWithOperations(GetPostSource.GPS_HOT, true, false,
                                    isSucceed);
                            sendMessageUpdateRecommendPostsList(true, false, 0, isSucceed, true);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_MINE.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(userPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateUserPostsList(false, 0, true, false);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_CHANNEL.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(channelPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateChannelPostsList(true, false, 0, isSucceed);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_FOLLOW.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(followPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateFollowPostsList(true, false, 0, isSucceed, true);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_VIDEO.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(videoPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateVideoPostsList(true, false, 0, isSucceed, true);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_PICTURE.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(picturePosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdatePicturePostsList(true, false, 0, isSucceed, true);
                        }
                    } else if (postsType.getValue() == PostGetType.PGT_NEW.getValue()) {
                        boolean result =
                                updatePostsListFromUpdater(newPosts, postsUpdateList);
                        if (result) {
                            sendMessageUpdateNewPostsList(true, false, 0, isSucceed, true);
                        }
                    }
                }
            }

            // The response's isRefresh value goes into the isLast slot of the update message, as
            // the log line also labels it.
            @Override
            public void onUserPostsLoaded(List<NormalPosts> normalPostsList, int id,
                    boolean isSucceed, boolean isRefresh, boolean isForbidden) {

                LogUtils.d("test", "onLoadUserPostsListComplete: userId = " + id + " isSucceed = "
                        + isSucceed + " isLast = " + isRefresh + " isForbidden = " + isForbidden);
                if (id != userId) {
                    LogUtils.d(TAG,
                            "onLoadUserPostsListComplete: userId is changed, return! mCurrentUserId = "
                                    + userId);
                    return;
                }
                // A failure sends count 0 and isLast false with the forbidden flag, leaving
                // userPosts as it was.
                if (!isSucceed) {
                    sendMessageUpdateUserPostsList(false, 0, isSucceed, isForbidden);
                    return;
                }
                int count = 0;
                if (normalPostsList != null && normalPostsList.size() > 0) {
                    count = addNormalPostsExcludeRepeat(userPosts, normalPostsList);
                }
                sendMessageUpdateUserPostsList(isRefresh, count, isSucceed, isForbidden);
            }

            // Fills the topic-hot lists. On a refresh, a channel topic or msgType 0 clears both
            // lists, msgType 1 only the my list and msgType 2 only the all list; the add step
            // follows the same split. A refresh with another msgType, such as 3, clears both and
            // adds nothing. The lists are not put in the message; the UI reads them through the
            // getters.
            @Override
            public void onTopicHotPostsLoaded(List<NormalPosts> allPostsList,
                    List<NormalPosts> myPostsList, boolean isSucceed, int topicId,
                    TopicType topicType, int msgType, int hasTopicPublic,
                    int myPostTotalCount, boolean isRefresh, boolean isLast) {
                LogUtils.d(TAG, "onLoadTopicHotPostsListComplete: isSucceed=" + isSucceed
                        + ", topicType=" + topicType + ", type=" + msgType + ", hasreply="
                        + hasTopicPublic + ", mypostTotalCount=" + myPostTotalCount
                        + ", isRefresh=" + isRefresh + ", isLast=" + isLast);
                LogUtils.d(TAG, "onLoadTopicHotPostsListComplete: allPostsList.size()="
                        + (allPostsList == null ? "null" : allPostsList.size()));
                LogUtils.d(TAG, "onLoadTopicHotPostsListComplete: myPostsList.size()="
                        + (myPostsList == null ? "null" : myPostsList.size()));
                if (!isSucceed) {
                    isLast = false;
                }
                if (isRefresh) {
                    if (topicType.getValue() == TopicType.TT_CHANNEL.getValue()) {
                        topicHotMyPosts.clear();
                        topicHotAllPosts.clear();
                    } else if (msgType == 1) {
                        topicHotMyPosts.clear();
                    } else if (msgType == 2) {
                        topicHotAllPosts.clear();
                    } else {
                        topicHotMyPosts.clear();
                        topicHotAllPosts.clear();
                    }
                }

                if (topicType.getValue() == TopicType.TT_CHANNEL.getValue()) {
                    addTopicHotPosts(topicHotMyPosts, myPostsList);
                    addTopicHotPosts(topicHotAllPosts, allPostsList);
                } else if (msgType == 0) {
                    addTopicHotPosts(topicHotMyPosts, myPostsList);
                    addTopicHotPosts(topicHotAllPosts, allPostsList);
                } else if (msgType == 1) {
                    addTopicHotPosts(topicHotMyPosts, myPostsList);
                } else if (msgType == 2) {
                    addTopicHotPosts(topicHotAllPosts, allPostsList);
                }

                LogUtils.d(TAG, "onLoadTopicHotPostsListComplete: mTopicHotAllPostsList.size()="
                        + (topicHotAllPosts == null ? "null" : topicHotAllPosts.size()));
                LogUtils.d(TAG, "onLoadTopicHotPostsListComplete: mTopicHotMyPostsList.size()="
                        + (topicHotMyPosts == null ? "null" : topicHotMyPosts.size()));

                sendMessageUpdateTopicHotPostsList(isRefresh, topicType, topicId, msgType,
                        hasTopicPublic, myPostTotalCount, isLast, isSucceed);

            }

            // Weight-feed local pages. newLocalCount takes the page size, before merging, when the
            // stored count is 10 or less; the merge result is not used for the count.
            @Override
            public void onLocalWeightPostsLoaded(List<NormalPosts> normalPostsList,
                    boolean isSucceed, int getType, boolean isRefresh, boolean isLast) {
                LogUtils.d(TAG, "onLoadMorePostsComplete:  isSucceed = " + isSucceed);
                LogUtils.d(TAG, "onLoadMorePostsComplete:  rId = " + getType);
                LogUtils.d(TAG, "onLoadMorePostsComplete:  isRefresh = " + isRefresh);
                LogUtils.d(TAG, "onLoadMorePostsComplete:  isLast = " + isLast);
                if (!isSucceed) {
                    isLast = false;
                }
                if (isSucceed && normalPostsList != null) {
                    LogUtils.d(TAG, "onLoadMorePostsComplete:  normalPostsList.size() = "
                            + normalPostsList.size());

                    if (newLocalCount <= NEW_COUNT_THRESHOLD) {
                        newLocalCount = normalPostsList.size();
                    }
                    addWeightNormalPostsExcludeRepeat(localPosts, normalPostsList);
                    buildPostsListWithOperations(GetPostSource.GPS_LIST, isRefresh, isLast,
                            isSucceed);
                    sendMessageUpdateLocalPostsList(isRefresh, isLast, newLocalCount, isSucceed,
                            true);
                    newLocalCount = 0;

                } else {
                    LogUtils.d(TAG, "onLoadMorePostsComplete:  normalPostsList is null!");
                    sendMessageUpdateLocalPostsList(isRefresh, isLast, 0, isSucceed, false);

                }
            }

            // Hot posts of userId go into userReplyPosts, with the same stale-id and failure rules
            // as onUserPostsLoaded.
            @Override
            public void onMyHotPostsLoaded(List<NormalPosts> normalPostsList,
                    int id, boolean isSucceed, boolean isRefresh, boolean isForbidden) {
                LogUtils.d(TAG, "onLoadUserPostsListComplete: userId = " + id + " isSucceed = "
                        + isSucceed + " isLast = " + isRefresh + " isForbidden = " + isForbidden);
                if (id != userId) {
                    LogUtils.d("test",
                            "onLoadUserPostsListComplete: userId is changed, return! mCurrentUserId = "
                                    + userId);
                    return;
                }
                if (!isSucceed) {
                    sendMessageUpdateUserReplyPostsList(false, 0, isSucceed, isForbidden);
                    return;
                }
                int count = 0;
                if (normalPostsList != null && normalPostsList.size() > 0) {
                    count = addNormalPostsExcludeRepeat(userReplyPosts, normalPostsList);
                }
                sendMessageUpdateUserReplyPostsList(isRefresh, count, isSucceed, isForbidden);
            }
        };
        return listener;
    }

    /**
     * Copies the detail's counts into the topic lists and PostSourceReporter first, then sends the
     * detail in obj with success in arg2.
     */
    private void sendMessageUpdateTopicDetail(boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateTopicDetail: isSucceed = " + isSucceed);
        updateTopicList(topicDetail);
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1031);

        msg.obj = topicDetail;
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);

    }

    /**
     * Optionally queues a local save and always sends the UI message with count, last, refresh and
     * success in a Bundle. The save message is handled later on the main looper and a worker then
     * writes, so the saved content is the list as it is at that time. The count is passed
     * unchanged, including the -1 and 0 some callers use.
     */
    private void sendMessageUpdateLocalPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        LogUtils.d(TAG, "sendMessageUpdateLocalPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast + " newCount = " + count + " isSucceed = " + isSucceed);
        if (needSave) {
            cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_LOCAL_POSTS);
        }
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1006);
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Follow variant of the local helper; its save also stores followLastRefreshTime.
     */
    private void sendMessageUpdateFollowPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        LogUtils.d(TAG, "sendMessageUpdateFollowPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast + " newCount = " + count + " isSucceed = " + isSucceed);
        if (needSave) {
            cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_FOLLOW_POSTS);
        }
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1007);
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Video and picture variants differ only in their what code and the save message they queue.
     */
    private void sendMessageUpdateVideoPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        LogUtils.d(TAG, "sendMessageUpdateVideoPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast + " newCount = " + count + " isSucceed = " + isSucceed);
        if (needSave) {
            cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_VIDEO_POSTS);
        }
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1094);
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * New-feed variant, without logging.
     */
    private void sendMessageUpdateNewPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        if (needSave) {
            cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_NEW_POSTS);
        }
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1057);
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private void sendMessageUpdatePicturePostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        LogUtils.d(TAG, "sendMessageUpdateVideoPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast + " newCount = " + count + " isSucceed = " + isSucceed);
        if (needSave) {
            cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_PICTURE_POSTS);
        }
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1056);
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private void sendMessageUpdateOperationPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        Message msg =
                PaoMoApplication
                        .getInstance()
                        .getMainHandler()
                        .obtainMessage(1055);
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * msg.obj carries the live recommendPostsWithOperations list, so the receiver holds the same
     * object that later rebuilds refill.
     */
    private void sendMessageUpdateRecommendPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed, boolean needSave) {
        LogUtils.d(TAG, "sendMessageUpdateRecommendPostsList: isRefresh = " + isRefresh
                + " isLast = " + isLast + " newCount = " + count + " isSucceed = " + isSucceed
                + " needSave = " + needSave);
        LogUtils.d(TAG, "sendMessageUpdateRecommendPostsList: mRecommendPostsList = "
                + recommendPosts.size());
        if (needSave) {
            cacheRefreshHandler.sendEmptyMessage(MSG_SAVE_RECOMMEND_POSTS);
        }
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1008);

        msg.obj = recommendPostsWithOperations;
        Bundle b = new Bundle();
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        b.putInt("handler_key_count", count);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Sends the given topic list itself in obj and success in arg2; callers pass their own what
     * code for each list.
     */
    private void sendMessageUpdateTopicList(int msgType, List<TopicPosts> topicPostsList,
            boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateTopicList: what = " + msgType + " isSucceed = "
                + isSucceed);
        Message msg = PaoMoApplication.getInstance().getMainHandler().obtainMessage(msgType);

        msg.obj = topicPostsList;
        msg.arg2 = isSucceed ? 1 : 0;
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * The count travels twice: boxed in obj and under handler_key_count.
     */
    private void sendMessageUpdateTopicPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed) {

        LogUtils.d(TAG, "sendMessageUpdateTopicPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast + " newCount = " + count);

        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1025);

        msg.obj = count;
        Bundle b = new Bundle();
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        b.putInt("handler_key_count", count);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Carries only ids, flags and counts; the posts stay in topicHotMyPosts and topicHotAllPosts.
     */
    private void sendMessageUpdateTopicHotPostsList(boolean isRefresh, TopicType topicType,

    int topicId, int type, int hasPublic, int publicTotalCount, boolean isLast, boolean isSucceed) {

        LogUtils.d(TAG, "sendMessageUpdateTopicHotPostsList: isRefresh = " + isRefresh
                + " topicType = " + topicType + " type = " + type + " topicId = " + topicId
                + " isLast = " + isLast + " isSucceed = " + isSucceed);

        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1026);

        Bundle b = new Bundle();
        b.putInt("handler_key_id_type", topicId);

        b.putInt("handler_key_msg_type", type);
        b.putInt("handler_key_topic_has_public", hasPublic);
        b.putInt("handler_key_topic_public_total", publicTotalCount);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Channel, factory and personal messages carry their raw list in obj; factory and personal
     * have no count key.
     */
    private void sendMessageUpdateChannelPostsList(boolean isRefresh, boolean isLast, int count,
            boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateChannelPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast + " newCount = " + count);

        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1027);

        msg.obj = channelPosts;
        Bundle b = new Bundle();
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        b.putInt("handler_key_count", count);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private void sendMessageUpdateFactoryPostsList(boolean isRefresh, boolean isLast,
            boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdateFactoryPostsList: isRefresh = " + isRefresh + " isLast = "
                + isLast);

        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1024);
        msg.obj = factoryPosts;
        Bundle b = new Bundle();
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private void sendMessageUpdatePersonalPostsList(boolean isRefresh, boolean isLast,
            boolean isSucceed) {
        LogUtils.d(TAG, "sendMessageUpdatePersonalPostsList: isRefresh = " + isRefresh
                + " isLast = " + isLast);

        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1028);
        msg.obj = personalPosts;
        Bundle b = new Bundle();
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_refresh", isRefresh);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * arg2 carries the forbidden flag; this Bundle has no refresh key.
     */
    private void sendMessageUpdateUserPostsList(boolean isLast, int count, boolean isSucceed,
            boolean isForbidden) {
        LogUtils.d(TAG, "sendMessageUpdateLocalPostsList: isLast = " + isLast + " newCount = "
                + count + " isSucceed = " + isSucceed + " isForbidden = " + isForbidden);
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1039);
        msg.obj = userPosts;
        msg.arg2 = isForbidden ? 1 : 0;
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    private void sendMessageUpdateUserReplyPostsList(boolean isLast, int count,
            boolean isSucceed, boolean isForbidden) {
        LogUtils.d(TAG, "sendMessageUpdateLocalPostsList: isLast = " + isLast + " newCount = "
                + count + " isSucceed = " + isSucceed + " isForbidden = " + isForbidden);
        Message msg =
                PaoMoApplication.getInstance().getMainHandler()
                        .obtainMessage(1108);
        msg.obj = userReplyPosts;
        msg.arg2 = isForbidden ? 1 : 0;
        Bundle b = new Bundle();
        b.putInt("handler_key_count", count);
        b.putBoolean("handler_key_last", isLast);
        b.putBoolean("handler_key_success", isSucceed);
        msg.setData(b);
        PaoMoApplication.getInstance().getMainHandler().sendMessage(msg);
    }

    /**
     * Linear search by post id returning the first match, or -1.
     */
    private int findPostPosition(List<NormalPosts> originalPostsList, int postId) {
        for (int i = 0; i < originalPostsList.size(); i++) {
            int postsId = originalPostsList.get(i).getPostid();
            if (postsId == postId) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Needs both postsType and post id to match; returns -1 for no match or an empty list.
     */
    private int findOperationPosition(List<BasePosts> originalPostsList, int postType, int operationId) {
        int position = -1;
        if (originalPostsList == null || originalPostsList.size() <= 0) {
            return position;
        }

        for (int i = 0; i < originalPostsList.size(); i++) {
            int opId = originalPostsList.get(i).getPostsType();
            int postsId = originalPostsList.get(i).getPostid();
            if (opId == postType && postsId == operationId) {
                return i;
            }
        }

        return position;
    }

    /**
     * Updates the feeds after the user's own post is published. When getUserHash() is 1 the same
     * NormalPosts object is put on top of the local, video, picture and new lists, marked as added
     * locally so the local refresh cursor skips it, and each list is rebuilt and saved. Otherwise
     * each of these feeds asks the server for new posts, with time 0 and no cache read. The
     * personal feed of the logged-in user is refreshed last.
     */
    private void refreshClientPostsById(int id, NormalPosts normalPosts) {
        LogUtils.d(TAG, "refreshClientPostsById: postsId = " + id);
        if (id <= 0) {
            LogUtils.d(TAG, "refreshClientPostsById: invalid postsId!");
            return;
        }

        // 权重模式下直接把新帖插入列表头部，否则刷新列表
        if (ErrorReporter.getInstance().getUserHash() == 1) {
            LogUtils.d(TAG, "refreshClientPostsById: WEIGHT , only add.");
            if (normalPosts != null) {
                normalPosts.setLocalAdd(true);
                // One object is shared by four lists, so a change made in place through one list,
                // such as the counter update in updatePostsListFromUpdater, shows in all four.
                localPosts.add(0, normalPosts);
                buildPostsListWithOperations(GetPostSource.GPS_LIST, true, false, true);
                sendMessageUpdateLocalPostsList(true, false, 1, true, true);
            }

        } else {
            refreshLocalPosts(0, false);
        }

        if (ErrorReporter.getInstance().getUserHash() == 1) {
            LogUtils.d(TAG, "refreshClientPostsById: WEIGHT , only add.");
            if (normalPosts != null) {
                normalPosts.setLocalAdd(true);
                videoPosts.add(0, normalPosts);
                buildPostsListWithOperations(GetPostSource.GPS_VIDEO, true, false, true);
                sendMessageUpdateVideoPostsList(true, false, 1, true, true);
            }

        } else {
            refreshVideoPosts(0, false);
        }

        if (ErrorReporter.getInstance().getUserHash() == 1) {
            LogUtils.d(TAG, "refreshClientPostsById: WEIGHT , only add.");
            if (normalPosts != null) {
                normalPosts.setLocalAdd(true);
                picturePosts.add(0, normalPosts);
                buildPostsListWithOperations(GetPostSource.GPS_PICTURE, true, false, true);
                sendMessageUpdatePicturePostsList(true, false, 1, true, true);
            }

        } else {
            refreshPicturePosts(0, false);
        }

        if (ErrorReporter.getInstance().getUserHash() == 1) {
            LogUtils.d(TAG, "refreshClientPostsById: WEIGHT , only add.");
            if (normalPosts != null) {
                normalPosts.setLocalAdd(true);
                newPosts.add(0, normalPosts);
                buildPostsListWithOperations(GetPostSource.GPS_NEW, true, false, true);
                sendMessageUpdateNewPostsList(true, false, 1, true, true);
            }

        } else {
            refreshNewPosts(0, false);
        }

        LoginAccount user = AccountManager.getLoginAccount();
        if (user != null) {
            // The long uin is narrowed to int for the personal feed key.
            refreshPersonalPosts((int) user.getUin(), 0);
        }
    }

    /**
     * Removes a post id from each raw list holding it, first occurrence only, and notifies each
     * feed that changed. Local and recommend get their decorated lists rebuilt here and follow by
     * PostSourceReporter; video, picture and new change only the raw list here, and their
     * decorated lists follow at the next build.
     */
    private void deletePostsById(int postsId) {
        LogUtils.d(TAG, "deletePostsById: postsId = " + postsId);
        int position = findPostPosition(localPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: position = " + position);
        if (position >= 0 && position < localPosts.size()) {
            localPosts.remove(position);
            buildPostsListWithOperations(GetPostSource.GPS_LIST, false, false, true);
            sendMessageUpdateLocalPostsList(false, false, -1, true, true);
        }

        int positionRecommend = findPostPosition(recommendPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: recommendPosition = " + positionRecommend);
        if (positionRecommend >= 0 && positionRecommend < recommendPosts.size()) {
            recommendPosts.remove(positionRecommend);
            buildPostsListWithOperations(GetPostSource.GPS_HOT, false, false, true);
            sendMessageUpdateRecommendPostsList(false, false, 0, true, true);
        }

        int positionFactory = findPostPosition(factoryPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: factoryPosition = " + positionFactory);
        if (positionFactory >= 0 && positionFactory < factoryPosts.size()) {
            factoryPosts.remove(positionFactory);
            sendMessageUpdateFactoryPostsList(false, false, true);
        }

        int positionVideo = findPostPosition(videoPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: videoPosition = " + positionVideo);
        if (positionVideo >= 0 && positionVideo < videoPosts.size()) {
            videoPosts.remove(positionVideo);
            sendMessageUpdateVideoPostsList(false, false, 0, true, true);
        }

        int positionPicture = findPostPosition(picturePosts, postsId);
        LogUtils.d(TAG, "deletePostsById: videoPosition = " + positionVideo);
        if (positionPicture >= 0 && positionPicture < picturePosts.size()) {
            picturePosts.remove(positionPicture);
            sendMessageUpdatePicturePostsList(false, false, 0, true, true);
        }

        int positionNew = findPostPosition(newPosts, postsId);
        if (positionNew >= 0 && positionNew < newPosts.size()) {
            newPosts.remove(positionNew);
            sendMessageUpdateNewPostsList(false, false, 0, true, true);
        }

        int positionTopic = findPostPosition(topicPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: topicPosition = " + positionTopic);
        if (positionTopic >= 0 && positionTopic < topicPosts.size()) {
            topicPosts.remove(positionTopic);
            sendMessageUpdateTopicPostsList(false, false, 0, true);
        }

        int positionPersonal = findPostPosition(personalPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: personalPosition = " + positionPersonal);
        if (positionPersonal >= 0 && positionPersonal < personalPosts.size()) {
            personalPosts.remove(positionPersonal);
            sendMessageUpdatePersonalPostsList(false, false, true);
        }

        int positionChannel = findPostPosition(channelPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: channelPosition = " + positionChannel);
        if (positionChannel >= 0 && positionChannel < channelPosts.size()) {
            channelPosts.remove(positionChannel);
            sendMessageUpdateChannelPostsList(false, false, 0, true);
        }

        int positionUser = findPostPosition(userPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: userPosition = " + positionUser);
        if (positionUser >= 0 && positionUser < userPosts.size()) {
            userPosts.remove(positionUser);
            sendMessageUpdateUserPostsList(false, 0, true, false);
        }

        int positionFollow = findPostPosition(followPosts, postsId);
        LogUtils.d(TAG, "deletePostsById: followPosition = " + positionFollow);
        if (positionFollow >= 0 && positionFollow < followPosts.size()) {
            followPosts.remove(positionFollow);
            followPostsWithOperations.clear();
            followPostsWithOperations.addAll(followPosts);
            operationsManager
                    .buildPostsListWithOperations(GetPostSource.GPS_FOLLOW, followPostsWithOperations);

            sendMessageUpdateFollowPostsList(false, false, -1, true, true);
        }

    }

    /**
     * Replaces the element at index with a clone of the incoming post that keeps the stored copy's
     * image url, distance, local-add flag, rId and province, city and region, and has no praise
     * list. A null list or post or an index out of range logs and returns.
     */
    public void updateNormalPostsPartPara(List<NormalPosts> posts, int index,
            NormalPosts normalPosts) {
        LogUtils.d(TAG, "--- updateNormalPostsPartPara ---");
        if (posts == null || normalPosts == null || index < 0 || posts.size() <= index) {
            LogUtils.d(TAG, "para is err\uff0creturn");
            return;
        }
        NormalPosts copy = (NormalPosts) normalPosts.clone();
        copy.setImageUrl(posts.get(index).getImageUrl());
        copy.setPraiseInfoList(null);

        copy.setDistance(posts.get(index).getDistance());
        copy.setLocalAdd(posts.get(index).isLocalAdd());
        copy.setRid(posts.get(index).getRid());

        copy.setProvince(posts.get(index).getProvince());
        copy.setCity(posts.get(index).getCity());
        copy.setRegion(posts.get(index).getRegion());

        // Because the element is replaced rather than changed through setters, decorated lists
        // still hold the old object until rebuilt, which is why updateNormalPosts rebuilds after
        // each swap.
        posts.remove(index);
        posts.add(index, copy);
    }

    /**
     * Applies a server update list: a deletion removes the post from every list through
     * deletePostsById, not only from normalPostsList; otherwise the up and reply counts are set in
     * place on the found post. Returns true if any update applied; empty inputs return false.
     */
    private boolean updatePostsListFromUpdater(List<NormalPosts> normalPostsList,
            List<PostsUpdater> postsUpdateList) {
        boolean result = false;
        if (normalPostsList == null || normalPostsList.isEmpty()) {
            LogUtils.d(TAG, "updateNormalPostsList --- normalPostsList is null\uff0creturn");
            return result;
        }

        if (postsUpdateList == null || postsUpdateList.isEmpty()) {
            LogUtils.d(TAG, "updateNormalPostsList --- postsUpdateList is null\uff0creturn");
            return result;
        }

        result = false;

        for (int k = 0; k < postsUpdateList.size(); k++) {
            int postsId = postsUpdateList.get(k).getPostsId();

            // A deletion also sends its own update messages from deletePostsById before this
            // method returns.
            if (postsUpdateList.get(k).isDelete()) {
                LogUtils.d(TAG, "updateNormalPostsList: Delete postsId = " + postsId);
                deletePostsById(postsId);
                result = true;
                continue;
            }

            int position = findPostPosition(normalPostsList, postsId);
            LogUtils.d(TAG, "updateNormalPostsList: position = " + position);
            if (position >= 0 && position < normalPostsList.size()) {
                NormalPosts posts = normalPostsList.get(position);
                posts.setUpNum(postsUpdateList.get(k).getUpNum());
                posts.setReplyNum(postsUpdateList.get(k).getReplyNum());
                result = true;
            }
        }

        return result;
    }

    /**
     * Appends hot posts whose ids are positive and not already held. The held ids are copied once
     * into a sorted array, so binary search works. Example: held ids 7, 3 and 9 give [3, 7, 9]; a
     * page of 9, 12 and 0 adds only 12. An empty held list takes the whole page without those
     * checks.
     */
    private void addTopicHotPosts(List<NormalPosts> originalTopicHotPosts,
            List<NormalPosts> subTopicHotPosts) {
        if (subTopicHotPosts == null || subTopicHotPosts.size() == 0) {
            return;
        }

        if (originalTopicHotPosts == null) {
            originalTopicHotPosts = new ArrayList<NormalPosts>();
        }

        if (originalTopicHotPosts.size() > 0) {
            int mCount = 0;
            int[] mList = new int[originalTopicHotPosts.size()];
            for (NormalPosts posts : originalTopicHotPosts) {
                mList[mCount] = posts.postid;
                mCount++;
            }
            Arrays.sort(mList);
            for (NormalPosts hotPosts : subTopicHotPosts) {
                if (hotPosts != null && hotPosts.getPostid() > 0
                        && Arrays.binarySearch(mList, hotPosts.getPostid()) < 0) {
                    originalTopicHotPosts.add(hotPosts);
                }
            }
        } else {
            originalTopicHotPosts.addAll(subTopicHotPosts);
        }
    }

    /**
     * Called once by the start-up task. getInstance() has already built the manager; the caches
     * are read lazily by the refresh calls, so nothing else is loaded here.
     */
    public void init(android.content.Context context) {
        LogUtils.d(TAG, "--- init --- ");
    }

}
