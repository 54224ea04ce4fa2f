/*
 * Gathers the publish fields of a cast: three strings and a nested LocationPublish. Gson writes
 * them under snake_case keys. The Parcelable side writes the strings in order, then the location
 * as a nested parcelable, so the whole set can be passed between components as one object.
 */
package com.lanvaren.app.model.podcast.publish;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Title, caption, picture and place of a cast to publish.
 */
public class MetaData implements Parcelable {

	@SerializedName("title")
	private String title;

	@SerializedName("caption")
	private String caption;

	@SerializedName("image_url")
	private String imageUrl;

	@SerializedName("location")
	private LocationPublish location;

	public MetaData() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public LocationPublish getLocation() {
		return location;
	}

	public void setLocation(LocationPublish location) {
		this.location = location;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.title);
		dest.writeString(this.caption);
		dest.writeString(this.imageUrl);
		// writeParcelable stores the class name before the data, so a null location is allowed and
		// comes back as null.
		dest.writeParcelable(this.location, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected MetaData(Parcel in) {
		this.title = in.readString();
		this.caption = in.readString();
		this.imageUrl = in.readString();
		// The class loader of LocationPublish lets the nested object's class be found when the
		// parcel is read.
		this.location = in.readParcelable(LocationPublish.class.getClassLoader());
	}

	public static final Creator<MetaData> CREATOR = new Creator<MetaData>() {
		@Override
		public MetaData createFromParcel(Parcel source) {
			return new MetaData(source);
		}

		@Override
		public MetaData[] newArray(int size) {
			return new MetaData[size];
		}
	};
}
