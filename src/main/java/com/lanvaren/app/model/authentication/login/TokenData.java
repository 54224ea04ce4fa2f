/*
 * Gson wrapper for a reply whose "token" object holds the access token as a Token.
 */
package com.lanvaren.app.model.authentication.login;

import com.google.gson.annotations.SerializedName;

public class TokenData {

	@SerializedName("token")
	private Token token;

	public TokenData() {
	}

	public Token getToken() {
		return token;
	}

	public void setToken(Token token) {
		this.token = token;
	}
}
