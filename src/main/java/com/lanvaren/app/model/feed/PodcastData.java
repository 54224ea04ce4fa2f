/*
 * Wrapper for a response of the form {"podcast": {...}}. The podcast is null when the key is
 * missing.
 */
package com.lanvaren.app.model.feed;

import com.google.gson.annotations.SerializedName;

public class PodcastData {

	@SerializedName("podcast")
	private Podcast podcast;

	public PodcastData() {
	}

	public Podcast getPodcast() {
		return podcast;
	}

	public void setPodcast(Podcast podcast) {
		this.podcast = podcast;
	}
}
