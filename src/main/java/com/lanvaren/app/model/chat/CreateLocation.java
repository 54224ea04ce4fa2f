/*
 * Body of a location attachment: latitude and longitude as JSON numbers.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

public class CreateLocation {

	/**
	 * Both coordinates are primitive, so an unset one is sent as 0.0 and never left out.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	public CreateLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
}
