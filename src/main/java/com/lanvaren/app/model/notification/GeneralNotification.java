/*
 * Title and message of a broadcast notice, read from JSON and passed between components as a
 * Parcelable.
 */
package com.lanvaren.app.model.notification;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A notice sent to every user.
 */
public class GeneralNotification implements Parcelable {

	@SerializedName("title")
	private String title;

	@SerializedName("message")
	private String message;

	public GeneralNotification() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * Zero because the parcel holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Title first, message second. The Parcel constructor must read in this same order, or the
		// two strings would swap without any error.
		dest.writeString(this.title);
		dest.writeString(this.message);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected GeneralNotification(Parcel in) {
		this.title = in.readString();
		this.message = in.readString();
	}

	/**
	 * Static CREATOR is what the platform uses to rebuild the object, and arrays of it, from a
	 * Parcel.
	 */
	public static final Creator<GeneralNotification> CREATOR = new Creator<GeneralNotification>() {
		@Override
		public GeneralNotification createFromParcel(Parcel source) {
			return new GeneralNotification(source);
		}

		@Override
		public GeneralNotification[] newArray(int size) {
			return new GeneralNotification[size];
		}
	};
}
