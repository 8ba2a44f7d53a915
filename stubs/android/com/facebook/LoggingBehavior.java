/*
 * Stand-in for the Facebook SDK's LoggingBehavior: the one kind of logging the app switches on.
 */
package com.facebook;

public enum LoggingBehavior {
    REQUESTS
}
