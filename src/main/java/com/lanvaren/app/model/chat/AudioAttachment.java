/*
 * Holds a voice recording's URL and its length in milliseconds; Gson reads it from JSON, and it is
 * passed as a Parcelable inside an Attachment. writeToParcel writes the URL and then the duration,
 * and the Parcel constructor must read them in that same order, or both values would be misread.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A voice recording: {"url", "duration"}.
 */
public class AudioAttachment implements Parcelable {

	@SerializedName("url")
	private String url;

	/**
	 * Length in milliseconds.
	 */
	@SerializedName("duration")
	private long duration;

	public AudioAttachment() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Example: 90000 means one and a half minutes.
	 */
	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.url);
		dest.writeLong(this.duration);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected AudioAttachment(Parcel in) {
		this.url = in.readString();
		this.duration = in.readLong();
	}

	public static final Creator<AudioAttachment> CREATOR = new Creator<AudioAttachment>() {
		@Override
		public AudioAttachment createFromParcel(Parcel source) {
			return new AudioAttachment(source);
		}

		@Override
		public AudioAttachment[] newArray(int size) {
			return new AudioAttachment[size];
		}
	};
}
