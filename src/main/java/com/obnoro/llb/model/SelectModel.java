/*
 * One row of a filter pop-up, pairing the id that is sent back with the name that is shown.
 */
package com.obnoro.llb.model;

/**
 * 筛选弹窗的一项: id and the shown name.
 */
public class SelectModel {

    private int id;
    private String selectName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getSelectName() {
        return selectName;
    }

    public void setSelectName(String selectName) {
        this.selectName = selectName;
    }
}
