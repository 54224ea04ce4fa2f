/*
 * Request body for a tag search, sent by Gson as {"term": ...} with the constructor's text.
 */
package com.lanvaren.app.model.search.tags;

import com.google.gson.annotations.SerializedName;

public class SearchTagsRequest {

	@SerializedName("term")
	private String term;

	public SearchTagsRequest(String term) {
		this.term = term;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
