/*
 * Holds a list of UpListModel entries as the data payload of a BaseModel response.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 *点赞列表bean类
 */

public class ParentUpListModel extends BaseModel {
	private List<UpListModel> data;

	public List<UpListModel> getData() {
		return data;
	}

	public void setData(List<UpListModel> data) {
		this.data = data;
	}

}
