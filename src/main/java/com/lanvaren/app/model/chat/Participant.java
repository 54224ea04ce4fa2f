/*
 * Models one member of a conversation, as Gson reads it from a response or writes it in a request,
 * and as a Parcel copies it. The parcel code writes id, type, user and admin in that order and
 * reads them back in the same order. Gson leaves the null fields out when writing, so a member
 * built with only id and type sends only those two keys.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

/**
 * A member of a conversation. To add members only id and type ("User") are sent.
 */
public class Participant implements Parcelable {

	/**
	 * The user's id.
	 */
	@SerializedName("id")
	private Long id;

	/**
	 * A plain string, such as "User" when members are added; nothing here checks it.
	 */
	@SerializedName("type")
	private String type;

	/**
	 * Present in responses; Gson leaves it out of a request when it is null.
	 */
	@SerializedName("user")
	private User user;

	/**
	 * Boxed, so null means the response did not say, and unboxing it throws a
	 * NullPointerException.
	 */
	@SerializedName("admin")
	private Boolean admin;

	/**
	 * Gson builds instances through this constructor.
	 */
	public Participant() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public Boolean getAdmin() {
		return admin;
	}

	public void setAdmin(Boolean admin) {
		this.admin = admin;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue keeps the type and a null value, so a Participant without an id survives the
		// round trip.
		dest.writeValue(this.id);
		dest.writeString(this.type);
		dest.writeParcelable(this.user, flags);
		dest.writeValue(this.admin);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Participant(Parcel in) {
		// The four reads must follow the four writes in order; swapping two of them makes the
		// casts fail or assigns values to the wrong fields.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.type = in.readString();
		this.user = in.readParcelable(User.class.getClassLoader());
		this.admin = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Conversation passes this field to createTypedArrayList to rebuild its participants list.
	 */
	public static final Creator<Participant> CREATOR = new Creator<Participant>() {
		@Override
		public Participant createFromParcel(Parcel source) {
			return new Participant(source);
		}

		@Override
		public Participant[] newArray(int size) {
			return new Participant[size];
		}
	};
}
