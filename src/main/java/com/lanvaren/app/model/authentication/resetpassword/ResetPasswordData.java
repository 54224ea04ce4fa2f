package com.lanvaren.app.model.authentication.resetpassword;

import com.google.gson.annotations.SerializedName;

/**
 * Reply to a password reset: the address the mail went to.
 */
public class ResetPasswordData {

	@SerializedName("email")
	private String email;

	public ResetPasswordData() {
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
