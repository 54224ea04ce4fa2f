/*
 * Wrapper for a response of the form {"podcasts": [...]}. The list starts empty, so a missing key
 * gives an empty list, but an explicit JSON null replaces it with null.
 */
package com.lanvaren.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PodcastsData {

	@SerializedName("podcasts")
	private List<Podcast> podcasts = new ArrayList<>();

	public PodcastsData() {
	}

	public List<Podcast> getPodcasts() {
		return podcasts;
	}

	public void setPodcasts(List<Podcast> podcasts) {
		this.podcasts = podcasts;
	}
}
