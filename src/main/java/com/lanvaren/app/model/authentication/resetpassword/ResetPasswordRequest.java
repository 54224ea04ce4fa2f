/*
 * Gson request body that holds the single e-mail address a password reset mail is requested for,
 * sent under "email".
 */
package com.lanvaren.app.model.authentication.resetpassword;

import com.google.gson.annotations.SerializedName;

/**
 * Body asking for a password reset mail.
 */
public class ResetPasswordRequest {

	@SerializedName("email")
	private String email;

	public ResetPasswordRequest() {
	}

	public ResetPasswordRequest(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
