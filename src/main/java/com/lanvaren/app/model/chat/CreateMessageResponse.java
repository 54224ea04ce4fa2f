/*
 * Gson target for the reply to a send.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a send: the stored message.
 */
public class CreateMessageResponse {

	/**
	 * Null if the reply has no message key.
	 */
	@SerializedName("message")
	private Message message;

	public CreateMessageResponse() {
	}

	public Message getMessage() {
		return message;
	}

	public void setMessage(Message message) {
		this.message = message;
	}
}
