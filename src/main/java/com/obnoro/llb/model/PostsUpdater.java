/*
 * Plain mutable holder for the changed up count, reply count and deletion flag of one post,
 * identified by postsId. Until a setter runs, every field reads as 0 or false, so an unset count
 * cannot be told apart from a real zero.
 */
package com.obnoro.llb.model;

/**
 * 帖子变化 (from protomodle.PostsUpdate): new up and reply counts, or deleted.
 */
public class PostsUpdater {

    private int postsId;
    private int upNum;
    private int replyNum;
    private boolean delete;

    public int getPostsId() {
        return postsId;
    }

    public void setPostsId(int postsId) {
        this.postsId = postsId;
    }

    public int getUpNum() {
        return upNum;
    }

    public void setUpNum(int upNum) {
        this.upNum = upNum;
    }

    public int getReplyNum() {
        return replyNum;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }
}
