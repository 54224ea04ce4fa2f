/*
 * Body of one outgoing attachment, serialized by Gson. The caller sets type and the one nested
 * object that matches it; Gson leaves the other null objects out of the output. Nothing here
 * checks that type and the filled object agree.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * An attachment to send: its type and the matching object, e.g.
 * {"type": "image", "image": {"image_url"}} or {"type": "audio", "audio": {"url", "duration"}}.
 */
public class CreateAttachment {

	/**
	 * Chosen by the caller, for example "image" together with a filled image object.
	 */
	@SerializedName("type")
	private String type;

	@SerializedName("image")
	private CreateImage image;

	@SerializedName("video")
	private CreateVideo video;

	/**
	 * Uses AudioAttachment rather than a Create type; MetaData uses the same class for a group's
	 * voice bio.
	 */
	@SerializedName("audio")
	private AudioAttachment audio;

	@SerializedName("location")
	private CreateLocation location;

	/**
	 * Carries only the podcast's id.
	 */
	@SerializedName("podcast")
	private PodcastAttachment podcast;

	@SerializedName("ad")
	private AdAttachment ad;

	/**
	 * Leaves every field null, so an attachment built this way serializes to an empty object until
	 * type and one object are set.
	 */
	public CreateAttachment() {
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public CreateImage getImage() {
		return image;
	}

	public void setImage(CreateImage image) {
		this.image = image;
	}

	public CreateVideo getVideo() {
		return video;
	}

	public void setVideo(CreateVideo video) {
		this.video = video;
	}

	public AudioAttachment getAudio() {
		return audio;
	}

	public void setAudio(AudioAttachment audio) {
		this.audio = audio;
	}

	public CreateLocation getLocation() {
		return location;
	}

	public void setLocation(CreateLocation location) {
		this.location = location;
	}

	public PodcastAttachment getPodcast() {
		return podcast;
	}

	public void setPodcast(PodcastAttachment podcast) {
		this.podcast = podcast;
	}

	public AdAttachment getAd() {
		return ad;
	}

	public void setAd(AdAttachment ad) {
		this.ad = ad;
	}
}
