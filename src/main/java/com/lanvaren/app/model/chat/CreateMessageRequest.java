/*
 * Wraps a CreateMessage under the "message" key, the shape in which a new message is sent.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a send: {"message": {...}}.
 */
public class CreateMessageRequest {

	/**
	 * Gson leaves out the key if this is null.
	 */
	@SerializedName("message")
	private CreateMessage message;

	public CreateMessageRequest() {
	}

	public CreateMessage getMessage() {
		return message;
	}

	public void setMessage(CreateMessage message) {
		this.message = message;
	}
}
