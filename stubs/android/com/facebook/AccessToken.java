/*
 * Stand-in for the Facebook SDK's AccessToken: the token string the log-in stand-in returned,
 * with the Profile it was issued for (GraphRequest's "me" answers from it). The current token is
 * followed by AccessTokenTracker.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    final Profile profile;

    AccessToken(String token, Profile profile) {
        this.token = token;
        this.profile = profile;
    }

    public String getToken() {
        return token;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = currentAccessToken;
        currentAccessToken = accessToken;
        if (old != accessToken) {
            AccessTokenTracker.notifyChanged(old, accessToken);
        }
    }
}
