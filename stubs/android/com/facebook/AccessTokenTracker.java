/*
 * Stand-in for the Facebook SDK's AccessTokenTracker: a tracker made is told each time the
 * current AccessToken changes (log-in sets it, LoginManager.logOut clears it), until stopTracking. Held weakly.
 */
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class AccessTokenTracker {

    private static final List<WeakReference<AccessTokenTracker>> trackers = new ArrayList<>();

    public AccessTokenTracker() {
        trackers.add(new WeakReference<>(this));
    }

    /** This tracker is told no more. */
    public void stopTracking() {
        trackers.removeIf(ref -> ref.get() == this);
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    static void notifyChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
        for (WeakReference<AccessTokenTracker> ref : new ArrayList<>(trackers)) {
            AccessTokenTracker tracker = ref.get();
            if (tracker == null) {
                trackers.remove(ref);
            } else {
                tracker.onCurrentAccessTokenChanged(oldAccessToken, currentAccessToken);
            }
        }
    }
}
