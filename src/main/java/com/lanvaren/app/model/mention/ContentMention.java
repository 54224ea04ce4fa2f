/*
 * A mentioned user's id and name as read from JSON. It is also parcelable, so mention lists can be
 * passed inside CommentMentions and Mentions.
 */
package com.lanvaren.app.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A user mentioned in a text, by username without its "@".
 */
public class ContentMention implements Parcelable {

	@SerializedName("user_id")
	private Long userId;

	@SerializedName("username")
	private String username;

	public ContentMention() {
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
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
		// writeValue tags the boxed id with its type, so a null id survives the round trip, which
		// writeLong would not allow.
		dest.writeValue(this.userId);
		dest.writeString(this.username);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected ContentMention(Parcel in) {
		// The cast matches the Long written by writeValue; changing the id type means changing
		// both sides.
		this.userId = (Long) in.readValue(Long.class.getClassLoader());
		this.username = in.readString();
	}

	public static final Creator<ContentMention> CREATOR = new Creator<ContentMention>() {
		@Override
		public ContentMention createFromParcel(Parcel source) {
			return new ContentMention(source);
		}

		@Override
		public ContentMention[] newArray(int size) {
			return new ContentMention[size];
		}
	};
}
