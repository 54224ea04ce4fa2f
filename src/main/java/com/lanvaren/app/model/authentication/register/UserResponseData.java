package com.lanvaren.app.model.authentication.register;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

/**
 * Reply to a sign-up: the new user, without a token.
 */
public class UserResponseData {

	@SerializedName("user")
	private User user;

	public UserResponseData() {
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
