/*
 * Holds the small, medium and large URLs of one picture. They are read from snake_case JSON keys
 * and parcelled as three strings in that order, so the object can travel nested inside User.
 */
package com.lanvaren.app.model.shared;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * URLs of one picture in three sizes.
 */
public class Images implements Parcelable {

	@SerializedName("small_url")
	private String smallUrl;

	@SerializedName("medium_url")
	private String mediumUrl;

	@SerializedName("large_url")
	private String largeUrl;

	public Images() {
	}

	public String getSmallUrl() {
		return smallUrl;
	}

	public void setSmallUrl(String smallUrl) {
		this.smallUrl = smallUrl;
	}

	public String getMediumUrl() {
		return mediumUrl;
	}

	public void setMediumUrl(String mediumUrl) {
		this.mediumUrl = mediumUrl;
	}

	public String getLargeUrl() {
		return largeUrl;
	}

	public void setLargeUrl(String largeUrl) {
		this.largeUrl = largeUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Small, medium, large: the Parcel constructor reads in the same order, and a mismatch
		// would put a URL under the wrong size without any error.
		dest.writeString(this.smallUrl);
		dest.writeString(this.mediumUrl);
		dest.writeString(this.largeUrl);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Images(Parcel in) {
		this.smallUrl = in.readString();
		this.mediumUrl = in.readString();
		this.largeUrl = in.readString();
	}

	/**
	 * Used indirectly when User reads its nested images through readParcelable.
	 */
	public static final Creator<Images> CREATOR = new Creator<Images>() {
		@Override
		public Images createFromParcel(Parcel source) {
			return new Images(source);
		}

		@Override
		public Images[] newArray(int size) {
			return new Images[size];
		}
	};
}
