/*
 * Gson target for the follower figures: a total, its change over a named range, and gender and
 * place shares held in nested objects.
 */
package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

/**
 * Who follows the user: totals, genders and top places.
 */
public class Audience {

	/**
	 * Number of followers.
	 */
	@SerializedName("total")
	private Long total;

	/**
	 * Change of followers over the range.
	 */
	@SerializedName("difference")
	private Integer difference;

	@SerializedName("range")
	private String range;

	@SerializedName("genders")
	private Genders genders;

	/**
	 * Filled from the JSON key "location_data". It is null when the key is absent, because no
	 * default object is created.
	 */
	@SerializedName("location_data")
	private LocationData locationData;

	public Audience() {
	}

	/**
	 * The boxed types let a missing key stay null rather than 0, so callers must null-check total
	 * and difference before unboxing.
	 */
	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public Integer getDifference() {
		return difference;
	}

	public void setDifference(Integer difference) {
		this.difference = difference;
	}

	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	public Genders getGenders() {
		return genders;
	}

	public void setGenders(Genders genders) {
		this.genders = genders;
	}

	public LocationData getLocationData() {
		return locationData;
	}

	public void setLocationData(LocationData locationData) {
		this.locationData = locationData;
	}
}
