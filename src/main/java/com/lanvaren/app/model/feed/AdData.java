/*
 * Wrapper for a response of the form {"ad": {...}}. The ad is null when the key is absent.
 */
package com.lanvaren.app.model.feed;

import com.google.gson.annotations.SerializedName;

public class AdData {

	@SerializedName("ad")
	private Ad ad;

	public AdData() {
	}

	public Ad getAd() {
		return ad;
	}

	public void setAd(Ad ad) {
		this.ad = ad;
	}
}
