/*
 * Wraps the list found under a JSON "bookmarks" key and moves it through a Parcel as a typed list,
 * whose elements Bookmark.CREATOR rebuilds one by one.
 */
package com.lanvaren.app.model.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class BookmarksData implements Parcelable {

	/**
	 * Starts as an empty list, so an instance made with the no-arg constructor, or by Gson from
	 * JSON without this key, still returns a list. A null set through setBookmarks or an explicit
	 * JSON null survives parceling as null.
	 */
	@SerializedName("bookmarks")
	private List<Bookmark> bookmarks = new ArrayList<>();

	public BookmarksData() {
	}

	public List<Bookmark> getBookmarks() {
		return bookmarks;
	}

	public void setBookmarks(List<Bookmark> bookmarks) {
		this.bookmarks = bookmarks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(this.bookmarks);
	}

	protected BookmarksData(Parcel in) {
		this.bookmarks = in.createTypedArrayList(Bookmark.CREATOR);
	}

	public static final Creator<BookmarksData> CREATOR = new Creator<BookmarksData>() {
		@Override
		public BookmarksData createFromParcel(Parcel source) {
			return new BookmarksData(source);
		}

		@Override
		public BookmarksData[] newArray(int size) {
			return new BookmarksData[size];
		}
	};
}
