/*
 * Wrapper for a response of the form {"comments": [...]}. The list starts empty, so a missing key
 * gives an empty list, but an explicit JSON null replaces it with null.
 */
package com.lanvaren.app.model.comment;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class CommentsData {

	@SerializedName("comments")
	private List<Comment> comments = new ArrayList<>();

	public CommentsData() {
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
