/*
 * Request body that carries a Facebook access token together with an e-mail and password. Gson
 * serializes it with the snake_case keys from the annotations. Gson uses the empty constructor;
 * the three-argument one fills every field at once.
 */
package com.lanvaren.app.model.authentication.facebook;

import com.google.gson.annotations.SerializedName;

/**
 * Body that joins a Facebook login to the existing account with the same e-mail, proven by
 * its password.
 */
public class MergeFacebookAccountRequest {

	/**
	 * Sent as "facebook_access_token", the same key TokenFBRequest uses.
	 */
	@SerializedName("facebook_access_token")
	private String facebookAccessToken;

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	public MergeFacebookAccountRequest() {
	}

	public MergeFacebookAccountRequest(String facebookAccessToken, String email, String password) {
		this.facebookAccessToken = facebookAccessToken;
		this.email = email;
		this.password = password;
	}

	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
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
