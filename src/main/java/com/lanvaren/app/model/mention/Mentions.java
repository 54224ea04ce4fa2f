/*
 * Mentions in a caption, read from the "caption" key and parcelled as one typed list of
 * ContentMention.
 */
package com.lanvaren.app.model.mention;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * The users mentioned in a podcast's or an ad's caption.
 */
public class Mentions implements Parcelable {

	@SerializedName("caption")
	private List<ContentMention> caption = new ArrayList<>();

	public Mentions() {
	}

	public List<ContentMention> getCaption() {
		return caption;
	}

	public void setCaption(List<ContentMention> caption) {
		this.caption = caption;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes only the list, so the Parcel constructor reads only that. A null list is written
		// as a null marker and read back as null.
		dest.writeTypedList(this.caption);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Mentions(Parcel in) {
		this.caption = in.createTypedArrayList(ContentMention.CREATOR);
	}

	/**
	 * Android looks up this exact static field name to rebuild instances, for example from an
	 * Intent extra.
	 */
	public static final Creator<Mentions> CREATOR = new Creator<Mentions>() {
		@Override
		public Mentions createFromParcel(Parcel source) {
			return new Mentions(source);
		}

		@Override
		public Mentions[] newArray(int size) {
			return new Mentions[size];
		}
	};
}
