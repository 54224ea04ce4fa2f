/*
 * A bookmark that Gson reads from JSON and that is passed between components as a Parcelable, for
 * example in the play broadcast built by AnalyticsHelper.shareBookmark. The id is a boxed Long, so
 * it may be null. writeToParcel and the Parcel constructor keep the same field order.
 */
package com.lanvaren.app.model.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A marked position in a podcast.
 */
public class Bookmark implements Parcelable {

	@SerializedName("id")
	private Long id;

	/**
	 * Position in the podcast, in samples.
	 */
	@SerializedName("timestamp")
	private long timestamp;

	@SerializedName("created_at_formatted")
	private String createdAtFormatted;

	public Bookmark() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public String getCreatedAtFormatted() {
		return createdAtFormatted;
	}

	public void setCreatedAtFormatted(String createdAtFormatted) {
		this.createdAtFormatted = createdAtFormatted;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue is used for the id because it writes a type tag and accepts null, which
		// writeLong cannot. readValue in the constructor mirrors it.
		dest.writeValue(this.id);
		dest.writeLong(this.timestamp);
		dest.writeString(this.createdAtFormatted);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Bookmark(Parcel in) {
		// The cast is needed because readValue returns Object; a null written id comes back as
		// null.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.timestamp = in.readLong();
		this.createdAtFormatted = in.readString();
	}

	public static final Creator<Bookmark> CREATOR = new Creator<Bookmark>() {
		@Override
		public Bookmark createFromParcel(Parcel source) {
			return new Bookmark(source);
		}

		@Override
		public Bookmark[] newArray(int size) {
			return new Bookmark[size];
		}
	};
}
