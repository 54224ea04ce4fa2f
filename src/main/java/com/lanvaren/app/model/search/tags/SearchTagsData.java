/*
 * Wrapper for the "tags" array of a tag search. It reuses TrendingTag items and starts as an empty
 * list, which stays if the key is absent.
 */
package com.lanvaren.app.model.search.tags;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.tag.trending.TrendingTag;

import java.util.ArrayList;
import java.util.List;

public class SearchTagsData {

	@SerializedName("tags")
	private List<TrendingTag> tags = new ArrayList<>();

	public SearchTagsData() {
	}

	public List<TrendingTag> getTags() {
		return tags;
	}

	public void setTags(List<TrendingTag> tags) {
		this.tags = tags;
	}
}
