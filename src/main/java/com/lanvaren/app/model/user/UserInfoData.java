/*
 * Gson model that reads a JSON object's "user" key into a single User, which stays null if the key
 * is absent.
 */
package com.lanvaren.app.model.user;

import com.google.gson.annotations.SerializedName;

public class UserInfoData {

	@SerializedName("user")
	private User user;

	public UserInfoData() {
	}

	public User getUser() {
		return user;
	}

	public void setUser(User user) {
		this.user = user;
	}
}
