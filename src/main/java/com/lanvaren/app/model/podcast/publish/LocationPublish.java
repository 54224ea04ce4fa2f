/*
 * Coordinates attached to a cast being published. They are sent as JSON "latitude" and "longitude"
 * and parcelled as two doubles so they can travel inside MetaData.
 */
package com.lanvaren.app.model.podcast.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class LocationPublish implements Parcelable {

	/**
	 * Primitive doubles default to 0.0, so an unset location reads as 0,0 rather than null.
	 */
	@SerializedName("latitude")
	private double latitude;

	@SerializedName("longitude")
	private double longitude;

	public LocationPublish() {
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
		// Latitude comes before longitude, and the Parcel constructor reads them in that order.
		// Swapping only one side would silently swap the coordinates, so 48.1, 11.5 would come
		// back as 11.5, 48.1.
		dest.writeDouble(this.latitude);
		dest.writeDouble(this.longitude);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected LocationPublish(Parcel in) {
		this.latitude = in.readDouble();
		this.longitude = in.readDouble();
	}

	public static final Creator<LocationPublish> CREATOR = new Creator<LocationPublish>() {
		@Override
		public LocationPublish createFromParcel(Parcel source) {
			return new LocationPublish(source);
		}

		@Override
		public LocationPublish[] newArray(int size) {
			return new LocationPublish[size];
		}
	};
}
