/*
 * Models a conversation's descriptive data, read from and written to JSON by Gson and copied
 * through a Parcel. writeToParcel and the Parcel constructor handle all seven fields in the same
 * order. The URL strings are the fields a caller fills when creating or changing a group, and
 * images and audio are the nested objects a response carries; both sides share this one class.
 */
package com.lanvaren.app.model.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.shared.Images;

/**
 * A conversation's name, picture and voice bio. To create or change them, image_url and
 * audio_url carry the uploaded files; null fields are not sent.
 */
public class MetaData implements Parcelable {

	/**
	 * Gson leaves the key out when this is null.
	 */
	@SerializedName("name")
	private String name;

	/**
	 * Gson leaves the key out when this is null, so a change request can leave the purpose alone
	 * by not setting it.
	 */
	@SerializedName("purpose")
	private String purpose;

	/**
	 * Set by the caller on a create or change request, separate from images.
	 */
	@SerializedName("image_url")
	private String imageUrl;

	/**
	 * Set by the caller on a create or change request, separate from audio.
	 */
	@SerializedName("audio_url")
	private String audioUrl;

	/**
	 * Whether members who are not admins may edit the group. Null when not given.
	 */
	@SerializedName("allow_all_edit")
	private Boolean allowAllEdit;

	/**
	 * Filled from responses; has no link to imageUrl inside this class.
	 */
	@SerializedName("images")
	private Images images;

	/**
	 * The group's voice bio.
	 */
	@SerializedName("audio")
	private AudioAttachment audio;

	/**
	 * Gson builds instances through this constructor, leaving every field null until the JSON
	 * fills it.
	 */
	public MetaData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public Boolean getAllowAllEdit() {
		return allowAllEdit;
	}

	public void setAllowAllEdit(Boolean allowAllEdit) {
		this.allowAllEdit = allowAllEdit;
	}

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	public AudioAttachment getAudio() {
		return audio;
	}

	public void setAudio(AudioAttachment audio) {
		this.audio = audio;
	}

	@Override
	public int describeContents() {
		// Returns 0 because no file descriptors are written.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// writeString accepts null, so every string field may be null.
		dest.writeString(this.name);
		dest.writeString(this.purpose);
		dest.writeString(this.imageUrl);
		dest.writeString(this.audioUrl);
		// writeValue keeps a null Boolean as null, unlike a single byte flag.
		dest.writeValue(this.allowAllEdit);
		// writeParcelable stores the class name, and a null value comes back null from
		// readParcelable.
		dest.writeParcelable(this.images, flags);
		dest.writeParcelable(this.audio, flags);
	}

	/**
	 * Reads the fields in the order writeToParcel wrote them.
	 */
	protected MetaData(Parcel in) {
		this.name = in.readString();
		this.purpose = in.readString();
		this.imageUrl = in.readString();
		this.audioUrl = in.readString();
		// Must stay fifth, the position where writeValue wrote it.
		this.allowAllEdit = (Boolean) in.readValue(Boolean.class.getClassLoader());
		this.images = in.readParcelable(Images.class.getClassLoader());
		this.audio = in.readParcelable(AudioAttachment.class.getClassLoader());
	}

	/**
	 * Android uses this field when a Conversation reads its MetaData back with readParcelable.
	 */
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
