/*
 * Pairs a numeric job type code with the name shown for it; neither is checked, and an unset code
 * reads as 0.
 */
package com.obnoro.llb.model;

/**
 * 兼职类型筛选项 (job/jobType.do).
 */
public class JobTypeModel {

    private int jobType;
    private String jobTypeName;

    public int getJobType() {
        return jobType;
    }

    public void setJobType(int jobType) {
        this.jobType = jobType;
    }

    public String getJobTypeName() {
        return jobTypeName;
    }

    public void setJobTypeName(String jobTypeName) {
        this.jobTypeName = jobTypeName;
    }
}
