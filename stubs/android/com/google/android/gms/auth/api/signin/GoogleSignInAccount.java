/*
 * Stand-in for Google Play services' GoogleSignInAccount: the account the sign-in stand-in
 * returned (see GoogleSignInApi for the extras it is read from).
 */
package com.google.android.gms.auth.api.signin;

import android.net.Uri;

public class GoogleSignInAccount {

    private final String displayName;
    private final String email;
    private final String idToken;
    private final Uri photoUrl;

    GoogleSignInAccount(String displayName, String email, String idToken, Uri photoUrl) {
        this.displayName = displayName;
        this.email = email;
        this.idToken = idToken;
        this.photoUrl = photoUrl;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public String getIdToken() {
        return idToken;
    }

    /** Null when the sign-in returned no photo. */
    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
