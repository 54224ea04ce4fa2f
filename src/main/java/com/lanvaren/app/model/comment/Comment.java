/*
 * Models a comment with its author, text, nested replies, mentions, tags, links, audio, counters
 * and like flag, read by Gson and copied through a Parcel. writeToParcel and the Parcel
 * constructor handle thirteen fields in one shared order. Replies are Comment objects too, so both
 * Gson and the parcel code walk the tree recursively through the comments list. The transient
 * loaded and playing flags are skipped by Gson and by the parcel code, so they start false on
 * every copy.
 */
package com.lanvaren.app.model.comment;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.common.links.Links;
import com.lanvaren.app.model.hashtag.CommentTags;
import com.lanvaren.app.model.mention.CommentMentions;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment on a podcast or an ad, or a reply to a comment.
 */
public class Comment implements Parcelable {

	/**
	 * Boxed, so it is null when the JSON omits it; writeValue at 1592 keeps that null through the
	 * parcel.
	 */
	@SerializedName("id")
	private Long id;

	/**
	 * Written with its class name and read back with User's class loader; a null value comes back
	 * null.
	 */
	@SerializedName("user")
	private User user;

	/**
	 * May be null; writeString and readString carry the null.
	 */
	@SerializedName("content")
	private String content;

	/**
	 * Seconds since the epoch.
	 */
	@SerializedName("created_at")
	private long createdAt;

	/**
	 * The first replies.
	 */
	@SerializedName("comments")
	private List<Comment> comments = new ArrayList<>();

	/**
	 * Number of all replies.
	 */
	@SerializedName("comment_count")
	private long commentCount;

	/**
	 * Nested object, parcelled like user, tags, links and audio below.
	 */
	@SerializedName("mentions")
	private CommentMentions mentions;

	@SerializedName("tags")
	private CommentTags tags;

	@SerializedName("links")
	private Links links;

	@SerializedName("audio")
	private CommentAudio audio;

	/**
	 * Primitive, so a missing key leaves 0 rather than null; the same holds for numberOfListens
	 * and commentCount.
	 */
	@SerializedName("number_of_likes")
	private long numberOfLikes;

	@SerializedName("number_of_listens")
	private long numberOfListens;

	/**
	 * Primitive, so a missing key reads as false.
	 */
	@SerializedName("liked")
	private boolean liked;

	/**
	 * Its audio is in the row's player (screen state only).
	 */
	private transient boolean loaded;

	/**
	 * Its audio is playing (screen state only).
	 */
	private transient boolean playing;

	/**
	 * Gson builds instances through this constructor, so comments starts as an empty list before
	 * any JSON is applied.
	 */
	public Comment() {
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

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public long getCreatedAt() {
		return createdAt;
	}

	public void setCreatedAt(long createdAt) {
		this.createdAt = createdAt;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public long getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(long commentCount) {
		this.commentCount = commentCount;
	}

	public CommentMentions getMentions() {
		return mentions;
	}

	public void setMentions(CommentMentions mentions) {
		this.mentions = mentions;
	}

	public CommentTags getTags() {
		return tags;
	}

	public void setTags(CommentTags tags) {
		this.tags = tags;
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public CommentAudio getAudio() {
		return audio;
	}

	public void setAudio(CommentAudio audio) {
		this.audio = audio;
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

	public boolean isLiked() {
		return liked;
	}

	public void setLiked(boolean liked) {
		this.liked = liked;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}

	public boolean isPlaying() {
		return playing;
	}

	public void setPlaying(boolean playing) {
		this.playing = playing;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order below must match the reads from 1611 to 1623, or values go to the wrong
		// fields.
		dest.writeValue(this.id);
		dest.writeParcelable(this.user, flags);
		dest.writeString(this.content);
		dest.writeLong(this.createdAt);
		// Each reply writes its own replies in turn, so the parcel holds the whole loaded tree; a
		// null list is written as a null marker.
		dest.writeTypedList(this.comments);
		// Written after the replies, so the reader must finish rebuilding the entire reply list
		// before it reads this count.
		dest.writeLong(this.commentCount);
		dest.writeParcelable(this.mentions, flags);
		dest.writeParcelable(this.tags, flags);
		dest.writeParcelable(this.links, flags);
		dest.writeParcelable(this.audio, flags);
		dest.writeLong(this.numberOfLikes);
		dest.writeLong(this.numberOfListens);
		// Stored as one byte, 1 for true and 0 for false.
		dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Comment(Parcel in) {
		this.id = (Long) in.readValue(Long.class.getClassLoader());
		this.user = in.readParcelable(User.class.getClassLoader());
		this.content = in.readString();
		this.createdAt = in.readLong();
		// Rebuilds each reply through Comment.CREATOR, recursing into its own replies.
		this.comments = in.createTypedArrayList(Comment.CREATOR);
		this.commentCount = in.readLong();
		this.mentions = in.readParcelable(CommentMentions.class.getClassLoader());
		this.tags = in.readParcelable(CommentTags.class.getClassLoader());
		this.links = in.readParcelable(Links.class.getClassLoader());
		this.audio = in.readParcelable(CommentAudio.class.getClassLoader());
		this.numberOfLikes = in.readLong();
		this.numberOfListens = in.readLong();
		// Any non-zero byte reads as true, matching the 1 written at 1604.
		this.liked = in.readByte() != 0;
	}

	/**
	 * Used by Android and by 1615 to rebuild comments and their replies.
	 */
	public static final Creator<Comment> CREATOR = new Creator<Comment>() {
		@Override
		public Comment createFromParcel(Parcel source) {
			return new Comment(source);
		}

		@Override
		public Comment[] newArray(int size) {
			return new Comment[size];
		}
	};
}
