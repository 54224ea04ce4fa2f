/*
 * Models a published cast as Gson reads it from snake_case keys and as it is passed between
 * components as a Parcelable. It shares user and title with Ad through BaseFeedItem and uses the
 * same PodcastAudio, Mentions, Tags and Links types. It also holds an address, an Images set, a
 * preformatted creation time, recast and save state, and a list of Bookmark entries. writeToParcel
 * and the Parcel constructor walk all twenty fields in one order, so a new field must go in at the
 * same position in both.
 */
package com.lanvaren.app.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.bookmark.Bookmark;
import com.lanvaren.app.model.common.links.Links;
import com.lanvaren.app.model.hashtag.Tags;
import com.lanvaren.app.model.mention.Mentions;
import com.lanvaren.app.model.shared.Images;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A published cast.
 */
public class Podcast implements BaseFeedItem, Parcelable {

	/**
	 * Boxed, so a missing id stays null. writeValue and readValue carry that null across a parcel.
	 */
	@SerializedName("id")
	private Long id;

	@SerializedName("user")
	private User user;

	@SerializedName("title")
	private String title;

	@SerializedName("caption")
	private String caption;

	@SerializedName("mentions")
	private Mentions mentions;

	@SerializedName("tags")
	private Tags tags;

	@SerializedName("links")
	private Links links;

	@SerializedName("audio")
	private PodcastAudio audio;

	@SerializedName("address")
	private String address;

	@SerializedName("images")
	private Images images;

	/**
	 * Kept as the display string Gson reads; no date parsing happens here.
	 */
	@SerializedName("created_at_formatted")
	private String createdAtFormatted;

	@SerializedName("sharing_url")
	private String sharingUrl;

	/**
	 * The counts are primitives, so an absent key leaves 0, and they are parceled as plain longs.
	 */
	@SerializedName("number_of_likes")
	private long numberOfLikes;

	@SerializedName("number_of_recasts")
	private long numberOfRecasts;

	@SerializedName("number_of_listens")
	private long numberOfListens;

	@SerializedName("number_of_comments")
	private long numberOfComments;

	/**
	 * The three flags default to false when their key is absent, and each travels in a parcel as
	 * one byte.
	 */
	@SerializedName("liked")
	private boolean liked;

	@SerializedName("recasted")
	private boolean recasted;

	@SerializedName("saved")
	private boolean saved;

	/**
	 * Starts empty, so a missing key still yields a list. A JSON null, or a null list read back
	 * from a parcel, leaves it null.
	 */
	@SerializedName("bookmarks")
	private List<Bookmark> bookmarks = new ArrayList<>();

	public Podcast() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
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

	public Mentions getMentions() {
		return mentions;
	}

	public void setMentions(Mentions mentions) {
		this.mentions = mentions;
	}

	public Tags getTags() {
		return tags;
	}

	public void setTags(Tags tags) {
		this.tags = tags;
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public PodcastAudio getAudio() {
		return audio;
	}

	public void setAudio(PodcastAudio audio) {
		this.audio = audio;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	public String getCreatedAtFormatted() {
		return createdAtFormatted;
	}

	public void setCreatedAtFormatted(String createdAtFormatted) {
		this.createdAtFormatted = createdAtFormatted;
	}

	public String getSharingUrl() {
		return sharingUrl;
	}

	public void setSharingUrl(String sharingUrl) {
		this.sharingUrl = sharingUrl;
	}

	public long getNumberOfLikes() {
		return numberOfLikes;
	}

	public void setNumberOfLikes(long numberOfLikes) {
		this.numberOfLikes = numberOfLikes;
	}

	public long getNumberOfRecasts() {
		return numberOfRecasts;
	}

	public void setNumberOfRecasts(long numberOfRecasts) {
		this.numberOfRecasts = numberOfRecasts;
	}

	public long getNumberOfListens() {
		return numberOfListens;
	}

	public void setNumberOfListens(long numberOfListens) {
		this.numberOfListens = numberOfListens;
	}

	public long getNumberOfComments() {
		return numberOfComments;
	}

	public void setNumberOfComments(long numberOfComments) {
		this.numberOfComments = numberOfComments;
	}

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isRecasted() {
		return recasted;
	}

	public void setRecasted(boolean recasted) {
		this.recasted = recasted;
	}

	public boolean isSaved() {
		return saved;
	}

	public void setSaved(boolean saved) {
		this.saved = saved;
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
		// writeValue records the type with the value, so a null id survives and readValue restores
		// it as a Long.
		dest.writeValue(this.id);
		// writeParcelable stores each nested object's class name before its data. A null field is
		// written as a null marker and read back as null.
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.title);
		dest.writeString(this.caption);
		dest.writeParcelable(this.mentions, flags);
		dest.writeParcelable(this.tags, flags);
		dest.writeParcelable(this.links, flags);
		dest.writeParcelable(this.audio, flags);
		// Strings go through writeString, which keeps null distinct from an empty string.
		dest.writeString(this.address);
		dest.writeParcelable(this.images, flags);
		dest.writeString(this.createdAtFormatted);
		dest.writeString(this.sharingUrl);
		// Four counts follow as raw longs in the order likes, recasts, listens, comments. The
		// constructor must read them in that same order, since nothing labels them.
		dest.writeLong(this.numberOfLikes);
		dest.writeLong(this.numberOfRecasts);
		dest.writeLong(this.numberOfListens);
		dest.writeLong(this.numberOfComments);
		// Each flag is one byte, 1 for true and 0 for false, in the order liked, recasted, saved.
		dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
		dest.writeByte(this.recasted ? (byte) 1 : (byte) 0);
		dest.writeByte(this.saved ? (byte) 1 : (byte) 0);
		// Only the Bookmark items are stored, without class names, so the reader depends on
		// Bookmark.CREATOR.
		dest.writeTypedList(this.bookmarks);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Podcast(Parcel in) {
		// The cast is sound only because this slot was written by writeValue as a Long or null.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		// Passing the expected type's class loader lets readParcelable resolve the class name
		// stored by writeParcelable.
		this.user = in.readParcelable(User.class.getClassLoader());
		this.title = in.readString();
		this.caption = in.readString();
		this.mentions = in.readParcelable(Mentions.class.getClassLoader());
		this.tags = in.readParcelable(Tags.class.getClassLoader());
		this.links = in.readParcelable(Links.class.getClassLoader());
		this.audio = in.readParcelable(PodcastAudio.class.getClassLoader());
		this.address = in.readString();
		this.images = in.readParcelable(Images.class.getClassLoader());
		this.createdAtFormatted = in.readString();
		this.sharingUrl = in.readString();
		this.numberOfLikes = in.readLong();
		this.numberOfRecasts = in.readLong();
		this.numberOfListens = in.readLong();
		this.numberOfComments = in.readLong();
		// Any non-zero byte reads as true, matching the 1 written for true.
		this.liked = in.readByte() != 0;
		this.recasted = in.readByte() != 0;
		this.saved = in.readByte() != 0;
		this.bookmarks = in.createTypedArrayList(Bookmark.CREATOR);
	}

	/**
	 * Android calls createFromParcel to rebuild a Podcast. newArray gives an array of null slots
	 * of the requested size.
	 */
	public static final Creator<Podcast> CREATOR = new Creator<Podcast>() {
		@Override
		public Podcast createFromParcel(Parcel source) {
			return new Podcast(source);
		}

		@Override
		public Podcast[] newArray(int size) {
			return new Podcast[size];
		}
	};
}
