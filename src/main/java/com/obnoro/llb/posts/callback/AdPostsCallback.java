package com.obnoro.llb.posts.callback;

import com.obnoro.llb.model.BasePosts;
import com.obnoro.llb.protomodle.GetPostSource;

import java.util.List;

/**
 * 运营(广告)帖子列表回调 (PostsRequest.loadAdPostsList); source and id are the request's own.
 */
public interface AdPostsCallback {

    /**
     * postSource and id echo the request, so one listener serving several lists can tell which one
     * answered.
     */
    void onAdPostsLoaded(List<BasePosts> posts, boolean isSucceed, boolean isRefresh,
            GetPostSource postSource, int id);
}
