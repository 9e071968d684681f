/*
 * Pairs a numeric activity type code with the name shown for it; neither is checked, and an unset
 * code reads as 0.
 */
package com.obnoro.llb.model;

/**
 * 活动类型筛选项 (activity/selectList.do).
 */
public class ActivityTypesModel {

    private int activityType;
    private String activityTypeName;

    public int getActivityType() {
        return activityType;
    }

    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    public String getActivityTypeName() {
        return activityTypeName;
    }

    public void setActivityTypeName(String activityTypeName) {
        this.activityTypeName = activityTypeName;
    }
}
