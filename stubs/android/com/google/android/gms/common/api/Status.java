/*
 * Stand-in for Google Play services' Status: the outcome code and message of a sign-in stand-in
 * call. Codes are the stand-in's own.
 */
package com.google.android.gms.common.api;

import android.app.PendingIntent;

public final class Status {

    public static final int SUCCESS = 0;
    public static final int CANCELED = 1;
    public static final int SIGN_IN_REQUIRED = 2;
    private static final int INTERRUPTED = 3;

    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public Status getStatus() {
        return this;
    }

    public int getStatusCode() {
        return statusCode;
    }

    /** The stand-in never offers a way to resolve a failure. */
    public PendingIntent getResolution() {
        return null;
    }

    public boolean isSuccess() {
        return statusCode == SUCCESS;
    }

    public boolean isCanceled() {
        return statusCode == CANCELED;
    }

    public boolean isInterrupted() {
        return statusCode == INTERRUPTED;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + ", statusMessage=" + statusMessage + "}";
    }
}
