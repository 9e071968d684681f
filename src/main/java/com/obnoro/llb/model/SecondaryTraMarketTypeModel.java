/*
 * One cell of the second-hand category grid, pairing its label with the int id of a local drawable
 * resource.
 */
package com.obnoro.llb.model;

/**
 * 二手交易分类格子: name and icon resource id.
 */
public class SecondaryTraMarketTypeModel {

    private String name;
    private int resid;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getResid() {
        return resid;
    }

    public void setResid(int resid) {
        this.resid = resid;
    }
}
