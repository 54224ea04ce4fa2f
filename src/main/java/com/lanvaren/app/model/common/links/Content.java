package com.lanvaren.app.model.common.links;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A link found in a text, with the id that visits are counted under.
 */
public class Content implements Parcelable {

	@SerializedName("id")
	private Long id;

	@SerializedName("link")
	private String link;

	public Content() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeString(this.link);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Content(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.link = in.readString();
	}

	public static final Creator<Content> CREATOR = new Creator<Content>() {
		@Override
		public Content createFromParcel(Parcel source) {
			return new Content(source);
		}

		@Override
		public Content[] newArray(int size) {
			return new Content[size];
		}
	};
}
