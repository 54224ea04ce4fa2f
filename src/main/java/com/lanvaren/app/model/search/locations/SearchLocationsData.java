/*
 * Wrapper for the "locations" array of a place search response. It holds Location items and starts
 * empty, which Gson keeps if the key is absent.
 */
package com.lanvaren.app.model.search.locations;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SearchLocationsData {

	@SerializedName("locations")
	private List<Location> locations = new ArrayList<>();

	public SearchLocationsData() {
	}

	public List<Location> getLocations() {
		return locations;
	}

	public void setLocations(List<Location> locations) {
		this.locations = locations;
	}
}
