/*
 * Groups SqareRecommendDelList items under an activityCategory code and a typeName. Unlike
 * SqareRecommendDataList, it is neither Parcelable nor Serializable, and every field stays 0 or
 * null until set.
 */
package com.obnoro.llb.model;

import java.util.List;

public class SquareActivityDataList {
    private int activityCategory;
    private String typeName;
    private List<SqareRecommendDelList> list;

    public int getActivityCategory() {
        return activityCategory;
    }

    public void setActivityCategory(int activityCategory) {
        this.activityCategory = activityCategory;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public List<SqareRecommendDelList> getList() {
        return list;
    }

    public void setList(List<SqareRecommendDelList> list) {
        this.list = list;
    }
}
