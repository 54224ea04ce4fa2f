/*
 * Holds the message text that goes with a shared bookmark. Gson maps it to "message", and as a
 * Parcelable it can ride in an Intent or Bundle. The parcel holds only the message string, written
 * with writeString and read with readString, so a null message comes back null.
 */
package com.lanvaren.app.model.bookmark.share;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The message sent along with a shared bookmark.
 */
public class Share implements Parcelable {

	@SerializedName("message")
	private String message;

	public Share() {
	}

	public Share(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.message);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Share(Parcel in) {
		this.message = in.readString();
	}

	public static final Creator<Share> CREATOR = new Creator<Share>() {
		@Override
		public Share createFromParcel(Parcel source) {
			return new Share(source);
		}

		@Override
		public Share[] newArray(int size) {
			return new Share[size];
		}
	};
}
