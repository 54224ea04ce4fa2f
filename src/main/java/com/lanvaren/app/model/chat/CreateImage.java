/*
 * Body of an image attachment: the image's URL under image_url.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

public class CreateImage {

	@SerializedName("image_url")
	private String imageUrl;

	public CreateImage() {
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
