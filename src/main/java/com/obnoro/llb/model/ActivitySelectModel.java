/*
 * Wraps the activity filter payload in the shared code/message/isLast envelope; data stays null
 * until set.
 */
package com.obnoro.llb.model;

/**
 * 活动筛选条件 (activity/selectList.do) 的返回.
 */
public class ActivitySelectModel extends BaseModel {

    private ActivitySelectDataModel data;

    public ActivitySelectDataModel getData() {
        return data;
    }

    public void setData(ActivitySelectDataModel data) {
        this.data = data;
    }
}
