/*
 * Wraps one BoundingBox under the "bounding_box" key for Gson to serialize as the request body.
 * The box is held by reference, so changing it after construction changes what is sent.
 */
package com.lanvaren.app.model.common;

import com.google.gson.annotations.SerializedName;

/**
 * Request body of the audience location search: {"bounding_box": {...}}.
 */
public class BoundingBoxData {

	@SerializedName("bounding_box")
	private BoundingBox boundingBox;

	public BoundingBoxData(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	public void setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
	}
}
