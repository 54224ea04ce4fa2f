// Stand-in for the Facebook SDK's AccessToken (com.facebook.AccessToken), a sign-in service these
// machines can't reach. It keeps the current token in memory; none exists until one is set.
package com.facebook;

import java.util.Date;

public final class AccessToken {
    private static volatile AccessToken currentAccessToken;

    private final String token;
    private final Date expires;

    public AccessToken(String token, Date expires) {
        this.token = token;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public boolean isExpired() {
        return expires != null && new Date().after(expires);
    }
}
