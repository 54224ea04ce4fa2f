/*
 * A place from a search result: an address plus coordinates, read by Gson and parcelled in the
 * order address, latitude, longitude.
 */
package com.lanvaren.app.model.search.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A place: its address and coordinates.
 */
public class Location implements Parcelable {

	@SerializedName("address")
	private String address;

	/**
	 * Primitive, so a result without coordinates has 0.0 here rather than null.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	public Location() {
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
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

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order is address, latitude, longitude, and the Parcel constructor reads the same
		// three values in the same order. A new field has to be added to both methods at the same
		// position.
		dest.writeString(this.address);
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Location(Parcel in) {
		this.address = in.readString();
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
	}

	/**
	 * Also reached when SearchLocationResponse reads its nested coordinates through
	 * readParcelable.
	 */
	public static final Creator<Location> CREATOR = new Creator<Location>() {
		@Override
		public Location createFromParcel(Parcel source) {
			return new Location(source);
		}

		@Override
		public Location[] newArray(int size) {
			return new Location[size];
		}
	};
}
