/*
 * Stand-in for Google Play services' GoogleCloudMessaging (GCM client): register issues a
 * registration id for the sender, a random token made once and kept in this install's
 * SharedPreferences ("gcm_stand_in"), so it stays the same until the app's data is cleared. Without a
 * connected network it fails as GCM does, with IOException("SERVICE_NOT_AVAILABLE").
 */
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.IOException;
import java.util.UUID;

public class GoogleCloudMessaging {

    private static final String PREFS = "gcm_stand_in";
    private static final String KEY_REGISTRATION_ID = "registration_id_";

    private final Context context;

    private GoogleCloudMessaging(Context context) {
        this.context = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    public String register(String senderId) throws IOException {
        if (senderId == null || senderId.length() == 0) {
            throw new IOException("No sender id");
        }
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        synchronized (GoogleCloudMessaging.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            String registrationId = prefs.getString(KEY_REGISTRATION_ID + senderId, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_REGISTRATION_ID + senderId, registrationId).commit();
            }
            return registrationId;
        }
    }
}
