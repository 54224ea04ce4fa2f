package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * The podcast to share in a message: {"id"}.
 */
public class PodcastAttachment {

	@SerializedName("id")
	private Long id;

	public PodcastAttachment() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
