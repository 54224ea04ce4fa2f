/*
 * Carries a rectangular map area as four plain coordinates, which Gson writes under the keys
 * sw_lat, sw_lng, ne_lat and ne_lng. The constructor stores the values as given, with no range or
 * ordering check.
 */
package com.lanvaren.app.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * A map area given by its south-west and north-east corners.
 */
public class BoundingBox {

	@SerializedName("sw_lat")
	private double swLat;

	@SerializedName("sw_lng")
	private double swLng;

	@SerializedName("ne_lat")
	private double neLat;

	@SerializedName("ne_lng")
	private double neLng;

	/**
	 * Arguments run corner by corner: south-west latitude and longitude, then north-east latitude
	 * and longitude. For example, (48.1, 11.5, 48.2, 11.6) spans 0.1 degrees each way.
	 */
	public BoundingBox(double swLat, double swLng, double neLat, double neLng) {
		this.swLat = swLat;
		this.swLng = swLng;
		this.neLat = neLat;
		this.neLng = neLng;
	}

	public double getSwLat() {
		return swLat;
	}

	public void setSwLat(double swLat) {
		this.swLat = swLat;
	}

	public double getSwLng() {
		return swLng;
	}

	public void setSwLng(double swLng) {
		this.swLng = swLng;
	}

	public double getNeLat() {
		return neLat;
	}

	public void setNeLat(double neLat) {
		this.neLat = neLat;
	}

	public double getNeLng() {
		return neLng;
	}

	public void setNeLng(double neLng) {
		this.neLng = neLng;
	}
}
