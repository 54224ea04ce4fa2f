/*
 * Holds one link URL read by Gson from link_url, and parcels it as a single string.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A link sent in a conversation.
 */
public class Link implements Parcelable {

	/**
	 * Null when the JSON has no link_url.
	 */
	@SerializedName("link_url")
	private String linkUrl;

	public Link() {
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, and readString at 609 returns it as null.
		dest.writeString(this.linkUrl);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Link(Parcel in) {
		this.linkUrl = in.readString();
	}

	/**
	 * Android uses this field to rebuild a Link from a Parcel.
	 */
	public static final Creator<Link> CREATOR = new Creator<Link>() {
		@Override
		public Link createFromParcel(Parcel source) {
			return new Link(source);
		}

		@Override
		public Link[] newArray(int size) {
			return new Link[size];
		}
	};
}
