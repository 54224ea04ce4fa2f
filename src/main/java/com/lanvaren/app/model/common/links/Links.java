/*
 * Holds the list of Content links for a text, filled by Gson from the "content" key and parceled
 * as a typed list. The list starts empty, so a missing key yields an empty list rather than null.
 */
package com.lanvaren.app.model.common.links;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The links of a text.
 */
public class Links implements Parcelable {

	@SerializedName("content")
	private List<Content> content = new ArrayList<>();

	public Links() {
	}

	public List<Content> getContent() {
		return content;
	}

	public void setContent(List<Content> content) {
		this.content = content;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeTypedList writes only the items, not their class, so the reader must pass
		// Content.CREATOR. A null list comes back as null rather than empty.
		dest.writeTypedList(this.content);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Links(Parcel in) {
		this.content = in.createTypedArrayList(Content.CREATOR);
	}

	public static final Creator<Links> CREATOR = new Creator<Links>() {
		@Override
		public Links createFromParcel(Parcel source) {
			return new Links(source);
		}

		@Override
		public Links[] newArray(int size) {
			return new Links[size];
		}
	};
}
