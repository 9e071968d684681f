/*
 * Plain holder that CoinTaskManager fills from each time-limited task: picture url, title and the
 * url the entry opens.
 */
package com.obnoro.llb.model;

/**
 * 赚金币任务入口: icon, title, the page it opens, and whether it shows a red dot.
 */
public class CoinTask {

    private String iconUrl;
    private String title;
    private String url;
    /**
     * False by default; CoinTaskManager sets it true exactly when the task's isdone converts to
     * false.
     */
    private boolean redPoint;

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isRedPoint() {
        return redPoint;
    }

    public void setRedPoint(boolean redPoint) {
        this.redPoint = redPoint;
    }
}
