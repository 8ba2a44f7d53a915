/*
 * Stand-in for the Facebook SDK's LoginManager (a plain sign-in stand-in, no network).
 * logInWithReadPermissions starts an activity for result with request code REQUEST_CODE and an
 * Intent of action ACTION_LOGIN ("com.facebook.stub.LOGIN", extra "permissions": the asked
 * permissions as a String ArrayList). Whoever plays Facebook (a test or a run) answers that
 * request: RESULT_OK with the String extras
 *   "access_token" (required), "id", "name", "link", "email", "picture_url"
 * (the app's parser needs id, name and link), or RESULT_CANCELED. The CallbackManager given to
 * registerCallback turns the answer into the outcome. logOut clears the current token and profile.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;

import java.util.ArrayList;
import java.util.Collection;

public class LoginManager {

    public static final String ACTION_LOGIN = "com.facebook.stub.LOGIN";
    public static final int REQUEST_CODE = 5050;
    public static final String EXTRA_PERMISSIONS = "permissions";
    public static final String EXTRA_ACCESS_TOKEN = "access_token";
    public static final String EXTRA_ID = "id";
    public static final String EXTRA_NAME = "name";
    public static final String EXTRA_LINK = "link";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_PICTURE_URL = "picture_url";

    private static LoginManager instance;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.setLoginCallback(callback);
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("FacebookSdk.sdkInitialize was not called");
        }
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
        Profile.setCurrentProfile(null);
    }
}
