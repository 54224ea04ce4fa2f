/*
 * Models an ad entry of the feed, which Gson fills from snake_case keys and which crosses
 * component boundaries as a Parcelable. It shares user and title with Podcast through BaseFeedItem
 * and reuses PodcastAudio, Mentions, Tags and Links. On top of these it adds a gallery of pictures
 * and a learn-more title and link. writeToParcel and the Parcel constructor walk the sixteen
 * fields in the same order. Any new field must be written and read at the same position, or every
 * later read lands on the wrong bytes.
 */
package com.lanvaren.app.model.feed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.common.Gallery;
import com.lanvaren.app.model.common.links.Links;
import com.lanvaren.app.model.hashtag.Tags;
import com.lanvaren.app.model.mention.Mentions;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * An ad ("opinion"): a cast with a picture gallery and a learn-more link.
 */
public class Ad implements BaseFeedItem, Parcelable {

	/**
	 * Boxed Long, so an ad without an id stays null instead of 0. It is parceled with writeValue,
	 * which keeps that null.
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

	@SerializedName("sharing_url")
	private String sharingUrl;

	/**
	 * The three counts are primitives, so an absent key leaves 0.
	 */
	@SerializedName("number_of_likes")
	private long numberOfLikes;

	@SerializedName("number_of_listens")
	private long numberOfListens;

	@SerializedName("number_of_comments")
	private long numberOfComments;

	/**
	 * A primitive flag, so a missing key leaves false.
	 */
	@SerializedName("liked")
	private boolean liked;

	/**
	 * Starts as an empty list, so a missing "gallery" key still gives a list. An explicit JSON
	 * null, or a null read back from a parcel, leaves it null.
	 */
	@SerializedName("gallery")
	private List<Gallery> gallery = new ArrayList<>();

	@SerializedName("learn_more_title")
	private String learnMoreTitle;

	@SerializedName("learn_more_url")
	private String learnMoreUrl;

	public Ad() {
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

	public List<Gallery> getGallery() {
		return gallery;
	}

	public void setGallery(List<Gallery> gallery) {
		this.gallery = gallery;
	}

	public String getLearnMoreTitle() {
		return learnMoreTitle;
	}

	public void setLearnMoreTitle(String learnMoreTitle) {
		this.learnMoreTitle = learnMoreTitle;
	}

	public String getLearnMoreUrl() {
		return learnMoreUrl;
	}

	public void setLearnMoreUrl(String learnMoreUrl) {
		this.learnMoreUrl = learnMoreUrl;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeValue tags the Long with its type and handles null, which writeLong could not.
		dest.writeValue(this.id);
		// Nested Parcelables are written with writeParcelable, which stores each class name so the
		// reader can find its Creator. Null fields round-trip as null.
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.title);
		dest.writeString(this.caption);
		dest.writeParcelable(this.mentions, flags);
		dest.writeParcelable(this.tags, flags);
		dest.writeParcelable(this.links, flags);
		dest.writeParcelable(this.audio, flags);
		dest.writeString(this.sharingUrl);
		// Counts are written as raw longs in the order likes, listens, comments, and nothing
		// labels them.
		dest.writeLong(this.numberOfLikes);
		dest.writeLong(this.numberOfListens);
		dest.writeLong(this.numberOfComments);
		// The boolean is written as one byte: 1 for true, 0 for false.
		dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
		// writeTypedList stores only the Gallery items, so the reader must use Gallery.CREATOR.
		dest.writeTypedList(this.gallery);
		dest.writeString(this.learnMoreTitle);
		dest.writeString(this.learnMoreUrl);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Ad(Parcel in) {
		// The cast back to Long holds only because writeValue tagged this slot as a Long or null.
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		// Each nested read passes the class loader of the expected type so the stored class name
		// resolves.
		this.user = in.readParcelable(User.class.getClassLoader());
		this.title = in.readString();
		this.caption = in.readString();
		this.mentions = in.readParcelable(Mentions.class.getClassLoader());
		this.tags = in.readParcelable(Tags.class.getClassLoader());
		this.links = in.readParcelable(Links.class.getClassLoader());
		this.audio = in.readParcelable(PodcastAudio.class.getClassLoader());
		this.sharingUrl = in.readString();
		this.numberOfLikes = in.readLong();
		this.numberOfListens = in.readLong();
		this.numberOfComments = in.readLong();
		// Any non-zero byte reads as true.
		this.liked = in.readByte() != 0;
		this.gallery = in.createTypedArrayList(Gallery.CREATOR);
		this.learnMoreTitle = in.readString();
		this.learnMoreUrl = in.readString();
	}

	/**
	 * Android uses this to rebuild an Ad from a parcel. newArray allocates null slots for typed
	 * arrays.
	 */
	public static final Creator<Ad> CREATOR = new Creator<Ad>() {
		@Override
		public Ad createFromParcel(Parcel source) {
			return new Ad(source);
		}

		@Override
		public Ad[] newArray(int size) {
			return new Ad[size];
		}
	};
}
