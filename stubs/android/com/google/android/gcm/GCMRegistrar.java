/*
 * Stand-in for the GCM client library's GCMRegistrar: setRegisteredOnServer records whether the
 * app's server knows this device, in this install's SharedPreferences ("gcm_registrar_stand_in").
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

    private static final String PREFS = "gcm_registrar_stand_in";
    private static final String KEY_ON_SERVER = "on_server";

    private GCMRegistrar() {
    }

    public static void setRegisteredOnServer(Context context, boolean flag) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean(KEY_ON_SERVER, flag).commit();
    }
}
