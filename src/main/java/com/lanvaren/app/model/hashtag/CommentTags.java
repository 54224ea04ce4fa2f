/*
 * Holds the hashtags of a comment as a list of ContentTag, filled by Gson from "content_tags" and
 * parceled as a typed list. The list starts empty, so a missing key gives an empty list.
 */
package com.lanvaren.app.model.hashtag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The hashtags of a comment's text.
 */
public class CommentTags implements Parcelable {

	@SerializedName("content_tags")
	private List<ContentTag> contentTags = new ArrayList<>();

	public CommentTags() {
	}

	public List<ContentTag> getContentTags() {
		return contentTags;
	}

	public void setContentTags(List<ContentTag> contentTags) {
		this.contentTags = contentTags;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList stores only the items, so reading needs ContentTag.CREATOR. A null list
		// is read back as null, not empty.
		dest.writeTypedList(this.contentTags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected CommentTags(Parcel in) {
		this.contentTags = in.createTypedArrayList(ContentTag.CREATOR);
	}

	/**
	 * Android calls createFromParcel to rebuild an instance. newArray returns null slots.
	 */
	public static final Creator<CommentTags> CREATOR = new Creator<CommentTags>() {
		@Override
		public CommentTags createFromParcel(Parcel source) {
			return new CommentTags(source);
		}

		@Override
		public CommentTags[] newArray(int size) {
			return new CommentTags[size];
		}
	};
}
