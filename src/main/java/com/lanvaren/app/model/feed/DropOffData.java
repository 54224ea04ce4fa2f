package com.lanvaren.app.model.feed;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a drop-off report: how far, in percent, the cast was heard.
 */
public class DropOffData {

	@SerializedName("percent")
	private int percent;

	public DropOffData(int percent) {
		this.percent = percent;
	}

	public int getPercent() {
		return percent;
	}

	public void setPercent(int percent) {
		this.percent = percent;
	}
}
