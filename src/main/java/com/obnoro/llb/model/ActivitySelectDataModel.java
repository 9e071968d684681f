/*
 * Bundles three option lists: activity types, atimes and prices. The setters store the caller's
 * list objects as given, so changes made to those lists later show through the getters, and each
 * getter returns null until its setter runs.
 */
package com.obnoro.llb.model;

import java.util.List;

public class ActivitySelectDataModel {

	private List<ActivityTypesModel> activityTypes;

	private List<AtimesModel> atimes;

	private List<PricesModel> prices;

	public List<ActivityTypesModel> getActivityTypes() {
		return activityTypes;
	}

	public void setActivityTypes(List<ActivityTypesModel> activityTypes) {
		this.activityTypes = activityTypes;
	}

	public List<AtimesModel> getAtimes() {
		return atimes;
	}

	public void setAtimes(List<AtimesModel> atimes) {
		this.atimes = atimes;
	}

	public List<PricesModel> getPrices() {
		return prices;
	}

	public void setPrices(List<PricesModel> prices) {
		this.prices = prices;
	}
	
	
}
