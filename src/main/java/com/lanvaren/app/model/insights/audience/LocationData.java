/*
 * Wrapper for the place share list under "locations". It starts as an empty list, which Gson keeps
 * when the key is absent.
 */
package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class LocationData {

	@SerializedName("locations")
	private List<MetricData> locations = new ArrayList<>();

	public LocationData() {
	}

	public List<MetricData> getLocations() {
		return locations;
	}

	public void setLocations(List<MetricData> locations) {
		this.locations = locations;
	}
}
