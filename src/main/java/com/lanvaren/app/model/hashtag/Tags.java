/*
 * Holds the hashtag list of a caption. Gson fills it from the JSON key "caption", and as a
 * Parcelable it writes and reads that list as one typed list.
 */
package com.lanvaren.app.model.hashtag;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The hashtags of a podcast's or an ad's caption.
 */
public class Tags implements Parcelable {

	@SerializedName("caption")
	private List<ContentTag> caption = new ArrayList<>();

	public Tags() {
	}

	public List<ContentTag> getCaption() {
		return caption;
	}

	public void setCaption(List<ContentTag> caption) {
		this.caption = caption;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.caption);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Tags(Parcel in) {
		// A list written as null is read back as null, not as an empty list, so callers of
		// getCaption must allow null after a parcel round trip.
		this.caption = in.createTypedArrayList(ContentTag.CREATOR);
	}

	public static final Creator<Tags> CREATOR = new Creator<Tags>() {
		@Override
		public Tags createFromParcel(Parcel source) {
			return new Tags(source);
		}

		@Override
		public Tags[] newArray(int size) {
			return new Tags[size];
		}
	};
}
