/*
 * Gson request body for a sign-up that carries first and last name, username, e-mail and password
 * under snake_case keys. The empty constructor lets callers fill it through setters. The
 * five-argument one takes first name, last name, username, e-mail and password in that order, all
 * as Strings, so callers must keep that order.
 */
package com.lanvaren.app.model.authentication.register;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a sign-up.
 */
public class RegisterUserRequest {

	/**
	 * The Java field names differ from the JSON keys, so these annotations alone decide the names
	 * that are sent.
	 */
	@SerializedName("first_name")
	private String firstName;

	@SerializedName("last_name")
	private String lastName;

	@SerializedName("username")
	private String username;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	public RegisterUserRequest() {
	}

	public RegisterUserRequest(String firstName, String lastName, String username, String email, String password) {
		this.firstName = firstName;
		this.lastName = lastName;
		this.username = username;
		this.email = email;
		this.password = password;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
