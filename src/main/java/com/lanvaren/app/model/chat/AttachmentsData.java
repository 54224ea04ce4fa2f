/*
 * Gson holder for a reply's "attachments" array. The list starts empty, so an instance built
 * through the no-argument constructor returns an empty list when the key is absent, not null.
 */
package com.lanvaren.app.model.chat;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class AttachmentsData {

	@SerializedName("attachments")
	private List<AttachmentWrapper> attachments = new ArrayList<>();

	public AttachmentsData() {
	}

	public List<AttachmentWrapper> getAttachments() {
		return attachments;
	}

	public void setAttachments(List<AttachmentWrapper> attachments) {
		this.attachments = attachments;
	}
}
