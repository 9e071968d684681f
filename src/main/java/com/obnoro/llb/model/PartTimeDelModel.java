/*
 * A single job inside the shared envelope; its data has the same shape as an item of the job list.
 */
package com.obnoro.llb.model;

/**
 * 兼职详情 (job/info.do) 的返回.
 */
public class PartTimeDelModel extends BaseModel {

    private PartTimeListDataModel data;

    public PartTimeListDataModel getData() {
        return data;
    }

    public void setData(PartTimeListDataModel data) {
        this.data = data;
    }
}
