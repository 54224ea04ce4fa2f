/*
 * The central user record. Gson fills profile text, counts and flags from snake_case JSON. The
 * class also serves as a suggestion item and as a mention token for text input, and it is a
 * Parcelable so users can be passed between components. Profile pictures and links are nested
 * parcelables. writeToParcel and the Parcel constructor walk the fields in one fixed order, which
 * both must keep.
 */
package com.lanvaren.app.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.common.links.Links;
import com.lanvaren.app.model.shared.Images;
import com.lanvaren.app.util.showoff.suggestions.Suggestion;
import com.linkedin.android.spyglass.mentions.Mentionable;

/**
 * A user. As a suggestion it fills the "@" list and is inserted as a mention.
 */
public class User implements Suggestion, Mentionable, Parcelable {

	/**
	 * Boxed, so a missing id stays null; getSuggestibleId maps that null to 0.
	 */
	@SerializedName("id")
	private Long id;

	@SerializedName("username")
	private String username;

	@SerializedName("first_name")
	private String firstName;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("email")
	private String email;

	@SerializedName("description")
	private String description;

	@SerializedName("website")
	private String website;

	@SerializedName("phone_number")
	private String phoneNumber;

	@SerializedName("gender")
	private String gender;

	@SerializedName("images")
	private Images images;

	@SerializedName("links")
	private Links links;

	/**
	 * Primitive counts default to 0 when the key is absent.
	 */
	@SerializedName("followers_count")
	private long followersCount;

	@SerializedName("following_count")
	private long followingCount;

	/**
	 * Primitive flags default to false when the key is absent, so a missing "followed" looks the
	 * same as not followed.
	 */
	@SerializedName("verified")
	private boolean verified;

	@SerializedName("followed")
	private boolean followed;

	@SerializedName("blocked")
	private boolean blocked;

	@SerializedName("notifications_enabled")
	private boolean notificationsEnabled;

	@SerializedName("auto_play")
	private boolean autoPlay;

	/**
	 * Picked in a friend list. Not in JSON, but kept in the parcel so a selection survives
	 * the fragment arguments.
	 */
	private transient Boolean selected = false;

	public User() {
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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getWebsite() {
		return website;
	}

	public void setWebsite(String website) {
		this.website = website;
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

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public long getFollowersCount() {
		return followersCount;
	}

	public void setFollowersCount(long followersCount) {
		this.followersCount = followersCount;
	}

	public long getFollowingCount() {
		return followingCount;
	}

	public void setFollowingCount(long followingCount) {
		this.followingCount = followingCount;
	}

	public boolean isVerified() {
		return verified;
	}

	public void setVerified(boolean verified) {
		this.verified = verified;
	}

	public boolean isFollowed() {
		return followed;
	}

	public void setFollowed(boolean followed) {
		this.followed = followed;
	}

	public boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(boolean blocked) {
		this.blocked = blocked;
	}

	public boolean isNotificationsEnabled() {
		return notificationsEnabled;
	}

	public void setNotificationsEnabled(boolean notificationsEnabled) {
		this.notificationsEnabled = notificationsEnabled;
	}

	public boolean isAutoPlay() {
		return autoPlay;
	}

	public void setAutoPlay(boolean autoPlay) {
		this.autoPlay = autoPlay;
	}

	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	/**
	 * The username with a leading "@", as shown under names.
	 */
	public String getUsernameWithAt() {
		// A null username gives "@null", since string concatenation turns null into that text.
		return "@" + username;
	}

	/**
	 * First and last name joined by a space; a missing part is left out.
	 */
	public String getFullName() {
		// Nulls become empty strings before joining, so trim can drop the spare space: "Ana" and
		// null give "Ana ", which trims to "Ana", and two nulls give an empty string.
		String first = firstName != null ? firstName : "";
		String last = lastName != null ? lastName : "";
		return (first + " " + last).trim();
	}

	@Override
	public String getType() {
		// Differs from the type string TrendingTag returns, so user and hashtag suggestions can be
		// told apart.
		return "autocomplete_mention";
	}

	public int getSuggestibleId() {
		// intValue keeps only the low 32 bits of the id, so 4294967297 becomes 1; a null id gives
		// 0.
		return id != null ? id.intValue() : 0;
	}

	public String getSuggestiblePrimaryText() {
		// Returns the bare username; getUsernameWithAt adds the "@".
		return username;
	}

	/**
	 * The mention shows the username, which the suggestion cell has already given its "@".
	 */
	@Override
	public String getTextForDisplayMode(MentionDisplayMode mode) {
		// NONE gives an empty string; every other mode gives the bare username.
		return mode == MentionDisplayMode.NONE ? "" : username;
	}

	@Override
	public MentionDeleteStyle getDeleteStyle() {
		// FULL_DELETE makes a delete remove the whole mention at once instead of one character.
		return MentionDeleteStyle.FULL_DELETE;
	}

	/**
	 * Zero because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue keeps a null id as null; the boxed Long is read back with a cast in the
		// Parcel constructor.
		dest.writeValue(this.id);
		dest.writeString(this.username);
		dest.writeString(this.firstName);
		dest.writeString(this.lastName);
		dest.writeString(this.email);
		dest.writeString(this.description);
		dest.writeString(this.website);
		dest.writeString(this.phoneNumber);
		dest.writeString(this.gender);
		// Nested parcelables are written with their class name, so null images or links are
		// allowed and read back as null.
		dest.writeParcelable(this.images, flags);
		dest.writeParcelable(this.links, flags);
		dest.writeLong(this.followersCount);
		dest.writeLong(this.followingCount);
		// Each boolean goes in as one byte, 1 or 0, and is read back as true when the byte is not
		// 0.
		dest.writeByte(this.verified ? (byte) 1 : (byte) 0);
		dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
		dest.writeByte(this.blocked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.notificationsEnabled ? (byte) 1 : (byte) 0);
		dest.writeByte(this.autoPlay ? (byte) 1 : (byte) 0);
		// Written with writeValue, so a null selected, which setSelected accepts, stays null after
		// reading.
		dest.writeValue(this.selected);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected User(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.username = in.readString();
		this.firstName = in.readString();
		this.lastName = in.readString();
		this.email = in.readString();
		this.description = in.readString();
		this.website = in.readString();
		this.phoneNumber = in.readString();
		this.gender = in.readString();
		// Passing the nested class's loader lets readParcelable find that class when it rebuilds
		// images and links.
		this.images = in.readParcelable(Images.class.getClassLoader());
		this.links = in.readParcelable(Links.class.getClassLoader());
		this.followersCount = in.readLong();
		this.followingCount = in.readLong();
		this.verified = in.readByte() != 0;
		this.followed = in.readByte() != 0;
		this.blocked = in.readByte() != 0;
		this.notificationsEnabled = in.readByte() != 0;
		this.autoPlay = in.readByte() != 0;
		// The cast matches the Boolean written by writeValue, and a null comes back as null.
		this.selected = (Boolean) in.readValue(Boolean.class.getClassLoader());
	}

	/**
	 * Platform hook used to rebuild users, and arrays of users, from a parcel.
	 */
	public static final Creator<User> CREATOR = new Creator<User>() {
		@Override
		public User createFromParcel(Parcel source) {
			return new User(source);
		}

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}
	};
}
