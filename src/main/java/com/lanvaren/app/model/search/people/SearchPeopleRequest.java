/*
 * Request body for a people search. Gson serialises it as {"term": ...} from the text given to the
 * constructor.
 */
package com.lanvaren.app.model.search.people;

import com.google.gson.annotations.SerializedName;

public class SearchPeopleRequest {

	@SerializedName("term")
	private String term;

	public SearchPeopleRequest(String term) {
		this.term = term;
	}

	public String getTerm() {
		return term;
	}

	public void setTerm(String term) {
		this.term = term;
	}
}
