/*
 * Gson model that reads the JSON "users" array into a list of User objects.
 */
package com.lanvaren.app.model.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UsersData {

	@SerializedName("users")
	private List<User> users = new ArrayList<>();

	public UsersData() {
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
