package com.obnoro.llb.model;

import java.util.List;

/**
 * 推荐频道列表 (channel/index.cgi) 的返回: data holds the list.
 */
public class SqareRecommendData {

    /**
     * This stays null until setData is called, so check it before iterating.
     */
    private List<SqareRecommendDataList> data;

    public List<SqareRecommendDataList> getData() {
        return data;
    }

    public void setData(List<SqareRecommendDataList> data) {
        this.data = data;
    }
}
