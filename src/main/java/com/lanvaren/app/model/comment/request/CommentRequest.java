/*
 * Built around one CommentBody, which Gson serializes together with this wrapper. Under default
 * Gson settings, a null body leaves out the "comment" key altogether.
 */
package com.lanvaren.app.model.comment.request;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a comment post or edit: {"comment": {...}}.
 */
public class CommentRequest {

	@SerializedName("comment")
	private CommentBody comment;

	public CommentRequest(CommentBody comment) {
		this.comment = comment;
	}

	public CommentBody getComment() {
		return comment;
	}

	public void setComment(CommentBody comment) {
		this.comment = comment;
	}
}
