package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * The ad to share in a message: {"id"}.
 */
public class AdAttachment {

	@SerializedName("id")
	private Long id;

	public AdAttachment() {
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
