/*
 * Wrapper for the gender share list under "data". The list starts empty, so a missing key gives no
 * entries rather than null.
 */
package com.lanvaren.app.model.insights.audience;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class Genders {

	@SerializedName("data")
	private List<MetricData> data = new ArrayList<>();

	public Genders() {
	}

	public List<MetricData> getData() {
		return data;
	}

	public void setData(List<MetricData> data) {
		this.data = data;
	}
}
