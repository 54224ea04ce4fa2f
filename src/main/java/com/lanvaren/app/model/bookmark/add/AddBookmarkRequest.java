/*
 * Holds a single long sent under a JSON "timestamp" key and parcels it as one long value. That
 * value is written and read at the same position, so a new field needs matching calls in both
 * places.
 */
package com.lanvaren.app.model.bookmark.add;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AddBookmarkRequest implements Parcelable {

	/**
	 * A primitive, so an instance from the no-arg constructor, or from JSON lacking this key,
	 * holds 0 rather than null.
	 */
	@SerializedName("timestamp")
	private long timestamp;

	public AddBookmarkRequest(long timestamp) {
		this.timestamp = timestamp;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.timestamp);
	}

	public AddBookmarkRequest() {
	}

	protected AddBookmarkRequest(Parcel in) {
		this.timestamp = in.readLong();
	}

	public static final Creator<AddBookmarkRequest> CREATOR = new Creator<AddBookmarkRequest>() {
		@Override
		public AddBookmarkRequest createFromParcel(Parcel source) {
			return new AddBookmarkRequest(source);
		}

		@Override
		public AddBookmarkRequest[] newArray(int size) {
			return new AddBookmarkRequest[size];
		}
	};
}
