/*
 * Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect.
 * The stand-in client always connects, so none is ever made.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    private ConnectionResult() {
    }
}
