/*
 * Stand-in for Google Play services' Auth: the entry to the Google sign-in stand-in
 * (GoogleSignInApi) and the API key a GoogleApiClient adds it with.
 */
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {

    public static final String GOOGLE_SIGN_IN_API = "auth.GOOGLE_SIGN_IN_API";

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();

    private Auth() {
    }
}
