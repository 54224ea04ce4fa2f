/*
 * Request body for a place search. Gson serialises it as {"term": ...} with the text given to the
 * constructor.
 */
package com.lanvaren.app.model.search.locations;

import com.google.gson.annotations.SerializedName;

public class SearchLocationRequest {

	@SerializedName("term")
	private String term;

	public SearchLocationRequest(String term) {
		this.term = term;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
