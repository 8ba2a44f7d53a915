/*
 * Stand-in for Google Play services' Google sign-in API (reached as Auth.GoogleSignInApi); a
 * plain sign-in stand-in, no network.
 * getSignInIntent returns an Intent of action ACTION_SIGN_IN ("com.google.android.gms.stub.SIGN_IN")
 * carrying what the client's options ask for: boolean extras "request_email", "request_profile"
 * and String extra "server_client_id" (when an id token is asked for). Whoever plays Google (a
 * test or a run) answers the activity request with RESULT_OK and the String extras
 *   "display_name", "email", "id_token", "photo_url"
 * getSignInResultFromIntent reads them: an Intent holding none of them (or no Intent, as on
 * cancel) gives an unsuccessful result (Status CANCELED). A successful sign-in is remembered in
 * this process: silentSignIn returns it (else SIGN_IN_REQUIRED) and signOut forgets it.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.OptionalPendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String ACTION_SIGN_IN = "com.google.android.gms.stub.SIGN_IN";
    public static final String EXTRA_REQUEST_EMAIL = "request_email";
    public static final String EXTRA_REQUEST_PROFILE = "request_profile";
    public static final String EXTRA_SERVER_CLIENT_ID = "server_client_id";
    public static final String EXTRA_DISPLAY_NAME = "display_name";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_ID_TOKEN = "id_token";
    public static final String EXTRA_PHOTO_URL = "photo_url";

    private GoogleSignInAccount signedInAccount;

    public Intent getSignInIntent(GoogleApiClient client) {
        Intent intent = new Intent(ACTION_SIGN_IN);
        GoogleSignInOptions options = client.getSignInOptions();
        if (options != null) {
            intent.putExtra(EXTRA_REQUEST_EMAIL, options.requestEmail);
            intent.putExtra(EXTRA_REQUEST_PROFILE, options.requestProfile);
            if (options.serverClientId != null) {
                intent.putExtra(EXTRA_SERVER_CLIENT_ID, options.serverClientId);
            }
        }
        return intent;
    }

    public synchronized GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || !(data.hasExtra(EXTRA_DISPLAY_NAME) || data.hasExtra(EXTRA_EMAIL)
                || data.hasExtra(EXTRA_ID_TOKEN) || data.hasExtra(EXTRA_PHOTO_URL))) {
            return new GoogleSignInResult(new Status(Status.CANCELED, "Sign-in cancelled"), null);
        }
        String photoUrl = data.getStringExtra(EXTRA_PHOTO_URL);
        signedInAccount = new GoogleSignInAccount(data.getStringExtra(EXTRA_DISPLAY_NAME),
                data.getStringExtra(EXTRA_EMAIL), data.getStringExtra(EXTRA_ID_TOKEN),
                photoUrl == null ? null : Uri.parse(photoUrl));
        return new GoogleSignInResult(new Status(Status.SUCCESS, null), signedInAccount);
    }

    public synchronized OptionalPendingResult<GoogleSignInResult> silentSignIn(GoogleApiClient client) {
        if (signedInAccount == null) {
            return new OptionalPendingResult<>(new GoogleSignInResult(
                    new Status(Status.SIGN_IN_REQUIRED, "Sign-in required"), null));
        }
        return new OptionalPendingResult<>(new GoogleSignInResult(new Status(Status.SUCCESS, null), signedInAccount));
    }

    public synchronized OptionalPendingResult<Status> signOut(GoogleApiClient client) {
        signedInAccount = null;
        return new OptionalPendingResult<>(new Status(Status.SUCCESS, null));
    }

    /** The account signed in in this process, or null (used by the Plus stand-in). */
    public synchronized GoogleSignInAccount getSignedInAccount() {
        return signedInAccount;
    }
}
