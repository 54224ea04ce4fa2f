/*
 * Request object holding the id of the user to block. Gson leaves out null fields by default, so a
 * null id produces an empty body {}.
 */
package com.lanvaren.app.model.user;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a block: {"user_id"}.
 */
public class BlockUserRequest {

	@SerializedName("user_id")
	private Long userId;

	public BlockUserRequest(Long userId) {
		this.userId = userId;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}
}
