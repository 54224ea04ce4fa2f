/*
 * One coordinate pair that Gson reads from the keys "latitude" and "longtitude".
 */
package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

/**
 * Where a listener is. The longitude keeps the API's spelling.
 */
public class AudienceLocation {

	/**
	 * Primitive doubles, so a missing key leaves 0.0, which cannot be told apart from a real zero
	 * coordinate.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longtitude")
	private double longtitude;

	public AudienceLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongtitude() {
		return longtitude;
	}

	public void setLongtitude(double longtitude) {
		this.longtitude = longtitude;
	}
}
