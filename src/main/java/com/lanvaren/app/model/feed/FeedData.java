/*
 * Wrapper for a feed page of the form {"feed_items": [...]}. The list starts empty, so a missing
 * key gives an empty list, while an explicit JSON null replaces it with null.
 */
package com.lanvaren.app.model.feed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FeedData {

	@SerializedName("feed_items")
	private List<FeedItem> feedItems = new ArrayList<>();

	public FeedData() {
	}

	public List<FeedItem> getFeedItems() {
		return feedItems;
	}

	public void setFeedItems(List<FeedItem> feedItems) {
		this.feedItems = feedItems;
	}
}
