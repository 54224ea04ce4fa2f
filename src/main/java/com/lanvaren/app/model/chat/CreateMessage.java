/*
 * Body of one outgoing message: optional text and a list of attachments.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A message to send: {"text", "attachments": [...]}.
 */
public class CreateMessage {

	/**
	 * Gson leaves the key out when the text is null.
	 */
	@SerializedName("text")
	private String text;

	/**
	 * Starts empty, so a message with only text sends "attachments": [] rather than leaving the
	 * key out.
	 */
	@SerializedName("attachments")
	private List<CreateAttachment> attachments = new ArrayList<>();

	public CreateMessage() {
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<CreateAttachment> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<CreateAttachment> attachments) {
		this.attachments = attachments;
	}
}
