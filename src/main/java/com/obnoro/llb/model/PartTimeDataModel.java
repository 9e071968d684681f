/*
 * Groups the three job filter lists that arrive together: job types, regions and levels.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 兼职筛选条件 (job/jobType.do 的 data).
 */
public class PartTimeDataModel {

    /**
     * Each list is set on its own and any of them may be null when the reply omits it, so callers
     * check each before iterating.
     */
    private List<JobTypeModel> jobType;
    private List<RegionModel> region;
    private List<LevelTypeModel> level;

    public List<JobTypeModel> getJobType() {
        return jobType;
    }

    public void setJobType(List<JobTypeModel> jobType) {
        this.jobType = jobType;
    }

    public List<RegionModel> getRegion() {
        return region;
    }

    public void setRegion(List<RegionModel> region) {
        this.region = region;
    }

    public List<LevelTypeModel> getLevel() {
        return level;
    }

    public void setLevel(List<LevelTypeModel> level) {
        this.level = level;
    }
}
