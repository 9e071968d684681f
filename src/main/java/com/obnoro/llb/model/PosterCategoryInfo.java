/*
 * Plain copy of a notice category: numeric id and name, a colour kept as text, and two icon urls,
 * one for the normal state and one for the focused state.
 */
package com.obnoro.llb.model;

/**
 * 公告分类 (from protomodle.PosterCategory): id, name, colour and the normal/focused icons.
 */
public class PosterCategoryInfo {

    private int cid;
    private String name;
    /**
     * Kept as a string and not parsed here, so an unreadable colour only shows up where it is
     * turned into a real colour.
     */
    private String color;
    private String iconUrl;
    /**
     * Set separately from iconUrl; nothing falls back to iconUrl when this one is missing.
     */
    private String iconUrlFocus;

    public int getCid() {
        return cid;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconUrlFocus() {
        return iconUrlFocus;
    }

    public void setIconUrlFocus(String iconUrlFocus) {
        this.iconUrlFocus = iconUrlFocus;
    }
}
