/*
 * Numbers the home-list row kinds 0 to 10, matching their declaration order.
 */
package com.obnoro.llb.model;

public enum ItemType {
	TITLE(0), PICTURE(1), NEARBYMODEL(2), ACTIVITYMODEL(3),CHANNELMODEL(4), WORKERSTORYMODEL(5), WONDERRECMODEL(6), SHOPADMORE(7),SHOPADONE(8),HOMEADMODEL(9),RECGOODSMODEL(10);
	private int value = 0;

	public int getValue() {
		return value;
	}

	private ItemType(int value) {
		this.value = value;
	}

	/**
	 * Changes the number on the shared constant, so every user of the enum sees the new value.
	 */
	public void setValue(int value) {
		this.value = value;
	}
}
