package com.obnoro.llb.component.scan;

/**
 * One point on the radar: its icon, whether it is drawn highlighted, and its distance (0 to 10,
 * the radar's outer ring).
 */
public class RadarItem {

    private int iconId;
    private boolean highlighted;
    /**
     * Values above 10 are drawn on the outer ring, because RadarViewGroup caps them there.
     */
    private long distance;

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public void setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
    }

    public long getDistance() {
        return distance;
    }

    public void setDistance(long distance) {
        this.distance = distance;
    }
}
