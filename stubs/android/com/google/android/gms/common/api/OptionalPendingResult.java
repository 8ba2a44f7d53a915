/*
 * Stand-in for Google Play services' OptionalPendingResult: the result of a sign-in stand-in call.
 * The stand-in works locally, so the result is always ready: isDone() is true, get() returns it
 * and setResultCallback delivers it on the main looper.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

public class OptionalPendingResult<R> {

    private final R result;

    public OptionalPendingResult(R result) {
        this.result = result;
    }

    public boolean isDone() {
        return true;
    }

    public R get() {
        return result;
    }

    public void setResultCallback(final ResultCallback<R> callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
