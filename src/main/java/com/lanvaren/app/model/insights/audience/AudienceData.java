/*
 * Wrapper whose only field is the "audience" object of the response; it is null if that key is
 * missing.
 */
package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

public class AudienceData {

	@SerializedName("audience")
	private Audience audience;

	public AudienceData() {
	}

	public Audience getAudience() {
		return audience;
	}

	public void setAudience(Audience audience) {
		this.audience = audience;
	}
}
