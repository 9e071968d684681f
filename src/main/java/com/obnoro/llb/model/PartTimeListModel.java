/*
 * One page of job postings inside the shared envelope; isLast from BaseModel tells whether more
 * pages follow.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 兼职列表 (job/list.do) 的返回.
 */
public class PartTimeListModel extends BaseModel {

    private List<PartTimeListDataModel> data;

    public List<PartTimeListDataModel> getData() {
        return data;
    }

    public void setData(List<PartTimeListDataModel> data) {
        this.data = data;
    }
}
