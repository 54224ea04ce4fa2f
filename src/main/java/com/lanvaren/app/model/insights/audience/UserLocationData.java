/*
 * List of coordinate points read from "locations". Unlike LocationData, it holds raw latitude and
 * longitude pairs rather than titled percentages, and an absent key leaves the empty list.
 */
package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UserLocationData {

	@SerializedName("locations")
	private List<AudienceLocation> locations = new ArrayList<>();

	public UserLocationData() {
	}

	public List<AudienceLocation> getLocations() {
		return locations;
	}

	public void setLocations(List<AudienceLocation> locations) {
		this.locations = locations;
	}
}
