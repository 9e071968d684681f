/*
 * One page of activity entries inside the shared envelope; isLast from BaseModel tells whether
 * more pages follow.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 活动列表 (activity/list.do) 的返回.
 */
public class ParentActivityListModel extends BaseModel {

    private List<ActivityListModel> data;

    public List<ActivityListModel> getData() {
        return data;
    }

    public void setData(List<ActivityListModel> data) {
        this.data = data;
    }
}
