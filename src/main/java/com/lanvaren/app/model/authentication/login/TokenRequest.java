/*
 * Gson request body for an e-mail login. Each new instance starts with grant type "password", and
 * the two-argument constructor fills in the e-mail and password.
 */
package com.lanvaren.app.model.authentication.login;

import com.google.gson.annotations.SerializedName;

/**
 * Body of an e-mail login: {"grant_type": "password", "email", "password"}.
 */
public class TokenRequest {

	/**
	 * The initializer runs under both constructors, so the grant type differs from "password" only
	 * after setGrantType.
	 */
	@SerializedName("grant_type")
	private String grantType = "password";

	@SerializedName("email")
	private String email;

	@SerializedName("password")
	private String password;

	public TokenRequest() {
	}

	public TokenRequest(String email, String password) {
		this.email = email;
		this.password = password;
	}

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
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
