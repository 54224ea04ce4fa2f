/*
 * Wrapper for the "users" array of a people search response. The list starts empty, and Gson keeps
 * it if the key is absent.
 */
package com.lanvaren.app.model.search.people;

import com.google.gson.annotations.SerializedName;
import com.lanvaren.app.model.user.User;

import java.util.ArrayList;
import java.util.List;

public class SearchPeopleData {

	@SerializedName("users")
	private List<User> users = new ArrayList<>();

	public SearchPeopleData() {
	}

	public List<User> getUsers() {
		return users;
	}

	public void setUsers(List<User> users) {
		this.users = users;
	}
}
