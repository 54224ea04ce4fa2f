/*
 * Wraps one feed row that Gson fills with a podcast or an ad, plus the recasting user and a recast
 * flag. The constructors that take a Podcast or an Ad set only that one field. The row is parceled
 * as four entries in a fixed order. The transient bookmark flag is left out of both the Gson
 * mapping and the parcel.
 */
package com.lanvaren.app.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

/**
 * A row of the feed: a podcast or an ad.
 */
public class FeedItem implements Parcelable {

	/**
	 * Nothing in this class keeps podcast and ad exclusive: after parsing, either, both or neither
	 * may be non-null.
	 */
	@SerializedName("podcast")
	private Podcast podcast;

	@SerializedName("ad")
	private Ad ad;

	/**
	 * The user who recast the podcast, if it came in as a recast.
	 */
	@SerializedName("user")
	private User user;

	@SerializedName("recasted")
	private boolean recasted;

	/**
	 * Whether the row shows its bookmark list (screen state only).
	 */
	private transient boolean shouldShowBookmarks;

	public FeedItem() {
	}

	public FeedItem(Podcast podcast) {
		this.podcast = podcast;
	}

	public FeedItem(Ad ad) {
		this.ad = ad;
	}

	public Podcast getPodcast() {
		return podcast;
	}

	public void setPodcast(Podcast podcast) {
		this.podcast = podcast;
	}

	public Ad getAd() {
		return ad;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}

	public boolean isRecasted() {
		return recasted;
	}

	public void setRecasted(boolean recasted) {
		this.recasted = recasted;
	}

	public boolean isShouldShowBookmarks() {
		return shouldShowBookmarks;
	}

	public void setShouldShowBookmarks(boolean shouldShowBookmarks) {
		this.shouldShowBookmarks = shouldShowBookmarks;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each nested object is written with its class name and read back with the matching class
		// loader. A null podcast, ad or user round-trips as null.
		dest.writeParcelable(this.podcast, flags);
		dest.writeParcelable(this.ad, flags);
		dest.writeParcelable(this.user, flags);
		// The flag travels as one byte, 1 or 0, and any non-zero byte reads back as true.
		// shouldShowBookmarks is not written, so a row rebuilt from a parcel starts with it false.
		dest.writeByte(this.recasted ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected FeedItem(Parcel in) {
		this.podcast = in.readParcelable(Podcast.class.getClassLoader());
		this.ad = in.readParcelable(Ad.class.getClassLoader());
		this.user = in.readParcelable(User.class.getClassLoader());
		this.recasted = in.readByte() != 0;
	}

	public static final Creator<FeedItem> CREATOR = new Creator<FeedItem>() {
		@Override
		public FeedItem createFromParcel(Parcel source) {
			return new FeedItem(source);
		}

		@Override
		public FeedItem[] newArray(int size) {
			return new FeedItem[size];
		}
	};
}
