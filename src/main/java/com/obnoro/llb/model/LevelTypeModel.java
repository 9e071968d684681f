/*
 * Pairs a numeric level id with the name shown for it; neither is checked, and an unset id reads
 * as 0.
 */
package com.obnoro.llb.model;

/**
 * 兼职级别筛选项 (job/jobType.do).
 */
public class LevelTypeModel {

    private int levelId;
    private String levelName;

    public int getLevelId() {
        return levelId;
    }

    public void setLevelId(int levelId) {
        this.levelId = levelId;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }
}
