/*
 * Wrapper that Gson fills from a response of the form {"comment": {...}}. The comment stays null
 * when the key is absent.
 */
package com.lanvaren.app.model.comment;

import com.google.gson.annotations.SerializedName;

public class CommentData {

	@SerializedName("comment")
	private Comment comment;

	public CommentData() {
	}

	public Comment getComment() {
		return comment;
	}

	public void setComment(Comment comment) {
		this.comment = comment;
	}
}
