/*
 * Wrapper for the "tags" array of trending tags, shaped like SearchTagsData; the list stays empty
 * if the key is missing.
 */
package com.lanvaren.app.model.tag.trending;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class TrendingTagsData {

	@SerializedName("tags")
	private List<TrendingTag> tags = new ArrayList<>();

	public TrendingTagsData() {
	}

	public List<TrendingTag> getTags() {
		return tags;
	}

	public void setTags(List<TrendingTag> tags) {
		this.tags = tags;
	}
}
