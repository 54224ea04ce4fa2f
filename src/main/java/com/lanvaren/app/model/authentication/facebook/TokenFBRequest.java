/*
 * Gson request body for a Facebook login. A new instance already has grant type "assertion", so
 * callers normally set only the access token.
 */
package com.lanvaren.app.model.authentication.facebook;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a Facebook login: {"grant_type": "assertion", "facebook_access_token"}.
 */
public class TokenFBRequest {

	/**
	 * The field initializer runs under both constructors, so even the empty one keeps "assertion"
	 * until setGrantType changes it.
	 */
	@SerializedName("grant_type")
	private String grantType = "assertion";

	@SerializedName("facebook_access_token")
	private String facebookAccessToken;

	public TokenFBRequest() {
	}

	public TokenFBRequest(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}

	public String getGrantType() {
		return grantType;
	}

	public void setGrantType(String grantType) {
		this.grantType = grantType;
	}

	public String getFacebookAccessToken() {
		return facebookAccessToken;
	}

	public void setFacebookAccessToken(String facebookAccessToken) {
		this.facebookAccessToken = facebookAccessToken;
	}
}
