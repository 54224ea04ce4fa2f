package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

/**
 * A single conversation: {"conversation": {...}}. The getter keeps the plural name its callers use.
 */
public class ConversationData {

	@SerializedName("conversation")
	private Conversation conversation;

	public ConversationData() {
	}

	public Conversation getConversations() {
		return conversation;
	}

	public void setConversations(Conversation conversation) {
		this.conversation = conversation;
	}
}
