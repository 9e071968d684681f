/*
 * One entry of the part-time job region filter, pairing the region id that is sent back with the
 * region name that is shown.
 */
package com.obnoro.llb.model;

/**
 * 兼职区域筛选项 (job/jobType.do).
 */
public class RegionModel {

    private int regionId;
    private String regionName;

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

    public String getRegionName() {
        return regionName;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }
}
