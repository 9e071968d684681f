/*
 * Holds one ResponsePublishLongPostModel as the data payload of a BaseModel response.
 */
package com.obnoro.llb.model;

/**
 * 长帖发布bean类
 */

public class ParentResponsePublishLongPostModel extends BaseModel {
	private ResponsePublishLongPostModel data;
	public ResponsePublishLongPostModel getData() {
		return data;
	}
	public void setData(ResponsePublishLongPostModel data) {
		this.data = data;
	}
	
}
