/*
 * A single platform name, read from JSON and parcelled as one string.
 */
package com.lanvaren.app.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A platform named in a notification.
 */
public class Platform implements Parcelable {

	@SerializedName("name")
	private String name;

	public Platform() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The only value in the parcel. A null name is written as a null string and read back as
		// null.
		dest.writeString(this.name);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Platform(Parcel in) {
		this.name = in.readString();
	}

	/**
	 * Required by the platform to rebuild Platform objects from a Parcel.
	 */
	public static final Creator<Platform> CREATOR = new Creator<Platform>() {
		@Override
		public Platform createFromParcel(Parcel source) {
			return new Platform(source);
		}

		@Override
		public Platform[] newArray(int size) {
			return new Platform[size];
		}
	};
}
