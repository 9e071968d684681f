/*
 * Holds a list of SecondaryTraMarketModel entries as the data payload of a BaseModel response.
 */
package com.obnoro.llb.model;

import java.util.List;

/**
 * 二手交易 bean类
 */

public class ParentSecondaryTraMarketModel extends BaseModel {
	private List<SecondaryTraMarketModel> data;
	
	public List<SecondaryTraMarketModel> getData() {
		return data;
	}
	
	public void setData(List<SecondaryTraMarketModel> data) {
		this.data = data;
	}
}
