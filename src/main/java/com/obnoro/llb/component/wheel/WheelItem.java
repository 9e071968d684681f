/*
 * Serializable pair of display text and id for picker rows.
 */
package com.obnoro.llb.component.wheel;

import java.io.Serializable;

public class WheelItem implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 选项名称
     */
    private String text;
    /**
     * 选项信息
     */
    private String id;

    public String getText() {
        return text;
    }

    public String getId() {
        return id;
    }

    public WheelItem(String text, String id) {
        this.text = text;
        this.id = id;
    }

    public WheelItem() {

    }

    /**
     * Only a String equal to text matches, which setSelected(String) relies on; another WheelItem
     * never compares equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof String) {
            return text.equals((String) o);
        } else {
            return false;
        }
    }
}
