/*
 * Wraps a Conversation under the "conversation" key to form the body for a new group; Gson leaves
 * out the conversation's null fields.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a new group: {"conversation": {"meta_data": {...}, "participants": [...]}}.
 */
public class CreateConversationRequest {

	@SerializedName("conversation")
	private Conversation conversation;

	public CreateConversationRequest() {
	}

	public Conversation getConversation() {
		return conversation;
	}

	public void setConversation(Conversation conversation) {
		this.conversation = conversation;
	}
}
