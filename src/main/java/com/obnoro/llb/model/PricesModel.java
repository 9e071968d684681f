/*
 * One entry of the activity price filter, pairing the numeric price value with the label shown for
 * it.
 */
package com.obnoro.llb.model;

/**
 * 活动价格筛选项 (activity/selectList.do).
 */
public class PricesModel {

    private int price;
    private String priceName;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getPriceName() {
        return priceName;
    }

    public void setPriceName(String priceName) {
        this.priceName = priceName;
    }
}
