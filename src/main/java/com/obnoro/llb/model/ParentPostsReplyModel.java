/*
 * Holds a list of PostsReplyModel entries as the data payload of a BaseModel response.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 一级评论bean类
 */

public class ParentPostsReplyModel extends BaseModel {
	private List<PostsReplyModel> data;

	public List<PostsReplyModel> getData() {
		return data;
	}

	public void setData(List<PostsReplyModel> data) {
		this.data = data;
	}
}
