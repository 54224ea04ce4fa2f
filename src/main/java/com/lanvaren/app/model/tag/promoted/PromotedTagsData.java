/*
 * Wrapper for the "promoted_tags" array. The list starts empty, so a response without that key
 * gives no slides rather than null.
 */
package com.lanvaren.app.model.tag.promoted;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PromotedTagsData {

	@SerializedName("promoted_tags")
	private List<PromotedTag> promotedTags = new ArrayList<>();

	public PromotedTagsData() {
	}

	public List<PromotedTag> getPromotedTags() {
		return promotedTags;
	}

	public void setPromotedTags(List<PromotedTag> promotedTags) {
		this.promotedTags = promotedTags;
	}
}
