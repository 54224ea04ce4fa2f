/*
 * Holds a partial update of the user's profile and settings. Gson maps it to JSON under snake_case
 * keys, and it travels between Android components as a Parcelable. A Parcel carries no field
 * names, so writeToParcel and the Parcel constructor must handle the eleven fields in exactly the
 * same order. CREATOR is the hook Android uses to rebuild an instance from a Parcel.
 */
package com.lanvaren.app.model.user.update;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * The user fields to change. Every field is an object type, so the ones left null are not
 * sent and the server keeps their values.
 */
public class UpdateUser implements Parcelable {

	@SerializedName("notifications_enabled")
	private Boolean notificationsEnabled;

	@SerializedName("auto_play_enabled")
	private Boolean autoPlayEnabled;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("username")
	private String username;

	@SerializedName("website")
	private String website;

	@SerializedName("description")
	private String description;

	@SerializedName("email")
	private String email;

	@SerializedName("phone_number")
	private String phoneNumber;

	@SerializedName("gender")
	private String gender;

	/**
	 * Every field starts as null, so a fresh instance describes an update that changes nothing
	 * until setters are called.
	 */
	public UpdateUser() {
	}

	public Boolean getNotificationsEnabled() {
		return notificationsEnabled;
	}

	public void setNotificationsEnabled(Boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public Boolean getAutoPlayEnabled() {
		return autoPlayEnabled;
	}

	public void setAutoPlayEnabled(Boolean autoPlayEnabled) {
		this.autoPlayEnabled = autoPlayEnabled;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so there are no special content flags.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue, not a plain int or byte, keeps a null Boolean distinct from false. It writes
		// a type tag first, which readValue uses to return null, true or false.
		dest.writeValue(this.notificationsEnabled);
		dest.writeValue(this.autoPlayEnabled);
		// writeString records null with its own marker, so unset strings come back as null, not as
		// empty text.
		dest.writeString(this.imageUrl);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.username);
		dest.writeString(this.website);
		dest.writeString(this.description);
		dest.writeString(this.email);
		dest.writeString(this.phoneNumber);
		dest.writeString(this.gender);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected UpdateUser(Parcel in) {
		this.notificationsEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.autoPlayEnabled = (Boolean) in.readValue(Boolean.class.getClassLoader());
		// If a field is added, removed or reordered, this constructor and writeToParcel must
		// change together. Otherwise every later field is read from the wrong position.
		this.imageUrl = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
		this.username = in.readString();
		this.website = in.readString();
		this.description = in.readString();
		this.email = in.readString();
		this.phoneNumber = in.readString();
		this.gender = in.readString();
	}

	/**
	 * Android looks up this static field by name to recreate instances. newArray supplies typed
	 * arrays when several UpdateUser objects are unparcelled at once.
	 */
	public static final Creator<UpdateUser> CREATOR = new Creator<UpdateUser>() {
		@Override
		public UpdateUser createFromParcel(Parcel source) {
			return new UpdateUser(source);
		}

		@Override
		public UpdateUser[] newArray(int size) {
			return new UpdateUser[size];
		}
	};
}
