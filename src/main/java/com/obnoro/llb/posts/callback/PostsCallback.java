/*
 * One listener interface for the results of posts requests: submit, the list variants, new-count
 * and update polls, topics and channels, detail, replies, report and block. It extends
 * PostOperationCallback, so the same listener also receives up and delete results. Each method is
 * a no-op default, so an implementer overrides only the events it asked for. Most methods pass
 * isSucceed next to the data, so the data should be read only when that flag is true.
 */
package com.obnoro.llb.posts.callback;

import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.model.NormalPosts;
import com.obnoro.llb.model.PostsReply;
import com.obnoro.llb.model.PostsUpdater;
import com.obnoro.llb.model.TopicPosts;
import com.obnoro.llb.protomodle.PostGetType;
import com.obnoro.llb.protomodle.TopicType;

import java.util.List;

/**
 * 帖子请求回调 (posts.PostsRequest): one listener may serve any of the requests, so every method
 * does nothing unless overridden.
 */
public interface PostsCallback extends PostOperationCallback {

    default void onPostsSubmitted(int postsId, NormalPosts normalPosts, boolean isSucceed) {
    }

    /**
     * Here postGetType arrives as a plain int, while onNewPostsCountLoaded and onPostsUpdateLoaded
     * receive the PostGetType enum itself.
     */
    default void onPostsListLoaded(List<NormalPosts> postsList, boolean isSucceed, int postGetType,
            boolean isRefresh, boolean isLast) {
    }

    default void onLocalWeightPostsLoaded(List<NormalPosts> postsList, boolean isSucceed, int rId,
            boolean isRefresh, boolean isLast) {
    }

    /**
     * The isForbidden flag is reported separately from isSucceed, so a listener can tell the two
     * outcomes apart.
     */
    default void onUserPostsLoaded(List<NormalPosts> postsList, int uId, boolean isSucceed,
            boolean isLast, boolean isForbidden) {
    }

    default void onMyHotPostsLoaded(List<NormalPosts> postsList, int uId, boolean isSucceed,
            boolean isLast, boolean isForbidden) {
    }

    /**
     * All posts and the viewer's own posts arrive as two separate lists in one call, together with
     * myPostCount and the topic's type values.
     */
    default void onTopicHotPostsLoaded(List<NormalPosts> allPostsList, List<NormalPosts> myPostsList,
            boolean isSucceed, int topicId, TopicType topicType, int type, int hasReply,
            int myPostCount, boolean isRefresh, boolean isLast) {
    }

    default void onNewPostsCountLoaded(PostGetType postGetType, int count, boolean isSucceed) {
    }

    default void onPostsUpdateLoaded(List<PostsUpdater> updateList, PostGetType postGetType,
            boolean isSucceed) {
    }

    default void onTopicListLoaded(List<TopicPosts> topicList, int page, boolean isSucceed) {
    }

    default void onChannelListLoaded(List<TopicPosts> channelList, boolean isSucceed) {
    }

    default void onTopicDetailLoaded(TopicPosts topicPosts, boolean isSucceed) {
    }

    /** Operation posts without source and id; PostsRequest itself reports them through AdPostsCallback. */
    default void onLoadOperationsPostsComplete(List<BasePosts> postsList, boolean isSucceed,
            boolean isRefresh) {
    }

    /**
     * Hot replies and ordinary replies are delivered as separate lists, so a screen showing both
     * must not merge them twice.
     */
    default void onPostsDetailLoaded(int postsId, NormalPosts posts, List<PostsReply> hotReplies,
            List<PostsReply> replies, boolean isSucceed) {
    }

    /**
     * The direction int tells which way the reply page was loaded; isLast marks the end in that
     * direction.
     */
    default void onReplyListLoaded(int postsId, List<PostsReply> replies, int direction,
            boolean isSucceed, boolean isLast) {
    }

    default void onReplyResult(int postsId, boolean isSucceed) {
    }

    default void onReportResult(int postsId, boolean isSucceed) {
    }

    default void onBlockResult(int postsId, boolean isSucceed) {
    }
}
