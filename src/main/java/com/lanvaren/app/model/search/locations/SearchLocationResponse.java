/*
 * A chosen place, held as an address plus a Location with the coordinates. It can be built
 * straight from a search result or read by Gson. It is parcelled with the address first and the
 * Location nested after it.
 */
package com.lanvaren.app.model.search.locations;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A picked place: its address and coordinates.
 */
public class SearchLocationResponse implements Parcelable {

	@SerializedName("address")
	private String address;

	@SerializedName("coordinates")
	private Location coordinates;

	public SearchLocationResponse() {
	}

	/**
	 * The place picked from a location search.
	 */
	public SearchLocationResponse(Location location) {
		// The address is copied out as a string, while coordinates keeps the same Location object,
		// so later changes to that object show through getCoordinates. A null location throws
		// here, because getAddress is called on it.
		this.address = location.getAddress();
		this.coordinates = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Location getCoordinates() {
		return coordinates;
	}

	public void setCoordinates(Location coordinates) {
		this.coordinates = coordinates;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.address);
		// Written as a nested parcelable, so a null coordinates value is allowed and read back as
		// null.
		dest.writeParcelable(this.coordinates, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected SearchLocationResponse(Parcel in) {
		this.address = in.readString();
		this.coordinates = in.readParcelable(Location.class.getClassLoader());
	}

	public static final Creator<SearchLocationResponse> CREATOR = new Creator<SearchLocationResponse>() {
		@Override
		public SearchLocationResponse createFromParcel(Parcel source) {
			return new SearchLocationResponse(source);
		}

		@Override
		public SearchLocationResponse[] newArray(int size) {
			return new SearchLocationResponse[size];
		}
	};
}
