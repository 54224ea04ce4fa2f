/*
 * A gallery entry that only holds an Images object, read by Gson from the "images" key and passed
 * between components as a Parcelable. The Images value goes through writeParcelable, so Images
 * must itself be Parcelable, and it is rebuilt with its own class loader on read.
 */
package com.lanvaren.app.model.common;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.shared.Images;

/**
 * One picture of an ad's gallery.
 */
public class Gallery implements Parcelable {

	@SerializedName("images")
	private Images images;

	public Gallery() {
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable also records the class name, which readParcelable needs to find the
		// Creator. A null images field round-trips as null.
		dest.writeParcelable(this.images, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Gallery(Parcel in) {
		this.images = in.readParcelable(Images.class.getClassLoader());
	}

	public static final Creator<Gallery> CREATOR = new Creator<Gallery>() {
		@Override
		public Gallery createFromParcel(Parcel source) {
			return new Gallery(source);
		}

		@Override
		public Gallery[] newArray(int size) {
			return new Gallery[size];
		}
	};
}
