/*
 * Wraps a MetaData under "meta_data" to form the body for changing a group; Gson leaves its null
 * fields out.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a group change: {"meta_data": {...}}.
 */
public class UpdateConversationRequest {

	@SerializedName("meta_data")
	private MetaData metaData;

	public UpdateConversationRequest() {
	}

	public MetaData getMetaData() {
		return metaData;
	}

	public void setMetaData(MetaData metaData) {
		this.metaData = metaData;
	}
}
