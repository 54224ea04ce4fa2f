/*
 * Carries the mentions found in a comment under the JSON key "content_mention" and moves them
 * between components as a Parcelable. The list is flattened with writeTypedList and rebuilt
 * element by element through ContentMention.CREATOR.
 */
package com.lanvaren.app.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The users mentioned in a comment's text.
 */
public class CommentMentions implements Parcelable {

	@SerializedName("content_mention")
	private List<ContentMention> contentMention = new ArrayList<>();

	public CommentMentions() {
	}

	public List<ContentMention> getContentMention() {
		return contentMention;
	}

	public void setContentMention(List<ContentMention> contentMention) {
		this.contentMention = contentMention;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.contentMention);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected CommentMentions(Parcel in) {
		// A list written as null comes back as null, not empty. Each element is read through the
		// Parcel constructor of ContentMention, so that class's field order matters here too.
		this.contentMention = in.createTypedArrayList(ContentMention.CREATOR);
	}

	public static final Creator<CommentMentions> CREATOR = new Creator<CommentMentions>() {
		@Override
		public CommentMentions createFromParcel(Parcel source) {
			return new CommentMentions(source);
		}

		@Override
		public CommentMentions[] newArray(int size) {
			return new CommentMentions[size];
		}
	};
}
