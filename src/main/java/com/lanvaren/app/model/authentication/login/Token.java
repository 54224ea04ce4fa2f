/*
 * Access token that Gson reads from the "access_token" key; TokenData wraps it under "token".
 */
package com.lanvaren.app.model.authentication.login;

import com.google.gson.annotations.SerializedName;

/**
 * The OAuth access token.
 */
public class Token {

	@SerializedName("access_token")
	private String accessToken;

	public Token() {
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}
}
