/*
 * Stand-in for the Facebook SDK's FacebookSdk: sdkInitialize keeps the application context, and
 * addLoggingBehavior switches on the stand-in's logging (REQUESTS logs each graph request).
 */
package com.facebook;

import android.content.Context;

import java.util.HashSet;
import java.util.Set;

public final class FacebookSdk {

    private static Context applicationContext;
    private static final Set<LoggingBehavior> loggingBehaviors = new HashSet<>();

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
    }

    public static synchronized void addLoggingBehavior(LoggingBehavior behavior) {
        loggingBehaviors.add(behavior);
    }

    static synchronized boolean isLoggingBehaviorEnabled(LoggingBehavior behavior) {
        return loggingBehaviors.contains(behavior);
    }

    /** Used by the login stand-in: logging in before sdkInitialize is an error. */
    public static synchronized boolean isInitialized() {
        return applicationContext != null;
    }
}
