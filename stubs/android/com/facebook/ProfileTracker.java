/*
 * Stand-in for the Facebook SDK's ProfileTracker: a tracker made is told each time the current
 * Profile changes (log-in sets it, LoginManager.logOut clears it), until stopTracking. Held weakly.
 */
package com.facebook;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public abstract class ProfileTracker {

    private static final List<WeakReference<ProfileTracker>> trackers = new ArrayList<>();

    public ProfileTracker() {
        trackers.add(new WeakReference<>(this));
    }

    /** This tracker is told no more. */
    public void stopTracking() {
        trackers.removeIf(ref -> ref.get() == this);
    }

    protected abstract void onCurrentProfileChanged(Profile oldProfile, Profile currentProfile);

    static void notifyChanged(Profile oldProfile, Profile currentProfile) {
        for (WeakReference<ProfileTracker> ref : new ArrayList<>(trackers)) {
            ProfileTracker tracker = ref.get();
            if (tracker == null) {
                trackers.remove(ref);
            } else {
                tracker.onCurrentProfileChanged(oldProfile, currentProfile);
            }
        }
    }
}
