/*
 * Holds the address and length of a comment's voice recording, filled by Gson from the "url" and
 * "duration" keys and carried between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor must keep the same field order: a string, then a long.
 */
package com.lanvaren.app.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The voice recording of a comment.
 */
public class CommentAudio implements Parcelable {

	@SerializedName("url")
	private String url;

	/**
	 * Length in milliseconds.
	 */
	@SerializedName("duration")
	private long duration;

	public CommentAudio() {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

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
		// A null url is written as a null string and comes back as null. The duration has no null
		// form, so an unset value travels as 0.
		dest.writeString(this.url);
		dest.writeLong(this.duration);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected CommentAudio(Parcel in) {
		this.url = in.readString();
		this.duration = in.readLong();
	}

	/**
	 * Android rebuilds instances through the protected constructor. newArray only allocates slots,
	 * all null.
	 */
	public static final Creator<CommentAudio> CREATOR = new Creator<CommentAudio>() {
		@Override
		public CommentAudio createFromParcel(Parcel source) {
			return new CommentAudio(source);
		}

		@Override
		public CommentAudio[] newArray(int size) {
			return new CommentAudio[size];
		}
	};
}
