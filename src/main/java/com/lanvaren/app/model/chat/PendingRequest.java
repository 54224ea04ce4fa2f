/*
 * Holds the id of an open join request and the asking user's username, read by Gson and copied
 * through a Parcel in the order id, then username.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * An open request to join a conversation, and the user who asked.
 */
public class PendingRequest implements Parcelable {

	/**
	 * Boxed, so it is null when the JSON omits it; writeValue carries that null through the
	 * parcel.
	 */
	@SerializedName("id")
	private Long id;

	/**
	 * Null when the JSON omits it.
	 */
	@SerializedName("username")
	private String username;

	public PendingRequest() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order here must match the reads at 1223 and 1224.
		dest.writeValue(this.id);
		dest.writeString(this.username);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected PendingRequest(Parcel in) {
		// The cast relies on writeValue at 1215 having written a Long or null.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.username = in.readString();
	}

	/**
	 * Conversation reads its pending request back through this class's loader and CREATOR.
	 */
	public static final Creator<PendingRequest> CREATOR = new Creator<PendingRequest>() {
		@Override
		public PendingRequest createFromParcel(Parcel source) {
			return new PendingRequest(source);
		}

		@Override
		public PendingRequest[] newArray(int size) {
			return new PendingRequest[size];
		}
	};
}
