/*
 * Wraps a single SecondaryTraMarketModel as the data payload, alongside whatever fields BaseModel
 * supplies.
 */
package com.obnoro.llb.model;

public class DetailSecondaryTraMarketModel extends BaseModel {

	private SecondaryTraMarketModel data;

	public SecondaryTraMarketModel getData() {
		return data;
	}

	public void setData(SecondaryTraMarketModel data) {
		this.data = data;
	}
}
