/*
 * Pairs a hashtag's text with its id, as read by Gson from the "tag" and "tag_id" keys and passed
 * between components as a Parcelable.
 */
package com.lanvaren.app.model.hashtag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A hashtag found in a text, without its "#".
 */
public class ContentTag implements Parcelable {

	/**
	 * Boxed Long, so a tag without an id stays null. writeValue and readValue keep that null
	 * across a parcel, where writeLong could not.
	 */
	@SerializedName("tag_id")
	private Long tagId;

	@SerializedName("tag")
	private String tag;

	public ContentTag() {
	}

	public Long getTagId() {
		return tagId;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.tagId);
		dest.writeString(this.tag);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected ContentTag(Parcel in) {
		// The cast to Long holds because writeValue tagged this slot as a Long or null.
		this.tagId = (Long) in.readValue(Long.class.getClassLoader());
		this.tag = in.readString();
	}

	/**
	 * Android uses this to rebuild tags inside typed lists such as CommentTags.
	 */
	public static final Creator<ContentTag> CREATOR = new Creator<ContentTag>() {
		@Override
		public ContentTag createFromParcel(Parcel source) {
			return new ContentTag(source);
		}

		@Override
		public ContentTag[] newArray(int size) {
			return new ContentTag[size];
		}
	};
}
