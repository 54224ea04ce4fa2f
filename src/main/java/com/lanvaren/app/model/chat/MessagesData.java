/*
 * Gson target for a list of messages.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class MessagesData {

	/**
	 * Starts empty, so a missing key leaves an empty list rather than null.
	 */
	@SerializedName("messages")
	private List<Message> messages = new ArrayList<>();

	public MessagesData() {
	}

	public List<Message> getMessages() {
		return messages;
	}

	public void setMessages(List<Message> messages) {
		this.messages = messages;
	}
}
