package com.lanvaren.app.model.authentication.login;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a logout: the access token to revoke.
 */
public class RevokeTokenRequest {

	@SerializedName("token")
	private String token;

	public RevokeTokenRequest() {
	}

	public RevokeTokenRequest(String token) {
		this.token = token;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
