/*
 * Body of a video attachment: the video's URL under video_url.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

public class CreateVideo {

	@SerializedName("video_url")
	private String videoUrl;

	public CreateVideo() {
	}

	public String getVideoUrl() {
		return videoUrl;
	}

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}
}
