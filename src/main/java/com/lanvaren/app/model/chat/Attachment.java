/*
 * Models message content that Gson reads from JSON and that also travels as a Parcelable. Each
 * kind of payload has its own nullable field, and an outer attachment nests its content in the
 * attachment field, so the same class appears at two levels. Parceling covers every serialized
 * field in one fixed order, which the Parcel constructor must follow. The two playback flags are
 * kept only on the live object and are not sent or parceled.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.feed.Ad;
import com.lanvaren.app.model.feed.Podcast;
import com.lanvaren.app.model.search.locations.Location;
import com.lanvaren.app.model.shared.Images;
import com.lanvaren.app.model.user.User;

/**
 * What a message carries. A message lists outer attachments, each with its type and the
 * content as a nested attachment of the same type.
 */
public class Attachment implements Parcelable {

	/**
	 * "image", "video", "audio", "location", "podcast", "ad" or "link".
	 */
	@SerializedName("type")
	private String type;

	/**
	 * On a message's attachment: the content, of the same type.
	 */
	@SerializedName("attachment")
	private Attachment attachment;

	@SerializedName("images")
	private Images images;

	@SerializedName("location")
	private Location location;

	@SerializedName("address")
	private String address;

	@SerializedName("video_attachment")
	private VideoAttachment videoAttachment;

	@SerializedName("audio_attachment")
	private AudioAttachment audioAttachment;

	/**
	 * Podcast and ad content reuse the feed models, so a shared podcast or ad is parsed the same
	 * way as one in the feed.
	 */
	@SerializedName("podcast_attachment")
	private Podcast podcastAttachment;

	@SerializedName("ad_attachment")
	private Ad adAttachment;

	/**
	 * The user who sent it.
	 */
	@SerializedName("attachment_user")
	private User attachmentUser;

	@SerializedName("link")
	private Link link;

	/**
	 * Sent by the current user.
	 */
	@SerializedName("owner")
	private boolean owner;

	/**
	 * Its audio is in the player (screen state only).
	 */
	private transient boolean loaded;

	/**
	 * Its audio is playing (screen state only).
	 */
	private transient boolean playing;

	public Attachment() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Attachment getAttachment() {
		return attachment;
	}

	public void setAttachment(Attachment attachment) {
		this.attachment = attachment;
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	public Location getLocation() {
		return location;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public VideoAttachment getVideoAttachment() {
		return videoAttachment;
	}

	public void setVideoAttachment(VideoAttachment videoAttachment) {
		this.videoAttachment = videoAttachment;
	}

	public AudioAttachment getAudioAttachment() {
		return audioAttachment;
	}

	public void setAudioAttachment(AudioAttachment audioAttachment) {
		this.audioAttachment = audioAttachment;
	}

	public Podcast getPodcastAttachment() {
		return podcastAttachment;
	}

	public void setPodcastAttachment(Podcast podcastAttachment) {
		this.podcastAttachment = podcastAttachment;
	}

	/**
	 * Returns the content stored under "ad_attachment"; the JSON key comes from the field's
	 * annotation, not from this accessor's name.
	 */
	public Ad getAdtAttachment() {
		return adAttachment;
	}

	public void setAdtAttachment(Ad adAttachment) {
		this.adAttachment = adAttachment;
	}

	public User getAttachmentUser() {
		return attachmentUser;
	}

	public void setAttachmentUser(User attachmentUser) {
		this.attachmentUser = attachmentUser;
	}

	public Link getLink() {
		return link;
	}

	public void setLink(Link link) {
		this.link = link;
	}

	public boolean isOwner() {
		return owner;
	}

	public void setOwner(boolean owner) {
		this.owner = owner;
	}

	/**
	 * Gson skips transient fields and writeToParcel leaves both flags out, so an attachment that
	 * is freshly parsed or rebuilt from a parcel reports false for loaded and playing.
	 */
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
		dest.writeString(this.type);
		// The nested attachment goes through this same class's writeToParcel. A null one is
		// written as a null marker, which readParcelable turns back into null.
		dest.writeParcelable(this.attachment, flags);
		dest.writeParcelable(this.images, flags);
		dest.writeParcelable(this.location, flags);
		dest.writeString(this.address);
		dest.writeParcelable(this.videoAttachment, flags);
		dest.writeParcelable(this.audioAttachment, flags);
		dest.writeParcelable(this.podcastAttachment, flags);
		dest.writeParcelable(this.adAttachment, flags);
		dest.writeParcelable(this.attachmentUser, flags);
		dest.writeParcelable(this.link, flags);
		// Parcel has no boolean write here, so owner is stored as one byte, 1 for true and 0 for
		// false. The constructor treats any non-zero byte as true.
		dest.writeByte(this.owner ? (byte) 1 : (byte) 0);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected Attachment(Parcel in) {
		this.type = in.readString();
		// Each nested object is read with its own class's loader so that the platform can find
		// that type's CREATOR.
		this.attachment = in.readParcelable(Attachment.class.getClassLoader());
		this.images = in.readParcelable(Images.class.getClassLoader());
		this.location = in.readParcelable(Location.class.getClassLoader());
		this.address = in.readString();
		this.videoAttachment = in.readParcelable(VideoAttachment.class.getClassLoader());
		this.audioAttachment = in.readParcelable(AudioAttachment.class.getClassLoader());
		this.podcastAttachment = in.readParcelable(Podcast.class.getClassLoader());
		this.adAttachment = in.readParcelable(Ad.class.getClassLoader());
		this.attachmentUser = in.readParcelable(User.class.getClassLoader());
		this.link = in.readParcelable(Link.class.getClassLoader());
		this.owner = in.readByte() != 0;
	}

	/**
	 * readParcelable uses this CREATOR to rebuild nested attachments, including this class's own
	 * attachment field.
	 */
	public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
		@Override
		public Attachment createFromParcel(Parcel source) {
			return new Attachment(source);
		}

		@Override
		public Attachment[] newArray(int size) {
			return new Attachment[size];
		}
	};
}
