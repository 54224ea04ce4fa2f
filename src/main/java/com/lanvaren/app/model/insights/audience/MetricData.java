package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

/**
 * A share of the audience: e.g. a gender or a city, and its percent.
 */
public class MetricData {

	@SerializedName("title")
	private String title;

	@SerializedName("percent")
	private Double percent;

	public MetricData() {
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Double getPercent() {
		return percent;
	}

	public void setPercent(Double percent) {
		this.percent = percent;
	}
}
