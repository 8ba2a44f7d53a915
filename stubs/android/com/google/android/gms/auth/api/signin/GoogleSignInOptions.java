/*
 * Stand-in for Google Play services' GoogleSignInOptions: what a sign-in asks for (email,
 * profile, an id token for a server client id). The sign-in stand-in passes them on in its
 * request Intent (see GoogleSignInApi).
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInOptions {

    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(false, false, null);

    final boolean requestEmail;
    final boolean requestProfile;
    final String serverClientId;

    private GoogleSignInOptions(boolean requestEmail, boolean requestProfile, String serverClientId) {
        this.requestEmail = requestEmail;
        this.requestProfile = requestProfile;
        this.serverClientId = serverClientId;
    }

    public static class Builder {
        private boolean requestEmail;
        private boolean requestProfile;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            requestEmail = options.requestEmail;
            requestProfile = options.requestProfile;
            serverClientId = options.serverClientId;
        }

        public Builder requestEmail() {
            requestEmail = true;
            return this;
        }

        public Builder requestProfile() {
            requestProfile = true;
            return this;
        }

        public Builder requestIdToken(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(requestEmail, requestProfile, serverClientId);
        }
    }
}
