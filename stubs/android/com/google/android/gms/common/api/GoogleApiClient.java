/*
 * Stand-in for Google Play services' GoogleApiClient: a client for the sign-in stand-in. Nothing
 * remote to reach: an auto-managed client connects when built (onConnected is posted to the main
 * looper); disconnect marks it disconnected.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;

public class GoogleApiClient {

    private final GoogleSignInOptions signInOptions;
    private final ConnectionCallbacks connectionCallbacks;
    private boolean connected;

    public interface ConnectionCallbacks {
        void onConnected(android.os.Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    private GoogleApiClient(GoogleSignInOptions signInOptions, ConnectionCallbacks connectionCallbacks) {
        this.signInOptions = signInOptions;
        this.connectionCallbacks = connectionCallbacks;
    }

    public GoogleSignInOptions getSignInOptions() {
        return signInOptions;
    }

    private void connect() {
        connected = true;
        if (connectionCallbacks != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (connected) {
                        connectionCallbacks.onConnected(null);
                    }
                }
            });
        }
    }

    public void disconnect() {
        connected = false;
    }

    public static class Builder {
        private boolean autoManage;
        private GoogleSignInOptions signInOptions;
        private ConnectionCallbacks connectionCallbacks;

        public Builder(Context context) {
        }

        /**
         * The activity and listener are ignored in this stub: the client is not tied to the
         * activity's lifecycle and onConnectionFailed is never called.
         */
        public Builder enableAutoManage(FragmentActivity activity, OnConnectionFailedListener listener) {
            autoManage = true;
            return this;
        }

        public Builder addApi(String api, GoogleSignInOptions options) {
            signInOptions = options;
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks = callbacks;
            return this;
        }

        public GoogleApiClient build() {
            GoogleApiClient client = new GoogleApiClient(signInOptions, connectionCallbacks);
            if (autoManage) {
                // Connects as soon as it is built, not when the activity starts as the library's
                // auto-managed client does.
                client.connect();
            }
            return client;
        }
    }
}
