/*
 * List answer for training or topic items; the inherited BaseModel fields travel with the
 * TrainModel list.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 培训/专题列表的返回.
 */
public class TrainDataModel extends BaseModel {

    private List<TrainModel> data;

    public List<TrainModel> getData() {
        return data;
    }

    public void setData(List<TrainModel> data) {
        this.data = data;
    }
}
