package com.obnoro.llb.model;

import java.util.List;

/**
 * 活动广场分类列表 (active/index.cgi) 的返回: data holds the list.
 */
public class SquareActivityData {

    /**
     * This stays null until setData is called, so check it before iterating.
     */
    private List<SquareActivityDataList> data;

    public List<SquareActivityDataList> getData() {
        return data;
    }

    public void setData(List<SquareActivityDataList> data) {
        this.data = data;
    }
}
