/*
 * Job filter lists inside the shared envelope; data stays null until set.
 */
package com.obnoro.llb.model;

/**
 * 兼职筛选条件 (job/jobType.do) 的返回.
 */
public class PartTimeSelectModel extends BaseModel {

    private PartTimeDataModel data;

    public PartTimeDataModel getData() {
        return data;
    }

    public void setData(PartTimeDataModel data) {
        this.data = data;
    }
}
