/*
 * Holds a video attachment's original_url as Gson reads it, and parcels it as one string.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class VideoAttachment implements Parcelable {

	/**
	 * Null when the JSON omits the key; writeString and readString carry the null through.
	 */
	@SerializedName("original_url")
	private String originalUrl;

	public VideoAttachment() {
	}

	public String getOriginalUrl() {
		return originalUrl;
	}

	public void setOriginalUrl(String originalUrl) {
		this.originalUrl = originalUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only one field is written, so the constructor at 1369 reads exactly one string.
		dest.writeString(this.originalUrl);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected VideoAttachment(Parcel in) {
		this.originalUrl = in.readString();
	}

	/**
	 * Android uses this field to rebuild instances from a Parcel.
	 */
	public static final Creator<VideoAttachment> CREATOR = new Creator<VideoAttachment>() {
		@Override
		public VideoAttachment createFromParcel(Parcel source) {
			return new VideoAttachment(source);
		}

		@Override
		public VideoAttachment[] newArray(int size) {
			return new VideoAttachment[size];
		}
	};
}
