/*
 * Holds a conversation list response as Gson reads it: the regular conversations, the pinned ones
 * and a count. Both lists start empty, so a response missing either key leaves an empty list
 * rather than null.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ConversationsData {

	@SerializedName("conversations")
	private List<Conversation> conversations = new ArrayList<>();

	@SerializedName("pinned")
	private List<Conversation> pinned = new ArrayList<>();

	/**
	 * Boxed, so it is null when the response omits the count.
	 */
	@SerializedName("pending_conversations_count")
	private Integer pendingConversationsCount;

	public ConversationsData() {
	}

	public List<Conversation> getConversations() {
		return conversations;
	}

	public void setConversations(List<Conversation> conversations) {
		this.conversations = conversations;
	}

	public List<Conversation> getPinned() {
		return pinned;
	}

	public void setPinned(List<Conversation> pinned) {
		this.pinned = pinned;
	}

	public Integer getPendingConversationsCount() {
		return pendingConversationsCount;
	}

	public void setPendingConversationsCount(Integer pendingConversationsCount) {
		this.pendingConversationsCount = pendingConversationsCount;
	}
}
