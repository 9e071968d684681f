/*
 * One page of topic posts inside the shared envelope; isLast from BaseModel tells whether more
 * pages follow.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 话题帖子列表 (posts/topicPostsList.do) 的返回.
 */
public class PostsListBaseModel extends BaseModel {

    private List<PostsListModel> data;

    public List<PostsListModel> getData() {
        return data;
    }

    public void setData(List<PostsListModel> data) {
        this.data = data;
    }
}
