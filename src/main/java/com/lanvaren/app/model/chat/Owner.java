/*
 * Describes who sent a message, as a type string and a user, and is filled by Gson and copied
 * through a Parcel. Message.isMe treats a missing owner or a missing instance as the current user,
 * and otherwise compares this instance's id with the id of the cached session user.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

/**
 * Who sent a message: {"type": "User", "instance": {...}}.
 */
public class Owner implements Parcelable {

	/**
	 * Shown in JSON as a string such as "User"; nothing here checks its value.
	 */
	@SerializedName("type")
	private String type;

	/**
	 * Null leads Message.isMe to return true.
	 */
	@SerializedName("instance")
	private User instance;

	public Owner() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public User getInstance() {
		return instance;
	}

	public void setInstance(User instance) {
		this.instance = instance;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.type);
		// Writes the User with its class name; 1032 needs User's class loader to read it back, and
		// a null value comes back null.
		dest.writeParcelable(this.instance, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Owner(Parcel in) {
		this.type = in.readString();
		this.instance = in.readParcelable(User.class.getClassLoader());
	}

	/**
	 * Android uses this field to rebuild an Owner, for example when a Message reads its owner.
	 */
	public static final Creator<Owner> CREATOR = new Creator<Owner>() {
		@Override
		public Owner createFromParcel(Parcel source) {
			return new Owner(source);
		}

		@Override
		public Owner[] newArray(int size) {
			return new Owner[size];
		}
	};
}
