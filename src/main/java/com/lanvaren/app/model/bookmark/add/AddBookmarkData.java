/*
 * Carries the single Bookmark found under a JSON "bookmark" key and moves it across a Parcel as a
 * nested Parcelable, so Bookmark's own parcel code decides how its contents are laid out.
 */
package com.lanvaren.app.model.bookmark.add;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.bookmark.Bookmark;

public class AddBookmarkData implements Parcelable {

	@SerializedName("bookmark")
	private Bookmark bookmark;

	public Bookmark getBookmark() {
		return bookmark;
	}

	public void setBookmark(Bookmark bookmark) {
		this.bookmark = bookmark;
	}

	public AddBookmarkData() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeParcelable records the object's class name ahead of its contents, and a null
		// bookmark is written as a null marker that reads back as null.
		dest.writeParcelable(this.bookmark, flags);
	}

	protected AddBookmarkData(Parcel in) {
		// The Bookmark class loader lets readParcelable resolve the class name that writeToParcel
		// recorded.
		this.bookmark = in.readParcelable(Bookmark.class.getClassLoader());
	}

	public static final Creator<AddBookmarkData> CREATOR = new Creator<AddBookmarkData>() {
		@Override
		public AddBookmarkData createFromParcel(Parcel source) {
			return new AddBookmarkData(source);
		}

		@Override
		public AddBookmarkData[] newArray(int size) {
			return new AddBookmarkData[size];
		}
	};
}
