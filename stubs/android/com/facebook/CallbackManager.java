/*
 * Stand-in for the Facebook SDK's CallbackManager: holds the log-in callback LoginManager
 * registers and turns the answer to LoginManager's request (see LoginManager for the request and
 * the extras) into the outcome: RESULT_OK with a token -> a LoginResult for onSuccess (and the
 * token and profile become current); RESULT_OK without a token -> onError; otherwise onCancel.
 */
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

public class CallbackManager {

    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    /** Called by LoginManager.registerCallback. */
    public void setLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        if (resultCode != Activity.RESULT_OK) {
            loginCallback.onCancel();
            return true;
        }
        String token = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ACCESS_TOKEN);
        if (token == null || token.length() == 0) {
            loginCallback.onError(new FacebookException("Log-in answer holds no access token"));
            return true;
        }
        Profile profile = new Profile(data.getStringExtra(LoginManager.EXTRA_ID),
                data.getStringExtra(LoginManager.EXTRA_NAME),
                data.getStringExtra(LoginManager.EXTRA_LINK),
                data.getStringExtra(LoginManager.EXTRA_EMAIL),
                data.getStringExtra(LoginManager.EXTRA_PICTURE_URL));
        AccessToken accessToken = new AccessToken(token, profile);
        AccessToken.setCurrentAccessToken(accessToken);
        Profile.setCurrentProfile(profile);
        loginCallback.onSuccess(new LoginResult(accessToken));
        return true;
    }
}
