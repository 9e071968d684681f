package com.obnoro.llb.posts.callback;

/**
 * 帖子点赞/删除结果回调 (PostsRequest.upPosts / deletePosts). Both methods do nothing unless
 * overridden.
 */
public interface PostOperationCallback {

    /**
     * postsId names the liked post, so one listener can follow several posts.
     */
    default void onUpResult(int postsId, boolean isSucceed) {
    }

    /**
     * @param isPosts true when a top-level post (not a reply) was deleted
     */
    default void onDeleteResult(int postsId, int origPostsId, boolean isPosts, boolean isSucceed) {
    }
}
