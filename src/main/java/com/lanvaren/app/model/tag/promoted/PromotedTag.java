/*
 * One slide of promoted content as Gson reads it: tag id and text, a title and caption, pictures
 * and a display time.
 */
package com.lanvaren.app.model.tag.promoted;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.shared.Images;

/**
 * A featured tag in the discover slider.
 */
public class PromotedTag {

	/**
	 * Boxed, so an absent id stays null.
	 */
	@SerializedName("tag_id")
	private Long tagId;

	/**
	 * The tag to search for, without its "#".
	 */
	@SerializedName("tag")
	private String tag;

	@SerializedName("title")
	private String title;

	@SerializedName("caption")
	private String caption;

	/**
	 * Null when the JSON has no "images" object.
	 */
	@SerializedName("images")
	private Images images;

	/**
	 * Seconds the slide stays on screen.
	 */
	@SerializedName("duration")
	private int duration;

	public PromotedTag() {
	}

	public Long getTagId() {
		return tagId;
	}

	public void setTagId(Long tagId) {
		this.tagId = tagId;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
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

	public Images getImages() {
		return images;
	}

	public void setImages(Images images) {
		this.images = images;
	}

	/**
	 * A primitive int, so a slide without "duration" reads as 0 seconds. Multiply by 1000 for
	 * millisecond timers, so 5 becomes 5000.
	 */
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
}
